/*
 * Holds the views of the eula statement screen: a root ScrollView and a TextView inside it. bind
 * resolves the text view by id and reuses the root itself as the scroll view. The inflate
 * overloads build the tree and pass it to bind, which throws a NullPointerException naming the id
 * when the text view is absent.
 */
package jp.co.draratro.imagingedgemobile.transfer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import jp.co.draratro.imagingedgemobile.transfer.R;

public final class EulaStatementActivityBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ScrollView eulaStatementScroll;

  @NonNull
  public final TextView eulaStatementText;

  private EulaStatementActivityBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView eulaStatementScroll, @NonNull TextView eulaStatementText) {
    this.rootView = rootView;
    this.eulaStatementScroll = eulaStatementScroll;
    this.eulaStatementText = eulaStatementText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static EulaStatementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EulaStatementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the ScrollView as the returned view, with parent only supplying layout
    // params. The manual attach below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.eula_statement_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EulaStatementActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out to the error below.
    int id;
    missingId: {
      // The root doubles as the scroll view, so a root that is not a ScrollView throws
      // ClassCastException here, before any id lookup.
      ScrollView eulaStatementScroll = (ScrollView) rootView;
      id = R.id.eula_statement_text;
      TextView eulaStatementText = ViewBindings.findChildViewById(rootView, id);
      if (eulaStatementText == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so eulaStatementScroll and getRoot() return
      // the same object.
      return new EulaStatementActivityBinding((ScrollView) rootView, eulaStatementScroll,
          eulaStatementText);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
