// Stand-in for AndroidX Media2's MediaPlayer: holds the values it is given.
package androidx.media2.player

class MediaPlayer(val duration: Long, val currentPosition: Long) {
    var volume = 0f

    /**
     * Media2's setPlayerVolume returns a future; this one returns nothing.
     */
    fun setPlayerVolume(volume: Float) {
        this.volume = volume
    }
}
