package app.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.RelativeLayout
import com.ralronia.topparent.R
import com.ralronia.topparent.activity.MainActivity

/**
 * The app's own helper for its activities, one kind each. Kind 26 is BaseActivity's loader binding:
 * [activity] and its [loader] overlay. Kind 23 is MainActivity's launch rater, which ends by opening
 * the scoreboard at the deep link.
 */
class ActivityHelper(val activity: Activity, val kind: Int, val deepLink: String? = null) {
    /** Found when read, as the layout is set after this is built. */
    val loader: RelativeLayout
        get() = activity.findViewById<RelativeLayout>(R.id.loader)!!

    var firstLaunch = false

    fun markFirstLaunch(firstLaunch: Boolean) {
        this.firstLaunch = firstLaunch
    }

    /** Mode 0 shows the rate-this-app prompt; any other mode none. */
    fun rate(mode: Int) {
        // The cast throws for any activity but MainActivity, so only kind 23 may call this.
        val activity = activity as MainActivity
        if (mode == 0) {
            // The dialog does not block; the deep link below opens at once beneath it.
            AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now) { _, _ ->
                    activity.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName))
                    )
                }
                .setNegativeButton(R.string.rate_later, null)
                .show()
        }
        // Runs for every mode, so the scoreboard opens whether or not the prompt shows.
        activity.openDeepLinkFragment(activity, deepLink)
    }
}
