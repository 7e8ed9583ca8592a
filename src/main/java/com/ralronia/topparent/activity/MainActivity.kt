package com.ralronia.topparent.activity

import scoreboard.HomeFragment
import app.scoreboard.ScoreboardFragment
import app.scoreboard.ScoreboardViewModel

import app.ui.ActivityHelper
import app.ui.BaseActivity

import android.Manifest
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import androidx.multidex.MultiDex

import com.clevertap.android.sdk.CleverTapAPI
import com.ralronia.topparent.R
import com.google.firebase.analytics.FirebaseAnalytics

private val WRITE_STORAGE_RETRY_REQUEST_CODE = 3145
private val NOTIFICATION_RETRY_REQUEST_CODE = 3146


class MainActivity : BaseActivity() {

    private val viewModel: ScoreboardViewModel by viewModels()
    private lateinit var exitDialog: AlertDialog
    private val STORAGE_PERMISSION_CODE = 1001
    private lateinit var fragmentTransaction: FragmentTransaction
    private val notificationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            permissions.forEach { (permission, isGranted) ->
                when (permission) {
                    // If the user declines, this asks for the same permission again through
                    // requestPermissions. That result is reported under the other request code, so
                    // the launcher callback is not called again.
                    Manifest.permission.POST_NOTIFICATIONS -> if (!isGranted) {
                        this.requestPermissions(
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            NOTIFICATION_RETRY_REQUEST_CODE
                        )
                    }

                    // The WRITE_EXTERNAL_STORAGE retry uses WRITE_STORAGE_RETRY_REQUEST_CODE
                    // (3145) as its request code, which onRequestPermissionsResult does not check.
                    Manifest.permission.WRITE_EXTERNAL_STORAGE -> if (!isGranted){
                        this.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_STORAGE_RETRY_REQUEST_CODE)
                    }
                }
            }
        }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed here, in attachBaseContext, so secondary dex files are loaded
        // before onCreate runs.
        MultiDex.install(this)
    }


    /**
     * Assets are taken from this activity's resources rather than from the base context.
     */
    override fun getAssets(): AssetManager {
        return resources.assets
    }

    override fun onBackPressed() {
        // A WebView that has history is moved back one page, and only when there is no history
        // does the exit dialog appear.
        var fragmentInstance = ScoreboardFragment.getInstance().get() as? ScoreboardFragment
        val webView=fragmentInstance?.binding?.webViewMain
        var res=webView?.canGoBack()
        if (res==true) {
            var fragmentInstance =
                ScoreboardFragment.getInstance().get() as? ScoreboardFragment
            fragmentInstance?.binding?.webViewMain?.goBack()
        } else {
            exitDialog = AlertDialog.Builder(this).setMessage(
                "क्या आप ${
                    resources.getString(
                        R.string.app_name_without_hindi
                    )
                } ऍप को बन्द करना चाहते हैं ?"
            )
                .setPositiveButton(resources.getString(R.string.ok)) { _, _ -> finish() }
                .setNegativeButton(resources.getString(R.string.cancel)) { _, _ -> exitDialog.dismiss() }.create()
            exitDialog.show()
            // Outside touches and the Back key can also dismiss the dialog, not just the Cancel
            // button.
            exitDialog.setCancelable(true)
        }

    }

    override fun onClick(view: View?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        FIREBASE_ANALYTICS = lazy { FirebaseAnalytics.getInstance(applicationContext) }
        val cleverTap = CleverTapAPI.getDefaultInstance(applicationContext)

        cleverTap?.enablePersonalization()
        // The CleverTap channel uses the same id as the channel created below. On API 26+,
        // creating a channel with an id that already exists does not change its importance, so
        // whichever call registers it first sets the importance.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // This is only needed for Android 8.0+ (O/Build.VERSION_CODES.O).
            CleverTapAPI.createNotificationChannel(
                applicationContext, getString(R.string.general_notif_channel_id),
                getString(R.string.general_notif_channel_name),
                getString(R.string.general_notif_channel_description), NotificationManager.IMPORTANCE_MAX, true
            )

            // Only use during development
            // Set to DEBUG to verify your integration
            // Set to OFF before publishing your app to Google Play
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.INFO)
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.DEBUG)
            // setDebugLevel is called three times in a row and only the last call counts, so
            // logging ends up OFF.
            CleverTapAPI.setDebugLevel(CleverTapAPI.LogLevel.OFF)


        }
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val name = getString(R.string.general_notif_channel_name)
            val description = getString(R.string.general_notif_channel_description)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(getString(R.string.general_notif_channel_id), name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
        checkStoragePermission()

        var deepLink: String? = null
        if(intent.data!=null){
           deepLink=intent.data.toString()

        }
        // The rater is given this activity, the number 23 and the deep link, which is null when
        // the intent has no data.
        var mRater: ActivityHelper = ActivityHelper(this, 23, deepLink)
        val prefs: SharedPreferences = getSharedPreferences("rater_key", MODE_PRIVATE)
        val doNotShowAgain: Boolean =
            prefs.getBoolean("do_not_show_again_key", false)


        // Rating flow: once the "do_not_show_again_key" flag is set, rate(1) is called on every
        // launch and the launch counter and first-launch time are no longer updated.
        if (doNotShowAgain) mRater?.rate(
            1
        ) else {


            // Get a SharedPreferences editor
            val editor = prefs.edit()

            // Increment launch counter
            val launchCount: Long = prefs.getLong(
                "launch_counter_key",
                0
            ) + 1
            editor.putLong("launch_counter_key", launchCount)

            // Get date of first launch
            var dateFirstLaunch =
                prefs.getLong("first_launch_key", 0)
            // A stored value of 0 means no first launch has been recorded, so this launch becomes
            // the first one and markFirstLaunch(true) is called only on it.
            if (dateFirstLaunch == 0L) {
                dateFirstLaunch = System.currentTimeMillis()
                editor.putLong("first_launch_key", dateFirstLaunch)
                mRater?.markFirstLaunch(true)
            }else{
                mRater?.markFirstLaunch(false)

            }

            // Show App Rating
            if (launchCount >= 3) {
                // three days in milliseconds
                if (System.currentTimeMillis() >= dateFirstLaunch +
                    259200000
                ) {
                    editor.putBoolean("do_not_show_again_key", true)
                    editor.apply()
                    // This runs only when there have been at least three launches and 259200000 ms
                    // (3 × 24 × 60 × 60 × 1000, three days) have passed since the first. The flag
                    // is written first, so rate(0) is reached at most once.
                    mRater?.rate(0)

                } else {
                    mRater?.rate(1)

                }
            } else {
                mRater?.rate(1)

            }


            // The editor is applied again here because the counter and first-launch writes are
            // made on every path through this branch. When the three-day branch has already
            // applied, this second apply writes the same values again.
            editor.apply()
        }

        Log.d(tag, deepLink?:"")
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so the request is made only
        // on those versions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                notificationPermissionLauncher.launch(arrayOf(Manifest.permission.POST_NOTIFICATIONS))
            }
        }
        // Get the intent that started this activity
        val intent = intent
        val action = intent.action
        val data = intent.data

        }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == STORAGE_PERMISSION_CODE) {
            // This reads index 1 after checking only that the array is non-empty, so it assumes
            // the request for STORAGE_PERMISSION_CODE asked for at least two permissions.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted by the user
                val fragmentInstance = ScoreboardFragment.getInstance().get() as? ScoreboardFragment
                fragmentInstance?.captureAndShare()  // Call the function after permission is granted
            } else {
                // Permission denied by the user
                val fragmentInstance = ScoreboardFragment.getInstance().get() as? ScoreboardFragment
                fragmentInstance?.let {
                    Toast.makeText(it.context, it.getString(R.string.storage_permission_denied_message), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /** Asks for the storage permissions, under STORAGE_PERMISSION_CODE, where they are not granted. */
    private fun checkStoragePermission() {
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permissions.any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }) {
            requestPermissions(permissions, STORAGE_PERMISSION_CODE)
        }
    }

    fun openDeepLinkFragment(activity: MainActivity, deepLinkUrl: String?) {
        try {
            // The transaction is stored on the activity that is passed in, not on the receiver, so
            // it must be called with an activity whose fragment manager is ready.
            activity.fragmentTransaction = activity.supportFragmentManager.beginTransaction()

            // Pass the deep link URL to the fragment using arguments
            val args = Bundle()
            args.putString("deeplink_url", deepLinkUrl)
            val fragmentInstance = ScoreboardFragment.getInstance().get() as? ScoreboardFragment
            // The deep link is put on the live ScoreboardFragment, which getInstance() makes when
            // none is held; HomeFragment.instance is that same fragment.
            fragmentInstance?.arguments = args

            // Replace the fragment in the activity's view
            activity.fragmentTransaction.replace(
                R.id.fragment_container,
                HomeFragment.instance,
                HomeFragment::class.java.simpleName
            )
            activity.fragmentTransaction.addToBackStack(HomeFragment::class.java.simpleName)

            // Check if the Fragment instance already exists
            val currentFragment = ScoreboardFragment.getInstance().get() as? ScoreboardFragment
            // HomeFragment.instance is this same fragment, so the second replace in the same
            // transaction keeps it in the container. The back-stack entry is named after
            // HomeFragment.
            if (currentFragment != null) {
                // The Fragment instance already exists, put it in the container
                activity.fragmentTransaction.replace(R.id.fragment_container, currentFragment)
            }

            // Commit the transaction
            activity.fragmentTransaction.commit()

            // The observer does nothing, but it ties pageLoaded to this activity's lifecycle.
            activity.viewModel.pageLoaded.observe(activity) { }
        } catch (e: Exception) {
            // Errors while opening the fragment are ignored
        }
    }

    companion object{
        /**
         * The analytics instance, made on first use with the application context that onCreate
         * hands it.
         */
        lateinit var FIREBASE_ANALYTICS: Lazy<FirebaseAnalytics>
    }
}
