/*
 * Keeps, for each IPTC tag, whether its field is shown and an optional custom field name, in a
 * HashMap that starts from JSON. A tag missing from the map counts as the default: visible with no
 * custom name. The setters add an entry only when a tag is first changed. getJson writes back only
 * the entries that differ from that default, so the map and the JSON stay small. The section
 * methods report whether at least one tag in a fixed group is visible; isAnyVisibility does the
 * same over all tags except those that IptcCommonFunction.isSubTitleTag reports.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcCommonFunction;

/**
 * IPTCフィールドカスタマイズ情報管理Object
 */

public class IptcFieldCustomInfo {

    //フィールドの表示初期値
    private static final boolean DEFAULT_VISIBILITY = true;
    //フィールドのCustomName初期値
    private static final String DEFAULT_CUSTOM_NAME = "";

    //カスタマイズ情報を保持するHashMap
    private HashMap<IptcTag, IptcFieldCustomValue> mValueMap;

    /**
     * A null or empty JSON string gives an empty map, so every tag then reads as visible and
     * unnamed.
     */
    public IptcFieldCustomInfo(String iptcCustomInfoJson) {

        if(!TextUtils.isEmpty(iptcCustomInfoJson)) {
            //Json→IptcTagへの変換処理を明示的に記載
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Map keys arrive as JSON strings, and this adapter turns each one into an IptcTag
            // through IptcTag.getEnum.
            gsonBuilder.registerTypeAdapter(IptcTag.class, new IptcTagDeserializer());
            Gson gson = gsonBuilder.create();
            //Jsonから再構築.
            Type mapType = new TypeToken<HashMap<IptcTag, IptcFieldCustomValue>>(){}.getType();
            // The TypeToken keeps the generic key and value types so Gson builds IptcTag keys and
            // IptcFieldCustomValue values.
            mValueMap = gson.fromJson(iptcCustomInfoJson, mapType);
        } else {
            mValueMap = new HashMap<>();
        }
    }

    //IptcTagからIptcFieldCustomValueを取得
    private IptcFieldCustomValue getValue(IptcTag iptcTag) {
        return mValueMap.get(iptcTag);
    }

    //IptcTagからIptcFieldCustomValueを構築しセット
    private void setValue(IptcTag iptcTag, boolean isVisible, String customName) {
        IptcFieldCustomValue value = new IptcFieldCustomValue(isVisible, customName);
        setValue(iptcTag, value);
    }

    //IptcTagからIptcFieldCustomValueをセット
    private void setValue(IptcTag iptcTag, IptcFieldCustomValue value) {
        mValueMap.put(iptcTag, value);
    }

    //カスタマイズJsonの取得(保存用、初期値のままの項目は除く)
    public String getJson() {
        // Example: HEADLINE={visible:true, name:""} is skipped; KEYWORDS={visible:false, name:""}
        // and CREDIT={visible:true, name:"By"} are kept. Only hidden tags or tags with a non-empty
        // name are saved.
        Map<IptcTag, IptcFieldCustomValue> jsonMap = new HashMap<>();
        for(Map.Entry<IptcTag, IptcFieldCustomValue> entry : mValueMap.entrySet()){
            IptcFieldCustomValue value = entry.getValue();
            if(value.isVisible() && TextUtils.isEmpty(value.getCustomName())){
                continue;
            }
            jsonMap.put(entry.getKey(), value);
        }
        // A plain Gson is enough for writing; the custom adapter is only needed when keys are read
        // back.
        return new Gson().toJson(jsonMap);
    }

    //IPTCフィールド表示チェック状態取得
    public boolean isVisible(IptcTag iptcTag) {
        // A tag with no entry reports DEFAULT_VISIBILITY, which is true.
        IptcFieldCustomValue value = getValue(iptcTag);
        if(value != null) {
            return value.isVisible();
        } else {
            return DEFAULT_VISIBILITY;
        }
    }

    //IPTCフィールド表示チェック状態変更
    public void setVisible(IptcTag iptcTag, boolean isChecked){
        // The first change to a tag creates its entry with an empty custom name, so the name stays
        // at its default.
        IptcFieldCustomValue value = getValue(iptcTag);
        if(value != null) {
            //既存IPTCフィールドのカスタマイズを変更
            value.setVisible(isChecked);
        } else {
            //デフォルトのカスタマイズ情報に対して変更
            setValue(iptcTag, isChecked, DEFAULT_CUSTOM_NAME);
        }
    }

