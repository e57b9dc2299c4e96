/*
 * Describes each kind of row in the IPTC editing list and builds the ordered list of rows for one
 * edit screen. Each row kind is a data class that passes its own layout resource id to the sealed
 * base, so a row carries both its data and the layout it is drawn with. createIptcItemList walks
 * the metadata categories in a fixed order. It asks the IptcFieldCustomInfo which categories and
 * tags are visible, then appends headers, field rows and dividers for them. Repeating groups read
 * their entry counts from IptcData and become one index-only row per entry, followed by an add
 * button, so those rows point back into the preset rather than holding values.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.adapter

import android.content.Context
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo

/**
 * This is base class for iptc list item
 */
sealed class IptcItem(val layoutId: Int) {

    /**
     * Title Item
     */
    data class TitleItem(val title: String, val length: Int = 100) : IptcItem(LAYOUT_ID) {
        /**
         * The LAYOUT_ID here is the value passed to the base constructor, so every TitleItem
         * reports the same layoutId. createIptcItemList builds its only TitleItem without a length
         * argument, so length keeps its default of 100 there.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_title_item
        }
    }

    /**
     * Divider Item
     */
    data class DividerItem(val isVisible: Boolean = true) : IptcItem(LAYOUT_ID) {
        /**
         * Two DividerItem instances with the same isVisible compare equal because this is a data
         * class. Every DividerItem built in createIptcItemList uses the default true, so all
         * dividers in that list are equal to one another, and a lookup by value finds the first
         * one.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_item_divider
        }
    }

    /**
     * Section Header Item
     */
    data class SectionHeader(val isCategory: Boolean, val title: String) : IptcItem(LAYOUT_ID) {
        /**
         * isCategory is true for the top-level category headers and false for the sub headers that
         * open a repeating group in createIptcItemList. Both kinds share this one layout, so the
         * flag is the only field that tells them apart.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_item_section_header
        }
    }

    /**
     * Button Item
     */
    data class ButtonItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * createIptcItemList builds a ButtonItem only for DESCRIPTION_CAPTION. As in the other tag
         * rows, tagName holds the localized label text read from resources, not the tag's
         * identifier, so matching rows by tag must use iptcTag.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_button_item
        }
    }

