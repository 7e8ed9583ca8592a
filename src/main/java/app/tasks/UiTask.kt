package app.tasks

import android.net.Uri
import app.scoreboard.ScoreboardFragment

/**
 * Work for the scoreboard's main thread. Kind 6 hands the stored client id to the page: the page is
 * loaded again with it as its "client" parameter.
 */
class UiTask(val fragment: ScoreboardFragment, val kind: Int, val value: String?) : Runnable {
    override fun run() {
        if (kind == 6) {
            val webView = fragment.binding.webViewMain
            webView.loadUrl(Uri.parse(webView.url).buildUpon().appendQueryParameter("client", value).build().toString())
        }
    }
}
