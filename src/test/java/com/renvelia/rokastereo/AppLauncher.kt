package com.renvelia.rokastereo

import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the app the way its users do, from its launcher activity, against the stand-in API server
 * of stubs/, and prints what the main screen shows. Not part of the test suite: the README's start
 * command runs it alone.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun start() {
        Host.start()
        val app = RuntimeEnvironment.getApplication()
        val main = Host.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        println("${main.javaClass.simpleName}: tab \"${navigation.menu.findItem(navigation.selectedItemId).title}\" shown")

        val list = Host.showDoses(main)
        println("Tab \"${navigation.menu.findItem(navigation.selectedItemId).title}\":")
        for (position in 0 until list.adapter!!.itemCount) {
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            println(listOf(R.id.itemNumeration, R.id.itemTitle, R.id.itemDuration, R.id.itemTimeAgo)
                .joinToString("  ") { row.findViewById<TextView>(it).text })
        }
    }
}
