/*
 * Opens IptcPresetEditViewerActivity on a preset passed in its intent, edits the Headline row, and
 * checks the preset store after leaving. The rows are built off the main thread, so the test idles
 * the main looper until the adapter has items. It then creates and binds holders for the
 * multi-line rows itself until it finds the one tagged HEADLINE. Leaving through onBackInvoked
 * must store the preset, which is then found by its random title in IptcListDAO's list.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditMultiLineItemBinding;
import jp.co.draratro.imagingedgemobile.transfer.iptc.adapter.IptcEditRecyclerViewAdapter;
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * An IPTC preset edited on its editor screen: a field's row shows the preset's value, an edit in
 * the row lands in the preset, and leaving the screen stores it.
 */
@RunWith(RobolectricTestRunner.class)
public class IptcPresetEditTest {

    @Test
    public void fieldEditedInItsRowIsSavedWithThePreset() throws Exception {
        // The user id is fixed before the activity and the DAO below are made, so both work under
        // the same id.
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        // A random title picks out this test's preset in the store even when other presets are
        // there.
        String title = "Stadium " + UUID.randomUUID();
        IptcData preset = new IptcData();
        preset.setPresetTitle(title);
        preset.getIptcPreset().getImageContent().setHeadline("Final whistle");
        // The preset goes in as a serializable extra under the key the activity reads.
        Intent intent = new Intent().putExtra("ARGS_IPTC_PRESET_DTO_ID", preset);
        IptcPresetEditViewerActivity activity =
                Robolectric.buildActivity(IptcPresetEditViewerActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.iptc_edit_recyclerview);
        IptcEditRecyclerViewAdapter adapter = (IptcEditRecyclerViewAdapter) list.getAdapter();
        // The rows are built in the background.
        for (int i = 0; i < 200 && adapter.getItemCount() == 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        IptcEditMultiLineItemBinding row = null;
        // Only rows of the multi-line layout are bound. Each gets a fresh holder and is kept if
        // its binding's tag is HEADLINE, and the loop stops at the first match.
        for (int p = 0; p < adapter.getItemCount() && row == null; p++) {
            if (adapter.getItemViewType(p) == R.layout.iptc_edit_multi_line_item) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, R.layout.iptc_edit_multi_line_item);
                adapter.bindViewHolder(holder, p);
                IptcEditMultiLineItemBinding bound = ((IptcEditRecyclerViewAdapter.MultiLineItemViewHolder) holder).getBinding();
                if (bound.getIptcTag() == IptcTag.HEADLINE) {
                    row = bound;
                }
            }
        }
        assertNotNull(row);
        // The row shows the field's localized name and the preset's value, which proves the bind
        // read from the preset.
        assertEquals(activity.getString(R.string.str_iptc_fieldname_ic_headline), row.iptcTagName.getText().toString());
        assertEquals("Final whistle", row.iptcEditValue.getText().toString());
        // The edit goes only through the row's text view; nothing sets the preset directly.
        row.iptcEditValue.setText("Kick-off");

        // Back is the only save step, and the store is read right after it with no wait.
        activity.onBackInvoked();

        IptcData saved = null;
        // Scans every stored preset and keeps the last one whose title matches.
        for (IptcData data : new IptcListDAO(new IptcPresetManager(activity)).getIptcDataList()) {
            if (title.equals(data.getPresetTitle())) {
                saved = data;
            }
        }
        assertNotNull(saved);
        assertEquals("Kick-off", saved.getIptcPreset().getImageContent().getHeadline());
    }
}
