package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Binding for activity_cvtbrake_adj; the constructor is private, so instances come only from
 * bind(), which guarantees all eleven views exist.
 */
public final class ActivityCvtbrakeAdjBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btApplyEBA;

  @NonNull
  public final Button btExit;

  @NonNull
  public final LinearLayout llEBADisabled;

  @NonNull
  public final LinearLayout llEBAEnable;

  @NonNull
  public final RadioButton rbEBA0;

  @NonNull
  public final RadioButton rbEBA1;

  @NonNull
  public final RadioButton rbEBAM1;

  @NonNull
  public final RadioButton rbEBAM2;

  @NonNull
  public final RadioButton rbEBAOff;

  @NonNull
  public final TextView tvEBAValue;

  @NonNull
  public final TextView tvEVADisabledInfo;

  private ActivityCvtbrakeAdjBinding(@NonNull ConstraintLayout rootView, @NonNull Button btApplyEBA,
      @NonNull Button btExit, @NonNull LinearLayout llEBADisabled,
      @NonNull LinearLayout llEBAEnable, @NonNull RadioButton rbEBA0, @NonNull RadioButton rbEBA1,
      @NonNull RadioButton rbEBAM1, @NonNull RadioButton rbEBAM2, @NonNull RadioButton rbEBAOff,
      @NonNull TextView tvEBAValue, @NonNull TextView tvEVADisabledInfo) {
    this.rootView = rootView;
    this.btApplyEBA = btApplyEBA;
    this.btExit = btExit;
    this.llEBADisabled = llEBADisabled;
    this.llEBAEnable = llEBAEnable;
    this.rbEBA0 = rbEBA0;
    this.rbEBA1 = rbEBA1;
    this.rbEBAM1 = rbEBAM1;
    this.rbEBAM2 = rbEBAM2;
    this.rbEBAOff = rbEBAOff;
    this.tvEBAValue = tvEBAValue;
    this.tvEVADisabledInfo = tvEVADisabledInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCvtbrakeAdjBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCvtbrakeAdjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_cvtbrake_adj, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCvtbrakeAdjBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btApplyEBA;
      Button btApplyEBA = ViewBindings.findChildViewById(rootView, id);
      if (btApplyEBA == null) {
        break missingId;
      }

      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.llEBADisabled;
      LinearLayout llEBADisabled = ViewBindings.findChildViewById(rootView, id);
      if (llEBADisabled == null) {
        break missingId;
      }

      id = R.id.llEBAEnable;
      LinearLayout llEBAEnable = ViewBindings.findChildViewById(rootView, id);
      if (llEBAEnable == null) {
        break missingId;
      }

      id = R.id.rbEBA0;
      RadioButton rbEBA0 = ViewBindings.findChildViewById(rootView, id);
      if (rbEBA0 == null) {
        break missingId;
      }

      id = R.id.rbEBA1;
      RadioButton rbEBA1 = ViewBindings.findChildViewById(rootView, id);
      if (rbEBA1 == null) {
        break missingId;
      }

      id = R.id.rbEBAM1;
      RadioButton rbEBAM1 = ViewBindings.findChildViewById(rootView, id);
      if (rbEBAM1 == null) {
        break missingId;
      }

      id = R.id.rbEBAM2;
      RadioButton rbEBAM2 = ViewBindings.findChildViewById(rootView, id);
      if (rbEBAM2 == null) {
        break missingId;
      }

      id = R.id.rbEBAOff;
      RadioButton rbEBAOff = ViewBindings.findChildViewById(rootView, id);
      if (rbEBAOff == null) {
        break missingId;
      }

      id = R.id.tvEBAValue;
      TextView tvEBAValue = ViewBindings.findChildViewById(rootView, id);
      if (tvEBAValue == null) {
        break missingId;
      }

      id = R.id.tvEVADisabledInfo;
      TextView tvEVADisabledInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvEVADisabledInfo == null) {
        break missingId;
      }

      return new ActivityCvtbrakeAdjBinding((ConstraintLayout) rootView, btApplyEBA, btExit,
          llEBADisabled, llEBAEnable, rbEBA0, rbEBA1, rbEBAM1, rbEBAM2, rbEBAOff, tvEBAValue,
          tvEVADisabledInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
