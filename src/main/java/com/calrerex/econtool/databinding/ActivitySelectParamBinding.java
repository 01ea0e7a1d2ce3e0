/*
 * Gives typed, direct access to the views of the activity_select_param layout, so callers need no
 * id lookups of their own. Both inflate overloads end in bind, and bind can also wrap a view tree
 * that was inflated elsewhere. bind resolves each view by id and builds the object only after all
 * nine required buttons and spinners are found, so those fields are never null on a returned
 * instance. The two containers are looked up without a check and may be null, and the root must be
 * a ConstraintLayout.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivitySelectParamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btSelectParams1;

  /**
   * bind stores whatever the lookup returns here without checking it, so code that uses this field
   * must handle null.
   */
  @Nullable
  public final LinearLayout linearLayout2;

  /**
   * Optional like linearLayout2: a layout without this id still binds, and the field is then null.
   */
  @Nullable
  public final ScrollView scrollView;

  @NonNull
  public final Spinner sp3pApps;

  @NonNull
  public final Spinner spCalculatedValues;

  @NonNull
  public final Spinner spECUParams;

  @NonNull
  public final Spinner spLastTrip;

  @NonNull
  public final Spinner spSystemValues;

  @NonNull
  public final Spinner spTripA;

  @NonNull
  public final Spinner spTripB;

  /**
   * Private, so only bind creates instances, and it does so only after every required view was
   * found.
   */
  private ActivitySelectParamBinding(@NonNull ConstraintLayout rootView, @NonNull Button btBack,
      @NonNull Button btSelectParams1, @Nullable LinearLayout linearLayout2,
      @Nullable ScrollView scrollView, @NonNull Spinner sp3pApps,
      @NonNull Spinner spCalculatedValues, @NonNull Spinner spECUParams,
      @NonNull Spinner spLastTrip, @NonNull Spinner spSystemValues, @NonNull Spinner spTripA,
      @NonNull Spinner spTripB) {
    this.rootView = rootView;
    this.btBack = btBack;
    this.btSelectParams1 = btSelectParams1;
    this.linearLayout2 = linearLayout2;
    this.scrollView = scrollView;
    this.sp3pApps = sp3pApps;
    this.spCalculatedValues = spCalculatedValues;
    this.spECUParams = spECUParams;
    this.spLastTrip = spLastTrip;
    this.spSystemValues = spSystemValues;
    this.spTripA = spTripA;
    this.spTripB = spTripB;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectParamBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere; the
    // caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectParamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent, and the parent only supplies layout params. A true attachToParent with a null parent
    // fails with a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_select_param, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectParamBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Required lookups run in this fixed order, so if btBack and spTripA are both absent, the
      // error names btBack.
      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btSelectParams1;
      Button btSelectParams1 = ViewBindings.findChildViewById(rootView, id);
      if (btSelectParams1 == null) {
        break missingId;
      }

      // Neither of these two lookups can break out of the block, so a missing container never
      // stops binding.
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, R.id.linearLayout2);

      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);

      id = R.id.sp3pApps;
      Spinner sp3pApps = ViewBindings.findChildViewById(rootView, id);
      if (sp3pApps == null) {
        break missingId;
      }

      id = R.id.spCalculatedValues;
      Spinner spCalculatedValues = ViewBindings.findChildViewById(rootView, id);
      if (spCalculatedValues == null) {
        break missingId;
      }

      id = R.id.spECUParams;
      Spinner spECUParams = ViewBindings.findChildViewById(rootView, id);
      if (spECUParams == null) {
        break missingId;
      }

      id = R.id.spLastTrip;
      Spinner spLastTrip = ViewBindings.findChildViewById(rootView, id);
      if (spLastTrip == null) {
        break missingId;
      }

      id = R.id.spSystemValues;
      Spinner spSystemValues = ViewBindings.findChildViewById(rootView, id);
      if (spSystemValues == null) {
        break missingId;
      }

      id = R.id.spTripA;
      Spinner spTripA = ViewBindings.findChildViewById(rootView, id);
      if (spTripA == null) {
        break missingId;
      }

      id = R.id.spTripB;
      Spinner spTripB = ViewBindings.findChildViewById(rootView, id);
      if (spTripB == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException even when every child was found.
      return new ActivitySelectParamBinding((ConstraintLayout) rootView, btBack, btSelectParams1,
          linearLayout2, scrollView, sp3pApps, spCalculatedValues, spECUParams, spLastTrip,
          spSystemValues, spTripA, spTripB);
    }
    // Reached only through a break. getResourceName turns the numeric id into a package:type/entry
    // name, so a missing spTripA gives "Missing required view with ID:
    // com.calrerex.econtool:id/spTripA".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
