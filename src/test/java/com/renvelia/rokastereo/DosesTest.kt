/*
 * Robolectric tests of the doses tab against the stubs server, each test starting Host with the
 * sample data or with a changed copy of it in a TemporaryFolder. openDoses goes through the splash
 * to the main screen and lays out the list so its rows are bound, and only then can row and text
 * be used. The tests check row order, numbering and view types, playback on tap, and sharing by
 * URL or by a downloaded file. Every failure is checked through the "Error de conexión" toast that
 * the app shows.
 */
package com.renvelia.rokastereo

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.jean.jcplayer.view.JcPlayerView
import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.app.Utils
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DosesTest {

    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Set only by openDoses, so row and text throw if a test calls them before it.
     */
    private lateinit var main: RokaStereoActivity
    private lateinit var list: RecyclerView

    /**
     * The default root is the unchanged sample data.
     */
    private fun openDoses(root: File = Host.data) {
        Host.start(root)
        main = Host.launch()
        list = Host.showDoses(main)
    }

    /** The sample data of stubs/server, with [change] made to a copy of it. */
    private fun data(change: (File) -> Unit) = folder.newFolder().also { Host.data.copyRecursively(it); change(it) }

    /**
     * A row that is not bound gives null here, so the !! fails; showDoses lays the list out on a
     * tall screen so that all rows are bound.
     */
    private fun row(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    private fun text(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    @Test
    fun featuredDosesComeFirstUnderTheirHeader() {
        openDoses()
        assertEquals(listOf("Esperanza", "Fe para cada día", "Gratitud", "Paz interior"), (0..3).map { text(it, R.id.itemTitle) })
        // Numbering runs 1 to 4 across featured and regular doses alike.
        assertEquals(listOf("1", "2", "3", "4"), (0..3).map { text(it, R.id.itemNumeration) })
        assertEquals("03:05", text(0, R.id.itemDuration))
        assertEquals("Hace 2 días", text(0, R.id.itemTimeAgo))
        // View types by position: 3 for the first row, 2 for the row carrying the normal header,
        // and 1 for the others.
        assertEquals(listOf(3, 2, 1, 1), (0..3).map { list.adapter!!.getItemViewType(it) })
        assertTrue(row(1).findViewById<View>(R.id.normal_header_image).isShown)
    }

    @Test
    fun regularDosesOnlyStartWithTheNormalHeader() {
        // ${'$'} puts a literal dollar sign into the raw string, so the JSON holds $BASE as
        // written.
        openDoses(data { File(it, "api/v1/daily_dose/index.json").writeText(
            """{"featured": [], "doses": [{"name": "Gratitud", "sourceUrl": "${'$'}BASE/media/gratitud.mp3", "featured": false, "duration": "02:48", "publishDate": "Hace 3 días"}]}""") })
        assertEquals("Gratitud", text(0, R.id.itemTitle))
        // With no featured doses, the first regular dose takes type 2 and shows the normal header,
        // as row 1 does above.
        assertEquals(2, list.adapter!!.getItemViewType(0))
        assertTrue(row(0).findViewById<View>(R.id.normal_header_image).isShown)
    }

    @Test
    fun failingDosesRequestShowsTheConnectionError() {
        // Only the doses answer is deleted; the flags answer stays, so the splash still passes and
        // just the doses request fails.
        Host.start(data { File(it, "api/v1/daily_dose/index.json").delete() })
        val main = Host.launch()
        // The toast comes from a network callback, so the main looper is run until it appears.
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast())
        // No adapter is set when the doses request fails.
        assertEquals(null, main.findViewById<RecyclerView>(R.id.listDoses).adapter)
    }

    @Test
    fun tappingARowPlaysTheDoseItShows() {
        // gratitud.mp3 is deleted before Host.start, so no media info is registered for its URL
        // and playing row 2, Gratitud, fails.
        openDoses(data { File(it, "media/gratitud.mp3").delete() })
        val player = main.findViewById<JcPlayerView>(R.id.jcplayer)
        row(0).performClick()
        // currentAudio is set on the tap itself, before the asynchronous prepare ends.
        assertEquals("Esperanza", player.currentAudio!!.title)
        Host.idleUntil { Host.isPlaying(Injection.baseUrl + "media/esperanza.mp3") }

        row(2).performClick()
        Host.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharingARegularDoseSendsItsUrl() {
        openDoses()
        // On a regular row itemPlay shares the dose instead of playing it; the send intent comes
        // wrapped in a chooser, hence EXTRA_INTENT.
        row(2).findViewById<View>(R.id.itemPlay).performClick()
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(Injection.baseUrl + "media/gratitud", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun sharingAFeaturedDoseDownloadsAndSendsTheFile() {
        openDoses()
        row(0).findViewById<View>(R.id.itemPlay).performClick()
        // The progress dialog must be taken now, while it is the latest dialog, so that the wait
        // below watches this dialog.
        val hud = ShadowDialog.getLatestDialog()
        assertTrue(hud.isShowing)
        // The download runs on the stub downloader's thread and posts its results to the main
        // looper.
        Host.idleUntil { !hud.isShowing }
        val file = File(Utils.getRootDirPath(main), "featured.mp3")
        // The file downloaded into filesDir must match the sample media byte for byte.
        assertArrayEquals(File(Host.data, "media/esperanza.mp3").readBytes(), file.readBytes())
        val send = shadowOf(main).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // A featured dose goes straight to WhatsApp as a FileProvider content URI with the app's
        // authority.
        assertEquals("com.whatsapp", send.`package`)
        assertEquals("com.renvelia.rokastereo.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)

        // With the server pointed at an empty folder, the next download gets an error answer.
        Host.server.root = folder.newFolder()
        row(1).findViewById<View>(R.id.itemPlay).performClick()
        val failed = ShadowDialog.getLatestDialog()
        Host.idleUntil { !failed.isShowing }
        assertEquals("Error de conexión", ShadowToast.getTextOfLatestToast())
        // After a failed download, nothing is sent.
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
