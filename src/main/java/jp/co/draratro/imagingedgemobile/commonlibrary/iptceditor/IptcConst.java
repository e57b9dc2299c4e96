/*
 * String constants for XMP metadata work: a prefix and namespace URI for each of two namespaces,
 * plus bare local names of elements and attributes grouped under Dublin Core, Photoshop, XMP,
 * PhotoMechanic, IPTC Core, IPTC Extension and PLUS headings. Only the PhotoMechanic and Sony IPTC
 * groups have a URI here, so code using the other names has to supply the namespace itself.
 * Several values repeat across groups, so a lookup keyed only by one of these strings cannot tell
 * the groups apart.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

/**
 * Declared without public, so it is visible only inside this package; every field is implicitly
 * public static final.
 */
interface IptcConst {
    /** プレフィックス: PhotoMechanic */
    String PHOTOMECHANIC_PREFIX = "photomechanic";
    /** Sony IPTC のプレフィックス */
    String SONY_IPTC_PREFIX = "sonyiptc";

    /** 名前空間: PhotoMechanic*/
    String NS_PHOTOMECHANIC = "http://ns.camerabits.com/photomechanic/1.0/";
    /** 名前空間: Sony IPTC */
    String NS_SONY_IPTC = "http://xmlns.sony.net/pro/iptc";

    /** タグ名: Dublin Core Title */
    String TAG_NAME_DC_TITLE = "title";
    /** タグ名: Dublin Core Creator */
    String TAG_NAME_DC_CREATOR = "creator";
    /** タグ名: Dublin Core Description */
    String TAG_NAME_DC_DESCRIPTION = "description";
    /** タグ名: Dublin Core Subject */
    String TAG_NAME_DC_SUBJECT = "subject";
    /** タグ名: Dublin Core Rights */
    String TAG_NAME_DC_RIGHTS = "rights";

    /** タグ名: SupplementalCategories */
    String TAG_NAME_PHOTOSHOP_SUPPLEMENTAL_CATEGORIES = "SupplementalCategories";

    /** タグ名: UsageTerms */
    String TAG_NAME_XMP_RIGHTS_USAGE_TERMS = "UsageTerms";
    /** 属性名: lang */
    String ATTR_NAME_XML_LANG = "lang";

    /** タグ名: PropertyReleaseID */
    String TAG_NAME_PROPERTY_RELEASE_IDS = "PropertyReleaseID";

    // XMP用
    /** 属性名: xmpMM(RegistryId)  */
    String TAG_NAME_IMAGE_REGISTRY_ENTRIES = "RegistryId";
    /** 属性名: Urgency */
    String ATTR_NAME_URGENCY = "Urgency";
    /** 属性名: xmp(Rating) */
    String ATTR_NAME_XMP_RATING = "Rating";
    /** 属性名: xmp(Label) */
    String ATTR_NAME_XMP_LABEL = "Label";
    /** 属性名: xmp(CreateDate) */
    String ATTR_NAME_XMP_CREATE_DATE = "CreateDate";
    /** 属性名: xmpRights(WebStatement) */
    String ATTR_NAME_XMP_RIGHTS_WEB_STATEMENT = "WebStatement";
    /** タグ名: Alt Text Accessibility */
    String ATTR_NAME_XMP_ALT_TEXT = "AltTextAccessibility";
    /** タグ名: Extended Description Accessibility */
    String ATTR_NAME_XMP_EXTENDED_DESCRIPTION = "ExtDescrAccessibility";
    // PHOTOSHOP用
    /** 属性名: Photoshop(DateCreated) */
    String ATTR_NAME_PHOTOSHOP_DATE_CREATED = "DateCreated";
    /** 属性名: Photoshop(City) */
    String ATTR_NAME_PHOTOSHOP_CITY = "City";
    /** 属性名: Photoshop(State) */
    String ATTR_NAME_PHOTOSHOP_STATE = "State";
    /** 属性名: Photoshop(Country) */
    String ATTR_NAME_PHOTOSHOP_COUNTRY = "Country";
    /** 属性名: Photoshop(TransmissionReference) */
    String ATTR_NAME_PHOTOSHOP_TRANSMISSION_REFERENCE = "TransmissionReference";
    /** 属性名: Photoshop(Headline) */
    String ATTR_NAME_PHOTOSHOP_HEADLINE = "Headline";
    /** 属性名: Photoshop(Credit) */
    String ATTR_NAME_PHOTOSHOP_CREDIT = "Credit";
    /** 属性名: Photoshop(Source) */
    String ATTR_NAME_PHOTOSHOP_SOURCE = "Source";
    /** 属性名: Photoshop(Instructions) */
    String ATTR_NAME_PHOTOSHOP_INSTRUCTIONS = "Instructions";
    /** 属性名: Photoshop(AuthorsPosition) */
    String ATTR_NAME_PHOTOSHOP_AUTHORS_POSITION = "AuthorsPosition";
    /** 属性名: Photoshop(CaptionWriter) */
    String ATTR_NAME_PHOTOSHOP_CAPTION_WRITER = "CaptionWriter";
    /** 属性名: Photoshop(Category) */
    String ATTR_NAME_PHOTOSHOP_CATEGORY = "Category";
    // PHOTOMECHANIC用
    /** 属性名: PhotoMechanic(MaxAvailHeight) */
    String ATTR_NAME_MAX_IMAGE_HEIGHT = "MaxAvailHeight";
    /** 属性名: PhotoMechanic(MaxAvailWidth) */
    String ATTR_NAME_MAX_IMAGE_WIDTH = "MaxAvailWidth";
    /** 属性名: PhotoMechanic(EditStatus) */
    String ATTR_NAME_PHOTOMECHANIC_EDIT_STATUS = "EditStatus";
    // Sony IPTC用
    /** 属性名: DigitalSourceType */
    String ATTR_NAME_DIGITAL_SOURCE_TYPE = "DigitalSourceType";
    /** 属性名: PropertyReleaseStatus */
    String ATTR_NAME_PROPERTY_RELEASE_STATUS = "PropertyReleaseStatus";

