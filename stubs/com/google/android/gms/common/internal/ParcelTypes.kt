/*
 * Unlike the real classes, which are Parcelable and write themselves, none of these implements
 * Parcelable or has a writeToParcel.
 */
@file:Suppress("UNCHECKED_CAST")

// Stand-ins for the Google Play services types that TypedParcelCreator builds, with the
// constructors and fields it calls. The served play-services-basement holds same-named classes of
// another shape, so these take their place. Each CREATOR is TypedParcelCreator of its number.
package com.google.android.gms.common.internal

import android.os.Parcelable
import android.accounts.Account
import android.os.Bundle
import android.os.IBinder
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Scope
import parcel.TypedParcelCreator

data class TelemetryData(val telemetryConfigVersion: Int, val methodInvocations: List<MethodInvocation>?) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(4) as Parcelable.Creator<TelemetryData>
    }
}

data class MethodInvocation(
    val methodKey: Int,
    val resultStatusCode: Int,
    val connectionResultStatusCode: Int,
    val startTimeMillis: Long,
    val endTimeMillis: Long,
    val callingModuleId: String?,
    val callingEntryPoint: String?,
    val serviceId: Int,
    val latencyMillis: Int
) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(5) as Parcelable.Creator<MethodInvocation>
    }
}

data class zat(val versionCode: Int, val account: Account?, val sessionId: Int, val signInAccountHint: GoogleSignInAccount?) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(6) as Parcelable.Creator<zat>
    }
}

data class zav(
    val versionCode: Int,
    val accountAccessor: IBinder?,
    val connectionResult: ConnectionResult?,
    val saveDefaultAccount: Boolean,
    val fromCrossClientAuth: Boolean
) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(7) as Parcelable.Creator<zav>
    }
}

data class RootTelemetryConfiguration(
    val version: Int,
    val methodInvocationTelemetryEnabled: Boolean,
    val methodTimingTelemetryEnabled: Boolean,
    val batchPeriodMillis: Int,
    val maxMethodInvocationsInBatch: Int
) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(8) as Parcelable.Creator<RootTelemetryConfiguration>
    }
}

/** Built empty, then filled field by field. */
class zzk {
    var q: Bundle? = null
    var r: Array<out Feature?>? = null
    var s: Int = 0
    var t: ConnectionTelemetryConfiguration? = null

    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(9) as Parcelable.Creator<zzk>
    }
}

class ConnectionTelemetryConfiguration(
    val rootTelemetryConfiguration: RootTelemetryConfiguration?,
    val methodInvocationTelemetryEnabled: Boolean,
    val methodTimingTelemetryEnabled: Boolean,
    val methodInvocationMethodKeyAllowlist: IntArray?,
    val maxMethodInvocationsLogged: Int,
    val methodInvocationMethodKeyDisallowlist: IntArray?
) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(10) as Parcelable.Creator<ConnectionTelemetryConfiguration>
    }
}

class GetServiceRequest(
    val q: Int,
    val r: Int,
    val s: Int,
    val t: String?,
    val u: IBinder?,
    val v: Array<Scope>,
    val w: Bundle,
    val x: Account?,
    val y: Array<Feature>,
    val z: Array<Feature>,
    val A: Boolean,
    val B: Int,
    val C: Boolean,
    val D: String?
) {
    companion object {
        @JvmField
        val E = arrayOf<Scope>()

        @JvmField
        val F = arrayOf<Feature>()

        @JvmField
        val CREATOR = TypedParcelCreator(11) as Parcelable.Creator<GetServiceRequest>
    }
}