    //カスタムフィールド名取得(未設定の場合null)
    public String getCustomName(IptcTag iptcTag) {
        // Both a missing entry and an empty name give null, so callers need to check only for
        // null.
        String result = null;
        IptcFieldCustomValue value = getValue(iptcTag);

        if(value != null) {
            String customName = value.getCustomName();
            if(!TextUtils.isEmpty(customName)){
                result = customName;
            }
        }
        return result;
    }

    //カスタムフィールド名変更
    public void setCustomName(IptcTag iptcTag, String newName){
        // A new entry created here starts visible, so renaming a tag never hides it.
        IptcFieldCustomValue value = getValue(iptcTag);
        if(value != null) {
            //既存IPTCフィールドのカスタマイズを変更
            value.setCustomName(newName);
        } else {
            //デフォルトのカスタマイズ情報に対して変更
            setValue(iptcTag, true, newName);
        }
    }

    //フィールド名がデフォルトか否かの判定
    public boolean isOriginal(IptcTag iptcTag) {
        // Returns true in exactly the cases where getCustomName returns null.
        IptcFieldCustomValue value = getValue(iptcTag);
        if(value == null || TextUtils.isEmpty(value.getCustomName())) {
            return true;
        } else {
            return false;
        }
    }

    //IMAGE CONTENTとして纏められているTagがいずれかチェックされているか否か
    public boolean isImageContentVisibility() {
        // Each section method returns true if at least one tag in its array is visible. With an
        // empty map, every section returns true.
        IptcTag[] tags = {
                IptcTag.DESCRIPTION_CAPTION,
                IptcTag.ALT_TEXT,
                IptcTag.EXTENDED_DESCRIPTION,
                IptcTag.DESCRIPTION_WRITERS,
                IptcTag.HEADLINE,
                IptcTag.KEYWORDS,
                IptcTag.PERSONS_SHOWN,
                IptcTag.FEATURED_ORG_NAME,
                IptcTag.FEATURED_ORG_CODE,
                IptcTag.IPTC_SCENE,
        };
        return checkAnyTagVisibility(tags);
    }

    //IMAGE RIGHTSとして纏められているTagがいずれかチェックされているか否か
    public boolean isImageRightsVisibility() {
        IptcTag[] tags = {
                IptcTag.CREATOR_PHOTOGRAPHER,
                IptcTag.CREATORS_JOB_TITLE,
                IptcTag.COPYRIGHT,
                IptcTag.CREDIT,
                IptcTag.SOURCE,
                IptcTag.COPYRIGHT_URL,
                IptcTag.RIGHTS_USAGE_TERMS,
        };
        return checkAnyTagVisibility(tags);
    }

    //EVENT AND LOCATIONとして纏められているTagがいずれかチェックされているか否か
    public boolean isEventAndLocationVisibility() {
        IptcTag[] tags = {
                IptcTag.EVENT,
                IptcTag.DATE,
                IptcTag.EVENT_AND_LOCATION_CITY,
                IptcTag.LOCATION,
                IptcTag.STATE_PROVINCE,
                IptcTag.EVENT_AND_LOCATION_COUNTRY,
                IptcTag.ISO_COUNTRY_CODE,
                IptcTag.IPTC_SUBJECT_CODE,
                IptcTag.INTELLECTUAL_GENRE,
        };
        return checkAnyTagVisibility(tags);
    }

    //LOCATION TAKEN AND SHOWNとして纏められているTagがいずれかチェックされているか否か
    public boolean isLocationTakenAndShownVisibility() {
        IptcTag[] tags = {
                IptcTag.SUBLOCATION,
                IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY,
                IptcTag.STATE,
                IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY,
                IptcTag.COUNTRY_CODE,
                IptcTag.WORLD_REGION,
                IptcTag.LOCATION_ID,
                IptcTag.LOCATION_SHOWN,
        };
        return checkAnyTagVisibility(tags);
    }

    //STATUSとして纏められているTagがいずれかチェックされているか否か
    public boolean isStatusVisibility() {
        IptcTag[] tags = {
                IptcTag.TITLE_OBJECT_NAME,
                IptcTag.JOB_ID_TRANS_REF,
                IptcTag.SPECIAL_INSTRUCTIONS,
                IptcTag.EDIT_STATUS,
                IptcTag.CATEGORY,
                IptcTag.SUPP_CAT_1,
                IptcTag.SUPP_CAT_2,
                IptcTag.SUPP_CAT_3,
                IptcTag.URGENCY,
        };
        return checkAnyTagVisibility(tags);
    }

