/*
 * Base for screens whose toolbar the caller may restyle: onRetrieveDisplayObjects installs the
 * toolbar as action bar, then applies any ToolbarSet that the launching intent carries under
 * TOOLBAR_SET_EXTRA.
 */
package com.lorvitor.app

import android.graphics.PorterDuff
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import java.io.Serializable

abstract class BasisCategoryActivity : UNSAPNCActivity() {
    companion object {
        const val TOOLBAR_SET_EXTRA = "toolbarSetExtra"
    }

    override fun onRetrieveDisplayObjects() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)

            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }

        // A missing extra leaves toolbarSet null and the toolbar unstyled; an extra of another
        // type makes this cast throw.
        this.toolbarSet = intent?.getSerializableExtra(TOOLBAR_SET_EXTRA) as ToolbarSet?
        this.toolbarSet?.run {
            this@BasisCategoryActivity.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).text = this.title
            this@BasisCategoryActivity.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setTextColor(ContextCompat.getColor(this@BasisCategoryActivity, this.titleColor))
            // Runs after the up display was enabled above; the ?. skips tinting when the toolbar
            // has no navigation icon.
            this@BasisCategoryActivity.findViewById<Toolbar>(R.id.toolbar).navigationIcon?.setColorFilter(ContextCompat.getColor(this@BasisCategoryActivity, this.titleColor), PorterDuff.Mode.SRC_ATOP)
            this@BasisCategoryActivity.findViewById<Toolbar>(R.id.toolbar).background = ContextCompat.getDrawable(this@BasisCategoryActivity, this.backgroundColor)
        }
    }

    private var toolbarSet: ToolbarSet? = null

    /**
     * Both colors are resource ids resolved against this activity; being Serializable lets the set
     * travel as an intent extra.
     */
    class ToolbarSet(
        val title : String,
        val titleColor : Int = R.color.dusk,
        val backgroundColor: Int = R.color.pale_grey
    ) : Serializable
}
