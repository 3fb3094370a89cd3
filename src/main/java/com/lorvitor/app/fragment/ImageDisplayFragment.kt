/*
 * Shows one image in a single ImageView, taken from a drawable resource id argument, a URL
 * argument, or both. When both are given, the resource is set first and the download then targets
 * the same view.
 */
package com.lorvitor.app.fragment

import android.widget.ImageView
import com.talvovel.droid4me.app.Smarted
import com.talvovel.droid4me.download.BitmapDownloader
import com.talvovel.droid4me.download.DownloadSpecs
import com.talvovel.droid4me.ext.app.ActivityAnnotations.FragmentAnnotation
import com.lorvitor.app.R
import com.lorvitor.app.UNSAPNCApplication

/**
 * The [Fragment] which displays an image, given either as a drawable resource or as a URL.
 */
@FragmentAnnotation(layoutIdentifier = R.layout.image_display_fragment)
class ImageDisplayFragment : UNSAPNCFragment() {

  companion object {

    const val IMAGE_TO_DISPLAY_DRAWABLE_ID_EXTRA = "imageToDisplayDrawableIdExtra"

    const val IMAGE_TO_DISPLAY_URL_EXTRA = "imageToDisplayUrlExtra"

  }

  override fun onFulfillDisplayObjects() {
    super.onFulfillDisplayObjects()
    if (arguments != null) {
      // getInt yields 0 when the drawable key is absent, so this call runs whenever any arguments
      // exist, even if only a URL was passed.
      requireView().findViewById<ImageView>(R.id.imageInformation).setImageResource(arguments!!.getInt(IMAGE_TO_DISPLAY_DRAWABLE_ID_EXTRA))
    }
    if (arguments != null) {
      val urlImage = arguments!!.getString(IMAGE_TO_DISPLAY_URL_EXTRA)
      if (urlImage != null) {
        // The download shows the temporary drawable until the bitmap arrives. It needs the hosting
        // context to be a Smarted, otherwise the cast throws a ClassCastException.
        BitmapDownloader.getInstance().get(
          requireView().findViewById<ImageView>(R.id.imageInformation),
          urlImage,
          DownloadSpecs.TemporaryImageSpecs(R.drawable.temporary),
          (context as Smarted<*>).handler,
          UNSAPNCApplication.CACHE_IMAGE_INSTRUCTIONS
        )
      }
    }
  }
}
