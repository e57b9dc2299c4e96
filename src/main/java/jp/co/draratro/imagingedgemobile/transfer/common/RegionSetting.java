/*
 * Lets the user pick a region from the OS region list in a single-choice dialog, saves the chosen
 * region code to preferences and notifies the listener when it changed. mRegionMap maps codes to
 * display names in insertion order, and every name array, index and reverse lookup is derived from
 * it. Item clicks only move mSelectCandidate; the positive button commits it through
 * updateRegionSetting. After destroy, the dialog callbacks do nothing.
 */
package jp.co.draratro.imagingedgemobile.transfer.common;

import android.app.Activity;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.LocaleUtil;

public class RegionSetting {
    private final Activity mActivity;
    private final IRegionSettingListener mListener;

    /**
     * This field must stay above mSelectedRegionName, because field initializers run in textual
     * order and figureOutRegionName iterates this map.
     */
    LinkedHashMap<String, String> mRegionMap = getAvailableOsRegionList();
    /**
     * Computed once at construction and afterwards changed only by updateRegionSetting.
     */
    private String mSelectedRegionName = figureOutRegionName(ServalPreferenceUtil.getUserSelectedRegion());
    private int mSelectCandidate;
    private boolean mDestroyed;

    private CommonSingleChoiceItemsDialog mSelectRegionDialog;

    public interface IRegionSettingListener {
        void onRegionSettingChanged();
    }

    public RegionSetting(Activity activity, IRegionSettingListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void destroy() {
        mDestroyed = true;
        dismissSelectRegionDialog();
    }

    public LinkedHashMap<String, String> getAvailableOsRegionList() {
        return LocaleUtil.getAvailableOsRegionList();
    }

    public String getSelectedRegionString() {
        return mSelectedRegionName;
    }

    /**
     * Returns null for an empty code and an empty string for a code not in the map; callers that
     * test with TextUtils.isEmpty treat both alike.
     */
    public String figureOutRegionName(String regionCode){
        String regions = "";
        if (TextUtils.isEmpty(regionCode)) {
            DebugLogger.e("regionCode == null");
            return null;
        }
        for (final Map.Entry<String, String> entry: mRegionMap.entrySet()) {
            if (regionCode.equals(entry.getKey())) {
                regions = entry.getValue();
                return regions;
            }
        }
        return regions;
    }

    private String figureOutRegionCode(String regionName){
        String regionsCode = "";
        for (final Map.Entry<String, String> entry: mRegionMap.entrySet()) {
            // Reverse lookup by display name. If two codes shared a name, the first in map order
            // would win, and an unknown name yields an empty code.
            if (regionName.equals(entry.getValue())) {
                regionsCode = entry.getKey();
                return regionsCode;
            }
        }
        return regionsCode;
    }

    private String[] figureOutRegionList() {
        // The array follows the map's iteration order, so the index reported by the dialog points
        // at the same entry when updateRegionSetting rebuilds the array.
        final String[] regions = new String[mRegionMap.size()];
        int i = 0;
        for (final Map.Entry<String, String> entry: mRegionMap.entrySet()) {
            regions[i] = entry.getValue();
            i++;
        }
        return regions;
    }

    private int figureOutCurrentRegionIndex(String[] regions) {
        if (regions == null) {
            return 0;
        }
        final String currentRegionName = figureOutRegionName(ServalPreferenceUtil.getUserSelectedRegion());
        // An empty stored region, an unknown code, or a name not found in the array all fall back
        // to index 0.
        if (TextUtils.isEmpty(currentRegionName)) {
            DebugLogger.e("currentRegionName is empty");
            return 0;
        }
        for (int i = 0; i < regions.length; i++) {
            if (currentRegionName.equals(regions[i])) {
                return i;
            }
        }
        return 0;
    }

    public void showSelectRegionDialog(final String tag) {
        String[] regions = figureOutRegionList();
        int currentRegionIndex = figureOutCurrentRegionIndex(regions);
        // Seeding the candidate with the preselected index means that pressing the positive button
        // without touching the list keeps the current region.
        mSelectCandidate = currentRegionIndex;

        mSelectRegionDialog = new CommonSingleChoiceItemsDialog();
        mSelectRegionDialog.show(mActivity, tag,
                mActivity.getString(R.string.str_news_setting_region), regions, currentRegionIndex, false, mSelectRegionDialogListener);
    }

    public void dismissSelectRegionDialog() {
        if (mSelectRegionDialog == null) {
            DebugLogger.d("mSelectRegionDialog == null");
            return;
        }
        mSelectRegionDialog = null;
    }

    private void updateRegionSetting() {
        String[] regionName = figureOutRegionList();
        // For example, with a map of A to Alpha and B to Beta and a candidate of 1, the name is
        // Beta and the stored code becomes B.
        mSelectedRegionName = regionName[mSelectCandidate];
        // When the chosen code equals the stored one, nothing is written and the listener is not
        // called.
        if (ServalPreferenceUtil.getUserSelectedRegion().equals(figureOutRegionCode(mSelectedRegionName))) {
            return;
        }
        ServalPreferenceUtil.setUserSelectedRegion(figureOutRegionCode(mSelectedRegionName));
        mListener.onRegionSettingChanged();
    }

    private final CommonSingleChoiceItemsDialog.ICommonSingleChoiceItemsDialogListener mSelectRegionDialogListener  =
            new CommonSingleChoiceItemsDialog.ICommonSingleChoiceItemsDialogListener() {

                @Override
                public void onPositiveButtonClicked() {
                    // Stops late dialog callbacks from changing the selection or notifying the
                    // listener after destroy.
                    if (mDestroyed) {
                        return;
                    }
                    dismissSelectRegionDialog();
                    updateRegionSetting();
                }

                @Override
                public void onNegativeButtonClicked() {
                    if (mDestroyed) {
                        return;
                    }
                    dismissSelectRegionDialog();
                }

                @Override
                public void onNeutralButtonClicked() {
                    // Nothing to do
                }

                @Override
                public void onSingleChoiceItemsClicked(int position) {
                    if (mDestroyed) {
                        return;
                    }
                    mSelectCandidate = position;
                }
            };
}
