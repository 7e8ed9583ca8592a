package app.scoreboard

import android.view.View

/** Takes the WebView's long presses, so that they do nothing. */
class LongClickListener : View.OnLongClickListener {
    /**
     * Returning true consumes the press, so the WebView's own long-press handling never runs.
     */
    override fun onLongClick(view: View?) = true
}
