/*
 * Binds the welcome_activity layout, exposing nine required views, among them texts, a Spinner, an
 * AutoResizeImageView and a start Button, plus one optional ScrollView. The root is held as a
 * plain View and never cast, so bind accepts a root of any class. Both inflate methods inflate
 * detached and defer to bind, which resolves the ids in order and throws naming the first required
 * one it cannot find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;
import jp.co.draratro.imagingedgemobile.transfer.common.AutoResizeImageView;

public final class WelcomeActivityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView agreeStatementEula;

  // Not present in every layout variant, so it may be null.
  @Nullable
  public final ScrollView scrollArea;

  @NonNull
  public final TextView selectAreaMsg;

  @NonNull
  public final RelativeLayout spinnerLayout;

  /**
   * The generic lookup casts to AutoResizeImageView, so a view with this id but of another class
   * fails with ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final AutoResizeImageView topImage;

  @NonNull
  public final TextView welcomeAfterChangeRegion;

  @NonNull
  public final AppCompatTextView welcomeCautionText;

  @NonNull
  public final Spinner welcomeScreenSpinner;

  @NonNull
  public final Button welcomeStartBtn;

  @NonNull
  public final AppCompatTextView welcomeTitleText;

  /**
   * Only scrollArea may be null here; bind passes every other view after a null check.
   */
  private WelcomeActivityBinding(@NonNull View rootView, @NonNull TextView agreeStatementEula,
      @Nullable ScrollView scrollArea, @NonNull TextView selectAreaMsg,
      @NonNull RelativeLayout spinnerLayout, @NonNull AutoResizeImageView topImage,
      @NonNull TextView welcomeAfterChangeRegion,
      @NonNull AppCompatTextView welcomeCautionText, @NonNull Spinner welcomeScreenSpinner,
      @NonNull Button welcomeStartBtn, @NonNull AppCompatTextView welcomeTitleText) {
    this.rootView = rootView;
    this.agreeStatementEula = agreeStatementEula;
    this.scrollArea = scrollArea;
    this.selectAreaMsg = selectAreaMsg;
    this.spinnerLayout = spinnerLayout;
    this.topImage = topImage;
    this.welcomeAfterChangeRegion = welcomeAfterChangeRegion;
    this.welcomeCautionText = welcomeCautionText;
    this.welcomeScreenSpinner = welcomeScreenSpinner;
    this.welcomeStartBtn = welcomeStartBtn;
    this.welcomeTitleText = welcomeTitleText;
  }

  @NonNull
  @Override
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only; attaching is left to the addView below.
    View view = inflater.inflate(R.layout.welcome_activity, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }

  @NonNull
  public static WelcomeActivityBinding bind(@NonNull View rootView) {
    int id;
    // The required ids are checked in declaration order, and the first one missing breaks to the
    // throw.
    missingId: {
      id = R.id.agree_statement_eula;
      TextView agreeStatementEula = ViewBindings.findChildViewById(rootView, id);
      if (agreeStatementEula == null) {
        break missingId;
      }

      // This lookup neither sets id nor is null-checked, so a missing scroll_area yields a null
      // field instead of an exception, and a later failure still reports its own id.
      ScrollView scrollArea = ViewBindings.findChildViewById(rootView, R.id.scroll_area);

      id = R.id.select_area_msg;
      TextView selectAreaMsg = ViewBindings.findChildViewById(rootView, id);
      if (selectAreaMsg == null) {
        break missingId;
      }

      id = R.id.spinner_layout;
      RelativeLayout spinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLayout == null) {
        break missingId;
      }

      id = R.id.top_image;
      AutoResizeImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.welcome_after_change_region;
      TextView welcomeAfterChangeRegion = ViewBindings.findChildViewById(rootView, id);
      if (welcomeAfterChangeRegion == null) {
        break missingId;
      }

      id = R.id.welcome_caution_text;
      AppCompatTextView welcomeCautionText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeCautionText == null) {
        break missingId;
      }

      id = R.id.welcome_screen_spinner;
      Spinner welcomeScreenSpinner = ViewBindings.findChildViewById(rootView, id);
      if (welcomeScreenSpinner == null) {
        break missingId;
      }

      id = R.id.welcome_start_btn;
      Button welcomeStartBtn = ViewBindings.findChildViewById(rootView, id);
      if (welcomeStartBtn == null) {
        break missingId;
      }

      id = R.id.welcome_title_text;
      AppCompatTextView welcomeTitleText = ViewBindings.findChildViewById(rootView, id);
      if (welcomeTitleText == null) {
        break missingId;
      }

      // rootView is passed uncast, unlike the typed roots of the other bindings in this package.
      return new WelcomeActivityBinding(rootView, agreeStatementEula, scrollArea, selectAreaMsg,
          spinnerLayout, topImage, welcomeAfterChangeRegion, welcomeCautionText,
          welcomeScreenSpinner, welcomeStartBtn, welcomeTitleText);
    }
    // E.g. if welcome_start_btn is absent, seven required lookups have passed (scroll_area not
    // counted) and the message names :id/welcome_start_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
