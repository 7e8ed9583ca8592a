package app.bridge

import androidx.fragment.app.Fragment

/**
 * Hands the script bridge the fragment it works on; kind tells which screen built it.
 */
class JsBridgeCallback(val kind: Int, val fragment: Fragment)