    /** 属性名: IPTCCore(CreatorContactInfo) */
    String TAG_NAME_IPTCCORE_CREATOR_CONTACT_INFO = "CreatorContactInfo";
    /** 属性名: IPTCCore(CiAdrExtadr/CiAdrCity/CiAdrRegion/CiAdrPcode/CiAdrCtry/CiEmailWork/CiTelWork/CiUrlWork) */
    String ATTR_NAME_IPTCCORE_CIADR_EXTADR = "CiAdrExtadr";
    /**
     * These seven and CiAdrExtadr above form one group, all documented by the single Javadoc above
     * CiAdrExtadr; each value starts with "Ci", and the casing (Extadr, Pcode, Ctry) must be
     * copied exactly because String.equals is case-sensitive.
     */
    String ATTR_NAME_IPTCCORE_CIADR_CITY = "CiAdrCity";
    String ATTR_NAME_IPTCCORE_CIADR_REGION = "CiAdrRegion";
    String ATTR_NAME_IPTCCORE_CIADR_PCODE = "CiAdrPcode";
    String ATTR_NAME_IPTCCORE_CIADR_CTRY = "CiAdrCtry";
    String ATTR_NAME_IPTCCORE_CIEMAIL_WORK = "CiEmailWork";
    String ATTR_NAME_IPTCCORE_CITEL_WORK = "CiTelWork";
    String ATTR_NAME_IPTCCORE_CIURL_WORK = "CiUrlWork";

    /** 属性名: PLUS(Licensor)の各項目 */
    String ATTR_NAME_LICENSORS_NAME = "LicensorName";
    /**
     * Every Licensor value begins with "Licensor", so a name outside this list that lacks the
     * prefix does not belong to this group.
     */
    String ATTR_NAME_LICENSORS_EXTENDED_ADDRESS = "LicensorExtendedAddress";
    String ATTR_NAME_LICENSORS_CITY = "LicensorCity";
    /**
     * The constant says STATE_REGION but its value is "LicensorRegion"; match on the value.
     */
    String ATTR_NAME_LICENSORS_STATE_REGION = "LicensorRegion";
    String ATTR_NAME_LICENSORS_POSTAL_CODE = "LicensorPostalCode";
    String ATTR_NAME_LICENSORS_COUNTRY = "LicensorCountry";
    String ATTR_NAME_LICENSORS_STREET_ADDRESS = "LicensorStreetAddress";
    /**
     * Telephone type and number come in pairs with the same slot digit; only slots 1 and 2 are
     * defined.
     */
    String ATTR_NAME_LICENSORS_TELEPHONE1_TYPE = "LicensorTelephoneType1";
    String ATTR_NAME_LICENSORS_TELEPHONE1 = "LicensorTelephone1";
    String ATTR_NAME_LICENSORS_TELEPHONE2_TYPE = "LicensorTelephoneType2";
    String ATTR_NAME_LICENSORS_TELEPHONE2 = "LicensorTelephone2";
    String ATTR_NAME_LICENSORS_EMAIL = "LicensorEmail";
    String ATTR_NAME_LICENSORS_URL = "LicensorURL";
    /**
     * Ends in uppercase "ID", unlike the "Id" suffix used by the ArtworkOrObject and RegistryId
     * parts.
     */
    String ATTR_NAME_LICENSORS_ID = "LicensorID";

