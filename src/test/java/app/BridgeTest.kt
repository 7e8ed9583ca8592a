/*
 * Drives WebAppInterface, which the page reaches as csf_javascript_interface, against a launched
 * app. The tests cover the register page's client id, events and profile data, app sharing,
 * WhatsApp feedback, screenshot crops, the video loader, the feedback popup and the tutorial flag.
 * JUnit builds the properties again for each test, so every test starts from a fresh launch.
 */
package app

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import app.prefs.AppPreferences
import app.ui.WebAppInterface
import com.clevertap.android.sdk.CleverTapAPI
import com.ralronia.topparent.R
import java.io.File
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BridgeTest {
    private val context = RuntimeEnvironment.getApplication()
    private val activity = AppHost.launch().get()
    private val fragment = AppHost.fragment()
    private val webView = shadowOf(fragment.binding.webViewMain)
    private val bridge = webView.getJavascriptInterface("csf_javascript_interface") as WebAppInterface

    /** Waits, a bounded time, for work that CleverTap does on its own threads. */
    private fun eventually(check: () -> Boolean) {
        // The wait is at most 100 rounds of 50 ms, about five seconds, and the main looper is
        // idled between checks so that posted work runs.
        repeat(100) {
            if (check()) return
            Thread.sleep(50)
            AppHost.idle()
        }
        assertTrue(check())
    }

    @Test
    fun registerPageGetsTheStoredClientIdOnlyWhenItHasNone() {
        // Clearing the cached preferences makes their next user open them again, so it sees the
        // commits below.
        AppPreferences.preferences = null
        val prefs = context.getSharedPreferences("TOPPRNT_APP_PREFERENCES", 0)
        bridge.onUrlChange("https://scoreboard.example/register")
        AppHost.idle()
        // With no stored client id, the register page is left at its launch URL.
        assertEquals("https://scoreboard.example/", webView.lastLoadedUrl)

        prefs.edit().putString("client_id", "c-42").commit()
        // A register URL that already has a client parameter, and a URL that is not a register
        // page, both leave the page alone even though an id is stored.
        bridge.onUrlChange("https://scoreboard.example/register?client=c-1")
        bridge.onUrlChange("https://scoreboard.example/quiz")
        AppHost.idle()
        assertEquals("https://scoreboard.example/", webView.lastLoadedUrl)

        bridge.onUrlChange("https://scoreboard.example/register")
        AppHost.idle()
        // Only now is the id appended as the page's client parameter.
        assertEquals("https://scoreboard.example/?client=c-42", webView.lastLoadedUrl)
    }

    @Test
    fun eventsAndProfileGoToCleverTapAndAnalytics() {
        CleverTapAPI.changeCredentials("TEST-ACCOUNT", "TEST-TOKEN")
        val cleverTap = CleverTapAPI.getDefaultInstance(context)!!
        cleverTap.enablePersonalization()
        // Through LazyUtils.jsonToMap, the nested badge object reaches the event as its JSON text,
        // which the log checks below confirm.
        bridge.sendEvent("""{"type":"level_up","data":{"score":5,"badge":{"id":1},"note":null}}""")
        // single() also asserts that exactly one Analytics log line was written.
        val logged = ShadowLog.getLogsForTag("FirebaseAnalytics").single().msg
        assertTrue(logged, logged.startsWith("logEvent level_up Bundle["))
        assertTrue(logged, logged.contains("score=5") && logged.contains("badge={\"id\":1}"))
        eventually { cleverTap.getCount("level_up") == 1 }

        bridge.sendProfileToAndroid("""{"Name":"Asha"}""")
        eventually { cleverTap.getProperty("Name") == "Asha" }

        // A payload without data must make sendEvent throw JSONException; reaching the empty catch
        // is the pass.
        try {
            bridge.sendEvent("""{"type":"level_up"}""")
            throw AssertionError("a payload without data was taken")
        } catch (e: JSONException) {
        }
    }

    @Test
    fun shareAppOffersTheAppThroughAChooser() {
        bridge.shareApp("")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals("Share Scoreboard using", chooser.getStringExtra(Intent.EXTRA_TITLE))
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text is the app name, a blank line, the description string and then the
        // package name, with nothing between the last two.
        val expected = "Scoreboard\n\n" + context.getString(R.string.android_share_desc) + context.packageName
        assertEquals(expected, share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun feedbackOpensWhatsAppElseSaysItIsMissing() {
        // With no app that handles whatsapp links, the bridge shows the app_not_found toast.
        bridge.shareFeedback("""{"phone_number":"919800000000"}""")
        assertEquals(context.getString(R.string.app_not_found), ShadowToast.getTextOfLatestToast())

        // Registering an activity with a VIEW filter for the whatsapp scheme makes the same call
        // start it.
        val whatsApp = ComponentName("com.whatsapp", "com.whatsapp.Conversation")
        shadowOf(context.packageManager).addActivityIfNotPresent(whatsApp)
        shadowOf(context.packageManager).addIntentFilterForActivity(
            whatsApp,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("whatsapp") }
        )
        bridge.shareFeedback("""{"phone_number":"919800000000"}""")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("com.whatsapp", started.`package`)
        assertEquals("whatsapp://send?phone=:919800000000?body=Hii", started.dataString)
    }

    @Test
    fun screenshotAsksForStorageThenSharesTheCroppedJpeg() {
        // A percentScore of 0.756 is stored as 75, so it is scaled by 100 and truncated, not
        // rounded; 10 and 8 go into scrollOffsetY and zoomLevel.
        val reportCard = """{"type":"Report Card","provider":"Scoreboard","percentScore":0.756,"totalQuestions":10,"correctAnswers":8}"""
        bridge.shareScreenshot(reportCard)
        // Without storage permission, the first call only requests it, with code 1001.
        assertEquals(1001, shadowOf(activity).lastRequestedPermission.requestCode)
        assertEquals(Triple(75, 10, 8), Triple(fragment.scrollOffsetX, fragment.scrollOffsetY, fragment.zoomLevel))

        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val saved = File(context.getExternalFilesDir("screenshot"), "scoreboard.jpeg")
        val page = fragment.binding.webViewMain
        // Expected sizes: leaderboard and quiz are 20 narrower and 160 shorter than the page,
        // journey is 240 shorter, and the report card is a fixed 320 by 180.
        val sizes = mapOf(
            "leaderboard" to (page.width - 20 to page.height - 160),
            "journey" to (page.width - 20 to page.height - 240),
            "Report Card" to (320 to 180),
            "quiz" to (page.width - 20 to page.height - 160)
        )
        for ((type, size) in sizes) {
            bridge.shareScreenshot(reportCard.replace("Report Card", type))
            AppHost.idle()
            // Every share overwrites the same scoreboard.jpeg, so the file is read right after its
            // own share.
            val image = saved.readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            assertEquals(type, size, image.width to image.height)
            val share = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
            assertEquals("content", uri.scheme)
            assertEquals(saved.length(), context.contentResolver.openInputStream(uri)!!.readBytes().size.toLong())
            if (type == "journey") assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith(context.getString(R.string.journey_share_text)))
        }
        assertEquals(View.GONE, fragment.binding.loadingFrame.visibility)
    }

    @Test
    fun shareVideoShowsTheLoader() {
        bridge.shareVideo("{}")
        AppHost.idle()
        // The loader is shown from posted work, so the looper has to run before it becomes
        // visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.loader)!!.visibility)
    }

    @Test
    fun feedbackPopupHidesTheControlsOverThePage() {
        bridge.feedbackPopupOpened(true)
        // Visibility changes are posted to the main thread, so the looper is idled after each
        // call.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, fragment.binding.shareCard.visibility)
        bridge.feedbackPopupOpened(false)
        AppHost.idle()
        assertEquals(View.VISIBLE, fragment.binding.backIcon.visibility)
    }

    @Test
    fun tutorialCompletedMarksThePageLoaded() {
        bridge.tutorialCompleted()
        assertTrue(fragment.isPageLoaded)
    }
}
