package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor;

/**
 * This class defines IPTC Tag String.
 */
class IptcTagString {
    /** Photo editor string. */
    static final String COLUMN_ADDL_MODEL_INFO = "ADDL_MODEL_INFO";
    /** Photo editor string. */
    static final String EXTENDED_DESCRIPTION = "EXTENDED_DESCRIPTION";
    /** Photo editor string. */
    static final String ALT_TEXT = "ALT_TEXT";
    /** Photo editor string. */
    static final String URGENCY = "URGENCY";
    /** Photo editor string. */
    static final String COLUMN_CATEGORY = "CATEGORY";              //caption
    /** Photo editor string. */
    static final String COLUMN_COPYRIGHT = "COPYRIGHT";            //copyright
    /** Photo editor string. */
    static final String COLUMN_CREDIT = "CREDIT";                  //caption
    /** Photo editor string. */
    static final String COLUMN_CREATOR_PHOTOGRAPHER = "CREATOR_PHOTOGRAPHER";
    /** Photo editor string. */
    static final String COLUMN_DESCRIPTION_CAPTION = "DESCRIPTION_CAPTION";
    /** Photo editor string. */
    static final String COLUMN_DESCRIPTION_WRITERS = "DESCRIPTION_WRITERS";
    /** Photo editor string. */
    static final String COLUMN_HEADLINE = "HEADLINE";
    /** Photo editor string. */
    static final String COLUMN_TITLE_OBJECT_NAME = "TITLE_OBJECT_NAME";
    /** Photo editor string. */
    static final String COLUMN_SPECIAL_INSTRUCTIONS = "SPECIAL_INSTRUCTIONS";
    /** Photo editor string. */
    static final String COLUMN_CREATORS_JOB_TITLE = "CREATORS_JOB_TITLE";
    /** Photo editor string. */
    static final String COLUMN_KEYWORDS = "KEYWORDS";
    /** Photo editor string. */
    static final String COLUMN_SOURCE = "SOURCE";
    /** Photo editor string. */
    static final String COLUMN_SUBLOCATION = "SUBLOCATION";
    /** Photo editor string. */
    static final String COLUMN_STATE = "STATE";                    //location
    /** Photo editor string. */
    static final String COLUMN_STATE_PROVINCE = "STATE_PROVINCE";  //location
    /** Photo editor string. */
    static final String COLUMN_COUNTRY_CODE = "COUNTRY_CODE";      //location
    /** Photo editor string. */
    static final String COLUMN_CONTACT_ADDRESS = "CONTACT_ADDRESS";//contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_CITY = "CONTACT_CITY";      //contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_STATE = "CONTACT_STATE";    //contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_COUNTRY = "CONTACT_COUNTRY";//contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_ZIP = "CONTACT_ZIP";        //contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_PHONES = "CONTACT_PHONES";  //contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_EMAILS = "CONTACT_EMAILS";  //contact
    /** Photo editor string. */
    static final String COLUMN_CONTACT_WEB_URLS = "CONTACT_WEB_URLS";//contact
    /** Photo editor string. */
    static final String MODEL_AGE_DISCLOSURE = "MODEL_AGE_DISCLOSURE";
    /** Photo editor string. */
    static final String MODEL_RELEASE_STATUS = "MODEL_RELEASE_STATUS";
    /** Photo editor string. */
    static final String MODEL_RELEASE_IDS = "MODEL_RELEASE_IDS";
    /** Photo editor string. */
    static final String PROPERTY_RELEASE_STATUS = "PROPERTY_RELEASE_STATUS";
    /** Photo editor string. */
    static final String PROPERTY_RELEASE_IDS = "PROPERTY_RELEASE_IDS";
    /** Photo editor string. */
    static final String LICENSORS_NAME = "LICENSORS_NAME";
    /** Photo editor string. */
    static final String LICENSORS_ID = "LICENSORS_ID";
    /** Photo editor string. */
    static final String LICENSORS_EXTENDED_ADDRESS = "LICENSORS_EXTENDED_ADDRESS";
    /** Photo editor string. */
    static final String LICENSORS_STREET_ADDRESS = "LICENSORS_STREET_ADDRESS";
    /** Photo editor string. */
    static final String LICENSORS_CITY = "LICENSORS_CITY";         //license
    /** Photo editor string. */
    static final String LICENSORS_STATE_REGION = "LICENSORS_STATE_REGION";
    /** Photo editor string. */
    static final String LICENSORS_POSTAL_CODE = "LICENSORS_POSTAL_CODE";
    /** Photo editor string. */
    static final String LICENSORS_COUNTRY = "LICENSORS_COUNTRY";   //license
    /** Photo editor string. */
    static final String LICENSORS_TELEPHONE1_TYPE = "LICENSORS_TELEPHONE1_TYPE";//license
    /** Photo editor string. */
    static final String LICENSORS_TELEPHONE1 = "LICENSORS_TELEPHONE1";//license
    /** Photo editor string. */
    static final String LICENSORS_TELEPHONE2_TYPE = "LICENSORS_TELEPHONE2_TYPE";//license
    /** Photo editor string. */
    static final String LICENSORS_TELEPHONE2 = "LICENSORS_TELEPHONE2";//license
    /** Photo editor string. */
    static final String LICENSORS_EMAIL = "LICENSORS_EMAIL";       //license
    /** Photo editor string. */
    static final String LICENSORS_URL = "LICENSORS_URL";           //license
    /** Photo editor string. */
    static final String COLUMN_IPTC_SUBJECT_CODE = "IPTC_SUBJECT_CODE";

