package com.ralronia.topparent.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** The text view the scoreboard's Hindi title is shown in. */
class HindiTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
