@file:Suppress("UNCHECKED_CAST")

// Stand-ins for Google Play services' Scope and Status, as TypedParcelCreator builds them.
package com.google.android.gms.common.api

import android.app.PendingIntent
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.ConnectionResult
import parcel.TypedParcelCreator
import parcelwriter.ParcelFieldWriter

/** Written in the tagged layout, so that a typed array of scopes reads back through its CREATOR. */
data class Scope(val versionCode: Int, val scopeUri: String?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val start = ParcelFieldWriter.beginObjectHeader(dest, 20293)
        ParcelFieldWriter.writeHeader(dest, 1, 4)
        dest.writeInt(versionCode)
        ParcelFieldWriter.writeString(dest, 2, scopeUri)
        ParcelFieldWriter.finishObjectHeader(dest, start)
    }

    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(2) as Parcelable.Creator<Scope>
    }
}

/**
 * Not Parcelable here, unlike the library's Status.
 */
data class Status(val statusCode: Int, val statusMessage: String?, val pendingIntent: PendingIntent?, val connectionResult: ConnectionResult?) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(3) as Parcelable.Creator<Status>
    }
}
