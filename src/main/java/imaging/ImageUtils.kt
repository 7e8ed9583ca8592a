/*
 * Converts dp to pixels with the system display density and draws the report-card image that a
 * screenshot share uses. The image's numbers are read from the live scoreboard fragment.
 */
package imaging

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import app.ref.ViewFinder
import app.scoreboard.ScoreboardFragment
import com.ralronia.topparent.R

object ImageUtils {
    /**
     * The result is truncated toward zero: 18 dp at density 2.625 is 47.25, which gives 47 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * Draws the "Report Card" from the score fields that shareScreenshot stored on the scoreboard:
     * scrollOffsetX the percentage, scrollOffsetY the questions and zoomLevel the correct answers.
     */
    fun createReportCardBitmap(context: Context?): Bitmap {
        // The cast throws if no scoreboard is held, because get() then returns null.
        val fragment = ViewFinder.fragmentRef().get() as ScoreboardFragment
        val bitmap = Bitmap.createBitmap(dpToPx(320), dpToPx(180), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = context!!.getColor(R.color.primaryColor)
        paint.textSize = dpToPx(24).toFloat()
        // Each y value given to drawText is the text's baseline, not its top.
        canvas.drawText("Report Card", dpToPx(16).toFloat(), dpToPx(44).toFloat(), paint)
        paint.textSize = dpToPx(18).toFloat()
        canvas.drawText("Score: ${fragment.scrollOffsetX}%", dpToPx(16).toFloat(), dpToPx(96).toFloat(), paint)
        canvas.drawText("Correct: ${fragment.zoomLevel} / ${fragment.scrollOffsetY}", dpToPx(16).toFloat(), dpToPx(136).toFloat(), paint)
        return bitmap
    }
}
