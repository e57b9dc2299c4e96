/*
 * Lets the user edit the FTP server's user name, port number and password, which are stored
 * through FtpServerPreferenceUtil. On each resume the three fields are looked up, filled from
 * preferences and given listeners. One OnTextWatcher per field copies every edit into mUserName,
 * mPortNo or mUserPassword. Focus changes, the keyboard's editor action, the back-key callback and
 * the pause, back and home paths then check those copies and write them back. A bad port raises an
 * error dialog that restores the stored port. A password that fails the check raises a
 * confirmation dialog, and the answer is stored as a "user checked" flag that any later password
 * edit clears.
 */
package jp.co.draratro.imagingedgemobile.transfer.startup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogBuilder;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.DialogManager;
import jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller.EnumPriority;
import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.caption.view.ExEditText;
import jp.co.draratro.imagingedgemobile.transfer.common.AbstractComposable;
import jp.co.draratro.imagingedgemobile.transfer.common.UriFilter;
import jp.co.draratro.imagingedgemobile.transfer.common.preference.FtpServerPreferenceUtil;
import jp.co.draratro.imagingedgemobile.transfer.ftpserver.FtpServerUtil;

public class FtpServerSettingComposable extends AbstractComposable {

    /**
     * Keys that tell each OnTextWatcher which field it watches, and so which member it writes.
     */
    private static final String TEXTWATCHER_PORT = "port_number";
    private static final String TEXTWATCHER_USER = "user_name";
    private static final String TEXTWATCHER_PASS = "user_password";

    /**
     * Accepted port range, both ends included: 49151 fails, 49152 and 65535 pass, 65536 fails.
     */
    private static final int MAX_PORT = 65535;
    private static final int MIN_PORT= 49152;

    private ExEditText mUserInputField;
    private ExEditText mPasswordShowField;
    private ExEditText mPortInputField;

    /**
     * Working copies of the field contents, kept current by OnTextWatcher; they may hold text that
     * is not yet stored or not valid.
     */
    private String mUserName;
    private String mPortNo;
    private String mUserPassword;

    public FtpServerSettingComposable(AppCompatActivity activity) {
        super(activity);
    }

    /**
     * The home (up) button leaves only when both port and password pass. Otherwise it shows the
     * matching dialog and consumes the event. The port is checked first, so if both are bad only
     * the port dialog appears.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isValidPortNo()) {
                showPortNumberErrorDialog();
                return true;
            }
            if (!isValidPassword()) {
                showPasswordWarningDialog();
                return true;
            }
            updatePreferenceForSetting();
            mActivity.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialize must run before the set* calls, because they use the field references it
        // looks up.
        initialize();

        setPortNumber();
        setUserName();
        setUserPassword();
    }

    private void initialize() {
        mPasswordShowField = mActivity.findViewById(R.id.password_input_field);
        mPasswordShowField.setFilters(getUriFilter());
        mUserInputField = mActivity.findViewById(R.id.user_input_field);
        mPortInputField = mActivity.findViewById(R.id.port_input_field);
    }


    /**
     * Keeps whatever filters the password field already has and appends a UriFilter, instead of
     * replacing them.
     */
    private InputFilter[] getUriFilter() {
        final List<InputFilter> list = new ArrayList<>(Arrays.asList(mPasswordShowField.getFilters()));
        list.add(new UriFilter());
        return list.toArray(new InputFilter[list.size()]);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        updatePreferenceForSetting();
    }

    @Override
    public void onPause() {
        super.onPause();
        updatePreferenceForSetting();
    }

    /**
     * Each value is saved only if it passes its own check, so one bad field does not block the
     * others. An empty name or an out-of-range port is skipped, and the stored value stays. A
     * password the user has confirmed counts as valid.
     */
    private void updatePreferenceForSetting() {
        if (!TextUtils.isEmpty(mUserName)) {
            FtpServerPreferenceUtil.setUserName(mUserName);
        }
        if (isValidPortNo()) {
            FtpServerPreferenceUtil.setPortNo(mPortNo);
        }
        if (isValidPassword()) {
            FtpServerPreferenceUtil.setUserPassword(mUserPassword);
        }
    }

