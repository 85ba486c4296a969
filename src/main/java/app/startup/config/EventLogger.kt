package app.startup.config

/**
 * Config switches read by the Unity bridge; both are off until set.
 */
object EventLogger {
    var organicFlag = false
    var adSwitch = false

    fun getInstance() = this
}
