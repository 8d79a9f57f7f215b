/*
 * Fetches the flags and the daily doses from the remote API and hands each result to the caller as
 * LiveData wrapped in Either. Each getter starts a new asynchronous request and returns its
 * LiveData at once, still empty. The Retrofit callback later sets exactly one success or error
 * value on it.
 */
package com.renvelia.rokastereo.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.model.ApiError
import com.renvelia.rokastereo.model.DailyDose
import com.renvelia.rokastereo.model.Either
import com.renvelia.rokastereo.model.Flag
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object RemoteRepository : Repository {

    /**
     * Built once, when the object is first accessed, and shared by both getters.
     */
    private val api = Injection.provideRokaStereoApi()

    override fun getFlags(): LiveData<Either<Flag>> {
        val data = MutableLiveData<Either<Flag>>()
        // Retrofit on Android runs these callbacks on the main thread, which is what allows
        // setting value directly instead of posting it.
        api.getFlags().enqueue(object : Callback<Flag> {
            override fun onResponse(call: Call<Flag>, response: Response<Flag>) {
                if (response?.isSuccessful == true) {
                    data.value = Either.success(response.body())
                } else {
                    // A non-2xx reply and a network failure both become the same FLAGS error with
                    // no detail, so observers cannot tell them apart.
                    data.value = Either.error(ApiError.FLAGS, null)
                }
            }

            override fun onFailure(call: Call<Flag>, t: Throwable) {
                data.value = Either.error(ApiError.FLAGS, null)
            }
        })
        return data
    }

    override fun getDoses(): LiveData<Either<DailyDose>> {
        val data = MutableLiveData<Either<DailyDose>>()
        api.getDoses().enqueue(object : Callback<DailyDose> {
            override fun onResponse(call: Call<DailyDose>, response: Response<DailyDose>) {
                if (response?.isSuccessful == true) {
                    data.value = Either.success(response.body())
                } else {
                    data.value = Either.error(ApiError.DOSE, null)
                }
            }

            override fun onFailure(call: Call<DailyDose>, t: Throwable) {
                data.value = Either.error(ApiError.DOSE, null)
            }
        })
        return data
    }
}
