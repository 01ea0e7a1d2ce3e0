/*
 * Wraps the horizontal floating widget layout, whose root ConstraintLayout is exposed twice:
 * privately as the root and publicly as LWidget. Besides the root it exposes one button and four
 * text views. A view reaches bind either from inflate or directly from a caller. bind casts the
 * root first, then looks up each child by id, and either returns a fully populated binding or
 * throws for the first missing id.
 */
package com.calrerex.econtool.databinding;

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

import com.calrerex.econtool.R;

public final class FloatingCcHorizontalWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout LWidget;

  @NonNull
  public final Button btAddCam;

  @NonNull
  public final TextView tvAvrPlusDist;

  @NonNull
  public final TextView tvCam;

  @NonNull
  public final TextView tvSPD;

  @NonNull
  public final TextView tvSPDLimit;

  private FloatingCcHorizontalWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout LWidget, @NonNull Button btAddCam, @NonNull TextView tvAvrPlusDist,
      @NonNull TextView tvCam, @NonNull TextView tvSPD, @NonNull TextView tvSPDLimit) {
    this.rootView = rootView;
    this.LWidget = LWidget;
    this.btAddCam = btAddCam;
    this.tvAvrPlusDist = tvAvrPlusDist;
    this.tvCam = tvCam;
    this.tvSPD = tvSPD;
    this.tvSPDLimit = tvSPDLimit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingCcHorizontalWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingCcHorizontalWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params. If attachToParent is true, parent must
    // be non-null, because addView is then called on it directly.
    View root = inflater.inflate(R.layout.floating_cc_horizontal_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingCcHorizontalWidgetBinding bind(@NonNull View rootView) {
    // id records the most recent lookup, so the throw after the block reports exactly the child
    // that was not found.
    int id;
    missingId: {
      // LWidget is the root itself, not a child, so getRoot() and LWidget return the same object.
      // This cast fails with ClassCastException before any lookup if the root is not a
      // ConstraintLayout.
      ConstraintLayout LWidget = (ConstraintLayout) rootView;

      id = R.id.btAddCam;
      Button btAddCam = ViewBindings.findChildViewById(rootView, id);
      if (btAddCam == null) {
        break missingId;
      }

      id = R.id.tvAvrPlusDist;
      TextView tvAvrPlusDist = ViewBindings.findChildViewById(rootView, id);
      if (tvAvrPlusDist == null) {
        break missingId;
      }

      id = R.id.tvCam;
      TextView tvCam = ViewBindings.findChildViewById(rootView, id);
      if (tvCam == null) {
        break missingId;
      }

      id = R.id.tvSPD;
      TextView tvSPD = ViewBindings.findChildViewById(rootView, id);
      if (tvSPD == null) {
        break missingId;
      }

      id = R.id.tvSPDLimit;
      TextView tvSPDLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvSPDLimit == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field. It already passed the same cast
      // above, so this cannot fail at this point.
      return new FloatingCcHorizontalWidgetBinding((ConstraintLayout) rootView, LWidget, btAddCam,
          tvAvrPlusDist, tvCam, tvSPD, tvSPDLimit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