    /** Photo editor string. */
    static final String COLUMN_JOB_ID_TRANS_REF = "JOB_ID_TRANS_REF";
    /** Photo editor string. */
    static final String COLUMN_RIGHTS_USAGE_TERMS = "RIGHTS_USAGE_TERMS";
    /** Photo editor string. */
    static final String COPYRIGHT_OWNERS_NAME = "COPYRIGHT_OWNERS_NAME";             //copyright
    /** Photo editor string. */
    static final String COLUMN_EDIT_STATUS = "EDIT_STATUS";
    /** Photo editor string. */
    static final String COLUMN_SUPP_CAT_1 = "SUPP_CAT_1";                 //caption
    /** Photo editor string. */
    static final String COLUMN_LOCATION = "LOCATION";
    /** Photo editor string. */
    static final String COLUMN_EVENT = "EVENT";
    /** Photo editor string. */
    static final String COLUMN_INTELLECTUAL_GENRE = "INTELLECTUAL_GENRE";
    /** Photo editor string. */
    static final String COLUMN_WORLD_REGION = "WORLD_REGION";       //location
    /** Photo editor string. */
    static final String MAX_IMAGE_WIDTH = "MAX_IMAGE_WIDTH";
    /** Photo editor string. */
    static final String MAX_IMAGE_HEIGHT = "MAX_IMAGE_HEIGHT";
    /** Photo editor string. */
    static final String IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER = "IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER";
    /** Photo editor string. */
    static final String DIGITAL_SOURCE_TYPE = "DIGITAL_SOURCE_TYPE";

    static final String COLUMN_COPYRIGHT_OWNERS = "COPYRIGHT_OWNERS";
    static final String COLUMN_COPYRIGHT_URL = "COPYRIGHT_URL";
    static final String COLUMN_IPTC_SCENE = "IPTC_SCENE";
    /**
     * Event-and-location city and country are separate keys from COLUMN_LOCATION and from the
     * LOCATIONS_TAKEN_AND_SHOWN pair below. Keep each one distinct.
     */
    static final String COLUMN_EVENT_AND_LOCATION_CITY = "EVENT_AND_LOCATION_CITY";
    static final String COLUMN_EVENT_AND_LOCATION_COUNTRY = "EVENT_AND_LOCATION_COUNTRY";
    static final String COLUMN_PERSONS_SHOWN = "PERSONS_SHOWN";
    static final String COLUMN_LOCATIONS_TAKEN_AND_SHOWN_CITY = "LOCATIONS_TAKEN_AND_SHOWN_CITY";
    static final String COLUMN_LOCATIONS_TAKEN_AND_SHOWN_COUNTRY = "LOCATIONS_TAKEN_AND_SHOWN_COUNTRY";
    static final String COLUMN_IMAGE_CREATORS = "IMAGE_CREATORS";
    /**
     * These two keys join COLUMN_SUPP_CAT_1 above. The three supplemental categories are separate
     * keys, not one list key.
     */
    static final String COLUMN_SUPP_CAT_2 = "SUPP_CAT_2";
    static final String COLUMN_SUPP_CAT_3 = "SUPP_CAT_3";
    static final String COLUMN_FEATURED_ORG_CODE = "FEATURED_ORG_CODE";
    static final String COLUMN_FEATURED_ORG_NAME = "FEATURED_ORG_NAME";
    /**
     * This key is distinct from MODEL_AGE_DISCLOSURE above, even though the names are close.
     */
    static final String COLUMN_MODEL_AGES = "MODEL_AGES";
    /**
     * This is a third country-code key, alongside COLUMN_COUNTRY_CODE and
     * LOCATION_SHOWN_COUNTRY_CODE. Each one is its own value.
     */
    static final String COLUMN_ISO_COUNTRY_CODE = "ISO_COUNTRY_CODE";

