/*
 * Plays a live HLS audio stream that the user starts and stops with one animated button. onAttach
 * fetches the analytics instance, and onCreateView builds the player and the media source, after
 * which onResume installs the click listener that toggles playback. The player's playWhenReady
 * flag is the only play/pause state; the listener, onHiddenChanged and onDestroy all read or clear
 * it. Hiding the fragment pauses playback and the animation, and destroying it stops and releases
 * the player.
 */
package com.renvelia.rokastereo.ui.main

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.renvelia.rokastereo.R
import com.renvelia.rokastereo.repository.storage.AppPreferences
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

class HomeFragment : Fragment() {
    /**
     * Assigned in onAttach, which runs before onResume, the first place it is read.
     */
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    private lateinit var play_btn: LottieAnimationView
    /**
     * Created anew each time the view is created; its playWhenReady flag decides whether a tap
     * starts or stops playback.
     */
    private lateinit var simpleExoPlayer: SimpleExoPlayer
    private lateinit var mediaSource: MediaSource
    private lateinit var dataSourceFactory: DefaultDataSourceFactory


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        play_btn = root.findViewById(R.id.animation_view)
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(context)
        val userAgent: String = Util.getUserAgent(context, "exoPlayerSample")
        dataSourceFactory = DefaultDataSourceFactory(context, userAgent)

        try {

            // The URL is read from AppPreferences on each view creation, so a changed value
            // applies the next time the view is built.
            mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(AppPreferences.radioUrl))
        } catch (e: Exception) {
            // Report the error to Crashlytics and fall back to the default stream
            FirebaseCrashlytics.getInstance().recordException(e)
            mediaSource = HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse("https://mdstrm.com/audio/5ff343e73262967e9745768b/live.m3u8"))
        }

        return root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding acts; showing the fragment again leaves playback stopped until the user
        // taps.
        if (hidden) {
            simpleExoPlayer.playWhenReady = false
            play_btn.pauseAnimation()
            view!!.findViewById<TextView>(R.id.pause_instructions).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        val bundle = Bundle()
        bundle.putString("SCREEN_NAME", "Home Fragment")
        mFirebaseAnalytics.logEvent("screen", bundle)

        // The listener is set again on every resume; it reads the fragment's fields when clicked,
        // so it uses the player and source from the latest onCreateView.
        play_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The source is handed to the player on every tap, whether the tap starts or stops
                // playback.
                simpleExoPlayer.prepare(mediaSource)
                // Toggle the variable for clicking on Play/Pause
                if (simpleExoPlayer.playWhenReady) {
                    // The stop path matches onHiddenChanged: animation paused, flag cleared,
                    // instructions hidden.
                    play_btn.pauseAnimation()
                    simpleExoPlayer.playWhenReady = false
                    view!!.findViewById<TextView>(R.id.pause_instructions).visibility = View.GONE
                } else {
                    play_btn.playAnimation()
                    view!!.findViewById<TextView>(R.id.pause_instructions).visibility = View.VISIBLE
                    // The analytics event is logged before playWhenReady is set, so an exception
                    // from logging skips starting playback and is only written to the debug log.
                    try {
                        val bundle = Bundle()
                        bundle.putBoolean("play_radio", true)
                        mFirebaseAnalytics.logEvent("radio_play", bundle)
                        simpleExoPlayer.playWhenReady = true
                    } catch (e: Exception) {
                        Log.d("playerHome", "exception:$e")
                    }

                }
            }
        })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The attaching context supplies the analytics instance used by onResume and the click
        // listener.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun onDestroy() {
        // Stop playback, otherwise the player would keep playing, and free the player
        simpleExoPlayer.playWhenReady = false
        // After release the player cannot be used again.
        simpleExoPlayer.release()
        super.onDestroy()
    }
}
