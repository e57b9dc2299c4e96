/*
 * Describes a fixed set of IPTC metadata fields. For each one it records where the value sits in
 * XMP: a namespace URI and property name, plus the namespace and name of the enclosing structure
 * when the property is a member of a struct. Fields that also exist in legacy IIM carry a dataset
 * number taken from the iim4j IIM constants and an IIM length. Every constant also has a
 * column-name string and a separate IPTC length. Four constructors chain into one eight-argument
 * constructor, which stores null for missing structure data and 0 for missing IIM data, and
 * getEnum maps a constant's name string back to the constant.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

import com.nmote.iim4j.IIM;

/**
 * Only getColumnName, getIptcLength and getEnum are public. The XMP and IIM details are reachable
 * only from this package through the package-private getters.
 */
public enum IptcTag {
    /**
     * This entry has six arguments whose last three are ints, so the call resolves to the IIM
     * constructor and the struct namespace and name become null. Its IIM length and IPTC length
     * are both 2000.
     */
    DESCRIPTION_CAPTION(
            "DESCRIPTION_CAPTION",
            "http://purl.org/dc/elements/1.1/",
            "description",
            2000,
            IIM.CAPTION_ABSTRACT,
            2000
    ),
    /**
     * Four arguments resolve to the shortest constructor. That constructor passes 0, 0 as the IIM
     * length and dataset number, and the next one down adds null structure fields. So ALT_TEXT
     * ends up as a top-level XMP property with no IIM counterpart and an IPTC length of 2000.
     */
    ALT_TEXT(
            "ALT_TEXT",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "AltTextAccessibility",
            2000
    ),
    EXTENDED_DESCRIPTION(
            "EXTENDED_DESCRIPTION",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "ExtDescrAccessibility",
            2000
    ),
    /**
     * The IIM length and the IPTC length are stored separately and can differ. Here they are 32
     * and 100.
     */
    DESCRIPTION_WRITERS(
            "DESCRIPTION_WRITERS",
            "http://ns.adobe.com/photoshop/1.0/",
            "CaptionWriter",
            32,
            IIM.WRITER_EDITOR,
            100
    ),
    /**
     * The gap between the two lengths is wider here: the IIM length is 256 while the IPTC length
     * is 2000.
     */
    HEADLINE(
            "HEADLINE",
            "http://ns.adobe.com/photoshop/1.0/",
            "Headline",
            256,
            IIM.HEADLINE,
            2000
    ),
    /**
     * This entry and DESCRIPTION_CAPTION point at the same Dublin Core namespace URI but at
     * different property names.
     */
    KEYWORDS(
            "KEYWORDS",
            "http://purl.org/dc/elements/1.1/",
            "subject",
            64,
            IIM.KEYWORDS,
            375
    ),
    PERSONS_SHOWN(
            "PERSONS_SHOWN",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "PersonInImage",
            150
    ),
    FEATURED_ORG_NAME(
            "FEATURED_ORG_NAME",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "OrganisationInImageName",
            150
    ),
    FEATURED_ORG_CODE(
            "FEATURED_ORG_CODE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "OrganisationInImageCode",
            150
    ),
    IPTC_SCENE(
            "IPTC_SCENE",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "Scene",
            150
    ),
    /**
     * This is another IIM-backed entry, with an IIM length of 32 and an IPTC length of 150.
     */
    CREATOR_PHOTOGRAPHER(
            "CREATOR_PHOTOGRAPHER",
            "http://purl.org/dc/elements/1.1/",
            "creator",
            32,
            IIM.BY_LINE,
            150),
    CREATORS_JOB_TITLE(
            "CREATORS_JOB_TITLE",
            "http://ns.adobe.com/photoshop/1.0/",
            "AuthorsPosition",
            32,
            IIM.BY_LINE_TITLE,
            150),
    COPYRIGHT(
            "COPYRIGHT",
            "http://purl.org/dc/elements/1.1/",
            "rights",
            128,
            IIM.COPYRIGHT_NOTICE,
            2000),
    CREDIT(
            "CREDIT",
            "http://ns.adobe.com/photoshop/1.0/",
            "Credit",
            32,
            IIM.CREDIT,
            100),
    SOURCE(
            "SOURCE",
            "http://ns.adobe.com/photoshop/1.0/",
            "Source",
            32,
            IIM.SOURCE,
            100),
    COPYRIGHT_URL(
            "COPYRIGHT_URL",
            "http://ns.adobe.com/xap/1.0/rights/",
            "WebStatement",
            100
    ),
    RIGHTS_USAGE_TERMS(
            "RIGHTS_USAGE_TERMS",
            "http://ns.adobe.com/xap/1.0/rights/",
            "UsageTerms",
            2000
    ),
    EVENT(
            "EVENT",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "Event",
            100
    ),
    /**
     * The third and fourth arguments are the null literal, and null cannot convert to int, so this
     * resolves to the struct constructor rather than the IIM one. Every string field ends up null,
     * and all three ints are 0 because that constructor passes 0, 0 for IIM. Code that reads
     * DATE's column name or namespace therefore gets null, not an empty string.
     */
    DATE(
            null,
            null,
            null,
            null,
            null,
            0
    ),
    EVENT_AND_LOCATION_CITY(
            "EVENT_AND_LOCATION_CITY",
            "http://ns.adobe.com/photoshop/1.0/",
            "City",
            32,
            IIM.CITY,
            100),
    LOCATION(
            "LOCATION",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "Location",
            32,
            IIM.SUB_LOCATION,
            100),
    STATE_PROVINCE(
            "STATE_PROVINCE",
            "http://ns.adobe.com/photoshop/1.0/",
            "State",
            32,
            IIM.PROVINCE_STATE,
            100),
    EVENT_AND_LOCATION_COUNTRY(
            "EVENT_AND_LOCATION_COUNTRY",
            "http://ns.adobe.com/photoshop/1.0/",
            "Country",
            64,
            IIM.COUNTRY_PRIMARY_LOCATION_NAME,
            100),
    /**
     * The IIM length is 3 and the IPTC length is 0, the reverse of most IIM-backed entries, where
     * the IPTC length is the larger value.
     */
    ISO_COUNTRY_CODE(
            "ISO_COUNTRY_CODE",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CountryCode",
            3,
            IIM.COUNTRY_PRIMARY_LOCATION_CODE,
            0),
    IPTC_SUBJECT_CODE(
            "IPTC_SUBJECT_CODE",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "SubjectCode",
            150),
    INTELLECTUAL_GENRE(
            "INTELLECTUAL_GENRE",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "IntellectualGenre",
            100
    ),
    /**
     * Six arguments whose fifth is a String resolve to the struct constructor. The value lives in
     * the Sublocation property inside the LocationCreated structure, and the IIM length and
     * dataset number are both 0. The entries from here through LOCATION_ID share that same
     * enclosing structure.
     */
    SUBLOCATION(
            "SUBLOCATION",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "Sublocation",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    LOCATIONS_TAKEN_AND_SHOWN_CITY(
            "LOCATIONS_TAKEN_AND_SHOWN_CITY",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "City",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    STATE(
            "STATE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ProvinceState",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    LOCATIONS_TAKEN_AND_SHOWN_COUNTRY(
            "LOCATIONS_TAKEN_AND_SHOWN_COUNTRY",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "CountryName",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    COUNTRY_CODE(
            "COUNTRY_CODE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "CountryCode",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            0
    ),
    WORLD_REGION(
            "WORLD_REGION",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "WorldRegion",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    LOCATION_ID(
            "LOCATION_ID",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationCreated",
            100
    ),
    /**
     * This entry has no structure of its own, and its property name equals the struct name of the
     * LOCATION_SHOWN_* entries that follow. Its column name is "LocationShown", which is not the
     * constant's name, and its IPTC length is 0.
     */
    LOCATION_SHOWN(
            "LocationShown",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            0
    ),
    /**
     * This starts a group whose property names match the LocationCreated group above, but the
     * enclosing structure is LocationShown. Only the struct name tells the two groups apart.
     */
    LOCATION_SHOWN_SUBLOCATION(
            "LOCATION_SHOWN_SUBLOCATION",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "Sublocation",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_CITY(
            "LOCATION_SHOWN_CITY",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "City",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_STATE(
            "LOCATION_SHOWN_STATE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ProvinceState",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_COUNTRY(
            "LOCATION_SHOWN_COUNTRY",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "CountryName",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_COUNTRY_CODE(
            "LOCATION_SHOWN_COUNTRY_CODE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "CountryCode",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_WORLD_REGION(
            "LOCATION_SHOWN_WORLD_REGION",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "WorldRegion",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    LOCATION_SHOWN_LOCATION_ID(
            "LOCATION_SHOWN_LOCATION_ID",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "LocationShown",
            100
    ),
    TITLE_OBJECT_NAME(
            "TITLE_OBJECT_NAME",
            "http://purl.org/dc/elements/1.1/",
            "title",
            64,
            IIM.OBJECT_NAME,
            100),
    JOB_ID_TRANS_REF(
            "JOB_ID_TRANS_REF",
            "http://ns.adobe.com/photoshop/1.0/",
            "TransmissionReference",
            32,
            IIM.ORIGINAL_TRANSMISSION_REFERENCE,
            100),
    SPECIAL_INSTRUCTIONS(
            "SPECIAL_INSTRUCTIONS",
            "http://ns.adobe.com/photoshop/1.0/",
            "Instructions",
            256,
            IIM.SPECIAL_INSTRUCTIONS,
            2000),
    EDIT_STATUS(
            "EDIT_STATUS",
            "http://ns.camerabits.com/photomechanic/1.0/",
            "EditStatus",
            64,
            IIM.EDIT_STATUS,
            100),
    /**
     * This is built with the four-argument constructor, so it has no IIM dataset number even
     * though it is in the same namespace as the IIM-backed entries around it.
     */
    CATEGORY(
            "CATEGORY",
            "http://ns.adobe.com/photoshop/1.0/",
            "Category",
            100),
    /**
     * SUPP_CAT_1, SUPP_CAT_2 and SUPP_CAT_3 have identical namespace, property name and length.
     * Only the constant and its column name tell them apart, so nothing in this enum says which
     * element of the property each one refers to.
     */
    SUPP_CAT_1(
            "SUPP_CAT_1",
            "http://ns.adobe.com/photoshop/1.0/",
            "SupplementalCategories",
            100),
    SUPP_CAT_2(
            "SUPP_CAT_2",
            "http://ns.adobe.com/photoshop/1.0/",
            "SupplementalCategories",
            100),
    SUPP_CAT_3(
            "SUPP_CAT_3",
            "http://ns.adobe.com/photoshop/1.0/",
            "SupplementalCategories",
            100),
    /**
     * This is the smallest IIM-backed entry: both the IIM length and the IPTC length are 1.
     */
    URGENCY(
            "URGENCY",
            "http://ns.adobe.com/photoshop/1.0/",
            "Urgency",
            1,
            IIM.URGENCY,
            1),
    /**
     * This starts the CreatorContactInfo group, eight members that all live in the same IPTC Core
     * structure. The address, e-mail, phone and web entries have an IPTC length of 2000, and the
     * city, state, zip and country entries have 100.
     */
    CONTACT_ADDRESS(
            "CONTACT_ADDRESS",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiAdrExtadr",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            2000
    ),
    CONTACT_CITY(
            "CONTACT_CITY",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiAdrCity",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            100
    ),
    CONTACT_STATE(
            "CONTACT_STATE",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiAdrRegion",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            100
    ),
    CONTACT_ZIP(
            "CONTACT_ZIP",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiAdrPcode",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            100
    ),
    CONTACT_COUNTRY(
            "CONTACT_COUNTRY",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiAdrCtry",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            100
    ),
    CONTACT_EMAILS(
            "CONTACT_EMAILS",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiEmailWork",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            2000
    ),
    CONTACT_PHONES(
            "CONTACT_PHONES",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiTelWork",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            2000
    ),
    CONTACT_WEB_URLS(
            "CONTACT_WEB_URLS",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CiUrlWork",
            "http://iptc.org/std/Iptc4xmpCore/1.0/xmlns/",
            "CreatorContactInfo",
            2000
    ),
    COPYRIGHT_OWNERS(
            "COPYRIGHT_OWNERS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "CopyrightOwner",
            0
    ),
    COPYRIGHT_OWNERS_NAME(
            "COPYRIGHT_OWNERS_NAME",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "CopyrightOwnerName",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "CopyrightOwner",
            100
    ),
    COPYRIGHT_OWNERS_IDENTIFIER(
            "COPYRIGHT_OWNERS_IDENTIFIER",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "CopyrightOwnerID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "CopyrightOwner",
            100
    ),
    IMAGE_CREATORS(
            "IMAGE_CREATORS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageCreator",
            0
    ),
    IMAGE_CREATORS_NAME(
            "IMAGE_CREATORS_NAME",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageCreatorName",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageCreator",
            100
    ),
    IMAGE_CREATORS_IDENTIFIER(
            "IMAGE_CREATORS_IDENTIFIER",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageCreatorID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageCreator",
            100
    ),
    IMAGE_SUPPLIER_NAME(
            "IMAGE_SUPPLIER_NAME",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageSupplierName",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageSupplier",
            100
    ),
    IMAGE_SUPPLIER_ID(
            "IMAGE_SUPPLIER_ID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageSupplierID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageSupplier",
            100
    ),
    SUPPLIERS_IMAGE_ID(
            "SUPPLIERS_IMAGE_ID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ImageSupplierImageID",
            100
    ),
    /**
     * The column name is the one also used by
     * IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER. A lookup by column name would
     * therefore find two matches, while getEnum tells them apart because it matches constant
     * names. The property RegistryId is the struct name of the three entries that follow.
     */
    IMAGE_REGISTRY_ENTRIES(
            "IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegistryId",
            0
    ),
    IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER(
            "IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegOrgId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegistryId",
            100
    ),
    IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER(
            "IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegItemId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegistryId",
            100
    ),
    IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE(
            "IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegEntryRole",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "RegistryId",
            100
    ),
    /**
     * The column name "LICENSORS_ID" is shared with the next constant, LICENSORS_ID. The property
     * Licensor is the structure that LICENSORS_ID through LICENSORS_TELEPHONE2_TYPE belong to.
     */
    LICENSORS(
            "LICENSORS_ID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            0
    ),
    LICENSORS_ID(
            "LICENSORS_ID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorID",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_NAME(
            "LICENSORS_NAME",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorName",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_URL(
            "LICENSORS_URL",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorURL",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_STREET_ADDRESS(
            "LICENSORS_STREET_ADDRESS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorStreetAddress",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_EXTENDED_ADDRESS(
            "LICENSORS_EXTENDED_ADDRESS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorExtendedAddress",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_CITY(
            "LICENSORS_CITY",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorCity",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_STATE_REGION(
            "LICENSORS_STATE_REGION",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorRegion",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_POSTAL_CODE(
            "LICENSORS_POSTAL_CODE",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorPostalCode",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_COUNTRY(
            "LICENSORS_COUNTRY",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorCountry",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_EMAIL(
            "LICENSORS_EMAIL",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorEmail",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_TELEPHONE1(
            "LICENSORS_TELEPHONE1",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorTelephone1",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    /**
     * Inside the Licensor group, the two telephone-type members have an IPTC length of 0 while
     * every other member has 100.
     */
    LICENSORS_TELEPHONE1_TYPE(
            "LICENSORS_TELEPHONE1_TYPE",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorTelephoneType1",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            0
    ),
    LICENSORS_TELEPHONE2(
            "LICENSORS_TELEPHONE2",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorTelephone2",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            100
    ),
    LICENSORS_TELEPHONE2_TYPE(
            "LICENSORS_TELEPHONE2_TYPE",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "LicensorTelephoneType2",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "Licensor",
            0
    ),
    ADDL_MODEL_INFO(
            "ADDL_MODEL_INFO",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AddlModelInfo",
            2000
    ),
    MODEL_AGES(
            "MODEL_AGES",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ModelAge",
            150
    ),
    MODEL_AGE_DISCLOSURE(
            "MODEL_AGE_DISCLOSURE",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "MinorModelAgeDisclosure",
            0
    ),
    MODEL_RELEASE_STATUS(
            "MODEL_RELEASE_STATUS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ModelReleaseStatus",
            0
    ),
    MODEL_RELEASE_IDS(
            "MODEL_RELEASE_IDS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "ModelReleaseID",
            100
    ),
    PROPERTY_RELEASE_STATUS(
            "PROPERTY_RELEASE_STATUS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "PropertyReleaseStatus",
            0
    ),
    PROPERTY_RELEASE_IDS(
            "PROPERTY_RELEASE_IDS",
            "http://ns.useplus.org/ldf/xmp/1.0/",
            "PropertyReleaseID",
            100
    ),
    /**
     * The column name is the same as ARTWORK_OR_OBJECT_TITLE's. The property name ArtworkOrObject
     * is the struct name shared by every ARTWORK_OR_OBJECT_* member below.
     */
    ARTWORK_OR_OBJECT(
            "ARTWORK_OR_OBJECT_TITLE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            0
    ),
    ARTWORK_OR_OBJECT_TITLE(
            "ARTWORK_OR_OBJECT_TITLE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOTitle",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_CREATOR(
            "ARTWORK_OR_OBJECT_CREATOR",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCreator",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_CREATOR_ID(
            "ARTWORK_OR_OBJECT_CREATOR_ID",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCreatorId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_DATE_CREATED(
            "ARTWORK_OR_OBJECT_DATE_CREATED",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AODateCreated",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED(
            "ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCircaDateCreated",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_STYLE_PERIOD(
            "ARTWORK_OR_OBJECT_STYLE_PERIOD",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOStylePeriod",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_SOURCE(
            "ARTWORK_OR_OBJECT_SOURCE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOSource",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM(
            "ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOSourceInvNo",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_SRC_INVENTORY_URL(
            "ARTWORK_OR_OBJECT_SRC_INVENTORY_URL",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOSourceInvURL",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_NOTICE(
            "ARTWORK_OR_OBJECT_NOTICE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCopyrightNotice",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_OWNER_NAME(
            "ARTWORK_OR_OBJECT_OWNER_NAME",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCurrentCopyrightOwnerName",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_OWNER_ID(
            "ARTWORK_OR_OBJECT_OWNER_ID",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCurrentCopyrightOwnerId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_LICENSOR_NAME(
            "ARTWORK_OR_OBJECT_LICENSOR_NAME",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCurrentLicensorName",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_LICENSOR_ID(
            "ARTWORK_OR_OBJECT_LICENSOR_ID",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOCurrentLicensorId",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_CONTENT_DESC(
            "ARTWORK_OR_OBJECT_CONTENT_DESC",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOContentDescription",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_CONTRIBUTION_DESC(
            "ARTWORK_OR_OBJECT_CONTRIBUTION_DESC",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOContributionDescription",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    ARTWORK_OR_OBJECT_PHYSICAL_DESC(
            "ARTWORK_OR_OBJECT_PHYSICAL_DESC",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "AOPhysicalDescription",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "ArtworkOrObject",
            100
    ),
    /**
     * This and MAX_IMAGE_HEIGHT are top-level IPTC Extension properties with no structure and no
     * IIM data, each with an IPTC length of 100.
     */
    MAX_IMAGE_WIDTH(
            "MAX_IMAGE_WIDTH",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "MaxAvailWidth",
            100
    ),
    MAX_IMAGE_HEIGHT(
            "MAX_IMAGE_HEIGHT",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "MaxAvailHeight",
            100
    ),
    /**
     * This is the last constant, built with the four-argument constructor and an IPTC length of 0.
     * The semicolon after it ends the constant list before the fields.
     */
    DIGITAL_SOURCE_TYPE(
            "DIGITAL_SOURCE_TYPE",
            "http://iptc.org/std/Iptc4xmpExt/2008-02-29/",
            "DigitalSourceType",
            0
    );

    /**
     * This holds the first constructor argument, which usually matches the constant's name. It is
     * null for DATE and differs from the name for LOCATION_SHOWN, IMAGE_REGISTRY_ENTRIES,
     * LICENSORS and ARTWORK_OR_OBJECT.
     */
    private final String mColumnName;

    /**
     * Together with mPropertyName this locates the value in XMP. Both are null only for DATE.
     */
    private final String mPropertyNS;
    private final String mPropertyName;

    /**
     * These two fields are non-null only for entries built through the struct constructor. A null
     * here means the property sits at the top level rather than inside a structure.
     */
    private final String mStructNS;
    private final String mStructName;

    /**
     * This is 0 for every entry without IIM data. In the IIM-backed entries it ranges from 1
     * (URGENCY) to 256 (HEADLINE and SPECIAL_INSTRUCTIONS).
     */
    private final int mIimLength;
    /**
     * This is an iim4j IIM constant for IIM-backed entries and 0 for all others, because both
     * shorter non-IIM constructors pass 0 here.
     */
    private final int mIimDataSetNumber;
    /**
     * This is the only numeric field every constructor sets from its own argument. It is 0 for
     * DATE, for the struct-root entries and for a few coded fields.
     */
    private final int mIptcLength;

    /**
     * Every constant reaches this constructor, either directly or through one of the three
     * overloads below. It only assigns fields, and it checks nothing about nulls or the range of
     * the ints.
     */
    IptcTag(String columnName, String propertyNS, String propertyName,
            String structNS, String structName,
            int iimLength, int iimDataSetNumber, int iptcLength) {
        mColumnName = columnName;

        mPropertyNS = propertyNS;
        mPropertyName = propertyName;

        mStructNS = structNS;
        mStructName = structName;

        mIimLength = iimLength;
        mIimDataSetNumber = iimDataSetNumber;
        mIptcLength = iptcLength;
    }

    /**
     * This serves entries that are struct members. They have no IIM counterpart, so the IIM length
     * and dataset number are fixed at 0.
     */
    IptcTag(String columnName, String propertyNS, String propertyName,
            String structNS, String structName, int iptcLength) {
        this(columnName, propertyNS, propertyName, structNS, structName, 0, 0, iptcLength);
    }

    /**
     * This serves top-level properties with IIM data. It passes null for both structure fields,
     * which marks the property as not nested.
     */
    IptcTag(String columnName, String propertyNS, String propertyName,
            int iimLength, int iimDataSetNumber, int iptcLength) {
        this(columnName, propertyNS, propertyName, null, null, iimLength, iimDataSetNumber, iptcLength);
    }

    /**
     * This serves top-level properties without IIM data. It chains through the IIM overload with
     * 0, 0, so the result has null structure fields and zero IIM values.
     */
    IptcTag(String columnName, String propertyNS, String propertyName, int iptcLength) {
        this(columnName, propertyNS, propertyName, 0, 0, iptcLength);
    }

    /**
     * This returns the stored column string as it is, which may be null (DATE) or differ from
     * name().
     */
    public String getColumnName() {
        return mColumnName;
    }

    /**
     * This returns null only for DATE. Every other constant has a namespace URI.
     */
    String getPropertyNS() {
        return mPropertyNS;
    }

    String getPropertyName() {
        return mPropertyName;
    }

    /**
     * A null return means the property is top-level. When the value is non-null, getStructName
     * returns the enclosing property's name in the same kind of namespace.
     */
    String getStructNS() {
        return mStructNS;
    }

    String getStructName() {
        return mStructName;
    }

    /**
     * This returns 0 for every entry built without IIM data and for DATE, so 0 cannot tell "no IIM
     * field" apart from a real zero length.
     */
    int getIimLength() {
        return mIimLength;
    }

    /**
     * This returns 0 for every entry built without IIM data. A non-zero value is the iim4j dataset
     * constant passed at construction.
     */
    int getIimDataSetNumber() {
        return mIimDataSetNumber;
    }

    /**
     * This returns the last constructor argument, which every overload passes through unchanged.
     * For example, HEADLINE gives 2000 even though its IIM length is 256.
     */
    public int getIptcLength() {
        return mIptcLength;
    }

    /**
     * This finds a constant by comparing each constant's toString() with the argument. The enum
     * does not override toString, so that is the constant's declared name. The comparison is exact
     * and case-sensitive, and the column name plays no part.
     */
    public static IptcTag getEnum(String str) {
        // A null or empty argument returns null immediately rather than running the loop, and
        // toString() is never empty, so skipping the loop loses no matches.
        if (str == null || str.isEmpty()) {
            return null;
        }
        // This is a linear scan over values(), which makes a fresh array copy on each call.
        for (IptcTag f : IptcTag.values()) {
            // For example, "HEADLINE" matches HEADLINE, but "LocationShown" matches no constant
            // even though it is LOCATION_SHOWN's column name, because the comparison uses the
            // constant name "LOCATION_SHOWN".
            if (f.toString().equals(str)) {
                return f;
            }
        }
        // Any unmatched string returns null rather than throwing an exception, unlike
        // Enum.valueOf, so callers need to check for null.
        return null;
    }
}
