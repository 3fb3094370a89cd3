/*
 * Shows one cookie vendor as a row with its favicon, a title, a short or long description and a
 * consent switch, all styled from the shared Selnemex settings. Setting vendor fills the row: the
 * icon is loaded with Coil from a favicon URL built from the vendor's domain, and each text is
 * parsed as HTML and hidden when empty. Only one description shows at a time, and tapping it
 * cross-fades to the other. The switch holds the consent state, and setClickable passes
 * clickability on to the switch and both description labels.
 */
package eu.selnemex.sdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.content.Context
import android.net.Uri
import android.text.Html
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat

import coil.Coil
import coil.request.ImageRequest

import eu.selnemex.sdk.Selnemex
import eu.selnemex.sdk.extension.Colors
import eu.selnemex.sdk.extension.Font
import eu.selnemex.sdk.extension.dp
import eu.selnemex.sdk.extension.sp
import eu.selnemex.sdk.model.Cookie

class CookieVendorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The getter reads the switch, so the value follows user taps, and the setter updates the
     * switch.
     */
    var userConsent: Boolean = false
        get() = switchView.isChecked
        set(value) {
            field = value
            switchView.isChecked = value
        }

    var vendor: Cookie.Step.Vendor? = null
        set(value) {
            field = value

            // With no vendor or no domain, the elvis branch clears the icon, so a reused row never
            // keeps an earlier vendor's favicon.
            value?.domain?.let { domain ->
                val uri = Uri.Builder()
                    .scheme("https").authority("www.google.com")
                    .appendEncodedPath("s2/favicons")
                    .appendQueryParameter("domain", domain)
                    .build()

                val request = ImageRequest.Builder(context)
                    .data(uri)
                    .target(imageView)
                    .build()

                // Coil loads the image asynchronously and writes it into imageView when it is
                // ready.
                val disposable = Coil.imageLoader(context).enqueue(request)

                // If no request handle comes back, the icon is cleared instead of keeping old
                // content.
                if (disposable == null) {
                    imageView.setImageDrawable(null)
                }
            } ?: imageView.setImageDrawable(null)

            // A null vendor or null field becomes an empty string, which yields empty text and so
            // hides the label.
            titleLabel.text = Html.fromHtml(value?.title ?: "")
            titleLabel.visibility = if (titleLabel.text.isEmpty()) View.GONE else View.VISIBLE

            shortDescriptionLabel.text = Html.fromHtml(value?.shortDescription ?: "")
            shortDescriptionLabel.visibility = if (shortDescriptionLabel.text.isEmpty()) View.GONE else View.VISIBLE

            longDescriptionLabel.text = Html.fromHtml(value?.longDescription ?: "")
            // The long description starts visible only when the short one is hidden, which means
            // the short one was empty. For example, short "Ads" with any long text shows only
            // "Ads", while an empty short text with long "Tracks visits" shows the long text.
            longDescriptionLabel.visibility = if (longDescriptionLabel.text.isNullOrEmpty() || shortDescriptionLabel.visibility != View.GONE) View.GONE else View.VISIBLE
        }

    private val mainStackView = LinearLayout(context).apply { id = View.generateViewId() }
    private val imageView = AppCompatImageView(context).apply { id = View.generateViewId() }
    private val titleLabel = AppCompatTextView(context).apply { id = View.generateViewId() }
    private val shortDescriptionLabel = AppCompatTextView(context).apply { id = View.generateViewId() }
    private val longDescriptionLabel = AppCompatTextView(context).apply { id = View.generateViewId() }
    private val switchView = SwitchCompat(context).apply { id = View.generateViewId() }
    /**
     * Gap between the icon, the text column and the switch. The 3 dp value below separates the
     * stacked labels.
     */
    private val mainStackViewSpacing = 8.dp
    private val contentStackViewSpacing = 3.dp
    val selnemex: Selnemex
        get() = Selnemex.instance(context)

    init {
        mainStackView.orientation = LinearLayout.HORIZONTAL
        mainStackView.gravity = Gravity.CENTER_VERTICAL
        addView(mainStackView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT))

        // imageView
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        mainStackView.addView(
            imageView,
            LinearLayout.LayoutParams(
                24.dp,
                24.dp
            )
        )

        // contentStackView
        val contentStackView = LinearLayout(context).apply { id = View.generateViewId() }
        // LayoutTransition animates the labels as they appear and disappear inside the text
        // column.
        contentStackView.layoutTransition = LayoutTransition()
        contentStackView.orientation = LinearLayout.VERTICAL
        contentStackView.gravity = Gravity.CENTER_VERTICAL
        mainStackView.addView(
            contentStackView,
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f).apply {
                leftMargin = mainStackViewSpacing
            }
        )

        // titleLabel
        titleLabel.typeface = selnemex.titleFontProvider.invoke(context, Font.Weight.medium)
        titleLabel.textSize = 10.sp.toFloat()
        titleLabel.setTextColor(selnemex.titleColor)
        contentStackView.addView(
            titleLabel,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        // shortDescriptionLabel
        shortDescriptionLabel.typeface = selnemex.titleFontProvider.invoke(context, Font.Weight.normal)
        shortDescriptionLabel.textSize = 9.sp.toFloat()
        shortDescriptionLabel.setTextColor(selnemex.textColor)
        // Both description labels share one handler, which decides from the tapped view which
        // label to show next.
        shortDescriptionLabel.setOnClickListener(this::toggleDescription)
        contentStackView.addView(
            shortDescriptionLabel,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = contentStackViewSpacing
            }
        )

        // longDescriptionLabel
        longDescriptionLabel.typeface = selnemex.titleFontProvider.invoke(context, Font.Weight.normal)
        longDescriptionLabel.textSize = 9.sp.toFloat()
        longDescriptionLabel.setTextColor(selnemex.textColor)
        longDescriptionLabel.setOnClickListener(this::toggleDescription)
        contentStackView.addView(
            longDescriptionLabel,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = contentStackViewSpacing
            }
        )

        // switchView
        switchView.thumbTintList = Colors.states(selnemex.toggleOffColor, checked = selnemex.mainColor)
        switchView.trackTintList = Colors.states(
            Colors.withAlpha(0.25f, selnemex.toggleOffColor),
            checked = Colors.withAlpha(0.25f, selnemex.mainColor)
        )
        mainStackView.addView(
            switchView,
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                leftMargin = mainStackViewSpacing
            }
        )
    }

    /**
     * Clicks are turned on or off on the switch and both labels too, so a disabled row also blocks
     * toggling consent and swapping descriptions.
     */
    override fun setClickable(clickable: Boolean) {
        super.setClickable(clickable)
        shortDescriptionLabel.isClickable = clickable
        longDescriptionLabel.isClickable = clickable
        switchView.isClickable = clickable
    }

    fun setUserConsent(userConsent: Boolean, animated: Boolean) {
        switchView.isChecked = userConsent
    }

    /**
     * Maps the tapped label to the other label and swaps them only when that other label has text.
     * Any other sender, or an empty target, does nothing.
     */
    private fun toggleDescription(sender: View) {
        val view = when (sender) {
            shortDescriptionLabel -> longDescriptionLabel
            longDescriptionLabel -> shortDescriptionLabel
            else -> null
        }

        if (view != null && view.text?.isNotEmpty() == true) {
            // The tapped label fades to alpha 0 over 300 ms and is set to GONE only when the fade
            // ends.
            sender.animate().setDuration(300).alpha(0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    sender.visibility = View.GONE
                }
            })
            // The other label animates to alpha 1 and is set to VISIBLE when its animation ends.
            view.animate().setDuration(300).alpha(1f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    view.visibility = View.VISIBLE
                }
            })
        }
    }
}
