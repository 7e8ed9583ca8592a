/*
 * Shows a web scoreboard page in a WebView with looping background audio, and shares a cropped
 * screenshot of it. onCreate reads the deep-link argument and puts a looping player in
 * AudioPlayerHolder; onCreateView builds the binding, and onViewCreated either starts a fetch
 * whose result reaches the view model and an observer, or calls setupWebView directly when
 * cachedProfileImage is set. setupWebView configures the WebView and its JavaScript bridge, then
 * picks the page to load. onResume, onPause and updatePlayIcon dereference the player with !!, so
 * onCreate must have stored a non-null player before them.
 */
package app.scoreboard

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.bridge.JsBridgeCallback
import com.ralronia.topparent.R
import com.ralronia.topparent.activity.MainActivity
import com.ralronia.topparent.customview.HindiTextView
import app.json.LazyUtils
import databinding.ScoreboardBinding
import app.ui.AudioPlayerHolder
import app.ui.AdIdFetchTask
import app.ui.WebAppInterface
import imaging.ImageUtils
import observers.DataChangeHandler
import share.ImageShareHelper
import app.ref.ViewFinder
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.lang.ref.WeakReference

class ScoreboardFragment : Fragment() {

    companion object {
        /**
         * Held in the companion object, so one logger is shared by every instance of the fragment.
         */
        val logger = LazyUtils.create(LoggerInitializer.INSTANCE)

        /**
         * The live fragment, made here when none is held, so that arguments set on it reach the
         * fragment that enters the container.
         */
        fun getInstance(): WeakReference<Fragment> {
            // The reference is weak, so the held fragment can be collected at any time; once get()
            // returns null, a new fragment is stored. Callers receive the WeakReference itself and
            // must still check get() before use.
            if (ViewFinder.fragmentRef().get() == null) {
                ViewFinder.fragment = WeakReference(ScoreboardFragment())
            }
            return ViewFinder.fragmentRef()
        }
    }

    lateinit var errorDialog: AlertDialog
    lateinit var shareDialog: AlertDialog

    // View binding
    lateinit var binding: ScoreboardBinding

    // State variables
    var deeplinkUrl: String? = null
    /**
     * onViewCreated tests this for null to choose between fetching data first and setting up the
     * WebView at once.
     */
    var cachedProfileImage: String? = null
    /**
     * onActivityResult hands this one value for request 1001 and then clears it, so a callback is
     * never answered twice.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    var isFirstLoad: Boolean = true
    var isPageLoaded: Boolean = false
    var pendingJsArgs: String = ""
    var pendingUrl: String = ""
    /**
     * Read before the try block in captureAndShare, so it must be assigned before that call or the
     * lateinit access throws.
     */
    lateinit var screenshotType: String
    var scrollOffsetX: Int = 0
    var scrollOffsetY: Int = 0
    /**
     * Used as the share title in captureAndShare and, like screenshotType, must be assigned before
     * that call.
     */
    lateinit var whichApp: String
    var zoomLevel: Int = 0

    // WebView
    var webView: WebView? = null

    // ViewModel
    val viewModel: ScoreboardViewModel by lazy {
        // Built on first access and scoped to this fragment through ViewModelProvider; the first
        // access is in onViewCreated, after the fragment is attached.
        ViewModelProvider(this).get(ScoreboardViewModel::class.java)
    }

