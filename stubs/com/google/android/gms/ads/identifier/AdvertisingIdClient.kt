// Stand-in for the device's advertising-id service of Google Play services. Like the real client it
// needs Play services on the device and is called off the main thread; the id is one it makes once
// per install and keeps in the app's preferences.
package com.google.android.gms.ads.identifier

import android.content.Context
import android.content.pm.PackageManager
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String?)

    /**
     * No main-thread check here, unlike the real client, which throws.
     */
    fun getAdvertisingIdInfo(context: Context): Info {
        try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw GooglePlayServicesNotAvailableException(1)
        }
        val prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE)
        val id = prefs.getString("id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("id", it).apply()
        }
        return Info(id)
    }
}
