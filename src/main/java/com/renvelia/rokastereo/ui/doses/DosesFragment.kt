/*
 * Shows a list of audio doses fetched through a view model, plays them in an embedded player and
 * lets the user share them. When the doses LiveData delivers a successful result, featured entries
 * go to the front and regular ones to the back of two lists kept in the same order, the player
 * playlist is built from one, and the RecyclerView adapter from the other. A row tap plays the
 * playlist entry at that row's index. A share tap either sends the URL as text or, for featured
 * doses, downloads the file and offers it through a share intent. Player callbacks mostly log or
 * report to analytics.
 */
package com.renvelia.rokastereo.ui.doses

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.renvelia.rokastereo.R
import com.renvelia.rokastereo.app.Utils
import com.renvelia.rokastereo.model.ApiError
import com.renvelia.rokastereo.model.Dose
import com.renvelia.rokastereo.model.Status
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import com.renvelia.rokastereo.viewmodel.DosesViewModel
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.example.jean.jcplayer.JcPlayerManagerListener
import com.example.jean.jcplayer.general.JcStatus
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener
import com.example.jean.jcplayer.model.JcAudio
import com.example.jean.jcplayer.view.JcPlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.kaopiz.kprogresshud.KProgressHUD
import java.io.File

/**
 * The fragment passes itself to initPlaylist, so player events and invalid-path errors are
 * delivered to the overrides below.
 */
class DosesFragment : Fragment(), OnInvalidPathListener, JcPlayerManagerListener {

    private lateinit var dosesViewModel: DosesViewModel
    private lateinit var playerDoses: JcPlayerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var dosesAdapter: DosesAdapter
    /**
     * Assigned in onAttach, which runs before onCreateView logs the screen event with it.
     */
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Directory where featured downloads are written as featured.mp3; the completion handler
     * rebuilds the same path to locate the file.
     */
    private lateinit var dirPath: String
    /**
     * Holds the id returned by the most recent download start.
     */
    private var downloadIdOne = 0
    private var row_index = -1

    /**
     * Created anew for each featured share and dismissed in both the completion and error
     * callbacks.
     */
    private lateinit var hud: KProgressHUD

    /**
     * Parallel to doseList: index i in both lists refers to the same dose, which is what lets a
     * row index select a playlist entry.
     */
    private var jcAudios: ArrayList<JcAudio> = arrayListOf()
    private var doseList: MutableList<Dose> = mutableListOf()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val bundle = Bundle()
        bundle.putString("SCREEN_NAME", "Doses Fragment")
        mFirebaseAnalytics.logEvent("screen", bundle)
        // Scoped to this fragment, so the view model and its LiveData outlive view recreation but
        // not the fragment.
        dosesViewModel = ViewModelProviders.of(this).get(DosesViewModel::class.java)
        val root = inflater.inflate(R.layout.fragment_doses, container, false)
        dosesViewModel.text.observe(this, Observer {

        })

