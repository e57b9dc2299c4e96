/*
 * Binds the views of the ftp_setting_activity layout to typed, non-null fields, so callers can
 * reach each widget without doing their own id lookups. Callers get an instance from either
 * inflate overload or by passing an already built view to bind, and both paths end in bind. bind
 * looks up 48 ids in a fixed order under the given root and stops at the first one that is not
 * found, throwing a NullPointerException that names it. Only when every lookup succeeds does it
 * call the private constructor, which stores each view once. The root view must be a ScrollView,
 * since bind casts it and getRoot returns it with that type.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class FtpSettingActivityBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, cast to ScrollView. It stays private and is
   * exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is final and is assigned once by the constructor from a successful
   * lookup in bind, so none is null while a binding exists. Each one refers to a live view inside
   * rootView's hierarchy, so changes made through a field show on screen.
   */
  @NonNull
  public final LinearLayout authenticationLinear;

  @NonNull
  public final Spinner authenticationSpinner;

  @NonNull
  public final Button buttonFtpSettingCheck;

  @NonNull
  public final LinearLayout certOptionsLinear;

  @NonNull
  public final Spinner certOptionsSpinner;

  @NonNull
  public final TextView directoryHierarchyLabel;

  @NonNull
  public final Spinner directoryHierarchySpinner;

  @NonNull
  public final TextView exampleLabel;

  @NonNull
  public final TextView exampleText;

  @NonNull
  public final TextView fileDescription;

  /**
   * This field is typed as a plain View, as is numberDivider, so only View methods can be used on
   * it without a cast.
   */
  @NonNull
  public final View fileDivider;

  @NonNull
  public final EditText fileInputField;

  @NonNull
  public final TextView fileLabel;

  @NonNull
  public final EditText hostInputField;

  @NonNull
  public final LinearLayout hostKeyLinear;

  @NonNull
  public final LinearLayout hostKeyOptionsLinear;

  @NonNull
  public final Spinner hostKeyOptionsSpinner;

  @NonNull
  public final TextView hostLabel;

  @NonNull
  public final TextView hostkeyField;

  @NonNull
  public final EditText nameInputField;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextView numberDescription;

  @NonNull
  public final View numberDivider;

  @NonNull
  public final EditText numberInputField;

  @NonNull
  public final TextView numberLabel;

  @NonNull
  public final EditText passphraseInputField;

  @NonNull
  public final TextView passphraseLabel;

  @NonNull
  public final LinearLayout passphraseLinear;

  @NonNull
  public final EditText passwordInputField;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final LinearLayout passwordLinear;

  @NonNull
  public final TextView pathErrorLabel;

  @NonNull
  public final EditText pathInputField;

  @NonNull
  public final TextView pathLabel;

  @NonNull
  public final EditText portInputField;

  @NonNull
  public final TextView portLabel;

  @NonNull
  public final TextView privatekeyField;

  @NonNull
  public final LinearLayout privatekeyLinear;

  /**
   * The field types here are AppCompat widget classes, so the view found at this id in the layout
   * must be an AppCompatCheckBox or a subclass of it. The same rule holds for renameSwitch and
   * SwitchCompat.
   */
  @NonNull
  public final AppCompatCheckBox protocolRetryOption;

  @NonNull
  public final Spinner protocolSpinner;

  @NonNull
  public final SwitchCompat renameSwitch;

  @NonNull
  public final Button restorePortButton;

  @NonNull
  public final TextView sameFileLabel;

  @NonNull
  public final Spinner sameFileSpinner;

  @NonNull
  public final LinearLayout transferModeLinear;

  @NonNull
  public final Spinner transferModeSpinner;

  @NonNull
  public final EditText userInputField;

  @NonNull
  public final TextView userLabel;

  /**
   * The constructor is private, so bind is the only way to create a binding, and that guarantees
   * every argument has already been checked for null. bind calls it with positional arguments.
   * When you add or remove a view, keep the parameter list and that call in the same order.
   * Swapping two arguments of the same type, such as two Spinners or two EditTexts, still compiles
   * but wires the wrong view to a field.
   */
  private FtpSettingActivityBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout authenticationLinear, @NonNull Spinner authenticationSpinner,
      @NonNull Button buttonFtpSettingCheck, @NonNull LinearLayout certOptionsLinear,
      @NonNull Spinner certOptionsSpinner, @NonNull TextView directoryHierarchyLabel,
      @NonNull Spinner directoryHierarchySpinner, @NonNull TextView exampleLabel,
      @NonNull TextView exampleText, @NonNull TextView fileDescription, @NonNull View fileDivider,
      @NonNull EditText fileInputField, @NonNull TextView fileLabel,
      @NonNull EditText hostInputField, @NonNull LinearLayout hostKeyLinear,
      @NonNull LinearLayout hostKeyOptionsLinear, @NonNull Spinner hostKeyOptionsSpinner,
      @NonNull TextView hostLabel, @NonNull TextView hostkeyField, @NonNull EditText nameInputField,
      @NonNull TextView nameLabel, @NonNull TextView numberDescription,
      @NonNull View numberDivider, @NonNull EditText numberInputField,
      @NonNull TextView numberLabel, @NonNull EditText passphraseInputField,
      @NonNull TextView passphraseLabel, @NonNull LinearLayout passphraseLinear,
      @NonNull EditText passwordInputField, @NonNull TextView passwordLabel,
      @NonNull LinearLayout passwordLinear, @NonNull TextView pathErrorLabel,
      @NonNull EditText pathInputField, @NonNull TextView pathLabel,
      @NonNull EditText portInputField, @NonNull TextView portLabel,
      @NonNull TextView privatekeyField, @NonNull LinearLayout privatekeyLinear,
      @NonNull AppCompatCheckBox protocolRetryOption, @NonNull Spinner protocolSpinner,
      @NonNull SwitchCompat renameSwitch, @NonNull Button restorePortButton,
      @NonNull TextView sameFileLabel, @NonNull Spinner sameFileSpinner,
      @NonNull LinearLayout transferModeLinear, @NonNull Spinner transferModeSpinner,
      @NonNull EditText userInputField, @NonNull TextView userLabel) {
    this.rootView = rootView;
    this.authenticationLinear = authenticationLinear;
    this.authenticationSpinner = authenticationSpinner;
    this.buttonFtpSettingCheck = buttonFtpSettingCheck;
    this.certOptionsLinear = certOptionsLinear;
    this.certOptionsSpinner = certOptionsSpinner;
    this.directoryHierarchyLabel = directoryHierarchyLabel;
    this.directoryHierarchySpinner = directoryHierarchySpinner;
    this.exampleLabel = exampleLabel;
    this.exampleText = exampleText;
    this.fileDescription = fileDescription;
    this.fileDivider = fileDivider;
    this.fileInputField = fileInputField;
    this.fileLabel = fileLabel;
    this.hostInputField = hostInputField;
    this.hostKeyLinear = hostKeyLinear;
    this.hostKeyOptionsLinear = hostKeyOptionsLinear;
    this.hostKeyOptionsSpinner = hostKeyOptionsSpinner;
    this.hostLabel = hostLabel;
    this.hostkeyField = hostkeyField;
    this.nameInputField = nameInputField;
    this.nameLabel = nameLabel;
    this.numberDescription = numberDescription;
    this.numberDivider = numberDivider;
    this.numberInputField = numberInputField;
    this.numberLabel = numberLabel;
    this.passphraseInputField = passphraseInputField;
    this.passphraseLabel = passphraseLabel;
    this.passphraseLinear = passphraseLinear;
    this.passwordInputField = passwordInputField;
    this.passwordLabel = passwordLabel;
    this.passwordLinear = passwordLinear;
    this.pathErrorLabel = pathErrorLabel;
    this.pathInputField = pathInputField;
    this.pathLabel = pathLabel;
    this.portInputField = portInputField;
    this.portLabel = portLabel;
    this.privatekeyField = privatekeyField;
    this.privatekeyLinear = privatekeyLinear;
    this.protocolRetryOption = protocolRetryOption;
    this.protocolSpinner = protocolSpinner;
    this.renameSwitch = renameSwitch;
    this.restorePortButton = restorePortButton;
    this.sameFileLabel = sameFileLabel;
    this.sameFileSpinner = sameFileSpinner;
    this.transferModeLinear = transferModeLinear;
    this.transferModeSpinner = transferModeSpinner;
    this.userInputField = userInputField;
    this.userLabel = userLabel;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot from View to ScrollView, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. With no parent, the inflater ignores the
   * layout_ attributes on the layout's root element.
   */
  @NonNull
  public static FtpSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise the addView call throws a
   * NullPointerException. When it is false, parent may be null.
   */
  @NonNull
  public static FtpSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot set to false makes inflate return the layout's own root rather
    // than parent. Passing parent still lets the inflater build suitable layout params from it,
    // and the root is then added by hand only if asked.
    View root = inflater.inflate(R.layout.ftp_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Freshly inflated views go through the same checks as views passed in directly.
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy contains all the required ids, such as a view inflated
   * elsewhere. rootView must itself be a ScrollView, or the final cast throws a ClassCastException
   * after every lookup has passed.
   */
  @NonNull
  public static FtpSettingActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be named in the error.
    int id;
    // Any break here jumps past the return to the code after the block, and id still holds the id
    // whose lookup failed. A successful run returns from inside the block, so the code after it
    // runs only on failure.
    missingId: {
      id = R.id.authentication_linear;
      // findChildViewById searches rootView's descendants for the id and returns null if it is
      // absent. The result is assigned to a typed local, so a view of the wrong class at an id
      // throws a ClassCastException here rather than the missing-view error.
      LinearLayout authenticationLinear = ViewBindings.findChildViewById(rootView, id);
      if (authenticationLinear == null) {
        break missingId;
      }

      id = R.id.authentication_spinner;
      Spinner authenticationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (authenticationSpinner == null) {
        break missingId;
      }

      id = R.id.button_ftp_setting_check;
      Button buttonFtpSettingCheck = ViewBindings.findChildViewById(rootView, id);
      if (buttonFtpSettingCheck == null) {
        break missingId;
      }

      id = R.id.cert_options_linear;
      LinearLayout certOptionsLinear = ViewBindings.findChildViewById(rootView, id);
      if (certOptionsLinear == null) {
        break missingId;
      }

      // Example: suppose the layout has the first four ids but lacks cert_options_spinner. Lookups
      // one to four pass, id becomes R.id.cert_options_spinner, and the null check breaks out. The
      // exception message then ends in id/cert_options_spinner, and no later id is checked.
      id = R.id.cert_options_spinner;
      Spinner certOptionsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (certOptionsSpinner == null) {
        break missingId;
      }

      id = R.id.directory_hierarchy_label;
      TextView directoryHierarchyLabel = ViewBindings.findChildViewById(rootView, id);
      if (directoryHierarchyLabel == null) {
        break missingId;
      }

      id = R.id.directory_hierarchy_spinner;
      Spinner directoryHierarchySpinner = ViewBindings.findChildViewById(rootView, id);
      if (directoryHierarchySpinner == null) {
        break missingId;
      }

      id = R.id.example_label;
      TextView exampleLabel = ViewBindings.findChildViewById(rootView, id);
      if (exampleLabel == null) {
        break missingId;
      }

      id = R.id.example_text;
      TextView exampleText = ViewBindings.findChildViewById(rootView, id);
      if (exampleText == null) {
        break missingId;
      }

      id = R.id.file_description;
      TextView fileDescription = ViewBindings.findChildViewById(rootView, id);
      if (fileDescription == null) {
        break missingId;
      }

      id = R.id.file_divider;
      View fileDivider = ViewBindings.findChildViewById(rootView, id);
      if (fileDivider == null) {
        break missingId;
      }

      id = R.id.file_input_field;
      EditText fileInputField = ViewBindings.findChildViewById(rootView, id);
      if (fileInputField == null) {
        break missingId;
      }

      id = R.id.file_label;
      TextView fileLabel = ViewBindings.findChildViewById(rootView, id);
      if (fileLabel == null) {
        break missingId;
      }

      id = R.id.host_input_field;
      EditText hostInputField = ViewBindings.findChildViewById(rootView, id);
      if (hostInputField == null) {
        break missingId;
      }

      id = R.id.host_key_linear;
      LinearLayout hostKeyLinear = ViewBindings.findChildViewById(rootView, id);
      if (hostKeyLinear == null) {
        break missingId;
      }

      id = R.id.host_key_options_linear;
      LinearLayout hostKeyOptionsLinear = ViewBindings.findChildViewById(rootView, id);
      if (hostKeyOptionsLinear == null) {
        break missingId;
      }

      id = R.id.host_key_options_spinner;
      Spinner hostKeyOptionsSpinner = ViewBindings.findChildViewById(rootView, id);
      if (hostKeyOptionsSpinner == null) {
        break missingId;
      }

      id = R.id.host_label;
      TextView hostLabel = ViewBindings.findChildViewById(rootView, id);
      if (hostLabel == null) {
        break missingId;
      }

      id = R.id.hostkey_field;
      TextView hostkeyField = ViewBindings.findChildViewById(rootView, id);
      if (hostkeyField == null) {
        break missingId;
      }

      id = R.id.name_input_field;
      EditText nameInputField = ViewBindings.findChildViewById(rootView, id);
      if (nameInputField == null) {
        break missingId;
      }

      id = R.id.name_label;
      TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.number_description;
      TextView numberDescription = ViewBindings.findChildViewById(rootView, id);
      if (numberDescription == null) {
        break missingId;
      }

      id = R.id.number_divider;
      View numberDivider = ViewBindings.findChildViewById(rootView, id);
      if (numberDivider == null) {
        break missingId;
      }

      id = R.id.number_input_field;
      EditText numberInputField = ViewBindings.findChildViewById(rootView, id);
      if (numberInputField == null) {
        break missingId;
      }

      id = R.id.number_label;
      TextView numberLabel = ViewBindings.findChildViewById(rootView, id);
      if (numberLabel == null) {
        break missingId;
      }

      id = R.id.passphrase_input_field;
      EditText passphraseInputField = ViewBindings.findChildViewById(rootView, id);
      if (passphraseInputField == null) {
        break missingId;
      }

      id = R.id.passphrase_label;
      TextView passphraseLabel = ViewBindings.findChildViewById(rootView, id);
      if (passphraseLabel == null) {
        break missingId;
      }

      id = R.id.passphrase_linear;
      LinearLayout passphraseLinear = ViewBindings.findChildViewById(rootView, id);
      if (passphraseLinear == null) {
        break missingId;
      }

      id = R.id.password_input_field;
      EditText passwordInputField = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputField == null) {
        break missingId;
      }

      id = R.id.password_label;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.password_linear;
      LinearLayout passwordLinear = ViewBindings.findChildViewById(rootView, id);
      if (passwordLinear == null) {
        break missingId;
      }

      id = R.id.path_error_label;
      TextView pathErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (pathErrorLabel == null) {
        break missingId;
      }

      id = R.id.path_input_field;
      EditText pathInputField = ViewBindings.findChildViewById(rootView, id);
      if (pathInputField == null) {
        break missingId;
      }

      id = R.id.path_label;
      TextView pathLabel = ViewBindings.findChildViewById(rootView, id);
      if (pathLabel == null) {
        break missingId;
      }

      id = R.id.port_input_field;
      EditText portInputField = ViewBindings.findChildViewById(rootView, id);
      if (portInputField == null) {
        break missingId;
      }

      id = R.id.port_label;
      TextView portLabel = ViewBindings.findChildViewById(rootView, id);
      if (portLabel == null) {
        break missingId;
      }

      id = R.id.privatekey_field;
      TextView privatekeyField = ViewBindings.findChildViewById(rootView, id);
      if (privatekeyField == null) {
        break missingId;
      }

      id = R.id.privatekey_linear;
      LinearLayout privatekeyLinear = ViewBindings.findChildViewById(rootView, id);
      if (privatekeyLinear == null) {
        break missingId;
      }

      id = R.id.protocol_retry_option;
      AppCompatCheckBox protocolRetryOption = ViewBindings.findChildViewById(rootView, id);
      if (protocolRetryOption == null) {
        break missingId;
      }

      id = R.id.protocol_spinner;
      Spinner protocolSpinner = ViewBindings.findChildViewById(rootView, id);
      if (protocolSpinner == null) {
        break missingId;
      }

      id = R.id.rename_switch;
      SwitchCompat renameSwitch = ViewBindings.findChildViewById(rootView, id);
      if (renameSwitch == null) {
        break missingId;
      }

      id = R.id.restore_port_button;
      Button restorePortButton = ViewBindings.findChildViewById(rootView, id);
      if (restorePortButton == null) {
        break missingId;
      }

      id = R.id.same_file_label;
      TextView sameFileLabel = ViewBindings.findChildViewById(rootView, id);
      if (sameFileLabel == null) {
        break missingId;
      }

      id = R.id.same_file_spinner;
      Spinner sameFileSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sameFileSpinner == null) {
        break missingId;
      }

      id = R.id.transfer_mode_linear;
      LinearLayout transferModeLinear = ViewBindings.findChildViewById(rootView, id);
      if (transferModeLinear == null) {
        break missingId;
      }

      id = R.id.transfer_mode_spinner;
      Spinner transferModeSpinner = ViewBindings.findChildViewById(rootView, id);
      if (transferModeSpinner == null) {
        break missingId;
      }

      id = R.id.user_input_field;
      EditText userInputField = ViewBindings.findChildViewById(rootView, id);
      if (userInputField == null) {
        break missingId;
      }

      // This is the last lookup. Because the checks run in this order, the error reports the first
      // missing id in this sequence, not the first one in the layout file.
      id = R.id.user_label;
      TextView userLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLabel == null) {
        break missingId;
      }

      // Reached only when all lookups have returned non-null views. The arguments follow the
      // constructor's parameter order exactly.
      return new FtpSettingActivityBinding((ScrollView) rootView, authenticationLinear,
          authenticationSpinner, buttonFtpSettingCheck, certOptionsLinear, certOptionsSpinner,
          directoryHierarchyLabel, directoryHierarchySpinner, exampleLabel, exampleText,
          fileDescription, fileDivider, fileInputField, fileLabel, hostInputField, hostKeyLinear,
          hostKeyOptionsLinear, hostKeyOptionsSpinner, hostLabel, hostkeyField, nameInputField,
          nameLabel, numberDescription, numberDivider, numberInputField, numberLabel,
          passphraseInputField, passphraseLabel, passphraseLinear, passwordInputField, passwordLabel,
          passwordLinear, pathErrorLabel, pathInputField, pathLabel, portInputField, portLabel,
          privatekeyField, privatekeyLinear, protocolRetryOption, protocolSpinner, renameSwitch,
          restorePortButton, sameFileLabel, sameFileSpinner, transferModeLinear, transferModeSpinner,
          userInputField, userLabel);
    }
    // getResourceName returns the full resource name in package:type/entry form, for example one
    // ending in id/user_label, which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only one missing id is reported per failure, so a layout missing several views reveals them
    // one at a time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
