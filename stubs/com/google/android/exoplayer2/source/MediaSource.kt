// Stand-in for ExoPlayer 2.11's MediaSource (not served here): where the media is, and the user
// agent to ask for it with.
package com.google.android.exoplayer2.source

import android.net.Uri

interface MediaSource {
    val uri: Uri
    val userAgent: String
}
