/*
 * Abstract base for the app's list-row wrappers. It forwards the business object, view type,
 * layout resource and span size to the library's span-aware DiffUtil wrapper, using a span size of
 * 3 unless a subclass passes another. The nested enum names the row kinds, from home, menu and
 * publication rows to form and accommodation rows.
 */
package com.lorvitor.app.diffutil

import androidx.annotation.LayoutRes

import com.talvovel.recyclerview.wrapper.DiffUtilSpanRecyclerViewWrapper

abstract class UNSAPNCDiffUtilSmartRecyclerViewWrapper<T>(
    businessObject: T,
    type: Int,
    @LayoutRes layoutRes: Int,
    spanSize: Int = 3
) : DiffUtilSpanRecyclerViewWrapper<T>(businessObject, type, layoutRes, spanSize) {

    /**
     * Entries carry no values of their own, so any number taken from them comes from declaration
     * order; inserting an entry shifts the ordinal of every later one.
     */
    enum class WrapperType {
        Subscription,
        HomeCategoryTitle,
        HomeCategory,
        HomeCategoryItem,
        Publications,
        PublicationsMiddle,
        EmptySearch,
        Adhesion,
        favoris,

        MenuItem,
        MenuItemSeparator,
        MenuLoggin,
        MenuLogged,
        MenuItemVersion,

        PublicationContent,
        PublicationTag,
        ReadAlso,
        ReadAlsoItem,
        PublicationPdf,

        UserInformation,
        UserInformationFirst,
        UserInformationSeparator,
        UserInformationUpdate,

        JokerDayItem,

        LawHelpText,
        LawHelpMail,

        DailyList,

        Input,

        Image,

        TechnicalSheet,

        OperationalDirectoryCategory,
        OperationalDirectorySubCategory,
        OperationalDirectoryName,
        OperationalDirectorySearchResult,
        OperationalDirectorySearchNoResult,

        Form,
        FormPicker,
        FormSwitch,
        FormInvisibleRow,
        FormCalculateButton,
        FormDefaultResult,
        FormDefaultBoldResult,
        FormHighLighResult,
        FormEditPlanifiedResult,
        FormRestartButton,
        FormExplanation,

        ShortcutItem,
        TrueFalseItem,
        DisabledTrueFalseItem,

        Button,
        AccomodationSearchResult,
        AccommodationHeader,
        AccomodationSeparator,
        AccomodationInformationContent,
        AccommodationRatingService,
        AccomodationService,
    }
}
