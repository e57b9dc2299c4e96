/*
 * Checks that a data-bound location-shown entry, given IptcData, custom field names and an index,
 * shows the values of the entry at that index and writes edits back to that entry only. Two
 * entries are built, the one at index 1 is bound, and the bindings are flushed before any view is
 * read.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;

import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcTag;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.model.LocationShownModel;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * One "location shown" entry of the IPTC editor: each of its rows shows its field's name and the
 * value of the entry it is bound to, and an edit in a row goes to that entry.
 */
@RunWith(RobolectricTestRunner.class)
public class IptcEditListLocationShownBindingTest {

    @Test
    public void rowsFollowTheBoundEntry() {
        Context context = RuntimeEnvironment.getApplication();
        IptcData data = new IptcData();
        // Two entries differ only by city, so which city the row shows reveals which entry the
        // binding reads.
        for (String city : new String[]{"Yokohama", "Osaka"}) {
            LocationShownModel shown = new LocationShownModel();
            shown.setCity(city);
            data.getIptcPreset().getLocationsTaken().getLocationShown().add(shown);
        }
        // Only the state field gets a custom name below, so the city row must keep the app's own
        // field name from resources.
        IptcFieldCustomInfo custom = new IptcFieldCustomInfo(null);
        custom.setCustomName(IptcTag.LOCATION_SHOWN_STATE, "Prefecture");

        IptcEditListLocationShownBinding entry = IptcEditListLocationShownBinding.inflate(LayoutInflater.from(context));
        entry.setIptcData(data);
        entry.setIptcCustomInfo(custom);
        // Index 1 picks the second entry, so a binding that ignored the index and read entry 0
        // would show Yokohama and fail.
        entry.setIndex(1);
        // Data binding applies variable changes later, on its own schedule; executePendingBindings
        // evaluates them now, otherwise the views would still be unfilled when the asserts read
        // them.
        entry.executePendingBindings();

        assertEquals("Osaka", entry.iptcIcLocationShownCity.iptcEditValue.getText().toString());
        assertEquals(context.getString(R.string.str_iptc_fieldname_lts_city),
                entry.iptcIcLocationShownCity.iptcTagName.getText().toString());
        assertEquals("Prefecture", entry.iptcIcLocationShownState.iptcTagName.getText().toString());
        // The location id row is identified by the tag it carries, not by text.
        assertEquals(IptcTag.LOCATION_SHOWN_LOCATION_ID, entry.iptcIcLocationShownLocationId.getIptcTag());

        // Typing into the row's edit view drives the two-way binding into the model. Entry 0
        // keeping its unset world region shows the edit reached only the bound index.
        entry.iptcIcLocationShownWorldRegion.iptcEditValue.setText("Asia");
        assertEquals("Asia", data.getIptcPreset().getLocationsTaken().getLocationShown().get(1).getWorldRegion());
        assertEquals("", data.getIptcPreset().getLocationsTaken().getLocationShown().get(0).getWorldRegion());
    }
}
