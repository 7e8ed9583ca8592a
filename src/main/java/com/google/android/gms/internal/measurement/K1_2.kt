package com.google.android.gms.internal.measurement

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.ralronia.topparent.R
import com.ralronia.topparent.activity.MainActivity

/**
 * The app's own helper, which the minifier merged under this name. Kind 26 is BaseActivity's loader
 * binding: [r] the activity and [s] its loader overlay. Kind 23 is MainActivity's launch rater,
 * which ends by opening the scoreboard at the deep link.
 */
class K1_2(val r: Any?, val kind: Int, val deepLink: String? = null) {
    /** Found when read, as the layout is set after this is built. */
    val s: Any?
        get() = (r as Activity).findViewById(R.id.loader)

    var firstLaunch = false

    fun t(firstLaunch: Boolean) {
        this.firstLaunch = firstLaunch
    }

    /** Mode 0 shows the rate-this-app prompt; any other mode none. */
    fun r(mode: Int) {
        val activity = r as MainActivity
        if (mode == 0) {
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
        activity.openDeepLinkFragment(activity, deepLink)
    }
}
