package app.compat

import android.os.Environment
import androidx.annotation.RequiresApi

/**
 * Environment.isExternalStorageManager exists only from API 30, so callers check the version
 * first.
 */
@RequiresApi(30)
object Api30Impl {
    /** Whether the app may manage all files, which a settings screen it comes back from can grant. */
    fun check(): Boolean = Environment.isExternalStorageManager()
}