    /**
     * Label Item
     */
    data class LabelItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * Within createIptcItemList only IptcTag.DATE is shown through this label layout. Every
         * other single-value tag gets an EditItem or a spinner row instead.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_label_item
        }
    }

    /**
     * Edit Item
     */
    data class EditItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * EditItem is the single-line row used for most plain text tags in createIptcItemList.
         * These are the tags that get neither a multi-line row, a spinner, a button nor a label.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_item
        }
    }

    /**
     * Multi Line Item
     */
    data class MultiLineItem(
        val iptcTag: IptcTag,
        val tagName: String,
        val needWatcher: Boolean
    ) : IptcItem(LAYOUT_ID) {
        /**
         * needWatcher is chosen per tag by createIptcItemList and is not read anywhere in this
         * class. For example, PERSONS_SHOWN and LOCATION_ID get true, while ALT_TEXT and
         * CONTACT_EMAILS get false.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_multi_line_item
        }
    }

    /**
     * Spinner Item
     */
    data class SpinnerItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * Used for ISO_COUNTRY_CODE and COUNTRY_CODE, the two tags in createIptcItemList that
         * share the generic spinner layout. The other spinner tags each have a dedicated row class
         * below.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_item
        }
    }

    /**
     * Spinner Urgency Item
     */
    data class SpinnerUrgencyItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * Only URGENCY is built as this row, so its layoutId alone separates it from the generic
         * SpinnerItem and the other dedicated spinners.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_urgency_item
        }
    }

    /**
     * Spinner Model Age Disclosure Item
     */
    data class SpinnerModelAgeDisclosureItem(val iptcTag: IptcTag, val tagName: String) : IptcItem(LAYOUT_ID) {
        /**
         * Only MODEL_AGE_DISCLOSURE is built as this row, in the models, properties and artwork
         * category.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_model_age_disclosure_item
        }
    }

    /**
     * Spinner Model Release Status Item
     */
    data class SpinnerModelReleaseStatusItem(val iptcTag: IptcTag, val tagName: String) :
        IptcItem(LAYOUT_ID) {
        /**
         * Only MODEL_RELEASE_STATUS is built as this row. It shares that category with the
         * property release spinner but uses its own layout resource.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_model_release_status_item
        }
    }

    /**
     * Spinner Property Release Status Item
     */
    data class SpinnerPropertyReleaseStatusItem(val iptcTag: IptcTag, val tagName: String) :
        IptcItem(LAYOUT_ID) {
        /**
         * Only PROPERTY_RELEASE_STATUS is built as this row, right after the MODEL_RELEASE_IDS
         * multi-line row when both are visible.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_property_release_status_item
        }
    }

    /**
     * Spinner Digital Source Type Item
     */
    data class SpinnerDigitalSourceTypeItem(val iptcTag: IptcTag, val tagName: String) :
        IptcItem(LAYOUT_ID) {
        /**
         * Only DIGITAL_SOURCE_TYPE is built as this row, and it is the last field checked in the
         * media category.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_spinner_digital_source_type_item
        }
    }

    /**
     * Location Shown Item
     */
    data class LocationShown(val index: Int) : IptcItem(LAYOUT_ID) {
        /**
         * index is a position in the preset's locations-taken LocationShown list. It matches that
         * list only as it was when createIptcItemList read its size, so adding or removing entries
         * shifts which entry each existing row points at.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_location_shown
        }
    }

    /**
     * Copyright Owner Item
     */
    data class CopyrightOwners(val index: Int) : IptcItem(LAYOUT_ID) {
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_copyright_owners
        }
    }

    /**
     * Image Creators Item
     */
    data class ImageCreators(val index: Int) : IptcItem(LAYOUT_ID) {
        /**
         * index addresses the preset's licensing image creators list. As with the other group
         * rows, only the position is stored and the values stay in IptcData.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_image_creators
        }
    }

    /**
     * Image Registry Entry Item
     */
    data class ImageRegistryEntries(val index: Int) : IptcItem(LAYOUT_ID) {
        /**
         * index addresses the list returned by the preset licensing getEntries, which
         * createIptcItemList shows under the image registry entries heading.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_image_registry_entries
        }
    }

    /**
     * Licensors Item
     */
    data class Licensors(val index: Int) : IptcItem(LAYOUT_ID) {
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_licensors
        }
    }

    /**
     * Artwork Or Object Item
     */
    data class ArtworkOrObject(val index: Int) : IptcItem(LAYOUT_ID) {
        /**
         * index addresses the artwork-or-object list in the preset's models, properties and
         * artwork part.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_artwork_or_object
        }
    }

    /**
     * Add Button Item
     */
    data class AddButton(val iptcTag: IptcTag) : IptcItem(LAYOUT_ID) {
        /**
         * iptcTag names the repeating group the button belongs to. createIptcItemList appends one
         * after the last entry row of each visible group, even when the group has no entries, so a
         * group can always be started from its button.
         */
        companion object {
            const val LAYOUT_ID = R.layout.iptc_edit_list_add_button
        }
    }

    /**
     * The builder sits in the sealed base's companion object, so callers get the whole row list
     * from IptcItem without needing an instance of any row.
     */
    companion object {
        /**
         * create list of IptcItem
         */
        fun createIptcItemList(
            context: Context,
            iptcData: IptcData,
            customInfo: IptcFieldCustomInfo,
            isPreset: Boolean
        ): List<IptcItem> {
            // The list is built only by appending, so a row's position follows the order of the
            // checks below. context is used only to read strings, and iptcData only for the sizes
            // of the repeating groups. The category order is fixed: image content, image rights,
            // event and location, locations taken and shown, status, contact info, licensing, then
            // models, properties and artwork, and finally media.
            DebugLogger.d("createIptcItemList")
            // The list is filled as a MutableList but returned typed as the read-only List
            // interface. Callers see it as List, though no copy is made here.
            val list = mutableListOf<IptcItem>()
            // The title row and its divider come first only when editing a preset. With isPreset
            // false, no TitleItem is created at all.
            if (isPreset) {
                list.add(TitleItem(context.getString(R.string.str_iptc_preset_edit_label_title)))
                list.add(DividerItem())
            }
            // When isAnyVisibility reports false, no category is checked. The result is exactly
            // [TitleItem, DividerItem] for a preset, or an empty list otherwise.
            if (!customInfo.isAnyVisibility()) {
                return list
            }

            // Each category has the same shape: a SectionHeader with isCategory true, then one row
            // per visible tag in the order written, then a DividerItem. The header and divider
            // depend only on the category flag, not on whether any tag inside passed isVisible.
            if (customInfo.isImageContentVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_image_content)
                    )
                )
                // The caption is the only tag built as a ButtonItem, so it sits first in this
                // category and is not an inline text field.
                if (customInfo.isVisible(IptcTag.DESCRIPTION_CAPTION)) {
                    list.add(
                        ButtonItem(
                            IptcTag.DESCRIPTION_CAPTION,
                            context.getString(R.string.str_iptc_fieldname_ic_caption)
                        )
                    )
                }
                // ALT_TEXT, EXTENDED_DESCRIPTION, HEADLINE and KEYWORDS are multi-line rows
                // created with needWatcher false.
                if (customInfo.isVisible(IptcTag.ALT_TEXT)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.ALT_TEXT,
                            context.getString(R.string.str_iptc_fieldname_ic_alt_text),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.EXTENDED_DESCRIPTION)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.EXTENDED_DESCRIPTION,
                            context.getString(R.string.str_iptc_fieldname_ic_extended_description),
                            false
                        )
                    )
                }
                // DESCRIPTION_WRITERS is placed between multi-line rows but is a single-line
                // EditItem.
                if (customInfo.isVisible(IptcTag.DESCRIPTION_WRITERS)) {
                    list.add(
                        EditItem(
                            IptcTag.DESCRIPTION_WRITERS,
                            context.getString(R.string.str_iptc_fieldname_ic_description_writers)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.HEADLINE)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.HEADLINE,
                            context.getString(R.string.str_iptc_fieldname_ic_headline),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.KEYWORDS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.KEYWORDS,
                            context.getString(R.string.str_iptc_fieldname_ic_keywords),
                            false
                        )
                    )
                }
                // From PERSONS_SHOWN through IPTC_SCENE, the four multi-line rows are created with
                // needWatcher true, unlike the multi-line rows earlier in this category.
                if (customInfo.isVisible(IptcTag.PERSONS_SHOWN)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.PERSONS_SHOWN,
                            context.getString(R.string.str_iptc_fieldname_ic_persons_shown),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.FEATURED_ORG_NAME)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.FEATURED_ORG_NAME,
                            context.getString(R.string.str_iptc_fieldname_ic_featured_org_name),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.FEATURED_ORG_CODE)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.FEATURED_ORG_CODE,
                            context.getString(R.string.str_iptc_fieldname_ic_featured_org_code),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.IPTC_SCENE)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.IPTC_SCENE,
                            context.getString(R.string.str_iptc_fieldname_ic_scene),
                            true
                        )
                    )
                }
                // Closes the image content category. Every category except media ends with a
                // divider like this one.
                list.add(DividerItem())
            }

            if (customInfo.isImageRightsVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_image_rights)
                    )
                )
                if (customInfo.isVisible(IptcTag.CREATOR_PHOTOGRAPHER)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.CREATOR_PHOTOGRAPHER,
                            context.getString(R.string.str_iptc_fieldname_ir_creator),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CREATORS_JOB_TITLE)) {
                    list.add(
                        EditItem(
                            IptcTag.CREATORS_JOB_TITLE,
                            context.getString(R.string.str_iptc_fieldname_ir_creators_job_title)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.COPYRIGHT)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.COPYRIGHT,
                            context.getString(R.string.str_iptc_fieldname_ir_copyright),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CREDIT)) {
                    list.add(
                        EditItem(
                            IptcTag.CREDIT,
                            context.getString(R.string.str_iptc_fieldname_ir_credit)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.SOURCE)) {
                    list.add(
                        EditItem(
                            IptcTag.SOURCE,
                            context.getString(R.string.str_iptc_fieldname_ir_source)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.COPYRIGHT_URL)) {
                    list.add(
                        EditItem(
                            IptcTag.COPYRIGHT_URL,
                            context.getString(R.string.str_iptc_fieldname_ir_copyright_url)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.RIGHTS_USAGE_TERMS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.RIGHTS_USAGE_TERMS,
                            context.getString(R.string.str_iptc_fieldname_ir_rights_usage_terms),
                            false
                        )
                    )
                }
                // Ends image rights. The divider is added even when every tag in the category
                // failed its isVisible check.
                list.add(DividerItem())
            }

            // Event and location holds most of this list's row kinds: single-line edits, the only
            // label row, a generic spinner and a multi-line row.
            if (customInfo.isEventAndLocationVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_event_and_location)
                    )
                )
                if (customInfo.isVisible(IptcTag.EVENT)) {
                    list.add(
                        EditItem(
                            IptcTag.EVENT,
                            context.getString(R.string.str_iptc_fieldname_eal_event)
                        )
                    )
                }
                // DATE is the only tag built as a LabelItem, so its row uses the label layout
                // instead of an editable text field.
                if (customInfo.isVisible(IptcTag.DATE)) {
                    list.add(
                        LabelItem(
                            IptcTag.DATE,
                            context.getString(R.string.str_iptc_fieldname_eal_date)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.EVENT_AND_LOCATION_CITY)) {
                    list.add(
                        EditItem(
                            IptcTag.EVENT_AND_LOCATION_CITY,
                            context.getString(R.string.str_iptc_fieldname_eal_city)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.LOCATION)) {
                    list.add(
                        EditItem(
                            IptcTag.LOCATION,
                            context.getString(R.string.str_iptc_fieldname_eal_location)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.STATE_PROVINCE)) {
                    list.add(
                        EditItem(
                            IptcTag.STATE_PROVINCE,
                            context.getString(R.string.str_iptc_fieldname_eal_state)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.EVENT_AND_LOCATION_COUNTRY)) {
                    list.add(
                        EditItem(
                            IptcTag.EVENT_AND_LOCATION_COUNTRY,
                            context.getString(R.string.str_iptc_fieldname_eal_country)
                        )
                    )
                }
                // ISO_COUNTRY_CODE uses the generic SpinnerItem. The locations section below uses
                // the same row kind for COUNTRY_CODE.
                if (customInfo.isVisible(IptcTag.ISO_COUNTRY_CODE)) {
                    list.add(
                        SpinnerItem(
                            IptcTag.ISO_COUNTRY_CODE,
                            context.getString(R.string.str_iptc_fieldname_eal_iso_country_code)
                        )
                    )
                }
                // IPTC_SUBJECT_CODE is the only multi-line row in this category and is created
                // with needWatcher true.
                if (customInfo.isVisible(IptcTag.IPTC_SUBJECT_CODE)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.IPTC_SUBJECT_CODE,
                            context.getString(R.string.str_iptc_fieldname_eal_iptc_subject_code),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.INTELLECTUAL_GENRE)) {
                    list.add(
                        EditItem(
                            IptcTag.INTELLECTUAL_GENRE,
                            context.getString(R.string.str_iptc_fieldname_eal_intellectual_genre)
                        )
                    )
                }
                // Closes event and location under the same rule as the other categories: one
                // divider per visible category.
                list.add(DividerItem())
            }

            // Locations taken and shown lists its single-value fields first and ends with the
            // LOCATION_SHOWN repeating group, so that group's rows come just before this
            // category's divider.
            if (customInfo.isLocationTakenAndShownVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_locations_taken_and_shown)
                    )
                )
                if (customInfo.isVisible(IptcTag.SUBLOCATION)) {
                    list.add(
                        EditItem(
                            IptcTag.SUBLOCATION,
                            context.getString(R.string.str_iptc_fieldname_lts_sublocation)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY)) {
                    list.add(
                        EditItem(
                            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY,
                            context.getString(R.string.str_iptc_fieldname_lts_city)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.STATE)) {
                    list.add(
                        EditItem(
                            IptcTag.STATE,
                            context.getString(R.string.str_iptc_fieldname_lts_state)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY)) {
                    list.add(
                        EditItem(
                            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
                            context.getString(R.string.str_iptc_fieldname_lts_country)
                        )
                    )
                }
                // COUNTRY_CODE reuses SpinnerItem, so it has the same layoutId as the
                // ISO_COUNTRY_CODE row and differs only by iptcTag and tagName.
                if (customInfo.isVisible(IptcTag.COUNTRY_CODE)) {
                    list.add(
                        SpinnerItem(
                            IptcTag.COUNTRY_CODE,
                            context.getString(R.string.str_iptc_fieldname_lts_country_code)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.WORLD_REGION)) {
                    list.add(
                        EditItem(
                            IptcTag.WORLD_REGION,
                            context.getString(R.string.str_iptc_fieldname_lts_world_region)
                        )
                    )
                }
                // LOCATION_ID is a multi-line row with needWatcher true.
                if (customInfo.isVisible(IptcTag.LOCATION_ID)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.LOCATION_ID,
                            context.getString(R.string.str_iptc_fieldname_lts_location_id),
                            true
                        )
                    )
                }

                // Location shown is a repeating group: a sub header with isCategory false, one
                // LocationShown row per stored entry, then an AddButton. Its title uses the value
                // from getCustomName and falls back to the localized default only when that
                // returns null.
                if (customInfo.isVisible(IptcTag.LOCATION_SHOWN)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.LOCATION_SHOWN)
                                ?: context.getString(R.string.str_iptc_fieldname_lts_location_shown)
                        )
                    )
                    // The entry count is read once, here. With 3 stored entries this appends
                    // LocationShown(0), LocationShown(1) and LocationShown(2). With none, the loop
                    // body never runs and the AddButton directly follows the sub header.
                    for (index in 0 until iptcData.getIptcPreset().getLocationsTaken().getLocationShown().size) {
                        list.add(LocationShown(index))
                    }
                    // The add button is appended after the loop, so it always ends the group
                    // regardless of how many entries exist.
                    list.add(AddButton(IptcTag.LOCATION_SHOWN))
                }
                // This divider sits outside the LOCATION_SHOWN check, so the category ends with it
                // whether or not the group was shown.
                list.add(DividerItem())
            }

            // Status uses single-line EditItem rows except for SPECIAL_INSTRUCTIONS, which is
            // multi-line with needWatcher false, and URGENCY, which has its own spinner.
            if (customInfo.isStatusVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_status)
                    )
                )
                if (customInfo.isVisible(IptcTag.TITLE_OBJECT_NAME)) {
                    list.add(
                        EditItem(
                            IptcTag.TITLE_OBJECT_NAME,
                            context.getString(R.string.str_iptc_fieldname_status_title)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.JOB_ID_TRANS_REF)) {
                    list.add(
                        EditItem(
                            IptcTag.JOB_ID_TRANS_REF,
                            context.getString(R.string.str_iptc_fieldname_status_job_id)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.SPECIAL_INSTRUCTIONS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.SPECIAL_INSTRUCTIONS,
                            context.getString(R.string.str_iptc_fieldname_status_special_instructions),
                            false
                        )
                    )
                }
                // EDIT_STATUS takes its label from the resource named
                // str_iptc_fieldname_status_fieldname_status. That resource is distinct from the
                // category title used in the status header above.
                if (customInfo.isVisible(IptcTag.EDIT_STATUS)) {
                    list.add(
                        EditItem(
                            IptcTag.EDIT_STATUS,
                            context.getString(R.string.str_iptc_fieldname_status_fieldname_status)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CATEGORY)) {
                    list.add(
                        EditItem(
                            IptcTag.CATEGORY,
                            context.getString(R.string.str_iptc_fieldname_status_category)
                        )
                    )
                }
                // The three supplemental categories are separate tags, each with its own
                // visibility check, so any subset of them can appear and they keep the order 1, 2,
                // 3.
                if (customInfo.isVisible(IptcTag.SUPP_CAT_1)) {
                    list.add(
                        EditItem(
                            IptcTag.SUPP_CAT_1,
                            context.getString(R.string.str_iptc_fieldname_status_supp_cat1)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.SUPP_CAT_2)) {
                    list.add(
                        EditItem(
                            IptcTag.SUPP_CAT_2,
                            context.getString(R.string.str_iptc_fieldname_status_supp_cat2)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.SUPP_CAT_3)) {
                    list.add(
                        EditItem(
                            IptcTag.SUPP_CAT_3,
                            context.getString(R.string.str_iptc_fieldname_status_supp_cat3)
                        )
                    )
                }
                // URGENCY is the last field of status, built with SpinnerUrgencyItem rather than
                // the generic SpinnerItem.
                if (customInfo.isVisible(IptcTag.URGENCY)) {
                    list.add(
                        SpinnerUrgencyItem(
                            IptcTag.URGENCY,
                            context.getString(R.string.str_iptc_fieldname_status_urgency)
                        )
                    )
                }
                list.add(DividerItem())
            }

            // Contact info puts the address and the email, phone and web URL lists in multi-line
            // rows with needWatcher false. The city, state, zip and country parts are single-line
            // rows.
            if (customInfo.isContactInfoVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_contact_info)
                    )
                )
                if (customInfo.isVisible(IptcTag.CONTACT_ADDRESS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.CONTACT_ADDRESS,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_address),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_CITY)) {
                    list.add(
                        EditItem(
                            IptcTag.CONTACT_CITY,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_city)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_STATE)) {
                    list.add(
                        EditItem(
                            IptcTag.CONTACT_STATE,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_state)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_ZIP)) {
                    list.add(
                        EditItem(
                            IptcTag.CONTACT_ZIP,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_zip)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_COUNTRY)) {
                    list.add(
                        EditItem(
                            IptcTag.CONTACT_COUNTRY,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_country)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_EMAILS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.CONTACT_EMAILS,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_email),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_PHONES)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.CONTACT_PHONES,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_phones),
                            false
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.CONTACT_WEB_URLS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.CONTACT_WEB_URLS,
                            context.getString(R.string.str_iptc_fieldname_ci_contact_web_urls),
                            false
                        )
                    )
                }
                // Ends contact info with the same trailing divider as the categories before it.
                list.add(DividerItem())
            }

            if (customInfo.isLicensingInfoVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_licensing)
                    )
                )

                // Each licensing group follows the same pattern as location shown: a custom or
                // default sub header, one index row per entry, then an AddButton tagged with the
                // group's IptcTag.
                if (customInfo.isVisible(IptcTag.COPYRIGHT_OWNERS)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.COPYRIGHT_OWNERS)
                                ?: context.getString(R.string.str_iptc_fieldname_lc_copyright_owner)
                        )
                    )
                    for (index in 0 until iptcData.getIptcPreset().getLicensing().getCopyrightOwners().size) {
                        list.add(CopyrightOwners(index))
                    }
                    list.add(AddButton(IptcTag.COPYRIGHT_OWNERS))
                }
                if (customInfo.isVisible(IptcTag.IMAGE_CREATORS)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.IMAGE_CREATORS)
                                ?: context.getString(R.string.str_iptc_fieldname_lc_image_creator)
                        )
                    )
                    for (index in 0 until iptcData.getIptcPreset().getLicensing().getImageCreators().size) {
                        list.add(ImageCreators(index))
                    }
                    list.add(AddButton(IptcTag.IMAGE_CREATORS))
                }
                // The three supplier fields are plain EditItem rows placed between the image
                // creators group and the registry entries group.
                if (customInfo.isVisible(IptcTag.IMAGE_SUPPLIER_NAME)) {
                    list.add(
                        EditItem(
                            IptcTag.IMAGE_SUPPLIER_NAME,
                            context.getString(R.string.str_iptc_fieldname_lc_image_supplier_name)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.IMAGE_SUPPLIER_ID)) {
                    list.add(
                        EditItem(
                            IptcTag.IMAGE_SUPPLIER_ID,
                            context.getString(R.string.str_iptc_fieldname_lc_image_supplier_id)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.SUPPLIERS_IMAGE_ID)) {
                    list.add(
                        EditItem(
                            IptcTag.SUPPLIERS_IMAGE_ID,
                            context.getString(R.string.str_iptc_fieldname_lc_suppliers_image_id)
                        )
                    )
                }
                // The registry entries group uses getCustomName for its heading just like the
                // other groups, with str_iptc_fieldname_lc_image_registry_entries as the fallback.
                if (customInfo.isVisible(IptcTag.IMAGE_REGISTRY_ENTRIES)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.IMAGE_REGISTRY_ENTRIES)
                                ?: context.getString(R.string.str_iptc_fieldname_lc_image_registry_entries)
                        )
                    )
                    // The count for this group comes from getEntries on the licensing object, and
                    // each position becomes an ImageRegistryEntries row.
                    for (index in 0 until iptcData.getIptcPreset().getLicensing().getEntries().size) {
                        list.add(ImageRegistryEntries(index))
                    }
                    list.add(AddButton(IptcTag.IMAGE_REGISTRY_ENTRIES))
                }
                if (customInfo.isVisible(IptcTag.LICENSORS)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.LICENSORS)
                                ?: context.getString(R.string.str_iptc_fieldname_lc_licensors)
                        )
                    )
                    // Licensors are the last group in licensing. Zero licensors leave only the sub
                    // header and AddButton(LICENSORS).
                    for (index in 0 until iptcData.getIptcPreset().getLicensing().getLicensors().size) {
                        list.add(Licensors(index))
                    }
                    list.add(AddButton(IptcTag.LICENSORS))
                }
                // Closes licensing after all four groups and the supplier fields.
                list.add(DividerItem())
            }

            // Models, properties and artwork mixes multi-line rows, three dedicated spinners and
            // the artwork repeating group, which is placed last.
            if (customInfo.isModelPropertiesArtworkVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_models_properties_artwork)
                    )
                )
                if (customInfo.isVisible(IptcTag.ADDL_MODEL_INFO)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.ADDL_MODEL_INFO,
                            context.getString(R.string.str_iptc_fieldname_mpa_additional_model_info),
                            false
                        )
                    )
                }
                // MODEL_AGES, MODEL_RELEASE_IDS and PROPERTY_RELEASE_IDS are multi-line rows with
                // needWatcher true, while ADDL_MODEL_INFO above uses false.
                if (customInfo.isVisible(IptcTag.MODEL_AGES)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.MODEL_AGES,
                            context.getString(R.string.str_iptc_fieldname_mpa_model_ages),
                            true
                        )
                    )
                }
                // MODEL_AGE_DISCLOSURE and the two release-status tags each get their own spinner
                // row class, so each has a layoutId different from the generic SpinnerItem.
                if (customInfo.isVisible(IptcTag.MODEL_AGE_DISCLOSURE)) {
                    list.add(
                        SpinnerModelAgeDisclosureItem(
                            IptcTag.MODEL_AGE_DISCLOSURE,
                            context.getString(R.string.str_iptc_fieldname_mpa_model_age_disclosure)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.MODEL_RELEASE_STATUS)) {
                    list.add(
                        SpinnerModelReleaseStatusItem(
                            IptcTag.MODEL_RELEASE_STATUS,
                            context.getString(R.string.str_iptc_fieldname_mpa_model_release_status)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.MODEL_RELEASE_IDS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.MODEL_RELEASE_IDS,
                            context.getString(R.string.str_iptc_fieldname_mpa_model_release_ids),
                            true
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.PROPERTY_RELEASE_STATUS)) {
                    list.add(
                        SpinnerPropertyReleaseStatusItem(
                            IptcTag.PROPERTY_RELEASE_STATUS,
                            context.getString(R.string.str_iptc_fieldname_mpa_property_release_status)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.PROPERTY_RELEASE_IDS)) {
                    list.add(
                        MultiLineItem(
                            IptcTag.PROPERTY_RELEASE_IDS,
                            context.getString(R.string.str_iptc_fieldname_mpa_property_release_ids),
                            true
                        )
                    )
                }
                // The artwork group follows the same sub-header, index-rows and add-button pattern
                // as the licensing groups, with its title from getCustomName when that value is
                // not null.
                if (customInfo.isVisible(IptcTag.ARTWORK_OR_OBJECT)) {
                    list.add(
                        SectionHeader(
                            false,
                            customInfo.getCustomName(IptcTag.ARTWORK_OR_OBJECT)
                                ?: context.getString(R.string.str_iptc_fieldname_mpa_artwork_or_object)
                        )
                    )
                    // The count here comes from getModelsPropertiesAndArtwork rather than the
                    // licensing part, so ArtworkOrObject indexes refer to that list only.
                    for (index in 0 until iptcData.getIptcPreset().getModelsPropertiesAndArtwork().getArtworkOrObjects().size) {
                        list.add(ArtworkOrObject(index))
                    }
                    list.add(AddButton(IptcTag.ARTWORK_OR_OBJECT))
                }
                list.add(DividerItem())
            }

            // Media is the last category and, unlike the others, appends no DividerItem after its
            // rows. The list therefore ends with its last visible row, or with its header when
            // none of its tags is visible.
            if (customInfo.isMediaVisibility()) {
                list.add(
                    SectionHeader(
                        true,
                        context.getString(R.string.str_iptc_fieldcategory_media)
                    )
                )
                // MAX_IMAGE_WIDTH and MAX_IMAGE_HEIGHT are built as plain EditItem rows, the same
                // kind used for free text elsewhere in this list.
                if (customInfo.isVisible(IptcTag.MAX_IMAGE_WIDTH)) {
                    list.add(
                        EditItem(
                            IptcTag.MAX_IMAGE_WIDTH,
                            context.getString(R.string.str_iptc_fieldname_media_max_image_width)
                        )
                    )
                }
                if (customInfo.isVisible(IptcTag.MAX_IMAGE_HEIGHT)) {
                    list.add(
                        EditItem(
                            IptcTag.MAX_IMAGE_HEIGHT,
                            context.getString(R.string.str_iptc_fieldname_media_max_image_height)
                        )
                    )
                }
                // DIGITAL_SOURCE_TYPE is the final possible row of the whole list when media is
                // visible.
                if (customInfo.isVisible(IptcTag.DIGITAL_SOURCE_TYPE)) {
                    list.add(
                        SpinnerDigitalSourceTypeItem(
                            IptcTag.DIGITAL_SOURCE_TYPE,
                            context.getString(R.string.str_iptc_fieldname_media_digital_source_type)
                        )
                    )
                }
            }
            // Here is a worked case. With isPreset false, isAnyVisibility true, only status
            // visible, and within it only TITLE_OBJECT_NAME and URGENCY visible, the result is
            // [SectionHeader(true, status title), EditItem(TITLE_OBJECT_NAME),
            // SpinnerUrgencyItem(URGENCY), DividerItem].
            return list
        }
    }
}
