package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.TextUtils;

import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;

public class RegionJudgeUtil {
    /**
     * Returns true if it is different from agreed EULA region
     * Returns false if it is same as agreed EULA region or user selected region is empty
     * @return  true :It is different from agreed EULA region
     * false:It is same as agreed EULA region or user selected region is empty
     */
    public static boolean isChangeAgreedEulaRegion(){

        // Only a non-empty selected region that differs from a non-empty agreed region counts as a
        // change. A missing value on either side gives false.
        if (TextUtils.isEmpty(ServalPreferenceUtil.getUserSelectedRegion())){
            // region does not exist
            return false;
        }
        else if (TextUtils.isEmpty(ServalPreferenceUtil.getAgreedEulaRegion())){
            //If it has not agreed before, EULA has not agreed.
            return false;
        }
        else if (!ServalPreferenceUtil.getUserSelectedRegion().equals(ServalPreferenceUtil.getAgreedEulaRegion())){
            //EULA changes when the region changes
            return true;
        }
          return false;
    }
}
