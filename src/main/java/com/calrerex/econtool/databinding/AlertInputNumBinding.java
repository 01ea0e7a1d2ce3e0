/*
 * Binds the alert_input_num layout, whose ConstraintLayout root holds the single EditText etNum;
 * inflate builds the tree and hands the root to bind.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertInputNumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etNum;

  private AlertInputNumBinding(@NonNull ConstraintLayout rootView, @NonNull EditText etNum) {
    this.rootView = rootView;
    this.etNum = etNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertInputNumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertInputNumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false so the call returns the layout root; parent, if any, only
    // supplies layout params.
    View root = inflater.inflate(R.layout.alert_input_num, parent, false);
    // A null parent with attachToParent true throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertInputNumBinding bind(@NonNull View rootView) {
    // With one view to check, a single null test takes the place of a labeled block, and the
    // missing id's resource name goes into the NullPointerException message.
    int id = R.id.etNum;
    EditText etNum = ViewBindings.findChildViewById(rootView, id);
    if (etNum == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast throws ClassCastException if rootView is not a ConstraintLayout.
    return new AlertInputNumBinding((ConstraintLayout) rootView, etNum);
  }
}
