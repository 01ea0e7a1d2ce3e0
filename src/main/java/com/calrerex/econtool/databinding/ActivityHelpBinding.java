/*
 * Holds typed references to the views of the activity_help layout. Either inflate method builds
 * the view tree and passes its root to bind, which resolves each child by id and then calls the
 * private constructor. Fifteen buttons are required, and bind throws if any is absent. The three
 * scroll views are optional and may be null. References are final and set once, so the binding
 * reflects the tree exactly as it was when bind ran.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityHelpBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts its argument to ConstraintLayout, so any other root
   * class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btConnectionHelp1;

  @NonNull
  public final Button btConnectionHelp2;

  @NonNull
  public final Button btDashBoardHelp;

  @NonNull
  public final Button btFCSettingsHelp;

  @NonNull
  public final Button btGetCodeExample;

  @NonNull
  public final Button btGraphsHelp;

  @NonNull
  public final Button btServiceFunctionsHelp1;

  @NonNull
  public final Button btServiceFunctionsHelp2;

  @NonNull
  public final Button btShowHelpAdapterSelection1;

  @NonNull
  public final Button btShowHelpAdapterSelection2;

  @NonNull
  public final Button btShowHelpFeedback;

  @NonNull
  public final Button btViewAllValuesHelp;

  @NonNull
  public final Button btWhatsNew;

  @NonNull
  public final Button btWidgetsHelp;

  /**
   * Nullable because bind does not check it: a tree without this id leaves the field null.
   * svHelpContentLeft and svHelpContentRight behave the same way, so callers must test all three
   * before use.
   */
  @Nullable
  public final ScrollView svHelpContent;

  @Nullable
  public final ScrollView svHelpContentLeft;

  @Nullable
  public final ScrollView svHelpContentRight;

  private ActivityHelpBinding(@NonNull ConstraintLayout rootView, @NonNull Button btBack,
      @NonNull Button btConnectionHelp1, @NonNull Button btConnectionHelp2,
      @NonNull Button btDashBoardHelp, @NonNull Button btFCSettingsHelp,
      @NonNull Button btGetCodeExample, @NonNull Button btGraphsHelp,
      @NonNull Button btServiceFunctionsHelp1, @NonNull Button btServiceFunctionsHelp2,
      @NonNull Button btShowHelpAdapterSelection1, @NonNull Button btShowHelpAdapterSelection2,
      @NonNull Button btShowHelpFeedback, @NonNull Button btViewAllValuesHelp,
      @NonNull Button btWhatsNew, @NonNull Button btWidgetsHelp, @Nullable ScrollView svHelpContent,
      @Nullable ScrollView svHelpContentLeft, @Nullable ScrollView svHelpContentRight) {
    // The constructor only stores references; being private, it runs only after bind has checked
    // every required button.
    this.rootView = rootView;
    this.btBack = btBack;
    this.btConnectionHelp1 = btConnectionHelp1;
    this.btConnectionHelp2 = btConnectionHelp2;
    this.btDashBoardHelp = btDashBoardHelp;
    this.btFCSettingsHelp = btFCSettingsHelp;
    this.btGetCodeExample = btGetCodeExample;
    this.btGraphsHelp = btGraphsHelp;
    this.btServiceFunctionsHelp1 = btServiceFunctionsHelp1;
    this.btServiceFunctionsHelp2 = btServiceFunctionsHelp2;
    this.btShowHelpAdapterSelection1 = btShowHelpAdapterSelection1;
    this.btShowHelpAdapterSelection2 = btShowHelpAdapterSelection2;
    this.btShowHelpFeedback = btShowHelpFeedback;
    this.btViewAllValuesHelp = btViewAllValuesHelp;
    this.btWhatsNew = btWhatsNew;
    this.btWidgetsHelp = btWidgetsHelp;
    this.svHelpContent = svHelpContent;
    this.svHelpContentLeft = svHelpContentLeft;
    this.svHelpContentRight = svHelpContentRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no container layout parameters; the caller must attach getRoot
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout parameters and the inflater never attaches. A true
    // attachToParent with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so on a missing button the root is already in parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btBack;
      // findChildViewById yields null when nothing under rootView has this id. A view of a class
      // other than Button with this id fails on assignment with ClassCastException.
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      // The resource id keeps its underscore while the field drops it. Renaming the id in the
      // layout means changing this reference, not the field.
      id = R.id.btConnectionHelp_1;
      Button btConnectionHelp1 = ViewBindings.findChildViewById(rootView, id);
      if (btConnectionHelp1 == null) {
        break missingId;
      }

      id = R.id.btConnectionHelp_2;
      Button btConnectionHelp2 = ViewBindings.findChildViewById(rootView, id);
      if (btConnectionHelp2 == null) {
        break missingId;
      }

      id = R.id.btDashBoardHelp;
      Button btDashBoardHelp = ViewBindings.findChildViewById(rootView, id);
      if (btDashBoardHelp == null) {
        break missingId;
      }

      id = R.id.btFCSettingsHelp;
      Button btFCSettingsHelp = ViewBindings.findChildViewById(rootView, id);
      if (btFCSettingsHelp == null) {
        break missingId;
      }

      id = R.id.btGetCodeExample;
      Button btGetCodeExample = ViewBindings.findChildViewById(rootView, id);
      if (btGetCodeExample == null) {
        break missingId;
      }

      id = R.id.btGraphsHelp;
      Button btGraphsHelp = ViewBindings.findChildViewById(rootView, id);
      if (btGraphsHelp == null) {
        break missingId;
      }

      id = R.id.btServiceFunctionsHelp_1;
      Button btServiceFunctionsHelp1 = ViewBindings.findChildViewById(rootView, id);
      if (btServiceFunctionsHelp1 == null) {
        break missingId;
      }

      id = R.id.btServiceFunctionsHelp_2;
      Button btServiceFunctionsHelp2 = ViewBindings.findChildViewById(rootView, id);
      if (btServiceFunctionsHelp2 == null) {
        break missingId;
      }

      // Lookup order decides which id is reported when several buttons are missing: only the first
      // one reached is named.
      id = R.id.btShowHelp_Adapter_Selection_1;
      Button btShowHelpAdapterSelection1 = ViewBindings.findChildViewById(rootView, id);
      if (btShowHelpAdapterSelection1 == null) {
        break missingId;
      }

      id = R.id.btShowHelp_Adapter_Selection_2;
      Button btShowHelpAdapterSelection2 = ViewBindings.findChildViewById(rootView, id);
      if (btShowHelpAdapterSelection2 == null) {
        break missingId;
      }

      id = R.id.btShowHelp_Feedback;
      Button btShowHelpFeedback = ViewBindings.findChildViewById(rootView, id);
      if (btShowHelpFeedback == null) {
        break missingId;
      }

      id = R.id.btViewAllValuesHelp;
      Button btViewAllValuesHelp = ViewBindings.findChildViewById(rootView, id);
      if (btViewAllValuesHelp == null) {
        break missingId;
      }

      id = R.id.btWhatsNew;
      Button btWhatsNew = ViewBindings.findChildViewById(rootView, id);
      if (btWhatsNew == null) {
        break missingId;
      }

      id = R.id.btWidgetsHelp;
      Button btWidgetsHelp = ViewBindings.findChildViewById(rootView, id);
      if (btWidgetsHelp == null) {
        break missingId;
      }

      // All three scroll views are unchecked and come last, so a missing one is passed on as null.
      // id is never read after this point, so overwriting it is harmless.
      id = R.id.svHelpContent;
      ScrollView svHelpContent = ViewBindings.findChildViewById(rootView, id);

      id = R.id.svHelpContentLeft;
      ScrollView svHelpContentLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.svHelpContentRight;
      ScrollView svHelpContentRight = ViewBindings.findChildViewById(rootView, id);

      // Reached only when all fifteen buttons were found; the scroll view references may still be
      // null.
      return new ActivityHelpBinding((ConstraintLayout) rootView, btBack, btConnectionHelp1,
          btConnectionHelp2, btDashBoardHelp, btFCSettingsHelp, btGetCodeExample, btGraphsHelp,
          btServiceFunctionsHelp1, btServiceFunctionsHelp2, btShowHelpAdapterSelection1,
          btShowHelpAdapterSelection2, btShowHelpFeedback, btViewAllValuesHelp, btWhatsNew,
          btWidgetsHelp, svHelpContent, svHelpContentLeft, svHelpContentRight);
    }
    // id is the first missing button in lookup order. getResourceName renders it as
    // package:id/entry; for example, a missing btWhatsNew gives a message ending in id/btWhatsNew.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing makes a layout lacking a required button fail at bind time instead of at first use
    // of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
