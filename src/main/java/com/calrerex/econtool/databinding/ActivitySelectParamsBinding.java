/*
 * Maps the activity_select_params layout to final fields: a list view, five buttons, a text field,
 * two linear layouts, two radio buttons and a radio group. A caller gets an instance from either
 * inflate overload, which inflates and then delegates, or passes an existing tree straight to
 * bind. bind checks all twelve views in a fixed order and throws on the first one it cannot find,
 * so every public field of a returned object is non-null. The root view must be a
 * ConstraintLayout.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivitySelectParamsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every field here, this is final and set once in the constructor, so binding a new view
   * tree means calling bind again for a new object.
   */
  @NonNull
  public final ListView ParamsList;

  @NonNull
  public final Button btDisableAll;

  @NonNull
  public final Button btSavePIDs;

  @NonNull
  public final Button btSearchNext;

  @NonNull
  public final Button btSearchPrev;

  @NonNull
  public final Button btTComp;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final LinearLayout llSelectDeselect;

  @NonNull
  public final RadioButton rbShowAllPids;

  @NonNull
  public final RadioButton rbShowRecomendedPids;

  @NonNull
  public final RadioGroup rgPidsToShow;

  /**
   * Private; bind is the only caller, and it passes only views it has already checked for null.
   */
  private ActivitySelectParamsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ParamsList, @NonNull Button btDisableAll, @NonNull Button btSavePIDs,
      @NonNull Button btSearchNext, @NonNull Button btSearchPrev, @NonNull Button btTComp,
      @NonNull EditText etSearch, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout llSelectDeselect, @NonNull RadioButton rbShowAllPids,
      @NonNull RadioButton rbShowRecomendedPids, @NonNull RadioGroup rgPidsToShow) {
    this.rootView = rootView;
    this.ParamsList = ParamsList;
    this.btDisableAll = btDisableAll;
    this.btSavePIDs = btSavePIDs;
    this.btSearchNext = btSearchNext;
    this.btSearchPrev = btSearchPrev;
    this.btTComp = btTComp;
    this.etSearch = etSearch;
    this.llSearch = llSearch;
    this.llSelectDeselect = llSelectDeselect;
    this.rbShowAllPids = rbShowAllPids;
    this.rbShowRecomendedPids = rbShowRecomendedPids;
    this.rgPidsToShow = rgPidsToShow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to bind, the top of the inflated tree, which is what must
    // be shown or added for the fields to be visible.
    return rootView;
  }

  @NonNull
  public static ActivitySelectParamsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the result has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectParamsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView returns this layout's root rather
    // than the parent. attachToParent true needs a non-null parent, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_select_params, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectParamsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // A labelled block acts as a forward jump: every failed lookup breaks to the one error path
    // after it, instead of twelve separate throws.
    missingId: {
      // Lookups run in declaration order, so when several views are missing only the first, here
      // ParamsList, is reported.
      id = R.id.ParamsList;
      ListView ParamsList = ViewBindings.findChildViewById(rootView, id);
      if (ParamsList == null) {
        break missingId;
      }

      id = R.id.btDisableAll;
      Button btDisableAll = ViewBindings.findChildViewById(rootView, id);
      if (btDisableAll == null) {
        break missingId;
      }

      id = R.id.btSavePIDs;
      Button btSavePIDs = ViewBindings.findChildViewById(rootView, id);
      if (btSavePIDs == null) {
        break missingId;
      }

      id = R.id.btSearchNext;
      Button btSearchNext = ViewBindings.findChildViewById(rootView, id);
      if (btSearchNext == null) {
        break missingId;
      }

      id = R.id.btSearchPrev;
      Button btSearchPrev = ViewBindings.findChildViewById(rootView, id);
      if (btSearchPrev == null) {
        break missingId;
      }

      id = R.id.btTComp;
      Button btTComp = ViewBindings.findChildViewById(rootView, id);
      if (btTComp == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.llSearch;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.llSelectDeselect;
      LinearLayout llSelectDeselect = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDeselect == null) {
        break missingId;
      }

      id = R.id.rbShowAllPids;
      RadioButton rbShowAllPids = ViewBindings.findChildViewById(rootView, id);
      if (rbShowAllPids == null) {
        break missingId;
      }

      id = R.id.rbShowRecomendedPids;
      RadioButton rbShowRecomendedPids = ViewBindings.findChildViewById(rootView, id);
      if (rbShowRecomendedPids == null) {
        break missingId;
      }

      // The radio buttons and their group are looked up independently under rootView, so binding
      // does not check that the buttons sit inside this group.
      id = R.id.rgPidsToShow;
      RadioGroup rgPidsToShow = ViewBindings.findChildViewById(rootView, id);
      if (rgPidsToShow == null) {
        break missingId;
      }

      // The cast assumes rootView is a ConstraintLayout; any other root throws ClassCastException
      // after all twelve lookups have succeeded.
      return new ActivitySelectParamsBinding((ConstraintLayout) rootView, ParamsList, btDisableAll,
          btSavePIDs, btSearchNext, btSearchPrev, btTComp, etSearch, llSearch, llSelectDeselect,
          rbShowAllPids, rbShowRecomendedPids, rgPidsToShow);
    }
    // Runs only after a break, with id still holding the failed lookup. If etSearch is missing,
    // the message reads "Missing required view with ID: com.calrerex.econtool:id/etSearch".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
