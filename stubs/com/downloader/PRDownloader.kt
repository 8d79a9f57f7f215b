// Stand-in for PRDownloader (not served here), with the members the app calls: downloads a URL
// into a file over HTTP on a background thread and reports on the main thread.
package com.downloader

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object PRDownloader {
    internal var config = PRDownloaderConfig.newBuilder().build()
    internal val executor = Executors.newCachedThreadPool()
    internal val ids = AtomicInteger()

    @JvmStatic
    fun initialize(context: Context?, config: PRDownloaderConfig) {
        this.config = config
    }

    @JvmStatic
    fun download(url: String, dirPath: String, fileName: String) = DownloadRequestBuilder(url, File(dirPath, fileName))
}

class PRDownloaderConfig(val userAgent: String?) {

    class Builder {
        private var userAgent: String? = null
        fun setUserAgent(userAgent: String) = apply { this.userAgent = userAgent }
        fun build() = PRDownloaderConfig(userAgent)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class DownloadRequestBuilder(private val url: String, private val file: File) {
    fun build() = DownloadRequest(url, file)
}

fun interface OnStartOrResumeListener { fun onStartOrResume() }
fun interface OnPauseListener { fun onPause() }
fun interface OnCancelListener { fun onCancel() }
fun interface OnProgressListener { fun onProgress(progress: Progress) }

interface OnDownloadListener {
    fun onDownloadComplete()
    fun onError(error: Error)
}

class Progress(val currentBytes: Long, val totalBytes: Long)

class Error(private val cause: String) {
    override fun toString() = cause
}

class DownloadRequest(private val url: String, private val file: File) {
    private val main = Handler(Looper.getMainLooper())
    private var onStartOrResume: OnStartOrResumeListener? = null
    private var onProgress: OnProgressListener? = null

    fun setOnStartOrResumeListener(listener: OnStartOrResumeListener) = apply { onStartOrResume = listener }
    /**
     * The pause and cancel listeners are dropped in this stub, so neither is ever called;
     * PRDownloader keeps them and calls them when a download is paused or cancelled.
     */
    fun setOnPauseListener(listener: OnPauseListener) = this
    fun setOnCancelListener(listener: OnCancelListener) = this
    fun setOnProgressListener(listener: OnProgressListener) = apply { onProgress = listener }

    /**
     * Returns the download's id. Exactly one of the listener's methods is called when it ends.
     */
    fun start(listener: OnDownloadListener): Int {
        PRDownloader.executor.execute {
            try {
                main.post { onStartOrResume?.onStartOrResume() }
                val connection = URL(url).openConnection() as HttpURLConnection
                PRDownloader.config.userAgent?.let { connection.setRequestProperty("User-Agent", it) }
                if (connection.responseCode >= 400) throw java.io.IOException("HTTP ${connection.responseCode}")
                val total = connection.contentLengthLong
                file.parentFile?.mkdirs()
                connection.inputStream.use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            done += n
                            val progress = Progress(done, total)
                            main.post { onProgress?.onProgress(progress) }
                        }
                    }
                }
                main.post { listener.onDownloadComplete() }
            } catch (e: Exception) {
                main.post { listener.onError(Error(e.toString())) }
            }
        }
        return PRDownloader.ids.incrementAndGet()
    }
}
