package eu.selnemex.sdk.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** One card of a [DeckView]; the deck links itself to the card while the card is in it. */
open class CardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var deckView: DeckView? = null

    open fun setSelectedCard(selected: Boolean) {
        // An override that does not call super leaves isSelected unchanged.
        isSelected = selected
    }
}
