/*
 * Converts IPTC metadata held in an IptcMeta into a tree of preset models, and writes such a tree
 * back into an IptcMeta. Reading goes section by section: createIptcPreset builds nine sub-models,
 * each filled either from plain tag values through getValue or from array items counted with
 * getArrayCount and read at positions 1, 2, 3 and on. Writing walks the same nine sections through
 * writeIptcPreset, and every field passes through one of six guard helpers that skip empty strings
 * unless isSmartphone is true. Repeating sections are rebuilt on write: the whole array property
 * is removed, then one item per list element is added and its fields are set at that position. The
 * only shared state is the IptcMeta passed in, which the write methods change in place; the class
 * itself holds nothing but one constant.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ArtworkOrObjectModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ContactInfoModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.CopyrightOwnerModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.EventAndLocationModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageContentModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageCreatorModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRegistryEntryModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ImageRightsModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.IptcPresetModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensingModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LicensorModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationsTakenModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.MediaModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.ModelsPropertiesAndArtworkModel;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.StatusModel;

/**
 * A holder of static conversion methods with no instance state; each method takes the IptcMeta to
 * read from or write into as its first argument, so callers control which metadata object is used.
 */
public class IptcPresetHelper {
    /**
     * Array position of the single LOCATION_ID entry for the place the image was taken. Array
     * positions in this class start at 1, so this is the first item. The reader and the writer
     * both use it, so a preset read and then written back puts the value into the same slot.
     */
    private static final int DEFAULT_INDEX = 1;

    /**
     * Builds a fresh preset by reading each section from iptcMeta and never writes to it. The nine
     * sections match the nine that writeIptcPreset writes, and each reader pulls from the same
     * tags its writer sets, so a read, edit and write-back keeps the fields in step.
     */
    static IptcPresetModel createIptcPreset(IptcMeta iptcMeta) {
        IptcPresetModel iptcPreset = new IptcPresetModel();
        iptcPreset.setImageContent(createImageContent(iptcMeta));
        iptcPreset.setImageRights(createImageRights(iptcMeta));
        iptcPreset.setEventAndLocation(createEventAndLocation(iptcMeta));
        iptcPreset.setLocationsTaken(createLocationsTaken(iptcMeta));
        iptcPreset.setStatus(createStatus(iptcMeta));
        iptcPreset.setContactInfo(createContactInfo(iptcMeta));
        iptcPreset.setLicensing(createLicensing(iptcMeta));
        iptcPreset.setModelsPropertiesAndArtwork(createModelsPropertiesAndArtwork(iptcMeta));
        iptcPreset.setMedia(createMedia(iptcMeta));
        return iptcPreset;
    }

    /**
     * Copies plain tag values one to one; whatever getValue returns for a tag is stored as is,
     * with no trimming or defaulting in this class.
     */
    private static ImageContentModel createImageContent(IptcMeta iptcMeta) {
        ImageContentModel imageContent = new ImageContentModel();
        imageContent.setCaptionDescription(iptcMeta.getValue(IptcTag.DESCRIPTION_CAPTION));
        imageContent.setAltText(iptcMeta.getValue(IptcTag.ALT_TEXT));
        imageContent.setExtendedDescription(iptcMeta.getValue(IptcTag.EXTENDED_DESCRIPTION));
        imageContent.setWriters(iptcMeta.getValue(IptcTag.DESCRIPTION_WRITERS));
        imageContent.setHeadline(iptcMeta.getValue(IptcTag.HEADLINE));
        imageContent.setKeywords(iptcMeta.getValue(IptcTag.KEYWORDS));
        imageContent.setPersonsShown(iptcMeta.getValue(IptcTag.PERSONS_SHOWN));
        imageContent.setFeaturedOrgName(iptcMeta.getValue(IptcTag.FEATURED_ORG_NAME));
        imageContent.setFeaturedOrgCode(iptcMeta.getValue(IptcTag.FEATURED_ORG_CODE));
        imageContent.setIptcScene(iptcMeta.getValue(IptcTag.IPTC_SCENE));
        return imageContent;
    }

    private static ImageRightsModel createImageRights(IptcMeta iptcMeta) {
        ImageRightsModel imageRights = new ImageRightsModel();
        imageRights.setCreator(iptcMeta.getValue(IptcTag.CREATOR_PHOTOGRAPHER));
        imageRights.setJobTitle(iptcMeta.getValue(IptcTag.CREATORS_JOB_TITLE));
        imageRights.setCopyrightNotice(iptcMeta.getValue(IptcTag.COPYRIGHT));
        imageRights.setCreditLine(iptcMeta.getValue(IptcTag.CREDIT));
        imageRights.setSource(iptcMeta.getValue(IptcTag.SOURCE));
        imageRights.setCopyrightUrl(iptcMeta.getValue(IptcTag.COPYRIGHT_URL));
        imageRights.setTerms(iptcMeta.getValue(IptcTag.RIGHTS_USAGE_TERMS));
        return imageRights;
    }

