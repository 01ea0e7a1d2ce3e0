/*
 * Binds the vertical floating widget layout, which has the same set of views as the horizontal
 * one: a root ConstraintLayout also exposed as LWidget, one button and four text views. inflate
 * produces the view tree and passes it to bind, or a caller passes an existing tree to bind
 * directly. bind resolves the children in declaration order and returns a binding only when all
 * are present; otherwise it throws, naming the first missing id.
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

public final class FloatingCcVerticalWidgetBinding implements ViewBinding {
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

  private FloatingCcVerticalWidgetBinding(@NonNull ConstraintLayout rootView,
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
  public static FloatingCcVerticalWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingCcVerticalWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent lets the inflater compute layout params, while attach is false, so only the
    // explicit addView attaches the view. That call needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.floating_cc_vertical_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingCcVerticalWidgetBinding bind(@NonNull View rootView) {
    // id is updated before each lookup so the failure path can name the view that returned null.
    int id;
    missingId: {
      // LWidget and the private root are the same object. Casting here means a root that is not a
      // ConstraintLayout fails with ClassCastException before any child is searched.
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

      return new FloatingCcVerticalWidgetBinding((ConstraintLayout) rootView, LWidget, btAddCam,
          tvAvrPlusDist, tvCam, tvSPD, tvSPDLimit);
    }
    // The id is resolved to its resource name so the thrown message identifies the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
