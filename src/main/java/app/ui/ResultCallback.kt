/*
 * Handles both launchers from BaseActivity: kind 0 takes the result as the permission map from
 * RequestMultiplePermissions, any other kind as an ActivityResult, calling Api30Impl.check only on
 * API level 30 and above.
 */
package app.ui

import android.os.Build

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import app.compat.Api30Impl

class ResultCallback(val activity: BaseActivity, val kind: Int) : ActivityResultCallback<Any?> {
    override fun onActivityResult(it: Any?) {
        when (kind) {
            0 -> {
                val permissionMap = it as Map<String, Boolean>
                for (entry in permissionMap.keys) {
                    permissionMap[entry] == false
                }
                return
            }
            else -> {
                val result = it as ActivityResult
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Api30Impl.check()
                }
                return
            }
        }
    }
}
