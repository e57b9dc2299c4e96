/*
 * Hosts the IPTC field customization screen and wires its parts together. On first creation it
 * loads the saved customization JSON from IptcFieldCustomDataStore; after recreation it reads the
 * JSON from the saved state instead. It wraps the JSON in an IptcFieldCustomInfo and binds it to
 * the layout. The presenter, use case and composable must be built in that order, because each
 * constructor takes the one before it. Dialog button clicks and dialog-shown callbacks reach this
 * activity as listener calls and are passed on to the composable and the presenter. When state is
 * saved, the current info is serialized back to JSON.
 */
package jp.co.draratro.imagingedgemobile.transfer.iptc.custom;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.databinding.DataBindingUtil;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.CommonActivity;
import jp.co.draratro.imagingedgemobile.transfer.common.CustomActionBarComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.dialog.AlertDialogFragment;
import jp.co.draratro.imagingedgemobile.transfer.databinding.IptcCustomActivityBinding;

/**
 * IPTCフィールドカスタマイズのActivity
 */
public class IptcFieldCustomActivity extends CommonActivity implements AlertDialogFragment.OnItemClickListener, AlertDialogFragment.OnShowDialogListener {

    //SaveInstanceState用のキー
    private static final String TAG_IPTC_CUSTOM_VALUE_MAP = "TAG_IPTC_CUSTOM_VALUE_MAP";
    //カスタマイズダイアログのTAG
    static final String TAG_DIALOG_FIELD_CUSTOMIZE = "TAG_DIALOG_FIELD_CUSTOMIZE";

    private IptcCustomActivityBinding mBinding;
    private IptcFieldCustomPresenter mPresenter;
    private IptcFieldCustomComposable mController;
    private IptcFieldCustomUseCase mUseCase;

    public IptcFieldCustomActivity() {
        super("IPTC_FIELD_CUSTOM");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.iptc_custom_activity);

        // The same data store instance does this initial load and is also handed to the use case
        // below.
        IptcFieldCustomDataStore dataStore = new IptcFieldCustomDataStore(this);

        String iptcCustomInfoJson;
        // A null bundle means a fresh start rather than a recreation, so the persisted settings
        // are the source of truth.
        if(savedInstanceState == null){
            //ステート復帰でない場合は保存済みの初期データをロードする
            iptcCustomInfoJson = dataStore.loadIptcCustomInfo();
            DebugLogger.d("#####custom init json = " + iptcCustomInfoJson);
        } else {
            //ステート復帰時にはSavedInstanceStateより復帰処理を行う
            iptcCustomInfoJson = savedInstanceState.getString(TAG_IPTC_CUSTOM_VALUE_MAP);
            DebugLogger.d("#####custom continue json = " + iptcCustomInfoJson);
        }
        //IPTCフィールドカスタマイズ情報管理Object
        IptcFieldCustomInfo customInfo = new IptcFieldCustomInfo(iptcCustomInfoJson);
        //DataBinding IPTCフィールドカスタマイズ情報のセット
        mBinding.setIptcCustomInfo(customInfo);

        // The presenter gets the binding so it can rebind new info later through updateView.
        mPresenter = new IptcFieldCustomPresenter(this, mBinding);

        // The use case shares the very customInfo instance that was just bound, so its edits act
        // on the object the screen displays.
        mUseCase = new IptcFieldCustomUseCase(dataStore, mPresenter, customInfo);

        // The composable takes the use case as its IControllerOutput, so layout click handlers
        // bound to it end up in the use case.
        mController = new IptcFieldCustomComposable(this, mUseCase);
        mBinding.setIptcCustomController(mController);

        // Registering the composable in the base class list lets CommonActivity drive it alongside
        // the action bar composable added below.
        mComposables.add(mController);

        CustomActionBarComposable customActionBarComposable = new CustomActionBarComposable(this, R.string.str_iptc_field_settings_screen_title);
        mComposables.add(customActionBarComposable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //ステート退避
        String iptcCustomInfoJson = mBinding.getIptcCustomInfo().getJson();
        // getJson omits entries still at their defaults (visible with no custom name), so the
        // restored info rebuilds those entries from its defaults.
        outState.putString(TAG_IPTC_CUSTOM_VALUE_MAP, iptcCustomInfoJson);

        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The action bar home button closes the screen; any other item falls through to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * The presenter registers this activity as the dialog's button listener, so dialog results
     * arrive here before reaching the composable.
     */
    @Override
    public void onItemClick(AlertDialogFragment dialogFragment, int which, Bundle param) {
        //フィールド名変更ダイアログの処理結果
        mController.onItemClick(dialogFragment, which, param);
    }

    /**
     * The activity is also the dialog's show listener; `initial` tells the presenter whether this
     * is the first show, which decides whether the text field is set up.
     */
    @Override
    public void onShowDialog(AlertDialogFragment dialogFragment, Bundle param, boolean initial) {
        //フィールド名変更ダイアログの表示時
        mPresenter.onShowDialog(dialogFragment, param, initial);
    }
}
