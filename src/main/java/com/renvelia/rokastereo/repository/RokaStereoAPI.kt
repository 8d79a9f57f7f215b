package com.renvelia.rokastereo.repository

import com.renvelia.rokastereo.model.DailyDose
import com.renvelia.rokastereo.model.Flag
import retrofit2.Call
import retrofit2.http.GET

/**
 * Retrofit endpoints whose paths are relative to the base URL; each returned Call runs only once
 * it is enqueued or executed.
 */
interface RokaStereoAPI {

    @GET("api/v1/daily_dose/")
    fun getDoses(): Call<DailyDose>

    @GET("api/v1/check_version/")
    fun getFlags(): Call<Flag>
}
