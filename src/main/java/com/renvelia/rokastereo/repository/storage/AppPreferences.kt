/*
 * Keeps the radio stream URL in private shared preferences and falls back to a built-in default
 * when none has been stored.
 */
package com.renvelia.rokastereo.repository.storage

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {

    private const val NAME = "AppPreferences"
    private const val MODE = Context.MODE_PRIVATE
    private lateinit var preferences: SharedPreferences

    private const val KEY_RADIO_URL = "radio_url"

    /**
     * Must run before radioUrl is read or written, otherwise the lateinit field throws.
     */
    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    private inline fun SharedPreferences.edit(operation: (SharedPreferences.Editor) -> Unit) {
        val editor = edit()
        operation(editor)
        // apply updates memory at once and writes to disk in the background.
        editor.apply()
    }


    var radioUrl: String
        get() = preferences.getString(KEY_RADIO_URL, null) ?: "https://stream.example/live/playlist.m3u8"
        set(value) = preferences.edit {
            it.putString(KEY_RADIO_URL, value)
        }
}
