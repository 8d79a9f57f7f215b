/*
 * Holds the doses LiveData for a screen, plus a text LiveData that is set once and never changed.
 */
package com.renvelia.rokastereo.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.model.DailyDose
import com.renvelia.rokastereo.model.Either
import com.renvelia.rokastereo.repository.Repository

class DosesViewModel : ViewModel() {

    private val repository: Repository = Injection.provideRepository()

    private val _text = MutableLiveData<String>().apply {
        value = "This is gallery Fragment"
    }
    val text: LiveData<String> = _text

    /**
     * repository.getDoses() runs once, when this view model is created, so observers share one
     * LiveData.
     */
    val doses: LiveData<Either<DailyDose>> = repository.getDoses()

}
