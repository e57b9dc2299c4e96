package jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;

public class LicensingModel extends IptcPresetBaseModel implements IptcPresetEditable<LicensingModel> {

    /**
     * Lists start empty and non-null. deepCopy and getIptcValueOverflowSet iterate them directly,
     * so any list passed to a setter must not be null when those run.
     */
    private List<CopyrightOwnerModel> mCopyrightOwners = new ArrayList<>();
    private List<ImageCreatorModel> mImageCreators = new ArrayList<>();
    private String mImageSupplierName = "";
    private String mImageSupplierId = "";
    private String mSupplierImageId = "";
    private List<ImageRegistryEntryModel> mEntries = new ArrayList<>();
    private List<LicensorModel> mLicensors = new ArrayList<>();

    public List<CopyrightOwnerModel> getCopyrightOwners() {
        return mCopyrightOwners;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this model; no
     * truncation or overflow tracking happens here.
     */
    public void setCopyrightOwners(List<CopyrightOwnerModel> copyrightOwners) {
        mCopyrightOwners = copyrightOwners;
    }

    public List<ImageCreatorModel> getImageCreators() {
        return mImageCreators;
    }

    public void setImageCreators(List<ImageCreatorModel> imageCreators) {
        mImageCreators = imageCreators;
    }

    public String getImageSupplierName() {
        return mImageSupplierName;
    }

    public void setImageSupplierName(String imageSupplierName) {
        mImageSupplierName = getTruncatedIptcValue(IptcTag.IMAGE_SUPPLIER_NAME, imageSupplierName);
    }

    public String getImageSupplierId() {
        return mImageSupplierId;
    }

    public void setImageSupplierId(String imageSupplierId) {
        mImageSupplierId = getTruncatedIptcValue(IptcTag.IMAGE_SUPPLIER_ID, imageSupplierId);
    }

    public String getSupplierImageId() {
        return mSupplierImageId;
    }

    public void setSupplierImageId(String supplierImageId) {
        mSupplierImageId = getTruncatedIptcValue(IptcTag.SUPPLIERS_IMAGE_ID, supplierImageId);
    }

    public List<ImageRegistryEntryModel> getEntries() {
        return mEntries;
    }

    public void setEntries(List<ImageRegistryEntryModel> entries) {
        mEntries = entries;
    }

    public List<LicensorModel> getLicensors() {
        return mLicensors;
    }

    public void setLicensors(List<LicensorModel> licensors) {
        mLicensors = licensors;
    }

    @Override
    public LicensingModel deepCopy() {
        // Strings pass through the setters again, so overflow flags are recomputed from
        // already-truncated values, while each list becomes a new ArrayList filled with each
        // element's deepCopy.
        LicensingModel licensingModel = new LicensingModel();
        licensingModel.setCopyrightOwners(deepCopyList(mCopyrightOwners));
        licensingModel.setImageCreators(deepCopyList(mImageCreators));
        licensingModel.setImageSupplierName(mImageSupplierName);
        licensingModel.setImageSupplierId(mImageSupplierId);
        licensingModel.setSupplierImageId(mSupplierImageId);
        licensingModel.setEntries(deepCopyList(mEntries));
        licensingModel.setLicensors(deepCopyList(mLicensors));
        return licensingModel;
    }

    @Override
    public Set<IptcTag> getDiffIptcTags(LicensingModel another) {
        Set<IptcTag> iptcTagSet = new HashSet<>();
        // A null model means no differences and gives an empty set.
        if (another == null)
            return iptcTagSet;

        iptcTagSet.addAll(getListDiffIptcTags(mCopyrightOwners, another.getCopyrightOwners(),
                CopyrightOwnerModel.getAllIptcTags()));
        iptcTagSet.addAll(getListDiffIptcTags(mImageCreators, another.getImageCreators(),
                ImageCreatorModel.getAllIptcTags()));
        iptcTagSet.addAll(getDiffTags(mImageSupplierName, another.getImageSupplierName(),
                IptcTag.IMAGE_SUPPLIER_NAME));
        iptcTagSet.addAll(getDiffTags(mImageSupplierId, another.getImageSupplierId(),
                IptcTag.IMAGE_SUPPLIER_ID));
        iptcTagSet.addAll(getDiffTags(mSupplierImageId, another.getSupplierImageId(),
                IptcTag.SUPPLIERS_IMAGE_ID));
        iptcTagSet.addAll(getListDiffIptcTags(mEntries, another.getEntries(),
                ImageRegistryEntryModel.getAllIptcTags()));
        iptcTagSet.addAll(getListDiffIptcTags(mLicensors, another.getLicensors(),
                LicensorModel.getAllIptcTags()));

        return iptcTagSet;
    }

    @Override
    public Set<IptcTag> getIptcValueOverflowSet() {
        // Starts from a copy of this model's own set, so adding the elements' tags leaves the
        // stored overflow set unchanged, unlike the base method, which returns the live set.
        Set<IptcTag> iptcTagSet = new HashSet<>(mIptcValueOverflowSet);
        for (CopyrightOwnerModel model : mCopyrightOwners) {
            iptcTagSet.addAll(model.getIptcValueOverflowSet());
        }

        for (ImageCreatorModel model : mImageCreators) {
            iptcTagSet.addAll(model.getIptcValueOverflowSet());
        }

        for (ImageRegistryEntryModel model : mEntries) {
            iptcTagSet.addAll(model.getIptcValueOverflowSet());
        }

        for (LicensorModel model : mLicensors) {
            iptcTagSet.addAll(model.getIptcValueOverflowSet());
        }
        return iptcTagSet;
    }

    public static Set<IptcTag> getAllIptcTags() {
        return new HashSet<>(Arrays.asList(
                IptcTag.COPYRIGHT_OWNERS,
                IptcTag.IMAGE_CREATORS,
                IptcTag.IMAGE_SUPPLIER_NAME,
                IptcTag.IMAGE_SUPPLIER_ID,
                IptcTag.SUPPLIERS_IMAGE_ID,
                IptcTag.IMAGE_REGISTRY_ENTRIES,
                IptcTag.LICENSORS
        ));
    }
}
