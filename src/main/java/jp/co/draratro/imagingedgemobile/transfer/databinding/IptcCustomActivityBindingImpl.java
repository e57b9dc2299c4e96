/*
 * Binds one screen of 69 identical iptc_custom_item rows, nested in a LinearLayout inside a
 * ScrollView, to one shared controller and one shared info object. The constructor maps the view
 * tree into 71 slots and hands the row bindings to the parent class. It then links each row as a
 * contained child and resets the dirty state to a single initial-bind bit. The two variable
 * setters each set a bit in mDirtyFlags_1 and request a rebind. executeBindings then gives every
 * row its fixed tag and localized name once, pushes the info or the controller to every row when
 * their bits are set, and finally flushes each row. Row change reports arrive through
 * onFieldChange as local ids 0 to 68, while invalidateAll, hasPendingBindings and
 * setLifecycleOwner forward to every row.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.BR;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

/**
 * Concrete binding for the layout. The row fields, the rootIptcCustom view and the
 * mIptcCustomController and mIptcCustomInfo fields come from the parent class, while this class
 * keeps all the dirty tracking and the binding pass. Adding a row means touching every 69-entry
 * list here: the constructor casts, setContainedBinding, invalidateAll, hasPendingBindings,
 * setLifecycleOwner, onFieldChange with a new handler and bit, the three setter blocks and the
 * flush list.
 */
public class IptcCustomActivityBindingImpl extends IptcCustomActivityBinding  {

