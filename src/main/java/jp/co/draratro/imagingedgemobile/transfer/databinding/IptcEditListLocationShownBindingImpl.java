package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public class IptcEditListLocationShownBindingImpl extends IptcEditListLocationShownBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten view slots: index 0 is the root, 1–7 are included layouts and 8–9 are views with
        // ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        // The three arrays are matched by position: name, view index and layout id. Changing the
        // order of one means changing the others.
        sIncludes.setIncludes(0, 
            new String[] {"iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_edit_adapter_item", "iptc_spinner_location_shown_country_code_item", "iptc_edit_adapter_item", "iptc_edit_adapter_multi_line_item"},
            new int[] {1, 2, 3, 4, 5, 6, 7},
            new int[] {R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_spinner_location_shown_country_code_item, R.layout.iptc_edit_adapter_item, R.layout.iptc_edit_adapter_multi_line_item});
        // Indices continue after the includes, so they must stay below the slot count given above.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.location_shown_list_no, 8);
        sViewsWithIds.put(R.id.remove_location_shown_list_btn, 9);
    }
    @NonNull
    private final LinearLayoutHolder mboundView0Holder = null;
}
