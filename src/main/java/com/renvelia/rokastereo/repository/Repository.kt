package com.renvelia.rokastereo.repository

import androidx.lifecycle.LiveData
import com.renvelia.rokastereo.model.DailyDose
import com.renvelia.rokastereo.model.Either
import com.renvelia.rokastereo.model.Flag

/**
 * Data source contract: each method returns LiveData that later holds either the fetched value or
 * an error.
 */
interface Repository {

    fun getFlags(): LiveData<Either<Flag>>
    fun getDoses(): LiveData<Either<DailyDose>>
}