    /**
     * Shared by every instance and filled once in the static block. Each mapBindings call reads it
     * to learn which slots hold included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Stays null, since every view this class touches is reached through a numbered slot rather
     * than by view id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 71 is the total slot count. Slot 0 is the ScrollView, slot 1 is the LinearLayout, and
        // slots 2 through 70 are the 69 rows, so 2 + 69 = 71. The public constructor passes the
        // same 71 to mapBindings, so the two numbers must change together.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(71);
        // Declares that the view in slot 1 contains includes. The three parallel arrays pair,
        // position by position, a layout name, the slot that receives that row's binding, and its
        // layout resource. All three hold 69 entries, and a length mismatch would misalign names,
        // slots and layouts for every row after the gap.
        sIncludes.setIncludes(1, 
            new String[] {"iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item", "iptc_custom_item"},
            new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70},
            new int[] {R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item,
                R.layout.iptc_custom_item});
        // The null is passed straight to mapBindings, so no id table is consulted during mapping.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView1;

    /**
     * Public entry point. mapBindings walks the inflated tree from root and returns the 71-slot
     * array that the private constructor unpacks, using the include table built in the static
     * block.
     */
    public IptcCustomActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 71, sIncludes, sViewsWithIds));
    }
    /**
     * Receives the mapped slots and passes the rows and the scroll view up to the parent, then
     * finishes wiring. The order matters: the contained-binding links read fields the parent has
     * just set, and invalidateAll comes last because it touches every row.
     */
    private IptcCustomActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 69 is the count of observed local fields, matching onFieldChange cases 0 to 68. Java
        // matches these casts to the parent's parameters by position, so the bindings[] index
        // chosen for each cast decides which row binding the parent gets in that position. The
        // indexes are not in slot order: slot 45 comes first, and the ScrollView from slot 0 is
        // the last argument.
        super(bindingComponent, root, 69
            , (IptcCustomItemBinding) bindings[45]
            , (IptcCustomItemBinding) bindings[46]
            , (IptcCustomItemBinding) bindings[49]
            , (IptcCustomItemBinding) bindings[50]
            , (IptcCustomItemBinding) bindings[51]
            , (IptcCustomItemBinding) bindings[47]
            , (IptcCustomItemBinding) bindings[52]
            , (IptcCustomItemBinding) bindings[48]
            , (IptcCustomItemBinding) bindings[21]
            , (IptcCustomItemBinding) bindings[24]
            , (IptcCustomItemBinding) bindings[20]
            , (IptcCustomItemBinding) bindings[19]
            , (IptcCustomItemBinding) bindings[27]
            , (IptcCustomItemBinding) bindings[26]
            , (IptcCustomItemBinding) bindings[25]
            , (IptcCustomItemBinding) bindings[22]
            , (IptcCustomItemBinding) bindings[23]
            , (IptcCustomItemBinding) bindings[3]
            , (IptcCustomItemBinding) bindings[2]
            , (IptcCustomItemBinding) bindings[5]
            , (IptcCustomItemBinding) bindings[4]
            , (IptcCustomItemBinding) bindings[10]
            , (IptcCustomItemBinding) bindings[9]
            , (IptcCustomItemBinding) bindings[6]
            , (IptcCustomItemBinding) bindings[7]
            , (IptcCustomItemBinding) bindings[8]
            , (IptcCustomItemBinding) bindings[11]
            , (IptcCustomItemBinding) bindings[14]
            , (IptcCustomItemBinding) bindings[17]
            , (IptcCustomItemBinding) bindings[12]
            , (IptcCustomItemBinding) bindings[13]
            , (IptcCustomItemBinding) bindings[15]
            , (IptcCustomItemBinding) bindings[18]
            , (IptcCustomItemBinding) bindings[16]
            , (IptcCustomItemBinding) bindings[53]
            , (IptcCustomItemBinding) bindings[54]
            , (IptcCustomItemBinding) bindings[59]
            , (IptcCustomItemBinding) bindings[58]
            , (IptcCustomItemBinding) bindings[56]
            , (IptcCustomItemBinding) bindings[55]
            , (IptcCustomItemBinding) bindings[57]
            , (IptcCustomItemBinding) bindings[29]
            , (IptcCustomItemBinding) bindings[31]
            , (IptcCustomItemBinding) bindings[32]
            , (IptcCustomItemBinding) bindings[34]
            , (IptcCustomItemBinding) bindings[35]
            , (IptcCustomItemBinding) bindings[30]
            , (IptcCustomItemBinding) bindings[28]
            , (IptcCustomItemBinding) bindings[33]
            , (IptcCustomItemBinding) bindings[70]
            , (IptcCustomItemBinding) bindings[69]
            , (IptcCustomItemBinding) bindings[68]
            , (IptcCustomItemBinding) bindings[60]
            , (IptcCustomItemBinding) bindings[62]
            , (IptcCustomItemBinding) bindings[61]
            , (IptcCustomItemBinding) bindings[67]
            , (IptcCustomItemBinding) bindings[66]
            , (IptcCustomItemBinding) bindings[65]
            , (IptcCustomItemBinding) bindings[64]
            , (IptcCustomItemBinding) bindings[63]
            , (IptcCustomItemBinding) bindings[40]
            , (IptcCustomItemBinding) bindings[39]
            , (IptcCustomItemBinding) bindings[37]
            , (IptcCustomItemBinding) bindings[38]
            , (IptcCustomItemBinding) bindings[41]
            , (IptcCustomItemBinding) bindings[42]
            , (IptcCustomItemBinding) bindings[43]
            , (IptcCustomItemBinding) bindings[36]
            , (IptcCustomItemBinding) bindings[44]
            , (android.widget.ScrollView) bindings[0]
            );
        // Registers each of the 69 rows as a contained child of this binding, so rebind requests
        // from a row go through this parent. The rows are then brought up to date by
        // executeBindingsOn at the end of each executeBindings pass.
        setContainedBinding(this.iptcCiContactAddress);
        setContainedBinding(this.iptcCiContactCity);
        setContainedBinding(this.iptcCiContactCountry);
        setContainedBinding(this.iptcCiContactEmail);
        setContainedBinding(this.iptcCiContactPhones);
        setContainedBinding(this.iptcCiContactState);
        setContainedBinding(this.iptcCiContactWebUrls);
        setContainedBinding(this.iptcCiContactZip);
        setContainedBinding(this.iptcEalCity);
        setContainedBinding(this.iptcEalCountry);
        setContainedBinding(this.iptcEalDate);
        setContainedBinding(this.iptcEalEvent);
        setContainedBinding(this.iptcEalIntellectualGenre);
        setContainedBinding(this.iptcEalIptcSubjectCode);
        setContainedBinding(this.iptcEalIsoCountryCode);
        setContainedBinding(this.iptcEalLocation);
        setContainedBinding(this.iptcEalState);
        setContainedBinding(this.iptcIcAltText);
        setContainedBinding(this.iptcIcCaption);
        setContainedBinding(this.iptcIcDescriptionWriters);
        setContainedBinding(this.iptcIcExtendedDescription);
        setContainedBinding(this.iptcIcFeaturedOrgCode);
        setContainedBinding(this.iptcIcFeaturedOrgName);
        setContainedBinding(this.iptcIcHeadline);
        setContainedBinding(this.iptcIcKeywords);
        setContainedBinding(this.iptcIcPersonsShown);
        setContainedBinding(this.iptcIcScene);
        setContainedBinding(this.iptcIrCopyright);
        setContainedBinding(this.iptcIrCopyrightUrl);
        setContainedBinding(this.iptcIrCreator);
        setContainedBinding(this.iptcIrCreatorsJobTitle);
        setContainedBinding(this.iptcIrCredit);
        setContainedBinding(this.iptcIrRightsUsageTerms);
        setContainedBinding(this.iptcIrSource);
        setContainedBinding(this.iptcLiCopyrightOwners);
        setContainedBinding(this.iptcLiImageCreators);
        setContainedBinding(this.iptcLiImageLicensors);
        setContainedBinding(this.iptcLiImageRegistryEntries);
        setContainedBinding(this.iptcLiImageSupplierId);
        setContainedBinding(this.iptcLiImageSupplierName);
        setContainedBinding(this.iptcLiSuppliersImageId);
        setContainedBinding(this.iptcLtsCity);
        setContainedBinding(this.iptcLtsCountry);
        setContainedBinding(this.iptcLtsCountryCode);
        setContainedBinding(this.iptcLtsLocationId);
        setContainedBinding(this.iptcLtsLocationShown);
        setContainedBinding(this.iptcLtsState);
        setContainedBinding(this.iptcLtsSublocation);
        setContainedBinding(this.iptcLtsWorldRegion);
        setContainedBinding(this.iptcMediaDigitalSourceType);
        setContainedBinding(this.iptcMediaMaxImageHeight);
        setContainedBinding(this.iptcMediaMaxImageWidth);
        setContainedBinding(this.iptcMpaAddModelInfo);
        setContainedBinding(this.iptcMpaModelAgeDisclosure);
        setContainedBinding(this.iptcMpaModelAges);
        setContainedBinding(this.iptcMpaModelArtworkOrObject);
        setContainedBinding(this.iptcMpaModelPropertyReleaseIds);
        setContainedBinding(this.iptcMpaModelPropertyReleaseStatus);
        setContainedBinding(this.iptcMpaModelReleaseIds);
        setContainedBinding(this.iptcMpaModelReleaseStatus);
        setContainedBinding(this.iptcStatusCategory);
        setContainedBinding(this.iptcStatusFieldnameStatus);
        setContainedBinding(this.iptcStatusJobId);
        setContainedBinding(this.iptcStatusSpecialInstructions);
        setContainedBinding(this.iptcStatusSuppCat1);
        setContainedBinding(this.iptcStatusSuppCat2);
        setContainedBinding(this.iptcStatusSuppCat3);
        setContainedBinding(this.iptcStatusTitle);
        setContainedBinding(this.iptcStatusUrgency);
        // Slot 1 is the LinearLayout that setIncludes names as the host of all the rows. The cast
        // throws ClassCastException if that slot ever holds another view type.
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        // Clears the lookup tag that mapBindings used to find this view, leaving its tag free once
        // mapping is done.
        this.mboundView1.setTag(null);
        // The same clean-up for the parent's rootIptcCustom view.
        this.rootIptcCustom.setTag(null);
        // Attaches this binding to the root view so that a lookup from the root returns this
        // instance.
        setRootTag(root);
        // Must run after every field above is set. It replaces the all-ones starting values of
        // both flag words with 0 and 0x80. The first pass therefore sets labels, and because 0x80
        // & 0xc0 = 0x80 and 0x80 & 0xa0 = 0x80, it also pushes the current info and controller to
        // every row, even while both are still null.
        invalidateAll();
    }

    /**
     * Resets to the initial-bind state rather than marking every bit: only 0x80 in the second word
     * is left, which executeBindings reads as "set labels, info and controller". Each row is
     * invalidated too, then one rebind is requested for the whole tree.
     */
    @Override
    public void invalidateAll() {
        // Flag words are written only while holding this object's monitor, the same lock the
        // setters, change handlers and executeBindings use. This way a concurrent bit is never
        // lost between a read and a clear.
        synchronized(this) {
                // Row bits are dropped because every row is invalidated just below and flushed in
                // the next pass anyway.
                mDirtyFlags = 0x0L;
                // Any pending 0x20 or 0x40 is absorbed here, since 0x80 alone already selects both
                // the info and the controller blocks.
                mDirtyFlags_1 = 0x80L;
        }
        // Each row drops its own state so that it recomputes everything when the next pass flushes
        // it. This list follows the same group order as hasPendingBindings, setLifecycleOwner and
        // the flush list, so keep all four in step when adding a row.
        iptcIcCaption.invalidateAll();
        iptcIcAltText.invalidateAll();
        iptcIcExtendedDescription.invalidateAll();
        iptcIcDescriptionWriters.invalidateAll();
        iptcIcHeadline.invalidateAll();
        iptcIcKeywords.invalidateAll();
        iptcIcPersonsShown.invalidateAll();
        iptcIcFeaturedOrgName.invalidateAll();
        iptcIcFeaturedOrgCode.invalidateAll();
        iptcIcScene.invalidateAll();
        iptcIrCreator.invalidateAll();
        iptcIrCreatorsJobTitle.invalidateAll();
        iptcIrCopyright.invalidateAll();
        iptcIrCredit.invalidateAll();
        iptcIrSource.invalidateAll();
        iptcIrCopyrightUrl.invalidateAll();
        iptcIrRightsUsageTerms.invalidateAll();
        iptcEalEvent.invalidateAll();
        iptcEalDate.invalidateAll();
        iptcEalCity.invalidateAll();
        iptcEalLocation.invalidateAll();
        iptcEalState.invalidateAll();
        iptcEalCountry.invalidateAll();
        iptcEalIsoCountryCode.invalidateAll();
        iptcEalIptcSubjectCode.invalidateAll();
        iptcEalIntellectualGenre.invalidateAll();
        iptcLtsSublocation.invalidateAll();
        iptcLtsCity.invalidateAll();
        iptcLtsState.invalidateAll();
        iptcLtsCountry.invalidateAll();
        iptcLtsCountryCode.invalidateAll();
        iptcLtsWorldRegion.invalidateAll();
        iptcLtsLocationId.invalidateAll();
        iptcLtsLocationShown.invalidateAll();
        iptcStatusTitle.invalidateAll();
        iptcStatusJobId.invalidateAll();
        iptcStatusSpecialInstructions.invalidateAll();
        iptcStatusFieldnameStatus.invalidateAll();
        iptcStatusCategory.invalidateAll();
        iptcStatusSuppCat1.invalidateAll();
        iptcStatusSuppCat2.invalidateAll();
        iptcStatusSuppCat3.invalidateAll();
        iptcStatusUrgency.invalidateAll();
        iptcCiContactAddress.invalidateAll();
        iptcCiContactCity.invalidateAll();
        iptcCiContactState.invalidateAll();
        iptcCiContactZip.invalidateAll();
        iptcCiContactCountry.invalidateAll();
        iptcCiContactEmail.invalidateAll();
        iptcCiContactPhones.invalidateAll();
        iptcCiContactWebUrls.invalidateAll();
        iptcLiCopyrightOwners.invalidateAll();
        iptcLiImageCreators.invalidateAll();
        iptcLiImageSupplierName.invalidateAll();
        iptcLiImageSupplierId.invalidateAll();
        iptcLiSuppliersImageId.invalidateAll();
        iptcLiImageRegistryEntries.invalidateAll();
        iptcLiImageLicensors.invalidateAll();
        iptcMpaAddModelInfo.invalidateAll();
        iptcMpaModelAges.invalidateAll();
        iptcMpaModelAgeDisclosure.invalidateAll();
        iptcMpaModelReleaseStatus.invalidateAll();
        iptcMpaModelReleaseIds.invalidateAll();
        iptcMpaModelPropertyReleaseStatus.invalidateAll();
        iptcMpaModelPropertyReleaseIds.invalidateAll();
        iptcMpaModelArtworkOrObject.invalidateAll();
        iptcMediaMaxImageWidth.invalidateAll();
        iptcMediaMaxImageHeight.invalidateAll();
        iptcMediaDigitalSourceType.invalidateAll();
        // A single request covers this binding and its rows, because the rows are contained in it.
        requestRebind();
    }

    /**
     * Reports whether this binding or any row still has work. Both flag words are checked under
     * the lock first; then each row is asked in turn, stopping at the first that says yes. The
     * result is false only when both words are 0 and all 69 rows answer false.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The first word holds only row bits, ids 0 to 63. Because id 63 uses the sign bit,
            // the word can be negative, so the test is != 0 rather than > 0.
            if (mDirtyFlags != 0) {
                return true;
            }
            // The second word holds the controller, info and initial-bind bits plus the row ids 64
            // to 68. A set bit keeps this method returning true until the next executeBindings
            // clears the word.
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        // Row checks run outside the lock. Their order follows the layout groups and changes only
        // how early the method returns, not its result.
        if (iptcIcCaption.hasPendingBindings()) {
            return true;
        }
        if (iptcIcAltText.hasPendingBindings()) {
            return true;
        }
        if (iptcIcExtendedDescription.hasPendingBindings()) {
            return true;
        }
        if (iptcIcDescriptionWriters.hasPendingBindings()) {
            return true;
        }
        if (iptcIcHeadline.hasPendingBindings()) {
            return true;
        }
        if (iptcIcKeywords.hasPendingBindings()) {
            return true;
        }
        if (iptcIcPersonsShown.hasPendingBindings()) {
            return true;
        }
        if (iptcIcFeaturedOrgName.hasPendingBindings()) {
            return true;
        }
        if (iptcIcFeaturedOrgCode.hasPendingBindings()) {
            return true;
        }
        if (iptcIcScene.hasPendingBindings()) {
            return true;
        }
        if (iptcIrCreator.hasPendingBindings()) {
            return true;
        }
        if (iptcIrCreatorsJobTitle.hasPendingBindings()) {
            return true;
        }
        if (iptcIrCopyright.hasPendingBindings()) {
            return true;
        }
        if (iptcIrCredit.hasPendingBindings()) {
            return true;
        }
        if (iptcIrSource.hasPendingBindings()) {
            return true;
        }
        if (iptcIrCopyrightUrl.hasPendingBindings()) {
            return true;
        }
        if (iptcIrRightsUsageTerms.hasPendingBindings()) {
            return true;
        }
        if (iptcEalEvent.hasPendingBindings()) {
            return true;
        }
        if (iptcEalDate.hasPendingBindings()) {
            return true;
        }
        if (iptcEalCity.hasPendingBindings()) {
            return true;
        }
        if (iptcEalLocation.hasPendingBindings()) {
            return true;
        }
        if (iptcEalState.hasPendingBindings()) {
            return true;
        }
        if (iptcEalCountry.hasPendingBindings()) {
            return true;
        }
        if (iptcEalIsoCountryCode.hasPendingBindings()) {
            return true;
        }
        if (iptcEalIptcSubjectCode.hasPendingBindings()) {
            return true;
        }
        if (iptcEalIntellectualGenre.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsSublocation.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsCity.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsState.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsCountry.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsCountryCode.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsWorldRegion.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsLocationId.hasPendingBindings()) {
            return true;
        }
        if (iptcLtsLocationShown.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusTitle.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusJobId.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusSpecialInstructions.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusFieldnameStatus.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusCategory.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusSuppCat1.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusSuppCat2.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusSuppCat3.hasPendingBindings()) {
            return true;
        }
        if (iptcStatusUrgency.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactAddress.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactCity.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactState.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactZip.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactCountry.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactEmail.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactPhones.hasPendingBindings()) {
            return true;
        }
        if (iptcCiContactWebUrls.hasPendingBindings()) {
            return true;
        }
        if (iptcLiCopyrightOwners.hasPendingBindings()) {
            return true;
        }
        if (iptcLiImageCreators.hasPendingBindings()) {
            return true;
        }
        if (iptcLiImageSupplierName.hasPendingBindings()) {
            return true;
        }
        if (iptcLiImageSupplierId.hasPendingBindings()) {
            return true;
        }
        if (iptcLiSuppliersImageId.hasPendingBindings()) {
            return true;
        }
        if (iptcLiImageRegistryEntries.hasPendingBindings()) {
            return true;
        }
        if (iptcLiImageLicensors.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaAddModelInfo.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelAges.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelAgeDisclosure.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelReleaseStatus.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelReleaseIds.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelPropertyReleaseStatus.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelPropertyReleaseIds.hasPendingBindings()) {
            return true;
        }
        if (iptcMpaModelArtworkOrObject.hasPendingBindings()) {
            return true;
        }
        if (iptcMediaMaxImageWidth.hasPendingBindings()) {
            return true;
        }
        if (iptcMediaMaxImageHeight.hasPendingBindings()) {
            return true;
        }
        if (iptcMediaDigitalSourceType.hasPendingBindings()) {
            return true;
        }
        // Reached only when no flag bit is set and no row reported pending work.
        return false;
    }

    /**
     * Generic setter for callers that know only variable ids. It routes ids 3 and 4 to the typed
     * setters and reports whether the id belongs to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Starts as true and flips only in the fallback branch, so the return value tells the
        // caller whether the id was handled.
        boolean variableSet = true;
        // 3: iptcCustomController, 4: iptcCustomInfo
        if (3 == variableId) {
            // The cast throws ClassCastException if an object of another type is passed for id 3.
            // Null passes the cast and is stored as a null controller.
            setIptcCustomController((IptcFieldCustomComposable) variable);
        }
        else if (4 == variableId) {
            // Id 4 follows the same rule: a mismatched type throws, while null is accepted and
            // later pushed to every row as a null info.
            setIptcCustomInfo((IptcFieldCustomInfo) variable);
        }
        else {
            // Any other id is ignored and reported with false. Nothing is stored and no rebind is
            // requested.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the controller, marks bit 0x20 and schedules a pass. In executeBindings, 0x20 & 0xa0
     * = 0x20, so every row receives the new controller. Meanwhile 0x20 & 0xc0 = 0 leaves the info
     * alone and 0x20 & 0x80 = 0 leaves labels untouched. Setting the same controller again still
     * pushes it to all 69 rows.
     */
    @Override
    public void setIptcCustomController(@Nullable IptcFieldCustomComposable IptcCustomController) {
        // The field is written before the bit is set under the lock, so a pass that picks up the
        // bit reads this reference when it loads the field afterwards.
        this.mIptcCustomController = IptcCustomController;
        synchronized(this) {
            // OR-ing keeps any bits already pending, such as 0x40 from an info change made before
            // the same frame.
            mDirtyFlags_1 |= 0x20L;
        }
        // Tells observers of this binding that property 3 changed, the same id setVariable routes
        // to this setter.
        notifyPropertyChanged(3);
        // Schedules executeBindings rather than running it now, so several setter calls made
        // before the next frame are merged into one pass.
        super.requestRebind();
    }
    /**
     * Stores the info and marks 0x40. Since 0x40 & 0xc0 = 0x40, every row gets it, while 0x40 &
     * 0xa0 = 0 skips the controller. Calling both setters before one frame gives 0x20 | 0x40 =
     * 0x60, which runs both row blocks but not the label block, because 0x60 & 0x80 = 0.
     */
    @Override
    public void setIptcCustomInfo(@Nullable IptcFieldCustomInfo IptcCustomInfo) {
        this.mIptcCustomInfo = IptcCustomInfo;
        synchronized(this) {
            // Set under the same lock executeBindings uses to copy and clear the word, so this bit
            // lands either in the current snapshot or in the next pass, never in neither.
            mDirtyFlags_1 |= 0x40L;
        }
        // Property id 4, matching the id setVariable routes here.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Hands the lifecycle owner to this binding first and then to each of the 69 rows, so whatever
     * lifecycle-aware data a row observes follows the same owner. A null owner is forwarded to
     * every row as well.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The base class handles this binding's own use of the owner before any row is touched.
        super.setLifecycleOwner(lifecycleOwner);
        // Rows are walked in the same group order as invalidateAll. A row left out of this list
        // would keep its previous owner.
        iptcIcCaption.setLifecycleOwner(lifecycleOwner);
        iptcIcAltText.setLifecycleOwner(lifecycleOwner);
        iptcIcExtendedDescription.setLifecycleOwner(lifecycleOwner);
        iptcIcDescriptionWriters.setLifecycleOwner(lifecycleOwner);
        iptcIcHeadline.setLifecycleOwner(lifecycleOwner);
        iptcIcKeywords.setLifecycleOwner(lifecycleOwner);
        iptcIcPersonsShown.setLifecycleOwner(lifecycleOwner);
        iptcIcFeaturedOrgName.setLifecycleOwner(lifecycleOwner);
        iptcIcFeaturedOrgCode.setLifecycleOwner(lifecycleOwner);
        iptcIcScene.setLifecycleOwner(lifecycleOwner);
        iptcIrCreator.setLifecycleOwner(lifecycleOwner);
        iptcIrCreatorsJobTitle.setLifecycleOwner(lifecycleOwner);
        iptcIrCopyright.setLifecycleOwner(lifecycleOwner);
        iptcIrCredit.setLifecycleOwner(lifecycleOwner);
        iptcIrSource.setLifecycleOwner(lifecycleOwner);
        iptcIrCopyrightUrl.setLifecycleOwner(lifecycleOwner);
        iptcIrRightsUsageTerms.setLifecycleOwner(lifecycleOwner);
        iptcEalEvent.setLifecycleOwner(lifecycleOwner);
        iptcEalDate.setLifecycleOwner(lifecycleOwner);
        iptcEalCity.setLifecycleOwner(lifecycleOwner);
        iptcEalLocation.setLifecycleOwner(lifecycleOwner);
        iptcEalState.setLifecycleOwner(lifecycleOwner);
        iptcEalCountry.setLifecycleOwner(lifecycleOwner);
        iptcEalIsoCountryCode.setLifecycleOwner(lifecycleOwner);
        iptcEalIptcSubjectCode.setLifecycleOwner(lifecycleOwner);
        iptcEalIntellectualGenre.setLifecycleOwner(lifecycleOwner);
        iptcLtsSublocation.setLifecycleOwner(lifecycleOwner);
        iptcLtsCity.setLifecycleOwner(lifecycleOwner);
        iptcLtsState.setLifecycleOwner(lifecycleOwner);
        iptcLtsCountry.setLifecycleOwner(lifecycleOwner);
        iptcLtsCountryCode.setLifecycleOwner(lifecycleOwner);
        iptcLtsWorldRegion.setLifecycleOwner(lifecycleOwner);
        iptcLtsLocationId.setLifecycleOwner(lifecycleOwner);
        iptcLtsLocationShown.setLifecycleOwner(lifecycleOwner);
        iptcStatusTitle.setLifecycleOwner(lifecycleOwner);
        iptcStatusJobId.setLifecycleOwner(lifecycleOwner);
        iptcStatusSpecialInstructions.setLifecycleOwner(lifecycleOwner);
        iptcStatusFieldnameStatus.setLifecycleOwner(lifecycleOwner);
        iptcStatusCategory.setLifecycleOwner(lifecycleOwner);
        iptcStatusSuppCat1.setLifecycleOwner(lifecycleOwner);
        iptcStatusSuppCat2.setLifecycleOwner(lifecycleOwner);
        iptcStatusSuppCat3.setLifecycleOwner(lifecycleOwner);
        iptcStatusUrgency.setLifecycleOwner(lifecycleOwner);
        iptcCiContactAddress.setLifecycleOwner(lifecycleOwner);
        iptcCiContactCity.setLifecycleOwner(lifecycleOwner);
        iptcCiContactState.setLifecycleOwner(lifecycleOwner);
        iptcCiContactZip.setLifecycleOwner(lifecycleOwner);
        iptcCiContactCountry.setLifecycleOwner(lifecycleOwner);
        iptcCiContactEmail.setLifecycleOwner(lifecycleOwner);
        iptcCiContactPhones.setLifecycleOwner(lifecycleOwner);
        iptcCiContactWebUrls.setLifecycleOwner(lifecycleOwner);
        iptcLiCopyrightOwners.setLifecycleOwner(lifecycleOwner);
        iptcLiImageCreators.setLifecycleOwner(lifecycleOwner);
        iptcLiImageSupplierName.setLifecycleOwner(lifecycleOwner);
        iptcLiImageSupplierId.setLifecycleOwner(lifecycleOwner);
        iptcLiSuppliersImageId.setLifecycleOwner(lifecycleOwner);
        iptcLiImageRegistryEntries.setLifecycleOwner(lifecycleOwner);
        iptcLiImageLicensors.setLifecycleOwner(lifecycleOwner);
        iptcMpaAddModelInfo.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelAges.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelAgeDisclosure.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelReleaseStatus.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelReleaseIds.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelPropertyReleaseStatus.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelPropertyReleaseIds.setLifecycleOwner(lifecycleOwner);
        iptcMpaModelArtworkOrObject.setLifecycleOwner(lifecycleOwner);
        iptcMediaMaxImageWidth.setLifecycleOwner(lifecycleOwner);
        iptcMediaMaxImageHeight.setLifecycleOwner(lifecycleOwner);
        iptcMediaDigitalSourceType.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Callback for an observed local field. localFieldId selects a row by the fixed numbering 0 to
     * 68, and fieldId names the property that changed. A true result tells the base class to
     * schedule a rebind; false means nothing was recorded.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The numbering is by case label, not by layout or slot order: case 0 is
        // iptcCiContactPhones and case 68 is iptcMpaModelReleaseStatus. Ids 0 to 63 set 1 << id in
        // mDirtyFlags, and ids 64 to 68 set 1 << (id - 64) in mDirtyFlags_1.
        switch (localFieldId) {
            case 0 :
                // Every case casts the object to IptcCustomItemBinding, so an object of any other
                // type throws ClassCastException before a handler runs.
                return onChangeIptcCiContactPhones((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 1 :
                return onChangeIptcEalIntellectualGenre((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 2 :
                return onChangeIptcIrCreatorsJobTitle((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 3 :
                return onChangeIptcStatusFieldnameStatus((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 4 :
                return onChangeIptcIrCredit((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 5 :
                return onChangeIptcMpaAddModelInfo((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 6 :
                return onChangeIptcIrCopyrightUrl((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 7 :
                return onChangeIptcIcFeaturedOrgName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 8 :
                return onChangeIptcLtsLocationId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 9 :
                return onChangeIptcLtsWorldRegion((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 10 :
                return onChangeIptcMediaMaxImageWidth((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 11 :
                return onChangeIptcMpaModelPropertyReleaseStatus((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 12 :
                return onChangeIptcStatusJobId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 13 :
                return onChangeIptcIcFeaturedOrgCode((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 14 :
                return onChangeIptcCiContactState((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 15 :
                return onChangeIptcMpaModelAges((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 16 :
                return onChangeIptcEalIptcSubjectCode((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 17 :
                return onChangeIptcStatusCategory((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 18 :
                return onChangeIptcCiContactWebUrls((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 19 :
                return onChangeIptcCiContactEmail((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 20 :
                return onChangeIptcLtsSublocation((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 21 :
                return onChangeIptcIcPersonsShown((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 22 :
                return onChangeIptcIcKeywords((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 23 :
                return onChangeIptcStatusSpecialInstructions((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 24 :
                return onChangeIptcCiContactZip((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 25 :
                return onChangeIptcLtsCity((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 26 :
                return onChangeIptcIcHeadline((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 27 :
                return onChangeIptcEalState((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 28 :
                return onChangeIptcIrCreator((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 29 :
                return onChangeIptcLtsLocationShown((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 30 :
                return onChangeIptcStatusSuppCat3((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 31 :
                return onChangeIptcStatusTitle((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 32 :
                return onChangeIptcLiImageRegistryEntries((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 33 :
                return onChangeIptcLiCopyrightOwners((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 34 :
                return onChangeIptcStatusUrgency((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 35 :
                return onChangeIptcIcAltText((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 36 :
                return onChangeIptcCiContactCountry((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 37 :
                return onChangeIptcIrCopyright((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 38 :
                return onChangeIptcIcExtendedDescription((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 39 :
                return onChangeIptcLiImageLicensors((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 40 :
                return onChangeIptcIcScene((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 41 :
                return onChangeIptcLtsCountryCode((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 42 :
                return onChangeIptcLtsState((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 43 :
                return onChangeIptcCiContactCity((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 44 :
                return onChangeIptcIcDescriptionWriters((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 45 :
                return onChangeIptcLtsCountry((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 46 :
                return onChangeIptcMpaModelArtworkOrObject((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 47 :
                return onChangeIptcEalCountry((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 48 :
                return onChangeIptcMpaModelAgeDisclosure((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 49 :
                return onChangeIptcEalCity((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 50 :
                return onChangeIptcStatusSuppCat2((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 51 :
                return onChangeIptcEalIsoCountryCode((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 52 :
                return onChangeIptcMpaModelPropertyReleaseIds((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 53 :
                return onChangeIptcEalDate((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 54 :
                return onChangeIptcStatusSuppCat1((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 55 :
                return onChangeIptcLiImageSupplierName((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 56 :
                return onChangeIptcEalEvent((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 57 :
                return onChangeIptcLiImageCreators((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 58 :
                return onChangeIptcMpaModelReleaseIds((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 59 :
                return onChangeIptcMediaMaxImageHeight((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 60 :
                return onChangeIptcLiImageSupplierId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 61 :
                return onChangeIptcIcCaption((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 62 :
                return onChangeIptcCiContactAddress((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 63 :
                return onChangeIptcMediaDigitalSourceType((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 64 :
                return onChangeIptcEalLocation((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 65 :
                return onChangeIptcIrRightsUsageTerms((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 66 :
                return onChangeIptcLiSuppliersImageId((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 67 :
                return onChangeIptcIrSource((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
            case 68 :
                return onChangeIptcMpaModelReleaseStatus((jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding) object, fieldId);
        }
        // An id outside 0 to 68 is not one of this binding's fields, so no flag changes and no
        // rebind is requested.
        return false;
    }
    /**
     * Local id 0, row iptcCiContactPhones. Only a whole-object change (fieldId equal to BR._all)
     * sets 1 << 0 = 0x1 in mDirtyFlags and returns true. A change to a single property of the row
     * returns false and leaves the flags alone. Every handler below follows this same rule and
     * differs only in its bit.
     */
    private boolean onChangeIptcCiContactPhones(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactPhones, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 1 sets 1 << 1 = 0x2 (decimal 2) in mDirtyFlags, for the row that executeBindings tags
     * INTELLECTUAL_GENRE.
     */
    private boolean onChangeIptcEalIntellectualGenre(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalIntellectualGenre, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 2 sets 0x4 (decimal 4), for the CREATORS_JOB_TITLE row. The bit only records the report:
     * hasPendingBindings sees it until executeBindings clears the whole word.
     */
    private boolean onChangeIptcIrCreatorsJobTitle(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrCreatorsJobTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 3 sets 0x8, for the row that executeBindings tags EDIT_STATUS.
     */
    private boolean onChangeIptcStatusFieldnameStatus(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusFieldnameStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 4 sets 0x10 (decimal 16), for the CREDIT row.
     */
    private boolean onChangeIptcIrCredit(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrCredit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 5 sets 0x20 in mDirtyFlags, for the ADDL_MODEL_INFO row. The same value in mDirtyFlags_1
     * means "controller changed", so the word matters as much as the bit: a first-word constant
     * must never be OR-ed into the second word.
     */
    private boolean onChangeIptcMpaAddModelInfo(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaAddModelInfo, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIrCopyrightUrl(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrCopyrightUrl, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 7 sets 0x80 in mDirtyFlags, for the FEATURED_ORG_NAME row. It does not start the label
     * block, which tests only the 0x80 bit of mDirtyFlags_1.
     */
    private boolean onChangeIptcIcFeaturedOrgName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcFeaturedOrgName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 8 sets 1 << 8 = 0x100 (decimal 256), for the LOCATION_ID row.
     */
    private boolean onChangeIptcLtsLocationId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsLocationId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 9 sets 0x200 (decimal 512), for the WORLD_REGION row.
     */
    private boolean onChangeIptcLtsWorldRegion(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsWorldRegion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 10 sets 0x400 (decimal 1024), for the MAX_IMAGE_WIDTH row. Its height partner uses id 59,
     * so related rows do not sit on neighbouring bits.
     */
    private boolean onChangeIptcMediaMaxImageWidth(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMediaMaxImageWidth, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 11 sets 0x800, for the PROPERTY_RELEASE_STATUS row. The MODEL_RELEASE_STATUS row is id
     * 68, in the other word.
     */
    private boolean onChangeIptcMpaModelPropertyReleaseStatus(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelPropertyReleaseStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 12 sets 0x1000 (decimal 4096), for the row tagged JOB_ID_TRANS_REF.
     */
    private boolean onChangeIptcStatusJobId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusJobId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 13 sets 0x2000, for the FEATURED_ORG_CODE row; the matching name row is id 7.
     */
    private boolean onChangeIptcIcFeaturedOrgCode(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcFeaturedOrgCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 14 sets 0x4000, for the CONTACT_STATE row.
     */
    private boolean onChangeIptcCiContactState(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 15 sets 0x8000 (decimal 32768), for the MODEL_AGES row. With it, all of the low 16 bits
     * of mDirtyFlags are in use.
     */
    private boolean onChangeIptcMpaModelAges(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelAges, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 16 sets 1 << 16 = 0x10000, for the IPTC_SUBJECT_CODE row.
     */
    private boolean onChangeIptcEalIptcSubjectCode(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalIptcSubjectCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 17 sets 0x20000, for the CATEGORY row. The three supplemental category rows are ids 54,
     * 50 and 30.
     */
    private boolean onChangeIptcStatusCategory(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusCategory, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 18 sets 0x40000, for the CONTACT_WEB_URLS row.
     */
    private boolean onChangeIptcCiContactWebUrls(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactWebUrls, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 19 sets 0x80000, for the row tagged CONTACT_EMAILS; the field and its label resource use
     * the singular email.
     */
    private boolean onChangeIptcCiContactEmail(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactEmail, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 20 sets 0x100000 (decimal 1048576), for the SUBLOCATION row.
     */
    private boolean onChangeIptcLtsSublocation(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsSublocation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 21 sets 0x200000, for the PERSONS_SHOWN row.
     */
    private boolean onChangeIptcIcPersonsShown(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcPersonsShown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 22 sets 0x400000, for the KEYWORDS row.
     */
    private boolean onChangeIptcIcKeywords(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcKeywords, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 23 sets 0x800000, for the SPECIAL_INSTRUCTIONS row.
     */
    private boolean onChangeIptcStatusSpecialInstructions(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusSpecialInstructions, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 24 sets 1 << 24 = 0x1000000, for the CONTACT_ZIP row.
     */
    private boolean onChangeIptcCiContactZip(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactZip, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 25 sets 0x2000000, for the row tagged LOCATIONS_TAKEN_AND_SHOWN_CITY. The other city row,
     * id 49, is tagged EVENT_AND_LOCATION_CITY.
     */
    private boolean onChangeIptcLtsCity(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsCity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 26 sets 0x4000000, for the HEADLINE row.
     */
    private boolean onChangeIptcIcHeadline(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcHeadline, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 27 sets 0x8000000, for the row tagged STATE_PROVINCE.
     */
    private boolean onChangeIptcEalState(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 28 sets 0x10000000, for the row tagged CREATOR_PHOTOGRAPHER.
     */
    private boolean onChangeIptcIrCreator(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrCreator, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 29 sets 0x20000000, for the LOCATION_SHOWN row.
     */
    private boolean onChangeIptcLtsLocationShown(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsLocationShown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 30 sets 0x40000000 (2^30), for the SUPP_CAT_3 row. It is the highest single bit that is
     * still a positive int.
     */
    private boolean onChangeIptcStatusSuppCat3(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusSuppCat3, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 31 sets 0x80000000L, for the TITLE_OBJECT_NAME row. The L suffix matters: as a long the
     * literal is 2^31 = 2147483648, while the int literal 0x80000000 is negative. OR-ed into a
     * long, that int would sign-extend and set bits 31 through 63, marking 33 rows at once.
     */
    private boolean onChangeIptcStatusTitle(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 32 sets 1 << 32 = 0x100000000, the first bit beyond int range, for the
     * IMAGE_REGISTRY_ENTRIES row. From here on the literals compile only as long values.
     */
    private boolean onChangeIptcLiImageRegistryEntries(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiImageRegistryEntries, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcLiCopyrightOwners(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiCopyrightOwners, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 34 sets 0x400000000, for the URGENCY row.
     */
    private boolean onChangeIptcStatusUrgency(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusUrgency, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 35 sets 0x800000000, for the ALT_TEXT row.
     */
    private boolean onChangeIptcIcAltText(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcAltText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 36 sets 1 << 36 = 0x1000000000, for the CONTACT_COUNTRY row.
     */
    private boolean onChangeIptcCiContactCountry(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactCountry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeIptcIrCopyright(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrCopyright, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 38 sets 0x4000000000, for the EXTENDED_DESCRIPTION row.
     */
    private boolean onChangeIptcIcExtendedDescription(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcExtendedDescription, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 39 sets 0x8000000000, for the row tagged LICENSORS.
     */
    private boolean onChangeIptcLiImageLicensors(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiImageLicensors, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 40 sets 1 << 40 = 0x10000000000, for the row tagged IPTC_SCENE.
     */
    private boolean onChangeIptcIcScene(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcScene, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 41 sets 0x20000000000, for the row tagged COUNTRY_CODE. The ISO_COUNTRY_CODE row is id
     * 51.
     */
    private boolean onChangeIptcLtsCountryCode(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsCountryCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 42 sets 0x40000000000, for the row tagged STATE, which is distinct from the
     * STATE_PROVINCE row at id 27.
     */
    private boolean onChangeIptcLtsState(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsState, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 43 sets 0x80000000000, for the CONTACT_CITY row.
     */
    private boolean onChangeIptcCiContactCity(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactCity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 44 sets 1 << 44 = 0x100000000000, for the DESCRIPTION_WRITERS row.
     */
    private boolean onChangeIptcIcDescriptionWriters(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcDescriptionWriters, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 45 sets 0x200000000000, for the row tagged LOCATIONS_TAKEN_AND_SHOWN_COUNTRY.
     */
    private boolean onChangeIptcLtsCountry(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLtsCountry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 46 sets 0x400000000000, for the ARTWORK_OR_OBJECT row.
     */
    private boolean onChangeIptcMpaModelArtworkOrObject(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelArtworkOrObject, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 47 sets 0x800000000000, for the row tagged EVENT_AND_LOCATION_COUNTRY.
     */
    private boolean onChangeIptcEalCountry(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalCountry, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 48 sets 1 << 48 = 0x1000000000000, for the MODEL_AGE_DISCLOSURE row.
     */
    private boolean onChangeIptcMpaModelAgeDisclosure(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelAgeDisclosure, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 49 sets 0x2000000000000, for the EVENT_AND_LOCATION_CITY row.
     */
    private boolean onChangeIptcEalCity(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalCity, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 50 sets 0x4000000000000, for the SUPP_CAT_2 row.
     */
    private boolean onChangeIptcStatusSuppCat2(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusSuppCat2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 51 sets 0x8000000000000, for the ISO_COUNTRY_CODE row.
     */
    private boolean onChangeIptcEalIsoCountryCode(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalIsoCountryCode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 52 sets 1 << 52 = 0x10000000000000, for the PROPERTY_RELEASE_IDS row.
     */
    private boolean onChangeIptcMpaModelPropertyReleaseIds(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelPropertyReleaseIds, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 53 sets 0x20000000000000, for the DATE row.
     */
    private boolean onChangeIptcEalDate(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalDate, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 54 sets 0x40000000000000, for the SUPP_CAT_1 row.
     */
    private boolean onChangeIptcStatusSuppCat1(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcStatusSuppCat1, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 55 sets 0x80000000000000, for the IMAGE_SUPPLIER_NAME row.
     */
    private boolean onChangeIptcLiImageSupplierName(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiImageSupplierName, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 56 sets 1 << 56 = 0x100000000000000, for the EVENT row.
     */
    private boolean onChangeIptcEalEvent(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalEvent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 57 sets 0x200000000000000, for the IMAGE_CREATORS row.
     */
    private boolean onChangeIptcLiImageCreators(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiImageCreators, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 58 sets 0x400000000000000, for the MODEL_RELEASE_IDS row.
     */
    private boolean onChangeIptcMpaModelReleaseIds(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelReleaseIds, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 59 sets 0x800000000000000, for the MAX_IMAGE_HEIGHT row; the width partner is id 10.
     */
    private boolean onChangeIptcMediaMaxImageHeight(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMediaMaxImageHeight, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 60 sets 1 << 60 = 0x1000000000000000, for the IMAGE_SUPPLIER_ID row.
     */
    private boolean onChangeIptcLiImageSupplierId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiImageSupplierId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 61 sets 0x2000000000000000, for the row tagged DESCRIPTION_CAPTION.
     */
    private boolean onChangeIptcIcCaption(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIcCaption, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 62 sets 0x4000000000000000 (2^62), for the CONTACT_ADDRESS row. It is the largest single
     * bit that leaves the long positive.
     */
    private boolean onChangeIptcCiContactAddress(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcCiContactAddress, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 63 sets 0x8000000000000000, the sign bit, for the DIGITAL_SOURCE_TYPE row. With it set
     * the word reads as negative, which is why every test of the word is != 0. This uses up all 64
     * bits of mDirtyFlags.
     */
    private boolean onChangeIptcMediaDigitalSourceType(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMediaDigitalSourceType, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000000000000000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 64 has no room left in the first word, so rows 64 to 68 use mDirtyFlags_1 with bit 1 <<
     * (id - 64). Here 64 - 64 = 0 gives 0x1, for the LOCATION row.
     */
    private boolean onChangeIptcEalLocation(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcEalLocation, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags_1 |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 65 gives 1 << 1 = 0x2 in mDirtyFlags_1, for the RIGHTS_USAGE_TERMS row.
     */
    private boolean onChangeIptcIrRightsUsageTerms(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrRightsUsageTerms, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags_1 |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 66 gives 0x4 in mDirtyFlags_1, for the SUPPLIERS_IMAGE_ID row.
     */
    private boolean onChangeIptcLiSuppliersImageId(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcLiSuppliersImageId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags_1 |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 67 gives 0x8 in mDirtyFlags_1, for the SOURCE row.
     */
    private boolean onChangeIptcIrSource(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcIrSource, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags_1 |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Id 68, the last case, gives 0x10 in mDirtyFlags_1, for the MODEL_RELEASE_STATUS row. The
     * next bits, 0x20, 0x40 and 0x80, belong to the controller, the info and the initial bind, so
     * any further row would need a bit above 0x80.
     */
    private boolean onChangeIptcMpaModelReleaseStatus(jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding IptcMpaModelReleaseStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags_1 |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs one binding pass. It snapshots the second flag word and clears both words under the
     * lock, reads the two variables once, updates rows in three masked blocks, then flushes every
     * row. Bits set by another thread after the snapshot stay in the fields and cause a later
     * pass.
     */
    @Override
    protected void executeBindings() {
        // Only the second word is copied, because only its 0x20, 0x40 and 0x80 bits choose the
        // blocks below.
        long dirtyFlags_1 = 0;
        synchronized(this) {
            // Cleared without being read: its bits only record that a row reported a change, and
            // every row is flushed at the end regardless.
            mDirtyFlags = 0;
            // Copying and clearing inside one lock means a setter's bit is either in this snapshot
            // or still in the field for the next pass.
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Each field is read once, so all 69 rows receive the same controller and info in this
        // pass, even if a setter replaces one part-way through.
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable iptcCustomController = mIptcCustomController;
        jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo iptcCustomInfo = mIptcCustomInfo;

        // 0x80: static tags and names, set once after invalidateAll
        if ((dirtyFlags_1 & 0x80L) != 0) {
            // Each row gets its IptcTag value and a label looked up from the root view's
            // resources. Later setter calls set only 0x20 or 0x40, so labels are refreshed again
            // only after invalidateAll restores 0x80. Rows here are in alphabetical field order,
            // unlike the flush list at the end.
            this.iptcCiContactAddress.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_ADDRESS);
            this.iptcCiContactAddress.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_address));
            this.iptcCiContactCity.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_CITY);
            this.iptcCiContactCity.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_city));
            this.iptcCiContactCountry.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_COUNTRY);
            this.iptcCiContactCountry.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_country));
            // The tag is the plural CONTACT_EMAILS, while the field and its string id say email.
            // The pairing is fixed by these two explicit calls, not by a naming pattern.
            this.iptcCiContactEmail.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_EMAILS);
            this.iptcCiContactEmail.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_email));
            this.iptcCiContactPhones.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_PHONES);
            this.iptcCiContactPhones.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_phones));
            this.iptcCiContactState.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_STATE);
            this.iptcCiContactState.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_state));
            this.iptcCiContactWebUrls.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_WEB_URLS);
            this.iptcCiContactWebUrls.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_web_urls));
            this.iptcCiContactZip.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CONTACT_ZIP);
            this.iptcCiContactZip.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ci_contact_zip));
            // Rows whose fields start with iptcEal use EVENT_AND_LOCATION_ tags for city and
            // country, while the iptcLts rows below use LOCATIONS_TAKEN_AND_SHOWN_ tags for the
            // same words.
            this.iptcEalCity.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.EVENT_AND_LOCATION_CITY);
            this.iptcEalCity.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_city));
            this.iptcEalCountry.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.EVENT_AND_LOCATION_COUNTRY);
            this.iptcEalCountry.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_country));
            this.iptcEalDate.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.DATE);
            this.iptcEalDate.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_date));
            this.iptcEalEvent.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.EVENT);
            this.iptcEalEvent.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_event));
            this.iptcEalIntellectualGenre.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.INTELLECTUAL_GENRE);
            this.iptcEalIntellectualGenre.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_intellectual_genre));
            this.iptcEalIptcSubjectCode.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IPTC_SUBJECT_CODE);
            this.iptcEalIptcSubjectCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_iptc_subject_code));
            // Tagged ISO_COUNTRY_CODE, which is separate from the COUNTRY_CODE tag the
            // iptcLtsCountryCode row receives further down.
            this.iptcEalIsoCountryCode.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.ISO_COUNTRY_CODE);
            this.iptcEalIsoCountryCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_iso_country_code));
            this.iptcEalLocation.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LOCATION);
            this.iptcEalLocation.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_location));
            // This row takes STATE_PROVINCE, while iptcLtsState below takes STATE; the two must
            // stay distinct.
            this.iptcEalState.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.STATE_PROVINCE);
            this.iptcEalState.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_eal_state));
            this.iptcIcAltText.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.ALT_TEXT);
            this.iptcIcAltText.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_alt_text));
            // The caption field carries the DESCRIPTION_CAPTION tag rather than a caption-only
            // tag.
            this.iptcIcCaption.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.DESCRIPTION_CAPTION);
            this.iptcIcCaption.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_caption));
            this.iptcIcDescriptionWriters.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.DESCRIPTION_WRITERS);
            this.iptcIcDescriptionWriters.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_description_writers));
            this.iptcIcExtendedDescription.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.EXTENDED_DESCRIPTION);
            this.iptcIcExtendedDescription.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_extended_description));
            this.iptcIcFeaturedOrgCode.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.FEATURED_ORG_CODE);
            this.iptcIcFeaturedOrgCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_featured_org_code));
            this.iptcIcFeaturedOrgName.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.FEATURED_ORG_NAME);
            this.iptcIcFeaturedOrgName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_featured_org_name));
            this.iptcIcHeadline.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.HEADLINE);
            this.iptcIcHeadline.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_headline));
            this.iptcIcKeywords.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.KEYWORDS);
            this.iptcIcKeywords.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_keywords));
            this.iptcIcPersonsShown.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.PERSONS_SHOWN);
            this.iptcIcPersonsShown.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_persons_shown));
            // The scene row's tag is IPTC_SCENE, with the prefix that the field name lacks.
            this.iptcIcScene.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IPTC_SCENE);
            this.iptcIcScene.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ic_scene));
            this.iptcIrCopyright.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.COPYRIGHT);
            this.iptcIrCopyright.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_copyright));
            this.iptcIrCopyrightUrl.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.COPYRIGHT_URL);
            this.iptcIrCopyrightUrl.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_copyright_url));
            // The creator field is paired with CREATOR_PHOTOGRAPHER, and its label comes from
            // str_iptc_fieldname_ir_creator.
            this.iptcIrCreator.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CREATOR_PHOTOGRAPHER);
            this.iptcIrCreator.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_creator));
            this.iptcIrCreatorsJobTitle.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CREATORS_JOB_TITLE);
            this.iptcIrCreatorsJobTitle.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_creators_job_title));
            this.iptcIrCredit.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CREDIT);
            this.iptcIrCredit.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_credit));
            this.iptcIrRightsUsageTerms.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.RIGHTS_USAGE_TERMS);
            this.iptcIrRightsUsageTerms.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_rights_usage_terms));
            this.iptcIrSource.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SOURCE);
            this.iptcIrSource.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_ir_source));
            // For the iptcLi rows the string resource names use lc_ rather than li_. Each label is
            // chosen by its explicit R.string id.
            this.iptcLiCopyrightOwners.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.COPYRIGHT_OWNERS);
            this.iptcLiCopyrightOwners.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_copyright_owner));
            this.iptcLiImageCreators.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_CREATORS);
            this.iptcLiImageCreators.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_image_creator));
            // The licensors row receives the tag LICENSORS and the label
            // str_iptc_fieldname_lc_licensors, with no image prefix in either.
            this.iptcLiImageLicensors.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LICENSORS);
            this.iptcLiImageLicensors.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_licensors));
            this.iptcLiImageRegistryEntries.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_REGISTRY_ENTRIES);
            this.iptcLiImageRegistryEntries.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_image_registry_entries));
            this.iptcLiImageSupplierId.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_SUPPLIER_ID);
            this.iptcLiImageSupplierId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_image_supplier_id));
            this.iptcLiImageSupplierName.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.IMAGE_SUPPLIER_NAME);
            this.iptcLiImageSupplierName.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_image_supplier_name));
            this.iptcLiSuppliersImageId.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SUPPLIERS_IMAGE_ID);
            this.iptcLiSuppliersImageId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lc_suppliers_image_id));
            this.iptcLtsCity.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LOCATIONS_TAKEN_AND_SHOWN_CITY);
            this.iptcLtsCity.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_city));
            this.iptcLtsCountry.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LOCATIONS_TAKEN_AND_SHOWN_COUNTRY);
            this.iptcLtsCountry.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_country));
            // COUNTRY_CODE here, against ISO_COUNTRY_CODE on the iptcEal row above.
            this.iptcLtsCountryCode.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.COUNTRY_CODE);
            this.iptcLtsCountryCode.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_country_code));
            this.iptcLtsLocationId.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LOCATION_ID);
            this.iptcLtsLocationId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_location_id));
            this.iptcLtsLocationShown.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.LOCATION_SHOWN);
            this.iptcLtsLocationShown.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_location_shown));
            this.iptcLtsState.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.STATE);
            this.iptcLtsState.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_state));
            this.iptcLtsSublocation.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SUBLOCATION);
            this.iptcLtsSublocation.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_sublocation));
            this.iptcLtsWorldRegion.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.WORLD_REGION);
            this.iptcLtsWorldRegion.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_lts_world_region));
            // The three iptcMedia rows take DIGITAL_SOURCE_TYPE, MAX_IMAGE_HEIGHT and
            // MAX_IMAGE_WIDTH. Their change bits are ids 63, 59 and 10.
            this.iptcMediaDigitalSourceType.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.DIGITAL_SOURCE_TYPE);
            this.iptcMediaDigitalSourceType.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_media_digital_source_type));
            this.iptcMediaMaxImageHeight.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MAX_IMAGE_HEIGHT);
            this.iptcMediaMaxImageHeight.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_media_max_image_height));
            this.iptcMediaMaxImageWidth.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MAX_IMAGE_WIDTH);
            this.iptcMediaMaxImageWidth.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_media_max_image_width));
            // The add model info field maps to ADDL_MODEL_INFO, and its label id spells out
            // additional.
            this.iptcMpaAddModelInfo.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.ADDL_MODEL_INFO);
            this.iptcMpaAddModelInfo.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_additional_model_info));
            this.iptcMpaModelAgeDisclosure.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MODEL_AGE_DISCLOSURE);
            this.iptcMpaModelAgeDisclosure.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_model_age_disclosure));
            this.iptcMpaModelAges.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MODEL_AGES);
            this.iptcMpaModelAges.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_model_ages));
            this.iptcMpaModelArtworkOrObject.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.ARTWORK_OR_OBJECT);
            this.iptcMpaModelArtworkOrObject.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_artwork_or_object));
            this.iptcMpaModelPropertyReleaseIds.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.PROPERTY_RELEASE_IDS);
            this.iptcMpaModelPropertyReleaseIds.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_property_release_ids));
            this.iptcMpaModelPropertyReleaseStatus.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.PROPERTY_RELEASE_STATUS);
            this.iptcMpaModelPropertyReleaseStatus.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_property_release_status));
            this.iptcMpaModelReleaseIds.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MODEL_RELEASE_IDS);
            this.iptcMpaModelReleaseIds.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_model_release_ids));
            this.iptcMpaModelReleaseStatus.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.MODEL_RELEASE_STATUS);
            this.iptcMpaModelReleaseStatus.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_mpa_model_release_status));
            this.iptcStatusCategory.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.CATEGORY);
            this.iptcStatusCategory.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_category));
            // The status field named iptcStatusFieldnameStatus is tagged EDIT_STATUS.
            this.iptcStatusFieldnameStatus.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.EDIT_STATUS);
            this.iptcStatusFieldnameStatus.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_fieldname_status));
            // The job id row carries JOB_ID_TRANS_REF.
            this.iptcStatusJobId.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.JOB_ID_TRANS_REF);
            this.iptcStatusJobId.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_job_id));
            this.iptcStatusSpecialInstructions.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SPECIAL_INSTRUCTIONS);
            this.iptcStatusSpecialInstructions.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_special_instructions));
            // The three supplemental category rows take SUPP_CAT_1 to SUPP_CAT_3 in order, with
            // labels supp_cat1 to supp_cat3.
            this.iptcStatusSuppCat1.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SUPP_CAT_1);
            this.iptcStatusSuppCat1.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_supp_cat1));
            this.iptcStatusSuppCat2.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SUPP_CAT_2);
            this.iptcStatusSuppCat2.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_supp_cat2));
            this.iptcStatusSuppCat3.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.SUPP_CAT_3);
            this.iptcStatusSuppCat3.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_supp_cat3));
            // The title row receives TITLE_OBJECT_NAME.
            this.iptcStatusTitle.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.TITLE_OBJECT_NAME);
            this.iptcStatusTitle.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_title));
            this.iptcStatusUrgency.setIptcTag(jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag.URGENCY);
            this.iptcStatusUrgency.setIptcName(getRoot().getResources().getString(R.string.str_iptc_fieldname_status_urgency));
        }
        // 0xc0 is 0x40 | 0x80, so the info is pushed after setIptcCustomInfo and on the initial
        // pass. For example, flags 0x80 give 0x80 & 0xc0 = 0x80 and the block runs, while flags
        // 0x20 give 0 and it is skipped. Every row receives the same object, null included.
        if ((dirtyFlags_1 & 0xc0L) != 0) {
            this.iptcCiContactAddress.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactCity.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactCountry.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactEmail.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactPhones.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactState.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactWebUrls.setIptcCustomInfo(iptcCustomInfo);
            this.iptcCiContactZip.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalCity.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalCountry.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalDate.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalEvent.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalIntellectualGenre.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalIptcSubjectCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalIsoCountryCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalLocation.setIptcCustomInfo(iptcCustomInfo);
            this.iptcEalState.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcAltText.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcCaption.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcDescriptionWriters.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcExtendedDescription.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcFeaturedOrgCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcFeaturedOrgName.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcHeadline.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcKeywords.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcPersonsShown.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIcScene.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrCopyright.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrCopyrightUrl.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrCreator.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrCreatorsJobTitle.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrCredit.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrRightsUsageTerms.setIptcCustomInfo(iptcCustomInfo);
            this.iptcIrSource.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiCopyrightOwners.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiImageCreators.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiImageLicensors.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiImageRegistryEntries.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiImageSupplierId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiImageSupplierName.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLiSuppliersImageId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsCity.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsCountry.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsCountryCode.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsLocationId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsLocationShown.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsState.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsSublocation.setIptcCustomInfo(iptcCustomInfo);
            this.iptcLtsWorldRegion.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMediaDigitalSourceType.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMediaMaxImageHeight.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMediaMaxImageWidth.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaAddModelInfo.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelAgeDisclosure.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelAges.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelArtworkOrObject.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelPropertyReleaseIds.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelPropertyReleaseStatus.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelReleaseIds.setIptcCustomInfo(iptcCustomInfo);
            this.iptcMpaModelReleaseStatus.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusCategory.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusFieldnameStatus.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusJobId.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusSpecialInstructions.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusSuppCat1.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusSuppCat2.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusSuppCat3.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusTitle.setIptcCustomInfo(iptcCustomInfo);
            this.iptcStatusUrgency.setIptcCustomInfo(iptcCustomInfo);
        }
        // 0xa0 is 0x20 | 0x80, so the controller is pushed after its setter and on the initial
        // pass. An info-only change gives 0x40 & 0xa0 = 0, so the rows keep the controller they
        // already hold.
        if ((dirtyFlags_1 & 0xa0L) != 0) {
            this.iptcCiContactAddress.setIptcCustomController(iptcCustomController);
            this.iptcCiContactCity.setIptcCustomController(iptcCustomController);
            this.iptcCiContactCountry.setIptcCustomController(iptcCustomController);
            this.iptcCiContactEmail.setIptcCustomController(iptcCustomController);
            this.iptcCiContactPhones.setIptcCustomController(iptcCustomController);
            this.iptcCiContactState.setIptcCustomController(iptcCustomController);
            this.iptcCiContactWebUrls.setIptcCustomController(iptcCustomController);
            this.iptcCiContactZip.setIptcCustomController(iptcCustomController);
            this.iptcEalCity.setIptcCustomController(iptcCustomController);
            this.iptcEalCountry.setIptcCustomController(iptcCustomController);
            this.iptcEalDate.setIptcCustomController(iptcCustomController);
            this.iptcEalEvent.setIptcCustomController(iptcCustomController);
            this.iptcEalIntellectualGenre.setIptcCustomController(iptcCustomController);
            this.iptcEalIptcSubjectCode.setIptcCustomController(iptcCustomController);
            this.iptcEalIsoCountryCode.setIptcCustomController(iptcCustomController);
            this.iptcEalLocation.setIptcCustomController(iptcCustomController);
            this.iptcEalState.setIptcCustomController(iptcCustomController);
            this.iptcIcAltText.setIptcCustomController(iptcCustomController);
            this.iptcIcCaption.setIptcCustomController(iptcCustomController);
            this.iptcIcDescriptionWriters.setIptcCustomController(iptcCustomController);
            this.iptcIcExtendedDescription.setIptcCustomController(iptcCustomController);
            this.iptcIcFeaturedOrgCode.setIptcCustomController(iptcCustomController);
            this.iptcIcFeaturedOrgName.setIptcCustomController(iptcCustomController);
            this.iptcIcHeadline.setIptcCustomController(iptcCustomController);
            this.iptcIcKeywords.setIptcCustomController(iptcCustomController);
            this.iptcIcPersonsShown.setIptcCustomController(iptcCustomController);
            this.iptcIcScene.setIptcCustomController(iptcCustomController);
            this.iptcIrCopyright.setIptcCustomController(iptcCustomController);
            this.iptcIrCopyrightUrl.setIptcCustomController(iptcCustomController);
            this.iptcIrCreator.setIptcCustomController(iptcCustomController);
            this.iptcIrCreatorsJobTitle.setIptcCustomController(iptcCustomController);
            this.iptcIrCredit.setIptcCustomController(iptcCustomController);
            this.iptcIrRightsUsageTerms.setIptcCustomController(iptcCustomController);
            this.iptcIrSource.setIptcCustomController(iptcCustomController);
            this.iptcLiCopyrightOwners.setIptcCustomController(iptcCustomController);
            this.iptcLiImageCreators.setIptcCustomController(iptcCustomController);
            this.iptcLiImageLicensors.setIptcCustomController(iptcCustomController);
            this.iptcLiImageRegistryEntries.setIptcCustomController(iptcCustomController);
            this.iptcLiImageSupplierId.setIptcCustomController(iptcCustomController);
            this.iptcLiImageSupplierName.setIptcCustomController(iptcCustomController);
            this.iptcLiSuppliersImageId.setIptcCustomController(iptcCustomController);
            this.iptcLtsCity.setIptcCustomController(iptcCustomController);
            this.iptcLtsCountry.setIptcCustomController(iptcCustomController);
            this.iptcLtsCountryCode.setIptcCustomController(iptcCustomController);
            this.iptcLtsLocationId.setIptcCustomController(iptcCustomController);
            this.iptcLtsLocationShown.setIptcCustomController(iptcCustomController);
            this.iptcLtsState.setIptcCustomController(iptcCustomController);
            this.iptcLtsSublocation.setIptcCustomController(iptcCustomController);
            this.iptcLtsWorldRegion.setIptcCustomController(iptcCustomController);
            this.iptcMediaDigitalSourceType.setIptcCustomController(iptcCustomController);
            this.iptcMediaMaxImageHeight.setIptcCustomController(iptcCustomController);
            this.iptcMediaMaxImageWidth.setIptcCustomController(iptcCustomController);
            this.iptcMpaAddModelInfo.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelAgeDisclosure.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelAges.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelArtworkOrObject.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelPropertyReleaseIds.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelPropertyReleaseStatus.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelReleaseIds.setIptcCustomController(iptcCustomController);
            this.iptcMpaModelReleaseStatus.setIptcCustomController(iptcCustomController);
            this.iptcStatusCategory.setIptcCustomController(iptcCustomController);
            this.iptcStatusFieldnameStatus.setIptcCustomController(iptcCustomController);
            this.iptcStatusJobId.setIptcCustomController(iptcCustomController);
            this.iptcStatusSpecialInstructions.setIptcCustomController(iptcCustomController);
            this.iptcStatusSuppCat1.setIptcCustomController(iptcCustomController);
            this.iptcStatusSuppCat2.setIptcCustomController(iptcCustomController);
            this.iptcStatusSuppCat3.setIptcCustomController(iptcCustomController);
            this.iptcStatusTitle.setIptcCustomController(iptcCustomController);
            this.iptcStatusUrgency.setIptcCustomController(iptcCustomController);
        }
        // Flushes each row after all three blocks above, so a row binds once with its tag, name,
        // info and controller together. These calls run on every pass, whether or not any flag bit
        // was set. The list follows the layout group order used by invalidateAll.
        executeBindingsOn(iptcIcCaption);
        executeBindingsOn(iptcIcAltText);
        executeBindingsOn(iptcIcExtendedDescription);
        executeBindingsOn(iptcIcDescriptionWriters);
        executeBindingsOn(iptcIcHeadline);
        executeBindingsOn(iptcIcKeywords);
        executeBindingsOn(iptcIcPersonsShown);
        executeBindingsOn(iptcIcFeaturedOrgName);
        executeBindingsOn(iptcIcFeaturedOrgCode);
        executeBindingsOn(iptcIcScene);
        executeBindingsOn(iptcIrCreator);
        executeBindingsOn(iptcIrCreatorsJobTitle);
        executeBindingsOn(iptcIrCopyright);
        executeBindingsOn(iptcIrCredit);
        executeBindingsOn(iptcIrSource);
        executeBindingsOn(iptcIrCopyrightUrl);
        executeBindingsOn(iptcIrRightsUsageTerms);
        executeBindingsOn(iptcEalEvent);
        executeBindingsOn(iptcEalDate);
        executeBindingsOn(iptcEalCity);
        executeBindingsOn(iptcEalLocation);
        executeBindingsOn(iptcEalState);
        executeBindingsOn(iptcEalCountry);
        executeBindingsOn(iptcEalIsoCountryCode);
        executeBindingsOn(iptcEalIptcSubjectCode);
        executeBindingsOn(iptcEalIntellectualGenre);
        executeBindingsOn(iptcLtsSublocation);
        executeBindingsOn(iptcLtsCity);
        executeBindingsOn(iptcLtsState);
        executeBindingsOn(iptcLtsCountry);
        executeBindingsOn(iptcLtsCountryCode);
        executeBindingsOn(iptcLtsWorldRegion);
        executeBindingsOn(iptcLtsLocationId);
        executeBindingsOn(iptcLtsLocationShown);
        executeBindingsOn(iptcStatusTitle);
        executeBindingsOn(iptcStatusJobId);
        executeBindingsOn(iptcStatusSpecialInstructions);
        executeBindingsOn(iptcStatusFieldnameStatus);
        executeBindingsOn(iptcStatusCategory);
        executeBindingsOn(iptcStatusSuppCat1);
        executeBindingsOn(iptcStatusSuppCat2);
        executeBindingsOn(iptcStatusSuppCat3);
        executeBindingsOn(iptcStatusUrgency);
        executeBindingsOn(iptcCiContactAddress);
        executeBindingsOn(iptcCiContactCity);
        executeBindingsOn(iptcCiContactState);
        executeBindingsOn(iptcCiContactZip);
        executeBindingsOn(iptcCiContactCountry);
        executeBindingsOn(iptcCiContactEmail);
        executeBindingsOn(iptcCiContactPhones);
        executeBindingsOn(iptcCiContactWebUrls);
        executeBindingsOn(iptcLiCopyrightOwners);
        executeBindingsOn(iptcLiImageCreators);
        executeBindingsOn(iptcLiImageSupplierName);
        executeBindingsOn(iptcLiImageSupplierId);
        executeBindingsOn(iptcLiSuppliersImageId);
        executeBindingsOn(iptcLiImageRegistryEntries);
        executeBindingsOn(iptcLiImageLicensors);
        executeBindingsOn(iptcMpaAddModelInfo);
        executeBindingsOn(iptcMpaModelAges);
        executeBindingsOn(iptcMpaModelAgeDisclosure);
        executeBindingsOn(iptcMpaModelReleaseStatus);
        executeBindingsOn(iptcMpaModelReleaseIds);
        executeBindingsOn(iptcMpaModelPropertyReleaseStatus);
        executeBindingsOn(iptcMpaModelPropertyReleaseIds);
        executeBindingsOn(iptcMpaModelArtworkOrObject);
        executeBindingsOn(iptcMediaMaxImageWidth);
        executeBindingsOn(iptcMediaMaxImageHeight);
        // The DIGITAL_SOURCE_TYPE row is flushed last, ending the pass.
        executeBindingsOn(iptcMediaDigitalSourceType);
    }
    // dirty flags: one bit per included item, then controller (0x20), info (0x40) and initial bind (0x80) in mDirtyFlags_1
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /**
     * Starts as all ones, but the constructor's invalidateAll replaces it with 0x80 before any
     * pass runs. Its low bits 0x1 to 0x10 hold the report bits for rows 64 to 68.
     */
    private  long mDirtyFlags_1 = 0xffffffffffffffffL;
}
