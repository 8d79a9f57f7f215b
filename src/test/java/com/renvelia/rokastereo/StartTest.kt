/*
 * Robolectric tests of the splash and of how it hands over to the main screen. On success the
 * splash reads the flags answer, stores the live radio URL from it and opens the main screen. With
 * no flags answer, or with the server stopped, it shows the connection error and stays. A launch
 * intent with a "data" extra of SHOW_DOSES opens the doses tab and starts the first dose.
 */
package com.renvelia.rokastereo

import android.content.Intent
import android.widget.TextView
import com.example.jean.jcplayer.view.JcPlayerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.repository.storage.AppPreferences
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import com.renvelia.rokastereo.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun splashStoresTheRadioUrlAndOpensTheMainScreen() {
        Host.start()
        // Before the splash runs, preferences hold this radio URL.
        AppPreferences.init(RuntimeEnvironment.getApplication())
        assertEquals("https://stream.example/live/playlist.m3u8", AppPreferences.radioUrl)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("2.3.1", splash.findViewById<TextView>(R.id.label_text_number).text)

        Host.idleUntil { splash.isFinishing }
        assertEquals(RokaStereoActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        // After the flags answer, the stored URL is the server's live radio address under baseUrl.
        assertEquals(Injection.baseUrl + "live/playlist.m3u8", AppPreferences.radioUrl)
    }

    @Test
    fun splashWithoutFlagsShowsTheConnectionErrorAndStays() {
        // An empty folder leaves the flags request without an answer.
        Host.start(folder.newFolder())
        assertSplashStaysWithError()

        // A stopped server refuses the connection outright.
        Host.server.stop()
        try {
            assertSplashStaysWithError()
        } finally {
            // Restarts on the same port, because Host.server is a single lazy server that later
            // tests use.
            Host.server.start(Host.port)
        }
    }

    private fun assertSplashStaysWithError() {
        // The count keeps a toast from an earlier case from passing as this one's.
        val toasts = ShadowToast.shownToastCount()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.idleUntil { ShadowToast.shownToastCount() > toasts }
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast())
        assertFalse(splash.isFinishing)
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun notificationOpensTheDosesTabAndPlaysTheFirstDose() {
        Host.start()
        // A "data" extra as a notification carries it; the main screen receives it under the key
        // SHOW_DOSES, as the next line checks.
        val main = Host.launch(Intent().putExtra("data", "SHOW_DOSES"))
        assertEquals("SHOW_DOSES", main.intent.getStringExtra("SHOW_DOSES"))
        assertEquals(R.id.navigation_dashboard, main.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId)
        assertTrue(main.hasDeeplink)
        assertFalse(main.fragmentDoses.isHidden)
        assertTrue(main.fragmentHome.isHidden)

        val player = main.findViewById<JcPlayerView>(R.id.jcplayer)
        // Waits until a dose is current and its URL has started playing.
        Host.idleUntil { player.currentAudio != null && Host.isPlaying(player.currentAudio!!.path) }
        // The dose played is the same object as the playlist's first entry.
        assertSame(player.myPlaylist!![0], player.currentAudio)
    }
}
