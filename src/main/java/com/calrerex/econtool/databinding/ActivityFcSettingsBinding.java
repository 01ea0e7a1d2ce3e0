/*
 * Gives typed access to the nine views of the activity_fc_settings layout: three buttons, three
 * text fields, two radio buttons and a radio group. inflate creates the layout and always
 * delegates to bind, which looks up each id in a fixed order and constructs the binding only when
 * every lookup succeeds. A missing id stops binding at once with a NullPointerException carrying
 * that resource's name, so a layout edit that removes or renames one of these ids fails on the
 * first bind.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityFcSettingsBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; bind casts the inflated root to ConstraintLayout before storing
   * it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btCalcKFC;

  @NonNull
  public final Button btResetTPSMax;

  @NonNull
  public final Button btSaveFCSettings;

  @NonNull
  public final EditText etKFC;

  @NonNull
  public final EditText etKSPD;

  @NonNull
  public final EditText etLPrice;

  @NonNull
  public final RadioButton rbByInjTiming;

  @NonNull
  public final RadioButton rbByMAF;

  /**
   * Bound separately from the two RadioButton fields; bind only checks that each id exists
   * somewhere under the root, not how these views are nested.
   */
  @NonNull
  public final RadioGroup rgFCType;

  /**
   * Private, so instances come only from bind after every view has been resolved.
   */
  private ActivityFcSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btCalcKFC,
      @NonNull Button btResetTPSMax, @NonNull Button btSaveFCSettings, @NonNull EditText etKFC,
      @NonNull EditText etKSPD, @NonNull EditText etLPrice, @NonNull RadioButton rbByInjTiming,
      @NonNull RadioButton rbByMAF, @NonNull RadioGroup rgFCType) {
    this.rootView = rootView;
    this.btCalcKFC = btCalcKFC;
    this.btResetTPSMax = btResetTPSMax;
    this.btSaveFCSettings = btSaveFCSettings;
    this.etKFC = etKFC;
    this.etKSPD = etKSPD;
    this.etLPrice = etLPrice;
    this.rbByInjTiming = rbByInjTiming;
    this.rbByMAF = rbByMAF;
    this.rgFCType = rgFCType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFcSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root without parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFcSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed deliberately so the inflater returns the layout root, not the parent; the
    // parent only shapes layout params.
    View root = inflater.inflate(R.layout.activity_fc_settings, parent, false);
    // Attaching by hand after inflation requires a non-null parent, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFcSettingsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // If btCalcKFC and btResetTPSMax resolve but btSaveFCSettings does not, the break leaves id
      // at R.id.btSaveFCSettings and none of the remaining six ids are searched.
      id = R.id.btCalcKFC;
      Button btCalcKFC = ViewBindings.findChildViewById(rootView, id);
      if (btCalcKFC == null) {
        break missingId;
      }

      id = R.id.btResetTPSMax;
      Button btResetTPSMax = ViewBindings.findChildViewById(rootView, id);
      if (btResetTPSMax == null) {
        break missingId;
      }

      id = R.id.btSaveFCSettings;
      Button btSaveFCSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSaveFCSettings == null) {
        break missingId;
      }

      id = R.id.etKFC;
      EditText etKFC = ViewBindings.findChildViewById(rootView, id);
      if (etKFC == null) {
        break missingId;
      }

      id = R.id.etKSPD;
      EditText etKSPD = ViewBindings.findChildViewById(rootView, id);
      if (etKSPD == null) {
        break missingId;
      }

      id = R.id.etLPrice;
      EditText etLPrice = ViewBindings.findChildViewById(rootView, id);
      if (etLPrice == null) {
        break missingId;
      }

      id = R.id.rbByInjTiming;
      RadioButton rbByInjTiming = ViewBindings.findChildViewById(rootView, id);
      if (rbByInjTiming == null) {
        break missingId;
      }

      id = R.id.rbByMAF;
      RadioButton rbByMAF = ViewBindings.findChildViewById(rootView, id);
      if (rbByMAF == null) {
        break missingId;
      }

      id = R.id.rgFCType;
      RadioGroup rgFCType = ViewBindings.findChildViewById(rootView, id);
      if (rgFCType == null) {
        break missingId;
      }

      // Reached only when all nine views were found; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityFcSettingsBinding((ConstraintLayout) rootView, btCalcKFC, btResetTPSMax,
          btSaveFCSettings, etKFC, etKSPD, etLPrice, rbByInjTiming, rbByMAF, rgFCType);
    }
    // The String local and the block label may share the name missingId because Java keeps labels
    // in their own namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
