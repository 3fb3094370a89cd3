/*
 * A FrameLayout that hands the same WindowInsets to each child before handling them itself, so
 * each child receives them whatever its siblings do with them. The shorter constructors chain to
 * the four-argument one, passing 0 for the missing style values.
 */
package com.lorvitor.app.widget

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

class InsetFrameLayout : FrameLayout {

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
  constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

  /**
   * Dispatches the window insets to every child before applying them to this layout.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
    val childCount = childCount
    for (index in 0 until childCount) {
      // Each child's returned insets are ignored, so every child is given the insets this method
      // received.
      getChildAt(index).dispatchApplyWindowInsets(insets)
    }
    return super.onApplyWindowInsets(insets)
  }

}