    /**
     * The event section stores its sublocation under the LOCATION tag, while the SUBLOCATION tag
     * belongs to the taken-location section. writeEventAndLocation uses the same pairing, so the
     * two do not overwrite each other.
     */
    private static EventAndLocationModel createEventAndLocation(IptcMeta iptcMeta) {
        EventAndLocationModel eventAndLocation = new EventAndLocationModel();
        eventAndLocation.setEvent(iptcMeta.getValue(IptcTag.EVENT));
        eventAndLocation.setDate(iptcMeta.getValue(IptcTag.DATE));
        eventAndLocation.setCity(iptcMeta.getValue(IptcTag.EVENT_AND_LOCATION_CITY));
        eventAndLocation.setSublocation(iptcMeta.getValue(IptcTag.LOCATION));
        eventAndLocation.setState(iptcMeta.getValue(IptcTag.STATE_PROVINCE));
        eventAndLocation.setCountry(iptcMeta.getValue(IptcTag.EVENT_AND_LOCATION_COUNTRY));
        eventAndLocation.setCountryCode(iptcMeta.getValue(IptcTag.ISO_COUNTRY_CODE));
        eventAndLocation.setIptcCode(iptcMeta.getValue(IptcTag.IPTC_SUBJECT_CODE));
        eventAndLocation.setGenre(iptcMeta.getValue(IptcTag.INTELLECTUAL_GENRE));
        return eventAndLocation;
    }

    /**
     * Mixes six plain values with LOCATION_ID, which is read with getArrayItemAllFromArray at
     * DEFAULT_INDEX. It also nests the list of shown locations.
     */
    private static LocationsTakenModel createLocationsTaken(IptcMeta iptcMeta) {
        LocationsTakenModel locationsTaken = new LocationsTakenModel();
        locationsTaken.setSublocation(iptcMeta.getValue(IptcTag.SUBLOCATION));
        locationsTaken.setCity(iptcMeta.getValue(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY));
        locationsTaken.setState(iptcMeta.getValue(IptcTag.STATE));
        locationsTaken.setCountryName(iptcMeta.getValue(IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY));
        locationsTaken.setCountryCode(iptcMeta.getValue(IptcTag.COUNTRY_CODE));
        locationsTaken.setWorldRegion(iptcMeta.getValue(IptcTag.WORLD_REGION));
        locationsTaken.setLocationId(iptcMeta.getArrayItemAllFromArray(IptcTag.LOCATION_ID, DEFAULT_INDEX));
        locationsTaken.setLocationShown(getLocationShown(iptcMeta));
        return locationsTaken;
    }

