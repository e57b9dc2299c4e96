/*
 * Sorts IPTC tags into nine display categories, each with a heading taken from a string resource.
 * Each constant resolves its heading through the application instance when the enum class is first
 * initialized, so that instance must already exist. getCategory checks the companion's
 * per-category tag arrays in declaration order and returns the first category whose array holds
 * the tag. A tag missing from every array fails an assertion and otherwise falls back to
 * IMAGE_CONTENT.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication

/**
 * strId is only a constructor parameter and is not stored; it is used once, to build categoryName.
 */
enum class EnumIptcCategory(strId: Int) {
    IMAGE_CONTENT(R.string.str_iptc_fieldcategory_image_content),
    IMAGE_RIGHTS(R.string.str_iptc_fieldcategory_image_rights),
    EVENT_AND_LOCATION(R.string.str_iptc_fieldcategory_event_and_location),
    LOCATIONS_TAKEN_AND_SHOWN(R.string.str_iptc_fieldcategory_locations_taken_and_shown),
    STATUS(R.string.str_iptc_fieldcategory_status),
    CONTACT_INFO(R.string.str_iptc_fieldcategory_contact_info),
    LICENSING(R.string.str_iptc_fieldcategory_licensing),
    MODELS_PROPERTIES_AND_ARTWORKS(R.string.str_iptc_fieldcategory_models_properties_artwork),
    MEDIA(R.string.str_iptc_fieldcategory_media);

    /**
     * This is resolved once per constant during enum initialization, so it keeps the locale that
     * was active then and does not follow a later locale change.
     */
    val categoryName: String = ServalApplication.getInstance().getString(strId)

    companion object {
        // The order of tags inside an array does not matter. A tag listed in two arrays resolves
        // to whichever category the when below checks first.
        private val IMAGE_CONTENT_LIST = arrayOf(
            IptcTag.DESCRIPTION_CAPTION, IptcTag.ALT_TEXT, IptcTag.EXTENDED_DESCRIPTION,
            IptcTag.DESCRIPTION_WRITERS, IptcTag.HEADLINE, IptcTag.KEYWORDS, IptcTag.PERSONS_SHOWN,
            IptcTag.FEATURED_ORG_NAME, IptcTag.FEATURED_ORG_CODE, IptcTag.IPTC_SCENE
        )

        private val IMAGE_RIGHTS_LIST = arrayOf(
            IptcTag.CREATOR_PHOTOGRAPHER, IptcTag.CREATORS_JOB_TITLE, IptcTag.COPYRIGHT,
            IptcTag.CREDIT, IptcTag.SOURCE, IptcTag.COPYRIGHT_URL, IptcTag.RIGHTS_USAGE_TERMS
        )

        private val EVENT_AND_LOCATION_LIST = arrayOf(
            IptcTag.EVENT, IptcTag.DATE, IptcTag.EVENT_AND_LOCATION_CITY,
            IptcTag.LOCATION, IptcTag.STATE_PROVINCE, IptcTag.EVENT_AND_LOCATION_COUNTRY,
            IptcTag.ISO_COUNTRY_CODE, IptcTag.IPTC_SUBJECT_CODE, IptcTag.INTELLECTUAL_GENRE
        )

        // The city, country and code tags here are distinct enum values from the
        // EVENT_AND_LOCATION ones, so each lands in its own category.
        private val LOCATIONS_TAKEN_AND_SHOWN_LIST = arrayOf(
            IptcTag.SUBLOCATION, IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY, IptcTag.STATE,
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY, IptcTag.COUNTRY_CODE, IptcTag.WORLD_REGION,
            IptcTag.LOCATION_ID, IptcTag.LOCATION_SHOWN
        )

        private val STATUS_LIST = arrayOf(
            IptcTag.TITLE_OBJECT_NAME, IptcTag.JOB_ID_TRANS_REF, IptcTag.SPECIAL_INSTRUCTIONS,
            IptcTag.EDIT_STATUS, IptcTag.CATEGORY, IptcTag.SUPP_CAT_1,
            IptcTag.SUPP_CAT_2, IptcTag.SUPP_CAT_3, IptcTag.URGENCY
        )

        private val CONTACT_INFO_LIST = arrayOf(
            IptcTag.CONTACT_ADDRESS, IptcTag.CONTACT_CITY, IptcTag.CONTACT_STATE,
            IptcTag.CONTACT_ZIP, IptcTag.CONTACT_COUNTRY, IptcTag.CONTACT_EMAILS,
            IptcTag.CONTACT_PHONES, IptcTag.CONTACT_WEB_URLS
        )

        private val LICENSING_LIST = arrayOf(
            IptcTag.COPYRIGHT_OWNERS, IptcTag.IMAGE_CREATORS, IptcTag.IMAGE_SUPPLIER_ID,
            IptcTag.IMAGE_SUPPLIER_NAME, IptcTag.SUPPLIERS_IMAGE_ID, IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS
        )

        private val MODELS_PROPERTIES_AND_ARTWORKS_LIST = arrayOf(
            IptcTag.ADDL_MODEL_INFO, IptcTag.MODEL_AGES, IptcTag.MODEL_AGE_DISCLOSURE,
            IptcTag.MODEL_RELEASE_STATUS, IptcTag.MODEL_RELEASE_IDS,
            IptcTag.PROPERTY_RELEASE_STATUS, IptcTag.PROPERTY_RELEASE_IDS, IptcTag.ARTWORK_OR_OBJECT
        )

        private val MEDIA_LIST = arrayOf(
            IptcTag.MAX_IMAGE_WIDTH, IptcTag.MAX_IMAGE_HEIGHT, IptcTag.DIGITAL_SOURCE_TYPE
        )

        @JvmStatic
        fun getCategory(tag: IptcTag): EnumIptcCategory {
            // Each `in` is a linear scan of an array. Example: IptcTag.CREDIT misses
            // IMAGE_CONTENT_LIST, then matches IMAGE_RIGHTS_LIST, and gives IMAGE_RIGHTS.
            return when {
                tag in IMAGE_CONTENT_LIST -> IMAGE_CONTENT
                tag in IMAGE_RIGHTS_LIST -> IMAGE_RIGHTS
                tag in EVENT_AND_LOCATION_LIST -> EVENT_AND_LOCATION
                tag in LOCATIONS_TAKEN_AND_SHOWN_LIST -> LOCATIONS_TAKEN_AND_SHOWN
                tag in STATUS_LIST -> STATUS
                tag in CONTACT_INFO_LIST -> CONTACT_INFO
                tag in LICENSING_LIST -> LICENSING
                tag in MODELS_PROPERTIES_AND_ARTWORKS_LIST -> MODELS_PROPERTIES_AND_ARTWORKS
                tag in MEDIA_LIST -> MEDIA
                else -> {
                    // If the assertion does not end execution, the explicit return still yields a
                    // category, so callers never receive null.
                    Assert.assertTrue(false, "Unknown IPTC tag name. name: " + tag.name)
                    return IMAGE_CONTENT
                }
            }
        }
    }
}
