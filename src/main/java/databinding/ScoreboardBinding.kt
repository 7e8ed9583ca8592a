package databinding

import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of scoreboard_layout. */
class ScoreboardBinding(
    val root: RelativeLayout,
    val backIcon: CardView,
    val loadingFrame: ConstraintLayout,
    val playIcon: ImageView,
    val shareCard: CardView,
    val progressBar: ProgressBar,
    val webViewWrapper: FrameLayout,
    val webViewMain: WebView
)
