package scoreboard

import androidx.fragment.app.Fragment
import app.scoreboard.ScoreboardFragment

/** The home screen that MainActivity puts in fragment_container: the live ScoreboardFragment. */
object HomeFragment {
    /**
     * Read afresh each time; throws when no scoreboard fragment is held.
     */
    val instance: Fragment
        get() = ScoreboardFragment.getInstance().get()!!
}
