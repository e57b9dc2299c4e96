/*
 * Aggregates the nine section models that make up one IPTC preset and passes each whole-preset
 * operation on to them. deepCopy, getDiffIptcTags and getIptcValueOverflowSet each call the
 * matching method on every section, and the last two merge the results into one new set. Unlike
 * the sections, this class does not extend IptcPresetBaseModel, so it has no truncation or
 * overflow state of its own and only collects what the sections report.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public final class IptcPresetModel implements Serializable {

  /**
   * Each section starts as a fresh empty model, so a new preset can be copied, compared or checked
   * for overflow before any setter is called.
   */
  private ImageContentModel mImageContent = new ImageContentModel();
  private ImageRightsModel mImageRights = new ImageRightsModel();
  private EventAndLocationModel mEventAndLocation = new EventAndLocationModel();
  private LocationsTakenModel mLocationsTaken = new LocationsTakenModel();
  private StatusModel mStatus = new StatusModel();
  private ContactInfoModel mContactInfo = new ContactInfoModel();
  private LicensingModel mLicensing = new LicensingModel();
  private ModelsPropertiesAndArtworkModel mModelsPropertiesAndArtwork = new ModelsPropertiesAndArtworkModel();
  private MediaModel mMedia = new MediaModel();

  public ImageContentModel getImageContent() {
    return mImageContent;
  }

  /**
   * Setters store the given reference as is, so the preset and the caller share that section
   * object until deepCopy is used.
   */
  public void setImageContent(ImageContentModel imageContent) {
    mImageContent = imageContent;
  }

  public ImageRightsModel getImageRights() {
    return mImageRights;
  }

  public void setImageRights(ImageRightsModel imageRights) {
    mImageRights = imageRights;
  }

  public EventAndLocationModel getEventAndLocation() {
    return mEventAndLocation;
  }

  public void setEventAndLocation(EventAndLocationModel eventAndLocation) {
    mEventAndLocation = eventAndLocation;
  }

  public LocationsTakenModel getLocationsTaken() {
    return mLocationsTaken;
  }

  public void setLocationsTaken(LocationsTakenModel locationsTaken) {
    mLocationsTaken = locationsTaken;
  }

  public StatusModel getStatus() {
    return mStatus;
  }

  public void setStatus(StatusModel status) {
    mStatus = status;
  }

  public ContactInfoModel getContactInfo() {
    return mContactInfo;
  }

  public void setContactInfo(ContactInfoModel contactInfo) {
    mContactInfo = contactInfo;
  }

  public LicensingModel getLicensing() {
    return mLicensing;
  }

  public void setLicensing(LicensingModel licensing) {
    mLicensing = licensing;
  }

  public ModelsPropertiesAndArtworkModel getModelsPropertiesAndArtwork() {
    return mModelsPropertiesAndArtwork;
  }

  public void setModelsPropertiesAndArtwork(ModelsPropertiesAndArtworkModel modelsPropertiesAndArtwork) {
    mModelsPropertiesAndArtwork = modelsPropertiesAndArtwork;
  }

  public MediaModel getMedia() {
    return mMedia;
  }

  public void setMedia(MediaModel media) {
    mMedia = media;
  }

  public IptcPresetModel deepCopy() {
    // Each section of the copy comes from that section's own deepCopy rather than from passing
    // this preset's section object to the setter.
    IptcPresetModel iptcPresetModel = new IptcPresetModel();
    iptcPresetModel.setImageContent(mImageContent.deepCopy());
    iptcPresetModel.setImageRights(mImageRights.deepCopy());
    iptcPresetModel.setEventAndLocation(mEventAndLocation.deepCopy());
    iptcPresetModel.setLocationsTaken(mLocationsTaken.deepCopy());
    iptcPresetModel.setStatus(mStatus.deepCopy());
    iptcPresetModel.setContactInfo(mContactInfo.deepCopy());
    iptcPresetModel.setLicensing(mLicensing.deepCopy());
    iptcPresetModel.setModelsPropertiesAndArtwork(mModelsPropertiesAndArtwork.deepCopy());
    iptcPresetModel.setMedia(mMedia.deepCopy());
    return iptcPresetModel;
  }

  public Set<IptcTag> getDiffIptcTags(IptcPresetModel another) {
    // A null preset gives an empty set. Otherwise the result is the union of the tags found by
    // comparing each section with the matching section of another, so a tag that differs in
    // several sections appears once.
    Set<IptcTag> iptcTagSet = new HashSet<>();
    if (another == null)
        return iptcTagSet;

    iptcTagSet.addAll(mImageContent.getDiffIptcTags(another.getImageContent()));
    iptcTagSet.addAll(mImageRights.getDiffIptcTags(another.getImageRights()));
    iptcTagSet.addAll(mEventAndLocation.getDiffIptcTags(another.getEventAndLocation()));
    iptcTagSet.addAll(mLocationsTaken.getDiffIptcTags(another.getLocationsTaken()));
    iptcTagSet.addAll(mStatus.getDiffIptcTags(another.getStatus()));
    iptcTagSet.addAll(mContactInfo.getDiffIptcTags(another.getContactInfo()));
    iptcTagSet.addAll(mLicensing.getDiffIptcTags(another.getLicensing()));
    iptcTagSet.addAll(mModelsPropertiesAndArtwork.getDiffIptcTags(another.getModelsPropertiesAndArtwork()));
    iptcTagSet.addAll(mMedia.getDiffIptcTags(another.getMedia()));
    return iptcTagSet;
  }

  public Set<IptcTag> getIptcValueOverflowSet() {
    // Collects the union of every section's overflow tags into a new set; for LicensingModel this
    // already includes the tags of the entries in its lists.
    Set<IptcTag> iptcTagSet = new HashSet<>();
    iptcTagSet.addAll(mImageContent.getIptcValueOverflowSet());
    iptcTagSet.addAll(mImageRights.getIptcValueOverflowSet());
    iptcTagSet.addAll(mEventAndLocation.getIptcValueOverflowSet());
    iptcTagSet.addAll(mLocationsTaken.getIptcValueOverflowSet());
    iptcTagSet.addAll(mStatus.getIptcValueOverflowSet());
    iptcTagSet.addAll(mContactInfo.getIptcValueOverflowSet());
    iptcTagSet.addAll(mLicensing.getIptcValueOverflowSet());
    iptcTagSet.addAll(mModelsPropertiesAndArtwork.getIptcValueOverflowSet());
    iptcTagSet.addAll(mMedia.getIptcValueOverflowSet());
    return iptcTagSet;
  }

  /**
   * Returns only the three image registry entry sub-tags, as a new mutable set on each call, not
   * the tags of all nine sections.
   */
  public static Set<IptcTag> getAllIptcTags() {
    return new HashSet<>(Arrays.asList(
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ORGANIZATION_IDENTIFIER,
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_IMAGE_IDENTIFIER,
            IptcTag.IMAGE_REGISTRY_ENTRIES_REGISTRY_ENTRYROLE
    ));
  }
}
