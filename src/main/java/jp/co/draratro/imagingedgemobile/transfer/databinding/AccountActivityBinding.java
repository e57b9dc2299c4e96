/*
 * Wraps the account_activity layout so callers reach its sign-out button, unregister link and
 * user-ID text as typed fields instead of repeated lookups. Both inflate overloads inflate the
 * layout, attach it to a parent only on request, and hand the root to bind. bind finds each child
 * by ID and builds the holder, whose fields never change afterwards. If a view is absent, bind
 * throws a NullPointerException naming the first ID it could not find.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class AccountActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button signOutBtn;

  @NonNull
  public final TextView unregisterLink;

  @NonNull
  public final TextView userIdTextView;

  private AccountActivityBinding(@NonNull ConstraintLayout rootView, @NonNull Button signOutBtn,
      @NonNull TextView unregisterLink, @NonNull TextView userIdTextView) {
    this.rootView = rootView;
    this.signOutBtn = signOutBtn;
    this.unregisterLink = unregisterLink;
    this.userIdTextView = userIdTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches by hand afterwards, so bind receives the
    // layout's own root rather than the parent that inflate returns when it attaches. Passing
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountActivityBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Each lookup sets id before searching, so a break leaves id on the view that was missing.
    // Lookups run in field order, and the first absent view is the one reported.
    missingId: {
      id = R.id.sign_out_btn;
      Button signOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (signOutBtn == null) {
        break missingId;
      }

      id = R.id.unregister_link;
      TextView unregisterLink = ViewBindings.findChildViewById(rootView, id);
      if (unregisterLink == null) {
        break missingId;
      }

      id = R.id.user_id_text_view;
      TextView userIdTextView = ViewBindings.findChildViewById(rootView, id);
      if (userIdTextView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new AccountActivityBinding((ConstraintLayout) rootView, signOutBtn, unregisterLink,
          userIdTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
