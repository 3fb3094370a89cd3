/*
 * Declares a plain enum of seven lowercase constants, with no fields or methods.
 */
package com.lorvitor.app.bo

enum class BelongsTo {
    myAction, myDaily, categoryGrid, menu, accommodation, menuList, other
}
