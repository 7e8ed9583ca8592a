package app.prefs

import android.content.SharedPreferences

/** The app's preferences, opened by their first user. */
object AppPreferences {
    /**
     * Stays null until a user opens it; tests set it back to null to force a reopen.
     */
    var preferences: SharedPreferences? = null
}