    /**
     * The keys from here on carry no COLUMN_ prefix, but each value still equals its constant
     * name.
     */
    static final String IMAGE_SUPPLIER_ID = "IMAGE_SUPPLIER_ID";
    static final String IMAGE_SUPPLIER_NAME = "IMAGE_SUPPLIER_NAME";
    /**
     * These keys share the IMAGE_REGISTRY_ENTRIES_REGISTRY_ prefix with the image-identifier key
     * above. Role, organization identifier and image identifier are three separate keys.
     */
    static final String IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE = "IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE";
    static final String IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER = "IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER";

    static final String SUPPLIERS_IMAGE_ID = "SUPPLIERS_IMAGE_ID";

    /**
     * The LOCATION_SHOWN_ keys repeat the state, country, sublocation, country code, location ID,
     * city and world region fields under their own prefix. Because of that prefix,
     * "LOCATION_SHOWN_STATE" never collides with "STATE".
     */
    static final String LOCATION_SHOWN_STATE = "LOCATION_SHOWN_STATE";
    static final String LOCATION_SHOWN_COUNTRY = "LOCATION_SHOWN_COUNTRY";
    static final String LOCATION_SHOWN_SUBLOCATION = "LOCATION_SHOWN_SUBLOCATION";
    static final String LOCATION_SHOWN_COUNTRY_CODE = "LOCATION_SHOWN_COUNTRY_CODE";
    static final String LOCATION_SHOWN_LOCATION_ID = "LOCATION_SHOWN_LOCATION_ID";
    static final String LOCATION_SHOWN_CITY = "LOCATION_SHOWN_CITY";
    static final String LOCATION_SHOWN_WORLD_REGION = "LOCATION_SHOWN_WORLD_REGION";
    /**
     * LOCATION_ID is the unprefixed counterpart of LOCATION_SHOWN_LOCATION_ID.
     */
    static final String LOCATION_ID = "LOCATION_ID";
    static final String IMAGE_CREATORS_IDENTIFIER = "IMAGE_CREATORS_IDENTIFIER";
    static final String IMAGE_CREATORS_NAME = "IMAGE_CREATORS_NAME";
    static final String COPYRIGHT_OWNERS_IDENTIFIER = "COPYRIGHT_OWNERS_IDENTIFIER";
    /**
     * Every field of an artwork or object entry has its own key. CIRCA_DATE_CREATED and
     * DATE_CREATED are different keys, and SRC_INVENTORY_NUM and SRC_INVENTORY_URL differ only in
     * their last part.
     */
    static final String ARTWORK_OR_OBJECT_TITLE = "ARTWORK_OR_OBJECT_TITLE";
    static final String ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED = "ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED";
    static final String ARTWORK_OR_OBJECT_CREATOR = "ARTWORK_OR_OBJECT_CREATOR";
    static final String ARTWORK_OR_OBJECT_CREATOR_ID = "ARTWORK_OR_OBJECT_CREATOR_ID";
    static final String ARTWORK_OR_OBJECT_DATE_CREATED = "ARTWORK_OR_OBJECT_DATE_CREATED";
    static final String ARTWORK_OR_OBJECT_SOURCE = "ARTWORK_OR_OBJECT_SOURCE";
    static final String ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM = "ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM";
    static final String ARTWORK_OR_OBJECT_PHYSICAL_DESC = "ARTWORK_OR_OBJECT_PHYSICAL_DESC";
    static final String ARTWORK_OR_OBJECT_STYLE_PERIOD = "ARTWORK_OR_OBJECT_STYLE_PERIOD";
    static final String ARTWORK_OR_OBJECT_CONTRIBUTION_DESC = "ARTWORK_OR_OBJECT_CONTRIBUTION_DESC";
    static final String ARTWORK_OR_OBJECT_OWNER_NAME = "ARTWORK_OR_OBJECT_OWNER_NAME";
    static final String ARTWORK_OR_OBJECT_OWNER_ID = "ARTWORK_OR_OBJECT_OWNER_ID";
    static final String ARTWORK_OR_OBJECT_LICENSOR_NAME = "ARTWORK_OR_OBJECT_LICENSOR_NAME";
    static final String ARTWORK_OR_OBJECT_LICENSOR_ID = "ARTWORK_OR_OBJECT_LICENSOR_ID";
    static final String ARTWORK_OR_OBJECT_CONTENT_DESC = "ARTWORK_OR_OBJECT_CONTENT_DESC";
    static final String ARTWORK_OR_OBJECT_NOTICE = "ARTWORK_OR_OBJECT_NOTICE";
    static final String ARTWORK_OR_OBJECT_SRC_INVENTORY_URL = "ARTWORK_OR_OBJECT_SRC_INVENTORY_URL";

}
