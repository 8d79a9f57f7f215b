/*
 * Robolectric tests of the main screen, each launched through the splash against the sample data
 * by the Before method. Tabs are switched by setting selectedItemId, which runs the same listener
 * as a tap, and then the main looper is idled so that pending fragment transactions run. Tabs hide
 * and show fragments that stay added, so visible() must find exactly one unhidden fragment per
 * tab. Other tests cover the action bar menu, the contact buttons' intents, play and pause of the
 * live radio, and keeping the tab across recreation.
 */
package com.renvelia.rokastereo

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.renvelia.rokastereo.repository.storage.AppPreferences
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var main: RokaStereoActivity
    private lateinit var navigation: BottomNavigationView

    @Before
    fun launch() {
        Host.start()
        main = Host.launch()
        navigation = main.findViewById(R.id.navigation)
    }

    /**
     * Without the idle the fragment transaction would still be pending and visible() would see the
     * old tab.
     */
    private fun select(item: Int) {
        navigation.selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Lists the fragments that are not hidden; each tab should leave exactly one.
     */
    private fun visible() = main.supportFragmentManager.fragments.filter { !it.isHidden }

    @Test
    fun eachTabShowsItsFragmentAndHidesTheActiveOne() {
        // At start, only home shows.
        assertEquals(listOf(main.fragmentHome), visible())
        select(R.id.navigation_dashboard)
        assertEquals(listOf(main.fragmentDoses), visible())
        select(R.id.navigation_minister)
        // The navigation_minister item shows fragmentContact.
        assertEquals(listOf(main.fragmentContact), visible())
        select(R.id.navigation_programs)
        assertEquals(listOf(main.fragmentPrograms), visible())
        select(R.id.navigation_home)
        assertEquals(listOf(main.fragmentHome), visible())
    }

    @Test
    fun programsTabShowsItsScreen() {
        select(R.id.navigation_programs)
        // The root view of fragment_programs is a TextView.
        val screen = main.fragmentPrograms.requireView() as TextView
        assertTrue(screen.isShown)
        assertEquals("Programas", screen.text)
    }

    @Test
    fun actionBarMenuShowsContactAndOpensDonations() {
        val menu = main.findViewById<Toolbar>(R.id.toolbar).menu
        // The contact menu item is handled, returning true, and shows fragmentContact.
        assertTrue(main.onOptionsItemSelected(menu.findItem(R.id.action_contact)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(main.fragmentContact), visible())
        // The menu changes the shown fragment but leaves the bottom navigation on home.
        assertEquals(R.id.navigation_home, navigation.selectedItemId)

        main.onOptionsItemSelected(menu.findItem(R.id.action_donations))
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        // Donations opens a view intent for the fixed page.
        assertEquals("https://donations.example/donaciones/", page.dataString)
    }

    @Test
    fun contactButtonsOpenMailAndTheContactPage() {
        select(R.id.navigation_minister)
        val contact = main.fragmentContact.requireView()
        contact.findViewById<View>(R.id.mailButton).performClick()
        // Mail goes through a chooser, so the mail intent is found in EXTRA_INTENT.
        val mail = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals("message/rfc822", mail.type)
        assertArrayEquals(arrayOf("app@contact.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))

        contact.findViewById<View>(R.id.callButton).performClick()
        val page = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://contact.example/donaciones/", page.dataString)

        // From here startActivity throws when no activity resolves the intent, as with no mail app
        // installed; the screen answers that with the toast instead of crashing.
        shadowOf(main.application).checkActivities(true)
        contact.findViewById<View>(R.id.mailButton).performClick()
        assertEquals("No hay clientes de correo electrónico instalados.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playButtonPlaysAndPausesTheLiveRadio() {
        val home = main.fragmentHome.requireView()
        val button = home.findViewById<View>(R.id.animation_view)
        val instructions = home.findViewById<View>(R.id.pause_instructions)
        // The radio URL comes from preferences, which the splash has filled.
        val radio = AppPreferences.radioUrl

        // The first click starts the radio; the idle lets MediaPlayer's asynchronous prepare
        // finish and start playback.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Host.isPlaying(radio))
        assertEquals(View.VISIBLE, instructions.visibility)

        // The second click pauses the radio and hides the instructions again.
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Host.isPlaying(radio))
        assertEquals(View.GONE, instructions.visibility)

        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(Host.isPlaying(radio))
        // Leaving the home tab stops the radio.
        select(R.id.navigation_programs)
        assertFalse(Host.isPlaying(radio))
    }

    @Test
    fun recreatedScreenKeepsItsTabAndFreesTheOldRadioPlayer() {
        // Builds the main screen directly, without the splash, so that the controller can recreate
        // it.
        val screen = Robolectric.buildActivity(RokaStereoActivity::class.java).setup()
        main = screen.get()
        navigation = main.findViewById(R.id.navigation)
        // Starts the radio on the first instance, so recreation has a playing player to free.
        main.fragmentHome.requireView().findViewById<View>(R.id.animation_view).performClick()
        select(R.id.navigation_dashboard)

        // recreate destroys and rebuilds the activity; the selected tab must come back from saved
        // state.
        main = screen.recreate().get()
        navigation = main.findViewById(R.id.navigation)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(main.fragmentDoses), visible())
        select(R.id.navigation_home)
        assertEquals(listOf(main.fragmentHome), visible())
        val radio = DataSource.toDataSource(AppPreferences.radioUrl)
        // Across both instances only one player was given the radio URL, and it ended released, in
        // state END.
        assertEquals(listOf(ShadowMediaPlayer.State.END), Host.players.filter { it.dataSource == radio }.map { it.state })
    }
}