    //CONTACT INFOとして纏められているTagがいずれかチェックされているか否か
    public boolean isContactInfoVisibility() {
        IptcTag[] tags = {
                IptcTag.CONTACT_ADDRESS,
                IptcTag.CONTACT_CITY,
                IptcTag.CONTACT_STATE,
                IptcTag.CONTACT_ZIP,
                IptcTag.CONTACT_COUNTRY,
                IptcTag.CONTACT_EMAILS,
                IptcTag.CONTACT_PHONES,
                IptcTag.CONTACT_WEB_URLS,
        };
        return checkAnyTagVisibility(tags);
    }

    //LICENSING INFOとして纏められているTagがいずれかチェックされているか否か
    public boolean isLicensingInfoVisibility() {
        IptcTag[] tags = {
                IptcTag.COPYRIGHT_OWNERS,
                IptcTag.IMAGE_CREATORS,
                IptcTag.IMAGE_SUPPLIER_NAME,
                IptcTag.IMAGE_SUPPLIER_ID,
                IptcTag.SUPPLIERS_IMAGE_ID,
                IptcTag.IMAGE_REGISTRY_ENTRIES,
                IptcTag.LICENSORS,
        };
        return checkAnyTagVisibility(tags);
    }

    //IMAGE / MODEL / PROPERTY RELEASE / ARTWORKとして纏められているTagがいずれかチェックされているか否か
    public boolean isModelPropertiesArtworkVisibility() {
        IptcTag[] tags = {
                IptcTag.MODEL_AGES,
                IptcTag.ADDL_MODEL_INFO,
                IptcTag.MODEL_AGE_DISCLOSURE,
                IptcTag.MODEL_RELEASE_STATUS,
                IptcTag.MODEL_RELEASE_IDS,
                IptcTag.PROPERTY_RELEASE_STATUS,
                IptcTag.PROPERTY_RELEASE_IDS,
                IptcTag.ARTWORK_OR_OBJECT,
        };
        return checkAnyTagVisibility(tags);
    }

    //MEDIAとして纏められているTagがいずれかチェックされているか否か
    public boolean isMediaVisibility() {
        IptcTag[] tags = {
                IptcTag.MAX_IMAGE_WIDTH,
                IptcTag.MAX_IMAGE_HEIGHT,
                IptcTag.DIGITAL_SOURCE_TYPE,
        };
        return checkAnyTagVisibility(tags);
    }

    /**
     * いずれかのIptcTagのvisibilityがONになっているか
     * @return true:いずれかのIptcTagのvisibilityがON
     */
    public boolean isAnyVisibility() {
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList does
        // not support removeIf.
        List<IptcTag> tagList = new ArrayList<>(Arrays.asList(IptcTag.values()));
        tagList.removeIf(IptcCommonFunction::isSubTitleTag);
        IptcTag[] tags = tagList.toArray(new IptcTag[0]);
        return checkAnyTagVisibility(tags);
    }

    /**
     * Stops at the first visible tag; an empty array returns false.
     */
    private boolean checkAnyTagVisibility(IptcTag[] tags) {
        boolean result = false;
        for (IptcTag tag : tags) {
            if (isVisible(tag)) {
                result = true;
                break;
            }
        }
        return result;
    }

    //データ(IPTCタグごとのフィールド名変更情報)保持class
    public static class IptcFieldCustomValue {
        /**
         * The SerializedName values fix the JSON field names, so saved JSON stays readable even if
         * the Java fields are renamed.
         */
        @SerializedName("visible")
        private boolean mVisible;
        @SerializedName("customName")
        private String mCustomName;

        public IptcFieldCustomValue(boolean visible, String customName) {
            mVisible = visible;
            mCustomName = customName;
        }

        /**
         * The accessors are package-private; outside code goes through the IptcFieldCustomInfo
         * methods, which apply the defaults.
         */
        boolean isVisible() {
            return mVisible;
        }

        void setVisible(boolean isVisible) {
            mVisible = isVisible;
        }

        String getCustomName() {
            return mCustomName;
        }

        void setCustomName(String customName) {
            mCustomName = customName;
        }
    }

    //JSON→IptcTagへの変換処理を明示的に記載
    public static class IptcTagDeserializer implements JsonDeserializer<IptcTag> {
        @Override
        public IptcTag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // The JSON element is read as a string and passed to IptcTag.getEnum, the same lookup
            // the dialog Translater uses.
            return IptcTag.getEnum(json.getAsString());
        }
    }

}
