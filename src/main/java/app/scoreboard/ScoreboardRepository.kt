package app.scoreboard

import android.util.Log

/** Where the advertising id goes: the view model that keeps it, or the error that stopped it. */
class ScoreboardRepository(val viewModel: ScoreboardViewModel) {
    /**
     * Only logs, so on failure no id reaches the view model's observers.
     */
    fun reportError(e: Exception) {
        Log.e("ScoreboardRepository", "Advertising id not read", e)
    }
}
