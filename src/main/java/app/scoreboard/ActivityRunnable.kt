package app.scoreboard

import app.ui.BaseActivity

/**
 * Work on the scoreboard's activity. Kind 1 (the page shares a video) shows the loader overlay,
 * which BaseActivity.onStop takes down once the share leaves the app.
 */
class ActivityRunnable(val fragment: ScoreboardFragment, val kind: Int) : Runnable {
    override fun run() {
        // Any other kind does nothing. requireActivity throws if the fragment is detached when
        // this runs.
        if (kind == 1) {
            (fragment.requireActivity() as BaseActivity).showLoader()
        }
    }
}
