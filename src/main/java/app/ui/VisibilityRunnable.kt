/*
 * Runnable whose kind 0 hides the web view wrapper of the ScoreboardFragment returned through
 * ViewFinder.fragmentRef; other kinds only read a class name.
 */
package app.ui

import app.ref.ViewFinder
import app.scoreboard.ScoreboardFragment

import android.view.View

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver

class VisibilityRunnable(val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                ScoreboardFragment.logger
                val scoreboardFragment = ViewFinder.fragmentRef().get() as ScoreboardFragment?
                if (scoreboardFragment != null) {
                    val binding = scoreboardFragment.binding
                    binding.webViewWrapper.visibility = View.GONE
                    binding.webViewWrapper.visibility = View.INVISIBLE
                }
            }
            else -> {
                val TAG = AlarmManagerSchedulerBroadcastReceiver::class.java.simpleName
            }
        }
    }
}
