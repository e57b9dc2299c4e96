/*
 * Embeds, copies and reads IPTC metadata for photos tracked by PhotoFileObserver, and hands the
 * byte-level work to IptcUtils along with the application context and the embedding method read
 * from preferences. The auto-embed path looks up a photo by id and loads the preset marked for
 * auto-embedding. It cleans up the preset's text fields in setSpaceValue, writes it into the file
 * unless the file is internal, and saves it through IptcDataDAO. When that succeeds, it records an
 * IPTC C2PA action. Reads take the same split: external files are read from disk, and internal
 * ones from the DAO, which matches where writeIptc left the data.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.iptc

import android.net.Uri

import java.io.File

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcMeta
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcUtils
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ArtworkOrObjectModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ContactInfoModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.EventAndLocationModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRegistryEntryModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRightsModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensingModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensorModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationsTakenModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.MediaModel
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.StatusModel
import jp.co.draratro.imagingedgemobile.transfer.c2pa.EnumC2paAction
import jp.co.draratro.imagingedgemobile.transfer.common.ServalApplication
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil
import jp.co.draratro.imagingedgemobile.transfer.iptc.edit.IptcFieldEditor

/**
 * Holds no state of its own; each call reads the PhotoFileObserver and ServalApplication
 * singletons at the moment it runs.
 */
object IptcUtilsWrapper {

    /**
     * Runs the auto-embed flow for the photo with the given id. It returns with only a log line
     * when the id is unknown, when no auto-embed preset is set, or when the preset cannot be
     * loaded. The C2PA action is added and saved only when writeIptc returns true.
     */
    @JvmStatic
    fun addIptcPresetIfConfigured(id: Long) {
        DebugLogger.d("addIptcPresetIfConfigured: $id")
        // The observer returns null for an id it does not know, which ends the flow here.
        val photoFile = PhotoFileObserver.getInstance().getPhotoFile(id)
        if (photoFile == null) {
            DebugLogger.d("photoFile is null, id: $id")
            return
        }
        DebugLogger.d("photoFile: $photoFile")
        // Non-JPEG files are skipped with no log and no effect.
        if (photoFile.isJpeg) {
            val serval = ServalApplication.getInstance()

            val manager = IptcPresetManager(serval)
            // Because use is inline, each return inside the block exits addIptcPresetIfConfigured
            // itself, and use still closes the manager on the way out.
            manager.use { presetManager ->
                val iptcDefaultId = presetManager.autoEmbedPresetId
                // An id of -1 means no preset is chosen for auto-embedding.
                if (iptcDefaultId == -1L) {
                    DebugLogger.d("no default iptc preset")
                    return
                }
                val iptcData = presetManager.getIptcPreset(iptcDefaultId)
                if (iptcData == null) {
                    DebugLogger.d("IptcData is null")
                    return
                }
                if (writeIptc(iptcData, photoFile)) {
                    DebugLogger.d("addIptcPresetIfConfigured: $iptcData")
                    //add c2pa
                    photoFile.addC2paAction(EnumC2paAction.IPTC)
                    PhotoFileObserver.getInstance().updateC2paActions(photoFile.uuid, photoFile.c2paActionsString)
                } else {
                    DebugLogger.d("write iptc failed. iptcData: $iptcData")
                }
            }
        }
    }

    /**
     * Normalizes the data, writes it into the file for external photos, and saves it to the DAO
     * only if the write worked. The data is changed in place, so the caller's object and the saved
     * copy both hold the cleaned text. For an internal file, result stays true and only the DAO is
     * updated. A failed file write returns false and leaves the DAO unchanged, so the DAO never
     * holds data that the file rejected.
     */
    @JvmStatic
    fun writeIptc(iptcData: IptcData, originalFile: PhotoFile): Boolean {
        setSpaceValue(iptcData)
        // Internal files are not written to; their IPTC data is only kept in the DAO
        var result = true
        if (!originalFile.isInternalFile) {
            val uri = originalFile.documentFile.uri
            result = writeIptcWithDateFormatChange(iptcData, uri)
        }
        if (result) {
            IptcDataDAO.store(originalFile, iptcData)
        }

        return result
    }

    /**
     * Reads the embedding method from preferences on every call, so a changed setting applies to
     * the very next write. Logs before and after so a hang or failure can be placed around the
     * IptcUtils call.
     */
    @JvmStatic
    fun writeIptcWithDateFormatChange(iptcData: IptcData, uri: Uri): Boolean {
        DebugLogger.d("writeIptcWithDateFormatChange start: $uri")
        val result = IptcUtils.writeIptcWithDateFormatChange(
            ServalApplication.getInstance(),
            ServalPreferenceUtil.getIptcEmbeddingMethod(), iptcData, uri)
        DebugLogger.d("writeIptcWithDateFormatChange end: $uri, result: $result")
        return result
    }

