/*
 * Shared IPTC helpers for the transfer screens: they bind a Spinner or a comma-separated EditText
 * to a field of IptcData and classify IptcTag values. The text helper installs a TextWatcher that
 * remembers each edit, checks the cleaned comma-separated result against the tag's iptcLength, and
 * trims the inserted text until it fits. It then writes the value back through IptcFieldEditor.
 * getId and getIptcTag convert between top-level tags and integer ids 1 to 69, and
 * getOriginalTagName maps both top-level tags and their sub-tags to string resources. The
 * remaining predicates group tags into main array tags, sub-tags, shortcut exclusions, drop-down
 * tags and tags that allow new lines in the caption editor.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.Spinner

import jp.co.draratro.imagingedgemobile.commonlibrary.crashableassert.Assert
import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcMeta
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.StringTruncator
import jp.co.draratro.imagingedgemobile.transfer.R
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

object IptcCommonFunction {
    /**
     * Selects the adapter item that equals the tag's current value in iptcData, and does nothing
     * when either iptcData or tag is null.
     */
    fun setSpinnerSelection(
        spinner: Spinner,
        iptcData: IptcData?,
        tag: IptcTag?,
        selectType: Int?
    ) {
        val spinnerAdapter = spinner.adapter
        if (iptcData != null && tag != null) {
            // With selectType null the whole field is read through getValue; otherwise
            // getListItemValue reads the one list entry chosen by selectType.
            val setTag = if (selectType == null) {
                IptcFieldEditor.getValue(iptcData, tag)
            } else {
                IptcFieldEditor.getListItemValue(iptcData, tag, selectType)
            }
            // Position 0 is the fallback because the search starts at 1, so a value with no
            // matching item leaves the spinner on position 0. Example: with items "", "A", "B",
            // the value "B" gives index 2 and the value "C" gives 0.
            var index = 0

            // The loop stops at the first equal item, so when items repeat, the lowest matching
            // position from 1 upward wins.
            for (i in 1 until spinnerAdapter.count) {
                // Kotlin == calls equals between the value read through IptcFieldEditor and the
                // adapter item, so a match needs both to be equal by equals.
                if (setTag == spinnerAdapter.getItem(i)) {
                    index = i
                    break
                }
            }
            // The current listener, possibly null, is saved and removed for the duration of
            // setSelection, then put back, so the selection made here happens while no listener is
            // attached.
            spinner.onItemSelectedListener.let {
                spinner.onItemSelectedListener = null
                spinner.setSelection(index)
                spinner.onItemSelectedListener = it
            }
        }
    }

    /**
     * 分割文字列を含んだEditTextのIPTC文字数制限を実現する
     */
    fun setupArrayItemTextChanger(edit: EditText, iptcData: IptcData?): TextWatcher {
        // Each call creates its own watcher, so the four fields below belong to one EditText and
        // carry data from beforeTextChanged and onTextChanged to afterTextChanged for the same
        // edit.
        val textWatcher: TextWatcher = object : TextWatcher {
            // Full text before the current edit; afterTextChanged restores it whenever the edited
            // text is too long.
            private var mBeforeString: String? = null
            private var mAfterReplaceTerm: String = ""
            // Start and length of the range the edit replaced, measured in the text held in
            // mBeforeString; the shortened insertion goes back into exactly this range.
            private var mBeforeReplaceStart: Int = 0
            private var mBeforeReplaceCount: Int = 0

            // Records the pre-edit text and the replaced range. Android calls this method, then
            // onTextChanged, then afterTextChanged for each change, so afterTextChanged reads
            // values saved for the same edit.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                mBeforeString = s.toString()
                mBeforeReplaceStart = start
                mBeforeReplaceCount = count
            }

            // Keeps only the newly inserted characters. For example, pasting "xyz" at start 4
            // stores "xyz", and this is the part that gets shortened if the result is too long.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                mAfterReplaceTerm = s.subSequence(start, start + count).toString()
            }

            override fun afterTextChanged(s: Editable) {
                // The EditText's tag must hold an IptcTag, because the cast throws otherwise; that
                // tag's iptcLength sets the limit.
                val tag = edit.tag as IptcTag
                val watcher: TextWatcher = this
                s.run {
                    // The watcher is detached while it edits s itself; otherwise clear, append and
                    // replace would call it again and overwrite the saved pre-edit state in the
                    // middle of the loop.
                    edit.removeTextChangedListener(watcher)
                    // The limit applies to the cleaned comma-separated copy from IptcMeta, not to
                    // the raw text. Example, assuming the cleaned copy has the raw length: with
                    // limit 5, text "abc" and "defg" typed at start 3 with count 0, "abcdefg" is 7
                    // long, so the loop builds "abcdef" (6), then "abcde" (5), and stops.
                    while (IptcMeta.getCleanCopyCommaSeparatedValue(
                            s.toString()
                        ).length >
                        tag.iptcLength
                    ) {
                        // Each pass starts again from the pre-edit text rather than from the
                        // current text, so only the user's insertion is ever cut and the rest of
                        // the field is kept.
                        clear()
                        append(mBeforeString)
                        // Each pass cuts the insertion by one character by asking StringTruncator
                        // for one less than its current length; mAfterReplaceTerm keeps the
                        // shorter value for the next pass.
                        mAfterReplaceTerm =
                            StringTruncator.truncateUnicodeStringOfCharCount(
                                mAfterReplaceTerm,
                                mAfterReplaceTerm.length - 1
                            )
                        // When nothing of the insertion is left, the loop stops before replace and
                        // leaves the field at the pre-edit text, even if that text itself is over
                        // the limit.
                        if (TextUtils.isEmpty(mAfterReplaceTerm)) {
                            DebugLogger.e("##### replace string 全部削っても入りきらなかった")
                            break
                        }
                        // The restored text gets the originally replaced range overwritten, so a
                        // selection the user typed over is still removed. Example: in "abcd",
                        // replacing "bc" (start 1, count 2) with "XYZ" becomes "aXYd" after one
                        // pass.
                        replace(
                            mBeforeReplaceStart,
                            mBeforeReplaceStart + mBeforeReplaceCount,
                            mAfterReplaceTerm
                        )
                    }
                    // The watcher is registered again before setValue, so the next user edit is
                    // tracked; the stored value is whatever s holds after trimming.
                    edit.addTextChangedListener(watcher)
                    // With null iptcData the length limit is still enforced, but nothing is
                    // stored.
                    iptcData?.let { iptcData ->
                        IptcFieldEditor.setValue(iptcData, tag, s.toString())
                    }
                }
            }
        }

        // The watcher is registered here and also returned, so the caller can later remove that
        // same instance.
        edit.addTextChangedListener(textWatcher)
        return textWatcher
    }

    /**
     * Returns the display name of any top-level tag or sub-tag from string resources, or "" for
     * null. Several sub-tags reuse a top-level field's string; for example, LICENSORS_CITY and
     * LOCATION_SHOWN_CITY show the same text as LOCATIONS_TAKEN_AND_SHOWN_CITY.
     */
    fun getOriginalTagName(target: IptcTag?): String {
        // The application instance is fetched before the null check, so it is obtained on every
        // call, including a call with null input.
        val context = ServalApplication.getInstance()
        return if (target == null) {
            ""
        } else when (target) {
            IptcTag.DESCRIPTION_CAPTION -> context.getString(R.string.str_iptc_fieldname_ic_caption)
            IptcTag.ALT_TEXT -> context.getString(R.string.str_iptc_fieldname_ic_alt_text)
            IptcTag.EXTENDED_DESCRIPTION -> context.getString(R.string.str_iptc_fieldname_ic_extended_description)
            IptcTag.DESCRIPTION_WRITERS -> context.getString(R.string.str_iptc_fieldname_ic_description_writers)
            IptcTag.HEADLINE -> context.getString(R.string.str_iptc_fieldname_ic_headline)
            IptcTag.KEYWORDS -> context.getString(R.string.str_iptc_fieldname_ic_keywords)
            IptcTag.PERSONS_SHOWN -> context.getString(R.string.str_iptc_fieldname_ic_persons_shown)
            IptcTag.FEATURED_ORG_NAME -> context.getString(R.string.str_iptc_fieldname_ic_featured_org_name)
            IptcTag.FEATURED_ORG_CODE -> context.getString(R.string.str_iptc_fieldname_ic_featured_org_code)
            IptcTag.IPTC_SCENE -> context.getString(R.string.str_iptc_fieldname_ic_scene)
            IptcTag.CREATOR_PHOTOGRAPHER -> context.getString(R.string.str_iptc_fieldname_ir_creator)
            IptcTag.CREATORS_JOB_TITLE -> context.getString(R.string.str_iptc_fieldname_ir_creators_job_title)
            IptcTag.COPYRIGHT -> context.getString(R.string.str_iptc_fieldname_ir_copyright)
            IptcTag.CREDIT -> context.getString(R.string.str_iptc_fieldname_ir_credit)
            IptcTag.SOURCE -> context.getString(R.string.str_iptc_fieldname_ir_source)
            IptcTag.COPYRIGHT_URL -> context.getString(R.string.str_iptc_fieldname_ir_copyright_url)
            IptcTag.RIGHTS_USAGE_TERMS -> context.getString(R.string.str_iptc_fieldname_ir_rights_usage_terms)
            IptcTag.EVENT -> context.getString(R.string.str_iptc_fieldname_eal_event)
            IptcTag.DATE -> context.getString(R.string.str_iptc_fieldname_eal_date)
            IptcTag.EVENT_AND_LOCATION_CITY -> context.getString(R.string.str_iptc_fieldname_eal_city)
            IptcTag.LOCATION -> context.getString(R.string.str_iptc_fieldname_eal_location)
            IptcTag.STATE_PROVINCE -> context.getString(R.string.str_iptc_fieldname_eal_state)
            IptcTag.EVENT_AND_LOCATION_COUNTRY -> context.getString(R.string.str_iptc_fieldname_eal_country)
            IptcTag.ISO_COUNTRY_CODE -> context.getString(R.string.str_iptc_fieldname_eal_iso_country_code)
            IptcTag.IPTC_SUBJECT_CODE -> context.getString(R.string.str_iptc_fieldname_eal_iptc_subject_code)
            IptcTag.INTELLECTUAL_GENRE -> context.getString(R.string.str_iptc_fieldname_eal_intellectual_genre)
            IptcTag.SUBLOCATION -> context.getString(R.string.str_iptc_fieldname_lts_sublocation)
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY -> context.getString(R.string.str_iptc_fieldname_lts_city)
            IptcTag.STATE -> context.getString(R.string.str_iptc_fieldname_lts_state)
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY -> context.getString(R.string.str_iptc_fieldname_lts_country)
            IptcTag.COUNTRY_CODE -> context.getString(R.string.str_iptc_fieldname_lts_country_code)
            IptcTag.WORLD_REGION -> context.getString(R.string.str_iptc_fieldname_lts_world_region)
            IptcTag.LOCATION_ID -> context.getString(R.string.str_iptc_fieldname_lts_location_id)
            IptcTag.LOCATION_SHOWN -> context.getString(R.string.str_iptc_fieldname_lts_location_shown)
            IptcTag.TITLE_OBJECT_NAME -> context.getString(R.string.str_iptc_fieldname_status_title)
            IptcTag.JOB_ID_TRANS_REF -> context.getString(R.string.str_iptc_fieldname_status_job_id)
            IptcTag.SPECIAL_INSTRUCTIONS -> context.getString(R.string.str_iptc_fieldname_status_special_instructions)
            IptcTag.EDIT_STATUS -> context.getString(R.string.str_iptc_fieldname_status_fieldname_status)
            IptcTag.CATEGORY -> context.getString(R.string.str_iptc_fieldname_status_category)
            IptcTag.SUPP_CAT_1 -> context.getString(R.string.str_iptc_fieldname_status_supp_cat1)
            IptcTag.SUPP_CAT_2 -> context.getString(R.string.str_iptc_fieldname_status_supp_cat2)
            IptcTag.SUPP_CAT_3 -> context.getString(R.string.str_iptc_fieldname_status_supp_cat3)
            IptcTag.URGENCY -> context.getString(R.string.str_iptc_fieldname_status_urgency)
            IptcTag.CONTACT_ADDRESS -> context.getString(R.string.str_iptc_fieldname_ci_contact_address)
            IptcTag.CONTACT_CITY -> context.getString(R.string.str_iptc_fieldname_ci_contact_city)
            IptcTag.CONTACT_STATE -> context.getString(R.string.str_iptc_fieldname_ci_contact_state)
            IptcTag.CONTACT_ZIP -> context.getString(R.string.str_iptc_fieldname_ci_contact_zip)
            IptcTag.CONTACT_COUNTRY -> context.getString(R.string.str_iptc_fieldname_ci_contact_country)
            IptcTag.CONTACT_EMAILS -> context.getString(R.string.str_iptc_fieldname_ci_contact_email)
            IptcTag.CONTACT_PHONES -> context.getString(R.string.str_iptc_fieldname_ci_contact_phones)
            IptcTag.CONTACT_WEB_URLS -> context.getString(R.string.str_iptc_fieldname_ci_contact_web_urls)
            IptcTag.COPYRIGHT_OWNERS -> context.getString(R.string.str_iptc_fieldname_lc_copyright_owner)
            IptcTag.IMAGE_CREATORS -> context.getString(R.string.str_iptc_fieldname_lc_image_creator)
            IptcTag.IMAGE_SUPPLIER_NAME -> context.getString(R.string.str_iptc_fieldname_lc_image_supplier_name)
            IptcTag.IMAGE_SUPPLIER_ID -> context.getString(R.string.str_iptc_fieldname_lc_image_supplier_id)
            IptcTag.SUPPLIERS_IMAGE_ID -> context.getString(R.string.str_iptc_fieldname_lc_suppliers_image_id)
            IptcTag.IMAGE_REGISTRY_ENTRIES -> context.getString(R.string.str_iptc_fieldname_lc_image_registry_entries)
            IptcTag.LICENSORS -> context.getString(R.string.str_iptc_fieldname_lc_licensors)
            IptcTag.ADDL_MODEL_INFO -> context.getString(R.string.str_iptc_fieldname_mpa_additional_model_info)
            IptcTag.MODEL_AGES -> context.getString(R.string.str_iptc_fieldname_mpa_model_ages)
            IptcTag.MODEL_AGE_DISCLOSURE -> context.getString(R.string.str_iptc_fieldname_mpa_model_age_disclosure)
            IptcTag.MODEL_RELEASE_STATUS -> context.getString(R.string.str_iptc_fieldname_mpa_model_release_status)
            IptcTag.MODEL_RELEASE_IDS -> context.getString(R.string.str_iptc_fieldname_mpa_model_release_ids)
            IptcTag.PROPERTY_RELEASE_STATUS -> context.getString(R.string.str_iptc_fieldname_mpa_property_release_status)
            IptcTag.PROPERTY_RELEASE_IDS -> context.getString(R.string.str_iptc_fieldname_mpa_property_release_ids)
            IptcTag.ARTWORK_OR_OBJECT -> context.getString(R.string.str_iptc_fieldname_mpa_artwork_or_object)
            IptcTag.MAX_IMAGE_WIDTH -> context.getString(R.string.str_iptc_fieldname_media_max_image_width)
            IptcTag.MAX_IMAGE_HEIGHT -> context.getString(R.string.str_iptc_fieldname_media_max_image_height)
            IptcTag.DIGITAL_SOURCE_TYPE -> context.getString(R.string.str_iptc_fieldname_media_digital_source_type)
            IptcTag.ARTWORK_OR_OBJECT_TITLE -> context.getString(R.string.str_iptc_item_title)
            IptcTag.ARTWORK_OR_OBJECT_CREATOR -> context.getString(R.string.str_iptc_item_creator)
            IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID -> context.getString(R.string.str_iptc_item_creator_id)
            IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED -> context.getString(R.string.str_iptc_item_date_created)
            IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED -> context.getString(R.string.str_iptc_item_circa_date_created)
            IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD -> context.getString(R.string.str_iptc_item_style_period)
            // ARTWORK_OR_OBJECT_SOURCE reuses the top-level SOURCE label instead of an item string
            // of its own.
            IptcTag.ARTWORK_OR_OBJECT_SOURCE -> context.getString(R.string.str_iptc_fieldname_ir_source)
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM -> context.getString(R.string.str_iptc_item_src_inventory_num)
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL -> context.getString(R.string.str_iptc_item_src_inventory_url)
            IptcTag.ARTWORK_OR_OBJECT_NOTICE -> context.getString(R.string.str_iptc_item_notice)
            IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME -> context.getString(R.string.str_iptc_item_owner_name)
            IptcTag.ARTWORK_OR_OBJECT_OWNER_ID -> context.getString(R.string.str_iptc_item_owner_id)
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME -> context.getString(R.string.str_iptc_item_licensor_name)
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID -> context.getString(R.string.str_iptc_item_licensor_id)
            IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC -> context.getString(R.string.str_iptc_item_content_desc)
            IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC -> context.getString(R.string.str_iptc_item_contribution_desc)
            IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC -> context.getString(R.string.str_iptc_item_physical_desc)
            IptcTag.COPYRIGHT_OWNERS_NAME -> context.getString(R.string.str_iptc_item_name)
            IptcTag.COPYRIGHT_OWNERS_IDENTIFIER -> context.getString(R.string.str_iptc_item_identifier)
            IptcTag.IMAGE_CREATORS_NAME -> context.getString(R.string.str_iptc_item_name)
            IptcTag.IMAGE_CREATORS_IDENTIFIER -> context.getString(R.string.str_iptc_item_identifier)
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER -> context.getString(R.string.str_iptc_item_registry_organization_identifier)
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER -> context.getString(R.string.str_iptc_item_registry_image_identifier)
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE -> context.getString(R.string.str_iptc_item_registry_entry_role)
            IptcTag.LICENSORS_ID -> context.getString(R.string.str_iptc_item_id)
            IptcTag.LICENSORS_NAME -> context.getString(R.string.str_iptc_item_name)
            IptcTag.LICENSORS_URL -> context.getString(R.string.str_iptc_item_url)
            IptcTag.LICENSORS_STREET_ADDRESS -> context.getString(R.string.str_iptc_item_street_address)
            IptcTag.LICENSORS_EXTENDED_ADDRESS -> context.getString(R.string.str_iptc_item_extended_address)
            IptcTag.LICENSORS_CITY -> context.getString(R.string.str_iptc_fieldname_lts_city)
            IptcTag.LICENSORS_STATE_REGION -> context.getString(R.string.str_iptc_item_state_region)
            IptcTag.LICENSORS_POSTAL_CODE -> context.getString(R.string.str_iptc_fieldname_ci_contact_zip)
            IptcTag.LICENSORS_COUNTRY -> context.getString(R.string.str_iptc_fieldname_ci_contact_country)
            IptcTag.LICENSORS_EMAIL -> context.getString(R.string.str_iptc_item_email)
            IptcTag.LICENSORS_TELEPHONE1 -> context.getString(R.string.str_iptc_item_telephone_1)
            IptcTag.LICENSORS_TELEPHONE1_TYPE -> context.getString(R.string.str_iptc_item_type)
            IptcTag.LICENSORS_TELEPHONE2 -> context.getString(R.string.str_iptc_item_telephone_2)
            IptcTag.LICENSORS_TELEPHONE2_TYPE -> context.getString(R.string.str_iptc_item_type)
            IptcTag.LOCATION_SHOWN_SUBLOCATION -> context.getString(R.string.str_iptc_fieldname_lts_sublocation)
            IptcTag.LOCATION_SHOWN_CITY -> context.getString(R.string.str_iptc_fieldname_lts_city)
            IptcTag.LOCATION_SHOWN_STATE -> context.getString(R.string.str_iptc_item_state)
            IptcTag.LOCATION_SHOWN_COUNTRY -> context.getString(R.string.str_iptc_fieldname_ci_contact_country)
            IptcTag.LOCATION_SHOWN_COUNTRY_CODE -> context.getString(R.string.str_iptc_item_country_code)
            IptcTag.LOCATION_SHOWN_WORLD_REGION -> context.getString(R.string.str_iptc_fieldname_lts_world_region)
            IptcTag.LOCATION_SHOWN_LOCATION_ID -> context.getString(R.string.str_iptc_item_location_id)
            else -> {
                // A tag not listed above is reported by name through Assert.assertTrue(false, …);
                // if that call returns, the name is "".
                Assert.assertTrue(false, "Unknown iptc tag input. name: " + target.name)
                ""
            }
        }
    }

    /**
     * Gives each top-level tag its integer id, from 1 to 69; sub-tags are not listed and fall to
     * the else branch. The ids do not follow the order of this table: ALT_TEXT is 51 while
     * DESCRIPTION_WRITERS is 2.
     */
    fun getId(target: IptcTag?): Int {
        // Unlike getOriginalTagName, this function treats a null tag as an error: it reports it
        // through Assert and, if that call returns, gives -1.
        return if (target == null) {
            Assert.assertTrue(false, "Unknown iptc tag input.")
            -1
        } else when (target) {
            // Example: getId(HEADLINE) is 3, and getIptcTag(3) gives HEADLINE back.
            IptcTag.DESCRIPTION_CAPTION -> 1
            IptcTag.ALT_TEXT -> 51
            IptcTag.EXTENDED_DESCRIPTION -> 52
            IptcTag.DESCRIPTION_WRITERS -> 2
            IptcTag.HEADLINE -> 3
            IptcTag.KEYWORDS -> 4
            IptcTag.PERSONS_SHOWN -> 5
            IptcTag.FEATURED_ORG_NAME -> 6
            IptcTag.FEATURED_ORG_CODE -> 7
            IptcTag.IPTC_SCENE -> 8
            IptcTag.CREATOR_PHOTOGRAPHER -> 9
            IptcTag.CREATORS_JOB_TITLE -> 10
            IptcTag.COPYRIGHT -> 11
            IptcTag.CREDIT -> 12
            IptcTag.SOURCE -> 13
            IptcTag.COPYRIGHT_URL -> 14
            IptcTag.RIGHTS_USAGE_TERMS -> 15
            IptcTag.EVENT -> 16
            IptcTag.DATE -> 17
            IptcTag.EVENT_AND_LOCATION_CITY -> 18
            IptcTag.LOCATION -> 19
            IptcTag.STATE_PROVINCE -> 20
            IptcTag.EVENT_AND_LOCATION_COUNTRY -> 21
            IptcTag.ISO_COUNTRY_CODE -> 22
            IptcTag.IPTC_SUBJECT_CODE -> 23
            IptcTag.INTELLECTUAL_GENRE -> 24
            IptcTag.SUBLOCATION -> 25
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY -> 26
            IptcTag.STATE -> 27
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY -> 28
            IptcTag.COUNTRY_CODE -> 29
            IptcTag.WORLD_REGION -> 30
            IptcTag.LOCATION_ID -> 53
            IptcTag.LOCATION_SHOWN -> 66
            IptcTag.TITLE_OBJECT_NAME -> 31
            IptcTag.JOB_ID_TRANS_REF -> 32
            IptcTag.SPECIAL_INSTRUCTIONS -> 33
            IptcTag.EDIT_STATUS -> 34
            IptcTag.CATEGORY -> 35
            IptcTag.SUPP_CAT_1 -> 36
            IptcTag.SUPP_CAT_2 -> 37
            IptcTag.SUPP_CAT_3 -> 38
            IptcTag.URGENCY -> 54
            IptcTag.CONTACT_ADDRESS -> 39
            IptcTag.CONTACT_CITY -> 40
            IptcTag.CONTACT_STATE -> 41
            IptcTag.CONTACT_ZIP -> 42
            IptcTag.CONTACT_COUNTRY -> 43
            IptcTag.CONTACT_EMAILS -> 44
            IptcTag.CONTACT_PHONES -> 45
            IptcTag.CONTACT_WEB_URLS -> 46
            IptcTag.COPYRIGHT_OWNERS -> 47
            IptcTag.IMAGE_CREATORS -> 48
            IptcTag.IMAGE_SUPPLIER_NAME -> 55
            IptcTag.IMAGE_SUPPLIER_ID -> 56
            IptcTag.SUPPLIERS_IMAGE_ID -> 57
            IptcTag.IMAGE_REGISTRY_ENTRIES -> 67
            IptcTag.LICENSORS -> 68
            IptcTag.ADDL_MODEL_INFO -> 49
            IptcTag.MODEL_AGES -> 50
            IptcTag.MODEL_AGE_DISCLOSURE -> 58
            IptcTag.MODEL_RELEASE_STATUS -> 59
            IptcTag.MODEL_RELEASE_IDS -> 60
            IptcTag.PROPERTY_RELEASE_STATUS -> 61
            IptcTag.PROPERTY_RELEASE_IDS -> 62
            IptcTag.ARTWORK_OR_OBJECT -> 69
            IptcTag.MAX_IMAGE_WIDTH -> 63
            IptcTag.MAX_IMAGE_HEIGHT -> 64
            IptcTag.DIGITAL_SOURCE_TYPE -> 65
            else -> {
                // A sub-tag such as LICENSORS_NAME ends up here, is reported by name, and yields
                // -1 if the assertion returns.
                Assert.assertTrue(false, "Unknown iptc tag input. name: " + target.name)
                -1
            }
        }
    }

    /**
     * Inverse of getId: every id that getId returns maps back to the same tag, and any other
     * value, including -1 and 0, gives null.
     */
    @JvmStatic
    fun getIptcTag(id: Int): IptcTag? {
        // A new top-level tag needs the same id in this table and in getId, plus a place in
        // getIdWithIptcTagList; otherwise a tag stored by id cannot be read back.
        return when (id) {
            1 -> IptcTag.DESCRIPTION_CAPTION
            51 -> IptcTag.ALT_TEXT
            52 -> IptcTag.EXTENDED_DESCRIPTION
            2 -> IptcTag.DESCRIPTION_WRITERS
            3 -> IptcTag.HEADLINE
            4 -> IptcTag.KEYWORDS
            5 -> IptcTag.PERSONS_SHOWN
            6 -> IptcTag.FEATURED_ORG_NAME
            7 -> IptcTag.FEATURED_ORG_CODE
            8 -> IptcTag.IPTC_SCENE
            9 -> IptcTag.CREATOR_PHOTOGRAPHER
            10 -> IptcTag.CREATORS_JOB_TITLE
            11 -> IptcTag.COPYRIGHT
            12 -> IptcTag.CREDIT
            13 -> IptcTag.SOURCE
            14 -> IptcTag.COPYRIGHT_URL
            15 -> IptcTag.RIGHTS_USAGE_TERMS
            16 -> IptcTag.EVENT
            17 -> IptcTag.DATE
            18 -> IptcTag.EVENT_AND_LOCATION_CITY
            19 -> IptcTag.LOCATION
            20 -> IptcTag.STATE_PROVINCE
            21 -> IptcTag.EVENT_AND_LOCATION_COUNTRY
            22 -> IptcTag.ISO_COUNTRY_CODE
            23 -> IptcTag.IPTC_SUBJECT_CODE
            24 -> IptcTag.INTELLECTUAL_GENRE
            25 -> IptcTag.SUBLOCATION
            26 -> IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY
            27 -> IptcTag.STATE
            28 -> IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY
            29 -> IptcTag.COUNTRY_CODE
            30 -> IptcTag.WORLD_REGION
            53 -> IptcTag.LOCATION_ID
            66 -> IptcTag.LOCATION_SHOWN
            31 -> IptcTag.TITLE_OBJECT_NAME
            32 -> IptcTag.JOB_ID_TRANS_REF
            33 -> IptcTag.SPECIAL_INSTRUCTIONS
            34 -> IptcTag.EDIT_STATUS
            35 -> IptcTag.CATEGORY
            36 -> IptcTag.SUPP_CAT_1
            37 -> IptcTag.SUPP_CAT_2
            38 -> IptcTag.SUPP_CAT_3
            54 -> IptcTag.URGENCY
            39 -> IptcTag.CONTACT_ADDRESS
            40 -> IptcTag.CONTACT_CITY
            41 -> IptcTag.CONTACT_STATE
            42 -> IptcTag.CONTACT_ZIP
            43 -> IptcTag.CONTACT_COUNTRY
            44 -> IptcTag.CONTACT_EMAILS
            45 -> IptcTag.CONTACT_PHONES
            46 -> IptcTag.CONTACT_WEB_URLS
            47 -> IptcTag.COPYRIGHT_OWNERS
            48 -> IptcTag.IMAGE_CREATORS
            55 -> IptcTag.IMAGE_SUPPLIER_NAME
            56 -> IptcTag.IMAGE_SUPPLIER_ID
            57 -> IptcTag.SUPPLIERS_IMAGE_ID
            67 -> IptcTag.IMAGE_REGISTRY_ENTRIES
            68 -> IptcTag.LICENSORS
            49 -> IptcTag.ADDL_MODEL_INFO
            50 -> IptcTag.MODEL_AGES
            58 -> IptcTag.MODEL_AGE_DISCLOSURE
            59 -> IptcTag.MODEL_RELEASE_STATUS
            60 -> IptcTag.MODEL_RELEASE_IDS
            61 -> IptcTag.PROPERTY_RELEASE_STATUS
            62 -> IptcTag.PROPERTY_RELEASE_IDS
            69 -> IptcTag.ARTWORK_OR_OBJECT
            63 -> IptcTag.MAX_IMAGE_WIDTH
            64 -> IptcTag.MAX_IMAGE_HEIGHT
            65 -> IptcTag.DIGITAL_SOURCE_TYPE
            else -> null
        }
    }

    /**
     * True for exactly six top-level tags, each of which has a family of sub-tags named with its
     * name as prefix in getSubTitleTagList, such as LICENSORS with LICENSORS_NAME.
     */
    @JvmStatic
    fun isMainTitleArraysTag(tag: IptcTag): Boolean {
        return when (tag) {
            IptcTag.LOCATION_SHOWN,
            IptcTag.COPYRIGHT_OWNERS,
            IptcTag.IMAGE_CREATORS,
            IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS,
            IptcTag.ARTWORK_OR_OBJECT -> true
            else -> false
        }
    }


    /**
     * True only for tags in getSubTitleTagList. The list is rebuilt and scanned linearly on each
     * call, and any tag outside it, including every tag known to getId, gives false.
     */
    @JvmStatic
    fun isSubTitleTag(tag: IptcTag): Boolean {
        // Returns on the first equal entry; if there is no match, the loop ends and false is
        // returned.
        getSubTitleTagList().forEach {
            if (it == tag) {
                return true
            }
        }
        return false
    }

    //mainTitleに対するsubTitle
    @JvmStatic
    fun getSubTitleTagList(): List<IptcTag> {
        // Holds only sub-tags, grouped by parent. getId maps none of them, so they have no id; of
        // the functions here, only getOriginalTagName gives them display names.
        return listOf(
            IptcTag.LOCATION_SHOWN_SUBLOCATION,
            IptcTag.LOCATION_SHOWN_CITY,
            IptcTag.LOCATION_SHOWN_STATE,
            IptcTag.LOCATION_SHOWN_COUNTRY,
            IptcTag.LOCATION_SHOWN_COUNTRY_CODE,
            IptcTag.LOCATION_SHOWN_WORLD_REGION,
            IptcTag.LOCATION_SHOWN_LOCATION_ID,
            IptcTag.COPYRIGHT_OWNERS_NAME,
            IptcTag.COPYRIGHT_OWNERS_IDENTIFIER,
            IptcTag.IMAGE_CREATORS_NAME,
            IptcTag.IMAGE_CREATORS_IDENTIFIER,
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER,
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER,
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE,
            IptcTag.LICENSORS_ID,
            IptcTag.LICENSORS_NAME,
            IptcTag.LICENSORS_URL,
            IptcTag.LICENSORS_STREET_ADDRESS,
            IptcTag.LICENSORS_EXTENDED_ADDRESS,
            IptcTag.LICENSORS_CITY,
            IptcTag.LICENSORS_STATE_REGION,
            IptcTag.LICENSORS_POSTAL_CODE,
            IptcTag.LICENSORS_COUNTRY,
            IptcTag.LICENSORS_EMAIL,
            IptcTag.LICENSORS_TELEPHONE1,
            IptcTag.LICENSORS_TELEPHONE1_TYPE,
            IptcTag.LICENSORS_TELEPHONE2,
            IptcTag.LICENSORS_TELEPHONE2_TYPE,
            IptcTag.ARTWORK_OR_OBJECT_TITLE,
            IptcTag.ARTWORK_OR_OBJECT_CREATOR,
            IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID,
            IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED,
            IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED,
            IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD,
            IptcTag.ARTWORK_OR_OBJECT_SOURCE,
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM,
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL,
            IptcTag.ARTWORK_OR_OBJECT_NOTICE,
            IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME,
            IptcTag.ARTWORK_OR_OBJECT_OWNER_ID,
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME,
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID,
            IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC,
            IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC,
            IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC
        )
    }

    //idに含まれているTag
    fun getIdWithIptcTagList(): List<IptcTag> {
        // Entries follow ascending getId value, so position i holds the tag whose id is i + 1:
        // position 0 is DESCRIPTION_CAPTION (1), position 50 is ALT_TEXT (51) and position 68 is
        // ARTWORK_OR_OBJECT (69).
        return listOf(
            IptcTag.DESCRIPTION_CAPTION,
            IptcTag.DESCRIPTION_WRITERS,
            IptcTag.HEADLINE,
            IptcTag.KEYWORDS,
            IptcTag.PERSONS_SHOWN,
            IptcTag.FEATURED_ORG_NAME,
            IptcTag.FEATURED_ORG_CODE,
            IptcTag.IPTC_SCENE,
            IptcTag.CREATOR_PHOTOGRAPHER,
            IptcTag.CREATORS_JOB_TITLE,
            IptcTag.COPYRIGHT,
            IptcTag.CREDIT,
            IptcTag.SOURCE,
            IptcTag.COPYRIGHT_URL,
            IptcTag.RIGHTS_USAGE_TERMS,
            IptcTag.EVENT,
            IptcTag.DATE,
            IptcTag.EVENT_AND_LOCATION_CITY,
            IptcTag.LOCATION,
            IptcTag.STATE_PROVINCE,
            IptcTag.EVENT_AND_LOCATION_COUNTRY,
            IptcTag.ISO_COUNTRY_CODE,
            IptcTag.IPTC_SUBJECT_CODE,
            IptcTag.INTELLECTUAL_GENRE,
            IptcTag.SUBLOCATION,
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY,
            IptcTag.STATE,
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
            IptcTag.COUNTRY_CODE,
            IptcTag.WORLD_REGION,
            IptcTag.TITLE_OBJECT_NAME,
            IptcTag.JOB_ID_TRANS_REF,
            IptcTag.SPECIAL_INSTRUCTIONS,
            IptcTag.EDIT_STATUS,
            IptcTag.CATEGORY,
            IptcTag.SUPP_CAT_1,
            IptcTag.SUPP_CAT_2,
            IptcTag.SUPP_CAT_3,
            IptcTag.CONTACT_ADDRESS,
            IptcTag.CONTACT_CITY,
            IptcTag.CONTACT_STATE,
            IptcTag.CONTACT_ZIP,
            IptcTag.CONTACT_COUNTRY,
            IptcTag.CONTACT_EMAILS,
            IptcTag.CONTACT_PHONES,
            IptcTag.CONTACT_WEB_URLS,
            IptcTag.COPYRIGHT_OWNERS,
            IptcTag.IMAGE_CREATORS,
            IptcTag.ADDL_MODEL_INFO,
            IptcTag.MODEL_AGES,
            IptcTag.ALT_TEXT,
            IptcTag.EXTENDED_DESCRIPTION,
            IptcTag.LOCATION_ID,
            IptcTag.URGENCY,
            IptcTag.IMAGE_SUPPLIER_NAME,
            IptcTag.IMAGE_SUPPLIER_ID,
            IptcTag.SUPPLIERS_IMAGE_ID,
            IptcTag.MODEL_AGE_DISCLOSURE,
            IptcTag.MODEL_RELEASE_STATUS,
            IptcTag.MODEL_RELEASE_IDS,
            IptcTag.PROPERTY_RELEASE_STATUS,
            IptcTag.PROPERTY_RELEASE_IDS,
            IptcTag.MAX_IMAGE_WIDTH,
            IptcTag.MAX_IMAGE_HEIGHT,
            IptcTag.DIGITAL_SOURCE_TYPE,
            IptcTag.LOCATION_SHOWN,
            IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS,
            IptcTag.ARTWORK_OR_OBJECT
        )
    }

    @JvmStatic
    fun nonCompliantShortcutTag(tag: IptcTag): Boolean {
        return when (tag) {
            // These top-level tags return true directly; every other tag falls through to the
            // sub-tag check.
            IptcTag.DATE,
            IptcTag.LOCATION_SHOWN,
            IptcTag.IMAGE_REGISTRY_ENTRIES,
            IptcTag.LICENSORS,
            IptcTag.ARTWORK_OR_OBJECT -> true
            else -> isSubTitleTag(tag)
        }
    }

    /**
     * Narrower than nonCompliantShortcutTag: only DATE and the sub-tags give true, so
     * LOCATION_SHOWN, IMAGE_REGISTRY_ENTRIES, LICENSORS and ARTWORK_OR_OBJECT give false here.
     */
    @JvmStatic
    fun nonCompliantImageShortcutTag(tag: IptcTag): Boolean {
        return when (tag) {
            IptcTag.DATE -> true
            else -> isSubTitleTag(tag)
        }
    }

    /**
     * True for exactly seven top-level tags; every other tag, sub-tags included, gives false.
     */
    @JvmStatic
    fun isDropDownListMainTag(tag: IptcTag): Boolean {
        return when (tag) {
            IptcTag.ISO_COUNTRY_CODE, IptcTag.COUNTRY_CODE, IptcTag.URGENCY, IptcTag.MODEL_AGE_DISCLOSURE, IptcTag.MODEL_RELEASE_STATUS, IptcTag.PROPERTY_RELEASE_STATUS, IptcTag.DIGITAL_SOURCE_TYPE ->
                true
            else -> false
        }
    }

    // 改行ボタンの有効無効
    @JvmStatic
    fun enableCaptionEditorNewLine(tag: IptcTag): Boolean {
        // Matched by enum position
        return when (tag.ordinal) {
            // Because the match is on ordinal, inserting, removing or reordering IptcTag constants
            // changes which tags get true without any change here. The three rows are simply
            // combined, and any ordinal not listed gives false.
            0, 1, 2, 12, 16, 24, 32, 43, 50, 86, 87, 90, 92 -> true
            4, 5, 6, 7, 8, 9, 10 -> true
            55, 56, 57 -> true
            else -> false
        }
    }
}
