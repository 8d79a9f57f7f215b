// Stand-in for JcPlayer's view (not served here): plays a playlist's audio with
// android.media.MediaPlayer, shows its title and reports to the listener that initPlaylist gets.
package com.example.jean.jcplayer.view

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.widget.TextView
import com.example.jean.jcplayer.JcPlayerManagerListener
import com.example.jean.jcplayer.general.JcStatus
import com.example.jean.jcplayer.general.JcStatus.PlayState
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener
import com.example.jean.jcplayer.model.JcAudio

/**
 * This stub is a TextView that shows only the current title, unlike JcPlayer's view, a
 * LinearLayout with playback controls.
 */
class JcPlayerView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private val player = MediaPlayer()
    private var listener: JcPlayerManagerListener? = null

    var myPlaylist: List<JcAudio>? = null
        private set
    var currentAudio: JcAudio? = null
        private set

    init {
        player.setOnPreparedListener {
            listener?.onPreparedAudio(JcStatus(PlayState.PREPARING))
            it.start()
            listener?.onPlaying(JcStatus(PlayState.PLAY))
        }
        player.setOnCompletionListener { listener?.onCompletedAudio() }
        player.setOnErrorListener { _, what, extra ->
            listener?.onJcpError(IllegalStateException("MediaPlayer error $what, $extra"))
            true
        }
    }

    /**
     * The listener is also told of invalid paths when it is an OnInvalidPathListener.
     */
    fun initPlaylist(playlist: List<JcAudio>, listener: JcPlayerManagerListener?) {
        myPlaylist = playlist
        this.listener = listener
    }

    fun playAudio(jcAudio: JcAudio) {
        currentAudio = jcAudio
        text = jcAudio.title
        player.reset()
        try {
            player.setDataSource(jcAudio.path)
        } catch (e: Exception) {
            (listener as? OnInvalidPathListener)?.onPathError(jcAudio)
            return
        }
        player.prepareAsync()
    }

    fun pause() {
        if (player.isPlaying) {
            player.pause()
            listener?.onPaused(JcStatus(PlayState.PAUSE))
        }
    }

    fun kill() {
        player.release()
        listener?.onStopped(JcStatus(PlayState.STOP))
    }
}
