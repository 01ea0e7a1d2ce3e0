/*
 * Gives typed access to the views of the activity_nc3cvtddr layout. The inflate overloads build
 * the view tree and then hand it to bind. bind looks up each required child by ID and packs the
 * results into an immutable holder whose root is returned by getRoot. A caller who already has an
 * inflated tree can call bind directly. Every field is set once in the private constructor, so a
 * holder exists only when all eleven child views were found.
 */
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

public final class ActivityNc3cvtddrBinding implements ViewBinding {
  /**
   * Top view of the tree. bind casts it to ConstraintLayout, so a layout with any other root type
   * fails there with ClassCastException.
   */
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

  /**
   * Private so that instances come only from bind, after every lookup has returned a non-null
   * view.
   */
  private ActivityNc3cvtddrBinding(@NonNull ConstraintLayout rootView, @NonNull Button btApplyEBA,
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
    // Returns the same view that was passed to bind, so adding it to a window shows the views held
    // in the public fields.
    return rootView;
  }

  @NonNull
  public static ActivityNc3cvtddrBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNc3cvtddrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the value passed to bind is the layout's own top view
    // rather than the parent. Passing parent still lets its layout params apply to that root.
    View root = inflater.inflate(R.layout.activity_nc3cvtddr, parent, false);
    // Attaching is a separate step. When attachToParent is true, parent must be non-null because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNc3cvtddrBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the constructor call and
    // landing on the error path below.
    missingId: {
      // id is assigned before each lookup, so a break leaves it holding the ID of the view just
      // searched for.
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

      // Reached only when all eleven lookups returned a view.
      return new ActivityNc3cvtddrBinding((ConstraintLayout) rootView, btApplyEBA, btExit,
          llEBADisabled, llEBAEnable, rbEBA0, rbEBA1, rbEBAM1, rbEBAM2, rbEBAOff, tvEBAValue,
          tvEVADisabledInfo);
    }
    // getResourceName turns the int ID into a readable name of the form package:id/btExit, so a
    // missing btExit shows by name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view raises an exception instead of yielding null, so callers never receive a
    // partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
