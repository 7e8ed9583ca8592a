/*
 * Runs the app once under Robolectric to show how it starts. It launches MainActivity, with an
 * optional deep link taken from a system property, and prints the fragment in fragment_container
 * and the WebView's last loaded URL. It then renders the window's decor view to a PNG file.
 */
import android.graphics.Bitmap
import app.AppHost
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app under Robolectric, the host: `mvn test -Dtest=Host [-Ddeeplink=URI]`. Prints what
 * the window holds and saves it as target/window.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Host {
    @Test
    fun start() {
        // An empty -Ddeeplink counts as no link, so launch gets null instead of an empty Uri.
        val activity = AppHost.launch(System.getProperty("deeplink")?.ifEmpty { null }).get()
        val fragment = activity.supportFragmentManager.findFragmentById(com.ralronia.topparent.R.id.fragment_container)
        val webView = AppHost.fragment().binding.webViewMain
        println("fragment_container: ${fragment?.javaClass?.simpleName}")
        println("WebView loaded: ${shadowOf(webView).lastLoadedUrl}")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        File("target/window.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window saved: target/window.png")
    }
}
