package jp.co.draratro.imagingedgemobile.transfer.iptc

import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import androidx.appcompat.app.AppCompatActivity
import java.util.ArrayList
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * Shows alert dialogs for IPTC values that exceed their length limits or have an invalid format.
 */
class ShowIptcValueOverLengthDialogComposable(
    activity: AppCompatActivity?, savedInstanceState: Bundle?, iptcData: IptcData?
) : AbstractComposable(activity) {
    /**
     * Queue of messages still to be shown, consumed from the front. It is null when no IptcData
     * was given.
     */
    private var mAlertMessageList: ArrayList<String>? = null

    /**
     * When iptcData is null the queue stays null and no dialog is ever shown. After recreation the
     * remaining queue is restored rather than rebuilt. Messages already shown are not repeated,
     * and createMessageList, which clears invalid values in iptcData, does not run again. If the
     * saved key is absent, getStringArrayList returns null and nothing is shown.
     */
    init {
        if (iptcData != null) {
            mAlertMessageList = if (savedInstanceState != null) {
                savedInstanceState.getStringArrayList(ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST)
            } else {
                createMessageList(iptcData)
            }
        }
    }

    /**
     * Each call shows the next queued message, if any.
     */
    override fun onStart() {
        showMessageDialog()
    }

    /**
     * Saves only the messages not yet shown. The one on screen was already removed from the queue.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putStringArrayList(
            ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST, mAlertMessageList
        )
    }

    /**
     * Builds at most three messages in a fixed order, each shown as its own dialog: the import
     * caution, then the over-length report, then the invalid-format report. Empty reports are left
     * out, so the list may be empty.
     */
    private fun createMessageList(iptcData: IptcData): ArrayList<String> {
        val alertList = ArrayList<String>()
        // Throws if the activity is null.
        val res = mActivity!!.resources
        // Caution about XMP values that are not supported on import.
        if (iptcData.isImportData) {
            alertList.add(res.getString(R.string.str_import_xmp_not_supported_value_caution))
        }

        // Check over length of IPTC value.
        val overLengthMessage = checkIptcValueOverLength(res, iptcData)
        // An empty result means no title or field is over length, so no dialog is queued for it.
        if (overLengthMessage.length > 0) {
            alertList.add(overLengthMessage.toString())
        }

        // Check invalid format of value.
        val formatInvalidMessage = StringBuilder()
        // Besides building the message, this step sets every invalid value it finds in iptcData to
        // an empty string, so calling it changes the data.
        checkIptcValueFormatInvalid(res, iptcData, formatInvalidMessage)
        if (formatInvalidMessage.length > 0) {
            alertList.add(formatInvalidMessage.toString())
        }
        return alertList
    }

    /**
     * The dialog is cancelable. Both the OK button and cancelling call showMessageDialog, so
     * dismissing this dialog either way shows the next queued message. The lambda parameters are
     * unused.
     */
    private fun showMessageDialogImpl(message: CharSequence) {
        // Build the dialog
        val dialogBuilder = DialogBuilder(
            EnumPriority.LEVEL_4
        ).setCancelable(true).setMessage(message)
            .setPositiveButton(
                mActivity, android.R.string.ok
            ) { di: DialogInterface?, i: Int -> showMessageDialog() }
            .setCancelListener { di: DialogInterface? -> showMessageDialog() }
        // Get DialogManager instance
        val dm = DialogManager.getInstance()
        // Show the dialog
        dm.putDialog(
            mDisplayName, dialogBuilder
        )
    }

    /**
     * Takes the next message off the front of the queue and shows it. The OK and cancel handlers
     * both call back here, so the messages appear one dialog after another. A null or empty queue
     * ends the chain without showing anything.
     */
    private fun showMessageDialog() {
        if (mAlertMessageList == null) return
        if (mAlertMessageList!!.isEmpty()) return
        val message = mAlertMessageList!![0]
        // The message is removed before its dialog is shown. State saved while that dialog is on
        // screen therefore holds only the messages still to come.
        mAlertMessageList!!.removeAt(0)
        showMessageDialogImpl(message)
    }

    companion object {
        /**
         * Returns an empty builder when neither the title nor any field is over length. Otherwise
         * it returns the header, then the title line, then one line per field. Example: with the
         * title and Headline both over length, the result is the header, "\n" and the title line,
         * then "\n" and the Headline line.
         */
        private fun checkIptcValueOverLength(res: Resources, iptcData: IptcData): CharSequence {
            val message = StringBuilder()
            // Check Title
            val titleCheckMessage = checkIptcPresetTitleLength(res, iptcData)

            // Check over length field item in preset.
            val lengthCheckMessage = checkIptcFieldLengths(res, iptcData)
            if (titleCheckMessage.length > 0 || lengthCheckMessage.length > 0) {
                message.append(res.getString(R.string.str_import_xmp_value_exceed_length_limit))
                message.append(titleCheckMessage).append(lengthCheckMessage)
            }
            return message
        }

        /**
         * Check Title.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @return Message about over length of title.
         */
        private fun checkIptcPresetTitleLength(res: Resources, iptcData: IptcData): String {
            val titleCheckMessage = StringBuilder()
            // The limit shown for the title is the fixed number 100, not a value read from an
            // IptcTag. Every " *" sequence is removed from the label text before it goes into the
            // message.
            if (iptcData.isPresetTitleOverLength) {
                titleCheckMessage.append("\n").append(
                    res.getString(
                        R.string.str_import_xmp_value_length_limit, res.getString(
                            R.string.str_iptc_preset_edit_label_title
                        ).replace(" *", ""), 100
                    )
                )
            }
            return titleCheckMessage.toString()
        }

        /**
         * Check each values of field items.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @return Message about over length of field items.
         */
        private fun checkIptcFieldLengths(res: Resources, iptcData: IptcData): String {
            val overLengthValueSet = iptcData.overLengthValueSet
            // Nothing to report, so the tag list is not built.
            if (overLengthValueSet.isEmpty()) return ""

            // Message building.
            val iptcTagList = getIptcTagList()
            val message = StringBuilder()
            var checkCount = 0
            // Lines follow the order of getIptcTagList, not the order of the set. A tag in the set
            // that is missing from that list never gets a line. The loop stops once it has written
            // as many lines as the set holds; if some set entries are not in the list, it runs to
            // the end instead. Example: with a set of two listed tags, it breaks right after the
            // second matching line.
            for (i in iptcTagList.indices) {
                val iptcTag = iptcTagList[i].first
                val rowTitleId = iptcTagList[i].second
                // Over length field if matched.
                if (overLengthValueSet.contains(iptcTag)) {
                    message.append("\n").append(
                        res.getString(
                            R.string.str_import_xmp_value_length_limit,
                            res.getString(rowTitleId),
                            iptcTag.iptcLength
                        )
                    )
                    checkCount++
                    if (checkCount >= overLengthValueSet.size) break
                }
            }
            return message.toString()
        }

        /**
         * Maps each tag to the label used in over-length lines, and its order is the order of
         * those lines. Several tags share one label, for example the name and identifier labels,
         * so two lines can read the same apart from the limit. The list is rebuilt on each call.
         */
        private fun getIptcTagList(): List<Pair<IptcTag, Int>> = listOf(
                // IA Caption
                Pair.create(
                    IptcTag.DESCRIPTION_CAPTION, R.string.str_iptc_fieldname_ic_caption
                ),
                // IA Alt Text
                Pair.create(
                    IptcTag.ALT_TEXT, R.string.str_iptc_fieldname_ic_alt_text
                ),  // IA Extended Description
                Pair.create(
                    IptcTag.EXTENDED_DESCRIPTION,
                    R.string.str_iptc_fieldname_ic_extended_description
                ),  // IA Description Writer
                Pair.create(
                    IptcTag.DESCRIPTION_WRITERS,
                    R.string.str_iptc_fieldname_ic_description_writers
                ),  // IA Headline
                Pair.create(
                    IptcTag.HEADLINE, R.string.str_iptc_fieldname_ic_headline
                ),  // IA Keyword
                Pair.create(
                    IptcTag.KEYWORDS, R.string.str_iptc_fieldname_ic_keywords
                ),  // IA Person Shown
                Pair.create(
                    IptcTag.PERSONS_SHOWN, R.string.str_iptc_fieldname_ic_persons_shown
                ),  // IA Organization Name
                Pair.create(
                    IptcTag.FEATURED_ORG_NAME, R.string.str_iptc_fieldname_ic_featured_org_name
                ),  // IA Organization Code
                Pair.create(
                    IptcTag.FEATURED_ORG_CODE, R.string.str_iptc_fieldname_ic_featured_org_code
                ),  // IA Scene
                Pair.create(
                    IptcTag.IPTC_SCENE, R.string.str_iptc_fieldname_ic_scene
                ),  // IR Job Creator
                Pair.create(
                    IptcTag.CREATOR_PHOTOGRAPHER, R.string.str_iptc_fieldname_ir_creator
                ),  // IR Job Title
                Pair.create(
                    IptcTag.CREATORS_JOB_TITLE, R.string.str_iptc_fieldname_ir_creators_job_title
                ),  // IR Copyright Notice
                Pair.create(
                    IptcTag.COPYRIGHT, R.string.str_iptc_fieldname_ir_copyright
                ),  // IR Credit Line
                Pair.create(
                    IptcTag.CREDIT, R.string.str_iptc_fieldname_ir_credit
                ),  // IR Source
                Pair.create(
                    IptcTag.SOURCE, R.string.str_iptc_fieldname_ir_source
                ),  // IR Source URL
                Pair.create(
                    IptcTag.COPYRIGHT_URL, R.string.str_iptc_fieldname_ir_copyright_url
                ),  // IR Usage Terms
                Pair.create(
                    IptcTag.RIGHTS_USAGE_TERMS, R.string.str_iptc_fieldname_ir_rights_usage_terms
                ),  // Event and Location.
                // IR Event
                Pair.create(
                    IptcTag.EVENT, R.string.str_iptc_fieldname_eal_event
                ),  // IR Date Created
                Pair.create(
                    IptcTag.DATE, R.string.str_iptc_fieldname_eal_date
                ),  // IR City
                Pair.create(
                    IptcTag.EVENT_AND_LOCATION_CITY, R.string.str_iptc_fieldname_eal_city
                ),  // IR Location
                Pair.create(
                    IptcTag.LOCATION, R.string.str_iptc_fieldname_eal_location
                ),  // IR State
                Pair.create(
                    IptcTag.STATE_PROVINCE, R.string.str_iptc_fieldname_eal_state
                ),  // IR Country
                Pair.create(
                    IptcTag.EVENT_AND_LOCATION_COUNTRY,
                    R.string.str_iptc_fieldname_eal_country
                ),  // IR Country Code
                Pair.create(
                    IptcTag.ISO_COUNTRY_CODE, R.string.str_iptc_fieldname_eal_iso_country_code
                ),  // IR Subject Code
                Pair.create(
                    IptcTag.IPTC_SUBJECT_CODE, R.string.str_iptc_fieldname_eal_iptc_subject_code
                ),  // IR Intellectual Genre
                Pair.create(
                    IptcTag.INTELLECTUAL_GENRE, R.string.str_iptc_fieldname_eal_intellectual_genre
                ),  // Locations Taken and Shown.
                // IR Sublocation
                Pair.create(
                    IptcTag.SUBLOCATION, R.string.str_iptc_fieldname_lts_sublocation
                ),  // IR Location City
                Pair.create(
                    IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY, R.string.str_iptc_fieldname_lts_city
                ),  // IR Location State
                Pair.create(
                    IptcTag.STATE, R.string.str_iptc_fieldname_lts_state
                ),  // IR Location Country
                Pair.create(
                    IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
                    R.string.str_iptc_fieldname_lts_country
                ),  // IR Location Country Code
                Pair.create(
                    IptcTag.COUNTRY_CODE, R.string.str_iptc_fieldname_lts_country_code
                ),  // IR World Region
                Pair.create(
                    IptcTag.WORLD_REGION, R.string.str_iptc_fieldname_lts_world_region
                ),  // IR Location Id
                Pair.create(
                    IptcTag.LOCATION_ID, R.string.str_iptc_fieldname_lts_location_id
                ),  // Location Shown.
                // IR Location Shown Sublocation
                Pair.create(
                    IptcTag.LOCATION_SHOWN_SUBLOCATION,
                    R.string.str_iptc_fieldname_lts_sublocation
                ),  // IR Location Shown City
                Pair.create(
                    IptcTag.LOCATION_SHOWN_CITY, R.string.str_iptc_fieldname_lts_city
                ),  // IR Location Shown State
                Pair.create(
                    IptcTag.LOCATION_SHOWN_STATE, R.string.str_iptc_item_state
                ),  // IR Location Shown Country
                Pair.create(
                    IptcTag.LOCATION_SHOWN_COUNTRY, R.string.str_iptc_fieldname_ci_contact_country
                ),  // IR Location Shown CountryCode
                Pair.create(
                    IptcTag.LOCATION_SHOWN_COUNTRY_CODE, R.string.str_iptc_item_country_code
                ),  // IR Location Shown WorldRegion
                Pair.create(
                    IptcTag.LOCATION_SHOWN_WORLD_REGION, R.string.str_iptc_fieldname_lts_world_region
                ),  // IR Location Shown LocationId
                Pair.create(
                    IptcTag.LOCATION_SHOWN_LOCATION_ID, R.string.str_iptc_fieldname_lts_location_id
                ),  // Status.
                // IR Status Title
                Pair.create(
                    IptcTag.TITLE_OBJECT_NAME, R.string.str_iptc_fieldname_status_title
                ),  // IR Status JobRef ID
                Pair.create(
                    IptcTag.JOB_ID_TRANS_REF, R.string.str_iptc_fieldname_status_job_id
                ),  // IR Status Special Instruction
                Pair.create(
                    IptcTag.SPECIAL_INSTRUCTIONS, R.string.str_iptc_fieldname_status_special_instructions
                ),  // IR Status Edit Status
                Pair.create(
                    IptcTag.EDIT_STATUS, R.string.str_iptc_fieldname_status_fieldname_status
                ),  // IR Status Category
                Pair.create(
                    IptcTag.CATEGORY, R.string.str_iptc_fieldname_status_category
                ),  // IR Status Supplement Category1
                Pair.create(
                    IptcTag.SUPP_CAT_1, R.string.str_iptc_fieldname_status_supp_cat1
                ),  // IR Status Supplement Category2
                Pair.create(
                    IptcTag.SUPP_CAT_2, R.string.str_iptc_fieldname_status_supp_cat2
                ),  // IR Status Supplement Category3
                Pair.create(
                    IptcTag.SUPP_CAT_3, R.string.str_iptc_fieldname_status_supp_cat3
                ),  // IR Status Urgency
                Pair.create(
                    IptcTag.URGENCY, R.string.str_iptc_fieldname_status_urgency
                ),  // Contact Info.
                // IR Contact Info Address
                Pair.create(
                    IptcTag.CONTACT_ADDRESS, R.string.str_iptc_fieldname_ci_contact_address
                ),  // IR Contact Info City
                Pair.create(
                    IptcTag.CONTACT_CITY, R.string.str_iptc_fieldname_ci_contact_city
                ),  // IR Contact Info Region
                Pair.create(
                    IptcTag.CONTACT_STATE, R.string.str_iptc_fieldname_ci_contact_state
                ),  // IR Contact Info Postal Code
                Pair.create(
                    IptcTag.CONTACT_ZIP, R.string.str_iptc_fieldname_ci_contact_zip
                ),  // IR Contact Info Country
                Pair.create(
                    IptcTag.CONTACT_COUNTRY, R.string.str_iptc_fieldname_ci_contact_country
                ),  // IR Contact Info Email
                Pair.create(
                    IptcTag.CONTACT_EMAILS, R.string.str_iptc_fieldname_ci_contact_email
                ),  // IR Contact Info Phone
                Pair.create(
                    IptcTag.CONTACT_PHONES, R.string.str_iptc_fieldname_ci_contact_phones
                ),  // IR Contact Info WebUrl
                Pair.create(
                    IptcTag.CONTACT_WEB_URLS, R.string.str_iptc_fieldname_ci_contact_web_urls
                ),  // IR CI Copyright Owner Name
                Pair.create(
                    IptcTag.COPYRIGHT_OWNERS_NAME, R.string.str_iptc_item_name
                ),  // IR CI Copyright Owner ID
                Pair.create(
                    IptcTag.COPYRIGHT_OWNERS_IDENTIFIER, R.string.str_iptc_item_identifier
                ),  // IR CI Image Creator Name
                Pair.create(
                    IptcTag.IMAGE_CREATORS_NAME, R.string.str_iptc_item_name
                ),  // IR CI Image Creator ID
                Pair.create(
                    IptcTag.IMAGE_CREATORS_IDENTIFIER, R.string.str_iptc_item_identifier
                ),  // IR CI Image Supplier Name
                Pair.create(
                    IptcTag.IMAGE_SUPPLIER_NAME, R.string.str_iptc_fieldname_lc_image_supplier_name
                ),  // IR CI Image Supplier ID
                Pair.create(
                    IptcTag.IMAGE_SUPPLIER_ID, R.string.str_iptc_fieldname_lc_image_supplier_id
                ),  // IR CI Supplier's Image ID
                Pair.create(
                    IptcTag.SUPPLIERS_IMAGE_ID, R.string.str_iptc_fieldname_lc_suppliers_image_id
                ),  // IR CI Registry Entry Registry Organization Identifier
                Pair.create(
                    IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER,
                    R.string.str_iptc_item_registry_organization_identifier
                ),  // IR CI Registry Entry Registry Image Identifier
                Pair.create(
                    IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER,
                    R.string.str_iptc_item_registry_image_identifier
                ),  // IR CI Registry Entry Registry EntryRole
                Pair.create(
                    IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE,
                    R.string.str_iptc_item_registry_entry_role
                ),  // IR CI LICENSOR ID
                Pair.create(
                    IptcTag.LICENSORS_ID, R.string.str_iptc_item_id
                ),  // IR CI LICENSOR NAME
                Pair.create(
                    IptcTag.LICENSORS_NAME, R.string.str_iptc_item_name
                ),  // IR CI LICENSOR URL
                Pair.create(
                    IptcTag.LICENSORS_URL, R.string.str_iptc_item_url
                ),  // IR CI LICENSOR STREET ADDRESS
                Pair.create(
                    IptcTag.LICENSORS_STREET_ADDRESS, R.string.str_iptc_item_street_address
                ),  // IR CI LICENSOR EXTENDED ADDRESS
                Pair.create(
                    IptcTag.LICENSORS_EXTENDED_ADDRESS, R.string.str_iptc_item_extended_address
                ),  // IR CI LICENSOR CITY
                Pair.create(
                    IptcTag.LICENSORS_CITY, R.string.str_iptc_fieldname_lts_city
                ),  // IR CI LICENSOR STATE REGION
                Pair.create(
                    IptcTag.LICENSORS_STATE_REGION, R.string.str_iptc_item_state_region
                ),  // IR CI LICENSOR POSTAL CODE
                Pair.create(
                    IptcTag.LICENSORS_POSTAL_CODE, R.string.str_iptc_fieldname_ci_contact_zip
                ),  // IR CI LICENSOR COUNTRY
                Pair.create(
                    IptcTag.LICENSORS_COUNTRY, R.string.str_iptc_fieldname_ci_contact_country
                ),  // IR CI LICENSOR EMAIL
                Pair.create(
                    IptcTag.LICENSORS_EMAIL, R.string.str_iptc_item_email
                ),  // IR CI LICENSOR TELEPHONE 1
                Pair.create(
                    IptcTag.LICENSORS_TELEPHONE1, R.string.str_iptc_item_telephone_1
                ),  // IR CI LICENSOR TELEPHONE TYPE
                Pair.create(
                    IptcTag.LICENSORS_TELEPHONE1_TYPE, R.string.str_iptc_item_type
                ),  // IR CI LICENSOR TELEPHONE 2
                Pair.create(
                    IptcTag.LICENSORS_TELEPHONE2, R.string.str_iptc_item_telephone_2
                ),  // IR CI LICENSOR TELEPHONE TYPE
                Pair.create(
                    IptcTag.LICENSORS_TELEPHONE2_TYPE, R.string.str_iptc_item_type
                ),  // Models, Properties and Artwork.
                // IR MPA Additional Model Info
                Pair.create(
                    IptcTag.ADDL_MODEL_INFO, R.string.str_iptc_fieldname_mpa_additional_model_info
                ),  // IR MPA Model Age
                Pair.create(
                    IptcTag.MODEL_AGES, R.string.str_iptc_fieldname_mpa_model_ages
                ),  // IR MPA Model Age Disclosure
                Pair.create(
                    IptcTag.MODEL_AGE_DISCLOSURE, R.string.str_iptc_fieldname_mpa_model_age_disclosure
                ),  // IR MPA Model Release Status
                Pair.create(
                    IptcTag.MODEL_RELEASE_STATUS, R.string.str_iptc_fieldname_mpa_model_release_status
                ),  // IR MPA Model Release Id
                Pair.create(
                    IptcTag.MODEL_RELEASE_IDS, R.string.str_iptc_fieldname_mpa_model_release_ids
                ),  // IR MPA Property Release Status
                Pair.create(
                    IptcTag.PROPERTY_RELEASE_STATUS,
                    R.string.str_iptc_fieldname_mpa_property_release_status
                ),  // IR MPA Property Release Id
                Pair.create(
                    IptcTag.PROPERTY_RELEASE_IDS, R.string.str_iptc_fieldname_mpa_property_release_ids
                ),  // IR MPA Title
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_TITLE, R.string.str_iptc_item_title
                ),  // IR MPA Creator
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_CREATOR, R.string.str_iptc_item_creator
                ),  // IR MPA Creator Id
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID, R.string.str_iptc_item_creator_id
                ),  // IR MPA Date Created
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED, R.string.str_iptc_item_date_created
                ),  // IR MPA Circa Date Created
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED,
                    R.string.str_iptc_item_circa_date_created
                ),  // IR MPA Style Period
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD, R.string.str_iptc_item_style_period
                ),  // IR MPA Source
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_SOURCE, R.string.str_iptc_fieldname_ir_source
                ),  // IR MPA Source Inventory Num
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM, R.string.str_iptc_item_src_inventory_num
                ),  // IR MPA Source Inventory URL
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL, R.string.str_iptc_item_src_inventory_url
                ),  // IR MPA Copyright Notice
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_NOTICE, R.string.str_iptc_item_notice
                ),  // IR MPA Owner Name
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME, R.string.str_iptc_item_owner_name
                ),  // IR MPA Owner Id
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_OWNER_ID, R.string.str_iptc_item_owner_id
                ),  // IR MPA Licensor Name
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME, R.string.str_iptc_item_licensor_name
                ),  // IR MPA Licensor Id
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID, R.string.str_iptc_item_licensor_id
                ),  // IR MPA Content Desc
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC, R.string.str_iptc_item_content_desc
                ),  // IR MPA Contribution Desc
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC, R.string.str_iptc_item_contribution_desc
                ),  // IR MPA Physical Desc
                Pair.create(
                    IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC, R.string.str_iptc_item_physical_desc
                ),  // Media
                // IR Media MaxImageWidth
                Pair.create(
                    IptcTag.MAX_IMAGE_WIDTH, R.string.str_iptc_fieldname_media_max_image_width
                ),  // IR Media MaxImageHeight
                Pair.create(
                    IptcTag.MAX_IMAGE_HEIGHT, R.string.str_iptc_fieldname_media_max_image_height
                ),  // IR Media Digital Source Type
                Pair.create(
                    IptcTag.DIGITAL_SOURCE_TYPE, R.string.str_iptc_fieldname_media_digital_source_type
                ))

        /**
         * Check invalid format of value.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @param sb The message for format invalid.
         */
        private fun checkIptcValueFormatInvalid(
            res: Resources, iptcData: IptcData, sb: StringBuilder
        ) {
            // Check the country codes of Event and Location, Locations Taken and Location Shown.
            checkIptcValueFormatCountryInvalid(
                res, iptcData, IptcTag.ISO_COUNTRY_CODE,
                res.getString(R.string.str_iptc_fieldname_eal_iso_country_code), sb
            )
            checkIptcValueFormatCountryInvalid(
                res, iptcData, IptcTag.COUNTRY_CODE,
                res.getString(R.string.str_iptc_fieldname_lts_country_code), sb
            )
            // Every Location Shown entry is checked, but the label is written at most once however
            // many entries are invalid.
            checkIptcValueFormatLocationShownCountryInvalid(
                res,
                iptcData,
                res.getString(R.string.str_iptc_item_country_code),
                sb
            )

            // Checks the value of Status Urgency.
            checkIptcValueFormatKeyInvalid(
                res, iptcData, IptcTag.URGENCY, iptcData.iptcPreset.status.urgency,
                res.getString(R.string.str_iptc_fieldname_status_urgency), R.array.iptc_urgency,
                sb
            )

            // Check the telephone type.
            checkIptcValueFormatTypeInvalid(res, iptcData, IptcTag.LICENSORS_TELEPHONE1_TYPE, sb)
            // Type 2 is checked with its own first-alert flag, so when both telephone types have
            // invalid values the type label appears twice in the message.
            checkIptcValueFormatTypeInvalid(res, iptcData, IptcTag.LICENSORS_TELEPHONE2_TYPE, sb)

            // Checks the value of MPA Age Disclosure.
            checkIptcValueFormatKeyInvalid(
                res,
                iptcData,
                IptcTag.MODEL_AGE_DISCLOSURE,
                iptcData.iptcPreset.modelsPropertiesAndArtwork.ageDisclosure,
                res.getString(R.string.str_iptc_fieldname_mpa_model_age_disclosure),
                R.array.iptc_model_age_disclosure,
                sb
            )
            // Checks the value of MPA Model Release Status.
            checkIptcValueFormatKeyInvalid(
                res,
                iptcData,
                IptcTag.MODEL_RELEASE_STATUS,
                iptcData.iptcPreset.modelsPropertiesAndArtwork.status,
                res.getString(R.string.str_iptc_fieldname_mpa_model_release_status),
                R.array.iptc_model_release_status,
                sb
            )
            // Checks the value of MPA Property ReleaseStatus.
            checkIptcValueFormatKeyInvalid(
                res,
                iptcData,
                IptcTag.PROPERTY_RELEASE_STATUS,
                iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyStatus,
                res.getString(R.string.str_iptc_fieldname_mpa_property_release_status),
                R.array.iptc_property_release_status,
                sb
            )

            // Media Digital SourceType.
            checkIptcValueFormatKeyInvalid(
                res, iptcData, IptcTag.DIGITAL_SOURCE_TYPE, iptcData.iptcPreset.media.sourceType,
                res.getString(R.string.str_iptc_fieldname_media_digital_source_type),
                R.array.iptc_digital_source_type, sb
            )
        }

        /**
         * Check format invalid for country code.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @param iptcTag The preset key for the value to be set.
         * @param rowTitle About this alert.
         * @param sb The message for format invalid.
         */
        private fun checkIptcValueFormatCountryInvalid(
            res: Resources, iptcData: IptcData, iptcTag: IptcTag, rowTitle: String,
            sb: StringBuilder
        ) {
            // Build the country code array as a list.
            val countryCodeList = listOf(
                *res.getStringArray(R.array.iptc_country_code_list)
            )
            // An empty value is not checked. A non-empty value must equal an entry of the country
            // code array exactly; List.contains uses string equality, so case matters. Otherwise
            // the label is added and the value is cleared.
            val editValue = IptcFieldEditor.getValue(iptcData, iptcTag)
            if (!TextUtils.isEmpty(editValue)) {
                // When contain value of Country Code, check validation of value.
                if (!countryCodeList.contains(editValue)) {
                    // Generate alert message for invalid country code.
                    appendFormatInvalidAlert(res, rowTitle, sb, true)
                    // Country code invalid format is cleared.
                    IptcFieldEditor.setValue(iptcData, iptcTag, "")
                }
            }
        }

        /**
         * Check format invalid for country code of Location Shown.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @param rowTitle About this alert.
         * @param sb The message for format invalid.
         */
        private fun checkIptcValueFormatLocationShownCountryInvalid(
            res: Resources, iptcData: IptcData, rowTitle: String,
            sb: StringBuilder
        ) {
            // Build the country code array as a list.
            val countryCodeList = listOf(
                *res.getStringArray(R.array.iptc_country_code_list)
            )
            // The row title is appended only for the first invalid entry.
            var showFlag = true
            for (model in iptcData.iptcPreset.locationsTaken.locationShown) {
                val editValue = model.countryCode
                if (!TextUtils.isEmpty(editValue)) {
                    // Each invalid entry's country code is cleared, while showFlag limits the
                    // label to the first such entry.
                    if (!countryCodeList.contains(editValue)) {
                        // Generate alert message for invalid country code.
                        appendFormatInvalidAlert(res, rowTitle, sb, showFlag)
                        showFlag = false
                        model.countryCode = ""
                    }
                }
            }
        }

        /**
         * Check format invalid for telephone type.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @param type The preset key for the value to be check.
         * @param sb The message for format invalid.
         */
        private fun checkIptcValueFormatTypeInvalid(
            res: Resources, iptcData: IptcData, type: IptcTag, sb: StringBuilder
        ) {
            val telephoneTypeList = listOf(
                *res.getStringArray(R.array.iptc_telephone_type)
            )
            val licenSor = iptcData.iptcPreset.licensing.licensors
            var count = 0
            val listCount = licenSor.size
            var showFlag = true
            while (count < listCount) {
                val editValue = IptcFieldEditor.getListItemValue(iptcData, type, count)
                // Stop checking at the first licensor without this telephone type.
                val data = if (type == IptcTag.LICENSORS_TELEPHONE1_TYPE) {
                    licenSor[count].type1
                } else {
                    licenSor[count].type2
                }
                // Licensors are walked in list order, and the method returns at the first licensor
                // whose type1 (or type2 for LICENSORS_TELEPHONE2_TYPE) is empty. The licensors
                // after that one are not checked.
                if (TextUtils.isEmpty(data)) return

                // Check validation of the value of Telephone Type.
                if (TextUtils.isEmpty(editValue) || !telephoneTypeList.contains(editValue)) {
                    // Generate alert message for invalid telephone type.
                    val rowTitle = res.getString(R.string.str_iptc_item_type)
                    // Unlike the country code checks, an empty edited value counts as invalid
                    // here. Only the first invalid licensor adds the label, and every invalid one
                    // is cleared.
                    appendFormatInvalidAlert(res, rowTitle, sb, showFlag)
                    showFlag = false
                    // Telephone type invalid format is cleared.
                    IptcFieldEditor.setValue(iptcData, type, "")
                }
                count++
            }
        }

        /**
         * Check key format invalid.
         *
         * @param res Resources
         * @param iptcData The IPTC data.
         * @param type The preset key for the value to be set.
         * @param editCheckValue Check value related to items depending on invalid format check.
         * @param rowTitle About this alert.
         * @param keyListId Resource id for key array list.
         * @param sb The message for format invalid.
         */
        private fun checkIptcValueFormatKeyInvalid(
            res: Resources, iptcData: IptcData, type: IptcTag, editCheckValue: String,
            rowTitle: String, keyListId: Int, sb: StringBuilder
        ) {
            // Build the invalid array as a list.
            val keyIdList = listOf(*res.getStringArray(keyListId))
            // The check runs only when editCheckValue, the value held in the preset, is non-empty.
            // In that case an empty edited value, or one that is not in the key array, gets the
            // label and is cleared. Example: an urgency set in the preset whose edited value is
            // not in iptc_urgency adds the urgency label.
            val editValue = IptcFieldEditor.getValue(iptcData, type)
            // Does not check if dependency check value is empty.
            if (TextUtils.isEmpty(editCheckValue)) return

            // Value must be set and contained in the key list.
            if (TextUtils.isEmpty(editValue) || !keyIdList.contains(editValue)) {
                // Generate alert message for invalid type.
                appendFormatInvalidAlert(res, rowTitle, sb, true)
                // key invalid format is cleared.
                IptcFieldEditor.setValue(iptcData, type, "")
            }
        }

        /**
         * Append alert message to build string of invalid format.
         *
         * @param res Resources
         * @param rowTitle About this alert.
         * @param sb The message for format invalid.
         * @param user Whether to append this alert.
         */
        private fun appendFormatInvalidAlert(
            res: Resources, rowTitle: String?, sb: StringBuilder, user: Boolean
        ) {
            // With user false nothing is appended, not even the header. The header is written only
            // while sb is still empty, and sb is shared by every format check, so it appears once
            // at the top of the whole format report. Example: an invalid ISO country code and an
            // invalid urgency give the header, then "\n" and the country label, then "\n" and the
            // urgency label.
            if (user) {
                if (sb.length <= 0) {
                    sb.append(
                        res.getString(R.string.str_import_xmp_value_invalid_format)
                    )
                }
                sb.append("\n").append(rowTitle)
            }
        }

        /**
         * Bundle key for the queue of messages still to be shown.
         */
        private const val ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST =
            "ARGS_IMPORT_EXTERNAL_FILE_MESSAGE_LIST"
    }
}
