/*
 * Binds the activity_main layout to 23 typed references: fourteen buttons, two LinearLayouts, two
 * text views and five plain Views, all under a ConstraintLayout root. inflate creates the tree and
 * delegates to bind, which looks every child up by ID in declaration order and builds the holder
 * only when all are present; otherwise it throws, naming the first absent ID.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Always the view given to bind, narrowed to ConstraintLayout by the cast there; getRoot returns
   * this same instance on each call.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAppSettings;

  @NonNull
  public final Button btGraphs;

  @NonNull
  public final Button btHelp;

  @NonNull
  public final Button btPaidModules;

  /**
   * btProfile0 to btProfile4 form a numbered set of five separate fields; adding a sixth needs a
   * field, a constructor parameter, a lookup in bind and an argument in its constructor call.
   */
  @NonNull
  public final Button btProfile0;

  @NonNull
  public final Button btProfile1;

  @NonNull
  public final Button btProfile2;

  @NonNull
  public final Button btProfile3;

  @NonNull
  public final Button btProfile4;

  @NonNull
  public final Button btServiceFunctions;

  @NonNull
  public final Button btStartBC;

  @NonNull
  public final Button btStopService;

  @NonNull
  public final Button btViewAllParams;

  @NonNull
  public final Button btWidgets;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final LinearLayout llProfileButtons;

  @NonNull
  public final TextView tvEcuInfo;

  @NonNull
  public final TextView tvVersion;

  /**
   * vSP0 to vSP4 are typed as plain View, so bind accepts any view class carrying these IDs; only
   * their presence is checked, not their kind.
   */
  @NonNull
  public final View vSP0;

  @NonNull
  public final View vSP1;

  @NonNull
  public final View vSP2;

  @NonNull
  public final View vSP3;

  @NonNull
  public final View vSP4;

  /**
   * Private, with parameters in the same order as the lookups in bind; the call at the end of bind
   * must match this list position by position, and since fourteen consecutive parameters are
   * Buttons, a swapped argument would still compile and bind the wrong button.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAppSettings,
      @NonNull Button btGraphs, @NonNull Button btHelp, @NonNull Button btPaidModules,
      @NonNull Button btProfile0, @NonNull Button btProfile1, @NonNull Button btProfile2,
      @NonNull Button btProfile3, @NonNull Button btProfile4, @NonNull Button btServiceFunctions,
      @NonNull Button btStartBC, @NonNull Button btStopService, @NonNull Button btViewAllParams,
      @NonNull Button btWidgets, @NonNull LinearLayout linearLayout3,
      @NonNull LinearLayout llProfileButtons, @NonNull TextView tvEcuInfo,
      @NonNull TextView tvVersion, @NonNull View vSP0, @NonNull View vSP1, @NonNull View vSP2,
      @NonNull View vSP3, @NonNull View vSP4) {
    this.rootView = rootView;
    this.btAppSettings = btAppSettings;
    this.btGraphs = btGraphs;
    this.btHelp = btHelp;
    this.btPaidModules = btPaidModules;
    this.btProfile0 = btProfile0;
    this.btProfile1 = btProfile1;
    this.btProfile2 = btProfile2;
    this.btProfile3 = btProfile3;
    this.btProfile4 = btProfile4;
    this.btServiceFunctions = btServiceFunctions;
    this.btStartBC = btStartBC;
    this.btStopService = btStopService;
    this.btViewAllParams = btViewAllParams;
    this.btWidgets = btWidgets;
    this.linearLayout3 = linearLayout3;
    this.llProfileButtons = llProfileButtons;
    this.tvEcuInfo = tvEcuInfo;
    this.tvVersion = tvVersion;
    this.vSP0 = vSP0;
    this.vSP1 = vSP1;
    this.vSP2 = vSP2;
    this.vSP3 = vSP3;
    this.vSP4 = vSP4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with a null parent the inflater has no container to resolve the root's
    // layout attributes against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, never to the inflater, so the root joins parent with
    // the params the inflater derived from it; parent must be non-null when attaching.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id, looks the view up beneath rootView and breaks out of this labeled block
    // on null; falling through all 23 steps reaches the return, while any break skips it and lands
    // on the throw.
    missingId: {
      id = R.id.btAppSettings;
      Button btAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (btAppSettings == null) {
        break missingId;
      }

      id = R.id.btGraphs;
      Button btGraphs = ViewBindings.findChildViewById(rootView, id);
      if (btGraphs == null) {
        break missingId;
      }

      id = R.id.btHelp;
      Button btHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHelp == null) {
        break missingId;
      }

      id = R.id.btPaidModules;
      Button btPaidModules = ViewBindings.findChildViewById(rootView, id);
      if (btPaidModules == null) {
        break missingId;
      }

      id = R.id.btProfile0;
      Button btProfile0 = ViewBindings.findChildViewById(rootView, id);
      if (btProfile0 == null) {
        break missingId;
      }

      id = R.id.btProfile1;
      Button btProfile1 = ViewBindings.findChildViewById(rootView, id);
      if (btProfile1 == null) {
        break missingId;
      }

      id = R.id.btProfile2;
      Button btProfile2 = ViewBindings.findChildViewById(rootView, id);
      if (btProfile2 == null) {
        break missingId;
      }

      id = R.id.btProfile3;
      Button btProfile3 = ViewBindings.findChildViewById(rootView, id);
      if (btProfile3 == null) {
        break missingId;
      }

      id = R.id.btProfile4;
      Button btProfile4 = ViewBindings.findChildViewById(rootView, id);
      if (btProfile4 == null) {
        break missingId;
      }

      id = R.id.btServiceFunctions;
      Button btServiceFunctions = ViewBindings.findChildViewById(rootView, id);
      if (btServiceFunctions == null) {
        break missingId;
      }

      id = R.id.btStartBC;
      Button btStartBC = ViewBindings.findChildViewById(rootView, id);
      if (btStartBC == null) {
        break missingId;
      }

      id = R.id.btStopService;
      Button btStopService = ViewBindings.findChildViewById(rootView, id);
      if (btStopService == null) {
        break missingId;
      }

      id = R.id.btViewAllParams;
      Button btViewAllParams = ViewBindings.findChildViewById(rootView, id);
      if (btViewAllParams == null) {
        break missingId;
      }

      id = R.id.btWidgets;
      Button btWidgets = ViewBindings.findChildViewById(rootView, id);
      if (btWidgets == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.llProfileButtons;
      LinearLayout llProfileButtons = ViewBindings.findChildViewById(rootView, id);
      if (llProfileButtons == null) {
        break missingId;
      }

      id = R.id.tvEcuInfo;
      TextView tvEcuInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvEcuInfo == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vSP0;
      View vSP0 = ViewBindings.findChildViewById(rootView, id);
      if (vSP0 == null) {
        break missingId;
      }

      id = R.id.vSP1;
      View vSP1 = ViewBindings.findChildViewById(rootView, id);
      if (vSP1 == null) {
        break missingId;
      }

      id = R.id.vSP2;
      View vSP2 = ViewBindings.findChildViewById(rootView, id);
      if (vSP2 == null) {
        break missingId;
      }

      id = R.id.vSP3;
      View vSP3 = ViewBindings.findChildViewById(rootView, id);
      if (vSP3 == null) {
        break missingId;
      }

      id = R.id.vSP4;
      View vSP4 = ViewBindings.findChildViewById(rootView, id);
      if (vSP4 == null) {
        break missingId;
      }

      // Every local passed here was checked non-null above, which is the only guarantee behind the
      // @NonNull fields.
      return new ActivityMainBinding((ConstraintLayout) rootView, btAppSettings, btGraphs, btHelp,
          btPaidModules, btProfile0, btProfile1, btProfile2, btProfile3, btProfile4,
          btServiceFunctions, btStartBC, btStopService, btViewAllParams, btWidgets, linearLayout3,
          llProfileButtons, tvEcuInfo, tvVersion, vSP0, vSP1, vSP2, vSP3, vSP4);
    }
    // Runs only after a break. If the layout lacked btHelp, the lookups for btAppSettings and
    // btGraphs pass, id is R.id.btHelp, and the message ends with its name, such as
    // com.calrerex.econtool:id/btHelp.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so neither inflate nor bind forces callers to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
