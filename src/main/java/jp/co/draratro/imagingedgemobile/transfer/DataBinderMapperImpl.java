/*
 * Turns a layout resource ID plus an inflated view into the binding object for that layout, and
 * turns a root tag string back into its layout resource ID. A static SparseIntArray maps each
 * R.layout value to a small local index from 1 to 36, and getDataBinder switches on that index.
 * Before building a binding it checks that the view's tag is exactly "layout/<name>_0", and it
 * throws if the tag is missing or differs. getLayoutId reads a separate HashMap from tag string to
 * R.layout value, and convertBrIdToString reads a SparseArray from variable index to name. Layouts
 * missing from these tables give null or 0, which tells the caller this mapper has no binding for
 * them.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.databinding.ActivityBleOtherSettingsBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.C2paCertInfoActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.EditC2paCertActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.FtpCameraSelectedActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcButtonItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditAdapterMultiLineItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditArrayItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemDividerBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditItemSectionHeaderBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListAddButtonBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListArtworkOrObjectBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListCopyrightOwnersBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageCreatorsBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListImageRegistryEntriesBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLicensorsBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLocationShownBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditMultiLineItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditViewerActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcLabelItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcPresetEditViewerActivityBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerDigitalSourceTypeItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerLocationShownCountryCodeItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerModelAgeDisclosureItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerModelReleaseStatusItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerPropertyReleaseStatusItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerTelephoneTypeItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcSpinnerUrgencyItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcTitleItemBindingImpl;
import jp.co.draratro.imagingedgemobile.transfer.databinding.WordListItemBindingImpl;

/**
 * Holds no instance state; every lookup table is static and filled once, so any number of
 * instances share the same data.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1, not 0, because SparseIntArray.get returns 0 for a key it does not
   * hold; 0 must keep meaning "layout not known here", and the > 0 checks in both getDataBinder
   * overloads depend on that.
   */
  private static final int LAYOUT_ACTIVITYBLEOTHERSETTINGS = 1;

  private static final int LAYOUT_C2PACERTINFOACTIVITY = 2;

  private static final int LAYOUT_DICTIONARYLISTACTIVITY = 3;

  private static final int LAYOUT_DICTIONARYLISTITEM = 4;

  private static final int LAYOUT_EDITC2PACERTACTIVITY = 5;

  private static final int LAYOUT_FTPCAMERASELECTEDACTIVITY = 6;

  private static final int LAYOUT_IPTCBUTTONITEM = 7;

  private static final int LAYOUT_IPTCCUSTOMACTIVITY = 8;

  private static final int LAYOUT_IPTCCUSTOMITEM = 9;

  private static final int LAYOUT_IPTCEDITADAPTERITEM = 10;

  private static final int LAYOUT_IPTCEDITADAPTERMULTILINEITEM = 11;

  private static final int LAYOUT_IPTCEDITARRAYITEM = 12;

  private static final int LAYOUT_IPTCEDITITEM = 13;

  private static final int LAYOUT_IPTCEDITITEMDIVIDER = 14;

  private static final int LAYOUT_IPTCEDITITEMSECTIONHEADER = 15;

  private static final int LAYOUT_IPTCEDITLISTADDBUTTON = 16;

  private static final int LAYOUT_IPTCEDITLISTARTWORKOROBJECT = 17;

  private static final int LAYOUT_IPTCEDITLISTCOPYRIGHTOWNERS = 18;

  private static final int LAYOUT_IPTCEDITLISTIMAGECREATORS = 19;

  private static final int LAYOUT_IPTCEDITLISTIMAGEREGISTRYENTRIES = 20;

  private static final int LAYOUT_IPTCEDITLISTLICENSORS = 21;

  private static final int LAYOUT_IPTCEDITLISTLOCATIONSHOWN = 22;

  private static final int LAYOUT_IPTCEDITMULTILINEITEM = 23;

  private static final int LAYOUT_IPTCEDITVIEWERACTIVITY = 24;

  private static final int LAYOUT_IPTCLABELITEM = 25;

  private static final int LAYOUT_IPTCPRESETEDITVIEWERACTIVITY = 26;

  private static final int LAYOUT_IPTCSPINNERDIGITALSOURCETYPEITEM = 27;

  private static final int LAYOUT_IPTCSPINNERITEM = 28;

  private static final int LAYOUT_IPTCSPINNERLOCATIONSHOWNCOUNTRYCODEITEM = 29;

  private static final int LAYOUT_IPTCSPINNERMODELAGEDISCLOSUREITEM = 30;

  private static final int LAYOUT_IPTCSPINNERMODELRELEASESTATUSITEM = 31;

  private static final int LAYOUT_IPTCSPINNERPROPERTYRELEASESTATUSITEM = 32;

  private static final int LAYOUT_IPTCSPINNERTELEPHONETYPEITEM = 33;

  private static final int LAYOUT_IPTCSPINNERURGENCYITEM = 34;

  private static final int LAYOUT_IPTCTITLEITEM = 35;

  private static final int LAYOUT_WORDLISTITEM = 36;

  /**
   * Keys are R.layout resource values and values are the LAYOUT_* indices above; the capacity of
   * 36 equals the number of layouts, one slot per constant.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    // Filled in the outer class's static initializer, so the table is complete before any
    // getDataBinder call can read it. Each layout needs four matching pieces: a LAYOUT_* constant,
    // a put here, a case in getDataBinder that checks its tag, and a tag entry in
    // InnerLayoutIdLookup. If one of the four is left out, that layout either gives back null or
    // never gets a binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ble_other_settings, LAYOUT_ACTIVITYBLEOTHERSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.c2pa_cert_info_activity, LAYOUT_C2PACERTINFOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dictionary_list_activity, LAYOUT_DICTIONARYLISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dictionary_list_item, LAYOUT_DICTIONARYLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.edit_c2pa_cert_activity, LAYOUT_EDITC2PACERTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.ftp_camera_selected_activity, LAYOUT_FTPCAMERASELECTEDACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_button_item, LAYOUT_IPTCBUTTONITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_custom_activity, LAYOUT_IPTCCUSTOMACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_custom_item, LAYOUT_IPTCCUSTOMITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_adapter_item, LAYOUT_IPTCEDITADAPTERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_adapter_multi_line_item, LAYOUT_IPTCEDITADAPTERMULTILINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_array_item, LAYOUT_IPTCEDITARRAYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_item, LAYOUT_IPTCEDITITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_item_divider, LAYOUT_IPTCEDITITEMDIVIDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_item_section_header, LAYOUT_IPTCEDITITEMSECTIONHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_add_button, LAYOUT_IPTCEDITLISTADDBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_artwork_or_object, LAYOUT_IPTCEDITLISTARTWORKOROBJECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_copyright_owners, LAYOUT_IPTCEDITLISTCOPYRIGHTOWNERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_image_creators, LAYOUT_IPTCEDITLISTIMAGECREATORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_image_registry_entries, LAYOUT_IPTCEDITLISTIMAGEREGISTRYENTRIES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_licensors, LAYOUT_IPTCEDITLISTLICENSORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_list_location_shown, LAYOUT_IPTCEDITLISTLOCATIONSHOWN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_multi_line_item, LAYOUT_IPTCEDITMULTILINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_edit_viewer_activity, LAYOUT_IPTCEDITVIEWERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_label_item, LAYOUT_IPTCLABELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_preset_edit_viewer_activity, LAYOUT_IPTCPRESETEDITVIEWERACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_digital_source_type_item, LAYOUT_IPTCSPINNERDIGITALSOURCETYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_item, LAYOUT_IPTCSPINNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_location_shown_country_code_item, LAYOUT_IPTCSPINNERLOCATIONSHOWNCOUNTRYCODEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_model_age_disclosure_item, LAYOUT_IPTCSPINNERMODELAGEDISCLOSUREITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_model_release_status_item, LAYOUT_IPTCSPINNERMODELRELEASESTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_property_release_status_item, LAYOUT_IPTCSPINNERPROPERTYRELEASESTATUSITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_telephone_type_item, LAYOUT_IPTCSPINNERTELEPHONETYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_spinner_urgency_item, LAYOUT_IPTCSPINNERURGENCYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.iptc_title_item, LAYOUT_IPTCTITLEITEM);
    // Last of the 36 entries; its index, 36, is also the highest value the switch in getDataBinder
    // has to handle.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.word_list_item, LAYOUT_WORDLISTITEM);
  }

  /**
   * Single-view overload, used when the layout has one root. It returns a new binding each time,
   * throws when the tag is missing or wrong for a layout this class knows, and returns null for
   * any other layout ID.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layoutId gives 0 here, because SparseIntArray's default for a missing key is 0,
    // so control goes straight to the final return null. For example, R.layout.word_list_item
    // gives 36.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only layouts this mapper knows reach the tag checks; any other ID skips them, even if the
    // view has no tag.
    if(localizedLayoutId > 0) {
      // The root tag is read only after the layout is known to be one of this mapper's, so views
      // from other layouts are never checked against these rules.
      final Object tag = view.getTag();
      // A known layout whose root view carries no tag fails here with a RuntimeException, before
      // the switch, so no binding class is ever built for an untagged view.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every index from 1 to 36 has a case, and each case either returns or throws, so control
      // never falls out of this switch for a value the lookup table can produce.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBLEOTHERSETTINGS: {
          // Trace: layoutId R.layout.activity_ble_other_settings maps to 1, which lands here. A
          // tag of "layout/activity_ble_other_settings_0" builds the binding, while
          // "layout/activity_ble_other_settings_1" or any other value goes to the throw below.
          // Calling equals on the literal, not on the tag, means a tag that is not a String just
          // fails the match and does not throw a ClassCastException.
          if ("layout/activity_ble_other_settings_0".equals(tag)) {
            return new ActivityBleOtherSettingsBindingImpl(component, view);
          }
          // The message joins the tag with string concatenation, so a tag of any type shows up
          // through its toString in the exception text.
          throw new IllegalArgumentException("The tag for activity_ble_other_settings is invalid. Received: " + tag);
        }
        case  LAYOUT_C2PACERTINFOACTIVITY: {
          if ("layout/c2pa_cert_info_activity_0".equals(tag)) {
            return new C2paCertInfoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for c2pa_cert_info_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DICTIONARYLISTACTIVITY: {
          if ("layout/dictionary_list_activity_0".equals(tag)) {
            return new DictionaryListActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dictionary_list_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_DICTIONARYLISTITEM: {
          if ("layout/dictionary_list_item_0".equals(tag)) {
            return new DictionaryListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dictionary_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITC2PACERTACTIVITY: {
          if ("layout/edit_c2pa_cert_activity_0".equals(tag)) {
            return new EditC2paCertActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_c2pa_cert_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_FTPCAMERASELECTEDACTIVITY: {
          if ("layout/ftp_camera_selected_activity_0".equals(tag)) {
            return new FtpCameraSelectedActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ftp_camera_selected_activity is invalid. Received: " + tag);
        }
        // The cases from here down follow the same pattern: one exact tag string per index, and
        // one binding class built from the same component and view.
        case  LAYOUT_IPTCBUTTONITEM: {
          if ("layout/iptc_button_item_0".equals(tag)) {
            return new IptcButtonItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_button_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCCUSTOMACTIVITY: {
          if ("layout/iptc_custom_activity_0".equals(tag)) {
            return new IptcCustomActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_custom_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCCUSTOMITEM: {
          if ("layout/iptc_custom_item_0".equals(tag)) {
            return new IptcCustomItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_custom_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITADAPTERITEM: {
          if ("layout/iptc_edit_adapter_item_0".equals(tag)) {
            return new IptcEditAdapterItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_adapter_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITADAPTERMULTILINEITEM: {
          if ("layout/iptc_edit_adapter_multi_line_item_0".equals(tag)) {
            return new IptcEditAdapterMultiLineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_adapter_multi_line_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITARRAYITEM: {
          if ("layout/iptc_edit_array_item_0".equals(tag)) {
            return new IptcEditArrayItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_array_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITITEM: {
          if ("layout/iptc_edit_item_0".equals(tag)) {
            return new IptcEditItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITITEMDIVIDER: {
          if ("layout/iptc_edit_item_divider_0".equals(tag)) {
            return new IptcEditItemDividerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_item_divider is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITITEMSECTIONHEADER: {
          if ("layout/iptc_edit_item_section_header_0".equals(tag)) {
            return new IptcEditItemSectionHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_item_section_header is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTADDBUTTON: {
          if ("layout/iptc_edit_list_add_button_0".equals(tag)) {
            return new IptcEditListAddButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_add_button is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTARTWORKOROBJECT: {
          if ("layout/iptc_edit_list_artwork_or_object_0".equals(tag)) {
            return new IptcEditListArtworkOrObjectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_artwork_or_object is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTCOPYRIGHTOWNERS: {
          if ("layout/iptc_edit_list_copyright_owners_0".equals(tag)) {
            return new IptcEditListCopyrightOwnersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_copyright_owners is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTIMAGECREATORS: {
          if ("layout/iptc_edit_list_image_creators_0".equals(tag)) {
            return new IptcEditListImageCreatorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_image_creators is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTIMAGEREGISTRYENTRIES: {
          if ("layout/iptc_edit_list_image_registry_entries_0".equals(tag)) {
            return new IptcEditListImageRegistryEntriesBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_image_registry_entries is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTLICENSORS: {
          if ("layout/iptc_edit_list_licensors_0".equals(tag)) {
            return new IptcEditListLicensorsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_licensors is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITLISTLOCATIONSHOWN: {
          if ("layout/iptc_edit_list_location_shown_0".equals(tag)) {
            return new IptcEditListLocationShownBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_list_location_shown is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITMULTILINEITEM: {
          if ("layout/iptc_edit_multi_line_item_0".equals(tag)) {
            return new IptcEditMultiLineItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_multi_line_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCEDITVIEWERACTIVITY: {
          if ("layout/iptc_edit_viewer_activity_0".equals(tag)) {
            return new IptcEditViewerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_edit_viewer_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCLABELITEM: {
          if ("layout/iptc_label_item_0".equals(tag)) {
            return new IptcLabelItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_label_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCPRESETEDITVIEWERACTIVITY: {
          if ("layout/iptc_preset_edit_viewer_activity_0".equals(tag)) {
            return new IptcPresetEditViewerActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_preset_edit_viewer_activity is invalid. Received: " + tag);
        }
        // Each spinner layout has its own case and its own binding class, so the tag of one
        // spinner layout is rejected under another spinner's index, even though the names differ
        // only in their middle part.
        case  LAYOUT_IPTCSPINNERDIGITALSOURCETYPEITEM: {
          if ("layout/iptc_spinner_digital_source_type_item_0".equals(tag)) {
            return new IptcSpinnerDigitalSourceTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_digital_source_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERITEM: {
          if ("layout/iptc_spinner_item_0".equals(tag)) {
            return new IptcSpinnerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERLOCATIONSHOWNCOUNTRYCODEITEM: {
          if ("layout/iptc_spinner_location_shown_country_code_item_0".equals(tag)) {
            return new IptcSpinnerLocationShownCountryCodeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_location_shown_country_code_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERMODELAGEDISCLOSUREITEM: {
          if ("layout/iptc_spinner_model_age_disclosure_item_0".equals(tag)) {
            return new IptcSpinnerModelAgeDisclosureItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_model_age_disclosure_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERMODELRELEASESTATUSITEM: {
          if ("layout/iptc_spinner_model_release_status_item_0".equals(tag)) {
            return new IptcSpinnerModelReleaseStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_model_release_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERPROPERTYRELEASESTATUSITEM: {
          if ("layout/iptc_spinner_property_release_status_item_0".equals(tag)) {
            return new IptcSpinnerPropertyReleaseStatusItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_property_release_status_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERTELEPHONETYPEITEM: {
          if ("layout/iptc_spinner_telephone_type_item_0".equals(tag)) {
            return new IptcSpinnerTelephoneTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_telephone_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCSPINNERURGENCYITEM: {
          if ("layout/iptc_spinner_urgency_item_0".equals(tag)) {
            return new IptcSpinnerUrgencyItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_spinner_urgency_item is invalid. Received: " + tag);
        }
        case  LAYOUT_IPTCTITLEITEM: {
          if ("layout/iptc_title_item_0".equals(tag)) {
            return new IptcTitleItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for iptc_title_item is invalid. Received: " + tag);
        }
        // Last case. Its tag string must stay identical to the "layout/word_list_item_0" key in
        // InnerLayoutIdLookup, or getLayoutId and this method would disagree about the same
        // layout.
        case  LAYOUT_WORDLISTITEM: {
          if ("layout/word_list_item_0".equals(tag)) {
            return new WordListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for word_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, that is, when layoutId is not one of the 36 layouts
    // listed above; every known index returns or throws inside the switch.
    return null;
  }

  /**
   * Overload for layouts inflated with more than one root view. It follows the same lookup and tag
   * rules as the single-view overload, but it has no layouts to build.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null at once, before any lookup, so views[0] below is always
    // safe to read.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload: 0 for an unknown layoutId, and 1 to 36 for a known
    // one.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the tags on the other views in the array are never
      // read.
      final Object tag = views[0].getTag();
      // As in the single-view overload, a known layout whose first view has no tag throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // No layout here has a case, so for every input that does not throw, this overload returns
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Maps a root tag string to its R.layout value using InnerLayoutIdLookup, and returns 0 when the
   * tag is null or not in the table.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 without touching the map, so the holder class is not loaded for a null
    // input.
    if (tag == null) {
      return 0;
    }
    // The first call here loads and initializes InnerLayoutIdLookup, running its static block; the
    // 36 tag entries are built then and not when the outer class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // A missing key gives null, which is turned into 0 instead of being unboxed, so an unknown tag
    // never throws. For example, "layout/word_list_item_0" gives R.layout.word_list_item, while
    // "layout/word_list_item_1" gives 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a variable index into its name. It returns null for any index outside 0 to 12, because
   * SparseArray.get gives null for a key it does not hold.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first call loads InnerBrLookup and runs its static block. The value is returned as is,
    // with no fallback for a missing index.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Lists one more mapper for the caller to use beside this one, so layouts that this class does
   * not map can still be served by the mapper returned here.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new mapper instance is created on every call; no instance is cached in this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Static holder for the index-to-name table. Like InnerLayoutIdLookup, it is loaded only when
   * first used, here by convertBrIdToString.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 13 matches the 13 puts below, so the keys run densely from 0 to 12.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Index 0 is "_all"; the other names follow in alphabetical order from index 1, so a name
      // added in the middle would shift every index after it.
      sKeys.put(0, "_all");
      sKeys.put(1, "dictionary");
      sKeys.put(2, "index");
      sKeys.put(3, "iptcCustomController");
      sKeys.put(4, "iptcCustomInfo");
      sKeys.put(5, "iptcData");
      sKeys.put(6, "iptcLabel");
      sKeys.put(7, "iptcLength");
      sKeys.put(8, "iptcName");
      sKeys.put(9, "iptcTag");
      sKeys.put(10, "isCategory");
      sKeys.put(11, "title");
      // Highest index, 12. Any larger value passed to convertBrIdToString gives null.
      sKeys.put(12, "word");
    }
  }

  /**
   * Static holder for the tag-to-layout table read by getLayoutId. Each key is the same string
   * that the matching case in getDataBinder compares against, and each value is the R.layout value
   * that INTERNAL_LAYOUT_ID_LOOKUP uses as a key, so a tag found here leads back to a layout that
   * getDataBinder knows.
   */
  private static class InnerLayoutIdLookup {
    /**
     * 36 is the initial capacity, which HashMap rounds up to a 64-bucket table with a resize point
     * of 48 at the default 0.75 load factor, so the 36 entries below fit without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(36);

    static {
      // Keys have the form "layout/<layout name>_0", matching the string each getDataBinder case
      // requires, character for character.
      sKeys.put("layout/activity_ble_other_settings_0", R.layout.activity_ble_other_settings);
      sKeys.put("layout/c2pa_cert_info_activity_0", R.layout.c2pa_cert_info_activity);
      sKeys.put("layout/dictionary_list_activity_0", R.layout.dictionary_list_activity);
      sKeys.put("layout/dictionary_list_item_0", R.layout.dictionary_list_item);
      sKeys.put("layout/edit_c2pa_cert_activity_0", R.layout.edit_c2pa_cert_activity);
      sKeys.put("layout/ftp_camera_selected_activity_0", R.layout.ftp_camera_selected_activity);
      sKeys.put("layout/iptc_button_item_0", R.layout.iptc_button_item);
      sKeys.put("layout/iptc_custom_activity_0", R.layout.iptc_custom_activity);
      sKeys.put("layout/iptc_custom_item_0", R.layout.iptc_custom_item);
      sKeys.put("layout/iptc_edit_adapter_item_0", R.layout.iptc_edit_adapter_item);
      sKeys.put("layout/iptc_edit_adapter_multi_line_item_0", R.layout.iptc_edit_adapter_multi_line_item);
      sKeys.put("layout/iptc_edit_array_item_0", R.layout.iptc_edit_array_item);
      sKeys.put("layout/iptc_edit_item_0", R.layout.iptc_edit_item);
      sKeys.put("layout/iptc_edit_item_divider_0", R.layout.iptc_edit_item_divider);
      sKeys.put("layout/iptc_edit_item_section_header_0", R.layout.iptc_edit_item_section_header);
      sKeys.put("layout/iptc_edit_list_add_button_0", R.layout.iptc_edit_list_add_button);
      sKeys.put("layout/iptc_edit_list_artwork_or_object_0", R.layout.iptc_edit_list_artwork_or_object);
      sKeys.put("layout/iptc_edit_list_copyright_owners_0", R.layout.iptc_edit_list_copyright_owners);
      sKeys.put("layout/iptc_edit_list_image_creators_0", R.layout.iptc_edit_list_image_creators);
      sKeys.put("layout/iptc_edit_list_image_registry_entries_0", R.layout.iptc_edit_list_image_registry_entries);
      sKeys.put("layout/iptc_edit_list_licensors_0", R.layout.iptc_edit_list_licensors);
      sKeys.put("layout/iptc_edit_list_location_shown_0", R.layout.iptc_edit_list_location_shown);
      sKeys.put("layout/iptc_edit_multi_line_item_0", R.layout.iptc_edit_multi_line_item);
      sKeys.put("layout/iptc_edit_viewer_activity_0", R.layout.iptc_edit_viewer_activity);
      sKeys.put("layout/iptc_label_item_0", R.layout.iptc_label_item);
      sKeys.put("layout/iptc_preset_edit_viewer_activity_0", R.layout.iptc_preset_edit_viewer_activity);
      sKeys.put("layout/iptc_spinner_digital_source_type_item_0", R.layout.iptc_spinner_digital_source_type_item);
      sKeys.put("layout/iptc_spinner_item_0", R.layout.iptc_spinner_item);
      sKeys.put("layout/iptc_spinner_location_shown_country_code_item_0", R.layout.iptc_spinner_location_shown_country_code_item);
      sKeys.put("layout/iptc_spinner_model_age_disclosure_item_0", R.layout.iptc_spinner_model_age_disclosure_item);
      sKeys.put("layout/iptc_spinner_model_release_status_item_0", R.layout.iptc_spinner_model_release_status_item);
      sKeys.put("layout/iptc_spinner_property_release_status_item_0", R.layout.iptc_spinner_property_release_status_item);
      sKeys.put("layout/iptc_spinner_telephone_type_item_0", R.layout.iptc_spinner_telephone_type_item);
      sKeys.put("layout/iptc_spinner_urgency_item_0", R.layout.iptc_spinner_urgency_item);
      sKeys.put("layout/iptc_title_item_0", R.layout.iptc_title_item);
      // Last of the 36 entries, which match one for one the 36 puts in INTERNAL_LAYOUT_ID_LOOKUP.
      sKeys.put("layout/word_list_item_0", R.layout.word_list_item);
    }
  }
}
