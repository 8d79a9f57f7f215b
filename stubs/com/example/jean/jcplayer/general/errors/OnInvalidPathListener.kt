// Stand-in for JcPlayer (not served here): told of an audio that cannot be played.
package com.example.jean.jcplayer.general.errors

import com.example.jean.jcplayer.model.JcAudio

interface OnInvalidPathListener {
    fun onPathError(jcAudio: JcAudio)
}
