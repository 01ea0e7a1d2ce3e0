/*
 * Gives typed access to the views of the activity_app_logs layout. Either inflate overload builds
 * the view tree and passes its root to bind, which looks up five views by id and hands them with
 * the root to the private constructor. Binding stops at the first missing view with a
 * NullPointerException that names its id, so every instance holds non-null references to all five.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAppLogsBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the given view to ConstraintLayout, so a
   * root of another type fails with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btDeleteLogFiles;

  @NonNull
  public final Button btExit;

  @NonNull
  public final LinearLayout llControls;

  @NonNull
  public final ListView lvLogFiles;

  @NonNull
  public final SwitchCompat swEnableAppLogs;

  private ActivityAppLogsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btDeleteLogFiles, @NonNull Button btExit, @NonNull LinearLayout llControls,
      @NonNull ListView lvLogFiles, @NonNull SwitchCompat swEnableAppLogs) {
    this.rootView = rootView;
    this.btDeleteLogFiles = btDeleteLogFiles;
    this.btExit = btExit;
    this.llControls = llControls;
    this.lvLogFiles = lvLogFiles;
    this.swEnableAppLogs = swEnableAppLogs;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root detached, and the inflater then has no container to build the
    // root's layout parameters from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done by hand below so that
    // bind gets the layout's own root. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_app_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppLogsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btDeleteLogFiles;
      Button btDeleteLogFiles = ViewBindings.findChildViewById(rootView, id);
      if (btDeleteLogFiles == null) {
        break missingId;
      }

      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.llControls;
      LinearLayout llControls = ViewBindings.findChildViewById(rootView, id);
      if (llControls == null) {
        break missingId;
      }

      id = R.id.lvLogFiles;
      ListView lvLogFiles = ViewBindings.findChildViewById(rootView, id);
      if (lvLogFiles == null) {
        break missingId;
      }

      id = R.id.swEnableAppLogs;
      SwitchCompat swEnableAppLogs = ViewBindings.findChildViewById(rootView, id);
      if (swEnableAppLogs == null) {
        break missingId;
      }

      return new ActivityAppLogsBinding((ConstraintLayout) rootView, btDeleteLogFiles, btExit,
          llControls, lvLogFiles, swEnableAppLogs);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry, so
    // the message says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
