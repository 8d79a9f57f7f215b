// Stand-in for ExoPlayer 2.11's HlsMediaSource (not served here): an HLS playlist's address,
// which android.media.MediaPlayer plays.
package com.google.android.exoplayer2.source.hls

import android.net.Uri
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

class HlsMediaSource(override val uri: Uri, override val userAgent: String) : MediaSource {

    class Factory(private val dataSourceFactory: DefaultDataSourceFactory) {

        fun createMediaSource(uri: Uri) = HlsMediaSource(uri, dataSourceFactory.userAgent)
    }
}
