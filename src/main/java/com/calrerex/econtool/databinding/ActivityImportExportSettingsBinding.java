/*
 * Binds the views of the activity_import_export_settings layout to typed final fields. The inflate
 * overloads inflate the layout and pass its root to bind, and bind can also take a root inflated
 * elsewhere. All fifteen views are required: bind looks them up in field order and throws on the
 * first that is missing, so a bound instance never holds a null view. The private constructor only
 * stores what bind found, and getRoot returns the root cast to ConstraintLayout.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityImportExportSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btExportSettings;

  @NonNull
  public final Button btImportSettings;

  @NonNull
  public final Button btRestoreTripCompSettings;

  /**
   * The three LinearLayouts are required containers, checked by bind like every other field.
   */
  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llProfileSettings;

  @NonNull
  public final LinearLayout llSettingsGroups;

  @NonNull
  public final ListView lvExportedSettings;

  @NonNull
  public final Spinner spProfile;

  /**
   * Six SwitchCompat toggles follow, all required, declared in text order of their names.
   */
  @NonNull
  public final SwitchCompat swConnSettings;

  @NonNull
  public final SwitchCompat swImportAllProfiles;

  @NonNull
  public final SwitchCompat swImportAllSettings;

  @NonNull
  public final SwitchCompat swLogSettings;

  @NonNull
  public final SwitchCompat swTripCompSettings;

  @NonNull
  public final SwitchCompat swTripsData;

  /**
   * Parameters are positional and of repeating types. A view added or moved must keep the same
   * place here, among the fields and in the call in bind, or two switches could be swapped
   * silently.
   */
  private ActivityImportExportSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btBack, @NonNull Button btExportSettings, @NonNull Button btImportSettings,
      @NonNull Button btRestoreTripCompSettings, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llProfileSettings, @NonNull LinearLayout llSettingsGroups,
      @NonNull ListView lvExportedSettings, @NonNull Spinner spProfile,
      @NonNull SwitchCompat swConnSettings, @NonNull SwitchCompat swImportAllProfiles,
      @NonNull SwitchCompat swImportAllSettings, @NonNull SwitchCompat swLogSettings,
      @NonNull SwitchCompat swTripCompSettings, @NonNull SwitchCompat swTripsData) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btExportSettings = btExportSettings;
    this.btImportSettings = btImportSettings;
    this.btRestoreTripCompSettings = btRestoreTripCompSettings;
    this.llButtons = llButtons;
    this.llProfileSettings = llProfileSettings;
    this.llSettingsGroups = llSettingsGroups;
    this.lvExportedSettings = lvExportedSettings;
    this.spProfile = spProfile;
    this.swConnSettings = swConnSettings;
    this.swImportAllProfiles = swImportAllProfiles;
    this.swImportAllSettings = swImportAllSettings;
    this.swLogSettings = swLogSettings;
    this.swTripCompSettings = swTripCompSettings;
    this.swTripsData = swTripsData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportExportSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null, since addView is called on it directly.
   */
  @NonNull
  public static ActivityImportExportSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater derive layout params from the
    // parent, and the attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_import_export_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id, and ClassCastException when the root
   * is not a ConstraintLayout.
   */
  @NonNull
  public static ActivityImportExportSettingsBinding bind(@NonNull View rootView) {
    // Required views break out of the labelled block with the id of the first missing one.
    int id;
    // id is set before every lookup, so after a break it names the view that failed. For example,
    // if spProfile is the first absent view, the message names spProfile even when later switches
    // are absent too.
    missingId: {
      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btExportSettings;
      Button btExportSettings = ViewBindings.findChildViewById(rootView, id);
      if (btExportSettings == null) {
        break missingId;
      }

      id = R.id.btImportSettings;
      Button btImportSettings = ViewBindings.findChildViewById(rootView, id);
      if (btImportSettings == null) {
        break missingId;
      }

      id = R.id.btRestoreTripCompSettings;
      Button btRestoreTripCompSettings = ViewBindings.findChildViewById(rootView, id);
      if (btRestoreTripCompSettings == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llProfileSettings;
      LinearLayout llProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (llProfileSettings == null) {
        break missingId;
      }

      id = R.id.llSettingsGroups;
      LinearLayout llSettingsGroups = ViewBindings.findChildViewById(rootView, id);
      if (llSettingsGroups == null) {
        break missingId;
      }

      id = R.id.lvExportedSettings;
      ListView lvExportedSettings = ViewBindings.findChildViewById(rootView, id);
      if (lvExportedSettings == null) {
        break missingId;
      }

      id = R.id.spProfile;
      Spinner spProfile = ViewBindings.findChildViewById(rootView, id);
      if (spProfile == null) {
        break missingId;
      }

      id = R.id.swConnSettings;
      SwitchCompat swConnSettings = ViewBindings.findChildViewById(rootView, id);
      if (swConnSettings == null) {
        break missingId;
      }

      id = R.id.swImportAllProfiles;
      SwitchCompat swImportAllProfiles = ViewBindings.findChildViewById(rootView, id);
      if (swImportAllProfiles == null) {
        break missingId;
      }

      id = R.id.swImportAllSettings;
      SwitchCompat swImportAllSettings = ViewBindings.findChildViewById(rootView, id);
      if (swImportAllSettings == null) {
        break missingId;
      }

      id = R.id.swLogSettings;
      SwitchCompat swLogSettings = ViewBindings.findChildViewById(rootView, id);
      if (swLogSettings == null) {
        break missingId;
      }

      id = R.id.swTripCompSettings;
      SwitchCompat swTripCompSettings = ViewBindings.findChildViewById(rootView, id);
      if (swTripCompSettings == null) {
        break missingId;
      }

      id = R.id.swTripsData;
      SwitchCompat swTripsData = ViewBindings.findChildViewById(rootView, id);
      if (swTripsData == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the cast relies on the layout's root
      // element being a ConstraintLayout.
      return new ActivityImportExportSettingsBinding((ConstraintLayout) rootView, btBack,
          btExportSettings, btImportSettings, btRestoreTripCompSettings, llButtons,
          llProfileSettings, llSettingsGroups, lvExportedSettings, spProfile, swConnSettings,
          swImportAllProfiles, swImportAllSettings, swLogSettings, swTripCompSettings, swTripsData);
    }
    // getResourceName converts the numeric id into its package:type/entry name, so the message
    // names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
