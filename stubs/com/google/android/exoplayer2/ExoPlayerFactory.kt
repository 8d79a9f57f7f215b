// Stand-in for ExoPlayer 2.11 (not served here), with the members the app calls: the player hands
// the stream to android.media.MediaPlayer.
package com.google.android.exoplayer2

import android.content.Context

object ExoPlayerFactory {

    @JvmStatic
    fun newSimpleInstance(context: Context?) = SimpleExoPlayer(context!!)
}
