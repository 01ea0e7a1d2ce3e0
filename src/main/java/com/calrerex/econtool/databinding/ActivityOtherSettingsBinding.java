/*
 * Holds typed references to the activity_other_settings layout's sixteen required child views.
 * These are four buttons, two linear layouts, two spinners and eight SwitchCompat toggles, along
 * with the ConstraintLayout root. Either inflate overload turns the layout into a view tree and
 * passes it to bind; bind may also be called on a tree inflated elsewhere. bind searches for each
 * ID in a fixed order and stops at the first absent one. The public fields are final and are
 * assigned only in the private constructor, so a holder can only be obtained with every view
 * present.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityOtherSettingsBinding implements ViewBinding {
  /**
   * The tree's top view, cast in bind. If the layout's root is not a ConstraintLayout, bind fails
   * with ClassCastException instead of returning a holder.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btATCVTTempSettings;

  @NonNull
  public final Button btBoostSensorsSettings;

  @NonNull
  public final Button btCCIntegration;

  @NonNull
  public final Button btSave;

  @NonNull
  public final LinearLayout llOri;

  @NonNull
  public final LinearLayout llUpdateLimit;

  @NonNull
  public final Spinner spOri;

  @NonNull
  public final Spinner spUpdateTimeLimit;

  /**
   * The eight switch fields are SwitchCompat from appcompat. A plain framework Switch under one of
   * these IDs would make the typed lookup fail with ClassCastException.
   */
  @NonNull
  public final SwitchCompat swAutoRunCWG;

  @NonNull
  public final SwitchCompat swAutoRunSTD;

  @NonNull
  public final SwitchCompat swBTEnableWOPromt;

  @NonNull
  public final SwitchCompat swEnableBCIcon;

  @NonNull
  public final SwitchCompat swEnableUSBAutoConnect;

  @NonNull
  public final SwitchCompat swRunMTPMS;

  @NonNull
  public final SwitchCompat swShowTripComp;

  @NonNull
  public final SwitchCompat swUseElm327Acceleration;

  /**
   * Private, so the only way to obtain an instance is through bind or the inflate methods that end
   * in it.
   */
  private ActivityOtherSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btATCVTTempSettings, @NonNull Button btBoostSensorsSettings,
      @NonNull Button btCCIntegration, @NonNull Button btSave, @NonNull LinearLayout llOri,
      @NonNull LinearLayout llUpdateLimit, @NonNull Spinner spOri,
      @NonNull Spinner spUpdateTimeLimit, @NonNull SwitchCompat swAutoRunCWG,
      @NonNull SwitchCompat swAutoRunSTD, @NonNull SwitchCompat swBTEnableWOPromt,
      @NonNull SwitchCompat swEnableBCIcon, @NonNull SwitchCompat swEnableUSBAutoConnect,
      @NonNull SwitchCompat swRunMTPMS, @NonNull SwitchCompat swShowTripComp,
      @NonNull SwitchCompat swUseElm327Acceleration) {
    this.rootView = rootView;
    this.btATCVTTempSettings = btATCVTTempSettings;
    this.btBoostSensorsSettings = btBoostSensorsSettings;
    this.btCCIntegration = btCCIntegration;
    this.btSave = btSave;
    this.llOri = llOri;
    this.llUpdateLimit = llUpdateLimit;
    this.spOri = spOri;
    this.spUpdateTimeLimit = spUpdateTimeLimit;
    this.swAutoRunCWG = swAutoRunCWG;
    this.swAutoRunSTD = swAutoRunSTD;
    this.swBTEnableWOPromt = swBTEnableWOPromt;
    this.swEnableBCIcon = swEnableBCIcon;
    this.swEnableUSBAutoConnect = swEnableUSBAutoConnect;
    this.swRunMTPMS = swRunMTPMS;
    this.swShowTripComp = swShowTripComp;
    this.swUseElm327Acceleration = swUseElm327Acceleration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns exactly the view bind received. Setting it as content shows every control referenced
    // by the public fields.
    return rootView;
  }

  @NonNull
  public static ActivityOtherSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the inflated root carries no container layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false regardless of attachToParent. This makes the inflater return the
    // layout's own root, which bind needs, instead of the parent.
    View root = inflater.inflate(R.layout.activity_other_settings, parent, false);
    // When attaching is requested, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Any lookup that returns null breaks here, bypassing the constructor and falling through to
    // the error path with id unchanged.
    missingId: {
      // id is reassigned before every search, so after a break it identifies the view that was not
      // found.
      id = R.id.btATCVTTempSettings;
      Button btATCVTTempSettings = ViewBindings.findChildViewById(rootView, id);
      if (btATCVTTempSettings == null) {
        break missingId;
      }

      id = R.id.btBoostSensorsSettings;
      Button btBoostSensorsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btBoostSensorsSettings == null) {
        break missingId;
      }

      id = R.id.btCCIntegration;
      Button btCCIntegration = ViewBindings.findChildViewById(rootView, id);
      if (btCCIntegration == null) {
        break missingId;
      }

      id = R.id.btSave;
      Button btSave = ViewBindings.findChildViewById(rootView, id);
      if (btSave == null) {
        break missingId;
      }

      id = R.id.llOri;
      LinearLayout llOri = ViewBindings.findChildViewById(rootView, id);
      if (llOri == null) {
        break missingId;
      }

      id = R.id.llUpdateLimit;
      LinearLayout llUpdateLimit = ViewBindings.findChildViewById(rootView, id);
      if (llUpdateLimit == null) {
        break missingId;
      }

      // Spinners are checked before the switches. If both spOri and swRunMTPMS were missing, only
      // spOri would be reported.
      id = R.id.spOri;
      Spinner spOri = ViewBindings.findChildViewById(rootView, id);
      if (spOri == null) {
        break missingId;
      }

      id = R.id.spUpdateTimeLimit;
      Spinner spUpdateTimeLimit = ViewBindings.findChildViewById(rootView, id);
      if (spUpdateTimeLimit == null) {
        break missingId;
      }

      // Switch lookups run last, in the order their IDs appear below. The first switch missing
      // from the layout is the one named in the error.
      id = R.id.swAutoRunCWG;
      SwitchCompat swAutoRunCWG = ViewBindings.findChildViewById(rootView, id);
      if (swAutoRunCWG == null) {
        break missingId;
      }

      id = R.id.swAutoRunSTD;
      SwitchCompat swAutoRunSTD = ViewBindings.findChildViewById(rootView, id);
      if (swAutoRunSTD == null) {
        break missingId;
      }

      id = R.id.swBTEnableWOPromt;
      SwitchCompat swBTEnableWOPromt = ViewBindings.findChildViewById(rootView, id);
      if (swBTEnableWOPromt == null) {
        break missingId;
      }

      id = R.id.swEnableBCIcon;
      SwitchCompat swEnableBCIcon = ViewBindings.findChildViewById(rootView, id);
      if (swEnableBCIcon == null) {
        break missingId;
      }

      id = R.id.swEnableUSBAutoConnect;
      SwitchCompat swEnableUSBAutoConnect = ViewBindings.findChildViewById(rootView, id);
      if (swEnableUSBAutoConnect == null) {
        break missingId;
      }

      id = R.id.swRunMTPMS;
      SwitchCompat swRunMTPMS = ViewBindings.findChildViewById(rootView, id);
      if (swRunMTPMS == null) {
        break missingId;
      }

      id = R.id.swShowTripComp;
      SwitchCompat swShowTripComp = ViewBindings.findChildViewById(rootView, id);
      if (swShowTripComp == null) {
        break missingId;
      }

      id = R.id.swUseElm327Acceleration;
      SwitchCompat swUseElm327Acceleration = ViewBindings.findChildViewById(rootView, id);
      if (swUseElm327Acceleration == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeeded. The argument order must match the
      // constructor's parameter order.
      return new ActivityOtherSettingsBinding((ConstraintLayout) rootView, btATCVTTempSettings,
          btBoostSensorsSettings, btCCIntegration, btSave, llOri, llUpdateLimit, spOri,
          spUpdateTimeLimit, swAutoRunCWG, swAutoRunSTD, swBTEnableWOPromt, swEnableBCIcon,
          swEnableUSBAutoConnect, swRunMTPMS, swShowTripComp, swUseElm327Acceleration);
    }
    // Turns the numeric ID into a name of the form package:id/swAutoRunCWG for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never handle a holder with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