        dirPath = context?.let { Utils.getRootDirPath(it) }.toString()
        // Each successful emission adds to the existing lists; they are not cleared here.
        dosesViewModel.doses.observe(this, Observer {
            // Only a SUCCESS with non-null data fills the lists; any other result falls through to
            // the error check.
            if (it != null && it.status == Status.SUCCESS && it.data != null) {
                // Featured doses are placed at the top of the list
                it.data?.featured?.forEach { dose ->
                    jcAudios.add(
                        0,
                        JcAudio.createFromURL(
                            dose.name,
                            dose.sourceUrl
                        )
                    )
                    // Each featured dose is inserted at index 0, so their order is reversed:
                    // featured [A, B] followed by doses [C] gives [B, A, C].
                    doseList.add(0, dose)
                }
                it.data?.doses?.forEach { dose ->
                    jcAudios.add(
                        JcAudio.createFromURL(
                            dose.name,
                            dose.sourceUrl
                        )
                    )
                    doseList.add(dose)
                }

                // The playlist and adapter are set up only after both lists are complete, so taps
                // and deeplink playback see the final order.
                playerDoses.initPlaylist(jcAudios, this)
                adapterSetup()

            } else if (it?.error == ApiError.DOSE) {
                // A toast appears only for ApiError.DOSE; other failures show nothing.
                Toast.makeText(
                    this.context,
                    getString(R.string.conection_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // The views are looked up before returning; the observers above use them only when
        // LiveData delivers, which happens after onCreateView returns.
        recyclerView = root.findViewById(R.id.listDoses)
        playerDoses = root.findViewById(R.id.jcplayer)
        return root
    }

    /**
     * When the host hides this fragment, playback pauses; showing it again does not resume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            playerDoses.pause()
        }
    }

    private fun adapterSetup() {
        // Both callbacks receive the tapped dose and its row index, forwarded to the handlers
        // below.
        dosesAdapter = DosesAdapter(doseList,
            { dosisItem: Dose, index: Int -> cellClicked(dosisItem, index) },
            { dosisItem: Dose, index: Int -> shareBtnItemClicked(dosisItem, index) })
        recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recyclerView.adapter = dosesAdapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The host activity must be RokaStereoActivity, or this cast throws.
        val rokaStereoActivity = activity as RokaStereoActivity

        // When the activity reports a deeplink, the first playlist entry plays at once, which is
        // the last featured dose if any exist.
        if (rokaStereoActivity.getHasDeeplinkStatus()) {
            playerDoses.playAudio(playerDoses.myPlaylist!![0])
        }
    }

    private fun cellClicked(dosisItem: Dose, index: Int) {
        // Guards taps before any audio has been loaded.
        if (jcAudios.size > 0) {
            // The adapter's row index is used directly on the player playlist, relying on the
            // parallel order of doseList and jcAudios.
            playerDoses.playAudio(playerDoses.myPlaylist!![index])
            var bundle = Bundle()
            bundle.putString("dosis_title", jcAudios[index].title)
            mFirebaseAnalytics.logEvent("dose_play", bundle)
        }
    }

    private fun shareBtnItemClicked(dosisItem: Dose, index: Int) {
        // Non-featured doses are shared as text, with no download.
        if (!dosisItem.featured) {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing URl")
            // The text is the part of sourceUrl before the first ".mp3": "a/b/track.mp3" becomes
            // "a/b/track".
            shareIntent.putExtra(Intent.EXTRA_TEXT, dosisItem.sourceUrl.split(".mp3")[0])
            startActivity(Intent.createChooser(shareIntent, "Share Sound File"))
        } else {

            // The downloader sends this custom user-agent string with its requests.
            val config = PRDownloaderConfig.newBuilder().setUserAgent(
                "Mozilla/5.0 (iPhone; CPU iPhone OS 15_0_2 like Mac OS X) " +
                        "AppleWebKit/605.1.15 (KHTML, like Gecko) Version/15.0 Mobile/15E148 Safari/604.1"
            ).build()

            // The progress dialog blocks the screen until the download ends, but the user can
            // cancel it.
            hud = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Por Favor espere....")
                .setDetailsLabel("Preparando Dosis para compartir...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()

            // The downloader is initialized again on every featured share, with the config built
            // above.
            PRDownloader.initialize(context, config)
            // The file name is fixed, so each featured share overwrites the previous download in
            // dirPath.
            downloadIdOne =
                PRDownloader.download(dosisItem.sourceUrl, dirPath, "featured.mp3")
                    .build()
                    .setOnStartOrResumeListener {

                    }
                    .setOnPauseListener {

                    }
                    .setOnCancelListener {

                    }
                    .setOnProgressListener { progress ->
                        val progressPercent: Long =
                            progress.currentBytes * 100 / progress.totalBytes
                    }
                    .start(object : OnDownloadListener {
                        // Runs once the file is on disk: close the dialog, build a URI, then hand
                        // it to shareFile.
                        override fun onDownloadComplete() {
                            hud.dismiss()

                            try {
                                var fileURI: Uri?
                                val file = File("$dirPath/featured.mp3")
                                // From Android N on, the file is exposed through the FileProvider
                                // authority as a content URI; older versions use a plain file URI.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    fileURI = FileProvider.getUriForFile(
                                        context!!,
                                        "com.renvelia.rokastereo.provider",
                                        file
                                    )
                                } else {
                                    fileURI = Uri.fromFile(File("$dirPath/featured.mp3"))
                                }

                                val intent = Intent(Intent.ACTION_VIEW)
                                intent.type = "audio/mp3"
                                intent.setDataAndType(fileURI, "application/.mp3")
                                // The URI is non-null on both branches above.
                                shareFile(fileURI!!)

                            } catch (e: Exception) {
                                // Every exception is logged and recorded in Crashlytics before any
                                // user message.
                                FirebaseCrashlytics.getInstance().log("Download Dosis catch: " + e)
                                FirebaseCrashlytics.getInstance().recordException(e)

                                // Only ActivityNotFoundException and NullPointerException, such as
                                // context!! failing after detach, produce a toast; other
                                // exceptions are only recorded.
                                if (e is ActivityNotFoundException) {
                                    if (this@DosesFragment.context != null) {
                                        val toast = Toast.makeText(
                                            this@DosesFragment.context,
                                            "Archivo no descargado",
                                            Toast.LENGTH_LONG
                                        )
                                        toast.show()
                                    }
                                } else if (e is NullPointerException) {
                                    if (this@DosesFragment.context != null) {
                                        val toast = Toast.makeText(
                                            this@DosesFragment.context,
                                            "Archivo no descargado",
                                            Toast.LENGTH_LONG
                                        )
                                        toast.show()
                                    }
                                }
                            }
                        }

                        // Download failures close the dialog, log the error and show a short
                        // connection message.
                        override fun onError(error: com.downloader.Error) {

                            hud.dismiss()

                            FirebaseCrashlytics.getInstance()
                                .log("Download Dosis OnError error: " + error)
                            // The fragment may have been detached while downloading, so the toast
                            // is shown only if a context remains.
                            if (this@DosesFragment.context != null) {
                                val toast = Toast.makeText(
                                    this@DosesFragment.context,
                                    "Error de conexión",
                                    Toast.LENGTH_SHORT
                                )
                                toast.show()
                            }
                        }
                    })
        }
    }

    /**
     * Sends the content to the com.whatsapp package with read access granted on the URI; the
     * chooser starts only while the fragment is still added to its activity.
     */
    fun shareFile(fileURI: Uri) {
        val shareIntent = Intent(Intent.ACTION_SEND)

        shareIntent.type = "*/*"
        shareIntent.setPackage("com.whatsapp")
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileURI)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        if (this.isAdded()) {
            startActivity(Intent.createChooser(shareIntent, "Share Sound File"))
        }

    }

    /**
     * Releases the player when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        playerDoses.kill()
    }

    /**
     * Any invalid audio path shows the generic connection error.
     */
    override fun onPathError(jcAudio: JcAudio) {
        Toast.makeText(context, getString(R.string.conection_error), Toast.LENGTH_LONG).show()
    }

    /**
     * Reports a completion event carrying the title of the audio the player holds as current.
     */
    override fun onCompletedAudio() {

        var bundle = Bundle()
        val currentAudio = playerDoses.currentAudio
        bundle.putString("dosis_title", currentAudio?.title)
        mFirebaseAnalytics.logEvent("dose_compleate", bundle)
    }

    /**
     * This callback and those below only write the play state to the debug log.
     */
    override fun onContinueAudio(status: JcStatus) {
        Log.d("Player Doses", "continue - status" + status.playState)
    }

    /**
     * Player errors show the same connection message as path errors.
     */
    override fun onJcpError(throwable: Throwable) {
        Toast.makeText(context, getString(R.string.conection_error), Toast.LENGTH_LONG).show()
    }

    override fun onPaused(status: JcStatus) {
        Log.d("Player Doses", "pause - status" + status.playState)
    }

    override fun onPlaying(status: JcStatus) {
        Log.d("Player Doses", "playing status" + status.playState)
    }

    override fun onPreparedAudio(status: JcStatus) {
        Log.d("Player Doses", "prepare - status" + status.playState)
    }

    override fun onStopped(status: JcStatus) {
        Log.d("Player Doses", "stopped - status" + status.playState)
    }

    override fun onTimeChanged(status: JcStatus) {

    }
}
