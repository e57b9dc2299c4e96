/*
 * Runs the FTP upload history screen: it binds the list, header, filter and retry controls, fills
 * the list through FtpHistoryListAdapter, and shows Wi-Fi and cellular levels in a ProTView.
 * onResume registers a default-network callback, a telephony callback on Android S or later and
 * two local broadcast receivers, and onPause removes them again, so the two calls must stay
 * paired. Upload events from the broadcasts go through updateView, which refreshes the
 * remaining-upload header, reloads the adapter and rechecks the selection count. SelectionHandler
 * is both the list's click listener and the ActionMode callback: it switches multi-select mode on
 * and off, and while that mode is on it locks the pager, drawer, tabs and filter and shows the
 * retry button. Every dialog is queued through DialogManager with a priority level.
 */
package jp.co.draratro.imagingedgemobile.transfer.ftp.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.BuildImage;
import jp.co.draratro.imagingedgemobile.transfer.common.FlickLockViewPager;
import jp.co.draratro.imagingedgemobile.transfer.common.NetworkUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.content.PhotoFileObserver;
import jp.co.draratro.imagingedgemobile.transfer.common.content.photo.PhotoFile;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadItem;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.FtpUploadProgressNotificationUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadManager;
import jp.co.draratro.imagingedgemobile.transfer.common.upload.UploadService;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogListener;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpDialogUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftp.FtpSettingController;
import jp.co.draratro.imagingedgemobile.transfer.iptc.IptcShortCutModeEnum;
import jp.co.draratro.imagingedgemobile.transfer.iptc.custom.IptcFieldCustomDAO;
import jp.co.draratro.imagingedgemobile.transfer.list.ProTView;

public class FtpHistoryComposable extends AbstractComposable {

    /**
     * Pattern for the action-mode counter: the selected count, then the adapter's total row count,
     * so 3 selected out of 12 rows reads "3 / 12".
     */
    private static final String ITEM_CHECK_NUMBER = "%1$d / %2$d";
    /**
     * Created at field initialisation, before the constructor runs, because initializeList
     * installs it as the list's click and long-click listener and the retry flow calls its
     * endSelection.
     */
    private final SelectionHandler mSelectHandler = new SelectionHandler();
    private FtpHistoryListAdapter mAdapter;
    private LinearLayout mHeaderLayout;
    private TextView mHeaderText;
    private Button mHeaderButton;
    private ListView mListView;
    private TextView mNoItemTextView;
    private Button mRetryButton;
    private ProTView mProTView;
    private ConstraintLayout mHistoryFilterLayout;
    private FlickLockViewPager mViewPager;
    private DrawerLayout mDrawerLayout;
    private TabLayout mTabLayout;
    private ConstraintLayout mNumberLayout;
    private TextView mNumberTextView;

    /**
     * Read by the three tap-dialog methods below; while it is true they return without queuing any
     * dialog.
     */
    private boolean mIsAllButtonSelected = false;

