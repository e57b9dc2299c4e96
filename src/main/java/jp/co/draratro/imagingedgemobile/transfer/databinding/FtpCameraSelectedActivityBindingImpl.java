/*
 * Concrete binding for the camera-selected screen layout. Construction maps the view tree once
 * into a five-slot array, hands slots 1 to 4 to the parent's fields and keeps slot 0 as the root
 * ScrollView. With no variables or observed fields, the rebind cycle reduces to a dirty flag that
 * invalidateAll raises and executeBindings clears.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.R;

public class FtpCameraSelectedActivityBindingImpl extends FtpCameraSelectedActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives the slot number for each id, since slot 0 belongs to the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_name_spinner, 1);
        sViewsWithIds.put(R.id.server_number_spinner, 2);
        sViewsWithIds.put(R.id.start_text_button, 3);
        sViewsWithIds.put(R.id.change_start_text_button, 4);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;

    public FtpCameraSelectedActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FtpCameraSelectedActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the parent constructor's parameter order: cameraNameSpinner takes slot 1,
        // changeStartTextButton slot 4, serverNumberSpinner slot 2 and startTextButton slot 3. A
        // wrong view type in a slot throws ClassCastException.
        super(bindingComponent, root, 0
            , (jp.co.draratro.imagingedgemobile.transfer.ftpserver.view.CameraNameSpinner) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (jp.co.draratro.imagingedgemobile.transfer.ftpserver.view.ServerNumberSpinner) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        // After the root's tag is cleared, this binding is stored on the root so it can later be
        // retrieved from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flag, and the lock
            // keeps reads and writes of the flag consistent across threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
