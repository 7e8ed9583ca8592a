package app

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.core.content.FileProvider
import app.ref.ViewFinder
import app.scoreboard.ScoreboardFragment
import com.ralronia.topparent.activity.MainActivity
import java.lang.ref.WeakReference
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers

/** Starts the app as a device would: with Play services installed and its media readable. */
object AppHost {
    fun launch(deepLink: String? = null): ActivityController<MainActivity> {
        val context = RuntimeEnvironment.getApplication()
        // Every media source gets info, 1000 ms long, so the background sound can prepare.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        // Installs a package under the Play services name, so the launch finds it present.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.gms" })
        // AsyncTasks run at once on the caller, so their results are ready after launch.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Drops the last test's fragment, so getInstance makes a new one.
        ViewFinder.fragment = WeakReference(null)
        // Each test has new storage folders; FileProvider keeps the last ones in a static cache.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        val intent = Intent(context, MainActivity::class.java).setData(deepLink?.let(Uri::parse))
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        // Runs posted main-thread work, such as the first page load, before the WebView is read.
        idle()
        // Robolectric's WebView never takes a frame from layout; give it its parent's, as a device would.
        val webView = fragment().binding.webViewMain
        ReflectionHelpers.setField(webView, "mRight", fragment().binding.root.width)
        ReflectionHelpers.setField(webView, "mBottom", fragment().binding.root.height)
        return controller
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Throws when no scoreboard fragment has been made yet.
     */
    fun fragment() = ScoreboardFragment.getInstance().get() as ScoreboardFragment
}
