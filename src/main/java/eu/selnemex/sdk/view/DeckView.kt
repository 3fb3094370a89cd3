/*
 * Stacks CardView children on top of one another in a ConstraintLayout as a deck, with one
 * selected card in front. Setting cards rebuilds the children, links each card back to this deck
 * and selects the first card. Changing selectedCard animates the old card to a constrained height
 * and the new one to its content height. updateCards, run after each selection and each layout
 * pass, then scales, shifts and fades every card by its distance from the selected one.
 */
package eu.selnemex.sdk.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.LayoutTransition
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager

import eu.selnemex.sdk.extension.dp

open class DeckView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {
        private const val scalingFactor = 0.1f
        /**
         * Margins in left, top, right, bottom order, shared by every card.
         */
        private val insets = intArrayOf(40.dp, 20.dp, 40.dp, 20.dp)
        private val spacingBetweenCards = 10.dp
    }

    var dismissHandler: (() -> Unit)? = null

    var cards: List<CardView> = emptyList()
        set(value) {
            // Old cards are detached and their back-links cleared before the new list is stored.
            removeAllViews()

            field.forEach {
                it.deckView = null
            }

            field = value

            value.forEachIndexed { i, cardView ->
                val layoutParams = LayoutParams(0, 0)
                layoutParams.leftToLeft = LayoutParams.PARENT_ID
                layoutParams.rightToRight = LayoutParams.PARENT_ID
                layoutParams.topToTop = LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = LayoutParams.PARENT_ID
                // Each card's bottom margin grows by 10 dp for every card after it. With 3 cards,
                // card 0 gets 20+20=40 dp and card 2 gets 20 dp, so later cards show below earlier
                // ones.
                layoutParams.setMargins(
                    insets[0],
                    insets[1],
                    insets[2],
                    insets[3] + (value.size - 1 - i) * spacingBetweenCards
                )

                // Inserting each card at index 0 puts the first card last in child order, so it
                // draws on top.
                addView(cardView, 0, layoutParams)
                cardView.deckView = this
            }

            selectedCard = value.firstOrNull()
        }

    /**
     * Selected cards must be ViewGroups with ConstraintLayout params, because of the cast below.
     */
    var selectedCard: View? = null
        set(value) {
            val transition = AutoTransition()
            transition.duration = 300

            // The delayed transition animates the height changes made below over 300 ms.
            TransitionManager.beginDelayedTransition(this, transition)

            field?.let {
                selectedCardConstraint(it as ViewGroup, false)
            }

            value?.let {
                selectedCardConstraint(it as ViewGroup, true)
            }

            field = value

            updateCards()
        }

    init {
        layoutTransition = LayoutTransition()
    }

    private fun selectedCardConstraint(view: ViewGroup, selected: Boolean) {
        val layoutParams = view.layoutParams as LayoutParams?
        layoutParams?.height = if (selected) LayoutParams.WRAP_CONTENT else 0
        view.layoutParams = layoutParams
    }

    fun showPreviousCard() {
        val index = cards.indexOf(selectedCard)

        // Stays put on the first card.
        if (index == 0) {
            return
        }

        selectedCard = cards[index - 1]
    }

    fun showNextCard() {
        val index = cards.indexOf(selectedCard)

        // Stays put on the last card. With an empty list, index -1 equals size-1, so this also
        // returns.
        if (index == (cards.size - 1)) {
            return
        }

        selectedCard = cards[index + 1]
    }

    private fun updateCards() {
        val index = cards.indexOf(selectedCard)

        // With no selected card, every card is reset to its untransformed, fully visible state.
        if (index == -1) {
            cards.forEach {
                it.setSelectedCard(false)
                it.translationY = 0f
                it.translationZ = 0f
                it.scaleX = 1f
                it.scaleY = 1f
                it.alpha = 1f
            }
        } else {
            cards.forEachIndexed { i, cardView ->
                cardView.setSelectedCard(i == index)

                // Cards before the selected one grow and cards after it shrink. With index 1, card
                // 0 gets 1.1, card 1 gets 1.0 and card 2 gets 0.9, shifted down by (1-0.9)/2 ×
                // height = 5% of its height, with elevation 0.9 × 8 dp.
                val scale = 1 + ((index - i) * scalingFactor)

                // A card that comes back is shown before it fades in.
                if (i >= index) cardView.visibility = View.VISIBLE
                cardView.animate()
                    .setDuration(300)
                    .translationY((1f - scale) / 2 * cardView.measuredHeight)
                    .translationZ(scale * 8.dp)
                    .scaleX(scale)
                    .scaleY(scale)
                    .alpha(if (i >= index) 1f else 0f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // Cards before the selected one end INVISIBLE after fading out, so
                            // they stay in the layout but are not drawn.
                            cardView.visibility = if (i >= index) View.VISIBLE else View.INVISIBLE
                        }
                    })
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Runs again after layout so translations use the measured card heights.
        updateCards()
    }

    fun dismiss() {
        // Does nothing when no handler is set.
        dismissHandler?.invoke()
    }
}
