/*
 * Binds the loading_dialog layout, a LinearLayout root with a message text and a progress bar. The
 * inflate overloads inflate the layout and forward the root to bind. bind requires both views to
 * be present, returns an immutable binding when they are, and otherwise throws a
 * NullPointerException naming the missing id.
 */
package com.module.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.module.common.R;

public final class LoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dialogText;

  @NonNull
  public final ProgressBar progress;

  private LoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView dialogText,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.dialogText = dialogText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the layout root. Adding to parent happens only
    // when requested, and then parent must not be null.
    View root = inflater.inflate(R.layout.loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // dialog_text is checked first, so if both views are absent the error names dialog_text.
      id = R.id.dialog_text;
      TextView dialogText = rootView.findViewById(id);
      if (dialogText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new LoadingDialogBinding((LinearLayout) rootView, dialogText, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
