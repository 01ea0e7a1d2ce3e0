/*
 * Wraps the activity_ccintegration layout, giving typed references to its buttons, check box,
 * switch, spinner, two linear layouts and error text. inflate builds the tree and passes it to
 * bind. bind resolves each view by id in declaration order and throws, naming the first id it
 * cannot find, so a returned binding is always complete.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityCcintegrationBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ConstraintLayout before storing it
   * here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSave;

  @NonNull
  public final Button btTestCCStart;

  @NonNull
  public final CheckBox cbCCStarted;

  @NonNull
  public final LinearLayout llCCOptions;

  @NonNull
  public final LinearLayout llOri;

  @NonNull
  public final Spinner spSPDOverLimit;

  @NonNull
  public final SwitchCompat swCCIntegration;

  @NonNull
  public final TextView tvCCError;

  private ActivityCcintegrationBinding(@NonNull ConstraintLayout rootView, @NonNull Button btSave,
      @NonNull Button btTestCCStart, @NonNull CheckBox cbCCStarted,
      @NonNull LinearLayout llCCOptions, @NonNull LinearLayout llOri,
      @NonNull Spinner spSPDOverLimit, @NonNull SwitchCompat swCCIntegration,
      @NonNull TextView tvCCError) {
    this.rootView = rootView;
    this.btSave = btSave;
    this.btTestCCStart = btTestCCStart;
    this.cbCCStarted = cbCCStarted;
    this.llCCOptions = llCCOptions;
    this.llOri = llOri;
    this.spSPDOverLimit = spSPDOverLimit;
    this.swCCIntegration = swCCIntegration;
    this.tvCCError = tvCCError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCcintegrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCcintegrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters at this point; attaching is left to the
    // explicit addView below, so both inflate overloads follow one path into bind.
    View root = inflater.inflate(R.layout.activity_ccintegration, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCcintegrationBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // Failure leaves this block through break, with id set to the view that was missing; success
    // returns from inside, so the lines after the block run only on failure.
    missingId: {
      id = R.id.btSave;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.btTestCCStart;
      Button btTestCCStart = ViewBindings.findChildViewById(rootView, id);
      if (btTestCCStart == null) {
        break missingId;
      }

      id = R.id.cbCCStarted;
      CheckBox cbCCStarted = ViewBindings.findChildViewById(rootView, id);
      if (cbCCStarted == null) {
        break missingId;
      }

      id = R.id.llCCOptions;
      LinearLayout llCCOptions = ViewBindings.findChildViewById(rootView, id);
      if (llCCOptions == null) {
        break missingId;
      }

      id = R.id.llOri;
      LinearLayout llOri = ViewBindings.findChildViewById(rootView, id);
      if (llOri == null) {
        break missingId;
      }

      id = R.id.spSPDOverLimit;
      Spinner spSPDOverLimit = ViewBindings.findChildViewById(rootView, id);
      if (spSPDOverLimit == null) {
        break missingId;
      }

      id = R.id.swCCIntegration;
      // The result is assigned as SwitchCompat, so a view of another type under this id fails with
      // ClassCastException rather than the missing-view message.
      SwitchCompat swCCIntegration = ViewBindings.findChildViewById(rootView, id);
      if (swCCIntegration == null) {
        break missingId;
      }

      id = R.id.tvCCError;
      TextView tvCCError = ViewBindings.findChildViewById(rootView, id);
      if (tvCCError == null) {
        break missingId;
      }

      // Reached only when every lookup above found its view; the root cast also requires a
      // ConstraintLayout root.
      return new ActivityCcintegrationBinding((ConstraintLayout) rootView, btSave, btTestCCStart,
          cbCCStarted, llCCOptions, llOri, spSPDOverLimit, swCCIntegration, tvCCError);
    }
    // For example, if llOri is absent, id still equals R.id.llOri here, and the message ends with
    // its entry name, id/llOri.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
