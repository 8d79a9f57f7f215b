package com.renvelia.rokastereo

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.provider.FirebaseInitProvider
import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.stubs.ApiServer
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import com.renvelia.rokastereo.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.net.URL

/**
 * The host's part, as a device does it: the stand-in API server of stubs/, the Firebase provider
 * started with the process, a media stack that finds the server's media, and the main looper run
 * while the network answers.
 */
object Host {
    val data = File("stubs/server")
    val port = URL(Injection.baseUrl).port
    val server: ApiServer by lazy { ApiServer(data).start(port) }
    val players = mutableListOf<ShadowMediaPlayer>()

    fun start(root: File = data) {
        server.root = root
        players.clear()
        ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.renvelia.rokastereo.firebaseinitprovider")
        root.walk().filter { it.isFile && it.extension != "json" }.forEach {
            val url = Injection.baseUrl + it.relativeTo(root).invariantSeparatorsPath
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        }
    }

    fun isPlaying(url: String) =
        players.any { it.dataSource == DataSource.toDataSource(url) && it.state == ShadowMediaPlayer.State.STARTED }

    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        shadowOf(Looper.getMainLooper()).idle()
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Selects the doses tab, waits for the doses to load and lays the list out on a 1080 x 4000
     * screen, so that it binds its rows.
     */
    fun showDoses(main: RokaStereoActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_dashboard
        val list = main.findViewById<RecyclerView>(R.id.listDoses)
        idleUntil { list.adapter != null }
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(4000, MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    /**
     * Starts the app from its launcher and follows the splash to the main screen.
     */
    fun launch(intent: Intent = Intent()): RokaStereoActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        idleUntil { splash.isFinishing }
        return Robolectric.buildActivity(RokaStereoActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }
}
