package app.ui

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.internal.measurement.K1_2

/**
 * Shared base that sets up a loader overlay, a progress dialog and result launchers.
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Launchers are registered as fields so that registration happens before the activity is
     * created, as the result API requires.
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

    var binding: K1_2? = null
    var activityRef: BaseActivity? = null
    var progressDialog: ProgressDialog? = null
    var tag: String? = "BaseActivity"

    public override fun onCreate(savedInstanceState: Bundle?) {
        tag = javaClass.simpleName
        activityRef = this
        binding = K1_2(this, 26)
        // The dialog is built here, so it is null until onCreate has run; onStop checks for that.
        progressDialog = ProgressDialog(activityRef, 2131820555)
        progressDialog!!.setMessage("Please wait...")
        progressDialog!!.setCancelable(false)
        // The fields above are set before super.onCreate, so they already hold values during it.
        super.onCreate(savedInstanceState)
    }

    fun showLoader() {
        val binding = binding
        (binding!!.r as Activity).window.addFlags(16)
        (binding.s as RelativeLayout).visibility = View.VISIBLE
    }


    /**
     * Final, so subclasses cannot skip hiding the loader and dismissing the dialog.
     */
    final override fun onStop() {
        val binding = binding
        (binding!!.s as RelativeLayout).visibility = View.GONE
        (binding.r as Activity).window.clearFlags(16)
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        super.onStop()
    }
}
