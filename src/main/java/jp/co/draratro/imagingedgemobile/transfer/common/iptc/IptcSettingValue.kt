/*
 * Copies an IPTC preset between a database row and an IptcData object, in both directions.
 * setIptcPresetData walks a Cursor row column by column: each IptcTag's columnName picks a column,
 * and the text goes into the matching field of iptcData.iptcPreset. setIptcPresetValues does the
 * reverse and puts each field into ContentValues under the same column names. Plain text fields
 * map one to one, while list fields such as licensors or artwork entries are stored as one JSON
 * array per column, through getArraysEncode on the way out and getArraysDecode on the way in. Both
 * methods change and return the objects passed in, and both must keep the same tag-to-field
 * pairing so that a saved row reads back into the same fields.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcMeta.getCleanCopyCommaSeparatedValue
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ArtworkOrObjectModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRegistryEntryModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * Holds no state of its own. Each call works only on the cursor, ContentValues and IptcData passed
 * in, and each JSON helper builds a fresh Gson per call.
 */
object IptcSettingValue {

    /**
     * Fills iptcData.iptcPreset from the row the cursor currently points at and returns the same
     * iptcData. The caller must already have moved the cursor onto a row, and that row must hold
     * every column named below. getColumnIndex yields -1 for a missing column, and reading index
     * -1 fails instead of giving null.
     */
    fun setIptcPresetData(cursor: Cursor, iptcData : IptcData) : IptcData {
        // index and content are reused for every column in turn; each pair of lines looks up a
        // column by its name and reads it as text.
        var index: Int
        var content: String?

        //image content
        index = cursor.getColumnIndex(IptcTag.DESCRIPTION_CAPTION.columnName)
        // Cursor.getString gives null for an SQL NULL, so a NULL column sets the matching preset
        // field to null rather than keeping its earlier value.
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.captionDescription = content

        index = cursor.getColumnIndex(IptcTag.ALT_TEXT.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.altText = content

        index = cursor.getColumnIndex(IptcTag.EXTENDED_DESCRIPTION.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.extendedDescription = content

        index = cursor.getColumnIndex(IptcTag.DESCRIPTION_WRITERS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.writers = content

        index = cursor.getColumnIndex(IptcTag.HEADLINE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.headline = content

        index = cursor.getColumnIndex(IptcTag.KEYWORDS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.keywords = content

        index = cursor.getColumnIndex(IptcTag.PERSONS_SHOWN.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.personsShown = content

        index = cursor.getColumnIndex(IptcTag.FEATURED_ORG_NAME.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.featuredOrgName = content

        index = cursor.getColumnIndex(IptcTag.FEATURED_ORG_CODE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.featuredOrgCode = content

        index = cursor.getColumnIndex(IptcTag.IPTC_SCENE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageContent.iptcScene = content

        //image rights
        index = cursor.getColumnIndex(IptcTag.CREATOR_PHOTOGRAPHER.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.creator = content

        index = cursor.getColumnIndex(IptcTag.CREATORS_JOB_TITLE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.jobTitle = content

        index = cursor.getColumnIndex(IptcTag.COPYRIGHT.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.copyrightNotice = content

        index = cursor.getColumnIndex(IptcTag.CREDIT.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.creditLine = content

        index = cursor.getColumnIndex(IptcTag.SOURCE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.source = content

        index = cursor.getColumnIndex(IptcTag.COPYRIGHT_URL.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.copyrightUrl = content

        index = cursor.getColumnIndex(IptcTag.RIGHTS_USAGE_TERMS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.imageRights.terms = content

        //event and location
        index = cursor.getColumnIndex(IptcTag.EVENT.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.event = content

        index = cursor.getColumnIndex(IptcTag.EVENT_AND_LOCATION_CITY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.city = content

        index = cursor.getColumnIndex(IptcTag.LOCATION.columnName)
        content = cursor.getString(index)
        // The LOCATION column feeds eventAndLocation.sublocation, while SUBLOCATION further down
        // feeds locationsTaken.sublocation. setIptcPresetValues uses the same pairing, so changing
        // only one side would swap the two values on the next load.
        iptcData.iptcPreset.eventAndLocation.sublocation = content

        index = cursor.getColumnIndex(IptcTag.STATE_PROVINCE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.state = content

        index = cursor.getColumnIndex(IptcTag.EVENT_AND_LOCATION_COUNTRY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.country = content

        index = cursor.getColumnIndex(IptcTag.ISO_COUNTRY_CODE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.countryCode = content

        index = cursor.getColumnIndex(IptcTag.IPTC_SUBJECT_CODE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.iptcCode = content

        index = cursor.getColumnIndex(IptcTag.INTELLECTUAL_GENRE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.eventAndLocation.genre = content

        //locations taken & shown (1)
        index = cursor.getColumnIndex(IptcTag.SUBLOCATION.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.sublocation = content

        index = cursor.getColumnIndex(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.city = content

        index = cursor.getColumnIndex(IptcTag.STATE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.state = content

        index = cursor.getColumnIndex(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.countryName = content

        index = cursor.getColumnIndex(IptcTag.COUNTRY_CODE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.countryCode = content

        index = cursor.getColumnIndex(IptcTag.WORLD_REGION.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.worldRegion = content

        //locations taken & shown (2)
        index = cursor.getColumnIndex(IptcTag.LOCATION_ID.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.locationsTaken.locationId = content

        // List columns hold JSON arrays. The anonymous TypeToken subclass keeps the full type
        // List<LocationShownModel> at run time, because generics are erased and a plain List class
        // would give Gson no element type to build.
        index = cursor.getColumnIndex(IptcTag.LOCATION_SHOWN.columnName)
        val locationShownType = object : TypeToken<List<LocationShownModel>>() {}.type
        // Gson returns null when decoding a NULL or empty column, and the let then skips the
        // assignment, so locationShown keeps whatever list iptcData already held.
        getArraysDecode<List<LocationShownModel>?>(cursor, index, locationShownType)?.let {
            iptcData.iptcPreset.locationsTaken.locationShown = it
        }

        //status
        index = cursor.getColumnIndex(IptcTag.TITLE_OBJECT_NAME.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.name = content

        index = cursor.getColumnIndex(IptcTag.JOB_ID_TRANS_REF.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.jobId = content

        index = cursor.getColumnIndex(IptcTag.SPECIAL_INSTRUCTIONS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.instructions = content

        index = cursor.getColumnIndex(IptcTag.EDIT_STATUS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.editStatus = content

        index = cursor.getColumnIndex(IptcTag.CATEGORY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.category = content

        index = cursor.getColumnIndex(IptcTag.SUPP_CAT_1.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.suppCat1 = content

        index = cursor.getColumnIndex(IptcTag.SUPP_CAT_2.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.suppCat2 = content

        index = cursor.getColumnIndex(IptcTag.SUPP_CAT_3.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.suppCat3 = content

        index = cursor.getColumnIndex(IptcTag.URGENCY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.status.urgency = content

        //contact info
        index = cursor.getColumnIndex(IptcTag.CONTACT_ADDRESS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.address = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_CITY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.city = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_STATE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.state = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_ZIP.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.postalCode = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_COUNTRY.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.country = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_EMAILS.columnName)
        content = cursor.getString(index)
        // Emails, phones and URLs are each read back as one string, exactly as stored. Unlike
        // keywords, setIptcPresetValues also writes them out without comma-separated cleaning.
        iptcData.iptcPreset.contactInfo.emails = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_PHONES.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.phones = content

        index = cursor.getColumnIndex(IptcTag.CONTACT_WEB_URLS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.contactInfo.urls = content

        //licensing
        index = cursor.getColumnIndex(IptcTag.COPYRIGHT_OWNERS.columnName)
        val copyrightOwnerType = object : TypeToken<List<CopyrightOwnerModel>>() {}.type
        iptcData.iptcPreset.licensing.copyrightOwners = getArraysDecode(cursor, index, copyrightOwnerType)

        index = cursor.getColumnIndex(IptcTag.IMAGE_CREATORS.columnName)
        val imageCreatorsType = object : TypeToken<List<ImageCreatorModel>>() {}.type
        iptcData.iptcPreset.licensing.imageCreators = getArraysDecode(cursor, index, imageCreatorsType)

        index = cursor.getColumnIndex(IptcTag.IMAGE_SUPPLIER_NAME.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.licensing.imageSupplierName = content

        index = cursor.getColumnIndex(IptcTag.IMAGE_SUPPLIER_ID.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.licensing.imageSupplierId = content

        index = cursor.getColumnIndex(IptcTag.SUPPLIERS_IMAGE_ID.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.licensing.supplierImageId = content

        index = cursor.getColumnIndex(IptcTag.IMAGE_REGISTRY_ENTRIES.columnName)
        val entriesType = object : TypeToken<List<ImageRegistryEntryModel>>() {}.type
        // Registry entries, and licensors just below, use the let guard again, so a NULL or empty
        // column leaves the existing lists untouched.
        getArraysDecode<List<ImageRegistryEntryModel>?>(cursor, index, entriesType)?.let {
            iptcData.iptcPreset.licensing.entries = it
        }

        index = cursor.getColumnIndex(IptcTag.LICENSORS.columnName)
        val licensorType = object : TypeToken<List<LicensorModel>>() {}.type
        getArraysDecode<List<LicensorModel>?>(cursor, index, licensorType)?.let {
            iptcData.iptcPreset.licensing.licensors = it
        }

        //models, properties & artwork (1)
        index = cursor.getColumnIndex(IptcTag.ADDL_MODEL_INFO.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.info = content

        index = cursor.getColumnIndex(IptcTag.MODEL_AGES.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.age = content

        index = cursor.getColumnIndex(IptcTag.MODEL_AGE_DISCLOSURE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.ageDisclosure = content

        index = cursor.getColumnIndex(IptcTag.MODEL_RELEASE_STATUS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.status = content

        index = cursor.getColumnIndex(IptcTag.MODEL_RELEASE_IDS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.ids = content

        index = cursor.getColumnIndex(IptcTag.PROPERTY_RELEASE_STATUS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyStatus = content

        index = cursor.getColumnIndex(IptcTag.PROPERTY_RELEASE_IDS.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyIds = content

        //models, properties & artwork (2)
        index = cursor.getColumnIndex(IptcTag.ARTWORK_OR_OBJECT.columnName)
        val artworkType = object : TypeToken<List<ArtworkOrObjectModel>>() {}.type
        // The artwork list follows the same rule and is replaced only when the column decodes to a
        // non-null list.
        getArraysDecode<List<ArtworkOrObjectModel>?>(cursor, index, artworkType)?.let {
            iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects = it
        }

        //media
        index = cursor.getColumnIndex(IptcTag.MAX_IMAGE_WIDTH.columnName)
        content = cursor.getString(index)
        // Media sizes are read and stored as text, like every other scalar column here; no number
        // is parsed anywhere in this object.
        iptcData.iptcPreset.media.maxWidth = content

        index = cursor.getColumnIndex(IptcTag.MAX_IMAGE_HEIGHT.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.media.maxHeight = content

        index = cursor.getColumnIndex(IptcTag.DIGITAL_SOURCE_TYPE.columnName)
        content = cursor.getString(index)
        iptcData.iptcPreset.media.sourceType = content
        // The returned object is the same iptcData that was passed in, now holding this row's
        // values.
        return iptcData
    }

    /**
     * Writes every preset field of iptcData into values under its IptcTag column name and returns
     * the same values object. While walking the location-shown and artwork lists, it also passes
     * iptcData to IptcFieldEditor.setListItemValue with per-item values. The caller should
     * therefore not treat iptcData as untouched by this call.
     */
    fun setIptcPresetValues(values: ContentValues, iptcData : IptcData): ContentValues {
        //image content
        values.put(IptcTag.DESCRIPTION_CAPTION.columnName, iptcData.iptcPreset.imageContent.captionDescription)
        // Scalar fields are put as they stand. ContentValues accepts a null String and keeps it as
        // a null entry for that column.
        values.put(IptcTag.ALT_TEXT.columnName, iptcData.iptcPreset.imageContent.altText)
        values.put(IptcTag.EXTENDED_DESCRIPTION.columnName, iptcData.iptcPreset.imageContent.extendedDescription)
        values.put(IptcTag.DESCRIPTION_WRITERS.columnName, iptcData.iptcPreset.imageContent.writers)
        values.put(IptcTag.HEADLINE.columnName, iptcData.iptcPreset.imageContent.headline)
        // Fields that hold several comma-separated entries in one string go through
        // getCleanCopyCommaSeparatedValue before they are stored. In this method that covers
        // keywords, persons shown, featured organisation names and codes, scene codes, creator,
        // subject codes, location ID, model ages, and model and property release IDs. All other
        // text fields are stored exactly as they are.
        values.put(IptcTag.KEYWORDS.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageContent.keywords))
        values.put(IptcTag.PERSONS_SHOWN.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageContent.personsShown))
        values.put(IptcTag.FEATURED_ORG_NAME.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageContent.featuredOrgName))
        values.put(IptcTag.FEATURED_ORG_CODE.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageContent.featuredOrgCode))
        values.put(IptcTag.IPTC_SCENE.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageContent.iptcScene))
        //image rights
        values.put(IptcTag.CREATOR_PHOTOGRAPHER.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.imageRights.creator))
        values.put(IptcTag.CREATORS_JOB_TITLE.columnName, iptcData.iptcPreset.imageRights.jobTitle)
        values.put(IptcTag.COPYRIGHT.columnName, iptcData.iptcPreset.imageRights.copyrightNotice)
        values.put(IptcTag.CREDIT.columnName, iptcData.iptcPreset.imageRights.creditLine)
        values.put(IptcTag.SOURCE.columnName, iptcData.iptcPreset.imageRights.source)
        values.put(IptcTag.COPYRIGHT_URL.columnName, iptcData.iptcPreset.imageRights.copyrightUrl)
        values.put(IptcTag.RIGHTS_USAGE_TERMS.columnName, iptcData.iptcPreset.imageRights.terms)
        //event and location
        values.put(IptcTag.EVENT.columnName, iptcData.iptcPreset.eventAndLocation.event)
        values.put(IptcTag.EVENT_AND_LOCATION_CITY.columnName, iptcData.iptcPreset.eventAndLocation.city)
        values.put(IptcTag.LOCATION.columnName, iptcData.iptcPreset.eventAndLocation.sublocation)
        values.put(IptcTag.STATE_PROVINCE.columnName, iptcData.iptcPreset.eventAndLocation.state)
        values.put(IptcTag.EVENT_AND_LOCATION_COUNTRY.columnName, iptcData.iptcPreset.eventAndLocation.country)
        values.put(IptcTag.ISO_COUNTRY_CODE.columnName, iptcData.iptcPreset.eventAndLocation.countryCode)
        // The IPTC subject code is the only field in the event-and-location group that passes
        // through getCleanCopyCommaSeparatedValue.
        values.put(IptcTag.IPTC_SUBJECT_CODE.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.eventAndLocation.iptcCode))
        values.put(IptcTag.INTELLECTUAL_GENRE.columnName, iptcData.iptcPreset.eventAndLocation.genre)
        //locations taken & shown (1)
        values.put(IptcTag.SUBLOCATION.columnName, iptcData.iptcPreset.locationsTaken.sublocation)
        values.put(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY.columnName, iptcData.iptcPreset.locationsTaken.city)
        values.put(IptcTag.STATE.columnName, iptcData.iptcPreset.locationsTaken.state)
        values.put(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY.columnName, iptcData.iptcPreset.locationsTaken.countryName)
        values.put(IptcTag.COUNTRY_CODE.columnName, iptcData.iptcPreset.locationsTaken.countryCode)
        values.put(IptcTag.WORLD_REGION.columnName, iptcData.iptcPreset.locationsTaken.worldRegion)
        // Of the taken-location fields, only the location ID is cleaned this way.
        values.put(IptcTag.LOCATION_ID.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.locationsTaken.locationId))
        //locations taken & shown (2)
        var index = 0
        // index tracks each item's position, so setListItemValue addresses the same entry the
        // value came from; with two shown locations, the calls use positions 0 and 1. The loop has
        // to finish before the list is encoded below, so the JSON is built after every per-item
        // call.
        for (locationShownModel in iptcData.iptcPreset.locationsTaken.locationShown) {
            IptcFieldEditor.setListItemValue(iptcData, IptcTag.LOCATION_SHOWN_LOCATION_ID, index, getCleanCopyCommaSeparatedValue(locationShownModel.locationId))
            index++
        }
        // The whole list becomes one JSON array string in the LOCATION_SHOWN column. An empty list
        // is stored as "[]", not as NULL.
        values.put(IptcTag.LOCATION_SHOWN.columnName, getArraysEncode(iptcData.iptcPreset.locationsTaken.locationShown))
        //status
        values.put(IptcTag.TITLE_OBJECT_NAME.columnName, iptcData.iptcPreset.status.name)
        values.put(IptcTag.JOB_ID_TRANS_REF.columnName, iptcData.iptcPreset.status.jobId)
        values.put(IptcTag.SPECIAL_INSTRUCTIONS.columnName, iptcData.iptcPreset.status.instructions)
        values.put(IptcTag.EDIT_STATUS.columnName, iptcData.iptcPreset.status.editStatus)
        values.put(IptcTag.CATEGORY.columnName, iptcData.iptcPreset.status.category)
        values.put(IptcTag.SUPP_CAT_1.columnName, iptcData.iptcPreset.status.suppCat1)
        values.put(IptcTag.SUPP_CAT_2.columnName, iptcData.iptcPreset.status.suppCat2)
        values.put(IptcTag.SUPP_CAT_3.columnName, iptcData.iptcPreset.status.suppCat3)
        values.put(IptcTag.URGENCY.columnName, iptcData.iptcPreset.status.urgency)
        //contact info
        values.put(IptcTag.CONTACT_ADDRESS.columnName, iptcData.iptcPreset.contactInfo.address)
        values.put(IptcTag.CONTACT_CITY.columnName, iptcData.iptcPreset.contactInfo.city)
        values.put(IptcTag.CONTACT_STATE.columnName, iptcData.iptcPreset.contactInfo.state)
        values.put(IptcTag.CONTACT_ZIP.columnName, iptcData.iptcPreset.contactInfo.postalCode)
        values.put(IptcTag.CONTACT_COUNTRY.columnName, iptcData.iptcPreset.contactInfo.country)
        values.put(IptcTag.CONTACT_EMAILS.columnName, iptcData.iptcPreset.contactInfo.emails)
        values.put(IptcTag.CONTACT_PHONES.columnName, iptcData.iptcPreset.contactInfo.phones)
        values.put(IptcTag.CONTACT_WEB_URLS.columnName, iptcData.iptcPreset.contactInfo.urls)
        //licensing
        values.put(IptcTag.COPYRIGHT_OWNERS.columnName, getArraysEncode(iptcData.iptcPreset.licensing.copyrightOwners))
        values.put(IptcTag.IMAGE_CREATORS.columnName, getArraysEncode(iptcData.iptcPreset.licensing.imageCreators))
        values.put(IptcTag.IMAGE_SUPPLIER_NAME.columnName, iptcData.iptcPreset.licensing.imageSupplierName)
        values.put(IptcTag.IMAGE_SUPPLIER_ID.columnName, iptcData.iptcPreset.licensing.imageSupplierId)
        values.put(IptcTag.SUPPLIERS_IMAGE_ID.columnName, iptcData.iptcPreset.licensing.supplierImageId)
        values.put(IptcTag.IMAGE_REGISTRY_ENTRIES.columnName, getArraysEncode(iptcData.iptcPreset.licensing.entries))
        values.put(IptcTag.LICENSORS.columnName, getArraysEncode(iptcData.iptcPreset.licensing.licensors))
        //models, properties & artwork (1)
        values.put(IptcTag.ADDL_MODEL_INFO.columnName, iptcData.iptcPreset.modelsPropertiesAndArtwork.info)
        values.put(IptcTag.MODEL_AGES.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.modelsPropertiesAndArtwork.age))
        values.put(IptcTag.MODEL_AGE_DISCLOSURE.columnName, iptcData.iptcPreset.modelsPropertiesAndArtwork.ageDisclosure)
        values.put(IptcTag.MODEL_RELEASE_STATUS.columnName, iptcData.iptcPreset.modelsPropertiesAndArtwork.status)
        values.put(IptcTag.MODEL_RELEASE_IDS.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.modelsPropertiesAndArtwork.ids))
        values.put(IptcTag.PROPERTY_RELEASE_STATUS.columnName, iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyStatus)
        values.put(IptcTag.PROPERTY_RELEASE_IDS.columnName, getCleanCopyCommaSeparatedValue(iptcData.iptcPreset.modelsPropertiesAndArtwork.propertyIds))
        //models, properties & artwork (2)
        index = 0
        // index is reset, so the artwork loop starts again at position 0. For each artwork entry,
        // three fields are cleaned and passed to setListItemValue: creator, creator ID and style
        // period. With three artwork entries, that makes nine calls, at positions 0, 1 and 2.
        for (artworkOrObjectModel in iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects) {
            IptcFieldEditor.setListItemValue(iptcData, IptcTag.ARTWORK_OR_OBJECT_CREATOR, index, getCleanCopyCommaSeparatedValue(artworkOrObjectModel.creator))
            IptcFieldEditor.setListItemValue(iptcData, IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID, index, getCleanCopyCommaSeparatedValue(artworkOrObjectModel.creatorId))
            IptcFieldEditor.setListItemValue(iptcData, IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD, index, getCleanCopyCommaSeparatedValue(artworkOrObjectModel.stylePeriod))
            index++
        }
        // The artwork list is encoded after its loop for the same reason as LOCATION_SHOWN, so the
        // JSON is built only after the per-item calls.
        values.put(IptcTag.ARTWORK_OR_OBJECT.columnName, getArraysEncode(iptcData.iptcPreset.modelsPropertiesAndArtwork.artworkOrObjects))
        //media
        values.put(IptcTag.MAX_IMAGE_WIDTH.columnName, iptcData.iptcPreset.media.maxWidth)
        values.put(IptcTag.MAX_IMAGE_HEIGHT.columnName, iptcData.iptcPreset.media.maxHeight)
        values.put(IptcTag.DIGITAL_SOURCE_TYPE.columnName, iptcData.iptcPreset.media.sourceType)
        // Returns the same values instance. Keys it already held for other columns stay, and keys
        // named here are overwritten.
        return values
    }

    /**
     * Serializes a list of models into a JSON array string with Gson. serializeNulls makes a null
     * field of a model appear in the JSON with a null value instead of being dropped, so items of
     * one class all carry the same keys. An empty list gives "[]".
     */
    private fun <T> getArraysEncode(models: List<T>): String {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        return gson.toJson(models)
    }

    /**
     * Reads the column at index as text and has Gson build an object of the runtime tokenType,
     * which is then cast unchecked to T. The caller's T must therefore match the token, or a
     * ClassCastException appears later, where the value is used. A NULL column or empty text makes
     * fromJson return null. Text that is not valid JSON for that type makes it throw
     * JsonSyntaxException.
     */
    private fun <T> getArraysDecode(cursor: Cursor, index: Int, tokenType: Type): T {
        val listData = cursor.getString(index)
        val gsonBuilder = GsonBuilder()
        gsonBuilder.serializeNulls()
        val gson = gsonBuilder.create()
        return gson.fromJson(listData, tokenType)
    }
}
