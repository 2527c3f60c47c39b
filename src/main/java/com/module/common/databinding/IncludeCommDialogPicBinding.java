/*
 * Binds the include_comm_dialog_pic layout, a LinearLayout root with two button texts, a content
 * text, a description text and a logo image. inflate creates the layout without attaching, adds it
 * to the parent only on request, and calls bind. bind resolves the five ids one after another. If
 * any is absent it throws a NullPointerException for the first such id; otherwise it hands all
 * views to the private constructor, which stores them in final fields.
 */
package com.module.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.module.common.R;

public final class IncludeCommDialogPicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnDialog1;

  @NonNull
  public final TextView btnDialog2;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView decText;

  /**
   * logoImg is the only image in this layout, so code that shows a picture in the dialog uses this
   * field.
   */
  @NonNull
  public final ImageView logoImg;

  private IncludeCommDialogPicBinding(@NonNull LinearLayout rootView, @NonNull TextView btnDialog1,
      @NonNull TextView btnDialog2, @NonNull TextView contentText, @NonNull TextView decText,
      @NonNull ImageView logoImg) {
    this.rootView = rootView;
    this.btnDialog1 = btnDialog1;
    this.btnDialog2 = btnDialog2;
    this.contentText = contentText;
    this.decText = decText;
    this.logoImg = logoImg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeCommDialogPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeCommDialogPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned here rather than the parent because attachToRoot is false.
    // Attaching is done separately, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.include_comm_dialog_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeCommDialogPicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order is btn_dialog1, btn_dialog2, content_text, dec_text, logo_img; if both
      // content_text and logo_img are absent, content_text is the one reported.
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

      id = R.id.dec_text;
      TextView decText = rootView.findViewById(id);
      if (decText == null) {
        break missingId;
      }

      id = R.id.logo_img;
      ImageView logoImg = rootView.findViewById(id);
      if (logoImg == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the cast then requires the root itself to be
      // a LinearLayout.
      return new IncludeCommDialogPicBinding((LinearLayout) rootView, btnDialog1, btnDialog2,
          contentText, decText, logoImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // id still names the failed lookup, for example R.id.dec_text, and getResourceName converts it
    // to its resource name for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
