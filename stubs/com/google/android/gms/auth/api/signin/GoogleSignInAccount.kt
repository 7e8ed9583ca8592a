/*
 * Unlike the real account, which is Parcelable, this class has no writeToParcel.
 */
@file:Suppress("UNCHECKED_CAST")

// Stand-in for Google Sign-In's account, as TypedParcelCreator builds it; no sign-in happens here.
package com.google.android.gms.auth.api.signin

import android.os.Parcelable
import android.net.Uri
import com.google.android.gms.common.api.Scope
import parcel.TypedParcelCreator

data class GoogleSignInAccount(
    val versionCode: Int,
    val id: String?,
    val idToken: String?,
    val email: String?,
    val displayName: String?,
    val photoUrl: Uri?,
    val serverAuthCode: String?,
    val expirationTimeSecs: Long,
    val obfuscatedIdentifier: String?,
    val grantedScopes: List<Scope>?,
    val givenName: String?,
    val familyName: String?
) {
    companion object {
        @JvmField
        val CREATOR = TypedParcelCreator(1) as Parcelable.Creator<GoogleSignInAccount>
    }
}
