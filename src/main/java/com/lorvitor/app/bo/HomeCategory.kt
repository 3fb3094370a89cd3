/*
 * Models a tree of home screen categories read from JSON by Jackson, ignoring unknown keys. A
 * HomeCategory holds a title, an action and HomeCategoryItem children, which can nest further
 * items. Each item works out its click action on first use from its slug, falling back on its
 * content type. A root action set on an item is pushed down its whole subtree, and visibility lets
 * callers hide items from logged-out users.
 */
package com.lorvitor.app.bo

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import java.io.Serializable

/**
 * The top-level "slug" is bound straight to the OnClickAction enum here, while items keep it as a
 * string and resolve it later in action.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HomeCategory(
        @param:JsonProperty("id")
        val identifier: Int?,
        @param:JsonProperty("slug")
        var action: OnClickAction? = null,
        @param:JsonProperty("title")
        val title: String?,
        @param:JsonProperty("children")
        val list: List<HomeCategoryItem> = emptyList()
) : Serializable {

    @JsonIgnoreProperties(ignoreUnknown = true)
    data class HomeCategoryItem(
            @param:JsonProperty("id")
            val identifier: Int?,
            @param:JsonProperty("slug")
            val slug: String,
            @param:JsonProperty("title")
            val title: String,
            /**type's a fail-safe in case an action is not defined*/
            @param:JsonProperty("type")
            var type: CategoryInformation.InformationContentType?,
            @param:JsonProperty("keywords")
            val keyword: String?,
            @param:JsonProperty("content")
            val content: String?,
            @param:JsonProperty("is_new")
            val newIcon: Boolean?,
            @param:JsonProperty("bubble_info")
            val hasInformation: Boolean = false,
            @param:JsonProperty("children")
            val list: List<HomeCategory.HomeCategoryItem> = emptyList(),
            @param:JsonProperty("icon")
            val iconUrl: String?,
            @param:JsonProperty("headerIcon")
            var headerIcon: String?,
            /**and some datas that can be used <br></br> like a list of information about an action*/
            @param:JsonProperty("data")
            var data: HomeCategoryItemDataWrapper = HomeCategoryItemDataWrapper(),
            @param:JsonDeserialize(using = VisibilityDeserializer::class)
            @param:JsonProperty("visibility")
            val visibility: Visibility = Visibility.visitor
    ) : Serializable {
        /**
         * A missing "visibility" key gives visitor, so an item is shown to everyone unless it is
         * marked authentified.
         */
        enum class Visibility {
            visitor,
            authentified
        }

        /**Setting the root action also sets it on every item below this one*/
        var rootAction: OnClickAction? = null
            set(value) {
                // Assigning through the property runs each child's own setter, so the value
                // reaches every descendant and not only direct children.
                list.forEach {
                    it.rootAction = value
                }

                field = value
            }

        /**
         * Computed once and cached, so later changes to the mutable type do not alter it. Being
         * outside the constructor, it also takes no part in equals. The slug must equal a constant
         * name exactly; for example, a slug with no matching name and type image gives
         * generic_image.
         */
        val action: OnClickAction by lazy {
            OnClickAction.values().firstOrNull { it.name == slug }
                    ?: when (type) {
                        CategoryInformation.InformationContentType.text -> {
                            OnClickAction.generic_text
                        }
                        CategoryInformation.InformationContentType.image -> {
                            OnClickAction.generic_image
                        }
                        CategoryInformation.InformationContentType.action -> {
                            OnClickAction.generic_action
                        }
                        else -> {
                            OnClickAction.unknow
                        }
                    }

        }

        /**
         * When the JSON has no "children" key, the list defaults to empty and the item is a leaf.
         */
        val isLeaf: Boolean
            get() {
                return list.isEmpty()
            }


        /**show Visitor items or only logged items*/
        fun shouldDisplayForUser(isConnected: Boolean): Boolean {
            // The visitor branch is empty and falls through to return true. For example,
            // authentified with isConnected false returns false.
            when (visibility) {
                Visibility.visitor -> {
                }
                Visibility.authentified -> {
                    return isConnected
                }
            }
            return true
        }

        companion object {
            /**
             * Fixed version id used by Java serialization of items.
             */
            private const val serialVersionUID = 1L
        }

    }

    /**
     * Each field reads its own key under "data". When "data" is absent, the item gets a wrapper
     * whose fields are all null rather than a null wrapper.
     */
    data class HomeCategoryItemDataWrapper(
            @param:JsonProperty("prorata_day_off")
            val prorataDayOffData: ProrataDayOffData? = null,

            @param:JsonProperty("edit_planified_activity")
            val editActivityData: List<EditActivityData>? = null,

            @param:JsonProperty("edit_planified_activity_white_day")
            val editActivityWhiteData: List<EditActivityData>? = null,

            @param:JsonProperty("information_edit_planified_activity")
            val informationEditActivityData : String? = null,

            @param:JsonProperty("information_edit_planified_activity_white_day")
            val informationEditActivityWhiteData : String? = null
    ) : Serializable
}