    /**
     * Reads the LOCATION_SHOWN array into one model per item. The count comes from getArrayCount
     * using the tag's namespace and property name. The loop runs i from 1 to count inclusive, and
     * every field is read at the same i, so one model gathers the fields of one array item. For
     * example, a count of 2 gives two models, read at i = 1 and i = 2. A count of 0 gives an empty
     * list, not null.
     */
    private static List<LocationShownModel> getLocationShown(IptcMeta iptcMeta) {
        List<LocationShownModel> locationShown = new ArrayList<>();
        int arrayCount = iptcMeta.getArrayCount(
                IptcTag.LOCATION_SHOWN.getPropertyNS(),
                IptcTag.LOCATION_SHOWN.getPropertyName()
        );
        for (int i = 1; i <= arrayCount; i++) {
            LocationShownModel shown = new LocationShownModel();
            shown.setSublocation(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_SUBLOCATION, i));
            shown.setCity(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_CITY, i));
            shown.setState(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_STATE, i));
            shown.setCountry(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_COUNTRY, i));
            shown.setCountryCode(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_COUNTRY_CODE, i));
            shown.setWorldRegion(iptcMeta.getArrayItemValue(IptcTag.LOCATION_SHOWN_WORLD_REGION, i));
            // The location ID inside each shown location uses getArrayItemAllFromArray rather than
            // getArrayItemValue, the same reader as the top-level LOCATION_ID. Its writer is
            // setArrayItemAllToArray.
            shown.setLocationId(iptcMeta.getArrayItemAllFromArray(IptcTag.LOCATION_SHOWN_LOCATION_ID, i));
            locationShown.add(shown);
        }
        return locationShown;
    }

    /**
     * Reads the status section. The three supplemental categories are separate tags and are kept
     * as three separate fields, not as a list.
     */
    private static StatusModel createStatus(IptcMeta iptcMeta) {
        StatusModel status = new StatusModel();
        status.setName(iptcMeta.getValue(IptcTag.TITLE_OBJECT_NAME));
        status.setJobId(iptcMeta.getValue(IptcTag.JOB_ID_TRANS_REF));
        status.setInstructions(iptcMeta.getValue(IptcTag.SPECIAL_INSTRUCTIONS));
        status.setEditStatus(iptcMeta.getValue(IptcTag.EDIT_STATUS));
        status.setCategory(iptcMeta.getValue(IptcTag.CATEGORY));
        status.setSuppCat1(iptcMeta.getValue(IptcTag.SUPP_CAT_1));
        status.setSuppCat2(iptcMeta.getValue(IptcTag.SUPP_CAT_2));
        status.setSuppCat3(iptcMeta.getValue(IptcTag.SUPP_CAT_3));
        status.setUrgency(iptcMeta.getValue(IptcTag.URGENCY));
        return status;
    }

    /**
     * Emails, phones and URLs are each read as one string from a single tag; any splitting into
     * several entries is not done here.
     */
    private static ContactInfoModel createContactInfo(IptcMeta iptcMeta) {
        ContactInfoModel contactInfo = new ContactInfoModel();
        contactInfo.setAddress(iptcMeta.getValue(IptcTag.CONTACT_ADDRESS));
        contactInfo.setCity(iptcMeta.getValue(IptcTag.CONTACT_CITY));
        contactInfo.setState(iptcMeta.getValue(IptcTag.CONTACT_STATE));
        contactInfo.setPostalCode(iptcMeta.getValue(IptcTag.CONTACT_ZIP));
        contactInfo.setCountry(iptcMeta.getValue(IptcTag.CONTACT_COUNTRY));
        contactInfo.setEmails(iptcMeta.getValue(IptcTag.CONTACT_EMAILS));
        contactInfo.setPhones(iptcMeta.getValue(IptcTag.CONTACT_PHONES));
        contactInfo.setUrls(iptcMeta.getValue(IptcTag.CONTACT_WEB_URLS));
        return contactInfo;
    }

    /**
     * Combines four repeating structures with three plain supplier values. Each list reader builds
     * a new list, so a section with no items gives an empty list rather than null, and the writer
     * can iterate it without a check.
     */
    private static LicensingModel createLicensing(IptcMeta iptcMeta) {
        LicensingModel licensing = new LicensingModel();
        licensing.setCopyrightOwners(getCopyrightOwners(iptcMeta));
        licensing.setImageCreators(getImageCreators(iptcMeta));
        licensing.setImageSupplierName(iptcMeta.getValue(IptcTag.IMAGE_SUPPLIER_NAME));
        licensing.setImageSupplierId(iptcMeta.getValue(IptcTag.IMAGE_SUPPLIER_ID));
        licensing.setSupplierImageId(iptcMeta.getValue(IptcTag.SUPPLIERS_IMAGE_ID));
        licensing.setEntries(getImageRegistryEntries(iptcMeta));
        licensing.setLicensors(getLicensors(iptcMeta));
        return licensing;
    }

    /**
     * Uses the same counting pattern as the shown locations. A count of 3 yields owners for
     * positions 1, 2 and 3 in that order, so the list order matches the order stored in iptcMeta.
     * This keeps the order stable when writeCopyrightOwners adds ordered items back.
     */
    private static List<CopyrightOwnerModel> getCopyrightOwners(IptcMeta iptcMeta) {
        List<CopyrightOwnerModel> copyrightOwners = new ArrayList<>();
        IptcTag copyrightOwnersTag = IptcTag.COPYRIGHT_OWNERS;
        int copyrightOwnersCount = iptcMeta.getArrayCount(
                copyrightOwnersTag.getPropertyNS(),
                copyrightOwnersTag.getPropertyName()
        );
        for (int i = 1; i <= copyrightOwnersCount; i++) {
            CopyrightOwnerModel owner = new CopyrightOwnerModel();
            owner.setName(iptcMeta.getArrayItemValue(IptcTag.COPYRIGHT_OWNERS_NAME, i));
            owner.setId(iptcMeta.getArrayItemValue(IptcTag.COPYRIGHT_OWNERS_IDENTIFIER, i));
            copyrightOwners.add(owner);
        }
        return copyrightOwners;
    }

    /**
     * Has the same shape as getCopyrightOwners but reads IMAGE_CREATORS. Each creator holds a name
     * and an identifier read at the same position.
     */
    private static List<ImageCreatorModel> getImageCreators(IptcMeta iptcMeta) {
        List<ImageCreatorModel> imageCreators = new ArrayList<>();
        IptcTag imageCreatorsTag = IptcTag.IMAGE_CREATORS;
        int imageCreatorsCount = iptcMeta.getArrayCount(
                imageCreatorsTag.getPropertyNS(),
                imageCreatorsTag.getPropertyName()
        );
        for (int i = 1; i <= imageCreatorsCount; i++) {
            ImageCreatorModel creator = new ImageCreatorModel();
            creator.setName(iptcMeta.getArrayItemValue(IptcTag.IMAGE_CREATORS_NAME, i));
            creator.setId(iptcMeta.getArrayItemValue(IptcTag.IMAGE_CREATORS_IDENTIFIER, i));
            imageCreators.add(creator);
        }
        return imageCreators;
    }

    /**
     * Reads three fields for each registry entry at position i. On write these entries use
     * addArrayItem and setArrayItem, not the ordered struct calls used for owners, creators and
     * licensors.
     */
    private static List<ImageRegistryEntryModel> getImageRegistryEntries(IptcMeta iptcMeta) {
        List<ImageRegistryEntryModel> entries = new ArrayList<>();
        IptcTag imageRegistryEntries = IptcTag.IMAGE_REGISTRY_ENTRIES;
        int imageRegistryEntriesCount = iptcMeta.getArrayCount(
                imageRegistryEntries.getPropertyNS(),
                imageRegistryEntries.getPropertyName()
        );
        for (int i = 1; i <= imageRegistryEntriesCount; i++) {
            ImageRegistryEntryModel entry = new ImageRegistryEntryModel();
            entry.setOrgId(iptcMeta.getArrayItemValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER, i));
            entry.setImageId(iptcMeta.getArrayItemValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER, i));
            entry.setRole(iptcMeta.getArrayItemValue(IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE, i));
            entries.add(entry);
        }
        return entries;
    }

    /**
     * Reads fourteen fields for each licensor at position i. Both telephone types are read here
     * without any condition, although writeLicensors writes them only when they are non-empty.
     */
    private static List<LicensorModel> getLicensors(IptcMeta iptcMeta) {
        List<LicensorModel> licensors = new ArrayList<>();
        IptcTag licensorsTag = IptcTag.LICENSORS;
        int licensorsCount = iptcMeta.getArrayCount(
                licensorsTag.getPropertyNS(),
                licensorsTag.getPropertyName()
        );
        for (int i = 1; i <= licensorsCount; i++) {
            LicensorModel licensor = new LicensorModel();
            licensor.setId(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_ID, i));
            licensor.setName(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_NAME, i));
            licensor.setUrl(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_URL, i));
            licensor.setStreetAddress(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_STREET_ADDRESS, i));
            licensor.setExtendedAddress(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_EXTENDED_ADDRESS, i));
            licensor.setCity(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_CITY, i));
            licensor.setRegion(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_STATE_REGION, i));
            licensor.setPostalCode(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_POSTAL_CODE, i));
            licensor.setCountry(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_COUNTRY, i));
            licensor.setEmail(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_EMAIL, i));
            licensor.setTelephone1(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_TELEPHONE1, i));
            licensor.setType1(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_TELEPHONE1_TYPE, i));
            licensor.setTelephone2(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_TELEPHONE2, i));
            licensor.setType2(iptcMeta.getArrayItemValue(IptcTag.LICENSORS_TELEPHONE2_TYPE, i));
            licensors.add(licensor);
        }
        return licensors;
    }

    /**
     * Reads seven plain release and model values, plus the artwork list built by
     * getArtworkOrObjects.
     */
    private static ModelsPropertiesAndArtworkModel createModelsPropertiesAndArtwork(IptcMeta iptcMeta) {
        ModelsPropertiesAndArtworkModel modelsPropertiesArtwork = new ModelsPropertiesAndArtworkModel();
        modelsPropertiesArtwork.setInfo(iptcMeta.getValue(IptcTag.ADDL_MODEL_INFO));
        modelsPropertiesArtwork.setAge(iptcMeta.getValue(IptcTag.MODEL_AGES));
        modelsPropertiesArtwork.setAgeDisclosure(iptcMeta.getValue(IptcTag.MODEL_AGE_DISCLOSURE));
        modelsPropertiesArtwork.setStatus(iptcMeta.getValue(IptcTag.MODEL_RELEASE_STATUS));
        modelsPropertiesArtwork.setIds(iptcMeta.getValue(IptcTag.MODEL_RELEASE_IDS));
        modelsPropertiesArtwork.setPropertyStatus(iptcMeta.getValue(IptcTag.PROPERTY_RELEASE_STATUS));
        modelsPropertiesArtwork.setPropertyIds(iptcMeta.getValue(IptcTag.PROPERTY_RELEASE_IDS));
        modelsPropertiesArtwork.setArtworkOrObjects(getArtworkOrObjects(iptcMeta));
        return modelsPropertiesArtwork;
    }

    /**
     * Title, creator, creator ID, style period and the three descriptions are read with
     * getArrayItemAllFromArray; the other fields use getArrayItemValue. On write, those seven
     * fields are split between setArrayOrderStructItemAll, setArrayItemAllToArray and
     * setArrayAltTextItem, so a change to how one of them is read needs the matching change in
     * writeArtworkOrObjects.
     */
    private static List<ArtworkOrObjectModel> getArtworkOrObjects(IptcMeta iptcMeta) {
        List<ArtworkOrObjectModel> artworkOrObjects = new ArrayList<>();
        IptcTag artworkOrObject = IptcTag.ARTWORK_OR_OBJECT;
        int artworkOrObjectCount = iptcMeta.getArrayCount(
                artworkOrObject.getPropertyNS(),
                artworkOrObject.getPropertyName()
        );
        for (int i = 1; i <= artworkOrObjectCount; i++) {
            ArtworkOrObjectModel model = new ArtworkOrObjectModel();
            model.setTitle(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_TITLE, i));
            model.setCreator(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_CREATOR, i));
            model.setCreatorId(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID, i));
            model.setDateCreated(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED, i));
            model.setCircaDateCreated(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED, i));
            model.setStylePeriod(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD, i));
            model.setSource(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_SOURCE, i));
            model.setSrcInventoryNum(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM, i));
            model.setSrcInventoryURL(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL, i));
            model.setNotice(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_NOTICE, i));
            model.setOwnerName(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME, i));
            model.setOwnerId(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_OWNER_ID, i));
            model.setLicensorName(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME, i));
            model.setLicensorId(iptcMeta.getArrayItemValue(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID, i));
            model.setContentDesc(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC, i));
            model.setContributionDesc(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC, i));
            model.setPhysicalDesc(iptcMeta.getArrayItemAllFromArray(IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC, i));
            artworkOrObjects.add(model);
        }
        return artworkOrObjects;
    }

    /**
     * Width, height and source type are kept as strings exactly as getValue returns them; nothing
     * here parses them as numbers.
     */
    private static MediaModel createMedia(IptcMeta iptcMeta) {
        MediaModel media = new MediaModel();
        media.setMaxWidth(iptcMeta.getValue(IptcTag.MAX_IMAGE_WIDTH));
        media.setMaxHeight(iptcMeta.getValue(IptcTag.MAX_IMAGE_HEIGHT));
        media.setSourceType(iptcMeta.getValue(IptcTag.DIGITAL_SOURCE_TYPE));
        return media;
    }

    /**
     * Writes every section of preset into iptcMeta, in the same order that createIptcPreset reads
     * them, and passes isSmartphone unchanged to each guard helper. Every sub-model and list must
     * be non-null, because each is dereferenced or iterated without a check. For example, with a
     * headline of "", HEADLINE keeps its old value when isSmartphone is false, and is set to ""
     * when it is true.
     */
    public static void writeIptcPreset(IptcMeta iptcMeta, IptcPresetModel preset, boolean isSmartphone) {
        writeImageContent(iptcMeta, preset.getImageContent(), isSmartphone);
        writeImageRights(iptcMeta, preset.getImageRights(), isSmartphone);
        writeEventAndLocation(iptcMeta, preset.getEventAndLocation(), isSmartphone);
        writeLocationsTaken(iptcMeta, preset.getLocationsTaken(), isSmartphone);
        writeStatus(iptcMeta, preset.getStatus(), isSmartphone);
        writeContactInfo(iptcMeta, preset.getContactInfo(), isSmartphone);
        writeLicensing(iptcMeta, preset.getLicensing(), isSmartphone);
        writeModelsPropertiesAndArtwork(iptcMeta, preset.getModelsPropertiesAndArtwork(), isSmartphone);
        writeMedia(iptcMeta, preset.getMedia(), isSmartphone);
    }

    /**
     * Plain values go through setValue, so with isSmartphone false an empty field leaves the
     * existing tag as it was instead of clearing it.
     */
    private static void writeImageContent(IptcMeta iptcMeta, ImageContentModel content, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.DESCRIPTION_CAPTION, content.getCaptionDescription(), isSmartphone);
        setValue(iptcMeta, IptcTag.ALT_TEXT, content.getAltText(), isSmartphone);
        setValue(iptcMeta, IptcTag.EXTENDED_DESCRIPTION, content.getExtendedDescription(), isSmartphone);
        setValue(iptcMeta, IptcTag.DESCRIPTION_WRITERS, content.getWriters(), isSmartphone);
        setValue(iptcMeta, IptcTag.HEADLINE, content.getHeadline(), isSmartphone);
        setValue(iptcMeta, IptcTag.KEYWORDS, content.getKeywords(), isSmartphone);
        setValue(iptcMeta, IptcTag.PERSONS_SHOWN, content.getPersonsShown(), isSmartphone);
        setValue(iptcMeta, IptcTag.FEATURED_ORG_NAME, content.getFeaturedOrgName(), isSmartphone);
        setValue(iptcMeta, IptcTag.FEATURED_ORG_CODE, content.getFeaturedOrgCode(), isSmartphone);
        setValue(iptcMeta, IptcTag.IPTC_SCENE, content.getIptcScene(), isSmartphone);
    }

    /**
     * Writes the seven rights values to the same tags createImageRights reads them from.
     */
    private static void writeImageRights(IptcMeta iptcMeta, ImageRightsModel rights, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.CREATOR_PHOTOGRAPHER, rights.getCreator(), isSmartphone);
        setValue(iptcMeta, IptcTag.CREATORS_JOB_TITLE, rights.getJobTitle(), isSmartphone);
        setValue(iptcMeta, IptcTag.COPYRIGHT, rights.getCopyrightNotice(), isSmartphone);
        setValue(iptcMeta, IptcTag.CREDIT, rights.getCreditLine(), isSmartphone);
        setValue(iptcMeta, IptcTag.SOURCE, rights.getSource(), isSmartphone);
        setValue(iptcMeta, IptcTag.COPYRIGHT_URL, rights.getCopyrightUrl(), isSmartphone);
        setValue(iptcMeta, IptcTag.RIGHTS_USAGE_TERMS, rights.getTerms(), isSmartphone);
    }

    /**
     * The sublocation goes to the LOCATION tag here, which mirrors createEventAndLocation and
     * keeps it apart from the SUBLOCATION tag of the taken-location section.
     */
    private static void writeEventAndLocation(IptcMeta iptcMeta, EventAndLocationModel location, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.EVENT, location.getEvent(), isSmartphone);
        setValue(iptcMeta, IptcTag.DATE, location.getDate(), isSmartphone);
        setValue(iptcMeta, IptcTag.EVENT_AND_LOCATION_CITY, location.getCity(), isSmartphone);
        setValue(iptcMeta, IptcTag.LOCATION, location.getSublocation(), isSmartphone);
        setValue(iptcMeta, IptcTag.STATE_PROVINCE, location.getState(), isSmartphone);
        setValue(iptcMeta, IptcTag.EVENT_AND_LOCATION_COUNTRY, location.getCountry(), isSmartphone);
        setValue(iptcMeta, IptcTag.ISO_COUNTRY_CODE, location.getCountryCode(), isSmartphone);
        setValue(iptcMeta, IptcTag.IPTC_SUBJECT_CODE, location.getIptcCode(), isSmartphone);
        setValue(iptcMeta, IptcTag.INTELLECTUAL_GENRE, location.getGenre(), isSmartphone);
    }

    /**
     * Writes the taken-location plain values first, then the single location ID, then the whole
     * shown-location list.
     */
    private static void writeLocationsTaken(IptcMeta iptcMeta, LocationsTakenModel locationsTaken, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.SUBLOCATION, locationsTaken.getSublocation(), isSmartphone);
        setValue(iptcMeta, IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY, locationsTaken.getCity(), isSmartphone);
        setValue(iptcMeta, IptcTag.STATE, locationsTaken.getState(), isSmartphone);
        setValue(iptcMeta, IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY, locationsTaken.getCountryName(), isSmartphone);
        setValue(iptcMeta, IptcTag.COUNTRY_CODE, locationsTaken.getCountryCode(), isSmartphone);
        setValue(iptcMeta, IptcTag.WORLD_REGION, locationsTaken.getWorldRegion(), isSmartphone);
        // Only the slot at DEFAULT_INDEX is written. Unlike the shown-location list, the
        // surrounding LOCATION_ID array is not removed first.
        setArrayItemAllToArray(iptcMeta, IptcTag.LOCATION_ID, DEFAULT_INDEX, locationsTaken.getLocationId(), isSmartphone);
        writeLocationShown(iptcMeta, locationsTaken.getLocationShown(), isSmartphone);
    }

    /**
     * Replaces the whole LOCATION_SHOWN array with the given list. Each item is built from a
     * matching shown-location model.
     */
    private static void writeLocationShown(IptcMeta iptcMeta, List<LocationShownModel> locationShownList, boolean isSmartphone) {
        IptcTag locationShown = IptcTag.LOCATION_SHOWN;
        // Because the property is removed first, stored items beyond the length of the new list do
        // not survive. For example, 3 stored items and a list of 1 leave only item 1. An empty
        // list leaves the property removed, even when isSmartphone is false.
        iptcMeta.removeProperty(locationShown.getPropertyNS(), locationShown.getPropertyName());

        // Positions count from 1, matching the reader's loop, so the list element at 0-based
        // position k is written at index k + 1.
        int index = 1;
        for (LocationShownModel locationShown1 : locationShownList) {
            // The item at index is added before any of its fields are set, and each setter below
            // targets that same index.
            iptcMeta.addArrayItem(locationShown.getPropertyNS(), locationShown.getPropertyName(), index);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_SUBLOCATION, index, locationShown1.getSublocation(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_CITY, index, locationShown1.getCity(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_STATE, index, locationShown1.getState(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_COUNTRY, index, locationShown1.getCountry(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_COUNTRY_CODE, index, locationShown1.getCountryCode(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.LOCATION_SHOWN_WORLD_REGION, index, locationShown1.getWorldRegion(), isSmartphone);
            // The location ID inside each shown location uses the same writer as the top-level
            // LOCATION_ID. It pairs with getArrayItemAllFromArray on the read side.
            setArrayItemAllToArray(iptcMeta, IptcTag.LOCATION_SHOWN_LOCATION_ID, index, locationShown1.getLocationId(), isSmartphone);
            index++;
        }
    }

    /**
     * Writes the status values back to the tags createStatus reads them from, including the three
     * separate supplemental categories.
     */
    private static void writeStatus(IptcMeta iptcMeta, StatusModel status, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.TITLE_OBJECT_NAME, status.getName(), isSmartphone);
        setValue(iptcMeta, IptcTag.JOB_ID_TRANS_REF, status.getJobId(), isSmartphone);
        setValue(iptcMeta, IptcTag.SPECIAL_INSTRUCTIONS, status.getInstructions(), isSmartphone);
        setValue(iptcMeta, IptcTag.EDIT_STATUS, status.getEditStatus(), isSmartphone);
        setValue(iptcMeta, IptcTag.CATEGORY, status.getCategory(), isSmartphone);
        setValue(iptcMeta, IptcTag.SUPP_CAT_1, status.getSuppCat1(), isSmartphone);
        setValue(iptcMeta, IptcTag.SUPP_CAT_2, status.getSuppCat2(), isSmartphone);
        setValue(iptcMeta, IptcTag.SUPP_CAT_3, status.getSuppCat3(), isSmartphone);
        setValue(iptcMeta, IptcTag.URGENCY, status.getUrgency(), isSmartphone);
    }

    /**
     * Contact values are written as single strings, just as they were read, with no splitting of
     * emails, phones or URLs.
     */
    private static void writeContactInfo(IptcMeta iptcMeta, ContactInfoModel contactInfo, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.CONTACT_ADDRESS, contactInfo.getAddress(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_CITY, contactInfo.getCity(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_STATE, contactInfo.getState(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_ZIP, contactInfo.getPostalCode(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_COUNTRY, contactInfo.getCountry(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_EMAILS, contactInfo.getEmails(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_PHONES, contactInfo.getPhones(), isSmartphone);
        setValue(iptcMeta, IptcTag.CONTACT_WEB_URLS, contactInfo.getUrls(), isSmartphone);
    }

    /**
     * Each list writer called here removes and rebuilds only its own array property. The three
     * supplier values in between go through setValue, so empty ones are skipped unless
     * isSmartphone is true.
     */
    private static void writeLicensing(IptcMeta iptcMeta, LicensingModel licensing, boolean isSmartphone) {
        writeCopyrightOwners(iptcMeta, licensing.getCopyrightOwners(), isSmartphone);
        writeImageCreators(iptcMeta, licensing.getImageCreators(), isSmartphone);
        setValue(iptcMeta, IptcTag.IMAGE_SUPPLIER_NAME, licensing.getImageSupplierName(), isSmartphone);
        setValue(iptcMeta, IptcTag.IMAGE_SUPPLIER_ID, licensing.getImageSupplierId(), isSmartphone);
        setValue(iptcMeta, IptcTag.SUPPLIERS_IMAGE_ID, licensing.getSupplierImageId(), isSmartphone);
        writeImageRegistryEntries(iptcMeta, licensing.getEntries(), isSmartphone);
        writeLicensors(iptcMeta, licensing.getLicensors(), isSmartphone);
    }

    private static void writeCopyrightOwners(IptcMeta iptcMeta, List<CopyrightOwnerModel> copyrightOwners, boolean isSmartphone) {
        IptcTag copyrightOwners1 = IptcTag.COPYRIGHT_OWNERS;
        iptcMeta.removeProperty(copyrightOwners1.getPropertyNS(), copyrightOwners1.getPropertyName());
        int index = 1;
        for (CopyrightOwnerModel copyrightOwner : copyrightOwners) {
            iptcMeta.addArrayOrderItem(copyrightOwners1.getPropertyNS(), copyrightOwners1.getPropertyName(), index);
            setArrayStructItem(iptcMeta, IptcTag.COPYRIGHT_OWNERS_NAME, index, copyrightOwner.getName(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.COPYRIGHT_OWNERS_IDENTIFIER, index, copyrightOwner.getId(), isSmartphone);
            index++;
        }
    }

    private static void writeImageCreators(IptcMeta iptcMeta, List<ImageCreatorModel> imageCreators, boolean isSmartphone) {
        IptcTag imageCreators1 = IptcTag.IMAGE_CREATORS;
        iptcMeta.removeProperty(imageCreators1.getPropertyNS(), imageCreators1.getPropertyName());
        int index = 1;
        for (ImageCreatorModel imageCreator : imageCreators) {
            iptcMeta.addArrayOrderItem(imageCreators1.getPropertyNS(), imageCreators1.getPropertyName(), index);
            setArrayStructItem(iptcMeta, IptcTag.IMAGE_CREATORS_NAME, index, imageCreator.getName(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.IMAGE_CREATORS_IDENTIFIER, index, imageCreator.getId(), isSmartphone);
            index++;
        }
    }

    /**
     * Rebuilds IMAGE_REGISTRY_ENTRIES with the plain addArrayItem and setArrayItem pair, writing
     * three fields per entry at the index just added.
     */
    private static void writeImageRegistryEntries(IptcMeta iptcMeta, List<ImageRegistryEntryModel> imageRegistryEntries, boolean isSmartphone) {
        IptcTag imageRegistryEntries1 = IptcTag.IMAGE_REGISTRY_ENTRIES;
        iptcMeta.removeProperty(imageRegistryEntries1.getPropertyNS(), imageRegistryEntries1.getPropertyName());
        int index = 1;
        for (ImageRegistryEntryModel entry : imageRegistryEntries) {
            iptcMeta.addArrayItem(imageRegistryEntries1.getPropertyNS(), imageRegistryEntries1.getPropertyName(), index);
            setArrayItem(iptcMeta, IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER, index, entry.getOrgId(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER, index, entry.getImageId(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE, index, entry.getRole(), isSmartphone);
            index++;
        }
    }

    /**
     * Rebuilds LICENSORS with ordered items and struct fields. An empty string in any of these
     * fields is skipped unless isSmartphone is true, except for the telephone types.
     */
    private static void writeLicensors(IptcMeta iptcMeta, List<LicensorModel> licensors, boolean isSmartphone) {
        IptcTag licensors1 = IptcTag.LICENSORS;
        iptcMeta.removeProperty(licensors1.getPropertyNS(), licensors1.getPropertyName());
        int index = 1;
        for (LicensorModel licensor : licensors) {
            iptcMeta.addArrayOrderItem(licensors1.getPropertyNS(), licensors1.getPropertyName(), index);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_ID, index, licensor.getId(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_NAME, index, licensor.getName(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_STREET_ADDRESS, index, licensor.getStreetAddress(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_EXTENDED_ADDRESS, index, licensor.getExtendedAddress(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_CITY, index, licensor.getCity(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_STATE_REGION, index, licensor.getRegion(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_POSTAL_CODE, index, licensor.getPostalCode(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_COUNTRY, index, licensor.getCountry(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_TELEPHONE1, index, licensor.getTelephone1(), isSmartphone);
            // A telephone type is written only when it is non-null and non-empty, whatever
            // isSmartphone is. For example, with isSmartphone true, telephone1 "" is still written
            // but type1 "" is skipped, so that item gets no type. The null check also keeps a null
            // type away from the isEmpty call in the guard.
            if (licensor.getType1() != null && !licensor.getType1().isEmpty()) {
                setArrayStructItem(iptcMeta, IptcTag.LICENSORS_TELEPHONE1_TYPE, index, licensor.getType1(), isSmartphone);
            }
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_TELEPHONE2, index, licensor.getTelephone2(), isSmartphone);
            if (licensor.getType2() != null && !licensor.getType2().isEmpty()) {
                setArrayStructItem(iptcMeta, IptcTag.LICENSORS_TELEPHONE2_TYPE, index, licensor.getType2(), isSmartphone);
            }
            // Email and URL are written last here, though the reader fetches them earlier. Each
            // value still goes to its own tag, so the order of these calls does not change which
            // field receives which value.
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_EMAIL, index, licensor.getEmail(), isSmartphone);
            setArrayStructItem(iptcMeta, IptcTag.LICENSORS_URL, index, licensor.getUrl(), isSmartphone);
            index++;
        }
    }

    /**
     * Writes the seven release and model values through setValue, then rebuilds the artwork array.
     */
    private static void writeModelsPropertiesAndArtwork(IptcMeta iptcMeta, ModelsPropertiesAndArtworkModel modelsPropertiesAndArtwork, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.ADDL_MODEL_INFO, modelsPropertiesAndArtwork.getInfo(), isSmartphone);
        setValue(iptcMeta, IptcTag.MODEL_AGES, modelsPropertiesAndArtwork.getAge(), isSmartphone);
        setValue(iptcMeta, IptcTag.MODEL_AGE_DISCLOSURE, modelsPropertiesAndArtwork.getAgeDisclosure(), isSmartphone);
        setValue(iptcMeta, IptcTag.MODEL_RELEASE_STATUS, modelsPropertiesAndArtwork.getStatus(), isSmartphone);
        setValue(iptcMeta, IptcTag.MODEL_RELEASE_IDS, modelsPropertiesAndArtwork.getIds(), isSmartphone);
        setValue(iptcMeta, IptcTag.PROPERTY_RELEASE_STATUS, modelsPropertiesAndArtwork.getPropertyStatus(), isSmartphone);
        setValue(iptcMeta, IptcTag.PROPERTY_RELEASE_IDS, modelsPropertiesAndArtwork.getPropertyIds(), isSmartphone);
        writeArtworkOrObjects(iptcMeta, modelsPropertiesAndArtwork.getArtworkOrObjects(), isSmartphone);
    }

    /**
     * Replaces the ARTWORK_OR_OBJECT array: removes it, then adds one item per model and sets that
     * item's fields at the same index.
     */
    private static void writeArtworkOrObjects(IptcMeta iptcMeta, List<ArtworkOrObjectModel> artworkOrObjects, boolean isSmartphone) {
        IptcTag artworkOrObject = IptcTag.ARTWORK_OR_OBJECT;
        iptcMeta.removeProperty(artworkOrObject.getPropertyNS(), artworkOrObject.getPropertyName());

        int index = 1;
        for (ArtworkOrObjectModel artworkOrObject1 : artworkOrObjects) {
            // The item must exist at index before the seventeen field writes below, all of which
            // target this index.
            iptcMeta.addArrayItem(artworkOrObject.getPropertyNS(), artworkOrObject.getPropertyName(), index);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_NOTICE, index, artworkOrObject1.getNotice(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME, index, artworkOrObject1.getOwnerName(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_OWNER_ID, index, artworkOrObject1.getOwnerId(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME, index, artworkOrObject1.getLicensorName(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID, index, artworkOrObject1.getLicensorId(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED, index, artworkOrObject1.getDateCreated(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED, index, artworkOrObject1.getCircaDateCreated(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_SOURCE, index, artworkOrObject1.getSource(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM, index, artworkOrObject1.getSrcInventoryNum(), isSmartphone);
            setArrayItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL, index, artworkOrObject1.getSrcInventoryURL(), isSmartphone);
            // Creator and creator ID are written with the ordered-struct writer, which takes the
            // whole string for that field of the item.
            setArrayOrderStructItemAll(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_CREATOR, index, artworkOrObject1.getCreator(), isSmartphone);
            setArrayOrderStructItemAll(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID, index, artworkOrObject1.getCreatorId(), isSmartphone);
            // Style period uses the same writer as the location IDs, pairing with
            // getArrayItemAllFromArray on read.
            setArrayItemAllToArray(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD, index, artworkOrObject1.getStylePeriod(), isSmartphone);
            // The three descriptions and the title go through the alt-text item writer, while the
            // reader fetches them with getArrayItemAllFromArray.
            setArrayAltTextItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC, index, artworkOrObject1.getContentDesc(), isSmartphone);
            setArrayAltTextItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC, index, artworkOrObject1.getContributionDesc(), isSmartphone);
            setArrayAltTextItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC, index, artworkOrObject1.getPhysicalDesc(), isSmartphone);
            setArrayAltTextItem(iptcMeta, IptcTag.ARTWORK_OR_OBJECT_TITLE, index, artworkOrObject1.getTitle(), isSmartphone);
            index++;
        }
    }

    /**
     * Writes the media values as strings; an empty width or height is skipped unless isSmartphone
     * is true.
     */
    private static void writeMedia(IptcMeta iptcMeta, MediaModel media, boolean isSmartphone) {
        setValue(iptcMeta, IptcTag.MAX_IMAGE_WIDTH, media.getMaxWidth(), isSmartphone);
        setValue(iptcMeta, IptcTag.MAX_IMAGE_HEIGHT, media.getMaxHeight(), isSmartphone);
        setValue(iptcMeta, IptcTag.DIGITAL_SOURCE_TYPE, media.getSourceType(), isSmartphone);
    }

    // Empty values are written only when isSmartphone is set.
    private static void setValue(IptcMeta iptcMeta, IptcTag iptcTag, String value, boolean isSmartphone) {
        // The check stops early: when isSmartphone is true, isEmpty is never called, so any value,
        // even empty or null, is passed to iptcMeta.setValue. When isSmartphone is false, value
        // must be non-null because isEmpty is called on it, and an empty string is skipped,
        // leaving the tag unchanged.
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setValue(iptcTag, value);
        }
    }

    /**
     * Same guard as setValue, applied to one plain field of the array item at index. It is used
     * for shown locations, registry entries and most artwork fields.
     */
    private static void setArrayItem(IptcMeta iptcMeta, IptcTag iptcTag, int index, String value, boolean isSmartphone) {
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setArrayItem(iptcTag, index, value);
        }
    }

    /**
     * Same guard, for values written with setArrayItemAllToArray. It is used for both kinds of
     * location ID and for artwork style period.
     */
    private static void setArrayItemAllToArray(IptcMeta iptcMeta, IptcTag iptcTag, int index, String value, boolean isSmartphone) {
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setArrayItemAllToArray(iptcTag, index, value);
        }
    }

    private static void setArrayStructItem(IptcMeta iptcMeta, IptcTag iptcTag, int index, String value, boolean isSmartphone) {
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setArrayStructItem(iptcTag, index, value);
        }
    }

    /**
     * Same guard; it is used only for artwork creator and creator ID.
     */
    private static void setArrayOrderStructItemAll(IptcMeta iptcMeta, IptcTag iptcTag, int index, String value, boolean isSmartphone) {
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setArrayOrderStructItemAll(iptcTag, index, value);
        }
    }

    /**
     * Same guard; it is used only for the artwork title and its three descriptions.
     */
    private static void setArrayAltTextItem(IptcMeta iptcMeta, IptcTag iptcTag, int index, String value, boolean isSmartphone) {
        if (isSmartphone || !value.isEmpty()) {
            iptcMeta.setArrayAltTextItem(iptcTag, index, value);
        }
    }
}
