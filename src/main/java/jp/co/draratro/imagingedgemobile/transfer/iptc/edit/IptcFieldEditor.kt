/*
 * Maps each IptcTag to one field of the preset held in IptcData.iptcPreset, giving string read and
 * write access to that nested metadata model. getValue and setValue handle fields that occur once
 * per preset, while getListItemValue and setListItemValue reach one entry of a repeating list by
 * index. For coded fields, the nested enums translate between the key strings exchanged with
 * callers and the value strings stored in the preset: reads pass the stored value through getKey,
 * writes pass the caller's string through getValue. iptcTagReplaceNewLineCode reads a field,
 * flattens its line breaks with replaceNewLineCode and writes it back through setValue. The object
 * keeps no state of its own, so each call only reads or mutates the IptcData passed in.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.edit

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag

object IptcFieldEditor {

    /**
     * Returns the single-valued field addressed by tag as a string. Text fields come back exactly
     * as stored, while the five coded fields (urgency, model age disclosure, model release status,
     * property release status, digital source type) are translated from stored value to key, so
     * the caller gets the same kind of string it later hands to setValue. A tag without a branch
     * here, such as any list-item tag, falls to the else branch and yields an empty string instead
     * of throwing.
     */
    @JvmStatic
    fun getValue(iptcData: IptcData, tag: IptcTag): String {
        return when (tag) {
            // Image content section; every branch in this group returns the stored string
            // unchanged.
            IptcTag.DESCRIPTION_CAPTION -> iptcData.iptcPreset.imageContent.captionDescription
            IptcTag.ALT_TEXT -> iptcData.iptcPreset.imageContent.altText
            IptcTag.EXTENDED_DESCRIPTION -> iptcData.iptcPreset.imageContent.extendedDescription
            IptcTag.DESCRIPTION_WRITERS -> iptcData.iptcPreset.imageContent.writers
            IptcTag.HEADLINE -> iptcData.iptcPreset.imageContent.headline
            IptcTag.KEYWORDS -> iptcData.iptcPreset.imageContent.keywords
            IptcTag.PERSONS_SHOWN -> iptcData.iptcPreset.imageContent.personsShown
            IptcTag.FEATURED_ORG_NAME -> iptcData.iptcPreset.imageContent.featuredOrgName
            IptcTag.FEATURED_ORG_CODE -> iptcData.iptcPreset.imageContent.featuredOrgCode
            IptcTag.IPTC_SCENE -> iptcData.iptcPreset.imageContent.iptcScene

            IptcTag.CREATOR_PHOTOGRAPHER -> iptcData.iptcPreset.imageRights.creator
            IptcTag.CREATORS_JOB_TITLE -> iptcData.iptcPreset.imageRights.jobTitle
            IptcTag.COPYRIGHT -> iptcData.iptcPreset.imageRights.copyrightNotice
            IptcTag.CREDIT -> iptcData.iptcPreset.imageRights.creditLine
            IptcTag.SOURCE -> iptcData.iptcPreset.imageRights.source
            IptcTag.COPYRIGHT_URL -> iptcData.iptcPreset.imageRights.copyrightUrl
            IptcTag.RIGHTS_USAGE_TERMS -> iptcData.iptcPreset.imageRights.terms

            // Event section; DATE is held as a plain string and is neither parsed nor checked
            // here.
            IptcTag.EVENT -> iptcData.iptcPreset.eventAndLocation.event
            IptcTag.DATE -> iptcData.iptcPreset.eventAndLocation.date
            IptcTag.EVENT_AND_LOCATION_CITY -> iptcData.iptcPreset.eventAndLocation.city
            // LOCATION reads eventAndLocation.sublocation, whereas SUBLOCATION below reads
            // locationsTaken.sublocation; the two tags address different sections and are not
            // interchangeable.
            IptcTag.LOCATION -> iptcData.iptcPreset.eventAndLocation.sublocation
            IptcTag.STATE_PROVINCE -> iptcData.iptcPreset.eventAndLocation.state
            IptcTag.EVENT_AND_LOCATION_COUNTRY -> iptcData.iptcPreset.eventAndLocation.country
            IptcTag.ISO_COUNTRY_CODE -> iptcData.iptcPreset.eventAndLocation.countryCode
            IptcTag.IPTC_SUBJECT_CODE -> iptcData.iptcPreset.eventAndLocation.iptcCode
            IptcTag.INTELLECTUAL_GENRE -> iptcData.iptcPreset.eventAndLocation.genre

            IptcTag.SUBLOCATION -> iptcData.iptcPreset.locationsTaken.sublocation
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY -> iptcData.iptcPreset.locationsTaken.city
            // STATE reads the locationsTaken section, while STATE_PROVINCE above reads
            // eventAndLocation and CONTACT_STATE reads contactInfo.
            IptcTag.STATE -> iptcData.iptcPreset.locationsTaken.state
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY -> iptcData.iptcPreset.locationsTaken.countryName
            IptcTag.COUNTRY_CODE -> iptcData.iptcPreset.locationsTaken.countryCode
            IptcTag.WORLD_REGION -> iptcData.iptcPreset.locationsTaken.worldRegion
            IptcTag.LOCATION_ID -> iptcData.iptcPreset.locationsTaken.locationId

            // TITLE_OBJECT_NAME is stored in the status section under the field name name.
            IptcTag.TITLE_OBJECT_NAME -> iptcData.iptcPreset.status.name
            IptcTag.JOB_ID_TRANS_REF -> iptcData.iptcPreset.status.jobId
            IptcTag.SPECIAL_INSTRUCTIONS -> iptcData.iptcPreset.status.instructions
            IptcTag.EDIT_STATUS -> iptcData.iptcPreset.status.editStatus
            IptcTag.CATEGORY -> iptcData.iptcPreset.status.category
            IptcTag.SUPP_CAT_1 -> iptcData.iptcPreset.status.suppCat1
            IptcTag.SUPP_CAT_2 -> iptcData.iptcPreset.status.suppCat2
            IptcTag.SUPP_CAT_3 -> iptcData.iptcPreset.status.suppCat3
            // Urgency is stored as a digit string and returned as its key: a stored 5 reads back
            // as Normal, a stored 3 as 3, and a value with no table entry, such as 9, reads back
            // as UNDEFINED's key.
            IptcTag.URGENCY -> UrgencyItem.getKey(iptcData.iptcPreset.status.urgency)

            // Contact section; emails, phones and urls are each a single string here rather than a
            // list.
            IptcTag.CONTACT_ADDRESS -> iptcData.iptcPreset.contactInfo.address
            IptcTag.CONTACT_CITY -> iptcData.iptcPreset.contactInfo.city
            IptcTag.CONTACT_STATE -> iptcData.iptcPreset.contactInfo.state
            IptcTag.CONTACT_ZIP -> iptcData.iptcPreset.contactInfo.postalCode
            IptcTag.CONTACT_COUNTRY -> iptcData.iptcPreset.contactInfo.country
            IptcTag.CONTACT_EMAILS -> iptcData.iptcPreset.contactInfo.emails
            IptcTag.CONTACT_PHONES -> iptcData.iptcPreset.contactInfo.phones
            IptcTag.CONTACT_WEB_URLS -> iptcData.iptcPreset.contactInfo.urls

            IptcTag.IMAGE_SUPPLIER_NAME -> iptcData.iptcPreset.licensing.imageSupplierName
            IptcTag.IMAGE_SUPPLIER_ID -> iptcData.iptcPreset.licensing.imageSupplierId
            IptcTag.SUPPLIERS_IMAGE_ID -> iptcData.iptcPreset.licensing.supplierImageId

            // Models section mixes free text (info, age, ids) with three coded fields that go
            // through their enum tables.
            IptcTag.ADDL_MODEL_INFO -> iptcData.iptcPreset.modelsPropertiesAndArtwork.info
            IptcTag.MODEL_AGES -> iptcData.iptcPreset.modelsPropertiesAndArtwork.age
            // getKey first rewrites any AG-A14 inside the stored value to AG-U14, so both
            // spellings read back as the Age 14 or Under key.
            IptcTag.MODEL_AGE_DISCLOSURE -> ModelAgeDisclosureItem.getKey(iptcData.iptcPreset.modelsPropertiesAndArtwork.ageDisclosure)
            // Model and property release status use separate tables whose stored values differ by
            // their MR- and PR- codes, so using the wrong enum here would read every stored status
            // as undefined.
            IptcTag.MODEL_RELEASE_STATUS -> ModelReleaseStatusItem.getKey(iptcData.iptcPreset.modelsPropertiesAndArtwork.status)
            IptcTag.MODEL_RELEASE_IDS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.ids
            IptcTag.PROPERTY_RELEASE_STATUS -> PropertyReleaseStatusItem.getKey(iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyStatus)
            IptcTag.PROPERTY_RELEASE_IDS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyIds

            // Width and height stay strings; no numeric parsing or range check happens in this
            // editor.
            IptcTag.MAX_IMAGE_WIDTH -> iptcData.iptcPreset.media.maxWidth
            IptcTag.MAX_IMAGE_HEIGHT -> iptcData.iptcPreset.media.maxHeight
            // A stored source type that matches no table value exactly, including any difference
            // in case, reads back as UNDEFINED's key.
            IptcTag.DIGITAL_SOURCE_TYPE -> DigitalSourceTypeItem.getKey(iptcData.iptcPreset.media.sourceType)
            else -> ""
        }
    }

    /**
     * Writes value into the field addressed by tag, overwriting the old content. For the five
     * coded fields the incoming string is treated as a key and converted with the enum's getValue;
     * a key that matches no entry stores the UNDEFINED entry's value, not the raw text. Tags
     * without a branch, including the list-item tags, are ignored without error. Text is stored
     * exactly as given, so line breaks remain until iptcTagReplaceNewLineCode runs for that tag.
     */
    @JvmStatic
    fun setValue(iptcData: IptcData, tag: IptcTag, value: String) {
        when (tag) {
            // Branch order mirrors getValue, so each tag reads and writes the same field; keep
            // both methods in step when adding a tag.
            IptcTag.DESCRIPTION_CAPTION -> iptcData.iptcPreset.imageContent.captionDescription = value
            IptcTag.ALT_TEXT -> iptcData.iptcPreset.imageContent.altText = value
            IptcTag.EXTENDED_DESCRIPTION -> iptcData.iptcPreset.imageContent.extendedDescription = value
            IptcTag.DESCRIPTION_WRITERS -> iptcData.iptcPreset.imageContent.writers = value
            IptcTag.HEADLINE -> iptcData.iptcPreset.imageContent.headline = value
            IptcTag.KEYWORDS -> iptcData.iptcPreset.imageContent.keywords = value
            IptcTag.PERSONS_SHOWN -> iptcData.iptcPreset.imageContent.personsShown = value
            IptcTag.FEATURED_ORG_NAME -> iptcData.iptcPreset.imageContent.featuredOrgName = value
            IptcTag.FEATURED_ORG_CODE -> iptcData.iptcPreset.imageContent.featuredOrgCode = value
            IptcTag.IPTC_SCENE -> iptcData.iptcPreset.imageContent.iptcScene = value

            IptcTag.CREATOR_PHOTOGRAPHER -> iptcData.iptcPreset.imageRights.creator = value
            IptcTag.CREATORS_JOB_TITLE -> iptcData.iptcPreset.imageRights.jobTitle = value
            IptcTag.COPYRIGHT -> iptcData.iptcPreset.imageRights.copyrightNotice = value
            IptcTag.CREDIT -> iptcData.iptcPreset.imageRights.creditLine = value
            IptcTag.SOURCE -> iptcData.iptcPreset.imageRights.source = value
            IptcTag.COPYRIGHT_URL -> iptcData.iptcPreset.imageRights.copyrightUrl = value
            IptcTag.RIGHTS_USAGE_TERMS -> iptcData.iptcPreset.imageRights.terms = value

            IptcTag.EVENT -> iptcData.iptcPreset.eventAndLocation.event = value
            IptcTag.DATE -> iptcData.iptcPreset.eventAndLocation.date = value
            IptcTag.EVENT_AND_LOCATION_CITY -> iptcData.iptcPreset.eventAndLocation.city = value
            // Writes eventAndLocation.sublocation, matching the LOCATION branch in getValue rather
            // than the SUBLOCATION field.
            IptcTag.LOCATION -> iptcData.iptcPreset.eventAndLocation.sublocation = value
            IptcTag.STATE_PROVINCE -> iptcData.iptcPreset.eventAndLocation.state = value
            IptcTag.EVENT_AND_LOCATION_COUNTRY -> iptcData.iptcPreset.eventAndLocation.country = value
            IptcTag.ISO_COUNTRY_CODE -> iptcData.iptcPreset.eventAndLocation.countryCode = value
            IptcTag.IPTC_SUBJECT_CODE -> iptcData.iptcPreset.eventAndLocation.iptcCode = value
            IptcTag.INTELLECTUAL_GENRE -> iptcData.iptcPreset.eventAndLocation.genre = value

            IptcTag.SUBLOCATION -> iptcData.iptcPreset.locationsTaken.sublocation = value
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY -> iptcData.iptcPreset.locationsTaken.city = value
            IptcTag.STATE -> iptcData.iptcPreset.locationsTaken.state = value
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY -> iptcData.iptcPreset.locationsTaken.countryName = value
            IptcTag.COUNTRY_CODE -> iptcData.iptcPreset.locationsTaken.countryCode = value
            IptcTag.WORLD_REGION -> iptcData.iptcPreset.locationsTaken.worldRegion = value
            IptcTag.LOCATION_ID -> iptcData.iptcPreset.locationsTaken.locationId = value

            IptcTag.TITLE_OBJECT_NAME -> iptcData.iptcPreset.status.name = value
            IptcTag.JOB_ID_TRANS_REF -> iptcData.iptcPreset.status.jobId = value
            IptcTag.SPECIAL_INSTRUCTIONS -> iptcData.iptcPreset.status.instructions = value
            IptcTag.EDIT_STATUS -> iptcData.iptcPreset.status.editStatus = value
            IptcTag.CATEGORY -> iptcData.iptcPreset.status.category = value
            IptcTag.SUPP_CAT_1 -> iptcData.iptcPreset.status.suppCat1 = value
            IptcTag.SUPP_CAT_2 -> iptcData.iptcPreset.status.suppCat2 = value
            IptcTag.SUPP_CAT_3 -> iptcData.iptcPreset.status.suppCat3 = value
            // Round trip: setting URGENCY to Normal stores 5 and getValue then returns Normal.
            // Setting it to 5 matches no key and stores UNDEFINED's value, because this direction
            // matches keys, not values; setting 2 works only because TWO's key and value are both
            // 2.
            IptcTag.URGENCY -> iptcData.iptcPreset.status.urgency = UrgencyItem.getValue(value)

            IptcTag.CONTACT_ADDRESS -> iptcData.iptcPreset.contactInfo.address = value
            IptcTag.CONTACT_CITY -> iptcData.iptcPreset.contactInfo.city = value
            IptcTag.CONTACT_STATE -> iptcData.iptcPreset.contactInfo.state = value
            IptcTag.CONTACT_ZIP -> iptcData.iptcPreset.contactInfo.postalCode = value
            IptcTag.CONTACT_COUNTRY -> iptcData.iptcPreset.contactInfo.country = value
            IptcTag.CONTACT_EMAILS -> iptcData.iptcPreset.contactInfo.emails = value
            IptcTag.CONTACT_PHONES -> iptcData.iptcPreset.contactInfo.phones = value
            IptcTag.CONTACT_WEB_URLS -> iptcData.iptcPreset.contactInfo.urls = value

            IptcTag.IMAGE_SUPPLIER_NAME -> iptcData.iptcPreset.licensing.imageSupplierName = value
            IptcTag.IMAGE_SUPPLIER_ID -> iptcData.iptcPreset.licensing.imageSupplierId = value
            IptcTag.SUPPLIERS_IMAGE_ID -> iptcData.iptcPreset.licensing.supplierImageId = value

            IptcTag.ADDL_MODEL_INFO -> iptcData.iptcPreset.modelsPropertiesAndArtwork.info = value
            IptcTag.MODEL_AGES -> iptcData.iptcPreset.modelsPropertiesAndArtwork.age = value
            // The incoming key is matched exactly, so Age 14 or Under stores the AG-U14 value; the
            // AG-A14 spelling tolerated on read is never produced by this write path.
            IptcTag.MODEL_AGE_DISCLOSURE -> iptcData.iptcPreset.modelsPropertiesAndArtwork.ageDisclosure = ModelAgeDisclosureItem.getValue(value)
            // An unrecognised release status key stores UNDEFINED's value, so the previous status
            // is replaced rather than kept.
            IptcTag.MODEL_RELEASE_STATUS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.status = ModelReleaseStatusItem.getValue(value)
            IptcTag.MODEL_RELEASE_IDS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.ids = value
            IptcTag.PROPERTY_RELEASE_STATUS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyStatus = PropertyReleaseStatusItem.getValue(value)
            IptcTag.PROPERTY_RELEASE_IDS -> iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyIds = value

            IptcTag.MAX_IMAGE_WIDTH -> iptcData.iptcPreset.media.maxWidth = value
            IptcTag.MAX_IMAGE_HEIGHT -> iptcData.iptcPreset.media.maxHeight = value
            // Key matching is exact and case-sensitive, so a label that differs in case or spacing
            // from the table stores UNDEFINED's value.
            IptcTag.DIGITAL_SOURCE_TYPE -> iptcData.iptcPreset.media.sourceType = DigitalSourceTypeItem.getValue(value)
            else -> Unit
        }
    }

    @JvmStatic
    fun getListItemValue(iptcData: IptcData, tag: IptcTag, index: Int): String {
        return when (tag) {
            // Shown locations live in a list under locationsTaken, separate from the single
            // locationsTaken fields handled by getValue.
            IptcTag.LOCATION_SHOWN_SUBLOCATION -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.sublocation ?: ""
            IptcTag.LOCATION_SHOWN_CITY -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.city ?: ""
            IptcTag.LOCATION_SHOWN_STATE -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.state ?: ""
            IptcTag.LOCATION_SHOWN_COUNTRY -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.country ?: ""
            IptcTag.LOCATION_SHOWN_COUNTRY_CODE -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.countryCode ?: ""
            IptcTag.LOCATION_SHOWN_WORLD_REGION -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.worldRegion ?: ""
            IptcTag.LOCATION_SHOWN_LOCATION_ID -> iptcData.iptcPreset.locationsTaken.locationShown
                .getOrNull(index)?.locationId ?: ""
            IptcTag.COPYRIGHT_OWNERS_NAME -> iptcData.iptcPreset.licensing.copyrightOwners
                .getOrNull(index)?.name ?: ""
            IptcTag.COPYRIGHT_OWNERS_IDENTIFIER -> iptcData.iptcPreset.licensing.copyrightOwners
                .getOrNull(index)?.id ?: ""
            IptcTag.IMAGE_CREATORS_NAME -> iptcData.iptcPreset.licensing.imageCreators
                .getOrNull(index)?.name ?: ""
            IptcTag.IMAGE_CREATORS_IDENTIFIER -> iptcData.iptcPreset.licensing.imageCreators
                .getOrNull(index)?.id ?: ""
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER -> iptcData.iptcPreset.licensing.entries
                .getOrNull(index)?.orgId ?: ""
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER -> iptcData.iptcPreset.licensing.entries
                .getOrNull(index)?.imageId ?: ""
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE -> iptcData.iptcPreset.licensing.entries
                .getOrNull(index)?.role ?: ""
            // Licensor fields all index the same licensors list, so one index selects one licensor
            // across every LICENSORS_ tag.
            IptcTag.LICENSORS_ID -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.id ?: ""
            IptcTag.LICENSORS_NAME -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.name ?: ""
            IptcTag.LICENSORS_URL -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.url ?: ""
            IptcTag.LICENSORS_STREET_ADDRESS -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.streetAddress ?: ""
            IptcTag.LICENSORS_EXTENDED_ADDRESS -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.extendedAddress ?: ""
            IptcTag.LICENSORS_CITY -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.city ?: ""
            IptcTag.LICENSORS_STATE_REGION -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.region ?: ""
            IptcTag.LICENSORS_POSTAL_CODE -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.postalCode ?: ""
            IptcTag.LICENSORS_COUNTRY -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.country ?: ""
            IptcTag.LICENSORS_EMAIL -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.email ?: ""
            IptcTag.LICENSORS_TELEPHONE1 -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.telephone1 ?: ""
            // The elvis default is applied before getKey, so a missing licensor passes an empty
            // string, which matches UNSPECIFIED; a stored type outside the table also falls to
            // UNSPECIFIED's key.
            IptcTag.LICENSORS_TELEPHONE1_TYPE -> TelephoneTypeItem.getKey(iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.type1 ?: "")
            IptcTag.LICENSORS_TELEPHONE2 -> iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.telephone2 ?: ""
            IptcTag.LICENSORS_TELEPHONE2_TYPE -> TelephoneTypeItem.getKey(iptcData.iptcPreset.licensing.licensors
                .getOrNull(index)?.type2 ?: "")
            // Artwork or object tags all index the artworkOrObjects list; the field names are
            // shortened forms of the tag names, such as srcInventoryNum.
            IptcTag.ARTWORK_OR_OBJECT_TITLE -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.title ?: ""
            IptcTag.ARTWORK_OR_OBJECT_CREATOR -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.creator ?: ""
            IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.creatorId ?: ""
            IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.dateCreated ?: ""
            IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.circaDateCreated ?: ""
            IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.stylePeriod ?: ""
            IptcTag.ARTWORK_OR_OBJECT_SOURCE -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.source ?: ""
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.srcInventoryNum ?: ""
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.srcInventoryURL ?: ""
            IptcTag.ARTWORK_OR_OBJECT_NOTICE -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.notice ?: ""
            IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.ownerName ?: ""
            IptcTag.ARTWORK_OR_OBJECT_OWNER_ID -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.ownerId ?: ""
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.licensorName ?: ""
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.licensorId ?: ""
            IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.contentDesc ?: ""
            IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.contributionDesc ?: ""
            IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC -> iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects
                .getOrNull(index)?.physicalDesc ?: ""
            else -> ""
        }
    }

    /**
     * Writes value into one field of the entry at index. The safe call after getOrNull means an
     * index outside the list writes nothing and reports nothing, and the list is never extended,
     * so a caller adding a new entry must append it to the list before writing its fields. Tags
     * without a branch, including the single-valued ones handled by setValue, are ignored.
     */
    @JvmStatic
    fun setListItemValue(iptcData: IptcData, tag: IptcTag, index: Int, value: String) {
        when (tag) {
            // Each branch looks the entry up again, so writing several fields of one entry repeats
            // the index check each time; a write to index 3 of a three-entry list is dropped.
            IptcTag.LOCATION_SHOWN_SUBLOCATION ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.sublocation = value
            IptcTag.LOCATION_SHOWN_CITY ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.city = value
            IptcTag.LOCATION_SHOWN_STATE ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.state = value
            IptcTag.LOCATION_SHOWN_COUNTRY ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.country = value
            IptcTag.LOCATION_SHOWN_COUNTRY_CODE ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.countryCode = value
            IptcTag.LOCATION_SHOWN_WORLD_REGION ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.worldRegion = value
            IptcTag.LOCATION_SHOWN_LOCATION_ID ->
                iptcData.iptcPreset.locationsTaken.locationShown.getOrNull(index)?.locationId = value
            IptcTag.COPYRIGHT_OWNERS_NAME ->
                iptcData.iptcPreset.licensing.copyrightOwners.getOrNull(index)?.name = value
            IptcTag.COPYRIGHT_OWNERS_IDENTIFIER ->
                iptcData.iptcPreset.licensing.copyrightOwners.getOrNull(index)?.id = value
            IptcTag.IMAGE_CREATORS_NAME ->
                iptcData.iptcPreset.licensing.imageCreators.getOrNull(index)?.name = value
            IptcTag.IMAGE_CREATORS_IDENTIFIER ->
                iptcData.iptcPreset.licensing.imageCreators.getOrNull(index)?.id = value
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER ->
                iptcData.iptcPreset.licensing.entries.getOrNull(index)?.orgId = value
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER ->
                iptcData.iptcPreset.licensing.entries.getOrNull(index)?.imageId = value
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE ->
                iptcData.iptcPreset.licensing.entries.getOrNull(index)?.role = value
            IptcTag.LICENSORS_ID ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.id = value
            IptcTag.LICENSORS_NAME ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.name = value
            IptcTag.LICENSORS_URL ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.url = value
            IptcTag.LICENSORS_STREET_ADDRESS ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.streetAddress = value
            IptcTag.LICENSORS_EXTENDED_ADDRESS ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.extendedAddress = value
            IptcTag.LICENSORS_CITY ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.city = value
            IptcTag.LICENSORS_STATE_REGION ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.region = value
            IptcTag.LICENSORS_POSTAL_CODE ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.postalCode = value
            IptcTag.LICENSORS_COUNTRY ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.country = value
            IptcTag.LICENSORS_EMAIL ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.email = value
            IptcTag.LICENSORS_TELEPHONE1 ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.telephone1 = value
            // In a safe-call assignment Kotlin evaluates the right side only when the entry
            // exists, so the key-to-value conversion is skipped for an out-of-range index. A key
            // of Cell stores CELL's value; an unknown key stores UNSPECIFIED's value.
            IptcTag.LICENSORS_TELEPHONE1_TYPE ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.type1 = TelephoneTypeItem.getValue(value)
            IptcTag.LICENSORS_TELEPHONE2 ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.telephone2 = value
            IptcTag.LICENSORS_TELEPHONE2_TYPE ->
                iptcData.iptcPreset.licensing.licensors.getOrNull(index)?.type2 = TelephoneTypeItem.getValue(value)
            // Artwork fields are stored as given, dates included; nothing here validates their
            // format.
            IptcTag.ARTWORK_OR_OBJECT_TITLE ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.title = value
            IptcTag.ARTWORK_OR_OBJECT_CREATOR ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.creator = value
            IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.creatorId = value
            IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.dateCreated = value
            IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.circaDateCreated = value
            IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.stylePeriod = value
            IptcTag.ARTWORK_OR_OBJECT_SOURCE ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.source = value
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.srcInventoryNum = value
            IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.srcInventoryURL = value
            IptcTag.ARTWORK_OR_OBJECT_NOTICE ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.notice = value
            IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.ownerName = value
            IptcTag.ARTWORK_OR_OBJECT_OWNER_ID ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.ownerId = value
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.licensorName = value
            IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.licensorId = value
            IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.contentDesc = value
            IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.contributionDesc = value
            IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC ->
                iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects.getOrNull(index)?.physicalDesc = value
            else -> Unit
        }
    }

    // Replaces line breaks with spaces in the single-line fields only.
    @JvmStatic
    fun iptcTagReplaceNewLineCode(iptcData: IptcData, tag: IptcTag) =
        when (tag) {
            // Each branch reads the raw field directly instead of calling getValue; this is
            // equivalent because none of the listed tags is a coded field, so setValue stores the
            // flattened string unchanged. Tags not listed here, such as caption, keywords, contact
            // address and every list-item tag, keep their line breaks.
            IptcTag.DESCRIPTION_WRITERS -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.imageContent.writers))
            IptcTag.CREATORS_JOB_TITLE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.imageRights.jobTitle))
            IptcTag.CREDIT -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.imageRights.creditLine))
            IptcTag.SOURCE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.imageRights.source))
            IptcTag.COPYRIGHT_URL -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.imageRights.copyrightUrl))
            IptcTag.EVENT -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.event))
            IptcTag.EVENT_AND_LOCATION_CITY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.city))
            IptcTag.LOCATION -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.sublocation))
            IptcTag.STATE_PROVINCE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.state))
            IptcTag.EVENT_AND_LOCATION_COUNTRY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.country))
            IptcTag.ISO_COUNTRY_CODE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.countryCode))
            IptcTag.INTELLECTUAL_GENRE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.eventAndLocation.genre))
            IptcTag.SUBLOCATION -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.sublocation))
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.city))
            IptcTag.STATE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.state))
            IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.countryName))
            IptcTag.COUNTRY_CODE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.countryCode))
            IptcTag.WORLD_REGION -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.locationsTaken.worldRegion))
            IptcTag.TITLE_OBJECT_NAME -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.name))
            IptcTag.JOB_ID_TRANS_REF -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.jobId))
            IptcTag.EDIT_STATUS -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.editStatus))
            IptcTag.CATEGORY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.category))
            IptcTag.SUPP_CAT_1 -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.suppCat1))
            IptcTag.SUPP_CAT_2 -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.suppCat2))
            IptcTag.SUPP_CAT_3 -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.status.suppCat3))
            IptcTag.CONTACT_CITY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.contactInfo.city))
            IptcTag.CONTACT_STATE -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.contactInfo.state))
            IptcTag.CONTACT_ZIP -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.contactInfo.postalCode))
            IptcTag.CONTACT_COUNTRY -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.contactInfo.country))
            IptcTag.IMAGE_SUPPLIER_NAME -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.licensing.imageSupplierName))
            IptcTag.IMAGE_SUPPLIER_ID -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.licensing.imageSupplierId))
            IptcTag.SUPPLIERS_IMAGE_ID -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.licensing.supplierImageId))
            // Width and height are flattened too: a stored 4000 followed by a newline becomes 4000
            // with a trailing space, since nothing trims the result.
            IptcTag.MAX_IMAGE_WIDTH -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.media.maxWidth))
            IptcTag.MAX_IMAGE_HEIGHT -> setValue(iptcData, tag, replaceNewLineCode(iptcData.iptcPreset.media.maxHeight))
            else -> Unit
        }

    /**
     * Each CR and each LF is replaced on its own, so a CRLF pair becomes two spaces: a, CR, LF, b
     * turns into a, two spaces, b, while a single LF gives one space. The regex is compiled on
     * every call, and other characters, including tabs and Unicode line separators, are left
     * unchanged.
     */
    @JvmStatic
    fun replaceNewLineCode(tagString: String): String =
        tagString.replace("[\n\r]".toRegex(), " ")

    /**
     * Translation table for the digital source type: key is the string exchanged with callers of
     * getValue and setValue, value is what the preset stores. UNDEFINED is the fallback in both
     * directions, so neither lookup returns null.
     */
    enum class DigitalSourceTypeItem(val key: String, val value: String) {
        // UNDEFINED has the same empty key and value, so an empty string translates to an empty
        // string in either direction.
        UNDEFINED("", ""),
        REAL_LIFE_SCENE("Original digital capture of real life scene", "http://cv.iptc.org/newscodes/digitalsourcetype/digitalCapture"),
        NEGATIVE_ON_FILM("Digitized from a negative on film", "http://cv.iptc.org/newscodes/digitalsourcetype/negativeFilm"),
        POSITIVE_ON_FILM("Digitized from a positive on film", "http://cv.iptc.org/newscodes/digitalsourcetype/positiveFilm"),
        PRINT_ON_MEDIUM("Digitized from a print on non-transparent medium", "http://cv.iptc.org/newscodes/digitalsourcetype/print"),
        CREATED_BY_SOFTWARE("Created by software", "http://cv.iptc.org/newscodes/digitalsourcetype/softwareImage"),
        CAPTURED_ELEMENTS("Composite of captured elements", "http://cv.iptc.org/newscodes/digitalsourcetype/compositeCapture"),
        ORIGINAL_MEDIA("Original media with minor human edits", "http://cv.iptc.org/newscodes/digitalsourcetype/minorHumanEdits"),
        DATA_DRIVEN_MEDIA("Data-driven media", "http://cv.iptc.org/newscodes/digitalsourcetype/dataDrivenMedia"),
        DIGITAL_ART("Digital art", "http://cv.iptc.org/newscodes/digitalsourcetype/digitalArt"),
        VIRTUAL_RECORDING("Virtual recording", "http://cv.iptc.org/newscodes/digitalsourcetype/virtualRecording"),
        PURE_ALGORITHMIC_MEDIA("Pure algorithmic media", "http://cv.iptc.org/newscodes/digitalsourcetype/algorithmicMedia"),
        TRAINED_ALGORITHMIC_MEDIA("Trained algorithmic media", "http://cv.iptc.org/newscodes/digitalsourcetype/trainedAlgorithmicMedia"),
        COMPOSITE_INCLUDING_SYNTHETIC_ELEMENTS("Composite including synthetic elements", "http://cv.iptc.org/newscodes/digitalsourcetype/compositeSynthetic"),
        ALGORITHMICALLY_ENHANCED_MEDIA("Algorithmically-enhanced media", "http://cv.iptc.org/newscodes/digitalsourcetype/algorithmicallyEnhanced")
        // The semicolon ends the entry list and is required because members follow the entries.
        ;
        // Both lookups scan values() from the first entry; keys are distinct and values are
        // distinct in this table, so entry order does not change any result.
        companion object {
            /**
             * Example: getValue with Digital art returns DIGITAL_ART's value; a key with different
             * spelling, such as Digital Art, returns UNDEFINED's value.
             */
            fun getValue(key: String) = values().firstOrNull { it.key == key }?.value ?: UNDEFINED.value
            /**
             * Reverse lookup by stored value; a stored value that differs in any character,
             * including case or a trailing slash, maps to UNDEFINED's key.
             */
            fun getKey(value: String) = values().firstOrNull { it.value == value }?.key ?: UNDEFINED.key
        }
    }

    /**
     * Age disclosure table with the same key and value layout; getKey tolerates one extra spelling
     * on read, while getValue writes only the values listed here.
     */
    enum class ModelAgeDisclosureItem(val key: String, val value: String) {
        UNDEFINED("", ""),
        AGE_UNKNOWN("Age Unknown", "http://ns.useplus.org/ldf/vocab/AG-UNK"),
        /**
         * This entry is the target of the AG-A14 rewrite in getKey below.
         */
        AGE_14_OR_UNDER("Age 14 or Under", "http://ns.useplus.org/ldf/vocab/AG-U14"),
        AGE_15("Age 15", "http://ns.useplus.org/ldf/vocab/AG-A15"),
        AGE_16("Age 16", "http://ns.useplus.org/ldf/vocab/AG-A16"),
        AGE_17("Age 17", "http://ns.useplus.org/ldf/vocab/AG-A17"),
        AGE_18("Age 18", "http://ns.useplus.org/ldf/vocab/AG-A18"),
        AGE_19("Age 19", "http://ns.useplus.org/ldf/vocab/AG-A19"),
        AGE_20("Age 20", "http://ns.useplus.org/ldf/vocab/AG-A20"),
        AGE_21("Age 21", "http://ns.useplus.org/ldf/vocab/AG-A21"),
        AGE_22("Age 22", "http://ns.useplus.org/ldf/vocab/AG-A22"),
        AGE_23("Age 23", "http://ns.useplus.org/ldf/vocab/AG-A23"),
        AGE_24("Age 24", "http://ns.useplus.org/ldf/vocab/AG-A24"),
        /**
         * The last entry covers every age from 25 up; ages 15 to 24 each have their own entry.
         */
        AGE_25_OR_OVER("Age 25 or Over", "http://ns.useplus.org/ldf/vocab/AG-A25")
        ;
        companion object {
            /**
             * Exact key match: Age 18 returns AGE_18's value, while an unlisted label such as Age
             * 26 returns UNDEFINED's value.
             */
            fun getValue(key: String) = ModelAgeDisclosureItem.values().firstOrNull { it.key == key }?.value ?: UNDEFINED.value
            /**
             * replace runs on the whole stored string before comparing, so a stored value ending
             * in AG-A14 is compared as AG-U14 and returns Age 14 or Under. The rewrite affects
             * only matching; the stored field itself is not changed.
             */
            fun getKey(value: String) = ModelAgeDisclosureItem.values().firstOrNull { it.value == value.replace("AG-A14", "AG-U14") }?.key ?: UNDEFINED.key
        }
    }

    /**
     * Model release status table; the keys None and Not Applicable also appear in
     * PropertyReleaseStatusItem, but the stored values differ, so each field must use its own
     * table.
     */
    enum class ModelReleaseStatusItem(val key: String, val value: String) {
        UNDEFINED("", ""),
        NONE("None", "http://ns.useplus.org/ldf/vocab/MR-NON"),
        NOT_APPLICABLE("Not Applicable", "http://ns.useplus.org/ldf/vocab/MR-NAP"),
        UNLIMITED_MODEL_RELEASES("Unlimited Model Releases", "http://ns.useplus.org/ldf/vocab/MR-UMR"),
        LIMITED_OR_INCOMPLETE_MODEL_RELEASES("Limited or Incomplete Model Releases", "http://ns.useplus.org/ldf/vocab/MR-LMR")
        ;
        companion object {
            /**
             * Example: None returns NONE's MR-NON value, and getKey of that value returns None
             * again.
             */
            fun getValue(key: String) = ModelReleaseStatusItem.values().firstOrNull { it.key == key }?.value ?: UNDEFINED.value
            fun getKey(value: String) = ModelReleaseStatusItem.values().firstOrNull { it.value == value }?.key ?: UNDEFINED.key
        }
    }

    /**
     * Property release status table, parallel to the model release table but with PR- values.
     */
    enum class PropertyReleaseStatusItem(val key: String, val value: String) {
        UNDEFINED("", ""),
        NONE("None", "http://ns.useplus.org/ldf/vocab/PR-NON"),
        NOT_APPLICABLE("Not Applicable", "http://ns.useplus.org/ldf/vocab/PR-NAP"),
        UNLIMITED_PROPERTY_RELEASES("Unlimited Property Releases", "http://ns.useplus.org/ldf/vocab/PR-UPR"),
        LIMITED_OR_INCOMPLETE_PROPERTY_RELEASES("Limited or Incomplete Property Releases", "http://ns.useplus.org/ldf/vocab/PR-LPR")
        ;
        companion object {
            /**
             * A model release value passed here matches nothing and returns UNDEFINED's value or
             * key.
             */
            fun getValue(key: String) = PropertyReleaseStatusItem.values().firstOrNull { it.key == key }?.value ?: UNDEFINED.value
            fun getKey(value: String) = PropertyReleaseStatusItem.values().firstOrNull { it.value == value }?.key ?: UNDEFINED.key
        }
    }

    /**
     * Telephone type table used by the licensor telephone type fields; its fallback entry is named
     * UNSPECIFIED rather than UNDEFINED.
     */
    enum class TelephoneTypeItem(val key: String, val value: String) {
        UNSPECIFIED("", ""),
        WORK("Work", "http://ns.useplus.org/ldf/vocab/work"),
        CELL("Cell", "http://ns.useplus.org/ldf/vocab/cell"),
        FAX("Fax", "http://ns.useplus.org/ldf/vocab/fax"),
        HOME("Home", "http://ns.useplus.org/ldf/vocab/home"),
        PAGER("Pager", "http://ns.useplus.org/ldf/vocab/pager")
        ;
        companion object {
            /**
             * Keys are compared exactly, so Cell matches but cell or CELL falls back to
             * UNSPECIFIED's value.
             */
            fun getValue(key: String) = TelephoneTypeItem.values().firstOrNull { it.key == key }?.value ?: UNSPECIFIED.value
            fun getKey(value: String) = TelephoneTypeItem.values().firstOrNull { it.value == value }?.key ?: UNSPECIFIED.key
        }
    }

    /**
     * Urgency table mapping keys to stored digit strings 1 through 8. The keys for 1, 5 and 8 are
     * words (High, Normal, Low) and the rest are the digit itself, so key and value coincide for
     * 2, 3, 4, 6 and 7.
     */
    enum class UrgencyItem(val key: String, val value: String) {
        HIGH("High", "1"),
        TWO("2", "2"),
        THREE("3", "3"),
        FOUR("4", "4"),
        NORMAL("Normal", "5"),
        SIX("6", "6"),
        SEVEN("7", "7"),
        Low("Low", "8"),
        /**
         * UNDEFINED sits last in this table, but because all keys and all values are distinct, its
         * position does not affect lookups.
         */
        UNDEFINED("", "")
        ;
        companion object {
            /**
             * High returns 1 and 7 returns 7, while 1 returns UNDEFINED's value because 1 is a
             * value here, not a key.
             */
            fun getValue(key: String) = values().firstOrNull { it.key == key }?.value ?: UNDEFINED.value
            /**
             * A stored 8 returns Low; a stored 0 or 9 has no entry and returns UNDEFINED's key.
             */
            fun getKey(value: String) = values().firstOrNull { it.value == value }?.key ?: UNDEFINED.key
        }
    }
}
