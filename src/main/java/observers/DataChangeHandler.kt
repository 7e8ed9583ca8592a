package observers

import app.scoreboard.ScoreboardFragment

/**
 * Takes a value that a view model hands on. Kind 2: the saved advertising id, which the scoreboard
 * keeps before it sets its WebView up.
 */
class DataChangeHandler(val kind: Int, val target: Any) {
    fun onChanged(value: String) {
        if (kind == 2) {
            // For kind 2 the cast throws unless target is a ScoreboardFragment.
            val fragment = target as ScoreboardFragment
            fragment.cachedProfileImage = value
            // Called after the id is kept, so setup sees it.
            fragment.setupWebView()
        }
    }
}
