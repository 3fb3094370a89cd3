package com.lorvitor.app.widget.pdf

import android.content.res.AssetManager
import android.util.Base64
import android.webkit.WebView
import java.io.File
import java.io.InputStream

/**
 * The bundled PDF guides: the viewer page of the assets' "pdf" folder is copied to the files, and
 * a guide is handed to that page, base64-encoded, with the page to show.
 */
object PdfUtils {

  /**
   * Copies the folder and its sub-folders.
   *
   * @return whether every file could be copied
   */
  fun copyAssetFolder(assets: AssetManager?, fromAssetPath: String, toPath: String): Boolean {
    if (assets == null) {
      return false
    }
    return try {
      File(toPath).mkdirs()
      (assets.list(fromAssetPath) ?: emptyArray()).all { name ->
        val children = assets.list("$fromAssetPath/$name")
        // An asset that lists entries is taken as a folder; an empty folder lists none and is
        // opened as a file.
        if (children != null && children.isNotEmpty()) {
          copyAssetFolder(assets, "$fromAssetPath/$name", "$toPath/$name")
        } else {
          assets.open("$fromAssetPath/$name").use { input -> File(toPath, name).outputStream().use { input.copyTo(it) } }
          true
        }
      }
    } catch (exception: Exception) {
      // Any failure makes the whole copy false; files copied before it stay in place.
      false
    }
  }

  fun loadPdf(webView: WebView, pdf: InputStream?, page: Int) {
    // Nothing is sent without a stream; NO_WRAP keeps the base64 on one line inside the script's
    // quotes.
    val data = pdf?.use { Base64.encodeToString(it.readBytes(), Base64.NO_WRAP) } ?: return
    // The page number is passed as is; the page's showPdf receives it with the data.
    webView.evaluateJavascript("showPdf('$data', $page);", null)
  }
}
