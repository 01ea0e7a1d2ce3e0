/*
 * Wraps the activity_active_test layout so callers get typed references to its views instead of
 * repeated ID lookups. Callers obtain an instance from one of the two inflate overloads, which
 * create the view tree and hand it to bind, or call bind directly on a tree they already have.
 * bind looks up 24 views: 22 are required and fail the bind if absent, and llATButtons and
 * llControls are optional and may be null. The object holds no state beyond these final
 * references, so it can be kept for the lifetime of the view tree it was bound to.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityActiveTestBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and bind casts the supplied view to
   * ConstraintLayout to fill it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ValuesList;

  @NonNull
  public final Button btATOff;

  @NonNull
  public final Button btATOn;

  @NonNull
  public final Button btATRun;

  @NonNull
  public final Button btSelectParams1;

  @NonNull
  public final Button btTestExit;

  /**
   * Can be null because bind accepts its absence, so every caller must null-check before touching
   * it.
   */
  @Nullable
  public final LinearLayout llATButtons;

  @NonNull
  public final LinearLayout llBits;

  /**
   * Same rule as llATButtons: bind stores null here when the layout has no llControls view.
   */
  @Nullable
  public final LinearLayout llControls;

  @NonNull
  public final LinearLayout llOnOffTest;

  @NonNull
  public final LinearLayout llTestControls;

  @NonNull
  public final SeekBar sbATData;

  @NonNull
  public final Spinner spATData;

  @NonNull
  public final Spinner spATTests;

  /**
   * swBit0 through swBit7 are eight separate required switches, each checked individually in bind,
   * so removing any one from the layout makes bind throw.
   */
  @NonNull
  public final SwitchCompat swBit0;

  @NonNull
  public final SwitchCompat swBit1;

  @NonNull
  public final SwitchCompat swBit2;

  @NonNull
  public final SwitchCompat swBit3;

  @NonNull
  public final SwitchCompat swBit4;

  @NonNull
  public final SwitchCompat swBit5;

  @NonNull
  public final SwitchCompat swBit6;

  @NonNull
  public final SwitchCompat swBit7;

  @NonNull
  public final SwitchCompat swEnableTest;

  @NonNull
  public final TextView tvConnInfo1;

  private ActivityActiveTestBinding(@NonNull ConstraintLayout rootView, @NonNull ListView ValuesList,
      @NonNull Button btATOff, @NonNull Button btATOn, @NonNull Button btATRun,
      @NonNull Button btSelectParams1, @NonNull Button btTestExit,
      @Nullable LinearLayout llATButtons, @NonNull LinearLayout llBits,
      @Nullable LinearLayout llControls, @NonNull LinearLayout llOnOffTest,
      @NonNull LinearLayout llTestControls, @NonNull SeekBar sbATData, @NonNull Spinner spATData,
      @NonNull Spinner spATTests, @NonNull SwitchCompat swBit0, @NonNull SwitchCompat swBit1,
      @NonNull SwitchCompat swBit2, @NonNull SwitchCompat swBit3, @NonNull SwitchCompat swBit4,
      @NonNull SwitchCompat swBit5, @NonNull SwitchCompat swBit6, @NonNull SwitchCompat swBit7,
      @NonNull SwitchCompat swEnableTest, @NonNull TextView tvConnInfo1) {
    this.rootView = rootView;
    this.ValuesList = ValuesList;
    this.btATOff = btATOff;
    this.btATOn = btATOn;
    this.btATRun = btATRun;
    this.btSelectParams1 = btSelectParams1;
    this.btTestExit = btTestExit;
    this.llATButtons = llATButtons;
    this.llBits = llBits;
    this.llControls = llControls;
    this.llOnOffTest = llOnOffTest;
    this.llTestControls = llTestControls;
    this.sbATData = sbATData;
    this.spATData = spATData;
    this.spATTests = spATTests;
    this.swBit0 = swBit0;
    this.swBit1 = swBit1;
    this.swBit2 = swBit2;
    this.swBit3 = swBit3;
    this.swBit4 = swBit4;
    this.swBit5 = swBit5;
    this.swBit6 = swBit6;
    this.swBit7 = swBit7;
    this.swEnableTest = swEnableTest;
    this.tvConnInfo1 = tvConnInfo1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container until the
   * caller adds it somewhere.
   */
  @NonNull
  public static ActivityActiveTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActiveTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build matching layout parameters; attaching is left
    // to the next step so that root, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.activity_active_test, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActiveTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed required lookup breaks out of this block with id still set to the view that was
    // missing; only a full run reaches the return inside it.
    missingId: {
      id = R.id.ValuesList;
      ListView ValuesList = ViewBindings.findChildViewById(rootView, id);
      if (ValuesList == null) {
        break missingId;
      }

      id = R.id.btATOff;
      Button btATOff = ViewBindings.findChildViewById(rootView, id);
      if (btATOff == null) {
        break missingId;
      }

      id = R.id.btATOn;
      Button btATOn = ViewBindings.findChildViewById(rootView, id);
      if (btATOn == null) {
        break missingId;
      }

      id = R.id.btATRun;
      Button btATRun = ViewBindings.findChildViewById(rootView, id);
      if (btATRun == null) {
        break missingId;
      }

      id = R.id.btSelectParams1;
      Button btSelectParams1 = ViewBindings.findChildViewById(rootView, id);
      if (btSelectParams1 == null) {
        break missingId;
      }

      id = R.id.btTestExit;
      Button btTestExit = ViewBindings.findChildViewById(rootView, id);
      if (btTestExit == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout llATButtons = ViewBindings.findChildViewById(rootView, R.id.llATButtons);

      // The optional lookups above never change id, so a failure here or later still reports the
      // correct view.
      id = R.id.llBits;
      LinearLayout llBits = ViewBindings.findChildViewById(rootView, id);
      if (llBits == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants
      LinearLayout llControls = ViewBindings.findChildViewById(rootView, R.id.llControls);

      id = R.id.llOnOffTest;
      LinearLayout llOnOffTest = ViewBindings.findChildViewById(rootView, id);
      if (llOnOffTest == null) {
        break missingId;
      }

      id = R.id.llTestControls;
      LinearLayout llTestControls = ViewBindings.findChildViewById(rootView, id);
      if (llTestControls == null) {
        break missingId;
      }

      id = R.id.sbATData;
      SeekBar sbATData = ViewBindings.findChildViewById(rootView, id);
      if (sbATData == null) {
        break missingId;
      }

      id = R.id.spATData;
      Spinner spATData = ViewBindings.findChildViewById(rootView, id);
      if (spATData == null) {
        break missingId;
      }

      id = R.id.spATTests;
      Spinner spATTests = ViewBindings.findChildViewById(rootView, id);
      if (spATTests == null) {
        break missingId;
      }

      id = R.id.swBit0;
      SwitchCompat swBit0 = ViewBindings.findChildViewById(rootView, id);
      if (swBit0 == null) {
        break missingId;
      }

      id = R.id.swBit1;
      SwitchCompat swBit1 = ViewBindings.findChildViewById(rootView, id);
      if (swBit1 == null) {
        break missingId;
      }

      id = R.id.swBit2;
      SwitchCompat swBit2 = ViewBindings.findChildViewById(rootView, id);
      if (swBit2 == null) {
        break missingId;
      }

      id = R.id.swBit3;
      SwitchCompat swBit3 = ViewBindings.findChildViewById(rootView, id);
      if (swBit3 == null) {
        break missingId;
      }

      id = R.id.swBit4;
      SwitchCompat swBit4 = ViewBindings.findChildViewById(rootView, id);
      if (swBit4 == null) {
        break missingId;
      }

      id = R.id.swBit5;
      SwitchCompat swBit5 = ViewBindings.findChildViewById(rootView, id);
      if (swBit5 == null) {
        break missingId;
      }

      id = R.id.swBit6;
      SwitchCompat swBit6 = ViewBindings.findChildViewById(rootView, id);
      if (swBit6 == null) {
        break missingId;
      }

      id = R.id.swBit7;
      SwitchCompat swBit7 = ViewBindings.findChildViewById(rootView, id);
      if (swBit7 == null) {
        break missingId;
      }

      id = R.id.swEnableTest;
      SwitchCompat swEnableTest = ViewBindings.findChildViewById(rootView, id);
      if (swEnableTest == null) {
        break missingId;
      }

      id = R.id.tvConnInfo1;
      TextView tvConnInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo1 == null) {
        break missingId;
      }

      // Throws ClassCastException if the supplied root is not a ConstraintLayout, even when all
      // required children were found.
      return new ActivityActiveTestBinding((ConstraintLayout) rootView, ValuesList, btATOff, btATOn,
          btATRun, btSelectParams1, btTestExit, llATButtons, llBits, llControls, llOnOffTest,
          llTestControls, sbATData, spATData, spATTests, swBit0, swBit1, swBit2, swBit3, swBit4,
          swBit5, swBit6, swBit7, swEnableTest, tvConnInfo1);
    }
    // Converts the integer ID into its full resource name, such as a string ending in id/btATOn
    // when that button is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in field order, so only the first missing view is named even if several are
    // absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
