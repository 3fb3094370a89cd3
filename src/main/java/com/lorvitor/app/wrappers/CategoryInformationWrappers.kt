/*
 * Renders category information rows: a web row that shows a category item's HTML content, and a
 * button row that opens a URL. The web row puts the item's content into an HTML template read from
 * assets and loads it into a WebView. It then listens for messages the page posts under the name
 * "Android". Each such message carries an image URL that opens the image display screen, with the
 * container's toolbar set passed along.
 */
package com.lorvitor.app.wrappers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.util.Linkify
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.talvovel.customtab.helper.android.ChromeCustomTabHelper
import com.talvovel.recyclerview.attributes.SmartRecyclerAttributes
import com.lorvitor.app.BasisCategoryActivity
import com.lorvitor.app.ImageDisplayActivity
import com.lorvitor.app.R
import com.lorvitor.app.bo.CategoryInformation
import com.lorvitor.app.bo.HomeCategory
import com.lorvitor.app.diffutil.UNSAPNCDiffUtilSmartRecyclerViewWrapper

import org.jetbrains.anko.intentFor

abstract class CategoryInformationWrappers
{

  // Pairs the category item with an optional toolbar set, which is forwarded to the image display
  // screen.
  class CategoryInformationItemContainer(val categoryInformation: HomeCategory.HomeCategoryItem, val toolbarSet: BasisCategoryActivity.ToolbarSet?)

  class CategoryInformationWrapper(businessObject: CategoryInformationItemContainer)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<CategoryInformationItemContainer>(businessObject,
      WrapperType.JokerDayItem.ordinal,
      R.layout.catgory_information_web_item)
  {

    class CategoryWInformationAttributes(view: View)
      : SmartRecyclerAttributes<CategoryInformationItemContainer>(view)
    {

      override fun update(businessObject: CategoryInformationItemContainer, refresh: Boolean)
      {
        val informationWebView = itemView.findViewById<WebView>(R.id.informationWebView)
        // JavaScript must stay enabled for the page's script to reach the injected "Android"
        // message object.
        informationWebView.settings.javaScriptEnabled = true
        informationWebView.webChromeClient = WebChromeClient()
        val rawHtml = businessObject.categoryInformation.content
        // When content is null, nothing is loaded into the WebView.
        rawHtml?.let { content ->
          Linkify.addLinks(SpannableString(content), Linkify.WEB_URLS or Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES or Linkify.MAP_ADDRESSES)
          // The template is read from assets on every bind. use closes the reader even if reading
          // fails.
          val htmlTemplate = informationWebView.context.assets.open("html/category_item.html").bufferedReader().use { it.readText() }
          // Every occurrence of the ##CONTENT## placeholder is replaced with the raw item content.
          val htmlToDisplay = htmlTemplate.replace("##CONTENT##", content)
          // The base URL points at the css assets folder, so relative links in the template
          // resolve there.
          informationWebView.loadDataWithBaseURL("file:///android_asset/css/", htmlToDisplay, "text/html", "utf-8", null)
          // The message listener API depends on the installed WebView, so it is only registered
          // where the feature is reported.
          if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER))
          {
            // A rebound row already holds the listener, and adding the same name again throws.
            WebViewCompat.removeWebMessageListener(informationWebView, "Android")
            // Registers the "Android" object for pages of any origin ("*"). Only messages from the
            // main frame with non-null data open an image.
            WebViewCompat.addWebMessageListener(
              informationWebView,
              "Android", setOf("*"))
            { _, message, _, isMainFrame, _ ->
              // A message from the page carries the URL of an image to display
              message.data?.takeIf { isMainFrame }?.let { imageUrl ->
                itemView.handler.postDelayed({ informationWebView.context.startActivity(informationWebView.context.intentFor<ImageDisplayActivity>("imageToDisplayUrlExtra" to imageUrl, "toolbarSetExtra" to businessObject.toolbarSet)) }, 500)
              }
            }
          }
        }
      }

    }

    /**
     * Delegates to the overload that takes the business object.
     */
    override fun getId(): Long
    {
      return this.getId(businessObject)
    }

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: CategoryInformationItemContainer?): Any
    {
      return CategoryWInformationAttributes(view)
    }

    override fun getDiffUtilHashCode(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

  }

  /**
   * The wrapper that is used for the button item.
   */
  class ButtonWrapper(businessObject: CategoryInformation)
    : UNSAPNCDiffUtilSmartRecyclerViewWrapper<CategoryInformation>(
    businessObject,
    WrapperType.Button.ordinal,
    R.layout.button_item)
  {

    class ButtonAttributes(view: View)
      : SmartRecyclerAttributes<CategoryInformation>(view)
    {

      /**
       * The click opens the item's content as a URL in a custom tab.
       */
      override fun update(businessObject: CategoryInformation, refresh: Boolean)
      {
        itemView.findViewById<Button>(R.id.findDiseaseCenter).setOnClickListener {
          val customTabsIntent = ChromeCustomTabHelper.getInstance()
          // The context is cast to Activity for the custom tab, so the row must live in an
          // activity. When a custom tab cannot be used, the fallback lambda sends an ACTION_VIEW
          // intent for the URL.
          customTabsIntent.openUrl(
            context as Activity,
            ChromeCustomTabHelper.FallbackType.Custom,
            ChromeCustomTabHelper.CustomTabBuilder(
              ArrayList(),
              null,
              null,
              businessObject.content,
              ContextCompat.getColor(context, R.color.pale_grey),
              false),
            { url -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
          )
        }
      }

    }

    /**
     * The button row needs no distinct id, so it returns 0.
     */
    override fun getId(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }

    override fun extractNewViewAttributes(context: Context, view: View, businessObjectClass: CategoryInformation): Any
    {
      return ButtonAttributes(view)
    }

    override fun getDiffUtilHashCode(): Long
    {
      // We don't need and id for that type of wrapper
      return 0
    }
  }

}
