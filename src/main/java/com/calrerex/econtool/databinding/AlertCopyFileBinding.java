/*
 * Binds the alert_copy_file layout, exposing the EditText etFileName and the TextView
 * tvSensorCaption from under a ConstraintLayout root. inflate creates the tree and calls bind,
 * which looks up etFileName, then tvSensorCaption, and throws a NullPointerException naming the
 * first one absent.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertCopyFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etFileName;

  @NonNull
  public final TextView tvSensorCaption;

  private AlertCopyFileBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etFileName,
      @NonNull TextView tvSensorCaption) {
    this.rootView = rootView;
    this.etFileName = etFileName;
    this.tvSensorCaption = tvSensorCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertCopyFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertCopyFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root, not parent, because attaching is left false here and done by hand
    // below.
    View root = inflater.inflate(R.layout.alert_copy_file, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertCopyFileBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported after the block.
    int id;
    // If etFileName is missing, id stays at R.id.etFileName, tvSensorCaption is never looked up,
    // and the message names etFileName.
    missingId: {
      id = R.id.etFileName;
      EditText etFileName = ViewBindings.findChildViewById(rootView, id);
      if (etFileName == null) {
        break missingId;
      }

      id = R.id.tvSensorCaption;
      TextView tvSensorCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorCaption == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout, otherwise it throws
      // ClassCastException.
      return new AlertCopyFileBinding((ConstraintLayout) rootView, etFileName, tvSensorCaption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
