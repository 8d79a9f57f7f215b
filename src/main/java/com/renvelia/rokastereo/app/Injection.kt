package com.renvelia.rokastereo.app

import android.os.Handler
import android.os.Looper
import com.renvelia.rokastereo.repository.RemoteRepository
import com.renvelia.rokastereo.repository.Repository
import com.renvelia.rokastereo.repository.RokaStereoAPI
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object Injection {

    /**
     * The API server, set by the system property "rokastereo.api"; by default the stand-in server
     * of stubs/ on this machine.
     */
    val baseUrl: String = System.getProperty("rokastereo.api", "http://localhost:8089/")

    /**
     * Callbacks are delivered on the main thread, where RemoteRepository sets its LiveData.
     */
    fun provideRokaStereoApi(): RokaStereoAPI {
        val mainThread = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { mainThread.post(it) }
            .build()
            .create(RokaStereoAPI::class.java)
    }

    fun provideRepository(): Repository = RemoteRepository
}
