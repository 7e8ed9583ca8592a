package app.scoreboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ScoreboardViewModel : ViewModel() {
    /** The advertising id, once it is saved. */
    val liveData = MutableLiveData<String>()
    val pageLoaded = MutableLiveData<Boolean>()
    val adIdStore = AdIdStore()

    /**
     * Inner, so it writes to this view model's liveData.
     */
    inner class AdIdStore {
        /** Saves the id from any thread; observers get it on the main thread. */
        fun save(id: String) = liveData.postValue(id)
    }
}
