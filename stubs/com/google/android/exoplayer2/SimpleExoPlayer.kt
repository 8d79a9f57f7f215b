// Stand-in for ExoPlayer 2.11's SimpleExoPlayer (not served here): plays a MediaSource with
// android.media.MediaPlayer, as soon as it is prepared while playWhenReady is set.
package com.google.android.exoplayer2

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import com.google.android.exoplayer2.source.MediaSource

class SimpleExoPlayer(private val context: Context) {

    private val player = MediaPlayer()
    private var prepared = false

    var playWhenReady = false
        set(value) {
            field = value
            if (prepared && value) player.start() else if (prepared && player.isPlaying) player.pause()
        }

    init {
        player.setOnPreparedListener {
            prepared = true
            if (playWhenReady) it.start()
        }
    }

    /**
     * Starts loading the source again from its beginning; errors are logged, not thrown.
     */
    fun prepare(mediaSource: MediaSource) {
        prepared = false
        player.reset()
        try {
            player.setDataSource(context, mediaSource.uri, mapOf("User-Agent" to mediaSource.userAgent))
            player.prepareAsync()
        } catch (e: Exception) {
            Log.w("SimpleExoPlayer", "cannot play ${mediaSource.uri}", e)
        }
    }

    fun release() = player.release()
}
