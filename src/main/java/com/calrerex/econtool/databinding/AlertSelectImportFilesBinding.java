/*
 * Binds the alert_select_import_files layout, exposing its ListView lvFilesToImport under a
 * ConstraintLayout root. Either inflate overload creates the tree and calls bind, which fails with
 * a NullPointerException naming lvFilesToImport if that view is absent.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertSelectImportFilesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView lvFilesToImport;

  private AlertSelectImportFilesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView lvFilesToImport) {
    this.rootView = rootView;
    this.lvFilesToImport = lvFilesToImport;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSelectImportFilesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSelectImportFilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout root rather than parent, which is what bind must
    // receive.
    View root = inflater.inflate(R.layout.alert_select_import_files, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSelectImportFilesBinding bind(@NonNull View rootView) {
    int id = R.id.lvFilesToImport;
    ListView lvFilesToImport = ViewBindings.findChildViewById(rootView, id);
    if (lvFilesToImport == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if rootView is not a ConstraintLayout.
    return new AlertSelectImportFilesBinding((ConstraintLayout) rootView, lvFilesToImport);
  }
}
