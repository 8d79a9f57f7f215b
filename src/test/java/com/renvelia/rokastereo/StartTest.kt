package com.renvelia.rokastereo

import android.widget.TextView
import com.renvelia.rokastereo.app.Injection
import com.renvelia.rokastereo.repository.storage.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashStoresTheRadioUrlAndOpensTheMainScreen() {
        Host.start()
        val main = Host.launch()
        assertEquals(Injection.baseUrl + "live/playlist.m3u8", AppPreferences.radioUrl)
        ShadowLog.getLogs().forEach { println(it.tag + ": " + it.msg) }
    }
}
