/*
 * Concrete binding for activity_ble_other_settings: it finds the layout's views once, and it has
 * no data expressions to evaluate afterwards. A static table maps sixteen view IDs to slots 1 to
 * 16 of the array that mapBindings fills, and slot 0 holds the ScrollView root. The private
 * constructor passes those slots to the parent constructor in that constructor's parameter order.
 * The dirty-flag methods keep the library's rebind cycle running, but executeBindings only clears
 * the flag, and setVariable returns true for any ID.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class ActivityBleOtherSettingsBindingImpl extends ActivityBleOtherSettingsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // null because the layout pulls in no included layouts that would need their own bindings.
        sIncludes = null;
        // Keys are view IDs and values are indices into the bindings array. Index 0 is kept for
        // the root, so the highest index, 16, means an array of 17.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.setting_server_number_linear, 1);
        sViewsWithIds.put(R.id.server_number_text, 2);
        sViewsWithIds.put(R.id.setting_auto_transfer_linear, 3);
        sViewsWithIds.put(R.id.auto_transfer_text, 4);
        sViewsWithIds.put(R.id.setting_auto_transfer_format_linear, 5);
        sViewsWithIds.put(R.id.transfer_format_text, 6);
        sViewsWithIds.put(R.id.setting_auto_transfer_size_linear, 7);
        sViewsWithIds.put(R.id.transfer_size_text, 8);
        sViewsWithIds.put(R.id.setting_auto_transfer_power_linear, 9);
        sViewsWithIds.put(R.id.transfer_power_text, 10);
        sViewsWithIds.put(R.id.ftp_settings_auto_transfer_target_linear, 11);
        sViewsWithIds.put(R.id.auto_target_title, 12);
        sViewsWithIds.put(R.id.auto_target_image_text, 13);
        sViewsWithIds.put(R.id.auto_target_video_text, 14);
        sViewsWithIds.put(R.id.setting_auto_transfer_protect_linear, 15);
        sViewsWithIds.put(R.id.auto_protect_text, 16);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public ActivityBleOtherSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 equals the root plus the sixteen mapped IDs. mapBindings walks the view tree once and
        // fills each slot, and an index too small for the table would overflow the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityBleOtherSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's parameter list, not the slot numbers. For example,
        // autoProtectText comes first and takes bindings[16], the slot mapped to
        // R.id.auto_protect_text. The 0 means no observable local fields.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // setRootTag records this binding on root, so the library can return this existing binding
        // when the same view is bound again.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets every flag dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough because there are no variables to track. The lock keeps this
                // write from racing with executeBindings clearing the flags.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag means a rebind was requested and executeBindings has not run yet;
            // the initial all-ones value also counts.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so the ID and value are ignored and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered (local field count 0), so no change ever triggers a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to apply, so a pass only clears the flags, and hasPendingBindings then
        // returns false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
