/*
 * Lists the preset sort orders, each tied to a string resource. toString resolves that resource
 * through the application instance, so display text follows the current locale.
 */
package jp.co.draratro.imagingedgemobile.transfer.common

import jp.co.draratro.imagingedgemobile.transfer.R

enum class EnumPresetSort(
    val resId: Int
) {
    NAME_ASCENDING (
        R.string.str_preset_sort_name_ascending
    ),
    NAME_DESCENDING (
        R.string.str_preset_sort_name_descending
    ),
    UPDATE_ASCENDING (
        R.string.str_preset_sort_update_ascending
    ),
    UPDATE_DESCENDING (
        R.string.str_preset_sort_update_descending
    );

    override fun toString(): String {
        return ServalApplication.getInstance().getString(resId)
    }
}
