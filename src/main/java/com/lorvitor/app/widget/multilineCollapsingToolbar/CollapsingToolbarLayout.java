package com.lorvitor.app.widget.multilineCollapsingToolbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The collapsing toolbar of the screens with a header picture: Material's, under the name that
 * the layouts and the screens use.
 */
public class CollapsingToolbarLayout
    extends com.google.android.material.appbar.CollapsingToolbarLayout
{

  /**
   * Every constructor only forwards to Material's, so that layouts can inflate the class by this
   * name.
   */
  public CollapsingToolbarLayout(Context context)
  {
    super(context);
  }

  public CollapsingToolbarLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public CollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

}
