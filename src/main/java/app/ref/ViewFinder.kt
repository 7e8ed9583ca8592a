package app.ref

import android.view.View
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

object ViewFinder {
    /** The live ScoreboardFragment, which ScoreboardFragment.getInstance() makes when none is held. */
    var fragment = WeakReference<Fragment>(null)

    /**
     * Returns the reference itself; get() is null once the fragment is collected or was never set.
     */
    fun fragmentRef(): WeakReference<Fragment> = fragment

    fun findChildView(id: Int, view: View): View? = view.findViewById(id)
}