    /** タグ名: PLUS(Licensor) */
    String TAG_NAME_LICENSORS = "Licensor";
    /** 属性名: PLUS(ModelReleaseID) */
    String TAG_NAME_MODEL_RELEASE_IDS = "ModelReleaseID";
    /** 属性名: PLUS(ModelReleaseStatus) */
    String TAG_NAME_MODEL_RELEASE_STATUS = "ModelReleaseStatus";
    /** 属性名: PLUS(MinorModelAgeDisclosure) */
    String TAG_NAME_MODEL_AGE_DISCLOSURE = "MinorModelAgeDisclosure";
    /** 属性名: PLUS(LocationShown) */
    String TAG_NAME_LOCATION_SHOWN = "LocationShown";
    /** 属性名: PLUS(ArtworkOrObject) */
    String TAG_NAME_ARTWORK_OR_OBJECT = "ArtworkOrObject";
    /** タグ名: PLUS(ImageCreator/ImageSupplier/ImageSupplierImageID) */
    String TAG_NAME_IMAGE_CREATORS = "ImageCreator";
    /**
     * Covered by the Javadoc above ImageCreator; the ImageSupplierImageID value is not a child of
     * ImageSupplier by name alone.
     */
    String TAG_NAME_IMAGE_SUPPLIER = "ImageSupplier";
    String TAG_NAME_SUPPLIERS_IMAGE_ID = "ImageSupplierImageID";
    /** タグ名: PLUS(CopyrightOwner) */
    String TAG_NAME_COPYRIGHT_OWNERS = "CopyrightOwner";

    /** 属性名: CopyrightOwnerName/ImageSupplierName/ImageCreatorName */
    String ATTR_NAME_COPYRIGHT_OWNERS_NAME = "CopyrightOwnerName";
    String ATTR_NAME_IMAGE_SUPPLIER_NAME = "ImageSupplierName";
    String ATTR_NAME_IMAGE_CREATORS_NAME = "ImageCreatorName";

    /** 属性名: RegistryId(RegOrgId/RegItemId/RegEntryRole) */
    String ATTR_NAME_IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER = "RegOrgId";
    /**
     * The RegistryId parts use a "Reg" prefix and a lowercase-d "Id", so "RegOrgID" would not
     * match.
     */
    String ATTR_NAME_IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER = "RegItemId";
    String ATTR_NAME_IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE = "RegEntryRole";

    /** 属性名: CopyrightOwnerID/ImageSupplierID/ImageCreatorID */
    String ATTR_NAME_COPYRIGHT_OWNERS_IDENTIFIER = "CopyrightOwnerID";
    /**
     * ID values end in uppercase "ID"; String.equals is case-sensitive, so keep this casing
     * distinct from the "Id" used by the AO and Reg parts.
     */
    String ATTR_NAME_IMAGE_SUPPLIER_ID = "ImageSupplierID";
    String ATTR_NAME_IMAGE_CREATORS_IDENTIFIER = "ImageCreatorID";

    /** 属性名: ArtworkOrObject の各項目 */
    String ATTR_NAME_ARTWORK_OR_OBJECT_LICENSOR_NAME = "AOCurrentLicensorName";
    /**
     * All ArtworkOrObject parts start with "AO"; the constant names drop the prefix and sometimes
     * shorten the rest.
     */
    String ATTR_NAME_ARTWORK_OR_OBJECT_CONTENT_DESC = "AOContentDescription";
    String ATTR_NAME_ARTWORK_OR_OBJECT_CREATOR_ID = "AOCreatorId";
    String ATTR_NAME_ARTWORK_OR_OBJECT_TITLE = "AOTitle";
    String ATTR_NAME_ARTWORK_OR_OBJECT_LICENSOR_ID = "AOCurrentLicensorId";
    String ATTR_NAME_ARTWORK_OR_OBJECT_CREATOR = "AOCreator";
    /**
     * Constant says OWNER_ID; the value is the longer "AOCurrentCopyrightOwnerId".
     */
    String ATTR_NAME_ARTWORK_OR_OBJECT_OWNER_ID = "AOCurrentCopyrightOwnerId";
    String ATTR_NAME_ARTWORK_OR_OBJECT_STYLE_PERIOD = "AOStylePeriod";
    String ATTR_NAME_ARTWORK_OR_OBJECT_DATE_CREATED = "AODateCreated";
    /**
     * Value ends in uppercase "URL", while the neighbouring identifier values end in "Id".
     */
    String ATTR_NAME_ARTWORK_OR_OBJECT_SRC_INVENTORY_URL = "AOSourceInvURL";
    String ATTR_NAME_ARTWORK_OR_OBJECT_SOURCE = "AOSource";
    /**
     * A separate key from AODateCreated above.
     */
    String ATTR_NAME_ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED = "AOCircaDateCreated";
    String ATTR_NAME_ARTWORK_OR_OBJECT_CONTRIBUTION_DESC = "AOContributionDescription";
    String ATTR_NAME_ARTWORK_OR_OBJECT_OWNER_NAME = "AOCurrentCopyrightOwnerName";
    String ATTR_NAME_ARTWORK_OR_OBJECT_PHYSICAL_DESC = "AOPhysicalDescription";
    String ATTR_NAME_ARTWORK_OR_OBJECT_NOTICE = "AOCopyrightNotice";
    String ATTR_NAME_ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM = "AOSourceInvNo";

