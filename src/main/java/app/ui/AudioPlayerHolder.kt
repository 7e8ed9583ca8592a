package app.ui

import android.media.MediaPlayer

/** The scoreboard's looping background sound. */
object AudioPlayerHolder {
    /**
     * One player for the whole process; null until one is made.
     */
    var player: MediaPlayer? = null
}