    fun copyIptcForResizeImage(originalFile: PhotoFile, resizeFile: File): Boolean {
        DebugLogger.d("copyIptcForResizeImage start: " + originalFile.fileName)
        val result = IptcUtils.copyIptcForResizeImage(
            ServalApplication.getInstance(),
            ServalPreferenceUtil.getIptcEmbeddingMethod(),
            originalFile.documentFile.uri,
            getIptcData(originalFile),
            resizeFile, true
        )
        DebugLogger.d("copyIptcForResizeImage end: " + originalFile.fileName + ", result: " + result)
        return result
    }

    /**
     * Works the same way as the resize copy, but targets the cropped file and calls
     * IptcUtils.copyIptcForCropImage. The source metadata again comes from getIptcData.
     */
    @JvmStatic
    fun copyIptcForCropImage(originalFile: PhotoFile, cropFile: File): Boolean {
        DebugLogger.d("copyIptcForCropImage start: " + originalFile.fileName)
        val result = IptcUtils.copyIptcForCropImage(
            ServalApplication.getInstance(),
            ServalPreferenceUtil.getIptcEmbeddingMethod(),
            originalFile.documentFile.uri,
            getIptcData(originalFile),
            cropFile, true
        )
        DebugLogger.d("copyIptcForCropImage end: " + originalFile.fileName + ", result: " + result)
        return result
    }

    /**
     * A direct pass-through to IptcUtils with no context or preference lookup.
     */
    @JvmStatic
    fun changeIptcDataToBytes(iptcData: IptcData): ByteArray {
        return IptcUtils.changeIptcDataToBytes(iptcData)
    }

    /**
     * Picks the source to match writeIptc. External files are read from disk, which gives null for
     * non-JPEG files and files the observer no longer lists. Internal files get whatever the DAO
     * holds for their uuid.
     */
    @JvmStatic
    fun getIptcData(photoFile: PhotoFile): IptcData? {
        DebugLogger.d("getIptcData: $photoFile")
        return if (!photoFile.isInternalFile) {
            readIptc(photoFile)
        } else {
            IptcDataDAO.getIptcData(photoFile.uuid)
        }
    }

    /**
     * Reads IPTC together with XMP, but only for JPEG files. It returns null for any other type,
     * or when readIptcMetaImpl finds nothing.
     */
    fun readIptc(file: PhotoFile): IptcData? {
        if (file.isJpeg) {
            // A null meta returns straight away, so createIptcData is never called on a missing
            // result.
            val meta = readIptcMetaImpl(file, true) ?: return null
            return meta.createIptcData()
        }
        return null
    }

