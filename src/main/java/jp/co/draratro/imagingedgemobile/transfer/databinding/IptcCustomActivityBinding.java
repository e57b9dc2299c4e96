/*
 * Gives typed access to the views of the iptc_custom_activity layout: one root ScrollView and 69
 * rows, each held as its own nested IptcCustomItemBinding, plus two bindable variables, an
 * IptcFieldCustomInfo and an IptcFieldCustomComposable. An instance comes from the static inflate
 * or bind factories, which either inflate that layout or wrap a view already inflated from it. The
 * short overloads pass DataBindingUtil's default component to the deprecated long ones. Both
 * variable setters are abstract, so a concrete subclass decides what setting them does, while the
 * getters only read the protected fields and give null until those are assigned.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

/**
 * Each view reference is final and set once by the constructor, so adding or removing a row means
 * changing the field list, the constructor parameters and the assignments together.
 */
public abstract class IptcCustomActivityBinding extends ViewDataBinding {
  /**
   * Rows sharing the iptcCiContact prefix. Like every row field below, each is a nested item
   * binding, so a row's own views are reached through it, for example
   * iptcCiContactCity.iptcVisibleCheck or iptcCiContactCity.iptcCustomEditButton.
   */
  @NonNull
  public final IptcCustomItemBinding iptcCiContactAddress;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactCity;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactCountry;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactEmail;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactPhones;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactState;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactWebUrls;
  @NonNull
  public final IptcCustomItemBinding iptcCiContactZip;
  /**
   * Fields are sorted by name within and across prefixes, from iptcCiContactAddress to
   * iptcStatusUrgency with rootIptcCustom last, and the constructor parameters follow the same
   * order; a new row belongs at its sorted place in both lists.
   */
  @NonNull
  public final IptcCustomItemBinding iptcEalCity;
  @NonNull
  public final IptcCustomItemBinding iptcEalCountry;
  @NonNull
  public final IptcCustomItemBinding iptcEalDate;
  @NonNull
  public final IptcCustomItemBinding iptcEalEvent;
  @NonNull
  public final IptcCustomItemBinding iptcEalIntellectualGenre;
  @NonNull
  public final IptcCustomItemBinding iptcEalIptcSubjectCode;
  @NonNull
  public final IptcCustomItemBinding iptcEalIsoCountryCode;
  @NonNull
  public final IptcCustomItemBinding iptcEalLocation;
  @NonNull
  public final IptcCustomItemBinding iptcEalState;
  @NonNull
  public final IptcCustomItemBinding iptcIcAltText;
  @NonNull
  public final IptcCustomItemBinding iptcIcCaption;
  @NonNull
  public final IptcCustomItemBinding iptcIcDescriptionWriters;
  @NonNull
  public final IptcCustomItemBinding iptcIcExtendedDescription;
  @NonNull
  public final IptcCustomItemBinding iptcIcFeaturedOrgCode;
  @NonNull
  public final IptcCustomItemBinding iptcIcFeaturedOrgName;
  @NonNull
  public final IptcCustomItemBinding iptcIcHeadline;
  @NonNull
  public final IptcCustomItemBinding iptcIcKeywords;
  @NonNull
  public final IptcCustomItemBinding iptcIcPersonsShown;
  @NonNull
  public final IptcCustomItemBinding iptcIcScene;
  @NonNull
  public final IptcCustomItemBinding iptcIrCopyright;
  @NonNull
  public final IptcCustomItemBinding iptcIrCopyrightUrl;
  @NonNull
  public final IptcCustomItemBinding iptcIrCreator;
  @NonNull
  public final IptcCustomItemBinding iptcIrCreatorsJobTitle;
  @NonNull
  public final IptcCustomItemBinding iptcIrCredit;
  @NonNull
  public final IptcCustomItemBinding iptcIrRightsUsageTerms;
  @NonNull
  public final IptcCustomItemBinding iptcIrSource;
  @NonNull
  public final IptcCustomItemBinding iptcLiCopyrightOwners;
  @NonNull
  public final IptcCustomItemBinding iptcLiImageCreators;
  @NonNull
  public final IptcCustomItemBinding iptcLiImageLicensors;
  @NonNull
  public final IptcCustomItemBinding iptcLiImageRegistryEntries;
  @NonNull
  public final IptcCustomItemBinding iptcLiImageSupplierId;
  @NonNull
  public final IptcCustomItemBinding iptcLiImageSupplierName;
  @NonNull
  public final IptcCustomItemBinding iptcLiSuppliersImageId;
  @NonNull
  public final IptcCustomItemBinding iptcLtsCity;
  @NonNull
  public final IptcCustomItemBinding iptcLtsCountry;
  @NonNull
  public final IptcCustomItemBinding iptcLtsCountryCode;
  @NonNull
  public final IptcCustomItemBinding iptcLtsLocationId;
  @NonNull
  public final IptcCustomItemBinding iptcLtsLocationShown;
  @NonNull
  public final IptcCustomItemBinding iptcLtsState;
  @NonNull
  public final IptcCustomItemBinding iptcLtsSublocation;
  @NonNull
  public final IptcCustomItemBinding iptcLtsWorldRegion;
  /**
   * The three iptcMedia rows sit between the iptcLts and iptcMpa groups, keeping the name order
   * the constructor relies on.
   */
  @NonNull
  public final IptcCustomItemBinding iptcMediaDigitalSourceType;
  @NonNull
  public final IptcCustomItemBinding iptcMediaMaxImageHeight;
  @NonNull
  public final IptcCustomItemBinding iptcMediaMaxImageWidth;
  @NonNull
  public final IptcCustomItemBinding iptcMpaAddModelInfo;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelAgeDisclosure;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelAges;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelArtworkOrObject;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelPropertyReleaseIds;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelPropertyReleaseStatus;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelReleaseIds;
  @NonNull
  public final IptcCustomItemBinding iptcMpaModelReleaseStatus;
  @NonNull
  public final IptcCustomItemBinding iptcStatusCategory;
  @NonNull
  public final IptcCustomItemBinding iptcStatusFieldnameStatus;
  @NonNull
  public final IptcCustomItemBinding iptcStatusJobId;
  @NonNull
  public final IptcCustomItemBinding iptcStatusSpecialInstructions;
  /**
   * iptcStatusSuppCat1, 2 and 3 are three independent rows, each with its own parameter and
   * assignment, not an array.
   */
  @NonNull
  public final IptcCustomItemBinding iptcStatusSuppCat1;
  @NonNull
  public final IptcCustomItemBinding iptcStatusSuppCat2;
  @NonNull
  public final IptcCustomItemBinding iptcStatusSuppCat3;
  @NonNull
  public final IptcCustomItemBinding iptcStatusTitle;
  @NonNull
  public final IptcCustomItemBinding iptcStatusUrgency;
  /**
   * Only view the binding exposes that is not a row; it is the last constructor parameter.
   */
  @NonNull
  public final ScrollView rootIptcCustom;
  @Bindable
  protected IptcFieldCustomInfo mIptcCustomInfo;
  /**
   * Read by getIptcCustomController. The item binding declares fields with the same names and
   * types for both variables, so the same info and controller objects can be given to each row.
   */
  @Bindable
  protected IptcFieldCustomComposable mIptcCustomController;
  /**
   * Takes the binding component, the root view and the count of locally observed fields for
   * ViewDataBinding, then one argument per row in field order, with the ScrollView last. Rows are
   * positional and share one type, so swapping two arguments still compiles but links a field to
   * the wrong row.
   */
  protected IptcCustomActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount,
      IptcCustomItemBinding iptcCiContactAddress, IptcCustomItemBinding iptcCiContactCity,
      IptcCustomItemBinding iptcCiContactCountry, IptcCustomItemBinding iptcCiContactEmail,
      IptcCustomItemBinding iptcCiContactPhones, IptcCustomItemBinding iptcCiContactState,
      IptcCustomItemBinding iptcCiContactWebUrls, IptcCustomItemBinding iptcCiContactZip,
      IptcCustomItemBinding iptcEalCity, IptcCustomItemBinding iptcEalCountry,
      IptcCustomItemBinding iptcEalDate, IptcCustomItemBinding iptcEalEvent,
      IptcCustomItemBinding iptcEalIntellectualGenre, IptcCustomItemBinding iptcEalIptcSubjectCode,
      IptcCustomItemBinding iptcEalIsoCountryCode, IptcCustomItemBinding iptcEalLocation,
      IptcCustomItemBinding iptcEalState, IptcCustomItemBinding iptcIcAltText,
      IptcCustomItemBinding iptcIcCaption, IptcCustomItemBinding iptcIcDescriptionWriters,
      IptcCustomItemBinding iptcIcExtendedDescription, IptcCustomItemBinding iptcIcFeaturedOrgCode,
      IptcCustomItemBinding iptcIcFeaturedOrgName, IptcCustomItemBinding iptcIcHeadline,
      IptcCustomItemBinding iptcIcKeywords, IptcCustomItemBinding iptcIcPersonsShown,
      IptcCustomItemBinding iptcIcScene, IptcCustomItemBinding iptcIrCopyright,
      IptcCustomItemBinding iptcIrCopyrightUrl, IptcCustomItemBinding iptcIrCreator,
      IptcCustomItemBinding iptcIrCreatorsJobTitle, IptcCustomItemBinding iptcIrCredit,
      IptcCustomItemBinding iptcIrRightsUsageTerms, IptcCustomItemBinding iptcIrSource,
      IptcCustomItemBinding iptcLiCopyrightOwners, IptcCustomItemBinding iptcLiImageCreators,
      IptcCustomItemBinding iptcLiImageLicensors, IptcCustomItemBinding iptcLiImageRegistryEntries,
      IptcCustomItemBinding iptcLiImageSupplierId, IptcCustomItemBinding iptcLiImageSupplierName,
      IptcCustomItemBinding iptcLiSuppliersImageId, IptcCustomItemBinding iptcLtsCity,
      IptcCustomItemBinding iptcLtsCountry, IptcCustomItemBinding iptcLtsCountryCode,
      IptcCustomItemBinding iptcLtsLocationId, IptcCustomItemBinding iptcLtsLocationShown,
      IptcCustomItemBinding iptcLtsState, IptcCustomItemBinding iptcLtsSublocation,
      IptcCustomItemBinding iptcLtsWorldRegion, IptcCustomItemBinding iptcMediaDigitalSourceType,
      IptcCustomItemBinding iptcMediaMaxImageHeight, IptcCustomItemBinding iptcMediaMaxImageWidth,
      IptcCustomItemBinding iptcMpaAddModelInfo, IptcCustomItemBinding iptcMpaModelAgeDisclosure,
      IptcCustomItemBinding iptcMpaModelAges, IptcCustomItemBinding iptcMpaModelArtworkOrObject,
      IptcCustomItemBinding iptcMpaModelPropertyReleaseIds,
      IptcCustomItemBinding iptcMpaModelPropertyReleaseStatus,
      IptcCustomItemBinding iptcMpaModelReleaseIds,
      IptcCustomItemBinding iptcMpaModelReleaseStatus, IptcCustomItemBinding iptcStatusCategory,
      IptcCustomItemBinding iptcStatusFieldnameStatus, IptcCustomItemBinding iptcStatusJobId,
      IptcCustomItemBinding iptcStatusSpecialInstructions,
      IptcCustomItemBinding iptcStatusSuppCat1, IptcCustomItemBinding iptcStatusSuppCat2,
      IptcCustomItemBinding iptcStatusSuppCat3, IptcCustomItemBinding iptcStatusTitle,
      IptcCustomItemBinding iptcStatusUrgency, ScrollView rootIptcCustom) {
    // Java requires the superclass constructor to run before any field is stored; ViewDataBinding
    // receives the component, root and field count here.
    super(_bindingComponent, _root, _localFieldCount);
    // Each parameter goes to the field of the same name; because all fields are final, leaving one
    // unassigned here would not compile.
    this.iptcCiContactAddress = iptcCiContactAddress;
    this.iptcCiContactCity = iptcCiContactCity;
    this.iptcCiContactCountry = iptcCiContactCountry;
    this.iptcCiContactEmail = iptcCiContactEmail;
    this.iptcCiContactPhones = iptcCiContactPhones;
    this.iptcCiContactState = iptcCiContactState;
    this.iptcCiContactWebUrls = iptcCiContactWebUrls;
    this.iptcCiContactZip = iptcCiContactZip;
    this.iptcEalCity = iptcEalCity;
    this.iptcEalCountry = iptcEalCountry;
    this.iptcEalDate = iptcEalDate;
    this.iptcEalEvent = iptcEalEvent;
    this.iptcEalIntellectualGenre = iptcEalIntellectualGenre;
    this.iptcEalIptcSubjectCode = iptcEalIptcSubjectCode;
    this.iptcEalIsoCountryCode = iptcEalIsoCountryCode;
    this.iptcEalLocation = iptcEalLocation;
    this.iptcEalState = iptcEalState;
    this.iptcIcAltText = iptcIcAltText;
    this.iptcIcCaption = iptcIcCaption;
    this.iptcIcDescriptionWriters = iptcIcDescriptionWriters;
    this.iptcIcExtendedDescription = iptcIcExtendedDescription;
    this.iptcIcFeaturedOrgCode = iptcIcFeaturedOrgCode;
    this.iptcIcFeaturedOrgName = iptcIcFeaturedOrgName;
    this.iptcIcHeadline = iptcIcHeadline;
    this.iptcIcKeywords = iptcIcKeywords;
    this.iptcIcPersonsShown = iptcIcPersonsShown;
    this.iptcIcScene = iptcIcScene;
    this.iptcIrCopyright = iptcIrCopyright;
    this.iptcIrCopyrightUrl = iptcIrCopyrightUrl;
    this.iptcIrCreator = iptcIrCreator;
    this.iptcIrCreatorsJobTitle = iptcIrCreatorsJobTitle;
    this.iptcIrCredit = iptcIrCredit;
    this.iptcIrRightsUsageTerms = iptcIrRightsUsageTerms;
    this.iptcIrSource = iptcIrSource;
    this.iptcLiCopyrightOwners = iptcLiCopyrightOwners;
    this.iptcLiImageCreators = iptcLiImageCreators;
    this.iptcLiImageLicensors = iptcLiImageLicensors;
    this.iptcLiImageRegistryEntries = iptcLiImageRegistryEntries;
    this.iptcLiImageSupplierId = iptcLiImageSupplierId;
    this.iptcLiImageSupplierName = iptcLiImageSupplierName;
    this.iptcLiSuppliersImageId = iptcLiSuppliersImageId;
    this.iptcLtsCity = iptcLtsCity;
    this.iptcLtsCountry = iptcLtsCountry;
    this.iptcLtsCountryCode = iptcLtsCountryCode;
    this.iptcLtsLocationId = iptcLtsLocationId;
    this.iptcLtsLocationShown = iptcLtsLocationShown;
    this.iptcLtsState = iptcLtsState;
    this.iptcLtsSublocation = iptcLtsSublocation;
    this.iptcLtsWorldRegion = iptcLtsWorldRegion;
    this.iptcMediaDigitalSourceType = iptcMediaDigitalSourceType;
    this.iptcMediaMaxImageHeight = iptcMediaMaxImageHeight;
    this.iptcMediaMaxImageWidth = iptcMediaMaxImageWidth;
    this.iptcMpaAddModelInfo = iptcMpaAddModelInfo;
    this.iptcMpaModelAgeDisclosure = iptcMpaModelAgeDisclosure;
    this.iptcMpaModelAges = iptcMpaModelAges;
    this.iptcMpaModelArtworkOrObject = iptcMpaModelArtworkOrObject;
    this.iptcMpaModelPropertyReleaseIds = iptcMpaModelPropertyReleaseIds;
    this.iptcMpaModelPropertyReleaseStatus = iptcMpaModelPropertyReleaseStatus;
    this.iptcMpaModelReleaseIds = iptcMpaModelReleaseIds;
    this.iptcMpaModelReleaseStatus = iptcMpaModelReleaseStatus;
    this.iptcStatusCategory = iptcStatusCategory;
    this.iptcStatusFieldnameStatus = iptcStatusFieldnameStatus;
    this.iptcStatusJobId = iptcStatusJobId;
    this.iptcStatusSpecialInstructions = iptcStatusSpecialInstructions;
    this.iptcStatusSuppCat1 = iptcStatusSuppCat1;
    this.iptcStatusSuppCat2 = iptcStatusSuppCat2;
    this.iptcStatusSuppCat3 = iptcStatusSuppCat3;
    this.iptcStatusTitle = iptcStatusTitle;
    this.iptcStatusUrgency = iptcStatusUrgency;
    this.rootIptcCustom = rootIptcCustom;
  }

  /**
   * Abstract: the concrete subclass decides whether and how the value lands in mIptcCustomInfo and
   * reaches the views; null is accepted.
   */
  public abstract void setIptcCustomInfo(@Nullable IptcFieldCustomInfo iptcCustomInfo);

  /**
   * Returns the stored reference itself, not a copy; null before any assignment.
   */
  @Nullable
  public IptcFieldCustomInfo getIptcCustomInfo() {
    return mIptcCustomInfo;
  }

  /**
   * Same contract as setIptcCustomInfo, applied to the controller variable.
   */
  public abstract void setIptcCustomController(
      @Nullable IptcFieldCustomComposable iptcCustomController);

  @Nullable
  public IptcFieldCustomComposable getIptcCustomController() {
    return mIptcCustomController;
  }

  /**
   * Inflates a fresh layout with DataBindingUtil's default binding component; nothing is attached,
   * so the caller must place getRoot() into a view hierarchy itself.
   */
  @NonNull
  public static IptcCustomActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload taking an explicit binding component; the shorter inflate forwards to it.
   */
  @Deprecated
  @NonNull
  public static IptcCustomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the inflated root gets no layout params
    // from a parent and is not attached anywhere.
    return ViewDataBinding.<IptcCustomActivityBinding>inflateInternal(inflater, R.layout.iptc_custom_activity, null, false, component);
  }

  /**
   * Inflates against a parent: when attachToRoot is true the root is added to that parent,
   * otherwise the parent only supplies layout params.
   */
  @NonNull
  public static IptcCustomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcCustomActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All four arguments pass straight through; R.layout.iptc_custom_activity fixes which layout
    // is inflated, so this binding fits only that layout.
    return ViewDataBinding.<IptcCustomActivityBinding>inflateInternal(inflater, R.layout.iptc_custom_activity, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from iptc_custom_activity instead of inflating a new one, again
   * with the default component.
   */
  @NonNull
  public static IptcCustomActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static IptcCustomActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which layout the given view is expected to come from;
    // the result is returned as this binding type.
    return (IptcCustomActivityBinding)bind(component, view, R.layout.iptc_custom_activity);
  }
}
