/*
 * Looks up the device advertising ID off the main thread through AdvertisingIdClient, saves it to
 * listener.viewModel.adIdStore and returns it as the task result. Both context and listener must
 * be set before the task runs, since each is dereferenced with !!, and any lookup failure is
 * passed to listener.reportError.
 */
package app.ui

import app.scoreboard.ScoreboardRepository

import android.content.Context
import android.os.AsyncTask

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException

import java.io.IOException

class AdIdFetchTask : AsyncTask<Void, Void, String>() {
    var listener: ScoreboardRepository? = null
    var context: Context? = null
    override fun doInBackground(vararg voids: Void?): String? {
        var adId: String? = null
        var adInfo: AdvertisingIdClient.Info?
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context!!)
        } catch (e: GooglePlayServicesNotAvailableException) {
            e.printStackTrace()
            listener!!.reportError(e)
            // A failed lookup is reported once; nothing is saved and null is returned.
            return null
        } catch (e: GooglePlayServicesRepairableException) {
            e.printStackTrace()
            listener!!.reportError(e)
            return null
        } catch (e: IOException) {
            e.printStackTrace()
            listener!!.reportError(e)
            return null
        }
        // If the info or its id is null, the !! throws, the error is reported and null is
        // returned; an exception thrown from save still returns the id already read.
        try {
            adId = adInfo!!.id
            listener!!.viewModel.adIdStore.save(adId!!)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            listener!!.reportError(e)
        }
        return adId
    }
}