    @JvmStatic
    fun setSpaceValue(iptcData: IptcData) {
        val iptcPreset = iptcData.iptcPreset

        // The writers value lives on the image content model and is set through its setter.
        iptcPreset.getImageContent()
            .setWriters(IptcFieldEditor.replaceNewLineCode(iptcPreset.getImageContent().getWriters()))
        val imageRightsModel: ImageRightsModel = iptcPreset.getImageRights()
        imageRightsModel.jobTitle = IptcFieldEditor.replaceNewLineCode(imageRightsModel.getJobTitle())
        imageRightsModel.creditLine = IptcFieldEditor.replaceNewLineCode(imageRightsModel.getCreditLine())
        imageRightsModel.source = IptcFieldEditor.replaceNewLineCode(imageRightsModel.getSource())
        imageRightsModel.copyrightUrl = IptcFieldEditor.replaceNewLineCode(imageRightsModel.getCopyrightUrl())
        val eventAndLocationModel: EventAndLocationModel = iptcPreset.getEventAndLocation()
        eventAndLocationModel.event = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getEvent())
        eventAndLocationModel.city = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getCity())
        eventAndLocationModel.sublocation = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getSublocation())
        eventAndLocationModel.state = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getState())
        eventAndLocationModel.country = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getCountry())
        eventAndLocationModel.genre = IptcFieldEditor.replaceNewLineCode(eventAndLocationModel.getGenre())
        val locationsTakenModel: LocationsTakenModel = iptcPreset.getLocationsTaken()
        locationsTakenModel.sublocation = IptcFieldEditor.replaceNewLineCode(locationsTakenModel.getSublocation())
        locationsTakenModel.city = IptcFieldEditor.replaceNewLineCode(locationsTakenModel.getCity())
        locationsTakenModel.state = IptcFieldEditor.replaceNewLineCode(locationsTakenModel.getState())
        locationsTakenModel.countryName = IptcFieldEditor.replaceNewLineCode(locationsTakenModel.getCountryName())
        locationsTakenModel.worldRegion = IptcFieldEditor.replaceNewLineCode(locationsTakenModel.getWorldRegion())
        // iptcData.iptcPreset is the same object as iptcPreset, so the shown locations are changed
        // in the same preset.
        for (locationShownModel: LocationShownModel in iptcData.iptcPreset.getLocationsTaken().getLocationShown()) {
            locationShownModel.sublocation = IptcFieldEditor.replaceNewLineCode(locationShownModel.getSublocation())
            locationShownModel.city = IptcFieldEditor.replaceNewLineCode(locationShownModel.getCity())
            locationShownModel.state = IptcFieldEditor.replaceNewLineCode(locationShownModel.getState())
            locationShownModel.country = IptcFieldEditor.replaceNewLineCode(locationShownModel.getCountry())
            locationShownModel.worldRegion = IptcFieldEditor.replaceNewLineCode(locationShownModel.getWorldRegion())
        }
        val statusModel: StatusModel = iptcPreset.getStatus()
        statusModel.name = IptcFieldEditor.replaceNewLineCode(statusModel.getName())
        statusModel.jobId = IptcFieldEditor.replaceNewLineCode(statusModel.getJobId())
        statusModel.editStatus = IptcFieldEditor.replaceNewLineCode(statusModel.getEditStatus())
        statusModel.category = IptcFieldEditor.replaceNewLineCode(statusModel.getCategory())
        statusModel.suppCat1 = IptcFieldEditor.replaceNewLineCode(statusModel.getSuppCat1())
        statusModel.suppCat2 = IptcFieldEditor.replaceNewLineCode(statusModel.getSuppCat2())
        statusModel.suppCat3 = IptcFieldEditor.replaceNewLineCode(statusModel.getSuppCat3())
        val contactInfoModel: ContactInfoModel = iptcPreset.getContactInfo()
        contactInfoModel.city = IptcFieldEditor.replaceNewLineCode(contactInfoModel.getCity())
        contactInfoModel.state = IptcFieldEditor.replaceNewLineCode(contactInfoModel.getState())
        contactInfoModel.postalCode = IptcFieldEditor.replaceNewLineCode(contactInfoModel.getPostalCode())
        contactInfoModel.country = IptcFieldEditor.replaceNewLineCode(contactInfoModel.getCountry())
        // Each list is walked in place, and an empty list just skips its loop.
        for (copyrightOwnerModel: CopyrightOwnerModel in iptcData.iptcPreset.getLicensing().getCopyrightOwners()) {
            copyrightOwnerModel.name = IptcFieldEditor.replaceNewLineCode(copyrightOwnerModel.getName())
            copyrightOwnerModel.id = IptcFieldEditor.replaceNewLineCode(copyrightOwnerModel.getId())
        }
        for (imageCreatorModel: ImageCreatorModel in iptcData.iptcPreset.getLicensing().getImageCreators()) {
            imageCreatorModel.name = IptcFieldEditor.replaceNewLineCode(imageCreatorModel.getName())
            imageCreatorModel.id = IptcFieldEditor.replaceNewLineCode(imageCreatorModel.getId())
        }
        // The licensing model's own fields are handled here, between the owner and creator loops
        // and the registry and licensor loops.
        val licensingModel: LicensingModel = iptcPreset.getLicensing()
        licensingModel.imageSupplierName = IptcFieldEditor.replaceNewLineCode(licensingModel.getImageSupplierName())
        licensingModel.imageSupplierId = IptcFieldEditor.replaceNewLineCode(licensingModel.getImageSupplierId())
        licensingModel.supplierImageId = IptcFieldEditor.replaceNewLineCode(licensingModel.getSupplierImageId())
        for (imageRegistryEntryModel: ImageRegistryEntryModel in iptcData.iptcPreset.getLicensing()
            .getEntries()) {
            imageRegistryEntryModel.orgId = IptcFieldEditor.replaceNewLineCode(imageRegistryEntryModel.getOrgId())
            imageRegistryEntryModel.imageId = IptcFieldEditor.replaceNewLineCode(imageRegistryEntryModel.getImageId())
            imageRegistryEntryModel.role = IptcFieldEditor.replaceNewLineCode(imageRegistryEntryModel.getRole())
        }
        for (licensorModel: LicensorModel in iptcData.iptcPreset.getLicensing().getLicensors()) {
            licensorModel.id = IptcFieldEditor.replaceNewLineCode(licensorModel.getId())
            licensorModel.name = IptcFieldEditor.replaceNewLineCode(licensorModel.getName())
            licensorModel.url = IptcFieldEditor.replaceNewLineCode(licensorModel.getUrl())
            licensorModel.streetAddress = IptcFieldEditor.replaceNewLineCode(licensorModel.getStreetAddress())
            licensorModel.extendedAddress = IptcFieldEditor.replaceNewLineCode(licensorModel.getExtendedAddress())
            licensorModel.city = IptcFieldEditor.replaceNewLineCode(licensorModel.getCity())
            licensorModel.region = IptcFieldEditor.replaceNewLineCode(licensorModel.getRegion())
            licensorModel.postalCode = IptcFieldEditor.replaceNewLineCode(licensorModel.getPostalCode())
            licensorModel.country = IptcFieldEditor.replaceNewLineCode(licensorModel.getCountry())
            licensorModel.email = IptcFieldEditor.replaceNewLineCode(licensorModel.getEmail())
            licensorModel.telephone1 = IptcFieldEditor.replaceNewLineCode(licensorModel.getTelephone1())
            licensorModel.telephone2 = IptcFieldEditor.replaceNewLineCode(licensorModel.getTelephone2())
        }
        for (artworkOrObjectModel: ArtworkOrObjectModel in iptcData.iptcPreset.getModelsPropertiesAndArtwork()
            .getArtworkOrObjects()) {
            artworkOrObjectModel.title = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getTitle())
            artworkOrObjectModel.dateCreated = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getDateCreated())
            artworkOrObjectModel.circaDateCreated = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getCircaDateCreated())
            artworkOrObjectModel.source = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getSource())
            artworkOrObjectModel.srcInventoryNum = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getSrcInventoryNum())
            artworkOrObjectModel.srcInventoryURL = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getSrcInventoryURL())
            artworkOrObjectModel.notice = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getNotice())
            artworkOrObjectModel.ownerName = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getOwnerName())
            artworkOrObjectModel.ownerId = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getOwnerId())
            artworkOrObjectModel.licensorName = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getLicensorName())
            artworkOrObjectModel.licensorId = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getLicensorId())
            artworkOrObjectModel.contentDesc = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getContentDesc())
            artworkOrObjectModel.contributionDesc = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getContributionDesc())
            artworkOrObjectModel.physicalDesc = IptcFieldEditor.replaceNewLineCode(artworkOrObjectModel.getPhysicalDesc())
        }
        val mediaModel: MediaModel = iptcPreset.getMedia()
        // The media size fields go through the same replacement as the free-text fields.
        mediaModel.maxWidth = IptcFieldEditor.replaceNewLineCode(mediaModel.getMaxWidth())
        mediaModel.maxHeight = IptcFieldEditor.replaceNewLineCode(mediaModel.getMaxHeight())
    }

    /**
     * Reads IPTC without XMP. Unlike readIptc it has no JPEG check, so the file type is left to
     * IptcUtils.
     */
    @JvmStatic
    fun readIptcIgnoreXmp(file: PhotoFile): IptcData? {
        val meta = readIptcMetaImpl(file, false)
        return meta?.createIptcData()
    }

    /**
     * Returns the raw IptcMeta with XMP included, again with no JPEG check. It is null when the
     * observer does not list the file.
     */
    @JvmStatic
    fun readIptcMeta(file: PhotoFile): IptcMeta? {
        return readIptcMetaImpl(file, true)
    }

    /**
     * Checks that the observer still lists the file before opening its uri. A file that no longer
     * exists gives null without calling IptcUtils.
     */
    private fun readIptcMetaImpl(file: PhotoFile, isReadXmp: Boolean): IptcMeta? {
        if (!PhotoFileObserver.getInstance().exists(file)) {
            return null
        }
        return IptcUtils.readIptcMetaImpl(ServalApplication.getInstance(), file.documentFile.uri, isReadXmp)
    }

    /**
     * Works on a bare uri, so unlike the read methods it has no observer existence check. It
     * returns the String from IptcUtils.updateInstanceID.
     */
    fun updateInstanceId(uri: Uri): String {
        return IptcUtils.updateInstanceID(ServalApplication.getInstance(), uri)
    }

    /**
     * A pass-through, like changeIptcDataToBytes, that needs no context.
     */
    fun changeIptcDataToString(iptcData: IptcData): String {
        return IptcUtils.changeIptcDataToString(iptcData)
    }
}
