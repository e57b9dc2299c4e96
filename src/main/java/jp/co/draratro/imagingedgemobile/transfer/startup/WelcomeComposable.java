/*
 * Runs the welcome screen, where the user picks a region and agrees to the EULA. The constructor
 * builds index-aligned code and name lists from the OS region map. It queues a region-change
 * warning when a refresh token exists, the warning has not been accepted and the access token is
 * valid, and then binds the views. Start saves the chosen region, records EULA agreement for it,
 * clears the warning flag and relaunches StartUpActivity. The EULA link saves the region before
 * opening the statement. The spinner preselects the stored region, or the default locale's country
 * when none is stored.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.auth.util.AuthUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.OnNoneDoubleClickListener;
import jp.co.draratro.imagingedgemobile.transfer.common.RegionJudgeUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.SupportCountryUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.AuthTokenCache;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.ServalPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.common.sendnews.LocaleUtil;

public class WelcomeComposable extends AbstractComposable {
    private final Button mStartBtn;
    private final Spinner mRegionSpinner;
    /**
     * mRegionCodes and mRegionNames share indexes, so a spinner position maps straight to a code.
     */
    private final ArrayList<String> mRegionCodes;
    private final ArrayList<String> mRegionNames;

    WelcomeComposable(AppCompatActivity activity) {
        super(activity);

        mStartBtn = (Button) mActivity.findViewById(R.id.welcome_start_btn);
        mRegionSpinner = (Spinner) mActivity.findViewById(R.id.welcome_screen_spinner);

        LinkedHashMap<String, String> availableOsRegionList = getAvailableOsRegionList();
        // LinkedHashMap keeps insertion order, so the spinner shows regions in the order
        // LocaleUtil inserted them.
        mRegionCodes = new ArrayList<>(availableOsRegionList.keySet());
        mRegionNames = new ArrayList<>();
        for (String code : mRegionCodes) {
            mRegionNames.add(availableOsRegionList.get(code));
        }
        // RefreshTokenが存在し、リージョンコード変更警告ダイアログを未確認且つAccessTokenが有効な場合は警告ダイアログを表示する
        if ((!TextUtils.isEmpty(AuthTokenCache.getRefreshToken())
                && (!ServalPreferenceUtil.getRegionCodeChangeAcceptFlag()) && AuthUtil.isAccessTokenAvailable())) {
            DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
            builder.setMessage(mActivity, R.string.str_confirm_region_changed)
                    .setCancelable(false)
                    .setPositiveButton(mActivity, R.string.str_common_label_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only OK sets the flag. Because the dialog is not cancelable, it
                            // cannot be dismissed any other way.
                            ServalPreferenceUtil.setRegionCodeChangeAcceptFlag(true);
                        }
                    });
            // The dialog is queued with the manager at LEVEL_4 under this screen's display name
            // rather than being shown directly.
            DialogManager.getInstance().putDialog(mDisplayName, builder);
        }
        // The lists must be filled before this call, because setupSpinner hands mRegionNames to
        // the adapter.
        bindViews();
    }

    private void bindViews() {
        bindStatementTitle();
        setRegionChangeText();
        bindClickableStatement();
        bindStartBtn();
        setupSpinner();
    }

    /**
     * ウェルカム画面のタイトルを表示する
     */
    private void bindStatementTitle() {
        ((TextView) mActivity.findViewById(R.id.welcome_title_text)).setText(
                mActivity.getString(R.string.str_oobe_welcome_title, mActivity.getString(R.string.app_name)));
        ((TextView) mActivity.findViewById(R.id.welcome_caution_text)).setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * 変更されたリージョンコードに対応するメッセージをセットする
     */
    private void setRegionChangeText() {
        TextView regionChange = (TextView) mActivity.findViewById(R.id.welcome_after_change_region);
        // EULA同意リージョンから変更されている場合
        if (RegionJudgeUtil.isChangeAgreedEulaRegion()) {
            // This method only ever makes the message visible. Its default visibility comes from
            // the layout.
            regionChange.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new LocaleUtil and map. setSelectedIndexRegion calls this again instead
     * of using the stored lists.
     */
    public LinkedHashMap<String, String> getAvailableOsRegionList() {
        LocaleUtil utils = new LocaleUtil();
        return utils.getAvailableOsRegionList();
    }

    /**
     * 「使用許諾契約…」の表示
     */
    private void bindClickableStatement() {
        TextView eula = (TextView) mActivity.findViewById(R.id.agree_statement_eula);
        String eulaStr = mActivity.getString(R.string.str_oobe_welcome_eula);
        SpannableString eulaSpanStr = new SpannableString(eulaStr);
        ClickableSpan eulaSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // EULA画面を起動する
                ServalPreferenceUtil.setUserSelectedRegion(getSelectedRegionCode());
                Intent intent = new Intent(mActivity, EulaStatementActivity.class);
                mActivity.startActivity(intent);
            }
        };
        // The whole string, from 0 to its length, becomes clickable. EXCLUSIVE_EXCLUSIVE keeps
        // text inserted at either edge outside the span.
        eulaSpanStr.setSpan(eulaSpan, 0, eulaStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tint that would flash when the link is tapped.
        eula.setHighlightColor(Color.TRANSPARENT);
        eula.setText(eulaSpanStr);
        eula.setLinkTextColor(mActivity.getColor(R.color.colorAccent));
        // LinkMovementMethod routes taps to the ClickableSpan, and without it onClick never fires.
        eula.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * スピナーで選択されているリージョンコードを取得する。
     *
     * @return スピナーで選択されているリージョンコード
     */
    private String getSelectedRegionCode() {
        int selectedItemPosition = mRegionSpinner.getSelectedItemPosition();
        // Rejects INVALID_POSITION (-1) when nothing is selected, and any position past the list.
        // Both cases return an empty string.
        if (selectedItemPosition >= 0 && mRegionCodes.size() > selectedItemPosition) {
            return mRegionCodes.get(selectedItemPosition);
        }
        return "";
    }

    /**
     * スタートボタンの設定をする
     */
    private void bindStartBtn() {
        mStartBtn.setOnClickListener(new OnNoneDoubleClickListener() {
            @Override
            public void onNoneDoubleClick(View view) {
                String selectRegionCode = getSelectedRegionCode();

                // ユーザーが選択したRegionCodeを保持
                ServalPreferenceUtil.setUserSelectedRegion(selectRegionCode);

                // Preferencesに、同意したEula情報を保持
                ServalPreferenceUtil.setAgreedEulaVersion(1);
                // The agreed region is the same code just stored as the selected region. With an
                // empty selection, both are stored empty.
                ServalPreferenceUtil.setAgreedEulaRegion(selectRegionCode);
                // Resetting the flag lets the constructor's check raise the region-change warning
                // again later.
                ServalPreferenceUtil.setRegionCodeChangeAcceptFlag(false);

                reStartup();
            }
        });
    }

    /**
     * アプリの再起動
     */
    private void reStartup() {
        Intent intent = new Intent(mActivity, StartUpActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
        // Passing 0, 0 after finish suppresses the transition animation for the relaunch.
        mActivity.overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupSpinner() {
        // Region choice is hidden when a refresh token exists or user region selection is
        // unsupported. The spinner is still filled, and its selection still supplies the region
        // code.
        if (!TextUtils.isEmpty(AuthTokenCache.getRefreshToken()) || SupportCountryUtil.isUnSupportUserSelectRegion()) {
            mActivity.findViewById(R.id.spinner_layout).setVisibility(View.GONE);
            mActivity.findViewById(R.id.select_area_msg).setVisibility(View.GONE);

        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(
                        mActivity,
                        R.layout.region_spinner_layout,
                        mRegionNames);
        mRegionSpinner.setAdapter(adapter);
        final String selectedRegionCode = ServalPreferenceUtil.getUserSelectedRegion();
        // For example, with no stored region and a default country of "FR", the spinner aims for
        // FR's entry.
        final String finalRegionCode = TextUtils.isEmpty(selectedRegionCode) ?
                Locale.getDefault().getCountry() : selectedRegionCode;

        // Posting defers the selection until the spinner's queued work runs after setup, rather
        // than applying it immediately.
        mRegionSpinner.post(new Runnable() {
            @Override
            public void run() {
                setSelectedIndexRegion(finalRegionCode);
            }
        });
    }

    private void setSelectedIndexRegion(String regionCode) {
        if (!TextUtils.isEmpty(regionCode)) {
            // Finds the display name for the code, then that name's index. A code missing from the
            // map gives a null name, indexOf returns -1, and the first entry is selected.
            int index = mRegionNames.indexOf(getAvailableOsRegionList().get(regionCode));
            if (index == -1) {
                mRegionSpinner.setSelection(0);
            } else {
                mRegionSpinner.setSelection(index);
            }
        } else {
            // An empty code also falls back to the first entry.
            mRegionSpinner.setSelection(0);
        }
    }
}
