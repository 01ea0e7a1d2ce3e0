/*
 * Wraps the activity_active_test_nc1_abs layout so callers get typed references to its views
 * instead of repeated ID lookups. The inflate overloads create the view tree and pass it to bind,
 * and bind can also be called directly on an existing tree. bind finds 33 views, all required: an
 * exit button, a container, sixteen radio buttons, a switch with its label, a connection text view
 * and twelve value text views. If any one is absent it throws instead of returning an object with
 * a null field. Besides these final references the binding holds no state.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityActiveTestNc1AbsBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind fills it by casting the view it was given to ConstraintLayout,
   * and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btTestExit;

  @NonNull
  public final LinearLayout llMainATABS;

  /**
   * The sixteen radio buttons form four sets with the prefixes FLW, FRW, RLW and RRW, and each set
   * has DOWN, ECUControl, KEEP and UP members; bind requires every one of them.
   */
  @NonNull
  public final RadioButton rbFLWDOWN;

  @NonNull
  public final RadioButton rbFLWECUControl;

  @NonNull
  public final RadioButton rbFLWKEEP;

  @NonNull
  public final RadioButton rbFLWUP;

  @NonNull
  public final RadioButton rbFRWDOWN;

  @NonNull
  public final RadioButton rbFRWECUControl;

  @NonNull
  public final RadioButton rbFRWKEEP;

  @NonNull
  public final RadioButton rbFRWUP;

  @NonNull
  public final RadioButton rbRLWDOWN;

  @NonNull
  public final RadioButton rbRLWECUControl;

  @NonNull
  public final RadioButton rbRLWKEEP;

  @NonNull
  public final RadioButton rbRLWUP;

  @NonNull
  public final RadioButton rbRRWDOWN;

  @NonNull
  public final RadioButton rbRRWECUControl;

  @NonNull
  public final RadioButton rbRRWKEEP;

  @NonNull
  public final RadioButton rbRRWUP;

  /**
   * Required like every other field here; the layout has no optional views, so no null checks are
   * needed after a successful bind.
   */
  @NonNull
  public final SwitchCompat swABSMotor;

  @NonNull
  public final TextView tvAbsMotor;

  /**
   * Unlike tvConnInfo1 in the other binding, this layout uses the ID tvConnInfo, so code shared
   * between the two screens cannot use one field name for both.
   */
  @NonNull
  public final TextView tvConnInfo;

  /**
   * The twelve text views follow one pattern: each of the four prefixes FLW, FRW, RLW and RRW has
   * InSol, OutSol and Speed views, giving four times three fields.
   */
  @NonNull
  public final TextView tvFLWInSol;

  @NonNull
  public final TextView tvFLWOutSol;

  @NonNull
  public final TextView tvFLWSpeed;

  @NonNull
  public final TextView tvFRWInSol;

  @NonNull
  public final TextView tvFRWOutSol;

  @NonNull
  public final TextView tvFRWSpeed;

  @NonNull
  public final TextView tvRLWInSol;

  @NonNull
  public final TextView tvRLWOutSol;

  @NonNull
  public final TextView tvRLWSpeed;

  @NonNull
  public final TextView tvRRWInSol;

  @NonNull
  public final TextView tvRRWOutSol;

  @NonNull
  public final TextView tvRRWSpeed;

  /**
   * Private, so instances come only from bind, after all 33 lookups have succeeded; the parameter
   * order must match the argument order in bind exactly, because many parameters share a type.
   */
  private ActivityActiveTestNc1AbsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btTestExit, @NonNull LinearLayout llMainATABS,
      @NonNull RadioButton rbFLWDOWN, @NonNull RadioButton rbFLWECUControl,
      @NonNull RadioButton rbFLWKEEP, @NonNull RadioButton rbFLWUP, @NonNull RadioButton rbFRWDOWN,
      @NonNull RadioButton rbFRWECUControl, @NonNull RadioButton rbFRWKEEP,
      @NonNull RadioButton rbFRWUP, @NonNull RadioButton rbRLWDOWN,
      @NonNull RadioButton rbRLWECUControl, @NonNull RadioButton rbRLWKEEP,
      @NonNull RadioButton rbRLWUP, @NonNull RadioButton rbRRWDOWN,
      @NonNull RadioButton rbRRWECUControl, @NonNull RadioButton rbRRWKEEP,
      @NonNull RadioButton rbRRWUP, @NonNull SwitchCompat swABSMotor, @NonNull TextView tvAbsMotor,
      @NonNull TextView tvConnInfo, @NonNull TextView tvFLWInSol, @NonNull TextView tvFLWOutSol,
      @NonNull TextView tvFLWSpeed, @NonNull TextView tvFRWInSol, @NonNull TextView tvFRWOutSol,
      @NonNull TextView tvFRWSpeed, @NonNull TextView tvRLWInSol, @NonNull TextView tvRLWOutSol,
      @NonNull TextView tvRLWSpeed, @NonNull TextView tvRRWInSol, @NonNull TextView tvRRWOutSol,
      @NonNull TextView tvRRWSpeed) {
    // Plain assignments with no copying or checks, since bind has already checked every argument
    // for null.
    this.rootView = rootView;
    this.btTestExit = btTestExit;
    this.llMainATABS = llMainATABS;
    this.rbFLWDOWN = rbFLWDOWN;
    this.rbFLWECUControl = rbFLWECUControl;
    this.rbFLWKEEP = rbFLWKEEP;
    this.rbFLWUP = rbFLWUP;
    this.rbFRWDOWN = rbFRWDOWN;
    this.rbFRWECUControl = rbFRWECUControl;
    this.rbFRWKEEP = rbFRWKEEP;
    this.rbFRWUP = rbFRWUP;
    this.rbRLWDOWN = rbRLWDOWN;
    this.rbRLWECUControl = rbRLWECUControl;
    this.rbRLWKEEP = rbRLWKEEP;
    this.rbRLWUP = rbRLWUP;
    this.rbRRWDOWN = rbRRWDOWN;
    this.rbRRWECUControl = rbRRWECUControl;
    this.rbRRWKEEP = rbRRWKEEP;
    this.rbRRWUP = rbRRWUP;
    this.swABSMotor = swABSMotor;
    this.tvAbsMotor = tvAbsMotor;
    this.tvConnInfo = tvConnInfo;
    this.tvFLWInSol = tvFLWInSol;
    this.tvFLWOutSol = tvFLWOutSol;
    this.tvFLWSpeed = tvFLWSpeed;
    this.tvFRWInSol = tvFRWInSol;
    this.tvFRWOutSol = tvFRWOutSol;
    this.tvFRWSpeed = tvFRWSpeed;
    this.tvRLWInSol = tvRLWInSol;
    this.tvRLWOutSol = tvRLWOutSol;
    this.tvRLWSpeed = tvRLWSpeed;
    this.tvRRWInSol = tvRRWInSol;
    this.tvRRWOutSol = tvRRWOutSol;
    this.tvRRWSpeed = tvRRWSpeed;
  }

  /**
   * Returns the same ConstraintLayout that bind received, so callers can pass it to setContentView
   * or add it to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container and is not
   * attached to anything.
   */
  @NonNull
  public static ActivityActiveTestNc1AbsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveTestNc1AbsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build matching layout parameters; attaching happens
    // on the next step so that root, not parent, is what bind receives.
    View root = inflater.inflate(R.layout.activity_active_test_nc1_abs, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind throws on a missing view, so an inflate call either returns a complete binding or
    // throws; it never returns a partly filled one.
    return bind(root);
  }

  @NonNull
  public static ActivityActiveTestNc1AbsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each required lookup sets id first, so a break leaves id naming the missing view; only a
    // full pass reaches the return at the end of the block.
    missingId: {
      // The lookup searches the views beneath rootView and not rootView itself, so none of the
      // bound IDs can belong to the root.
      id = R.id.btTestExit;
      Button btTestExit = ViewBindings.findChildViewById(rootView, id);
      if (btTestExit == null) {
        break missingId;
      }

      id = R.id.llMainATABS;
      LinearLayout llMainATABS = ViewBindings.findChildViewById(rootView, id);
      if (llMainATABS == null) {
        break missingId;
      }

      // Lookups run in field order, so if for example rbFLWDOWN and tvRRWSpeed were both missing,
      // only rbFLWDOWN would be reported.
      id = R.id.rbFLWDOWN;
      RadioButton rbFLWDOWN = ViewBindings.findChildViewById(rootView, id);
      if (rbFLWDOWN == null) {
        break missingId;
      }

      id = R.id.rbFLWECUControl;
      RadioButton rbFLWECUControl = ViewBindings.findChildViewById(rootView, id);
      if (rbFLWECUControl == null) {
        break missingId;
      }

      id = R.id.rbFLWKEEP;
      RadioButton rbFLWKEEP = ViewBindings.findChildViewById(rootView, id);
      if (rbFLWKEEP == null) {
        break missingId;
      }

      id = R.id.rbFLWUP;
      RadioButton rbFLWUP = ViewBindings.findChildViewById(rootView, id);
      if (rbFLWUP == null) {
        break missingId;
      }

      id = R.id.rbFRWDOWN;
      RadioButton rbFRWDOWN = ViewBindings.findChildViewById(rootView, id);
      if (rbFRWDOWN == null) {
        break missingId;
      }

      id = R.id.rbFRWECUControl;
      RadioButton rbFRWECUControl = ViewBindings.findChildViewById(rootView, id);
      if (rbFRWECUControl == null) {
        break missingId;
      }

      id = R.id.rbFRWKEEP;
      RadioButton rbFRWKEEP = ViewBindings.findChildViewById(rootView, id);
      if (rbFRWKEEP == null) {
        break missingId;
      }

      id = R.id.rbFRWUP;
      RadioButton rbFRWUP = ViewBindings.findChildViewById(rootView, id);
      if (rbFRWUP == null) {
        break missingId;
      }

      id = R.id.rbRLWDOWN;
      RadioButton rbRLWDOWN = ViewBindings.findChildViewById(rootView, id);
      if (rbRLWDOWN == null) {
        break missingId;
      }

      id = R.id.rbRLWECUControl;
      RadioButton rbRLWECUControl = ViewBindings.findChildViewById(rootView, id);
      if (rbRLWECUControl == null) {
        break missingId;
      }

      id = R.id.rbRLWKEEP;
      RadioButton rbRLWKEEP = ViewBindings.findChildViewById(rootView, id);
      if (rbRLWKEEP == null) {
        break missingId;
      }

      id = R.id.rbRLWUP;
      RadioButton rbRLWUP = ViewBindings.findChildViewById(rootView, id);
      if (rbRLWUP == null) {
        break missingId;
      }

      id = R.id.rbRRWDOWN;
      RadioButton rbRRWDOWN = ViewBindings.findChildViewById(rootView, id);
      if (rbRRWDOWN == null) {
        break missingId;
      }

      id = R.id.rbRRWECUControl;
      RadioButton rbRRWECUControl = ViewBindings.findChildViewById(rootView, id);
      if (rbRRWECUControl == null) {
        break missingId;
      }

      id = R.id.rbRRWKEEP;
      RadioButton rbRRWKEEP = ViewBindings.findChildViewById(rootView, id);
      if (rbRRWKEEP == null) {
        break missingId;
      }

      id = R.id.rbRRWUP;
      RadioButton rbRRWUP = ViewBindings.findChildViewById(rootView, id);
      if (rbRRWUP == null) {
        break missingId;
      }

      // If the layout declared a view with this ID but of another type, the generic lookup would
      // fail with a ClassCastException rather than a null result.
      id = R.id.swABSMotor;
      SwitchCompat swABSMotor = ViewBindings.findChildViewById(rootView, id);
      if (swABSMotor == null) {
        break missingId;
      }

      id = R.id.tvAbsMotor;
      TextView tvAbsMotor = ViewBindings.findChildViewById(rootView, id);
      if (tvAbsMotor == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // The twelve value views below are checked in the same prefix order as the radio buttons,
      // with InSol, OutSol and Speed for each prefix.
      id = R.id.tvFLWInSol;
      TextView tvFLWInSol = ViewBindings.findChildViewById(rootView, id);
      if (tvFLWInSol == null) {
        break missingId;
      }

      id = R.id.tvFLWOutSol;
      TextView tvFLWOutSol = ViewBindings.findChildViewById(rootView, id);
      if (tvFLWOutSol == null) {
        break missingId;
      }

      id = R.id.tvFLWSpeed;
      TextView tvFLWSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvFLWSpeed == null) {
        break missingId;
      }

      id = R.id.tvFRWInSol;
      TextView tvFRWInSol = ViewBindings.findChildViewById(rootView, id);
      if (tvFRWInSol == null) {
        break missingId;
      }

      id = R.id.tvFRWOutSol;
      TextView tvFRWOutSol = ViewBindings.findChildViewById(rootView, id);
      if (tvFRWOutSol == null) {
        break missingId;
      }

      id = R.id.tvFRWSpeed;
      TextView tvFRWSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvFRWSpeed == null) {
        break missingId;
      }

      id = R.id.tvRLWInSol;
      TextView tvRLWInSol = ViewBindings.findChildViewById(rootView, id);
      if (tvRLWInSol == null) {
        break missingId;
      }

      id = R.id.tvRLWOutSol;
      TextView tvRLWOutSol = ViewBindings.findChildViewById(rootView, id);
      if (tvRLWOutSol == null) {
        break missingId;
      }

      id = R.id.tvRLWSpeed;
      TextView tvRLWSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvRLWSpeed == null) {
        break missingId;
      }

      id = R.id.tvRRWInSol;
      TextView tvRRWInSol = ViewBindings.findChildViewById(rootView, id);
      if (tvRRWInSol == null) {
        break missingId;
      }

      id = R.id.tvRRWOutSol;
      TextView tvRRWOutSol = ViewBindings.findChildViewById(rootView, id);
      if (tvRRWOutSol == null) {
        break missingId;
      }

      // This is the last of the 33 required checks; passing it means every constructor argument is
      // non-null.
      id = R.id.tvRRWSpeed;
      TextView tvRRWSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvRRWSpeed == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even though all
      // child views were found.
      return new ActivityActiveTestNc1AbsBinding((ConstraintLayout) rootView, btTestExit,
          llMainATABS, rbFLWDOWN, rbFLWECUControl, rbFLWKEEP, rbFLWUP, rbFRWDOWN,
          rbFRWECUControl, rbFRWKEEP, rbFRWUP, rbRLWDOWN, rbRLWECUControl, rbRLWKEEP, rbRLWUP,
          rbRRWDOWN, rbRRWECUControl, rbRRWKEEP, rbRRWUP, swABSMotor, tvAbsMotor, tvConnInfo,
          tvFLWInSol, tvFLWOutSol, tvFLWSpeed, tvFRWInSol, tvFRWOutSol, tvFRWSpeed, tvRLWInSol,
          tvRLWOutSol, tvRLWSpeed, tvRRWInSol, tvRRWOutSol, tvRRWSpeed);
    }
    // Converts the numeric ID into its full resource name, such as a string ending in
    // id/tvRRWSpeed, so the error names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown, not an IllegalStateException, so callers that catch failed
    // binds must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