    /**
     * Loads the stored password with the caret at the end. Focus gained or lost, the back key and
     * the editor action all run updateUserPasswordInfo. The editor listener returns false so the
     * keyboard's default action still happens.
     */
    private void setUserPassword() {
        mUserPassword = FtpServerPreferenceUtil.getUserPassword();
        mPasswordShowField.setText(mUserPassword);
        mPasswordShowField.setSelection(mUserPassword.length());
        mPasswordShowField.addTextChangedListener(new OnTextWatcher(TEXTWATCHER_PASS));
        mPasswordShowField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateUserPasswordInfo();
            }
        });
        mPasswordShowField.setCallback(new ExEditText.Callback() {
            @Override
            public void onClickBackkey(View view) {
                updateUserPasswordInfo();
            }
            @Override
            public void onMoveCaret(int index) {

            }
        });
        mPasswordShowField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateUserPasswordInfo();
                return false;
            }
        });
        final Button resetButton =  mActivity.findViewById(R.id.pass_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetUserPassword();
            }
        });
    }

    /**
     * Writes a generated password to preferences and reads it back for display. setText fires the
     * watcher, which updates mUserPassword and clears the user-checked flag.
     */
    private void resetUserPassword() {
        // ランダムパスワード生成
        String password = FtpServerUtil.autoGeneratePassword();
        FtpServerPreferenceUtil.setUserPassword(password);

        // UI表示
        mUserPassword = FtpServerPreferenceUtil.getUserPassword();
        mPasswordShowField.setText(mUserPassword);
        mPasswordShowField.setSelection(mUserPassword.length());
    }

    /**
     * Discards the edit by showing the stored password again; the watcher copies it into
     * mUserPassword.
     */
    private void setDefaultUserPassword() {
        mUserPassword = FtpServerPreferenceUtil.getUserPassword();
        mPasswordShowField.setText(mUserPassword);
        mPasswordShowField.setSelection(mUserPassword.length());
    }

    /**
     * A password that passes is stored at once; one that fails is kept only in mUserPassword while
     * the warning is shown.
     */
    private void updateUserPasswordInfo() {

        if (!isValidPassword()) {
            showPasswordWarningDialog();
        } else {
            FtpServerPreferenceUtil.setUserPassword(mUserPassword);
        }
    }

    /**
     * The user-checked flag overrides FtpServerUtil.isValidPassword. After OK in the warning, the
     * current password counts as valid until the next edit clears the flag.
     */
    private boolean isValidPassword() {
        if (isPasswordUserChecked()) {
            return true;
        }
        return FtpServerUtil.isValidPassword(mUserPassword);
    }

    /**
     * Does nothing if the user already confirmed. OK sets the flag so the typed password is
     * accepted. Cancel clears the flag and restores the stored password. The dialog is not
     * cancelable, so it must be closed by a button or by the back key handled below.
     */
    private void showPasswordWarningDialog() {
        if (isPasswordUserChecked()) {
            return;
        }

        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_4);
        builder.setMessage(
                mActivity, R.string.str_ftp_server_setting_confirm_password);
        builder.setPositiveButton(mActivity, android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FtpServerPreferenceUtil.setPasswordUserChecked(true);
            }
        });
        builder.setNegativeButton(mActivity, android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FtpServerPreferenceUtil.setPasswordUserChecked(false);
                setDefaultUserPassword();
            }
        });
        builder.setCancelable(false);
        // Back (on key down) acts like Cancel and then dismisses the dialog. The listener returns
        // false, so the key event is not consumed.
        builder.setShowListener(new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(final Dialog dialog) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            FtpServerPreferenceUtil.setPasswordUserChecked(false);
                            setDefaultUserPassword();
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        // Queued through DialogManager under this screen's display name with LEVEL_4 priority,
        // rather than shown directly.
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    private boolean isPasswordUserChecked() {
        return FtpServerPreferenceUtil.isPasswordUserChecked();
    }

    /**
     * Loads the stored name with the caret at the end. The editor action, focus changes and the
     * back key all run updateUserInfo.
     */
    private void setUserName() {
        mUserName = FtpServerPreferenceUtil.getUserName();
        mUserInputField.setText(FtpServerPreferenceUtil.getUserName());
        mUserInputField.setSelection(mUserName.length());

        mUserInputField.addTextChangedListener(new OnTextWatcher(TEXTWATCHER_USER));

        mUserInputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                updateUserInfo();
                return false;
            }
        });
        mUserInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateUserInfo();
            }
        });
        mUserInputField.setCallback(new ExEditText.Callback() {
            @Override
            public void onClickBackkey(View ex) {
                updateUserInfo();
            }
            @Override
            public void onMoveCaret(int index) {
            }
        });

        Button b = mActivity.findViewById(R.id.restore_user_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultUserName();
            }
        });
    }

    /**
     * An emptied name is never stored; the stored name is put back into the field instead. Any
     * other text is saved as typed.
     */
    private void updateUserInfo() {
        if (TextUtils.isEmpty(mUserName)) {
            mUserName = FtpServerPreferenceUtil.getUserName();
            mUserInputField.setText(mUserName);
            mUserInputField.setSelection(mUserName.length());
        } else {
            FtpServerPreferenceUtil.setUserName(mUserName);
        }
    }

    /**
     * Resets the stored name through the preference util, then shows the result.
     */
    private void setDefaultUserName() {
        FtpServerPreferenceUtil.retsetUserName();
        mUserName = FtpServerPreferenceUtil.getUserName();
        mUserInputField.setText(mUserName);
        mUserInputField.setSelection(mUserName.length());
    }

    /**
     * Loads the stored port and attaches the watcher. Focus changes and the back key run
     * updatePortInfo; unlike the other two fields, there is no editor-action listener.
     */
    private void setPortNumber() {
        mPortNo = FtpServerPreferenceUtil.getPortNo();
        mPortInputField.setText(FtpServerPreferenceUtil.getPortNo());
        mPortInputField.setSelection(mPortNo.length());

        mPortInputField.addTextChangedListener(new OnTextWatcher(TEXTWATCHER_PORT));
        mPortInputField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updatePortInfo();
            }
        });
        mPortInputField.setCallback(new ExEditText.Callback() {
            @Override
            public void onClickBackkey(View ex) {
                updatePortInfo();
            }
            @Override
            public void onMoveCaret(int index) {
            }
        });

        Button b = mActivity.findViewById(R.id.restore_port_button);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDefaultPortNumber();
            }
        });
    }

    /**
     * Resets the stored port first, so setDefaultPortNo then reads and shows the default value.
     */
    private void setDefaultPortNumber() {
        FtpServerPreferenceUtil.resetPortNo();
        setDefaultPortNo();
    }

    private void updatePortInfo() {
        if (!isValidPortNo()) {
            showPortNumberErrorDialog();
        } else {
            FtpServerPreferenceUtil.setPortNo(mPortNo);
        }
    }

    /**
     * Empty text fails; otherwise the text is parsed and compared with the range. For example,
     * "50000" passes, "8080" is below MIN_PORT and "70000" is above MAX_PORT.
     */
    private boolean isValidPortNo() {
        if (TextUtils.isEmpty(mPortNo)) {
            return false;
        }
        if (Integer.parseInt(mPortNo) < MIN_PORT) {
            return false;
        }
        if (Integer.parseInt(mPortNo) > MAX_PORT) {
            return false;
        }
        return true;
    }

    /**
     * LEVEL_3 dialog that is not cancelable. Both its close button and the back key put the stored
     * port back into the field and, through the watcher, into mPortNo.
     */
    private void showPortNumberErrorDialog() {
        DialogBuilder builder = new DialogBuilder(EnumPriority.LEVEL_3);
        builder.setMessage(
                mActivity, R.string.str_ftp_server_setting_port_input_error);
        builder.setPositiveButton(
                mActivity, R.string.str_ftp_server_standby_dialog_close_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        setDefaultPortNo();
                    }
                });
        builder.setCancelable(false);
        builder.setShowListener(new DialogBuilder.OnShowListener() {
            @Override
            public void onShow(final Dialog dialog) {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            setDefaultPortNo();
                            dialog.dismiss();
                        }
                        return false;
                    }
                });
            }
        });
        DialogManager.getInstance().putDialog(mDisplayName, builder);
    }

    /**
     * Shows the stored port; setText fires the watcher, so mPortNo is reset to the same value.
     */
    private void setDefaultPortNo(){
        mPortNo = FtpServerPreferenceUtil.getPortNo();
        mPortInputField.setText(mPortNo);
        mPortInputField.setSelection(mPortNo.length());
    }

    /**
     * On every change, writes the field's whole current text into the member chosen by mSetting,
     * including changes made by setText in code.
     */
    private class OnTextWatcher implements TextWatcher {

        String mSetting;

        public OnTextWatcher(String setting) {
            mSetting = setting;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (mSetting) {
                case TEXTWATCHER_PORT:
                    mPortNo = s.toString();
                    break;
                case TEXTWATCHER_USER:
                    mUserName = s.toString();
                    break;
                // Any password change clears the confirmation, so a new weak password has to be
                // confirmed again.
                case TEXTWATCHER_PASS:
                    FtpServerPreferenceUtil.setPasswordUserChecked(false);
                    mUserPassword = s.toString();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
