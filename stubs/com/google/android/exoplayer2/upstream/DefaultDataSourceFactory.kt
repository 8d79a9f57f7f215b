// Stand-in for ExoPlayer 2.11's DefaultDataSourceFactory (not served here): keeps the user agent
// that the media is fetched with.
package com.google.android.exoplayer2.upstream

import android.content.Context

class DefaultDataSourceFactory(context: Context?, val userAgent: String)
