/*
 * Hosts four tab fragments in one container and switches between them by hiding and showing rather
 * than replacing, so each keeps its view. Each fragment is added once under a string tag, and a
 * recreated activity finds the restored fragments by those tags. The field active tracks the one
 * visible fragment; every switch hides active, shows the target and then updates active. The
 * bottom navigation and the contact menu item both switch this way. A SHOW_DOSES intent extra
 * selects the doses tab and sets hasDeeplink, which getHasDeeplinkStatus returns.
 */
package com.renvelia.rokastereo.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.ui.AppBarConfiguration

import com.renvelia.rokastereo.R
import com.renvelia.rokastereo.ui.contact.ContactFragment
import com.renvelia.rokastereo.ui.doses.DosesFragment
import com.renvelia.rokastereo.ui.programs.ProgramFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

class RokaStereoActivity : AppCompatActivity(){
    private var appBarConfiguration: AppBarConfiguration? = null
    private var mTopToolbar: Toolbar? = null
    /**
     * Set only when the launching intent carries SHOW_DOSES.
     */
    var hasDeeplink = false

    /**
     * New instances are built with every activity; after recreation onCreate swaps them for the
     * restored ones.
     */
    internal var fragmentHome: Fragment = HomeFragment()
    internal var fragmentDoses: Fragment = DosesFragment()
    internal var fragmentContact: Fragment = ContactFragment()
    internal var fragmentPrograms: Fragment = ProgramFragment()
    internal val fm: FragmentManager = supportFragmentManager
    /**
     * Must always name the single unhidden tab, because each switch hides only this one; if it
     * drifted, two tabs could be visible at once.
     */
    internal var active = fragmentHome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_roka_stereo)
        val navView: BottomNavigationView = findViewById(R.id.navigation)
        // Registered before the deeplink check below, whose setSelectedItemId goes through this
        // listener to show the doses tab.
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)


        // Set top toolbar
        mTopToolbar = findViewById(R.id.toolbar)
        setSupportActionBar(mTopToolbar)


        // Home is added last and not hidden, so it is the only visible fragment at start, matching
        // the initial value of active. A recreated activity takes back the four tabs that the
        // fragment manager restored, and the one of them that is shown.
        if (savedInstanceState == null) {
            // The tags "10", "3", "2" and "1" are the keys the restore branch looks up and must
            // match them.
            fm.beginTransaction().add(R.id.main_container, fragmentContact, "10").hide(fragmentContact).commit()
            fm.beginTransaction().add(R.id.main_container, fragmentPrograms, "3").hide(fragmentPrograms).commit()
            fm.beginTransaction().add(R.id.main_container, fragmentDoses, "2").hide(fragmentDoses).commit()
            fm.beginTransaction().add(R.id.main_container, fragmentHome, "1").commit()
        } else {
            fragmentContact = fm.findFragmentByTag("10")!!
            fragmentPrograms = fm.findFragmentByTag("3")!!
            fragmentDoses = fm.findFragmentByTag("2")!!
            fragmentHome = fm.findFragmentByTag("1")!!
            // Takes the first unhidden fragment in list order; for example, if doses was showing
            // when state was saved, home is hidden and doses becomes active.
            active = listOf(fragmentHome, fragmentDoses, fragmentContact, fragmentPrograms).first { !it.isHidden }
        }

        val bundle = intent.extras
        if (null != bundle) {
            if (intent.hasExtra("SHOW_DOSES")) {
                // navigation_dashboard maps to fragmentDoses in the listener, so this call hides
                // the active tab and shows doses.
                navView.setSelectedItemId(R.id.navigation_dashboard)
                hasDeeplink = true
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.action_bar_menu, menu)
        // Returning true makes the inflated menu show.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_contact-> {
                // Shows the same fragment as the navigation_minister tab, but the bottom bar's
                // selected item does not change.
                fm.beginTransaction().hide(active).show(fragmentContact).commit()
                active = fragmentContact
                true
            }
            R.id.action_donations -> {
                // Hands the donations page to any activity that handles ACTION_VIEW; this activity
                // stays in place.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://donations.example/donaciones/")))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    fun getHasDeeplinkStatus(): Boolean {
        return hasDeeplink
    }

    /**
     * Returning true marks the tapped item as selected in the bottom bar, while false leaves the
     * selection as it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.navigation_home-> {
                fm.beginTransaction().hide(active).show(fragmentHome).commit()
                active = fragmentHome
                true
            }
            R.id.navigation_dashboard -> {
                fm.beginTransaction().hide(active).show(fragmentDoses).commit()
                active = fragmentDoses
                true
            }
            R.id.navigation_minister -> {
                fm.beginTransaction().hide(active).show(fragmentContact).commit()
                active = fragmentContact
                true
            }
            R.id.navigation_programs -> {
                fm.beginTransaction().hide(active).show(fragmentPrograms).commit()
                active = fragmentPrograms
                true
            }
            else -> false
        }
    }
}
