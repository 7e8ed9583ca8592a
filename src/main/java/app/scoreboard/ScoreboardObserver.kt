/*
 * Passes each value that the observed LiveData emits straight to its DataChangeHandler.
 */
package app.scoreboard

import androidx.lifecycle.Observer
import observers.DataChangeHandler

class ScoreboardObserver(val handler: DataChangeHandler) : Observer<String> {
    override fun onChanged(value: String) = handler.onChanged(value)
}
