// Stand-in for JcPlayer (not served here): one audio of a playlist.
package com.example.jean.jcplayer.model

class JcAudio(val title: String, val path: String) {

    companion object {
        @JvmStatic
        fun createFromURL(title: String, url: String) = JcAudio(title, url)
    }
}
