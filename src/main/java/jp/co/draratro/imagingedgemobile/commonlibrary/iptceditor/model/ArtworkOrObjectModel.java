package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

/**
 * This class is data class of "Artwork or Object" tag of IPTC.
 */
@SuppressWarnings("unused")
public class ArtworkOrObjectModel extends IptcPresetBaseModel implements IptcPresetEditable<ArtworkOrObjectModel> {
    /**
     * Every field starts as "", so each getter returns "" until its setter stores another value.
     */
    private String mTitle = "";
    private String mCreator = "";
    private String mCreatorId = "";
    private String mDateCreated = "";
    private String mCircaDateCreated = "";
    private String mStylePeriod = "";
    private String mSource = "";
    private String mSrcInventoryNum = "";
    private String mSrcInventoryURL = "";
    private String mNotice = "";
    private String mOwnerName = "";
    private String mOwnerId = "";
    private String mLicensorName = "";
    private String mLicensorId = "";
    private String mContentDesc = "";
    private String mContributionDesc = "";
    private String mPhysicalDesc = "";

    /**
     * Get Artwork OR Object Title
     *
     * @return String of Title value
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Set Artwork OR Object Title
     *
     * @param title String of Title value
     */
    public void setTitle(String title) {
        // Each setter stores the result of getTruncatedIptcValue for its own tag, not the raw
        // argument. The tag passed here must be the same one the field is compared under in
        // getDiffIptcTags and listed under in getAllIptcTags.
        mTitle = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_TITLE, title);
    }

    /**
     * Get Artwork OR Object Creator
     *
     * @return String of Creator value
     */
    public String getCreator() {
        return mCreator;
    }

    /**
     * Set Artwork OR Object Creator
     *
     * @param creator String of Creator value
     */
    public void setCreator(String creator) {
        mCreator = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_CREATOR, creator);
    }

    /**
     * Get Artwork OR Object Creator Id
     *
     * @return String of Creator Id value
     */
    public String getCreatorId() {
        return mCreatorId;
    }

    /**
     * Set Artwork OR Object Creator Id
     *
     * @param creatorId String of Creator Id value
     */
    public void setCreatorId(String creatorId) {
        mCreatorId = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID, creatorId);
    }


    /**
     * Get Artwork OR Object Date Created
     *
     * @return String of Date Created value
     */
    public String getDateCreated() {
        return mDateCreated;
    }

    /**
     * Set Artwork OR Object Date Created
     *
     * @param dateCreated String of Date Created value
     */
    public void setDateCreated(String dateCreated) {
        // No date format is checked here; whatever getTruncatedIptcValue returns is stored.
        mDateCreated = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED, dateCreated);
    }

    /**
     * Get Artwork OR Object Circa Date Created
     *
     * @return String of Circa Date Created value
     */
    public String getCircaDateCreated() {
        return mCircaDateCreated;
    }

    /**
     * Set Artwork OR Object Circa Date Created
     *
     * @param circaDateCreated String of Circa Date Created value
     */
    public void setCircaDateCreated(String circaDateCreated) {
        mCircaDateCreated = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED, circaDateCreated);
    }

    /**
     * Get Artwork OR Object Style Period
     *
     * @return String of Style Period value
     */
    public String getStylePeriod() {
        return mStylePeriod;
    }

    /**
     * Set Artwork OR Object Style Period
     *
     * @param stylePeriod String of Style Period value
     */
    public void setStylePeriod(String stylePeriod) {
        mStylePeriod = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD, stylePeriod);
    }

    /**
     * Get Artwork OR Object Source
     *
     * @return String of Source value
     */
    public String getSource() {
        return mSource;
    }

    /**
     * Set Artwork OR Object Source
     *
     * @param source String of Source value
     */
    public void setSource(String source) {
        mSource = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_SOURCE, source);
    }

    /**
     * Get Artwork OR Object Source Inventory Number
     *
     * @return String of Source Inventory Number value
     */
    public String getSrcInventoryNum() {
        return mSrcInventoryNum;
    }

    /**
     * Set Artwork OR Object Source Inventory Number
     *
     * @param srcInventoryNum String of Source Inventory Number value
     */
    public void setSrcInventoryNum(String srcInventoryNum) {
        mSrcInventoryNum = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM,
                srcInventoryNum);
    }

    /**
     * Get Artwork OR Object Source Inventory URL
     *
     * @return String of Source Inventory URL value
     */
    public String getSrcInventoryURL() {
        return mSrcInventoryURL;
    }

    /**
     * Set Artwork OR Object Source Inventory URL
     *
     * @param srcInventoryURL String of Source Inventory URL value
     */
    public void setSrcInventoryURL(String srcInventoryURL) {
        // No URL form is checked here; whatever getTruncatedIptcValue returns is stored.
        mSrcInventoryURL = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL,
                srcInventoryURL);
    }

    /**
     * Get Artwork OR Object Notice
     *
     * @return String of Notice value
     */
    public String getNotice() {
        return mNotice;
    }

    /**
     * Set Artwork OR Object Notice
     *
     * @param notice String of Notice value
     */
    public void setNotice(String notice) {
        mNotice = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_NOTICE, notice);
    }

    /**
     * Get Artwork OR Object Owner Name
     *
     * @return String of Owner Name value
     */
    public String getOwnerName() {
        return mOwnerName;
    }

    /**
     * Set Artwork OR Object Owner Name
     *
     * @param ownerName String of Owner Name value
     */
    public void setOwnerName(String ownerName) {
        mOwnerName = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME, ownerName);
    }

    /**
     * Get Artwork OR Object Owner Id
     *
     * @return String of Owner Id value
     */
    public String getOwnerId() {
        return mOwnerId;
    }

    /**
     * Set Artwork OR Object Owner Id
     *
     * @param OwnerId String of Owner Id value
     */
    public void setOwnerId(String OwnerId) {
        mOwnerId = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_OWNER_ID, OwnerId);
    }


    /**
     * Get Artwork OR Object Licensor Name
     *
     * @return String of Licensor Name value
     */
    public String getLicensorName() {
        return mLicensorName;
    }

    /**
     * Set Artwork OR Object Licensor Name
     *
     * @param LicensorName String of Licensor Name value
     */
    public void setLicensorName(String LicensorName) {
        mLicensorName = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME, LicensorName);
    }

    /**
     * Get Artwork OR Object Licensor Id
     *
     * @return String of Licensor Id value
     */
    public String getLicensorId() {
        return mLicensorId;
    }

    /**
     * Set Artwork OR Object Licensor Id
     *
     * @param LicensorId String of Licensor Id value
     */
    public void setLicensorId(String LicensorId) {
        mLicensorId = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID, LicensorId);
    }

    /**
     * Get Artwork OR ContentDesc
     *
     * @return String of Content Description value
     */
    public String getContentDesc() {
        return mContentDesc;
    }

    /**
     * Set Artwork OR ContentDesc
     *
     * @param ContentDesc String of Content Description value
     */
    public void setContentDesc(String ContentDesc) {
        mContentDesc = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC, ContentDesc);
    }

    /**
     * Get Artwork OR ContributionDesc
     *
     * @return String of Contribution Description value
     */
    public String getContributionDesc() {
        return mContributionDesc;
    }

    /**
     * Set Artwork OR  ContributionDesc
     *
     * @param ContributionDesc String of Contribution Description value
     */
    public void setContributionDesc(String ContributionDesc) {
        mContributionDesc = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC, ContributionDesc);
    }

    /**
     * Get Artwork OR PhysicalDesc
     *
     * @return String of Physical Description value
     */
    public String getPhysicalDesc() {
        return mPhysicalDesc;
    }

    /**
     * Set Artwork OR PhysicalDesc
     *
     * @param PhysicalDesc String of Physical Description value
     */
    public void setPhysicalDesc(String PhysicalDesc) {
        mPhysicalDesc = getTruncatedIptcValue(IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC, PhysicalDesc);
    }

    /**
     * Values are copied through the setters, so each one passes through getTruncatedIptcValue
     * again on the new instance. A new field has to be added here, in getDiffIptcTags and in
     * getAllIptcTags, or copies and diffs will silently leave it out.
     */
    @Override
    public ArtworkOrObjectModel deepCopy() {
        ArtworkOrObjectModel newInstance = new ArtworkOrObjectModel();
        newInstance.setTitle(getTitle());
        newInstance.setCreator(getCreator());
        newInstance.setCreatorId(getCreatorId());
        newInstance.setDateCreated(getDateCreated());
        newInstance.setCircaDateCreated(getCircaDateCreated());
        newInstance.setStylePeriod(getStylePeriod());
        newInstance.setSource(getSource());
        newInstance.setSrcInventoryNum(getSrcInventoryNum());
        newInstance.setSrcInventoryURL(getSrcInventoryURL());
        newInstance.setNotice(getNotice());
        newInstance.setOwnerName(getOwnerName());
        newInstance.setOwnerId(getOwnerId());
        newInstance.setLicensorName(getLicensorName());
        newInstance.setLicensorId(getLicensorId());
        newInstance.setContentDesc(getContentDesc());
        newInstance.setContributionDesc(getContributionDesc());
        newInstance.setPhysicalDesc(getPhysicalDesc());

        return newInstance;
    }

    /**
     * A null model yields an empty set, not every tag. The result is the union of what getDiffTags
     * reports for each of the 17 fields, each under the tag its setter uses.
     */
    @Override
    public Set<IptcTag> getDiffIptcTags(ArtworkOrObjectModel model) {
        Set<IptcTag> diffTags = new HashSet<>();
        if (model == null) {
            return diffTags;
        }
        diffTags.addAll(getDiffTags(getTitle(), model.getTitle(), IptcTag.ARTWORK_OR_OBJECT_TITLE));
        diffTags.addAll(getDiffTags(getCreator(), model.getCreator(), IptcTag.ARTWORK_OR_OBJECT_CREATOR));
        diffTags.addAll(getDiffTags(getCreatorId(), model.getCreatorId(), IptcTag.ARTWORK_OR_OBJECT_CREATOR_ID));
        diffTags.addAll(getDiffTags(getDateCreated(), model.getDateCreated(), IptcTag.ARTWORK_OR_OBJECT_DATE_CREATED));
        diffTags.addAll(getDiffTags(getCircaDateCreated(), model.getCircaDateCreated(), IptcTag.ARTWORK_OR_OBJECT_CIRCA_DATE_CREATED));
        diffTags.addAll(getDiffTags(getStylePeriod(), model.getStylePeriod(), IptcTag.ARTWORK_OR_OBJECT_STYLE_PERIOD));
        diffTags.addAll(getDiffTags(getSource(), model.getSource(), IptcTag.ARTWORK_OR_OBJECT_SOURCE));
        diffTags.addAll(getDiffTags(getSrcInventoryNum(), model.getSrcInventoryNum(), IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_NUM));
        diffTags.addAll(getDiffTags(getSrcInventoryURL(), model.getSrcInventoryURL(), IptcTag.ARTWORK_OR_OBJECT_SRC_INVENTORY_URL));
        diffTags.addAll(getDiffTags(getNotice(), model.getNotice(), IptcTag.ARTWORK_OR_OBJECT_NOTICE));
        diffTags.addAll(getDiffTags(getOwnerName(), model.getOwnerName(), IptcTag.ARTWORK_OR_OBJECT_OWNER_NAME));
        diffTags.addAll(getDiffTags(getOwnerId(), model.getOwnerId(), IptcTag.ARTWORK_OR_OBJECT_OWNER_ID));
        diffTags.addAll(getDiffTags(getLicensorName(), model.getLicensorName(), IptcTag.ARTWORK_OR_OBJECT_LICENSOR_NAME));
        diffTags.addAll(getDiffTags(getLicensorId(), model.getLicensorId(), IptcTag.ARTWORK_OR_OBJECT_LICENSOR_ID));
        diffTags.addAll(getDiffTags(getContentDesc(), model.getContentDesc(), IptcTag.ARTWORK_OR_OBJECT_CONTENT_DESC));
        diffTags.addAll(getDiffTags(getContributionDesc(), model.getContributionDesc(), IptcTag.ARTWORK_OR_OBJECT_CONTRIBUTION_DESC));
        diffTags.addAll(getDiffTags(getPhysicalDesc(), model.getPhysicalDesc(), IptcTag.ARTWORK_OR_OBJECT_PHYSICAL_DESC));
        return diffTags;
    }

    /**
     * Get All IPTC Tag properties.
     *
     * @return All IPTC Tag set.
     */
    @SuppressWarnings("JavaDoc")
    public static Set<IptcTag> getAllIptcTags() {
        // A new set is built on each call, so a caller may change the returned set without
        // affecting later calls. It lists the same 17 tags that the setters and getDiffIptcTags
        // use.
        return new HashSet<>(Arrays.asList(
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
            ));
    }
}
