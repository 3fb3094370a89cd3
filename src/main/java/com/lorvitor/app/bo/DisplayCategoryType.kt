/*
 * Six fixed kinds of category display, one of them None.
 */
package com.lorvitor.app.bo

enum class DisplayCategoryType {
    Help,
    FromAction,
    JokerDays,
    TechnicalSheet,
    Documents,
    None
}
