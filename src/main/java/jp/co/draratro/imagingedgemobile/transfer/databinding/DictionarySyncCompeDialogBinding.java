/*
 * Binds the dictionary_sync_compe_dialog layout to typed fields. The root is a ScrollView holding
 * a message, title and last-modified labels, local and cloud storage and delete labels, date and
 * time texts for each side, and a plain View named horizontalCenter. The inflate overloads expand
 * the layout detached and forward the root to bind. bind resolves all thirteen children by id and
 * builds the instance only if every one is found. The class only holds references and sets no text
 * itself.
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

public final class DictionarySyncCompeDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as View, not a subclass, so bind accepts whatever widget carries this id and applies no
   * cast to it.
   */
  @NonNull
  public final View horizontalCenter;

  @NonNull
  public final TextView labelCloudDelete;

  @NonNull
  public final TextView labelCloudStorage;

  @NonNull
  public final TextView labelDictionaryTitle;

  @NonNull
  public final TextView labelLastModified;

  @NonNull
  public final TextView labelLocalDelete;

  @NonNull
  public final TextView labelLocalStorage;

  @NonNull
  public final TextView syncDialogMessage;

  @NonNull
  public final TextView textCloudDate;

  @NonNull
  public final TextView textCloudTime;

  @NonNull
  public final TextView textDictionaryTitle;

  @NonNull
  public final TextView textLocalDate;

  @NonNull
  public final TextView textLocalTime;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded; no field is left
   * null.
   */
  private DictionarySyncCompeDialogBinding(@NonNull ScrollView rootView,
      @NonNull View horizontalCenter, @NonNull TextView labelCloudDelete,
      @NonNull TextView labelCloudStorage, @NonNull TextView labelDictionaryTitle,
      @NonNull TextView labelLastModified, @NonNull TextView labelLocalDelete,
      @NonNull TextView labelLocalStorage, @NonNull TextView syncDialogMessage,
      @NonNull TextView textCloudDate, @NonNull TextView textCloudTime,
      @NonNull TextView textDictionaryTitle, @NonNull TextView textLocalDate,
      @NonNull TextView textLocalTime) {
    this.rootView = rootView;
    this.horizontalCenter = horizontalCenter;
    this.labelCloudDelete = labelCloudDelete;
    this.labelCloudStorage = labelCloudStorage;
    this.labelDictionaryTitle = labelDictionaryTitle;
    this.labelLastModified = labelLastModified;
    this.labelLocalDelete = labelLocalDelete;
    this.labelLocalStorage = labelLocalStorage;
    this.syncDialogMessage = syncDialogMessage;
    this.textCloudDate = textCloudDate;
    this.textCloudTime = textCloudTime;
    this.textDictionaryTitle = textDictionaryTitle;
    this.textLocalDate = textLocalDate;
    this.textLocalTime = textLocalTime;
  }

  /**
   * Returns the same ScrollView that bind received. When attachToParent was false, adding it to a
   * parent is the caller's job.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DictionarySyncCompeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DictionarySyncCompeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own ScrollView. With true it would return
    // the parent, and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.dictionary_sync_compe_dialog, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictionarySyncCompeDialogBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the code after it can report which lookup failed. Lookups
    // run in declaration order and stop at the first miss; for example, if both text_cloud_date
    // and text_local_time are absent, only text_cloud_date is named.
    int id;
    missingId: {
      id = R.id.horizontal_center;
      View horizontalCenter = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCenter == null) {
        break missingId;
      }

      id = R.id.label_cloud_delete;
      TextView labelCloudDelete = ViewBindings.findChildViewById(rootView, id);
      if (labelCloudDelete == null) {
        break missingId;
      }

      id = R.id.label_cloud_storage;
      TextView labelCloudStorage = ViewBindings.findChildViewById(rootView, id);
      if (labelCloudStorage == null) {
        break missingId;
      }

      id = R.id.label_dictionary_title;
      TextView labelDictionaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelDictionaryTitle == null) {
        break missingId;
      }

      id = R.id.label_last_modified;
      TextView labelLastModified = ViewBindings.findChildViewById(rootView, id);
      if (labelLastModified == null) {
        break missingId;
      }

      id = R.id.label_local_delete;
      TextView labelLocalDelete = ViewBindings.findChildViewById(rootView, id);
      if (labelLocalDelete == null) {
        break missingId;
      }

      id = R.id.label_local_storage;
      TextView labelLocalStorage = ViewBindings.findChildViewById(rootView, id);
      if (labelLocalStorage == null) {
        break missingId;
      }

      id = R.id.sync_dialog_message;
      TextView syncDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (syncDialogMessage == null) {
        break missingId;
      }

      id = R.id.text_cloud_date;
      TextView textCloudDate = ViewBindings.findChildViewById(rootView, id);
      if (textCloudDate == null) {
        break missingId;
      }

      id = R.id.text_cloud_time;
      TextView textCloudTime = ViewBindings.findChildViewById(rootView, id);
      if (textCloudTime == null) {
        break missingId;
      }

      id = R.id.text_dictionary_title;
      TextView textDictionaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (textDictionaryTitle == null) {
        break missingId;
      }

      id = R.id.text_local_date;
      TextView textLocalDate = ViewBindings.findChildViewById(rootView, id);
      if (textLocalDate == null) {
        break missingId;
      }

      id = R.id.text_local_time;
      TextView textLocalTime = ViewBindings.findChildViewById(rootView, id);
      if (textLocalTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ScrollView.
      return new DictionarySyncCompeDialogBinding((ScrollView) rootView, horizontalCenter,
          labelCloudDelete, labelCloudStorage, labelDictionaryTitle, labelLastModified,
          labelLocalDelete, labelLocalStorage, syncDialogMessage, textCloudDate, textCloudTime,
          textDictionaryTitle, textLocalDate, textLocalTime);
    }
    // Only a break reaches here; getResourceName converts the numeric id back to its full
    // package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
