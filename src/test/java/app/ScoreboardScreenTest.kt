/*
 * Runs the scoreboard fragment in a Robolectric-launched activity and checks its WebView setup,
 * buttons, advertising-id fetch, sound, file chooser and popups. The shadow WebView loads no page,
 * so the tests call the WebView client callbacks themselves and answer started activities with
 * receiveResult. They then check views, the last loaded URL, logs, or the callback they passed in.
 */
package app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Base64
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView
import app.scoreboard.ScoreboardRepository
import app.scoreboard.ScoreboardViewModel
import app.ui.AdIdFetchTask
import app.ui.AudioPlayerHolder
import app.ui.WebAppInterface
import com.ralronia.topparent.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog

/**
 * Native graphics lets Bitmap.compress and BitmapFactory.decodeByteArray handle real pixels, so
 * the image test can read back the scaled size.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScoreboardScreenTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun advertisingIdSetsTheWebViewUpAndLoadsTheScoreboard() {
        AppHost.launch()
        val fragment = AppHost.fragment()
        // The advertising id stub keeps its id in these preferences under "id", so this is the id
        // the launch fetched.
        val savedId = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE).getString("id", null)
        assertEquals(savedId, fragment.cachedProfileImage)
        val webView = fragment.binding.webViewMain
        val shadow = shadowOf(webView)
        assertTrue(webView.settings.javaScriptEnabled)
        assertTrue(shadow.getJavascriptInterface("csf_javascript_interface") is WebAppInterface)
        // True means the listener consumes long presses on the page.
        assertTrue(shadow.onLongClickListener.onLongClick(webView))
        assertEquals("https://scoreboard.example/", shadow.lastLoadedUrl)

        assertEquals(View.VISIBLE, fragment.binding.loadingFrame.visibility)
        // The shadow WebView never finishes a page, so the test fires onPageFinished itself to see
        // the loading views hidden.
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        assertEquals(View.GONE, fragment.binding.loadingFrame.visibility)
        assertEquals(View.GONE, fragment.binding.progressBar.visibility)
    }

    @Test
    fun shareCardSharesTheAppAndBackIconActsAsBack() {
        val activity = AppHost.launch().get()
        val fragment = AppHost.fragment()
        fragment.binding.shareCard.performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
        fragment.binding.backIcon.performClick()
        // The back icon acts as back, which here opens a dialog that must be showing.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }

    @Test
    fun advertisingIdFailureIsReportedAndNothingSaved() {
        AppHost.launch()
        // Removing Play services after launch makes the stub throw
        // GooglePlayServicesNotAvailableException for this task only, while the launch above
        // already got its id; the fresh view model shows that a failure posts nothing.
        shadowOf(context.packageManager).deletePackage("com.google.android.gms")
        val viewModel = ScoreboardViewModel()
        val task = AdIdFetchTask()
        task.context = context
        task.listener = ScoreboardRepository(viewModel)
        task.execute()
        AppHost.idle()
        assertNull(viewModel.liveData.value)
        assertTrue(ShadowLog.getLogsForTag("ScoreboardRepository").any { it.throwable != null })
    }

    @Test
    fun soundPlaysWhileResumedAndTheWrapperHidesOnResume() {
        val controller = AppHost.launch()
        val fragment = AppHost.fragment()
        val player = AudioPlayerHolder.player!!
        assertTrue(player.isPlaying)
        assertEquals(R.drawable.music_play, shadowOf(fragment.binding.playIcon.drawable).createdFromResId)

        // It is set visible by hand, so only the resume below can hide it.
        fragment.binding.webViewWrapper.visibility = View.VISIBLE
        controller.pause()
        assertFalse(player.isPlaying)
        assertEquals(R.drawable.music_pause_two, shadowOf(fragment.binding.playIcon.drawable).createdFromResId)
        controller.resume()
        assertEquals(View.GONE, fragment.binding.webViewWrapper.visibility)
    }

    @Test
    fun chosenImageGoesToThePageScaledAsJpeg() {
        val activity = AppHost.launch().get()
        val fragment = AppHost.fragment()
        var chosen: Array<Uri>? = null
        fragment.chromeClient.onShowFileChooser(fragment.binding.webViewMain, ValueCallback { chosen = it }, null)
        val started = shadowOf(activity).nextStartedActivityForResult

        val file = File(context.cacheDir, "photo.png")
        // A blank 400 by 100 PNG written to the cache dir is the picked file.
        file.outputStream().use { Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))

        assertEquals(Uri.fromFile(file), chosen!![0])
        val url = shadowOf(fragment.binding.webViewMain).lastLoadedUrl
        // The image reaches the page as base64 inside a javascript: URL calling
        // window.getProfileImage; stripping that wrapper leaves the bytes.
        val base64 = url.removePrefix("javascript:window.getProfileImage('").removeSuffix("');")
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        val image = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        // 400 by 100 comes back as 200 by 50, so for this input both sides are halved.
        assertEquals(200 to 50, image.width to image.height)
        // FF D8 is the JPEG start-of-image marker, so a PNG pick is sent on as JPEG.
        assertEquals(0xFF.toByte() to 0xD8.toByte(), bytes[0] to bytes[1])
    }

    @Test
    fun cancelledEmptyOrUnreadableChoiceAnswersThePageWithoutCrashing() {
        val activity = AppHost.launch().get()
        val fragment = AppHost.fragment()
        // chosen starts non-null, so each later null proves the callback ran with null rather than
        // not at all.
        var chosen: Array<Uri>? = arrayOf()
        fun choose(resultCode: Int, data: Intent?) {
            fragment.chromeClient.onShowFileChooser(fragment.binding.webViewMain, ValueCallback { chosen = it }, null)
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, resultCode, data)
        }

        choose(Activity.RESULT_CANCELED, null)
        assertNull(chosen)
        assertNull(fragment.filePathCallback)
        // RESULT_OK without data counts as a cancel.
        choose(Activity.RESULT_OK, null)
        assertNull(chosen)
        val missing = Uri.fromFile(File(context.cacheDir, "missing.png"))
        // Missing files and non-images must still reach the page as their URI, without throwing.
        choose(Activity.RESULT_OK, Intent().setData(missing))
        assertEquals(missing, chosen!![0])
        val text = File(context.cacheDir, "note.txt").apply { writeText("not an image") }
        choose(Activity.RESULT_OK, Intent().setData(Uri.fromFile(text)))
        assertEquals(Uri.fromFile(text), chosen!![0])
    }

    @Test
    fun popupWindowShowsInTheWrapperUntilItCloses() {
        AppHost.launch()
        val fragment = AppHost.fragment()
        val webView = fragment.binding.webViewMain
        // The message carries a WebViewTransport, as WebView sends for a new window; the popup
        // must land as the wrapper's first child.
        val message = Message.obtain(Handler(Looper.getMainLooper()))
        message.obj = webView.WebViewTransport()
        fragment.chromeClient.onCreateWindow(webView, false, true, message)
        val popup = fragment.webView as WebView
        assertEquals(popup, fragment.binding.webViewWrapper.getChildAt(0))
        assertEquals(View.VISIBLE, fragment.binding.webViewWrapper.visibility)

        fragment.chromeClient.onCloseWindow(popup)
        AppHost.idle()
        assertEquals(0, fragment.binding.webViewWrapper.childCount)
        // Any value but VISIBLE passes, so GONE and INVISIBLE both count.
        assertTrue(fragment.binding.webViewWrapper.visibility != View.VISIBLE)
    }
}
