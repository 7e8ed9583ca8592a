/*
 * Checks how MainActivity starts and how it responds afterwards, under Robolectric. The tests
 * cover the loader, the progress dialog and the notification channel, which permissions are
 * requested depending on what is already granted, and the launch-rater counters. They also cover
 * deep-link filtering, Back, storage-permission results and result callbacks. Each test launches
 * through AppHost, which clears the held fragment first.
 */
package app

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResult
import app.ui.ResultCallback
import com.ralronia.topparent.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The rater keeps its counters in this preferences file, and the tests seed it directly to
     * choose whether a launch shows the prompt.
     */
    private val raterPrefs = context.getSharedPreferences("rater_key", Context.MODE_PRIVATE)

    @Test
    fun launchSetsUpTheActivityAndOpensTheScoreboard() {
        // With notifications already granted, the storage pair is the last permission request.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val activity = AppHost.launch().get()

        assertNotNull(activity.binding!!.loader)
        assertNotNull(activity.progressDialog)
        val manager = activity.getSystemService(NotificationManager::class.java)
        assertNotNull(manager!!.getNotificationChannel(activity.getString(R.string.general_notif_channel_id)))
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1001, request.requestCode)
        assertEquals(
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            request.requestedPermissions.toList()
        )
        // A first launch counts one launch and stores the first-launch time, and no prompt is
        // shown.
        assertEquals(1L, raterPrefs.getLong("launch_counter_key", 0))
        assertTrue(raterPrefs.getLong("first_launch_key", 0) > 0)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // This is an identity check: the container holds the same instance that
        // ScoreboardFragment.getInstance() returns.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) === AppHost.fragment())
    }

    @Test
    fun notificationPermissionIsAskedWhereNotGranted() {
        // Granting storage up front leaves POST_NOTIFICATIONS as the only permission requested.
        shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = AppHost.launch().get()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun ratePromptShowsOnceAfterThreeLaunchesAndThreeDays() {
        val day = 86_400_000L
        // The count of 5 already meets the launch condition, but the first launch was only one day
        // ago, so no prompt appears.
        raterPrefs.edit().putLong("launch_counter_key", 5).putLong("first_launch_key", System.currentTimeMillis() - day).commit()
        AppHost.launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // At four days old both conditions hold: the prompt shows, and do_not_show_again_key is
        // set so that it is not shown again.
        raterPrefs.edit().putLong("first_launch_key", System.currentTimeMillis() - 4 * day).commit()
        AppHost.launch()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(context.getString(R.string.rate_title), shadowOf(prompt).title)
        assertTrue(raterPrefs.getBoolean("do_not_show_again_key", false))

        // The reset means any dialog found next must come from this launch; none appears, and the
        // scoreboard still opens.
        ShadowAlertDialog.reset()
        val activity = AppHost.launch().get()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNotNull(activity.supportFragmentManager.findFragmentById(R.id.fragment_container))
    }

    @Test
    fun deepLinkLoadsOnlyScoreboardPages() {
        AppHost.launch("app://scoreboard.example/quiz/7")
        assertEquals("https://scoreboard.example/quiz/7", shadowOf(AppHost.fragment().binding.webViewMain).lastLoadedUrl)
        // A link to any other host falls back to the scoreboard's root page.
        AppHost.launch("https://elsewhere.example/")
        assertEquals("https://scoreboard.example/", shadowOf(AppHost.fragment().binding.webViewMain).lastLoadedUrl)
    }

    @Test
    fun backGoesBackInTheWebViewElseAsksToExit() {
        val activity = AppHost.launch().get()
        val webView = shadowOf(AppHost.fragment().binding.webViewMain)
        // When the WebView has history, Back steps it back once instead of asking to leave the
        // app.
        webView.setCanGoBack(true)
        activity.onBackPressed()
        assertEquals(1, webView.goBackInvocations)

        webView.setCanGoBack(false)
        activity.onBackPressed()
        // Without history, Back shows an exit dialog, and its positive button finishes the
        // activity once the looper has run.
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun storagePermissionResultSharesOrTellsItWasDenied() {
        val activity = AppHost.launch().get()
        val granted = PackageManager.PERMISSION_GRANTED
        val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // One denial out of the two requested permissions is enough to show the denied toast.
        activity.onRequestPermissionsResult(1001, permissions, intArrayOf(granted, PackageManager.PERMISSION_DENIED))
        assertEquals(context.getString(R.string.storage_permission_denied_message), ShadowToast.getTextOfLatestToast())

        // whichApp and screenshotType give the share its content; with both permissions granted,
        // the result starts a chooser.
        AppHost.fragment().whichApp = "Scoreboard"
        AppHost.fragment().screenshotType = "leaderboard"
        shadowOf(context).grantPermissions(*permissions)
        shadowOf(activity).clearNextStartedActivities()
        activity.onRequestPermissionsResult(1001, permissions, intArrayOf(granted, granted))
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun resultCallbacksTakeTheirKindOfResult() {
        val activity = AppHost.launch().get()
        ShadowEnvironment.addExternalDir("sdcard")
        activity.permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // This part has no assertions; it passes as long as the denied request and this result are
        // handled without throwing.
        ResultCallback(activity, 1).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
    }
}
