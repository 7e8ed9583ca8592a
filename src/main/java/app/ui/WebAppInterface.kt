/*
 * Bridge whose methods are called by page JavaScript in a WebView on a background thread rather
 * than the main one, so UI work is posted through a main-looper Handler or runOnUiThread. Every
 * method that uses jsInterfaceCallback.fragment casts it to ScoreboardFragment and fails if it is
 * another type. Events go to CleverTap and Firebase Analytics, profiles go to CleverTap, and the
 * share methods build intents or hand screenshot details to the fragment before calling its
 * captureAndShare.
 */
package app.ui

import app.bridge.JsBridgeCallback
import app.json.LazyUtils
import app.prefs.AppPreferences
import app.scoreboard.FeedbackRunnable
import app.scoreboard.ScoreboardFragment
import app.scoreboard.ActivityRunnable
import app.tasks.UiTask

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.core.os.bundleOf

import com.clevertap.android.sdk.CleverTapAPI
import com.ralronia.topparent.R
import com.ralronia.topparent.activity.MainActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * context may be null; sendEvent passes it on as is, while sendProfileToAndroid dereferences it
 * with !!.
 */
class WebAppInterface(val context: Context?, val jsInterfaceCallback: JsBridgeCallback) {
    @JavascriptInterface
    fun onUrlChange(url: String) {
        var clientId: String?

        val isRegisterPage = url.contains("/register")
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        if (isRegisterPage) {
            val uri = Uri.parse(url)
            val queryClient = uri.getQueryParameter("client")

            val binding = fragment.binding
            val context = binding.root.context
            // The shared preferences singleton is opened lazily on first need, in mode 0
            // (MODE_PRIVATE), from the fragment's view context.
            if (AppPreferences.preferences == null) {
                AppPreferences.preferences = context.getSharedPreferences("TOPPRNT_APP_PREFERENCES", 0)
            }
            val sharedPreferences = AppPreferences.preferences
            clientId = sharedPreferences!!.getString("client_id", "")

            val isClientNull = queryClient == null
            
            // The empty-string default makes a missing stored id count as invalid.
            val isClientIdInvalid = clientId == null || clientId!!.length <= 0

            // Example: "/register?client=7" posts nothing, while "/register" with a stored id "42"
            // posts UiTask(fragment, 6, "42") to the main thread.
            if (isClientNull && !isClientIdInvalid) {
                val handler = Handler(Looper.getMainLooper())
                handler.post(UiTask(fragment, 6, clientId))
            }
        }

        if (isRegisterPage) {
            ScoreboardFragment.logger
        } else {
            ScoreboardFragment.logger
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun sendEvent(jsonObjStr: String) {
        // Malformed JSON, a missing "type", or a missing or non-object "data" throws JSONException
        // out of this call before anything is sent.
        val json = JSONObject(jsonObjStr)
        val eventName = json.getString("type")
        val eventProps = LazyUtils.jsonToMap(json.getJSONObject("data"))

        val clevertapDefaultInstance = CleverTapAPI.getDefaultInstance(context)
        // A null default instance skips the CleverTap push, but the Firebase event is still
        // logged.
        clevertapDefaultInstance?.pushEvent(eventName, eventProps)

        val firebaseAnalytics = MainActivity.FIREBASE_ANALYTICS.value
        // Copies the properties into key-value pairs in map iteration order, so {a=1, b=x} gives
        // [(a, 1), (b, x)]; an empty map gives an empty list and a single entry gives a
        // one-element list.
        val pairs = eventProps.let { props ->
            if (props.isEmpty()) {
                emptyList<Pair<String, Any?>>()
            } else {
                val iterator = props.entries.iterator()
                if (iterator.hasNext()) {
                    val first = iterator.next()
                    if (!iterator.hasNext()) {
                        listOf(Pair(first.key, first.value))
                    } else {
                        val answer = ArrayList<Pair<String, Any?>>(props.size)
                        answer.add(Pair(first.key, first.value))
                        do {
                            val next = iterator.next()
                            answer.add(Pair(next.key, next.value))
                        } while (iterator.hasNext())
                        answer
                    }
                } else {
                    emptyList<Pair<String, Any?>>()
                }
            }
        }
        // bundleOf throws IllegalArgumentException for a value type a Bundle cannot hold, so one
        // such property stops the Firebase log.
        val bundles = bundleOf(*pairs.toTypedArray())
        firebaseAnalytics.logEvent(eventName, bundles)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun sendProfileToAndroid(jsonObjStr: String) {
        val jsonObject = JSONObject(jsonObjStr)
        // The whole object becomes the profile, not a nested field of it.
        val profileMap = LazyUtils.jsonToMap(jsonObject)

        val clevertapInstance = CleverTapAPI.getDefaultInstance(context!!.applicationContext)
        clevertapInstance?.pushProfile(profileMap)
    }

    @JavascriptInterface
    fun shareApp(data: String) {
        val tag = ScoreboardFragment.logger
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        val title = fragment.resources.getString(R.string.latex_err_title)
        // The text is the title, a blank line, the share description and the package name appended
        // directly after it.
        val message = title + "\n\n" + fragment.resources.getString(R.string.android_share_desc) + fragment.context?.packageName
        val share = Intent("android.intent.action.SEND")
        share.type = "text/plain"
        share.putExtra("android.intent.extra.SUBJECT", "Share")
        share.putExtra("android.intent.extra.TEXT", message)
        // requireContext throws if the fragment is detached; the chooser is started with an empty
        // options Bundle.
        fragment.requireContext().startActivity(Intent.createChooser(share, "Share " + fragment.resources.getString(R.string.app_name) + " using"), Bundle())
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun shareFeedback(data: String) {
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        val packageManager = fragment.context?.packageManager
        val jsonObject = JSONObject(data)
        val mobile = jsonObject.getString("phone_number")
        val share = Intent("android.intent.action.VIEW")
        // The phone number goes into the URL exactly as given, without encoding.
        val url = "whatsapp://send?phone=:$mobile?body=Hii"
        share.setPackage("com.whatsapp")
        share.data = Uri.parse(url)
        // When no installed app handles this intent for the set package, a long toast reports it
        // instead.
        if (packageManager != null && share.resolveActivity(packageManager) != null) {
            fragment.startActivity(share)
        } else {
            Toast.makeText(fragment.context, fragment.context?.resources?.getString(R.string.app_not_found), Toast.LENGTH_LONG).show()
        }
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun shareScreenshot(data: String) {
        val jsonObject = JSONObject(data)
        val screenshotType = jsonObject.getString("type")
        val whichApp = jsonObject.getString("provider")
        Log.d("ScreenshotType", data)
        // Only the exact string "Report Card" copies the score fields; other types leave those
        // three fields at their earlier values.
        val isReportCard = screenshotType == "Report Card"
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        if (isReportCard) {
            // The fraction is scaled and truncated, so a percentScore of 0.756 stores 75.
            fragment.scrollOffsetX = (jsonObject.getDouble("percentScore") * 100).toInt()
            fragment.scrollOffsetY = jsonObject.getInt("totalQuestions")
            fragment.zoomLevel = jsonObject.getInt("correctAnswers")
        }
        fragment.whichApp = whichApp
        fragment.screenshotType = screenshotType
        fragment.captureAndShare()
    }

    @JavascriptInterface
    fun shareVideo(data: String) {
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        // If the fragment has no activity, nothing runs.
        fragment.activity?.runOnUiThread(ActivityRunnable(fragment, 1))
    }

    @JavascriptInterface
    fun feedbackPopupOpened(open: Boolean) {
        val fragment = jsInterfaceCallback.fragment as ScoreboardFragment
        val handler = Handler(Looper.getMainLooper())
        // The flag is handed to FeedbackRunnable on the main thread rather than applied here.
        handler.post(FeedbackRunnable(open, fragment))
    }

    /**
     * Unlike the other UI changes, isPageLoaded is set directly on the calling bridge thread.
     */
    @JavascriptInterface
    fun tutorialCompleted() {
        (jsInterfaceCallback.fragment as ScoreboardFragment).isPageLoaded = true
    }
}
