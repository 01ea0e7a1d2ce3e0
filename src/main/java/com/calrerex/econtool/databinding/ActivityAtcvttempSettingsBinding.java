/*
 * Gives typed access to the views of the activity_atcvttemp_settings layout: a save button, a
 * linear layout, four spinners and a framework Switch under a ConstraintLayout root. The inflate
 * overloads build the tree and pass its root to bind, which finds the seven views by id in a fixed
 * order before calling the private constructor. Any view that is not found stops binding with a
 * NullPointerException naming its id, so each field of an instance is non-null.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAtcvttempSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSave;

  @NonNull
  public final LinearLayout llUpdateTime;

  @NonNull
  public final Spinner spATType;

  @NonNull
  public final Spinner spATUpdateTime;

  @NonNull
  public final Spinner spAdapter;

  @NonNull
  public final Spinner spInterface;

  /**
   * Declared as android.widget.Switch, so the view with this id must be that class or a subclass;
   * otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final Switch swEnableATCVTTemp;

  /**
   * The four Spinner parameters share a type, so bind must pass them in exactly this order; a swap
   * would compile and bind the wrong spinner.
   */
  private ActivityAtcvttempSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btSave, @NonNull LinearLayout llUpdateTime, @NonNull Spinner spATType,
      @NonNull Spinner spATUpdateTime, @NonNull Spinner spAdapter, @NonNull Spinner spInterface,
      @NonNull Switch swEnableATCVTTemp) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.llUpdateTime = llUpdateTime;
    this.spATType = spATType;
    this.spATUpdateTime = spATUpdateTime;
    this.spAdapter = spAdapter;
    this.spInterface = spInterface;
    this.swEnableATCVTTemp = swEnableATCVTTemp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAtcvttempSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAtcvttempSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters; attaching happens by hand next, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_atcvttemp_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAtcvttempSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With spAdapter missing, the block is left while id holds R.id.spAdapter, and the lookups
    // after it are not run.
    missingId: {
      id = R.id.btSave;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.llUpdateTime;
      LinearLayout llUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateTime == null) {
        break missingId;
      }

      id = R.id.spATType;
      Spinner spATType = ViewBindings.findChildViewById(rootView, id);
      if (spATType == null) {
        break missingId;
      }

      id = R.id.spATUpdateTime;
      Spinner spATUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (spATUpdateTime == null) {
        break missingId;
      }

      id = R.id.spAdapter;
      Spinner spAdapter = ViewBindings.findChildViewById(rootView, id);
      if (spAdapter == null) {
        break missingId;
      }

      id = R.id.spInterface;
      Spinner spInterface = ViewBindings.findChildViewById(rootView, id);
      if (spInterface == null) {
        break missingId;
      }

      id = R.id.swEnableATCVTTemp;
      Switch swEnableATCVTTemp = ViewBindings.findChildViewById(rootView, id);
      if (swEnableATCVTTemp == null) {
        break missingId;
      }

      return new ActivityAtcvttempSettingsBinding((ConstraintLayout) rootView, btSave, llUpdateTime,
          spATType, spATUpdateTime, spAdapter, spInterface, swEnableATCVTTemp);
    }
    // getResourceName gives the full id name, package:id/entry, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
