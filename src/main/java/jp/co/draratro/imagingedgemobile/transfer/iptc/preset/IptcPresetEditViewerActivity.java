/*
 * Hosts the editing screen for an IPTC preset passed as a serialized IptcData in the launching
 * intent. With a preset present, onCreate picks an import or edit title, builds the preset edit,
 * prediction bar, over-length dialog and action bar composables, and binds the stored field
 * customizations to the layout. Going back saves the preset through the edit composable.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.preset;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.iptceditor.IptcData;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcPresetEditViewerActivityBinding;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcPredictionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.ShowIptcValueOverLengthDialogComposable;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomInfo;

public class IptcPresetEditViewerActivity extends CommonActivity {

    public IptcPresetEditViewerActivity() {
        super("UI-IPTC_PRESET-IPTC_EDIT");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.iptc_preset_edit_viewer_activity);
        // A missing extra yields null; then only an error is logged and no composable is added,
        // though the layout is already set.
        IptcData iptcPresetDto = (IptcData) getIntent().getSerializableExtra("ARGS_IPTC_PRESET_DTO_ID");
        if (iptcPresetDto != null) {
            String title;
            // Presets flagged as import data get the import title; every other preset gets the
            // edit title.
            if (iptcPresetDto.isImportData()) {
                title = getString(R.string.str_iptc_preset_import_screen_title);
            } else {
                title = getString(R.string.str_iptc_preset_edit_screen_title);
            }
            IptcPredictionBarComposable iptcPredictionBarComposable = new IptcPredictionBarComposable(this);
            mIptcEditViewerPresetComposable = new IptcEditViewerPresetComposable(this, iptcPredictionBarComposable, mBinding);
            mComposables.add(mIptcEditViewerPresetComposable);
            mComposables.add(iptcPredictionBarComposable);
            // Unlike the photo editor, the over-length dialog takes the preset object from the
            // intent directly.
            mComposables.add(new ShowIptcValueOverLengthDialogComposable(this, savedInstanceState, iptcPresetDto));
            mComposables.add(new CustomActionBarComposable(this, title));
            String jsonString = IptcFieldCustomDAO.loadIptcCustomInfo();
            IptcFieldCustomInfo iptcFieldCustomInfo = new IptcFieldCustomInfo(jsonString);
            mBinding.setIptcCustomInfo(iptcFieldCustomInfo);
            // The intent's preset is loaded only on a fresh start; on recreation with saved state
            // it is not set again here.
            if (savedInstanceState == null) {
                mIptcEditViewerPresetComposable.setIptcData(iptcPresetDto);
            }
        } else {
            DebugLogger.e("IptcData is null.");
        }
    }

    @Override
    public void onBackInvoked() {
        // not created when no preset data was passed
        if (mIptcEditViewerPresetComposable != null) {
            mIptcEditViewerPresetComposable.saveData();
        }
    }

    private IptcEditViewerPresetComposable mIptcEditViewerPresetComposable = null;
    private IptcPresetEditViewerActivityBinding mBinding;
}
