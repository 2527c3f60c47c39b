/*
 * Binds the include_comm_dialog layout, a LinearLayout root holding two button texts, a content
 * text and a dialog text. The inflate overloads inflate the layout detached, optionally add it to
 * a parent, and pass the root to bind. bind checks the four ids in order and either returns the
 * binding or throws a NullPointerException with the name of the first missing id.
 */
package com.module.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.module.common.R;

public final class IncludeCommDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * btnDialog1 and btnDialog2 are TextViews, so callers set their text and click handling as on
   * any TextView.
   */
  @NonNull
  public final TextView btnDialog1;

  @NonNull
  public final TextView btnDialog2;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView dialogText;

  private IncludeCommDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDialog1,
      @NonNull TextView btnDialog2, @NonNull TextView contentText, @NonNull TextView dialogText) {
    this.rootView = rootView;
    this.btnDialog1 = btnDialog1;
    this.btnDialog2 = btnDialog2;
    this.contentText = contentText;
    this.dialogText = dialogText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the parent's layout
    // params while still giving bind the layout root. attachToParent true with a null parent
    // throws at addView.
    View root = inflater.inflate(R.layout.include_comm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCommDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that, when a lookup returns null, the break carries
      // that exact id out of the block.
      id = R.id.btn_dialog1;
      TextView btnDialog1 = rootView.findViewById(id);
      if (btnDialog1 == null) {
        break missingId;
      }

      id = R.id.btn_dialog2;
      TextView btnDialog2 = rootView.findViewById(id);
      if (btnDialog2 == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = rootView.findViewById(id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.dialog_text;
      TextView dialogText = rootView.findViewById(id);
      if (dialogText == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; a layout whose root type changes fails here with
      // ClassCastException.
      return new IncludeCommDialogBinding((LinearLayout) rootView, btnDialog1, btnDialog2,
          contentText, dialogText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with the entry name from getResourceName, so a missing
    // content_text is reported by name rather than as a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
