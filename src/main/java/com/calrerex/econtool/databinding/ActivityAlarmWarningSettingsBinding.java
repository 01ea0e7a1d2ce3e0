/*
 * Binds R.layout.activity_alarm_warning_settings to typed references: its ConstraintLayout root
 * and eight required children held in public final fields. Both inflate methods inflate the layout
 * and pass the root to bind, which looks up each child by ID in a fixed order and calls the
 * private constructor only when all eight are found, otherwise throwing a NullPointerException
 * that names the first absent ID.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAlarmWarningSettingsBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; bind casts the given view to ConstraintLayout, so the
   * layout's root must be one, while clWidgetPreview is looked up separately by its own ID.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clWidgetPreview;

  @NonNull
  public final EditText etAlarmMax;

  @NonNull
  public final EditText etAlarmMin;

  @NonNull
  public final EditText etWarnMax;

  @NonNull
  public final EditText etWarnMin;

  @NonNull
  public final ImageButton ibAlarmWarningSettings;

  @NonNull
  public final LinearLayout llWidgetsWarnings;

  @NonNull
  public final TextView tvWidgetNameAndCaption;

  private ActivityAlarmWarningSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clWidgetPreview, @NonNull EditText etAlarmMax,
      @NonNull EditText etAlarmMin, @NonNull EditText etWarnMax, @NonNull EditText etWarnMin,
      @NonNull ImageButton ibAlarmWarningSettings, @NonNull LinearLayout llWidgetsWarnings,
      @NonNull TextView tvWidgetNameAndCaption) {
    this.rootView = rootView;
    this.clWidgetPreview = clWidgetPreview;
    this.etAlarmMax = etAlarmMax;
    this.etAlarmMin = etAlarmMin;
    this.etWarnMax = etWarnMax;
    this.etWarnMin = etWarnMin;
    this.ibAlarmWarningSettings = ibAlarmWarningSettings;
    this.llWidgetsWarnings = llWidgetsWarnings;
    this.tvWidgetNameAndCaption = tvWidgetNameAndCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlarmWarningSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static ActivityAlarmWarningSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching so inflate returns the new root rather than the parent;
    // parent still supplies layout params, and the root is added to it by hand below.
    View root = inflater.inflate(R.layout.activity_alarm_warning_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAlarmWarningSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // If etAlarmMin is the first absent view, the two lookups before it succeed, id stays at
      // R.id.etAlarmMin and the remaining five lookups are skipped.
      id = R.id.clWidgetPreview;
      ConstraintLayout clWidgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (clWidgetPreview == null) {
        break missingId;
      }

      id = R.id.etAlarmMax;
      EditText etAlarmMax = ViewBindings.findChildViewById(rootView, id);
      if (etAlarmMax == null) {
        break missingId;
      }

      id = R.id.etAlarmMin;
      EditText etAlarmMin = ViewBindings.findChildViewById(rootView, id);
      if (etAlarmMin == null) {
        break missingId;
      }

      id = R.id.etWarnMax;
      EditText etWarnMax = ViewBindings.findChildViewById(rootView, id);
      if (etWarnMax == null) {
        break missingId;
      }

      id = R.id.etWarnMin;
      EditText etWarnMin = ViewBindings.findChildViewById(rootView, id);
      if (etWarnMin == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings;
      ImageButton ibAlarmWarningSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings == null) {
        break missingId;
      }

      id = R.id.llWidgetsWarnings;
      LinearLayout llWidgetsWarnings = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetsWarnings == null) {
        break missingId;
      }

      id = R.id.tvWidgetNameAndCaption;
      TextView tvWidgetNameAndCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetNameAndCaption == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups pass, so a root of another type throws
      // ClassCastException instead of the missing-ID message; the four EditText arguments could be
      // swapped without a compile error, so their order must match the constructor's.
      return new ActivityAlarmWarningSettingsBinding((ConstraintLayout) rootView, clWidgetPreview,
          etAlarmMax, etAlarmMin, etWarnMax, etWarnMin, ibAlarmWarningSettings, llWidgetsWarnings,
          tvWidgetNameAndCaption);
    }
    // Reached only through break missingId; getResourceName gives the readable resource name of
    // the ID that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
