/*
 * Binds the views of the activity_current_cwg_widget_settings layout to typed fields, so callers
 * reach them without repeated id lookups. Both inflate overloads load the layout and hand its root
 * to bind. bind looks up each required child by id and passes them all, with the root, to the
 * private constructor. bind stops at the first id it cannot find and throws a NullPointerException
 * naming that resource, so a returned binding has every field set. The fields are final and
 * written once in the constructor, and the binding keeps no other state.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Holds one final reference per required view of the layout; an instance exists only after bind
 * has found all seventeen of them.
 */
public final class ActivityCurrentCwgWidgetSettingsBinding implements ViewBinding {
  /**
   * Not public, unlike the child fields, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbUseSmallText;

  @NonNull
  public final CheckBox cbUseStringData;

  @NonNull
  public final ConstraintLayout clWidgetPreview;

  @NonNull
  public final EditText etMax;

  @NonNull
  public final EditText etMin;

  @NonNull
  public final EditText etParamLongName;

  @NonNull
  public final EditText etParamShortName;

  @NonNull
  public final EditText etUnit;

  @NonNull
  public final ImageButton ibWidgetParamSettings;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llWidgetSample;

  @NonNull
  public final LinearLayout llWidgetsWarnings;

  @NonNull
  public final Spinner spIcon;

  @NonNull
  public final Spinner spViewMode;

  @NonNull
  public final TextView tvWidgetCaption;

  @NonNull
  public final TextView tvWidgetNameAndCaption;

  @NonNull
  public final TextView tvWidgetValue;

  /**
   * Private so that instances come only from bind, which has already checked each view for null;
   * the constructor only stores them.
   */
  private ActivityCurrentCwgWidgetSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbUseSmallText, @NonNull CheckBox cbUseStringData,
      @NonNull ConstraintLayout clWidgetPreview, @NonNull EditText etMax, @NonNull EditText etMin,
      @NonNull EditText etParamLongName, @NonNull EditText etParamShortName,
      @NonNull EditText etUnit, @NonNull ImageButton ibWidgetParamSettings,
      @NonNull ImageView imageView, @NonNull LinearLayout llWidgetSample,
      @NonNull LinearLayout llWidgetsWarnings, @NonNull Spinner spIcon, @NonNull Spinner spViewMode,
      @NonNull TextView tvWidgetCaption, @NonNull TextView tvWidgetNameAndCaption,
      @NonNull TextView tvWidgetValue) {
    this.rootView = rootView;
    this.cbUseSmallText = cbUseSmallText;
    this.cbUseStringData = cbUseStringData;
    this.clWidgetPreview = clWidgetPreview;
    this.etMax = etMax;
    this.etMin = etMin;
    this.etParamLongName = etParamLongName;
    this.etParamShortName = etParamShortName;
    this.etUnit = etUnit;
    this.ibWidgetParamSettings = ibWidgetParamSettings;
    this.imageView = imageView;
    this.llWidgetSample = llWidgetSample;
    this.llWidgetsWarnings = llWidgetsWarnings;
    this.spIcon = spIcon;
    this.spViewMode = spViewMode;
    this.tvWidgetCaption = tvWidgetCaption;
    this.tvWidgetNameAndCaption = tvWidgetNameAndCaption;
    this.tvWidgetValue = tvWidgetValue;
  }

  /**
   * Returns the ConstraintLayout stored by the constructor, which is the same object that was
   * passed to bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout's root layout_* attributes get no container to resolve
   * against and the root is left unattached.
   */
  @NonNull
  public static ActivityCurrentCwgWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent supplying layout params but with attachToRoot false, then attaches by
   * hand when asked. This way bind receives the layout's own root; with attachToRoot true the
   * inflater would return parent, and bind would search and cast the wrong view.
   */
  @NonNull
  public static ActivityCurrentCwgWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_cwg_widget_settings, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a ConstraintLayout that holds every required id. A missing id ends in a
   * NullPointerException, and a root of another type ends in a ClassCastException at the cast
   * below.
   */
  @NonNull
  public static ActivityCurrentCwgWidgetSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then holds its resource id.
    int id;
    missingId: {
      // The checks run in a fixed order, so when several views are absent the error names the
      // earliest one: with etMax and etUnit both missing, id stops at R.id.etMax.
      id = R.id.cbUseSmallText;
      CheckBox cbUseSmallText = ViewBindings.findChildViewById(rootView, id);
      if (cbUseSmallText == null) {
        break missingId;
      }

      id = R.id.cbUseStringData;
      CheckBox cbUseStringData = ViewBindings.findChildViewById(rootView, id);
      if (cbUseStringData == null) {
        break missingId;
      }

      id = R.id.clWidgetPreview;
      ConstraintLayout clWidgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (clWidgetPreview == null) {
        break missingId;
      }

      id = R.id.etMax;
      EditText etMax = ViewBindings.findChildViewById(rootView, id);
      if (etMax == null) {
        break missingId;
      }

      id = R.id.etMin;
      EditText etMin = ViewBindings.findChildViewById(rootView, id);
      if (etMin == null) {
        break missingId;
      }

      id = R.id.etParamLongName;
      EditText etParamLongName = ViewBindings.findChildViewById(rootView, id);
      if (etParamLongName == null) {
        break missingId;
      }

      id = R.id.etParamShortName;
      EditText etParamShortName = ViewBindings.findChildViewById(rootView, id);
      if (etParamShortName == null) {
        break missingId;
      }

      id = R.id.etUnit;
      EditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      id = R.id.ibWidgetParamSettings;
      ImageButton ibWidgetParamSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetParamSettings == null) {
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

      id = R.id.llWidgetsWarnings;
      LinearLayout llWidgetsWarnings = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetsWarnings == null) {
        break missingId;
      }

      id = R.id.spIcon;
      Spinner spIcon = ViewBindings.findChildViewById(rootView, id);
      if (spIcon == null) {
        break missingId;
      }

      id = R.id.spViewMode;
      Spinner spViewMode = ViewBindings.findChildViewById(rootView, id);
      if (spViewMode == null) {
        break missingId;
      }

      id = R.id.tvWidgetCaption;
      TextView tvWidgetCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCaption == null) {
        break missingId;
      }

      id = R.id.tvWidgetNameAndCaption;
      TextView tvWidgetNameAndCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetNameAndCaption == null) {
        break missingId;
      }

      id = R.id.tvWidgetValue;
      TextView tvWidgetValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetValue == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned a view, which is what lets every
      // constructor parameter be non-null.
      return new ActivityCurrentCwgWidgetSettingsBinding((ConstraintLayout) rootView,
          cbUseSmallText, cbUseStringData, clWidgetPreview, etMax, etMin, etParamLongName,
          etParamShortName, etUnit, ibWidgetParamSettings, imageView, llWidgetSample,
          llWidgetsWarnings, spIcon, spViewMode, tvWidgetCaption, tvWidgetNameAndCaption,
          tvWidgetValue);
    }
    // getResourceName gives the full package:type/entry form, so the message ends in something
    // like id/etMax rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
