package app.scoreboard

import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

/** Takes the loading frame and its progress bar down once a page has finished. */
class ScoreboardWebViewClient(val fragment: ScoreboardFragment) : WebViewClient() {
    /**
     * Runs for each finished page, reloads too; setting GONE again changes nothing.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        fragment.binding.loadingFrame.visibility = View.GONE
        fragment.binding.progressBar.visibility = View.GONE
    }
}
