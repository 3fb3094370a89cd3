/*
 * Hosts the layout inflated from R.layout.fab_custom and gates its visibility on an isSmartphone
 * flag read from XML attributes. Both constructors run initView, which inflates the content, reads
 * the flag and leaves the view hidden. Afterwards hide always sets GONE, while show makes the view
 * visible only when isSmartphone is true.
 */
package com.lorvitor.app.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.RequiresApi
import com.lorvitor.app.R

class FloatingActionButtonCustom : RelativeLayout {

  /**
   * Mutable after inflation; show reads its current value on each call.
   */
  var isSmartphone: Boolean = false

  @JvmOverloads
  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
      : super(context, attrs, defStyleAttr) {
    initView(attrs)
  }

  @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    initView(attrs)
  }

  private fun initView(attrs: AttributeSet?) {
    LayoutInflater.from(context).inflate(R.layout.fab_custom, this)

    // We load the attributes from the "attrs.xml" file
    if (attrs != null) {
      val a = context.obtainStyledAttributes(attrs, R.styleable.FloatingActionButtonCustom)
      try {
        isSmartphone = a.getBoolean(R.styleable.FloatingActionButtonCustom_isSmartphone, false)
      } finally {
        a.recycle()
      }
    }

    // Starting GONE keeps the view invisible until show is called with the flag set.
    hide()
  }

  fun hide() {
    visibility = View.GONE
  }

  fun show() {
    // We want to display it only on Smartphones
    if (isSmartphone) {
      visibility = View.VISIBLE
    }
  }

}
