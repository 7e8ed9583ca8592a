package app.scoreboard

import android.view.View
import app.ui.WebAppInterface

/** Kind 0, the share card: shares the app. Kind 1, the back icon: acts as Back. */
class ScoreboardClickListener(val fragment: ScoreboardFragment, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Any other kind is ignored.
        when (kind) {
            0 -> WebAppInterface(fragment.context, fragment.jsBridgeCallback).shareApp("")
            // Goes through the activity's Back handling, so WebView history is used before the
            // exit prompt.
            1 -> fragment.requireActivity().onBackPressed()
        }
    }
}
