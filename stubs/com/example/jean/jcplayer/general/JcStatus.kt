// Stand-in for JcPlayer (not served here): the player's state when it reports.
package com.example.jean.jcplayer.general

class JcStatus(val playState: PlayState) {

    enum class PlayState { PREPARING, PLAY, PAUSE, STOP }
}
