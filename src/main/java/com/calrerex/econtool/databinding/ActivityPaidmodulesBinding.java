/*
 * Binds the activity_paidmodules layout to typed fields for its buttons, linear layouts and
 * switches. inflate builds the view tree and hands it to bind. bind looks up each required child
 * by id in a fixed order and then builds the binding through the private constructor. If any
 * required view is absent, bind throws a NullPointerException naming the first missing id. The
 * optional field view is stored even when its lookup finds nothing, so it is the only reference
 * here that can be null.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityPaidmodulesBinding implements ViewBinding {
  /**
   * The root is private and reachable only through getRoot, while each child view is a public
   * final field assigned once by the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btHowToActivate;

  @NonNull
  public final LinearLayout linearLayout4;

  @NonNull
  public final LinearLayout llButtons;

  /**
   * First of thirteen SwitchCompat fields. bind treats every one of them as required, so a layout
   * lacking any single switch id cannot produce a binding.
   */
  @NonNull
  public final SwitchCompat swLogConverter;

  @NonNull
  public final SwitchCompat swNC1ABS;

  @NonNull
  public final SwitchCompat swNC1AT;

  @NonNull
  public final SwitchCompat swNC1CVT;

  @NonNull
  public final SwitchCompat swNC1NC2;

  @NonNull
  public final SwitchCompat swNC1SRS;

  @NonNull
  public final SwitchCompat swNC23OtherECUs;

  @NonNull
  public final SwitchCompat swNC2ABS;

  @NonNull
  public final SwitchCompat swNC2AT;

  @NonNull
  public final SwitchCompat swNC2SRS;

  @NonNull
  public final SwitchCompat swNC3CVT;

  @NonNull
  public final SwitchCompat swToyotaJDM;

  @NonNull
  public final SwitchCompat swWidgets;

  /**
   * The only nullable reference: bind passes through whatever the lookup returns, so callers must
   * null-check view before using it.
   */
  @Nullable
  public final View view;

  private ActivityPaidmodulesBinding(@NonNull ConstraintLayout rootView, @NonNull Button btBack,
      @NonNull Button btHowToActivate, @NonNull LinearLayout linearLayout4,
      @NonNull LinearLayout llButtons, @NonNull SwitchCompat swLogConverter,
      @NonNull SwitchCompat swNC1ABS, @NonNull SwitchCompat swNC1AT, @NonNull SwitchCompat swNC1CVT,
      @NonNull SwitchCompat swNC1NC2, @NonNull SwitchCompat swNC1SRS,
      @NonNull SwitchCompat swNC23OtherECUs, @NonNull SwitchCompat swNC2ABS,
      @NonNull SwitchCompat swNC2AT, @NonNull SwitchCompat swNC2SRS, @NonNull SwitchCompat swNC3CVT,
      @NonNull SwitchCompat swToyotaJDM, @NonNull SwitchCompat swWidgets, @Nullable View view) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btHowToActivate = btHowToActivate;
    this.linearLayout4 = linearLayout4;
    this.llButtons = llButtons;
    this.swLogConverter = swLogConverter;
    this.swNC1ABS = swNC1ABS;
    this.swNC1AT = swNC1AT;
    this.swNC1CVT = swNC1CVT;
    this.swNC1NC2 = swNC1NC2;
    this.swNC1SRS = swNC1SRS;
    this.swNC23OtherECUs = swNC23OtherECUs;
    this.swNC2ABS = swNC2ABS;
    this.swNC2AT = swNC2AT;
    this.swNC2SRS = swNC2SRS;
    this.swNC3CVT = swNC3CVT;
    this.swToyotaJDM = swToyotaJDM;
    this.swWidgets = swWidgets;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPaidmodulesBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached until the caller places it, for example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPaidmodulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params. Attaching
    // happens below instead, which means a true attachToParent needs a non-null parent or the
    // addView call fails.
    View root = inflater.inflate(R.layout.activity_paidmodules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPaidmodulesBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding that view's id,
    // skipping the return. Lookups follow field order, so if both btBack and swNC1AT are absent,
    // the error names btBack.
    missingId: {
      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btHowToActivate;
      Button btHowToActivate = ViewBindings.findChildViewById(rootView, id);
      if (btHowToActivate == null) {
        break missingId;
      }

      id = R.id.linearLayout4;
      LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout4 == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.swLogConverter;
      SwitchCompat swLogConverter = ViewBindings.findChildViewById(rootView, id);
      if (swLogConverter == null) {
        break missingId;
      }

      id = R.id.swNC1ABS;
      SwitchCompat swNC1ABS = ViewBindings.findChildViewById(rootView, id);
      if (swNC1ABS == null) {
        break missingId;
      }

      id = R.id.swNC1AT;
      SwitchCompat swNC1AT = ViewBindings.findChildViewById(rootView, id);
      if (swNC1AT == null) {
        break missingId;
      }

      id = R.id.swNC1CVT;
      SwitchCompat swNC1CVT = ViewBindings.findChildViewById(rootView, id);
      if (swNC1CVT == null) {
        break missingId;
      }

      id = R.id.swNC1NC2;
      SwitchCompat swNC1NC2 = ViewBindings.findChildViewById(rootView, id);
      if (swNC1NC2 == null) {
        break missingId;
      }

      id = R.id.swNC1SRS;
      SwitchCompat swNC1SRS = ViewBindings.findChildViewById(rootView, id);
      if (swNC1SRS == null) {
        break missingId;
      }

      id = R.id.swNC23OtherECUs;
      SwitchCompat swNC23OtherECUs = ViewBindings.findChildViewById(rootView, id);
      if (swNC23OtherECUs == null) {
        break missingId;
      }

      id = R.id.swNC2ABS;
      SwitchCompat swNC2ABS = ViewBindings.findChildViewById(rootView, id);
      if (swNC2ABS == null) {
        break missingId;
      }

      id = R.id.swNC2AT;
      SwitchCompat swNC2AT = ViewBindings.findChildViewById(rootView, id);
      if (swNC2AT == null) {
        break missingId;
      }

      id = R.id.swNC2SRS;
      SwitchCompat swNC2SRS = ViewBindings.findChildViewById(rootView, id);
      if (swNC2SRS == null) {
        break missingId;
      }

      id = R.id.swNC3CVT;
      SwitchCompat swNC3CVT = ViewBindings.findChildViewById(rootView, id);
      if (swNC3CVT == null) {
        break missingId;
      }

      id = R.id.swToyotaJDM;
      SwitchCompat swToyotaJDM = ViewBindings.findChildViewById(rootView, id);
      if (swToyotaJDM == null) {
        break missingId;
      }

      id = R.id.swWidgets;
      SwitchCompat swWidgets = ViewBindings.findChildViewById(rootView, id);
      if (swWidgets == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant.
      View view = ViewBindings.findChildViewById(rootView, R.id.view);

      // The cast assumes the layout's top element is a ConstraintLayout. Any other root type
      // raises ClassCastException here instead of the missing-view error.
      return new ActivityPaidmodulesBinding((ConstraintLayout) rootView, btBack, btHowToActivate,
          linearLayout4, llButtons, swLogConverter, swNC1ABS, swNC1AT, swNC1CVT, swNC1NC2, swNC1SRS,
          swNC23OtherECUs, swNC2ABS, swNC2AT, swNC2SRS, swNC3CVT, swToyotaJDM, swWidgets, view);
    }
    // Reached only through a break. getResourceName turns the numeric id into its package:id/name
    // form, so a layout lacking only swWidgets yields a message ending in id/swWidgets.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
