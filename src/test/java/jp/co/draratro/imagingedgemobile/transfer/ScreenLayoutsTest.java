/*
 * Starts each screen through Robolectric's full lifecycle and checks the view tree its own
 * onCreate builds: that views are found, that bindings are attached to the root and to included
 * rows, and that list screens give their list room next to the shared sync bar. The last test
 * walks every layout constant in R.layout by reflection, derives the name of its generated binding
 * class, inflates each one into a detached FrameLayout and collects any binding field left null,
 * expecting no failures and exactly 190 layouts bound.
 */
package jp.co.draratro.imagingedgemobile.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.draratro.imagingedgemobile.transfer.databinding.DictionaryListActivityBinding;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomItemBinding;
import jp.co.draratro.imagingedgemobile.transfer.dictionary.dictionarylist.DictionaryListActivity;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingListActivity;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomActivity;
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListActivity;
import jp.co.draratro.imagingedgemobile.transfer.startup.PermissionCheckActivity;
import jp.co.draratro.imagingedgemobile.transfer.template.CaptionTemplateListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Screens inflate their layouts through their own onCreate: view binding finds every view it
 * requires, and data binding maps the root tag, the binding tags and the included layouts. Every
 * layout of the app also binds through its generated binding class.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutsTest {

    private static <T extends Activity> T start(Class<T> activityClass) {
        // setup() runs create, start and resume and makes the activity visible; the height checks
        // below rely on views having been laid out.
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    private static View contentRoot(Activity activity) {
        // The first child of the content frame is the root the activity set, which is where data
        // binding stores its binding.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void viewBindingScreenShowsTheViewsItsBindingRequires() {
        PermissionCheckActivity activity = start(PermissionCheckActivity.class);

        // instanceof is false for null too, so this checks both presence and type.
        assertTrue(activity.findViewById(R.id.permission_check_ok_btn) instanceof Button);
        assertNotNull(activity.findViewById(R.id.step3_num));
    }

    @Test
    public void dataBindingScreenBindsItsRootAndTheIncludedSyncBar() {
        DictionaryListActivity activity = start(DictionaryListActivity.class);

        ViewDataBinding binding = DataBindingUtil.getBinding(contentRoot(activity));
        assertTrue(binding instanceof DictionaryListActivityBinding);
        DictionaryListActivityBinding dictionaryBinding = (DictionaryListActivityBinding) binding;
        // The included sync bar shows up as a nested binding field, and its button being set
        // proves the include was mapped.
        assertNotNull(dictionaryBinding.syncRelativeLayout.buttonManualSync);
        assertNotNull(dictionaryBinding.dictionaryList);
    }

    @Test
    public void listsBesideTheIncludedSyncBarKeepTheirHeight() {
        for (Class<? extends Activity> screen : List.of(IptcListActivity.class, DictionaryListActivity.class,
                CaptionTemplateListActivity.class, FtpSettingListActivity.class)) {
            View syncBar = start(screen).findViewById(R.id.sync_relative_layout);
            ViewGroup column = (ViewGroup) syncBar.getParent();
            View list = null;
            for (int i = 0; i < column.getChildCount(); i++) {
                // This keeps the last ListView among the column's children; the later checks need
                // one to be there.
                list = column.getChildAt(i) instanceof ListView ? column.getChildAt(i) : list;
            }
            // An empty list hands its place to its empty view; the bar must still leave the column's room to it.
            int listRoom = list.getVisibility() == View.VISIBLE ? list.getHeight() : column.getHeight() - syncBar.getHeight();
            assertTrue(screen.getSimpleName(), syncBar.isShown() && syncBar.getHeight() > 0);
            assertTrue(screen.getSimpleName() + " list " + listRoom + " px", listRoom > syncBar.getHeight());
        }
    }

    @Test
    public void includedDataBindingRowsGetTheirOwnBindings() {
        IptcFieldCustomActivity activity = start(IptcFieldCustomActivity.class);

        // The included row carries the id iptc_ic_caption, and its own binding is attached to that
        // view.
        ViewDataBinding row = DataBindingUtil.getBinding(activity.findViewById(R.id.iptc_ic_caption));
        assertTrue(row instanceof IptcCustomItemBinding);
        // The check box is found through its binding tag, which the binding clears afterwards.
        CheckBox visibleCheck = ((IptcCustomItemBinding) row).iptcVisibleCheck;
        assertNotNull(visibleCheck);
        assertNull(visibleCheck.getTag());
    }

    @Test
    public void everyLayoutInflatesThroughItsBindingClass() throws Exception {
        Activity activity = start(PermissionCheckActivity.class);
        LayoutInflater inflater = activity.getLayoutInflater();
        ViewGroup parent = new FrameLayout(activity);
        List<String> broken = new ArrayList<>();
        int bound = 0;
        // getFields returns every public layout constant, including ones merged in from libraries.
        for (Field layout : R.layout.class.getFields()) {
            // about_activity -> AboutActivityBinding; layouts of the libraries have no binding class.
            StringBuilder name = new StringBuilder(getClass().getPackage().getName()).append(".databinding.");
            for (String part : layout.getName().split("_")) {
                // Each part is capitalised, so about_activity becomes AboutActivity, and "Binding"
                // is added later.
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
            Class<?> bindingClass;
            try {
                bindingClass = Class.forName(name.append("Binding").toString());
            } catch (ClassNotFoundException e) {
                // A layout without a binding class is skipped and not counted.
                continue;
            }
            try {
                // The static inflate(inflater, parent, false) uses the parent only for layout
                // params and leaves the view unattached, so inflated layouts do not pile up in it.
                Object binding = bindingClass.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                        .invoke(null, inflater, parent, false);
                if (binding == null) {
                    broken.add(layout.getName() + ": no binding");
                    continue;
                }
                // Public fields hold the bound views and includes; a null one means no view was
                // found for it and is reported as layout.field.
                for (Field view : bindingClass.getFields()) {
                    if (view.get(binding) == null) {
                        broken.add(layout.getName() + "." + view.getName());
                    }
                }
                bound++;
            } catch (ReflectiveOperationException e) {
                // For an InvocationTargetException the cause is the inflation error; a missing
                // inflate method has no cause and shows null.
                broken.add(layout.getName() + ": " + e.getCause());
            }
        }
        // Comparing the list's text prints every broken entry in the failure message.
        assertEquals("[]", broken.toString());
        // The fixed count catches layouts skipped without error, for example if a changed package
        // made every forName fail and left the broken list empty.
        assertEquals(190, bound);
    }
}
