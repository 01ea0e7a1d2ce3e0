package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Binding for the activity_current_activity_widgets_settings layout: the widget set of one
 * foreground app.
 */
public final class ActivityCurrentActivityWidgetsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbSpdWidgetEnabled;

  @NonNull
  public final CheckBox cbwidgetEnabled0;

  @NonNull
  public final CheckBox cbwidgetEnabled1;

  @NonNull
  public final CheckBox cbwidgetEnabled2;

  @NonNull
  public final CheckBox cbwidgetEnabled3;

  @NonNull
  public final CheckBox cbwidgetEnabled4;

  @NonNull
  public final CheckBox cbwidgetEnabled5;

  @NonNull
  public final CheckBox cbwidgetEnabled6;

  @NonNull
  public final CheckBox cbwidgetEnabled7;

  @NonNull
  public final CheckBox cbwidgetEnabled8;

  @NonNull
  public final CheckBox cbwidgetEnabled9;

  @NonNull
  public final ImageButton ibSpdWidgetSettings;

  @NonNull
  public final ImageButton ibWidgetSettings0;

  @NonNull
  public final ImageButton ibWidgetSettings1;

  @NonNull
  public final ImageButton ibWidgetSettings2;

  @NonNull
  public final ImageButton ibWidgetSettings3;

  @NonNull
  public final ImageButton ibWidgetSettings4;

  @NonNull
  public final ImageButton ibWidgetSettings5;

  @NonNull
  public final ImageButton ibWidgetSettings6;

  @NonNull
  public final ImageButton ibWidgetSettings7;

  @NonNull
  public final ImageButton ibWidgetSettings8;

  @NonNull
  public final ImageButton ibWidgetSettings9;

  @NonNull
  public final SwitchCompat swAWEnabled;

  @NonNull
  public final SwitchCompat swFixWidgets;

  @NonNull
  public final TextView tvCurrentActivity;

  @NonNull
  public final TextView tvWidgetPaidModule;

  private ActivityCurrentActivityWidgetsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbSpdWidgetEnabled,
      @NonNull CheckBox cbwidgetEnabled0,
      @NonNull CheckBox cbwidgetEnabled1,
      @NonNull CheckBox cbwidgetEnabled2,
      @NonNull CheckBox cbwidgetEnabled3,
      @NonNull CheckBox cbwidgetEnabled4,
      @NonNull CheckBox cbwidgetEnabled5,
      @NonNull CheckBox cbwidgetEnabled6,
      @NonNull CheckBox cbwidgetEnabled7,
      @NonNull CheckBox cbwidgetEnabled8,
      @NonNull CheckBox cbwidgetEnabled9,
      @NonNull ImageButton ibSpdWidgetSettings,
      @NonNull ImageButton ibWidgetSettings0,
      @NonNull ImageButton ibWidgetSettings1,
      @NonNull ImageButton ibWidgetSettings2,
      @NonNull ImageButton ibWidgetSettings3,
      @NonNull ImageButton ibWidgetSettings4,
      @NonNull ImageButton ibWidgetSettings5,
      @NonNull ImageButton ibWidgetSettings6,
      @NonNull ImageButton ibWidgetSettings7,
      @NonNull ImageButton ibWidgetSettings8,
      @NonNull ImageButton ibWidgetSettings9,
      @NonNull SwitchCompat swAWEnabled,
      @NonNull SwitchCompat swFixWidgets,
      @NonNull TextView tvCurrentActivity,
      @NonNull TextView tvWidgetPaidModule) {
    this.rootView = rootView;
    this.cbSpdWidgetEnabled = cbSpdWidgetEnabled;
    this.cbwidgetEnabled0 = cbwidgetEnabled0;
    this.cbwidgetEnabled1 = cbwidgetEnabled1;
    this.cbwidgetEnabled2 = cbwidgetEnabled2;
    this.cbwidgetEnabled3 = cbwidgetEnabled3;
    this.cbwidgetEnabled4 = cbwidgetEnabled4;
    this.cbwidgetEnabled5 = cbwidgetEnabled5;
    this.cbwidgetEnabled6 = cbwidgetEnabled6;
    this.cbwidgetEnabled7 = cbwidgetEnabled7;
    this.cbwidgetEnabled8 = cbwidgetEnabled8;
    this.cbwidgetEnabled9 = cbwidgetEnabled9;
    this.ibSpdWidgetSettings = ibSpdWidgetSettings;
    this.ibWidgetSettings0 = ibWidgetSettings0;
    this.ibWidgetSettings1 = ibWidgetSettings1;
    this.ibWidgetSettings2 = ibWidgetSettings2;
    this.ibWidgetSettings3 = ibWidgetSettings3;
    this.ibWidgetSettings4 = ibWidgetSettings4;
    this.ibWidgetSettings5 = ibWidgetSettings5;
    this.ibWidgetSettings6 = ibWidgetSettings6;
    this.ibWidgetSettings7 = ibWidgetSettings7;
    this.ibWidgetSettings8 = ibWidgetSettings8;
    this.ibWidgetSettings9 = ibWidgetSettings9;
    this.swAWEnabled = swAWEnabled;
    this.swFixWidgets = swFixWidgets;
    this.tvCurrentActivity = tvCurrentActivity;
    this.tvWidgetPaidModule = tvWidgetPaidModule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCurrentActivityWidgetsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCurrentActivityWidgetsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_activity_widgets_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCurrentActivityWidgetsSettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cbSpdWidgetEnabled;
      CheckBox cbSpdWidgetEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbSpdWidgetEnabled == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled0;
      CheckBox cbwidgetEnabled0 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled0 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled1;
      CheckBox cbwidgetEnabled1 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled1 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled2;
      CheckBox cbwidgetEnabled2 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled2 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled3;
      CheckBox cbwidgetEnabled3 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled3 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled4;
      CheckBox cbwidgetEnabled4 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled4 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled5;
      CheckBox cbwidgetEnabled5 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled5 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled6;
      CheckBox cbwidgetEnabled6 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled6 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled7;
      CheckBox cbwidgetEnabled7 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled7 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled8;
      CheckBox cbwidgetEnabled8 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled8 == null) {
        break missingId;
      }

      id = R.id.cbwidgetEnabled9;
      CheckBox cbwidgetEnabled9 = ViewBindings.findChildViewById(rootView, id);
      if (cbwidgetEnabled9 == null) {
        break missingId;
      }

      id = R.id.ibSpdWidgetSettings;
      ImageButton ibSpdWidgetSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibSpdWidgetSettings == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings0;
      ImageButton ibWidgetSettings0 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings0 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings1;
      ImageButton ibWidgetSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings1 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings2;
      ImageButton ibWidgetSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings2 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings3;
      ImageButton ibWidgetSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings3 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings4;
      ImageButton ibWidgetSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings4 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings5;
      ImageButton ibWidgetSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings5 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings6;
      ImageButton ibWidgetSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings6 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings7;
      ImageButton ibWidgetSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings7 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings8;
      ImageButton ibWidgetSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings8 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings9;
      ImageButton ibWidgetSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings9 == null) {
        break missingId;
      }

      id = R.id.swAWEnabled;
      SwitchCompat swAWEnabled = ViewBindings.findChildViewById(rootView, id);
      if (swAWEnabled == null) {
        break missingId;
      }

      id = R.id.swFixWidgets;
      SwitchCompat swFixWidgets = ViewBindings.findChildViewById(rootView, id);
      if (swFixWidgets == null) {
        break missingId;
      }

      id = R.id.tvCurrentActivity;
      TextView tvCurrentActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentActivity == null) {
        break missingId;
      }

      id = R.id.tvWidgetPaidModule;
      TextView tvWidgetPaidModule = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetPaidModule == null) {
        break missingId;
      }

      return new ActivityCurrentActivityWidgetsSettingsBinding((ConstraintLayout) rootView,
          cbSpdWidgetEnabled, cbwidgetEnabled0, cbwidgetEnabled1, cbwidgetEnabled2, cbwidgetEnabled3,
          cbwidgetEnabled4, cbwidgetEnabled5, cbwidgetEnabled6, cbwidgetEnabled7, cbwidgetEnabled8,
          cbwidgetEnabled9, ibSpdWidgetSettings, ibWidgetSettings0, ibWidgetSettings1,
          ibWidgetSettings2, ibWidgetSettings3, ibWidgetSettings4, ibWidgetSettings5, ibWidgetSettings6,
          ibWidgetSettings7, ibWidgetSettings8, ibWidgetSettings9, swAWEnabled, swFixWidgets,
          tvCurrentActivity, tvWidgetPaidModule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