    // タグ名: IPTC Extension用
    /** 属性名: LocationCreated */
    String TAG_NAME_IPTCEXT_LOCATION_CREATED = "LocationCreated";
    /** 属性名: IntellectualGenre */
    String ATTR_NAME_IPTCCORE_INTELLECTUAL_GENRE = "IntellectualGenre";
    /** 属性名: SubjectCode */
    String TAG_NAME_IPTCCORE_SUBJECT_CODE = "SubjectCode";
    /** 属性名: Scene */
    String TAG_NAME_IPTCCORE_SCENE = "Scene";
    /** 属性名: Location */
    String ATTR_NAME_IPTCCORE_LOCATION = "Location";
    /**属性名: CountryCode */
    String ATTR_NAME_IPTCCORE_COUNTRY_CODE = "CountryCode";

    /** 属性名: LocationId */
    String ATTR_NAME_IPTCEXT_LOCATION_ID = "LocationId";
    /** 属性名: ProvinceState */
    String ATTR_NAME_IPTCEXT_PROVINCE_STATE = "ProvinceState";
    /** 属性名: City */
    String ATTR_NAME_IPTCEXT_CITY = "City";
    /** 属性名: Sublocation */
    String ATTR_NAME_IPTCEXT_SUBLOCATION = "Sublocation";
    /** 属性名: WorldRegion */
    String ATTR_NAME_IPTCEXT_WORLD_REGION = "WorldRegion";
    /** 属性名: CountryCode */
    String ATTR_NAME_IPTCEXT_COUNTRY_CODE = "CountryCode";
    /** 属性名: CountryName */
    String ATTR_NAME_IPTCEXT_COUNTRY_NAME = "CountryName";
    /** 属性名: PersonInImage */
    String TAG_NAME_IPTCEXT_PERSON_IN_IMAGE = "PersonInImage";
    /** 属性名: AddlModelInfo */
    String ATTR_NAME_IPTCEXT_ADDL_MODEL_INFO = "AddlModelInfo";
    /** 属性名: OrganisationInImageName */
    String TAG_NAME_IPTCEXT_ORGANISATION_IN_IMAGE_NAME = "OrganisationInImageName";
    /** 属性名: OrganisationInImageCode */
    String TAG_NAME_IPTCEXT_ORGANISATION_IN_IMAGE_CODE = "OrganisationInImageCode";
    /** 属性名: Event */
    String TAG_NAME_IPTCEXT_EVENT = "Event";
    /** 属性名: ModelAge */
    String TAG_NAME_IPTCEXT_MODEL_AGE = "ModelAge";

    /** 属性名: BaseName */
    String ATTR_NAME_BASE_NAME = "BaseName";
    /** 属性名: LocationShown の各項目 */
    String ATTR_NAME_LOCATION_SHOWN_SUBLOCATION = "Sublocation";
    /**
     * These seven values are identical to the LocationCreated part names above (Sublocation, City,
     * ProvinceState, CountryCode, CountryName, WorldRegion, LocationId), and "City" also equals
     * the Photoshop City name; only the enclosing element or namespace tells them apart.
     */
    String ATTR_NAME_LOCATION_SHOWN_CITY = "City";
    String ATTR_NAME_LOCATION_SHOWN_STATE = "ProvinceState";
    /**
     * "CountryCode" appears three times in this interface: IPTC Core, LocationCreated and here.
     */
    String ATTR_NAME_LOCATION_SHOWN_COUNTRY_CODE = "CountryCode";
    String ATTR_NAME_LOCATION_SHOWN_COUNTRY = "CountryName";
    String ATTR_NAME_LOCATION_SHOWN_WORLD_REGION = "WorldRegion";
    /**
     * Same value as ATTR_NAME_IPTCEXT_LOCATION_ID.
     */
    String ATTR_NAME_LOCATION_SHOWN_LOCATION_ID = "LocationId";
}
