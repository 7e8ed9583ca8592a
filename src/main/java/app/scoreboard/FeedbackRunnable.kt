package app.scoreboard

import android.view.View

/**
 * While the page's feedback popup is open, the share card and back icon that lie over the page are
 * hidden, so that they do not cover it.
 */
class FeedbackRunnable(val open: Boolean, val fragment: ScoreboardFragment) : Runnable {
    /**
     * Touches views, so it is posted to the main thread; bridge calls arrive on another thread.
     */
    override fun run() {
        val visibility = if (open) View.GONE else View.VISIBLE
        fragment.binding.shareCard.visibility = visibility
        fragment.binding.backIcon.visibility = visibility
    }
}
