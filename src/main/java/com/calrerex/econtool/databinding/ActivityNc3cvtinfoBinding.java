/*
 * Binds the activity_nc3cvtinfo layout's eleven required child views to typed public fields, plus
 * the root returned by getRoot. Control runs from either inflate overload into bind, or straight
 * into bind for a tree built elsewhere. bind checks the IDs one by one in a fixed order and throws
 * as soon as one is absent. Because the fields are final and assigned only in the private
 * constructor, a returned holder is complete and does not change.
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

public final class ActivityNc3cvtinfoBinding implements ViewBinding {
  /**
   * Set to the view given to bind after casting. A root that is not a ConstraintLayout makes bind
   * throw ClassCastException.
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
   * Only bind calls this, and only once every argument has been found non-null.
   */
  private ActivityNc3cvtinfoBinding(@NonNull ConstraintLayout rootView, @NonNull Button btApplyEBA,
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
    // Hands back the root captured at bind time, for example to pass to setContentView.
    return rootView;
  }

  @NonNull
  public static ActivityNc3cvtinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNc3cvtinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the layout's top view as the result. The parent, if
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_nc3cvtinfo, parent, false);
    // With attachToParent true, parent cannot be null, since addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNc3cvtinfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Breaking out of this block jumps over the constructor to the code that names the missing
    // view.
    missingId: {
      // Updating id before each search is what lets the error path report which view was absent.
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

      // Only reached if none of the eleven lookups broke out of the block.
      return new ActivityNc3cvtinfoBinding((ConstraintLayout) rootView, btApplyEBA, btExit,
          llEBADisabled, llEBAEnable, rbEBA0, rbEBA1, rbEBAM1, rbEBAM2, rbEBAOff, tvEBAValue,
          tvEVADisabledInfo);
    }
    // Converts the numeric ID into a resource name such as package:id/rbEBA0, which is readable in
    // a crash log.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException even though nothing was dereferenced. It stands
    // for a required view that the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
