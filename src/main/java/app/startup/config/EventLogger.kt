/*
 * Holds one process-wide flag, which GameTest sets back to false before each test.
 */
package app.startup.config

/**
 * The config switch read by the Unity bridge; off until set.
 */
object EventLogger {
    var organicFlag = false
}
