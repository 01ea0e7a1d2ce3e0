/*
 * Wraps the activity_logs_settings layout in typed references to two buttons, a ListView, a
 * Spinner, a text view and two LinearLayouts. inflate produces the tree and passes its root to
 * bind, which requires six of the views and throws on the first missing one, while llButtons is
 * looked up without that check and may be null.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityLogsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSaveLogsSettings;

  @NonNull
  public final Button btSelectParams1;

  /**
   * The only nullable field: bind stores whatever the lookup returned, including null when the
   * tree has no llButtons, so callers must null-check it before use.
   */
  @Nullable
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llLogsCount;

  @NonNull
  public final ListView lvParamsToLog;

  @NonNull
  public final Spinner spLogsToSaveCount;

  @NonNull
  public final TextView tvConnInfo;

  private ActivityLogsSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btSaveLogsSettings, @NonNull Button btSelectParams1,
      @Nullable LinearLayout llButtons, @NonNull LinearLayout llLogsCount,
      @NonNull ListView lvParamsToLog, @NonNull Spinner spLogsToSaveCount,
      @NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.btSaveLogsSettings = btSaveLogsSettings;
    this.btSelectParams1 = btSelectParams1;
    this.llButtons = llButtons;
    this.llLogsCount = llLogsCount;
    this.lvParamsToLog = lvParamsToLog;
    this.spLogsToSaveCount = spLogsToSaveCount;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and the addView below
    // does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_logs_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogsSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Required lookups run in field order and id is updated before each, so the thrown message
    // names the first required view absent from the tree.
    missingId: {
      id = R.id.btSaveLogsSettings;
      Button btSaveLogsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSaveLogsSettings == null) {
        break missingId;
      }

      id = R.id.btSelectParams1;
      Button btSelectParams1 = ViewBindings.findChildViewById(rootView, id);
      if (btSelectParams1 == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, R.id.llButtons);

      // The optional lookup above passes R.id.llButtons directly rather than through id, so a
      // failure from here on still reports the required view, never llButtons.
      id = R.id.llLogsCount;
      LinearLayout llLogsCount = ViewBindings.findChildViewById(rootView, id);
      if (llLogsCount == null) {
        break missingId;
      }

      id = R.id.lvParamsToLog;
      ListView lvParamsToLog = ViewBindings.findChildViewById(rootView, id);
      if (lvParamsToLog == null) {
        break missingId;
      }

      id = R.id.spLogsToSaveCount;
      Spinner spLogsToSaveCount = ViewBindings.findChildViewById(rootView, id);
      if (spLogsToSaveCount == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // llButtons is passed through as found, so the holder may carry null there while every other
      // field is guaranteed non-null.
      return new ActivityLogsSettingsBinding((ConstraintLayout) rootView, btSaveLogsSettings,
          btSelectParams1, llButtons, llLogsCount, lvParamsToLog, spLogsToSaveCount, tvConnInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
