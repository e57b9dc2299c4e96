package jp.co.draratro.imagingedgemobile.transfer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListActivityBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryListActivity;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.PermissionCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens inflate their layouts through their own onCreate: view binding finds every view it
 * requires, and data binding maps the root tag, the binding tags and the included layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    private static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    private static View contentRoot(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void viewBindingScreenShowsTheViewsItsBindingRequires() {
        PermissionCheckActivity activity = start(PermissionCheckActivity.class);

        assertTrue(activity.findViewById(R.id.permission_check_ok_btn) instanceof Button);
        assertNotNull(activity.findViewById(R.id.step3_num));
    }

    @Test
    public void dataBindingScreenBindsItsRootAndTheIncludedSyncBar() {
        DictionaryListActivity activity = start(DictionaryListActivity.class);

        ViewDataBinding binding = DataBindingUtil.getBinding(contentRoot(activity));
        assertTrue(binding instanceof DictionaryListActivityBinding);
        DictionaryListActivityBinding dictionaryBinding = (DictionaryListActivityBinding) binding;
        assertNotNull(dictionaryBinding.syncRelativeLayout.buttonManualSync);
        assertNotNull(dictionaryBinding.dictionaryList);
    }

    @Test
    public void includedDataBindingRowsGetTheirOwnBindings() {
        IptcFieldCustomActivity activity = start(IptcFieldCustomActivity.class);

        ViewDataBinding row = DataBindingUtil.getBinding(activity.findViewById(R.id.iptc_ic_caption));
        assertTrue(row instanceof IptcCustomItemBinding);
        // The check box is found through its binding tag, which the binding clears afterwards.
        CheckBox visibleCheck = ((IptcCustomItemBinding) row).iptcVisibleCheck;
        assertNotNull(visibleCheck);
        assertTrue(visibleCheck.getTag() == null);
    }
}