    /**
     * Every upload status event refreshes the header, the adapter and the selection in one step.
     * The scroll event moves the list to the adapter's latest error position. The delete-finished
     * event resets the adapter before the refresh. Any other action is only logged, so each action
     * added to the filter in onResume also needs a case here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String intentName = intent.getAction();
            switch (intentName) {
                case "FTP_SERVICE_EVENT_UPLOAD_STARTED":
                case "FTP_SERVICE_EVENT_UPLOAD_COMPLETED":
                case "FTP_SERVICE_EVENT_UPDATED":
                case "FTP_SERVICE_EVENT_ERROR_OCCURRED":
                    updateView();
                    break;
                case "FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG":
                    mListView.setSelection(mAdapter.getLatestErrorPosition());
                    break;
                case "DELETE_LOCAL_FILES_EVENT_FINISHED":
                    mAdapter.reset();
                    updateView();
                    break;
                default:
                    DebugLogger.w(intentName + " is invalid.");
            }
        }
    };
    //アップロード進捗の更新を受け取る
    private BroadcastReceiver mFtpUpLoadProgressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Stays null until onResume runs on Android S or later, and a new instance is created on each
     * resume.
     */
    private FtpHistoryTelephonyCallback mTelephonyCallback = null;
    /**
     * ConnectivityManager delivers these callbacks on its own thread, not the main thread.
     * onAvailable and onLinkPropertiesChanged only log, while loss and capability changes redraw
     * both signal indicators.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback = new ConnectivityManager.NetworkCallback() {

        // Bound to the main looper so the posted runnables can touch the ProTView, which is a view
        // and must be updated on the UI thread.
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void onAvailable(@NonNull Network network) {
            DebugLogger.d(Thread.currentThread().getName() + ", The default network is now: " + network);
        }

        @Override
        public void onLost(@NonNull Network network) {
            DebugLogger.d(Thread.currentThread().getName() + ", The application no longer has a default network. The last default network was " + network);

            // When the default network is lost, Wi-Fi is read before cellular, and the cellular
            // setter then applies the Wi-Fi visibility rule again with the current transport.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setWifiProTSignal();
                    setCellProTSignal(NetworkUtil.getMobileSignalLevel(mActivity));
                }
            });
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            DebugLogger.d(Thread.currentThread().getName() + ", The default network changed capabilities: " + networkCapabilities);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setWifiProTSignal();
                    setCellProTSignal(NetworkUtil.getMobileSignalLevel(mActivity));
                }
            });
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            DebugLogger.d(Thread.currentThread().getName() + ", The default network changed link properties: " + linkProperties);
        }
    };
    /**
     * Final and assigned last in the constructor, because only onResume and onPause use it.
     */
    private final ConnectivityManager mConnectivityManager;

    /**
     * The order matters: bindViews has to run first because updateFilterButton reads
     * mHistoryFilterLayout and initializeList needs mListView.
     */
    public FtpHistoryComposable(AppCompatActivity activity, View rootView) {
        super(activity);
        bindViews(rootView);
        //フィルターボタン名の初期表示
        updateFilterButton();

        initializeList();

        //ネットワークマネージャー取得
        mConnectivityManager = activity.getSystemService(ConnectivityManager.class);
    }

    /**
     * Besides registering the callbacks, this reads both signal levels right away so the indicator
     * is current before any callback arrives. It also reloads the adapter and applies the shortcut
     * IPTC tags before drawing the header.
     */
    @Override
    public void onResume() {
        super.onResume();
        DebugLogger.d();
        //ネットワーク変化の通知を登録
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
        setCellProTSignal(NetworkUtil.getMobileSignalLevel(mActivity));
        setWifiProTSignal();

        //モバイル回線のシグナル強度変化の通知を登録
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            mTelephonyCallback = new FtpHistoryTelephonyCallback();
            ((TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE)).registerTelephonyCallback(mActivity.getMainExecutor(), mTelephonyCallback);
        }

        // The cached state is refreshed before update(false) so the reload works from current
        // values.
        mAdapter.refreshCachedState();
        mAdapter.update(false);
        //ショートカット設定のIPTCをセットする
        String[] tags = IptcFieldCustomDAO.loadShortcutIptcInfo(IptcShortCutModeEnum.FTP_HISTORY);
        mAdapter.changeCustomIptcTags(tags);
        updateHeader();
        // These actions must match the cases in mBroadcastReceiver; an action that is listed here
        // but has no case there only produces a warning in the log.
        IntentFilter filter = new IntentFilter();
        filter.addAction("FTP_SERVICE_EVENT_UPLOAD_STARTED");
        filter.addAction("FTP_SERVICE_EVENT_UPLOAD_COMPLETED");
        filter.addAction("FTP_SERVICE_EVENT_UPDATED");
        filter.addAction("FTP_SERVICE_EVENT_ERROR_OCCURRED");
        filter.addAction("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG");
        filter.addAction("DELETE_LOCAL_FILES_EVENT_FINISHED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mBroadcastReceiver, filter);

        //アップロード進捗の更新を受け取り、アダプターを更新
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction("FTP_SERVICE_EVENT_PROGRESSBAR_UPDATED");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(mFtpUpLoadProgressReceiver, audioFilter);
    }

