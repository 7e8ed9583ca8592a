/*
 * Base activity that registers two result launchers at construction, a multiple-permission request
 * kept in permissionLauncher and an activity-result request, each answered by a ResultCallback of
 * kind 0 or 1. onCreate must run before showLoader or onStop, since it creates the ActivityHelper
 * that both dereference with !!. showLoader blocks touches and shows the loader, and onStop undoes
 * both and dismisses the progress dialog.
 */
package app.ui

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import com.ralronia.topparent.R

abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Registration happens during construction because AndroidX requires launchers to be
     * registered before the activity reaches STARTED.
     */
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions() as ActivityResultContract<Array<String>, Any?>,
        ResultCallback(this, 0)
    )

    init {
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult() as ActivityResultContract<Intent, Any?>,
            ResultCallback(this, 1)
        )
    }

    var binding: ActivityHelper? = null
    var activityRef: BaseActivity? = null
    var progressDialog: ProgressDialog? = null
    var tag: String? = "BaseActivity"

    public override fun onCreate(savedInstanceState: Bundle?) {
        tag = javaClass.simpleName
        activityRef = this
        binding = ActivityHelper(this, 26)
        // The user cannot dismiss the dialog; in this class only onStop closes it.
        progressDialog = ProgressDialog(activityRef, R.style.ProgressDialogStyle)
        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setCancelable(false)
        super.onCreate(savedInstanceState)
    }

    fun showLoader() {
        val binding = binding
        binding!!.activity.window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        binding.loader.visibility = View.VISIBLE
    }


    final override fun onStop() {
        val binding = binding
        binding!!.loader.visibility = View.GONE
        binding.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        super.onStop()
    }
}
