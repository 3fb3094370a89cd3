/*
 * Shows a PDF page in a WebView. The asset folder "pdf" is copied into filesDir, its index.html is
 * loaded, and once that page finishes, PdfUtils.loadPdf renders the asset matching onClickAction
 * at the current page. The page field is shared by the first display and the options menu. Back
 * and next each reload index.html, and when it finishes they move page within
 * 1..onClickAction.getPageNumber() before rendering. isLoading ignores further menu taps until
 * that reload finishes.
 */
package com.lorvitor.app.fragment

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.talvovel.droid4me.ext.app.ActivityAnnotations
import com.lorvitor.app.R
import com.lorvitor.app.widget.pdf.PdfUtils

import java.io.File

@ActivityAnnotations.FragmentAnnotation(layoutIdentifier = R.layout.pdf_fragment)
class PdfFragment : UNSAPNCFragment() {

    /**
     * One-based page index, kept at 1 or above by the back action.
     */
    private var page: Int = 1
    /**
     * Set when a menu action starts and cleared by that action's onPageFinished.
     */
    private var isLoading: Boolean = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this, onCreateOptionsMenu is not called and the back/next actions never appear.
        setHasOptionsMenu(true)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onFulfillDisplayObjects() {
        super.onFulfillDisplayObjects()

        val pdfIndex = File(File(activity?.filesDir, "pdf"), "index.html")
        // The copy runs before loadUrl so that index.html exists under filesDir/pdf when the
        // WebView opens it.
        PdfUtils.copyAssetFolder(activity?.assets, "pdf", File(activity?.filesDir, "pdf").path)
        requireView().findViewById<WebView>(R.id.pdfView).setPadding(0, 0, 0, 0)
        requireView().findViewById<WebView>(R.id.pdfView).setInitialScale(1)
        requireView().findViewById<WebView>(R.id.pdfView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.pdfView).settings.builtInZoomControls = true
        requireView().findViewById<WebView>(R.id.pdfView).settings.loadWithOverviewMode = true
        requireView().findViewById<WebView>(R.id.pdfView).settings.useWideViewPort = true
        requireView().findViewById<WebView>(R.id.pdfView).scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        requireView().findViewById<WebView>(R.id.pdfView).webChromeClient = WebChromeClient()
        requireView().findViewById<WebView>(R.id.pdfView).webViewClient = object : WebViewClient() {
            // Rendering happens only after onPageStarted has fired for this client. The flag is
            // then reset so that a later finish without a new start does not render again.
            private var isPageStarted: Boolean = false
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                isPageStarted = true
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                if (isPageStarted) {
                    // Example: a name of "pdf_guide" gives "pdf/pdf_guide.pdf". The first "pdf_"
                    // is then removed, so the asset opened is "pdf/guide.pdf".
                    PdfUtils.loadPdf(requireView().findViewById(R.id.pdfView), context?.assets?.open(("pdf/" + onClickAction.name + ".pdf").replaceFirst("pdf_", "")), page)
                    isPageStarted = false
                }
            }
        }

        requireView().findViewById<WebView>(R.id.pdfView).loadUrl("file:///" + pdfIndex.absolutePath)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.pdf, menu)

        super.onCreateOptionsMenu(menu, menuInflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!isLoading) {
            isLoading = true
            // This replaces the first-display client for good, so every later render goes through
            // this handler, and the page change waits until the reload has finished.
            requireView().findViewById<WebView>(R.id.pdfView).webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, url: String) {
                    isLoading = false
                    when {
                        item.itemId == R.id.back -> {
                            if (page > 1) {
                                page -= 1
                            }
                        }
                        item.itemId == R.id.next -> {
                            // Example: on page 3 of 3, next leaves page at 3 but still reloads and
                            // renders it again.
                            if (page < onClickAction.getPageNumber()) {
                                page += 1
                            }
                        }
                    }

                    PdfUtils.loadPdf(requireView().findViewById(R.id.pdfView), context?.assets?.open(("pdf/" + onClickAction.name + ".pdf").replaceFirst("pdf_", "")), page)
                }
            }

            val pdfIndex = File(File(context?.filesDir, "pdf"), "index.html")
            requireView().findViewById<WebView>(R.id.pdfView).loadUrl("file:///" + pdfIndex.absolutePath)
        }

        // The super result is returned in every case, including taps that are ignored while a
        // reload is running.
        return super.onOptionsItemSelected(item)
    }
}
