package jp.co.draratro.imagingedgemobile.transfer.iptc.preset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.util.UUID;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.iptc.IptcPresetManager;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcEditListLocationShownBinding;
import jp.co.draratro.imagingedgemobile.transfer.iptc.adapter.IptcEditRecyclerViewAdapter;
import jp.co.draratro.imagingedgemobile.transfer.iptc.presetlist.IptcListDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * An IPTC preset edited on its editor screen: a "location shown" entry appears in its rows, an
 * edit made there lands in the entry, and leaving the screen stores the preset.
 */
@RunWith(RobolectricTestRunner.class)
public class IptcPresetEditTest {

    @Test
    public void locationShownEditIsSavedWithThePreset() throws Exception {
        AuthTokenCache.setUserId(AuthUtil.NOT_SIGN_IN_ID);
        String title = "Stadium " + UUID.randomUUID();
        IptcData preset = new IptcData();
        preset.setPresetTitle(title);
        LocationShownModel shown = new LocationShownModel();
        shown.setCity("Yokohama");
        preset.getIptcPreset().getLocationsTaken().getLocationShown().add(shown);
        Intent intent = new Intent().putExtra("ARGS_IPTC_PRESET_DTO_ID", preset);
        IptcPresetEditViewerActivity activity =
                Robolectric.buildActivity(IptcPresetEditViewerActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.iptc_edit_recyclerview);
        IptcEditRecyclerViewAdapter adapter = (IptcEditRecyclerViewAdapter) list.getAdapter();
        // The rows are built in the background.
        int position = -1;
        for (int i = 0; i < 200 && position < 0; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            for (int p = 0; p < adapter.getItemCount(); p++) {
                if (adapter.getItemViewType(p) == R.layout.iptc_edit_list_location_shown) {
                    position = p;
                }
            }
            Thread.sleep(10);
        }
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, R.layout.iptc_edit_list_location_shown);
        adapter.bindViewHolder(holder, position);
        IptcEditListLocationShownBinding rows =
                ((IptcEditRecyclerViewAdapter.LocationShownRecyclerViewHolder) holder).getBinding();
        assertEquals("Yokohama", rows.iptcIcLocationShownCity.iptcEditValue.getText().toString());
        assertEquals(activity.getString(R.string.str_iptc_fieldname_lts_world_region),
                rows.iptcIcLocationShownWorldRegion.iptcTagName.getText().toString());
        rows.iptcIcLocationShownWorldRegion.iptcEditValue.setText("Asia");

        activity.onBackInvoked();

        IptcData saved = null;
        for (IptcData data : new IptcListDAO(new IptcPresetManager(activity)).getIptcDataList()) {
            if (title.equals(data.getPresetTitle())) {
                saved = data;
            }
        }
        assertNotNull(saved);
        LocationShownModel savedShown = saved.getIptcPreset().getLocationsTaken().getLocationShown().get(0);
        assertEquals("Yokohama", savedShown.getCity());
        assertEquals("Asia", savedShown.getWorldRegion());
    }
}
