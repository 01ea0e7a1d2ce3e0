/*
 * Binds the activity_select_params_v4 layout to thirteen typed, final fields: a list view, five
 * buttons, a text field, two linear layouts, two radio buttons, a radio group and a spinner.
 * Either inflate overload inflates the layout and hands the root to bind, which also accepts a
 * tree inflated elsewhere. bind finds each view by id in a fixed order and throws on the first one
 * that is absent, so an instance is created only when all thirteen exist and no public field is
 * ever null. The root view must be a ConstraintLayout.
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
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivitySelectParamsV4Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set once in the constructor and never reassigned, so an instance stays tied to the tree it was
   * bound from.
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
   * Required like every other view here: a layout lacking the spinner fails in bind rather than
   * leaving this null.
   */
  @NonNull
  public final Spinner spServices;

  /**
   * Private; only bind calls it, and only after each of the thirteen lookups has returned a view.
   */
  private ActivitySelectParamsV4Binding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ParamsList, @NonNull Button btDisableAll, @NonNull Button btSavePIDs,
      @NonNull Button btSearchNext, @NonNull Button btSearchPrev, @NonNull Button btTComp,
      @NonNull EditText etSearch, @NonNull LinearLayout llSearch,
      @NonNull LinearLayout llSelectDeselect, @NonNull RadioButton rbShowAllPids,
      @NonNull RadioButton rbShowRecomendedPids, @NonNull RadioGroup rgPidsToShow,
      @NonNull Spinner spServices) {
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
    this.spServices = spServices;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout from bind, the top of the tree that holds every bound view.
    return rootView;
  }

  @NonNull
  public static ActivitySelectParamsV4Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectParamsV4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns this layout's root and not the parent;
    // any attaching happens afterwards by addView. attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_select_params_v4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectParamsV4Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each failed check breaks out of this labelled block to the single throw below. A successful
    // pass returns from inside it and never reaches that throw.
    missingId: {
      // id is updated just before each lookup, so whichever check fails leaves its own id behind
      // for the error message.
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

      id = R.id.rgPidsToShow;
      RadioGroup rgPidsToShow = ViewBindings.findChildViewById(rootView, id);
      if (rgPidsToShow == null) {
        break missingId;
      }

      // Checked last, so the missing spinner is reported only when the twelve views before it were
      // all found.
      id = R.id.spServices;
      Spinner spServices = ViewBindings.findChildViewById(rootView, id);
      if (spServices == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; any other root throws
      // ClassCastException even though every lookup succeeded.
      return new ActivitySelectParamsV4Binding((ConstraintLayout) rootView, ParamsList,
          btDisableAll, btSavePIDs, btSearchNext, btSearchPrev, btTComp, etSearch, llSearch,
          llSelectDeselect, rbShowAllPids, rbShowRecomendedPids, rgPidsToShow, spServices);
    }
    // getResourceName turns the id into a package:type/entry name. If only spServices is missing,
    // the exception reads "Missing required view with ID: com.calrerex.econtool:id/spServices".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
