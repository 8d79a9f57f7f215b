/*
 * Shows the splash screen while the app starts: it loads preferences, creates the notification
 * channel and asks Firebase for the instance id. It then waits for the flags LiveData from
 * SplashViewModel. Once flags load successfully, it stores the live radio URL and opens
 * RokaStereoActivity. The launch intent's extras decide whether that screen is asked to show
 * doses.
 */
package com.renvelia.rokastereo.ui.splash

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.renvelia.rokastereo.R
import com.renvelia.rokastereo.model.ApiError
import com.renvelia.rokastereo.model.Status
import com.renvelia.rokastereo.repository.storage.AppPreferences
import com.renvelia.rokastereo.ui.main.RokaStereoActivity
import com.renvelia.rokastereo.viewmodel.SplashViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId

class SplashActivity: AppCompatActivity() {

    private lateinit var splashViewModel: SplashViewModel

    companion object {
        private const val TAG = "SplashScreen"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        this.splashViewModel = ViewModelProviders.of(this).get(SplashViewModel::class.java)

        val txtVersion = findViewById<TextView>(R.id.label_text_number)
        txtVersion.text = "2.3.1"

        // Must run before the flags observer below, because that observer writes
        // AppPreferences.radioUrl.
        AppPreferences.init(this)


        // Create channel to show notifications.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            val channelId  = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager =
                getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW))
        }

        // Only failure is handled, by logging it; the returned instance id is not read here.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w(TAG, "getInstanceId failed", task.exception)
                }
            })

        // Moves on only for SUCCESS with non-null data. Every other state leaves the splash on
        // screen. A toast appears only when the error is the ApiError.FLAGS instance, compared by
        // identity.
        this.splashViewModel.flags.observe(this, Observer {
            if( it?.status == Status.SUCCESS && it.data != null ){
                AppPreferences.radioUrl = it.data.liveRadioUrl
                this.processNotificationOrHomeScreen()
            } else {
                if( it?.error === ApiError.FLAGS ){
                    Toast.makeText(this,getString(R.string.conection_error),Toast.LENGTH_SHORT).show()
                }
            }
        })

    }

    /**
     * A launch whose "data" extra equals "SHOW_DOSES", as a notification tap may carry, forwards a
     * SHOW_DOSES extra. Any other launch, including one with no extras, goes to the plain home
     * screen.
     */
    private fun processNotificationOrHomeScreen() {
        var isNotification = false
        if( this.intent.extras != null ) {
            this.intent.extras?.keySet()?.forEach {
                if( it == "data" && this.intent?.extras?.get(it) == "SHOW_DOSES"){
                    isNotification = true
                }
            }
        }

        if( isNotification ){
            val intent = Intent(this, RokaStereoActivity::class.java)
            intent.putExtra("SHOW_DOSES", "SHOW_DOSES")
            startActivity(intent)
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish()
        } else {
            this.showHome()
        }
    }

    private fun showHome(){
        startActivity(Intent(this, RokaStereoActivity::class.java))
        finish()
    }
}
