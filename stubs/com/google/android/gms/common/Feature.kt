// Stand-ins for Google Play services' Feature and ConnectionResult: plain parcelables that
// TypedParcelCreator reads inside the types it builds.
package com.google.android.gms.common

import android.os.Parcel
import android.os.Parcelable

data class Feature(val name: String?, val version: Long) : Parcelable {
    override fun describeContents() = 0

    /**
     * Unlike the real Feature, which writes each field under a tagged header, this writes name
     * then version bare.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeLong(version)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Feature> {
            override fun createFromParcel(parcel: Parcel) = Feature(parcel.readString(), parcel.readLong())

            override fun newArray(size: Int) = arrayOfNulls<Feature>(size)
        }
    }
}

data class ConnectionResult(val statusCode: Int) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(statusCode)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ConnectionResult> {
            override fun createFromParcel(parcel: Parcel) = ConnectionResult(parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<ConnectionResult>(size)
        }
    }
}