    /**
     * Undoes everything onResume registered. ConnectivityManager.unregisterNetworkCallback throws
     * IllegalArgumentException for a callback that is not registered, so this relies on onResume
     * having run first.
     */
    @Override
    public void onPause() {
        super.onPause();
        DebugLogger.d();
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mBroadcastReceiver);
        //アップロード進捗の受け取り終了
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(mFtpUpLoadProgressReceiver);
        //モバイル回線のシグナル強度変化の通知を解除
        TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // Same version check as in onResume, so the callback is only unregistered on versions
        // where it was registered.
        if (BuildImage.isGraterThanOrEquals(Build.VERSION_CODES.S)) {
            telephonyManager.unregisterTelephonyCallback(mTelephonyCallback);
        }
        //ネットワーク変化の通知を解除
        mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
    }

    /**
     * The list, header, filter and retry views come from this composable's rootView. The view
     * pager, tab layout, drawer and ProTView are looked up in the activity layout. setOnListener
     * runs last because it needs the filter layout and retry button already bound.
     */
    private void bindViews(View rootView) {
        mHeaderLayout = rootView.findViewById(R.id.ftp_history_header);
        mHeaderText = rootView.findViewById(R.id.ftp_history_header_text);
        mHeaderButton = rootView.findViewById(R.id.ftp_history_header_button);
        mListView = rootView.findViewById(R.id.ftp_history_list);
        mNoItemTextView = rootView.findViewById(R.id.ftp_history_no_item);
        mHistoryFilterLayout = rootView.findViewById(R.id.ftp_history_filter_button_layout);
        mRetryButton = rootView.findViewById(R.id.ftp_retry_button);
        mViewPager = mActivity.findViewById(R.id.image_list_activity_view_pager);
        mTabLayout = mActivity.findViewById(R.id.image_list_activity_tab_layout);
        mDrawerLayout = mActivity.findViewById(R.id.image_list_activity_tab_drawer_layout);
        mProTView = mActivity.findViewById(R.id.prot_view);
        setOnListener();
    }

    /**
     * Passing false puts a touch listener that consumes every event on each tab view, so tab taps
     * are swallowed; passing true removes it. The tab views are taken from child 0 of the
     * TabLayout, which is cast to LinearLayout, so the cast fails if that child is of another
     * type.
     */
    private void setTabLayoutEnabled(boolean isSelectModeOn) {
        mTabLayout.setEnabled(isSelectModeOn);
        LinearLayout linearLayout = (LinearLayout) mTabLayout.getChildAt(0);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {

            linearLayout.getChildAt(i).setOnTouchListener(isSelectModeOn ? null : new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            linearLayout.setEnabled(isSelectModeOn);
        }
    }

    //ドロワーをロック・アンロックする
    private void setDrawerEnabled(boolean isFtpShown) {
        mDrawerLayout.setDrawerLockMode(isFtpShown ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Filter and retry taps both use OnNoneDoubleClickListener and open their dialogs from
     * onNoneDoubleClick.
     */
    private void setOnListener() {
        mHistoryFilterLayout.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                showFilterDialog();
            }
        });
        mRetryButton.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View v) {
                showRetryDialog();
            }
        });
    }

    /**
     * Builds the filter dialog from the current preferences. Only the OK button writes the
     * checkbox state and the checked radio id (converted through EnumUploadHistoryFilter.getEnum)
     * back to preferences, then refreshes the button label and the adapter filter. If the dialog
     * is closed any other way, the preferences stay unchanged.
     */
    private void showFilterDialog() {
        LayoutInflater layoutInflater = ((LayoutInflater) mActivity.getSystemService(android.app.Activity.LAYOUT_INFLATER_SERVICE));
        if (layoutInflater == null) {
            return;
        }
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = layoutInflater.inflate(R.layout.ftp_setting_selection_dialog_filter, null);
        RadioGroup radioGroup = dialogView.findViewById(R.id.ftp_history_filter_group);
        CheckBox availableCheckBox = dialogView.findViewById(R.id.ftp_history_filter_available);
        setFilterDialogView(availableCheckBox, radioGroup);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle(R.string.str_upload_history_filter_title);
        builder.setView(dialogView);

        builder.setPositiveButton(R.string.str_common_label_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //プリファレンスを更新
                ServalPreferenceUtil.setUploadHistoryFilterAvailable(availableCheckBox.isChecked());
                ServalPreferenceUtil.setUploadHistoryFilter(EnumUploadHistoryFilter.getEnum(radioGroup.getCheckedRadioButtonId()));
                //フィルターボタンの表示を更新
                updateFilterButton();
                //リストに反映
                mAdapter.updateFilter();
            }
        });

        // Queued at LEVEL_4 with a null first argument, unlike the dialogs below, which pass
        // mDisplayName.
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_4)
                .setAlertDialogBuiler(builder);
        //フィルターダイアログを設定
        DialogManager.getInstance().putDialog(null, dialogBuilder);
    }

    //フィルター情報の表示を最新の状態にする
    private void setFilterDialogView(CheckBox checkBox, RadioGroup radioGroup) {
        EnumUploadHistoryFilter filterEnum = ServalPreferenceUtil.getUploadHistoryFilter();
        boolean isAvailable = ServalPreferenceUtil.isAvailableUploadHistoryFilter();
        checkBox.setChecked(isAvailable);
        switch (filterEnum) {
            case SHOW_FAILED:
                radioGroup.check(R.id.ftp_history_filter_fail);
                break;
            case SHOW_CANCELED_AND_FAILED:
                radioGroup.check(R.id.ftp_history_filter_cancel_and_fail);
                break;
            default:
                radioGroup.check(R.id.ftp_history_filter_cancel);
                break;
        }
        setRadioGroupEnable(radioGroup, isAvailable);

        // While the dialog is open, ticking or clearing the checkbox enables or disables the radio
        // group straight away without touching preferences; the choice is only saved on OK.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setRadioGroupEnable(radioGroup, isChecked);
            }
        });
    }

    /**
     * Disabling a ViewGroup does not disable its children on Android, so each of the three radio
     * buttons is disabled one by one. An alpha of 0.5 dims the group while it is off.
     */
    private void setRadioGroupEnable(RadioGroup radioGroup, boolean isAvailable) {
        radioGroup.setAlpha(isAvailable ? 1f : 0.5f);
        radioGroup.setEnabled(isAvailable);
        radioGroup.findViewById(R.id.ftp_history_filter_cancel).setEnabled(isAvailable);
        radioGroup.findViewById(R.id.ftp_history_filter_fail).setEnabled(isAvailable);
        radioGroup.findViewById(R.id.ftp_history_filter_cancel_and_fail).setEnabled(isAvailable);
    }

    //ボタン名表示を更新
    private void updateFilterButton() {
        TextView filterTextView = mHistoryFilterLayout.findViewById(R.id.ftp_history_filter_button_text);
        ImageView filterImageView = mHistoryFilterLayout.findViewById(R.id.ftp_history_filter_button_image);

        //フィルターの有効・無効に応じて表示を切り替える
        if (ServalPreferenceUtil.isAvailableUploadHistoryFilter()) {
            filterTextView.setText(R.string.str_upload_history_filter_on);
            filterImageView.setImageResource(R.drawable.filter_on);
        } else {
            filterTextView.setText(R.string.str_upload_history_filter_off);
            filterImageView.setImageResource(R.drawable.filter_off);
        }
    }

    /**
     * Does nothing when no rows are selected. If no FTP preset exists, it shows the no-preset
     * dialog and returns with the selection still in place. A single row retries with that row's
     * own FTP setting id, while several rows pass the whole data list. The listener ends select
     * mode once an upload starts.
     */
    private void showRetryDialog() {
        //選択データを取得
        List<FtpHistoryData> selectedDataList = mAdapter.getSelectedData();
        if (selectedDataList.isEmpty()) {
            return;
        }
        List<PhotoFile> photoFiles = new ArrayList<>();

        for (FtpHistoryData historyData : selectedDataList) {
            // Each selected row is resolved to its PhotoFile by id, keeping the same order as the
            // selected data.
            photoFiles.add(PhotoFileObserver.getInstance().getPhotoFile(historyData.payload().getPhotoFileId()));
        }

        // Checked after the photo files are collected, so an empty preset list still walks the
        // whole selection first.
        if (FtpSettingController.getInstance().getSettings().size() == 0) {
            FtpDialogUtil.showNoFtpPresetDialog(mActivity);
            return;
        }
        FtpDialogListener listener = new FtpDialogListener() {
            @Override
            public void onFtpUploadStarted() {
                mSelectHandler.endSelection();
            }
        };
        if (selectedDataList.size() == 1) {
            FtpDialogUtil.showSingleRetryDialog(mActivity, photoFiles, selectedDataList.get(0).payload().getFtpSettingId(), listener);
        } else {
            FtpDialogUtil.showMultiRetryDialog(mActivity, photoFiles, selectedDataList, listener);
        }
    }

    /**
     * Hides the header when the FTP queue is empty or the global cancel-all flag is set. Otherwise
     * it shows the queue size minus the items in the CANCELED state: with 5 queued items of which
     * 2 are canceled, it shows the remaining-uploads label followed by ": 3".
     */
    private void updateHeader() {
        UploadManager manager = UploadManager.getInstance();
        //Ftpのキューが空、または全てキャンセル中の場合
        if (manager.isEmptyQueuedFtpUploadItems() || UploadService.FTPALLCANCEL.get()) {
            mHeaderLayout.setVisibility(View.GONE);
            return;
        }
        mHeaderLayout.setVisibility(View.VISIBLE);

        List<FtpUploadItem> itemList = manager.getQueuedFtpUploadItems();

        int count = manager.getSizeQueuedFtpUploadItems();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getUploadState() == FtpUploadItem.EnumFtpUploadState.CANCELED) {
                count--;
            }
        }
        String headerMessage = mActivity.getString(R.string.str_ftp_history_remain) + " : " + count;

        mHeaderText.setText(headerMessage);

        // The click listener is set again on every refresh. It passes a null item, which makes the
        // cancel dialog cancel all uploads instead of a single one.
        mHeaderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFtpUpLoadCancelDialog(null);
            }
        });
    }

    //モバイル回線のProTの状態を更新する
    private void setCellProTSignal(int level) {
        mProTView.setCellularLevel(level);

        //Wifi接続時のみWifiを表示
        if (!Objects.equals(NetworkUtil.getActiveNetworkTransport(mActivity), "TRANSPORT_WIFI")) {
            mProTView.setWifiVisibility(View.GONE);
        } else {
            mProTView.setWifiVisibility(View.VISIBLE);
        }
    }

    //Wifiの信号の強さを更新する
    private void setWifiProTSignal() {
        mProTView.setWifiLevel(NetworkUtil.getWifiSignalLevel(mActivity));
        //Wifi接続時のみWifiを表示
        if (!Objects.equals(NetworkUtil.getActiveNetworkTransport(mActivity), "TRANSPORT_WIFI")) {
            mProTView.setWifiVisibility(View.GONE);
        } else {
            mProTView.setWifiVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private, so other classes in this package can open it as well as showDetails. States
     * that getStrIdFrom does not map return -1, which is logged and shows no dialog. The retry
     * button is added only for a local photo, and its click checks again for presets at that
     * moment. It passes a null listener, so no selection mode is ended.
     */
    void showErrorDetailDialog(FtpUploadItem item) {
        int errorState = getStrIdFrom(item);
        if (errorState < 0) {
            DebugLogger.w("Unknown state");
            return;
        }
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setMessage(mActivity, errorState)
                .setPositiveButton(mActivity, android.R.string.ok, null);
        if (shouldShowFtpReUploadButton(item)) {
            builder.setNeutralButton(mActivity, R.string.str_ftp_settings_retry_upload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (FtpSettingController.getInstance().getSettings().size() == 0) {
                        FtpDialogUtil.showNoFtpPresetDialog(mActivity);
                        return;
                    }
                    PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.getPhotoFileId());
                    FtpDialogUtil.showSingleRetryDialog(mActivity, Collections.singletonList(photoFile), item.getFtpSettingId(), null);
                }
            });
        }
        //アップロードエラー詳細ダイアログを設定
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    /**
     * Maps each of the seven error states to its message resource; any other state, including
     * success or in-progress states, returns -1.
     */
    private int getStrIdFrom(FtpUploadItem item) {
        int messageId;
        switch (item.getUploadState()) {
            case ERROR_OFFLINE:
                messageId = R.string.str_ftp_history_error_network_offline;
                break;
            case ERROR_FILE_NOT_FOUND:
                messageId = R.string.str_ftp_history_error_local_file_not_found;
                break;
            case ERROR_SERVER_NOT_FOUND:
                messageId = R.string.str_ftp_history_error_host_not_found;
                break;
            case ERROR_AUTHENTICATION:
                messageId = R.string.str_ftp_history_error_authentication;
                break;
            case ERROR_SERVER:
                messageId = R.string.str_ftp_history_error_internal_server_error;
                break;
            case ERROR_CERTIFICATE:
                messageId = R.string.str_ftp_history_error_certificate;
                break;
            case ERROR_OTHER:
                messageId = R.string.str_ftp_history_error_unknown;
                break;
            default:
                messageId = -1;
                break;
        }
        return messageId;
    }

    /**
     * Returns false when the photo id no longer resolves to a PhotoFile, and also when that file
     * is not local, so the retry button is offered only when the file is still available on the
     * device.
     */
    private boolean shouldShowFtpReUploadButton(FtpUploadItem item) {
        PhotoFile photoFile = PhotoFileObserver.getInstance().getPhotoFile(item.getPhotoFileId());
        return photoFile != null && photoFile.isLocalFile();
    }

    /**
     * setItemsCanFocus(false) lets row taps reach the list's click listeners instead of focusable
     * child views. SelectionHandler receives both short and long clicks. When the launching intent
     * carries the scroll flag, the list starts at the latest error row.
     */
    private void initializeList() {
        mAdapter = new FtpHistoryListAdapter(mActivity, this);
        mListView.setAdapter(mAdapter);
        mListView.setItemsCanFocus(false);
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mListView.setOnItemClickListener(mSelectHandler);
        mListView.setOnItemLongClickListener(mSelectHandler);

        // Set initial selection and scroll-position
        Intent intent = mActivity.getIntent();
        // Uses the same key as the scroll broadcast action, but here it is read once, as a boolean
        // extra that defaults to false.
        if (intent.getBooleanExtra("FTP_MUST_SCROLL_TO_LATEST_ERROR_FLAG", false)) {
            mListView.setSelection(mAdapter.getLatestErrorPosition());
        }
    }

    /**
     * The order matters: the adapter is updated before mSelectHandler.update() so the selection
     * count is read from the reloaded data. If the reloaded data leaves no row selected, select
     * mode ends.
     */
    private void updateView() {
        updateHeader();
        mAdapter.update(false);
        mSelectHandler.update();
    }

    //  キャンセル確認ダイアログの表示
    void showFtpUpLoadCancelDialog(FtpUploadItem item) {
        //ダイアログを生成する
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);

        builder.setMessage(mActivity, R.string.str_confirm_cancel)
                .setPositiveButton(mActivity, R.string.str_common_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UploadManager uploadManager = UploadManager.getInstance();
                        if (item != null) {
                            uploadManager.selectCancelFtpUpLoad(item);
                            FtpUploadProgressNotificationUtil.update();
                            //リストの更新を通知
                            PhotoFileObserver.getInstance().notifyListUpdated();
                        } else {
                            uploadManager.cancelAllFtpUpload();
                            uploadManager.cancelAllUploadFile();
                        }
                    }
                });

        builder.setNegativeButton(mActivity, R.string.str_common_no, null);

        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    /**
     * Shown when a tapped row's FTP preset is missing; all three tap dialogs use LEVEL_3, one
     * level below the LEVEL_4 used for the error detail and cancel dialogs.
     */
    private void showPresetDeletedItemTapDialogIfNeed() {
        if (mIsAllButtonSelected) { // Do not show this dialog for select-all operation.
            return;
        }

        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_upload_preset_delete_notice)
                .setPositiveButton(mActivity, android.R.string.ok, null);

        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void showDeletedImageItemTapDialogIfNeed() {
        if (mIsAllButtonSelected) { // Do not show this dialog for select-all operation.
            return;
        }

        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity, R.string.str_ftp_history_error_local_file_not_found)
                .setPositiveButton(mActivity, android.R.string.ok, null);

        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    private void showOverSelectSizeDialogIfNeed() {
        if (mIsAllButtonSelected) { // Do not show this dialog for select-all operation.
            return;
        }

        // 500 is inserted into the max-selection message as its format argument.
        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(mActivity.getString(R.string.str_select_max_description_histoty, 500))
                .setPositiveButton(mActivity, android.R.string.ok, null);

        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * The message begins with the not-selected header and a blank line, then adds one line per
     * reason in a fixed order: limit exceeded, preset deleted, image deleted. The arguments come
     * in a different order from the one in which the lines are appended, and selectAll passes them
     * to match the parameter names.
     */
    private void showNotSelectedDialog(boolean hasExceededMax, boolean hasDeletedPhoto, boolean hasInvalidFtpSetting) {
        StringBuilder builder = new StringBuilder();
        builder.append(mActivity.getResources().getString(R.string.str_ftp_upload_histoty_not_selected));
        builder.append("\n\n");

        if (hasExceededMax) {
            builder.append(mActivity.getResources().getString(R.string.str_ftp_upload_histoty_not_selected_excess));
            builder.append("\n");
        }

        if (hasInvalidFtpSetting) {
            builder.append(mActivity.getResources().getString(R.string.str_ftp_upload_histoty_not_selected_upload_preset_deleted));
            builder.append("\n");
        }

        if (hasDeletedPhoto) {
            builder.append(mActivity.getResources().getString(R.string.str_ftp_upload_histoty_not_selected_image_deleted));
        }

        DialogBuilder dialogBuilder = new DialogBuilder(EnumPriority.LEVEL_3)
                .setMessage(builder.toString())
                .setPositiveButton(mActivity, android.R.string.ok, null);

        DialogManager.getInstance().putDialog(mDisplayName, dialogBuilder);
    }

    /**
     * Public so that a caller outside this class can show the empty-list text or hide it with
     * GONE.
     */
    public void setEmptyTextVisible(boolean isEmpty) {
        if (isEmpty) {
            mNoItemTextView.setVisibility(View.VISIBLE);
        } else {
            mNoItemTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The signal level is only logged; both indicators are read again through NetworkUtil instead
     * of from the SignalStrength argument. It runs on the main executor, so it updates views
     * directly without a Handler.
     */
    private class FtpHistoryTelephonyCallback extends TelephonyCallback implements TelephonyCallback.SignalStrengthsListener {
        @Override
        public void onSignalStrengthsChanged(@NonNull SignalStrength signalStrength) {

            DebugLogger.d(signalStrength.getLevel());

            setWifiProTSignal();
            setCellProTSignal(NetworkUtil.getMobileSignalLevel(mActivity));
        }
    }

    /**
     * mSelectionMode is non-null only while the action mode is alive, mSelectModeOn mirrors it,
     * and mSelectCount caches the adapter's selected count after each change.
     */
    private class SelectionHandler implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ActionMode.Callback {
        private ActionMode mSelectionMode = null;
        private boolean mSelectModeOn = false;
        private int mSelectCount = 0;

        /**
         * In select mode a tap toggles that row, and the mode ends as soon as the count drops to
         * zero; outside select mode a tap opens error details.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mSelectModeOn) {
                processSelection(position);
                if (mSelectCount == 0) {
                    endSelection();
                } else {
                    updateDisplayCount();
                }
            } else {
                showDetails(position);
            }
        }

        /**
         * Select mode starts only if the toggle left at least one row selected, because a toggle
         * the adapter refuses leaves the count at zero. Returning true consumes the event so
         * onItemClick does not also fire.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            processSelection(position);
            if (mSelectCount > 0) {
                startSelection();
                updateDisplayCount();
            }
            return true;
        }

        /**
         * startActionMode calls this before it returns, so mNumberTextView already exists when
         * onItemLongClick calls updateDisplayCount right after startSelection. A new counter
         * layout is inflated for each action mode.
         */
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            selectModeOn(mode);
            mode.getMenuInflater().inflate(R.menu.image_select_mode, menu);

            mNumberLayout = (ConstraintLayout) LayoutInflater.from(mActivity).inflate(R.layout.image_list_display_number_layout, null);
            mode.setCustomView(mNumberLayout);
            mNumberTextView = mNumberLayout.findViewById(R.id.image_list_number_textview);
            return true;
        }

        /**
         * Returning false means the menu was not changed.
         */
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.image_list_fragment_select_all:
                    selectAll();
                    return true;
                case R.id.image_list_fragment_select_cancel:
                    endSelection();
                    return true;
            }
            return false;
        }

        /**
         * Runs whenever the mode closes, whether through endSelection or the system close control.
         * It clears the adapter selection and then restores the pager, drawer, tabs and filter.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mAdapter.clearSelection();
            mSelectCount = mAdapter.getSelectedCount();
            selectModeOff();
        }


        /**
         * Called after each data refresh: if the rows that were selected are gone, the count falls
         * to zero and the mode ends; otherwise only the counter is redrawn.
         */
        public void update() {
            if (mSelectModeOn) {
                mSelectCount = mAdapter.getSelectedCount();
                if (mSelectCount == 0) {
                    endSelection();
                } else {
                    updateDisplayCount();
                }
            }
        }

        /**
         * Only finishes the mode; the cleanup happens in onDestroyActionMode. When no mode is
         * active this does nothing.
         */
        public void endSelection() {
            if (mSelectionMode != null) {
                mSelectionMode.finish();
            }
        }

        /**
         * The null check stops a second action mode from starting while one is already active.
         */
        private void startSelection() {
            if (mSelectionMode == null) {
                mListView.startActionMode(this);
            }
        }

        /**
         * The mirror of selectModeOn; clearing mSelectionMode here lets the next long click start
         * a new mode.
         */
        private void selectModeOff() {
            mViewPager.unlock();
            setDrawerEnabled(true);
            setTabLayoutEnabled(true);
            mRetryButton.setVisibility(View.INVISIBLE);
            mHistoryFilterLayout.setEnabled(true);
            mHistoryFilterLayout.setAlpha(1f);
            mSelectionMode = null;
            mSelectModeOn = false;
            mListView.setLongClickable(true);
        }

        /**
         * Long clicks are turned off while the mode is active, so further rows can be added only
         * by short taps.
         */
        private void selectModeOn(ActionMode mode) {
            mListView.setLongClickable(false);
            mSelectModeOn = true;
            mSelectionMode = mode;
            mViewPager.lock();
            setDrawerEnabled(false);
            setTabLayoutEnabled(false);
            mRetryButton.setVisibility(View.VISIBLE);
            mHistoryFilterLayout.setEnabled(false);
            mHistoryFilterLayout.setAlpha(0.5f);
        }

        /**
         * Only the first error found gets a dialog, checked in this order: limit exceeded, then
         * missing preset, then missing image.
         */
        private void processSelection(int eventPosition) {
            FtpHistoryListAdapter.SelectionError selectionError = mAdapter.toggleSelection(eventPosition);

            mSelectCount = mAdapter.getSelectedCount();
            if (selectionError.maxExceededError()) {
                showOverSelectSizeDialogIfNeed();
            } else if (selectionError.noFtpSettingError()) {
                showPresetDeletedItemTapDialogIfNeed();
            } else if (selectionError.noImageFileError()) {
                showDeletedImageItemTapDialogIfNeed();
            }
        }

        /**
         * Any rows that cannot be selected are reported in one summary dialog instead of a dialog
         * for each row.
         */
        private void selectAll() {

            FtpHistoryListAdapter.SelectionError error = mAdapter.selectAll();
            mSelectCount = mAdapter.getSelectedCount();
            updateDisplayCount();
            if (error.hasErrors()) {
                showNotSelectedDialog(error.maxExceededError(), error.noImageFileError(), error.noFtpSettingError());
            }
        }

        /**
         * Does nothing until onCreateActionMode has set the mode and the counter view.
         */
        private void updateDisplayCount() {
            if (mSelectionMode != null && mNumberTextView != null) {

                String count = String.format(Locale.getDefault(), ITEM_CHECK_NUMBER, mSelectCount, mAdapter.getCount());
                mNumberTextView.setText(count);
            }
        }

        /**
         * A null item is ignored, and only the seven error states open a dialog; tapping a row in
         * any other state does nothing.
         */
        private void showDetails(int position) {
            // Popup error detail dialog for corresponding ftp upload history
            FtpHistoryData historyData = (FtpHistoryData) mAdapter.getItem(position);
            if (historyData == null) {
                return;
            }
            FtpUploadItem itemInfo = historyData.payload();

            switch (itemInfo.getUploadState()) {
                case ERROR_OFFLINE:
                case ERROR_FILE_NOT_FOUND:
                case ERROR_SERVER_NOT_FOUND:
                case ERROR_AUTHENTICATION:
                case ERROR_SERVER:
                case ERROR_CERTIFICATE:
                case ERROR_OTHER:
                    showErrorDetailDialog(itemInfo);
                    break;
                default:
                    break;
            }
        }
    }
}