    val userAgent = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-gb; Nexus S Build/GRI20) " +
            "AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1"

    // Click, WebView and JavaScript bridge handlers
    val shareClickListener = ScoreboardClickListener(this, 0)
    /**
     * These handlers are built once per fragment and keep a reference to it; the same
     * click-listener class is built with 1 for the back icon in onViewCreated.
     */
    val chromeClient = ScoreboardChromeClient(this)
    val webClient = ScoreboardWebViewClient(this)
    val jsBridgeCallback = JsBridgeCallback(16, this)

    // ========================================
    // Lifecycle Methods
    // ========================================

    override fun onCreate(savedInstanceState: Bundle?) {
        // The deep link is read only here, so arguments must be set before the fragment is
        // created. AudioPlayerHolder.player is replaced on every onCreate; if MediaPlayer.create
        // returns null, the safe call leaves player null and the !! in onResume would throw.
        super.onCreate(savedInstanceState)

        // Get deep link URL from arguments
        deeplinkUrl = arguments?.getString("deeplink_url")

        // Initialize audio player
        AudioPlayerHolder.player = MediaPlayer.create(requireContext(), R.raw.sound_bg)?.apply {
            isLooping = true
        }
    }

    /**
     * Each required child is looked up and, if absent, reported with its resource name. back_image
     * and title_text are checked but not kept, because the binding constructor takes only the
     * other views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate layout and bind its views
        val view = inflater.inflate(R.layout.scoreboard_layout, container, false)

        // Returning Nothing lets each elvis expression below have a non-null type.
        fun missingView(id: Int): Nothing {
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        val backIcon = ViewFinder.findChildView(R.id.backIcon, view) as CardView?
            ?: missingView(R.id.backIcon)
        ViewFinder.findChildView(R.id.back_image, view) as ImageView?
            ?: missingView(R.id.back_image)
        val loadingFrame = ViewFinder.findChildView(R.id.loadingFrame, view) as ConstraintLayout?
            ?: missingView(R.id.loadingFrame)
        val playIcon = ViewFinder.findChildView(R.id.playIcon, view) as ImageView?
            ?: missingView(R.id.playIcon)
        ViewFinder.findChildView(R.id.title_text, view) as HindiTextView?
            ?: missingView(R.id.title_text)
        val shareCard = ViewFinder.findChildView(R.id.share_card, view) as CardView?
            ?: missingView(R.id.share_card)
        val progressBar = ViewFinder.findChildView(R.id.progressBar, view) as ProgressBar?
            ?: missingView(R.id.progressBar)
        val webViewWrapper = ViewFinder.findChildView(R.id.webViewWrapper, view) as FrameLayout?
            ?: missingView(R.id.webViewWrapper)
        val webViewMain = ViewFinder.findChildView(R.id.web_view, view) as WebView?
            ?: missingView(R.id.web_view)

        // The layout root must be a RelativeLayout, or this cast throws ClassCastException.
        binding = ScoreboardBinding(
            view as RelativeLayout,
            backIcon,
            loadingFrame,
            playIcon,
            shareCard,
            progressBar,
            webViewWrapper,
            webViewMain
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set progress bar color
        binding.progressBar.indeterminateDrawable.setColorFilter(
            resources.getColor(R.color.primaryColor, null),
            PorterDuff.Mode.SRC_IN
        )

        // Setup back icon click listener
        binding.backIcon.setOnClickListener(ScoreboardClickListener(this, 1))

        // Load data, or set up the WebView directly if already cached
        if (cachedProfileImage == null) {
            // On this branch setupWebView is not called here: the fetch task reports to a
            // repository wrapping the view model, and the observer reacts to its live data. The
            // observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
            val rootContext = binding.root.context
            val fetchTask = AdIdFetchTask()
            fetchTask.context = rootContext
            fetchTask.listener = ScoreboardRepository(viewModel)
            fetchTask.execute()
            // Observe data changes
            viewModel.liveData.observe(viewLifecycleOwner, ScoreboardObserver(DataChangeHandler(2, this)))
        } else {
            // Setup WebView
            setupWebView()
        }

        // Setup share button click listener
        binding.shareCard.setOnClickListener(
            shareClickListener
        )
    }

    /**
     * The player is started on every resume, and the icon is updated afterwards so that it
     * reflects the new playing state.
     */
    override fun onResume() {
        super.onResume()

        // Start the looping background sound
        AudioPlayerHolder.player!!.start()
        updatePlayIcon()

        // Hide web view wrapper if visible
        if (binding.webViewWrapper.visibility == View.VISIBLE) {
            // The wrapper is hidden on each return to the fragment, so it is only visible until
            // the next resume.
            binding.webViewWrapper.visibility = View.GONE
        }
    }

    /**
     * The player is paused only when it is playing; the icon is refreshed in either case.
     */
    override fun onPause() {
        super.onPause()

        // Pause audio if playing
        if (AudioPlayerHolder.player!!.isPlaying) {
            AudioPlayerHolder.player!!.pause()
        }

        // Update play icon
        updatePlayIcon()
    }

    // ========================================
    // Lifecycle Methods - Activity Result
    // ========================================

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request 1001 the callback receives null when the user cancels or no data string
        // comes back, otherwise a one-element array. The page image is sent only in the second
        // case.
        super.onActivityResult(requestCode, resultCode, data)

        // Handle file selection result
        if (requestCode == 1001) {
            val dataString = data?.dataString
            var results: Array<Uri>? = null
            if (resultCode == Activity.RESULT_OK && dataString != null) {
                results = arrayOf(Uri.parse(dataString))
            }

            filePathCallback?.onReceiveValue(results)
            filePathCallback = null
            if (results == null) return

            // Load and process selected image
            try {
                // use closes the stream after decoding. A missing context, a null stream or an
                // undecodable image leaves null, and the method returns.
                val bitmap = context?.contentResolver?.openInputStream(results[0]).use { BitmapFactory.decodeStream(it) } ?: return
                val aspectRatio = bitmap.width.toFloat() / bitmap.height.toFloat()

                val resizedWidth: Int
                val resizedHeight: Int

                // The longer side becomes 200 pixels and the shorter side keeps the ratio. For
                // example, 800x400 gives a ratio of 2.0 and a size of 200x100; 300x600 gives 0.5
                // and 100x200; a square takes the else branch and becomes 200x200.
                if (aspectRatio > 1) {
                    // Landscape
                    resizedWidth = 200
                    resizedHeight = (200 / aspectRatio).toInt()
                } else {
                    // Portrait
                    resizedHeight = 200
                    resizedWidth = (200 * aspectRatio).toInt()
                }

                val resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
                val byteArrayOutputStream = ByteArrayOutputStream()
                resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)

                val byteArray = byteArrayOutputStream.toByteArray()
                // The JPEG bytes are encoded as text so they can be placed inside the javascript:
                // URL below, which calls window.getProfileImage on the loaded page.
                val base64Image = Base64.encodeToString(byteArray, Base64.DEFAULT)

                // Send image to JavaScript
                binding.webViewMain.loadUrl("javascript:window.getProfileImage('$base64Image');")
            } catch (e: FileNotFoundException) {
                // Only FileNotFoundException is caught here; any other exception from decoding or
                // scaling propagates to the caller.
                e.printStackTrace()
            }
        }
    }

    // ========================================
    // Audio Methods
    // ========================================

    /**
     * Updates play/pause icon based on audio playing state
     */
    fun updatePlayIcon() {
        // music_play is shown while the sound plays and music_pause_two while it does not, so this
        // must run after start or pause.
        if (AudioPlayerHolder.player!!.isPlaying) {
            binding.playIcon.setImageDrawable(resources.getDrawable(R.drawable.music_play))
        } else {
            binding.playIcon.setImageDrawable(resources.getDrawable(R.drawable.music_pause_two))
        }
    }

    // ========================================
    // WebView Setup and Management
    // ========================================

    /**
     * Initializes and configures WebView with all necessary settings and bridges
     */
    fun setupWebView() {
        // The clients are attached before any loadUrl, so they also see the first navigation.
        binding.webViewMain.apply {
            webChromeClient = chromeClient
            webViewClient = webClient
        }

        // Configure cookies
        CookieManager.getInstance().apply {
            // CookieManager is process-wide, so this turns off and clears cookies for every
            // WebView in the app, not just this one.
            setAcceptCookie(false)
            removeAllCookies(null)
            flush()
        }

        // Configure WebView settings
        binding.webViewMain.settings.apply {
            javaScriptEnabled = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            databaseEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            // The user agent is taken from the http.agent system property.
            userAgentString = System.getProperty("http.agent")
            allowFileAccess = true
            allowFileAccessFromFileURLs = true
            allowUniversalAccessFromFileURLs = true
            javaScriptCanOpenWindowsAutomatically = true
            setSupportMultipleWindows(true)
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        binding.webViewMain.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isLongClickable = false
            isHapticFeedbackEnabled = false
        }

        // Clear cache and history
        binding.webViewMain.clearCache(true)
        binding.webViewMain.clearHistory()

        // Set long click listener
        binding.webViewMain.setOnLongClickListener(LongClickListener())

        // Add JavaScript interface
        binding.webViewMain.addJavascriptInterface(
            WebAppInterface(
                requireContext(),
                jsBridgeCallback
            ),
            "csf_javascript_interface"
        )

        // Loading happens last, after the clients, settings and bridge are in place.
        loadWebViewContent()
    }

    /**
     * Load appropriate content into WebView based on deeplink
     */
    private fun loadWebViewContent() {
        // Without a deep link the home page is loaded. A link without "https" has its first "app"
        // replaced: a link with the scheme app becomes the same address with the scheme https. The
        // replacement targets the first "app" anywhere in the string, not only in the scheme.
        val url = deeplinkUrl
        val homeUrl = Uri.parse("https://scoreboard.example/")
        if (url == null) {
            binding.webViewMain.loadUrl(homeUrl.toString())
        } else {
            // Handle deeplink URL - replace the first "app" with "https" if needed
            var fixUrl = Uri.parse(url)
            if (!fixUrl.toString().contains("https") && fixUrl.toString().contains("app")) {
                val stringUrl = fixUrl.toString()
                val startPosition = stringUrl.indexOf("app")
                val replacementLength = 3
                val stringBuilder = StringBuilder(stringUrl)
                stringBuilder.replace(startPosition, startPosition + replacementLength, "https")
                fixUrl = Uri.parse(stringBuilder.toString())
            }
            // Only https links on the home host or one of its subdomains are loaded; anything else
            // falls back to the home page.
            if (isScoreboardUrl(fixUrl, homeUrl)) {
                binding.webViewMain.loadUrl(fixUrl.toString())
            } else {
                binding.webViewMain.loadUrl(homeUrl.toString())
            }
        }
    }

    /**
     * Scheme and host are compared without regard to case. The subdomain check requires a dot
     * before the home host, so a host that merely ends in the same letters does not match. A URI
     * without a host is rejected.
     */
    private fun isScoreboardUrl(uri: Uri, homeUrl: Uri): Boolean {
        val host = uri.host ?: return false
        val homeHost = homeUrl.host ?: return false
        return "https".equals(uri.scheme, ignoreCase = true) &&
                (host.equals(homeHost, ignoreCase = true) ||
                        host.endsWith(".$homeHost", ignoreCase = true))
    }

    /**
     * Captures a cropped screenshot of the WebView and shares it with a text
     */
    fun captureAndShare() {
        // Permission is requested only when both storage permissions are denied. On that path
        // nothing is captured during this call, and the loading frame is left as it is.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED &&
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_DENIED
        ) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                1001
            )
        } else {
            val imageShare = ImageShareHelper(context, 1)
            val mWebView = binding.webViewMain
            val bottomHeadTitle = whichApp
            val screenShotType = screenshotType
            try {
                // mkdir creates only the last directory level. The file name is fixed, so each
                // share overwrites the previous image.
                val screenshotDir = File("${context?.getExternalFilesDir("screenshot")}")
                if (!screenshotDir.exists()) {
                    screenshotDir.mkdir()
                }
                val screenshotFile = File(screenshotDir, "scoreboard.jpeg")

                // Capture WebView content
                mWebView.isDrawingCacheEnabled = true
                val webViewBitmap = Bitmap.createBitmap(mWebView.drawingCache)
                mWebView.isDrawingCacheEnabled = false

                var finalBitmap: Bitmap
                var text = ""

                val metrics = Resources.getSystem().displayMetrics
                val density = metrics.density

                // Both spellings of each type are matched. For journey at density 2.0 on a
                // 1080x1920 capture, the crop starts at (20, 120) and is 1040 wide and 1920 - 480
                // = 1440 high, so it stops 360 pixels above the bottom.
                when (screenShotType) {
                    "leaderboard", "Leaderboard" -> {
                        finalBitmap = Bitmap.createBitmap(
                            webViewBitmap,
                            ImageUtils.dpToPx(10),
                            ImageUtils.dpToPx(60),
                            webViewBitmap.width - ImageUtils.dpToPx(10) - ImageUtils.dpToPx(10),
                            webViewBitmap.height - ImageUtils.dpToPx(60) - ImageUtils.dpToPx(100)
                        )
                        text = "${context?.resources?.getString(R.string.leaderboard_share_text)}\n\nhttps://play.google.com/store/apps/details?id=com.example.scoreboard"
                    }

                    "journey", "Journey" -> {
                        // Calculate crop dimensions using DP
                        val startingWidth = (10f * density).toInt()
                        val startingHeight = (60f * density).toInt()
                        val endingWidth = (10f * density).toInt()
                        val endingHeight = (240f * density).toInt()

                        finalBitmap = Bitmap.createBitmap(
                            webViewBitmap,
                            startingWidth,
                            startingHeight,
                            webViewBitmap.width - startingWidth - endingWidth,
                            webViewBitmap.height - endingHeight
                        )
                        text =
                            "${context?.resources?.getString(R.string.journey_share_text)}\n\nhttps://play.google.com/store/apps/details?id=com.example.scoreboard"
                    }

                    "report card", "Report Card" -> {
                        // Report cards come from ImageUtils and do not use the WebView capture.
                        finalBitmap = ImageUtils.createReportCardBitmap(context)
                        text = "${context?.resources?.getString(R.string.leaderboard_share_text)}\n\nhttps://play.google.com/store/apps/details?id=com.example.scoreboard"
                    }

                    else -> {
                        // For any other type the text stays empty, so only the image and title are
                        // shared.
                        finalBitmap = Bitmap.createBitmap(
                            webViewBitmap,
                            ImageUtils.dpToPx(10),
                            ImageUtils.dpToPx(60),
                            webViewBitmap.width - ImageUtils.dpToPx(10) - ImageUtils.dpToPx(10),
                            webViewBitmap.height - ImageUtils.dpToPx(60) - ImageUtils.dpToPx(100)
                        )
                    }
                }

                // use closes the stream even when compress or flush throws.
                FileOutputStream(screenshotFile).use { outputStream ->
                    finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                    outputStream.flush()
                }

                // The helper receives the file path, whichApp as title, and the text chosen above.
                imageShare.share(screenshotFile.absolutePath, bottomHeadTitle, text)
            } catch (err: Exception) {
                // Any failure is printed and shown as a long toast of its message; the context
                // must be a MainActivity for this to run.
                err.printStackTrace()
                (context as MainActivity).runOnUiThread {
                    Toast.makeText(context, err.message, Toast.LENGTH_LONG).show()
                }
            }

            (context as MainActivity).runOnUiThread {
                // This runs after both success and failure, so the loading frame is hidden either
                // way.
                binding.loadingFrame.visibility = View.GONE
            }
        }
    }

}
