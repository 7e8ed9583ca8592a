package app.ui

import app.ref.ViewFinder
import app.scoreboard.ScoreboardFragment

import android.widget.FrameLayout

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver

/**
 * kind 0 hides the scoreboard frame container if that fragment is still referenced; other kinds
 * only read a constant.
 */
class VisibilityRunnable(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                ScoreboardFragment.logger
                val scoreboardFragment = ViewFinder.fragmentRef().get() as ScoreboardFragment?
                if (scoreboardFragment != null) {
                    val binding = scoreboardFragment.binding
                    (binding.webViewWrapper as FrameLayout).visibility = 8
                    val binding2 = scoreboardFragment.binding
                    (binding2.webViewWrapper as FrameLayout).visibility = 4
                }
            }
            else -> {
                val TAG = AlarmManagerSchedulerBroadcastReceiver::class.java.simpleName
            }
        }
    }
}
