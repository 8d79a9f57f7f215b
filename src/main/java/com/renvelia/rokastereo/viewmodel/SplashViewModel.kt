/*
 * Gives SplashActivity the flags LiveData, fetched through the injected repository.
 */
package com.renvelia.rokastereo.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.model.Either
import com.renvelia.rokastereo.model.Flag
import com.renvelia.rokastereo.repository.Repository

class SplashViewModel (app: Application) : AndroidViewModel(app){

    private val repository: Repository = Injection.provideRepository()

    /**
     * repository.getFlags() runs once per view model, so a recreated activity observes the same
     * LiveData.
     */
    val flags: LiveData<Either<Flag>> = repository.getFlags()
}
