/*
 * Wraps the activity_cc_widget_settings layout so callers get typed, non-null references to its
 * views instead of repeated findViewById calls. Either inflate overload creates the view tree and
 * hands it to bind. bind looks up each required child by id in a fixed order and stops at the
 * first absent one, throwing with that id's resource name. bind can also be called directly on a
 * tree inflated elsewhere, as long as its root is a ConstraintLayout. Once built, the object holds
 * only final fields, so the views it points to never change.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Instances come only from bind, since the constructor is private; a returned binding therefore
 * has every field set.
 */
public final class ActivityCcWidgetSettingsBinding implements ViewBinding {
  /**
   * Root of the inflated tree; the public view fields are all found beneath it, and getRoot hands
   * it out so the caller can place the whole tree on screen.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAddCam;

  @NonNull
  public final Button btAddCamH;

  @NonNull
  public final CheckBox cbHorizontalWidget;

  @NonNull
  public final CheckBox cbShowAddCamButton;

  @NonNull
  public final CheckBox cbShowOnlyLimit;

  @NonNull
  public final ConstraintLayout clWidgetPreview;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llWidgetSample;

  @NonNull
  public final LinearLayout llWidgetSampleH;

  @NonNull
  public final SeekBar sbAlpha;

  @NonNull
  public final SeekBar sbScale;

  @NonNull
  public final Spinner spSize;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvBackgroundColor;

  @NonNull
  public final TextView tvFontColor;

  @NonNull
  public final TextView tvSPD;

  @NonNull
  public final TextView tvSPDH;

  @NonNull
  public final TextView tvSPDLimit;

  @NonNull
  public final TextView tvSPDLimitH;

  @NonNull
  public final TextView tvScale;

  /**
   * Stores views that bind has already checked; it does no checking of its own, so every argument
   * must be non-null.
   */
  private ActivityCcWidgetSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAddCam,
      @NonNull Button btAddCamH, @NonNull CheckBox cbHorizontalWidget,
      @NonNull CheckBox cbShowAddCamButton, @NonNull CheckBox cbShowOnlyLimit,
      @NonNull ConstraintLayout clWidgetPreview, @NonNull ImageView imageView,
      @NonNull LinearLayout llWidgetSample, @NonNull LinearLayout llWidgetSampleH,
      @NonNull SeekBar sbAlpha, @NonNull SeekBar sbScale, @NonNull Spinner spSize,
      @NonNull TextView tvAlpha, @NonNull TextView tvBackgroundColor,
      @NonNull TextView tvFontColor, @NonNull TextView tvSPD, @NonNull TextView tvSPDH,
      @NonNull TextView tvSPDLimit, @NonNull TextView tvSPDLimitH, @NonNull TextView tvScale) {
    this.rootView = rootView;
    this.btAddCam = btAddCam;
    this.btAddCamH = btAddCamH;
    this.cbHorizontalWidget = cbHorizontalWidget;
    this.cbShowAddCamButton = cbShowAddCamButton;
    this.cbShowOnlyLimit = cbShowOnlyLimit;
    this.clWidgetPreview = clWidgetPreview;
    this.imageView = imageView;
    this.llWidgetSample = llWidgetSample;
    this.llWidgetSampleH = llWidgetSampleH;
    this.sbAlpha = sbAlpha;
    this.sbScale = sbScale;
    this.spSize = spSize;
    this.tvAlpha = tvAlpha;
    this.tvBackgroundColor = tvBackgroundColor;
    this.tvFontColor = tvFontColor;
    this.tvSPD = tvSPD;
    this.tvSPDH = tvSPDH;
    this.tvSPDLimit = tvSPDLimit;
    this.tvSPDLimitH = tvSPDLimitH;
    this.tvScale = tvScale;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The return type narrows the interface's View to ConstraintLayout, so callers can use
    // layout-specific methods without casting.
    return rootView;
  }

  @NonNull
  public static ActivityCcWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are not resolved
    // against any container; use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCcWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater build layout parameters for the
    // parent's type without attaching yet, so attachment happens in one place below.
    View root = inflater.inflate(R.layout.activity_cc_widget_settings, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a view is missing the exception is thrown while the
    // root stays added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityCcWidgetSettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // The labeled block acts as a single failure exit: every null lookup breaks out to the
    // exception code after it, while full success returns from inside, so that code runs only when
    // a view is missing.
    missingId: {
      id = R.id.btAddCam;
      // Lookups search beneath rootView by id; their order decides which id is reported when
      // several are missing, e.g. if both btAddCam and tvScale are absent, only btAddCam is named.
      Button btAddCam = ViewBindings.findChildViewById(rootView, id);
      if (btAddCam == null) {
        break missingId;
      }

      id = R.id.btAddCamH;
      Button btAddCamH = ViewBindings.findChildViewById(rootView, id);
      if (btAddCamH == null) {
        break missingId;
      }

      id = R.id.cbHorizontalWidget;
      CheckBox cbHorizontalWidget = ViewBindings.findChildViewById(rootView, id);
      if (cbHorizontalWidget == null) {
        break missingId;
      }

      id = R.id.cbShowAddCamButton;
      CheckBox cbShowAddCamButton = ViewBindings.findChildViewById(rootView, id);
      if (cbShowAddCamButton == null) {
        break missingId;
      }

      id = R.id.cbShowOnlyLimit;
      CheckBox cbShowOnlyLimit = ViewBindings.findChildViewById(rootView, id);
      if (cbShowOnlyLimit == null) {
        break missingId;
      }

      id = R.id.clWidgetPreview;
      // This ConstraintLayout is a child found by id and is a separate view from the
      // ConstraintLayout root.
      ConstraintLayout clWidgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (clWidgetPreview == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llWidgetSample;
      LinearLayout llWidgetSample = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSample == null) {
        break missingId;
      }

      id = R.id.llWidgetSampleH;
      LinearLayout llWidgetSampleH = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSampleH == null) {
        break missingId;
      }

      id = R.id.sbAlpha;
      SeekBar sbAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbAlpha == null) {
        break missingId;
      }

      id = R.id.sbScale;
      SeekBar sbScale = ViewBindings.findChildViewById(rootView, id);
      if (sbScale == null) {
        break missingId;
      }

      id = R.id.spSize;
      Spinner spSize = ViewBindings.findChildViewById(rootView, id);
      if (spSize == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tvBackgroundColor;
      TextView tvBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundColor == null) {
        break missingId;
      }

      id = R.id.tvFontColor;
      TextView tvFontColor = ViewBindings.findChildViewById(rootView, id);
      if (tvFontColor == null) {
        break missingId;
      }

      id = R.id.tvSPD;
      TextView tvSPD = ViewBindings.findChildViewById(rootView, id);
      if (tvSPD == null) {
        break missingId;
      }

      id = R.id.tvSPDH;
      TextView tvSPDH = ViewBindings.findChildViewById(rootView, id);
      if (tvSPDH == null) {
        break missingId;
      }

      id = R.id.tvSPDLimit;
      TextView tvSPDLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvSPDLimit == null) {
        break missingId;
      }

      id = R.id.tvSPDLimitH;
      TextView tvSPDLimitH = ViewBindings.findChildViewById(rootView, id);
      if (tvSPDLimitH == null) {
        break missingId;
      }

      id = R.id.tvScale;
      TextView tvScale = ViewBindings.findChildViewById(rootView, id);
      if (tvScale == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, after every child lookup has already succeeded.
      return new ActivityCcWidgetSettingsBinding((ConstraintLayout) rootView, btAddCam, btAddCamH,
          cbHorizontalWidget, cbShowAddCamButton, cbShowOnlyLimit, clWidgetPreview, imageView,
          llWidgetSample, llWidgetSampleH, sbAlpha, sbScale, spSize, tvAlpha, tvBackgroundColor,
          tvFontColor, tvSPD, tvSPDH, tvSPDLimit, tvSPDLimitH, tvScale);
    }
    // id still holds the value set just before the failing lookup, so getResourceName turns it
    // into a package:type/entry name, e.g. a missing btAddCamH yields a name ending in
    // id/btAddCamH.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by that resource name, so the failure surfaces here
    // rather than as a null field used later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
