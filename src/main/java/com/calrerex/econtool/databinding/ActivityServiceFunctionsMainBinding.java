/*
 * Holds direct references to the views of the activity_service_functions_main layout, so callers
 * can reach them as fields instead of looking each one up by id. A caller gets an instance from
 * inflate, which builds the view tree from the layout resource and hands its root to bind, or
 * calls bind on a tree that is already inflated. bind finds every view by id in a fixed order.
 * Only when all are found does it pass them to the private constructor, which stores them in final
 * fields. If any view is missing, bind throws before an instance exists, and getRoot returns the
 * ConstraintLayout at the top of the bound tree.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Every field is final and set once in the constructor, and each reference points into the one
 * view tree rooted at rootView. Inflating again yields a new instance with new views, not an
 * updated one.
 */
@SuppressWarnings("unused")
public final class ActivityServiceFunctionsMainBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept private and reached through getRoot, which lets the override
   * return ConstraintLayout rather than plain View.
   */
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  /**
   * The Button fields begin here. Each field name is its view id name with the underscores
   * dropped, so R.id.btActiveTests_NC1 fills btActiveTestsNC1. None is ever null, because bind
   * throws before construction when a lookup fails.
   */
  @androidx.annotation.NonNull
  public final Button btATBrakeAdj;

  @androidx.annotation.NonNull
  public final Button btATTPSAdj;

  @androidx.annotation.NonNull
  public final Button btActiveTestsNC1;

  @androidx.annotation.NonNull
  public final Button btActiveTestsNC1ABS;

  @androidx.annotation.NonNull
  public final Button btActiveTestsNC2;

  @androidx.annotation.NonNull
  public final Button btActiveTestsNC2ABS;

  @androidx.annotation.NonNull
  public final Button btActiveTestsToyotaJDM;

  @androidx.annotation.NonNull
  public final Button btBasicSetupNC1;

  @androidx.annotation.NonNull
  public final Button btBasicSetupNC2;

  @androidx.annotation.NonNull
  public final Button btCVTBrakeAdj;

  @androidx.annotation.NonNull
  public final Button btCVTTPSAdj;

  @androidx.annotation.NonNull
  public final Button btCoding;

  @androidx.annotation.NonNull
  public final Button btCorrectionsNC2;

  @androidx.annotation.NonNull
  public final Button btDTCNC1;

  @androidx.annotation.NonNull
  public final Button btDTCNC1ABS;

  @androidx.annotation.NonNull
  public final Button btDTCNC1AT;

  @androidx.annotation.NonNull
  public final Button btDTCNC1CVT;

  @androidx.annotation.NonNull
  public final Button btDTCNC1ERR;

  @androidx.annotation.NonNull
  public final Button btDTCNC2;

  @androidx.annotation.NonNull
  public final Button btDTCNC23ERR;

  @androidx.annotation.NonNull
  public final Button btDTCNC2ABS;

  @androidx.annotation.NonNull
  public final Button btDTCNC2AT;

  @androidx.annotation.NonNull
  public final Button btDTCNC3CVT;

  @androidx.annotation.NonNull
  public final Button btDTCToyotaJDM;

  @androidx.annotation.NonNull
  public final Button btDTCUPR;

  @androidx.annotation.NonNull
  public final Button btLearningsNC2;

  @androidx.annotation.NonNull
  public final Button btNC3CVTBrakeAdj;

  @androidx.annotation.NonNull
  public final Button btNC3CVTDDR;

  @androidx.annotation.NonNull
  public final Button btNC3CVTInfo;

  @androidx.annotation.NonNull
  public final Button btResetWPSNC2;

  /**
   * The LinearLayout fields follow the same naming rule as the buttons, so
   * R.id.llServiceFunctions_NC23_ERR fills llServiceFunctionsNC23ERR.
   */
  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC1;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC1ABS;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC1AT;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC1CVT;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC1ERR;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC2;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC23ERR;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC2ABS;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC2AT;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsNC3CVT;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsToyotaJDM;

  @androidx.annotation.NonNull
  public final LinearLayout llServiceFunctionsUPR;

  /**
   * Private, so the only way to get an instance is through bind, which makes sure every argument
   * was found. Arguments are positional, so adding a view means keeping this parameter list, the
   * assignments and the call in bind in the same order.
   */
  private ActivityServiceFunctionsMainBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull Button btATBrakeAdj, @androidx.annotation.NonNull Button btATTPSAdj,
      @androidx.annotation.NonNull Button btActiveTestsNC1,
      @androidx.annotation.NonNull Button btActiveTestsNC1ABS,
      @androidx.annotation.NonNull Button btActiveTestsNC2,
      @androidx.annotation.NonNull Button btActiveTestsNC2ABS,
      @androidx.annotation.NonNull Button btActiveTestsToyotaJDM,
      @androidx.annotation.NonNull Button btBasicSetupNC1, @androidx.annotation.NonNull Button btBasicSetupNC2,
      @androidx.annotation.NonNull Button btCVTBrakeAdj, @androidx.annotation.NonNull Button btCVTTPSAdj,
      @androidx.annotation.NonNull Button btCoding, @androidx.annotation.NonNull Button btCorrectionsNC2,
      @androidx.annotation.NonNull Button btDTCNC1, @androidx.annotation.NonNull Button btDTCNC1ABS,
      @androidx.annotation.NonNull Button btDTCNC1AT, @androidx.annotation.NonNull Button btDTCNC1CVT,
      @androidx.annotation.NonNull Button btDTCNC1ERR, @androidx.annotation.NonNull Button btDTCNC2,
      @androidx.annotation.NonNull Button btDTCNC23ERR, @androidx.annotation.NonNull Button btDTCNC2ABS,
      @androidx.annotation.NonNull Button btDTCNC2AT, @androidx.annotation.NonNull Button btDTCNC3CVT,
      @androidx.annotation.NonNull Button btDTCToyotaJDM, @androidx.annotation.NonNull Button btDTCUPR,
      @androidx.annotation.NonNull Button btLearningsNC2,
      @androidx.annotation.NonNull Button btNC3CVTBrakeAdj,
      @androidx.annotation.NonNull Button btNC3CVTDDR, @androidx.annotation.NonNull Button btNC3CVTInfo,
      @androidx.annotation.NonNull Button btResetWPSNC2,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC1,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC1ABS,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC1AT,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC1CVT,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC1ERR,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC2,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC23ERR,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC2ABS,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC2AT,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsNC3CVT,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsToyotaJDM,
      @androidx.annotation.NonNull LinearLayout llServiceFunctionsUPR) {
    this.rootView = rootView;
    this.btATBrakeAdj = btATBrakeAdj;
    this.btATTPSAdj = btATTPSAdj;
    this.btActiveTestsNC1 = btActiveTestsNC1;
    this.btActiveTestsNC1ABS = btActiveTestsNC1ABS;
    this.btActiveTestsNC2 = btActiveTestsNC2;
    this.btActiveTestsNC2ABS = btActiveTestsNC2ABS;
    this.btActiveTestsToyotaJDM = btActiveTestsToyotaJDM;
    this.btBasicSetupNC1 = btBasicSetupNC1;
    this.btBasicSetupNC2 = btBasicSetupNC2;
    this.btCVTBrakeAdj = btCVTBrakeAdj;
    this.btCVTTPSAdj = btCVTTPSAdj;
    this.btCoding = btCoding;
    this.btCorrectionsNC2 = btCorrectionsNC2;
    this.btDTCNC1 = btDTCNC1;
    this.btDTCNC1ABS = btDTCNC1ABS;
    this.btDTCNC1AT = btDTCNC1AT;
    this.btDTCNC1CVT = btDTCNC1CVT;
    this.btDTCNC1ERR = btDTCNC1ERR;
    this.btDTCNC2 = btDTCNC2;
    this.btDTCNC23ERR = btDTCNC23ERR;
    this.btDTCNC2ABS = btDTCNC2ABS;
    this.btDTCNC2AT = btDTCNC2AT;
    this.btDTCNC3CVT = btDTCNC3CVT;
    this.btDTCToyotaJDM = btDTCToyotaJDM;
    this.btDTCUPR = btDTCUPR;
    this.btLearningsNC2 = btLearningsNC2;
    this.btNC3CVTBrakeAdj = btNC3CVTBrakeAdj;
    this.btNC3CVTDDR = btNC3CVTDDR;
    this.btNC3CVTInfo = btNC3CVTInfo;
    this.btResetWPSNC2 = btResetWPSNC2;
    this.llServiceFunctionsNC1 = llServiceFunctionsNC1;
    this.llServiceFunctionsNC1ABS = llServiceFunctionsNC1ABS;
    this.llServiceFunctionsNC1AT = llServiceFunctionsNC1AT;
    this.llServiceFunctionsNC1CVT = llServiceFunctionsNC1CVT;
    this.llServiceFunctionsNC1ERR = llServiceFunctionsNC1ERR;
    this.llServiceFunctionsNC2 = llServiceFunctionsNC2;
    this.llServiceFunctionsNC23ERR = llServiceFunctionsNC23ERR;
    this.llServiceFunctionsNC2ABS = llServiceFunctionsNC2ABS;
    this.llServiceFunctionsNC2AT = llServiceFunctionsNC2AT;
    this.llServiceFunctionsNC3CVT = llServiceFunctionsNC3CVT;
    this.llServiceFunctionsToyotaJDM = llServiceFunctionsToyotaJDM;
    this.llServiceFunctionsUPR = llServiceFunctionsUPR;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the same ConstraintLayout instance bind
   * received.
   */
  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-supplied layout parameters and is not
   * added anywhere. The caller must place getRoot() itself.
   */
  @androidx.annotation.NonNull
  public static ActivityServiceFunctionsMainBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds a fresh view tree from R.layout.activity_service_functions_main on every call and binds
   * it. parent may be null only when attachToParent is false.
   */
  @androidx.annotation.NonNull
  public static ActivityServiceFunctionsMainBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout parameters
    // suited to that parent. The attaching is left to the step below, so the returned view is
    // always the layout's own top view rather than parent.
    View root = inflater.inflate(R.layout.activity_service_functions_main, parent, false);
    // With attachToParent true and a null parent, addView is called on null and throws
    // NullPointerException before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view in the fresh tree surfaces here as the exception from bind. When
    // attachToParent was true, the root has already been added to parent by that point.
    return bind(root);
  }

  /**
   * Finds each required view under rootView by id and returns a binding only when all are present.
   * rootView must be the top view of this layout, because it is cast to ConstraintLayout at the
   * end. A root of another type raises ClassCastException, but only after all lookups succeed.
   */
  @androidx.annotation.NonNull
  public static ActivityServiceFunctionsMainBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // Labeled block: a null lookup breaks out with id still holding the failing id and skips the
    // return. So control reaches the throw below only on failure, and the success path leaves by
    // the return inside the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one missing view is
      // ever reported. If both btATBrakeAdj and btCoding are absent, only btATBrakeAdj's id is
      // named.
      id = R.id.btATBrakeAdj;
      Button btATBrakeAdj = ViewBindings.findChildViewById(rootView, id);
      if (btATBrakeAdj == null) {
        break missingId;
      }

      id = R.id.btATTPSAdj;
      Button btATTPSAdj = ViewBindings.findChildViewById(rootView, id);
      if (btATTPSAdj == null) {
        break missingId;
      }

      id = R.id.btActiveTests_NC1;
      Button btActiveTestsNC1 = ViewBindings.findChildViewById(rootView, id);
      if (btActiveTestsNC1 == null) {
        break missingId;
      }

      id = R.id.btActiveTests_NC1_ABS;
      Button btActiveTestsNC1ABS = ViewBindings.findChildViewById(rootView, id);
      if (btActiveTestsNC1ABS == null) {
        break missingId;
      }

      id = R.id.btActiveTests_NC2;
      Button btActiveTestsNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btActiveTestsNC2 == null) {
        break missingId;
      }

      id = R.id.btActiveTests_NC2_ABS;
      Button btActiveTestsNC2ABS = ViewBindings.findChildViewById(rootView, id);
      if (btActiveTestsNC2ABS == null) {
        break missingId;
      }

      id = R.id.btActiveTests_ToyotaJDM;
      Button btActiveTestsToyotaJDM = ViewBindings.findChildViewById(rootView, id);
      if (btActiveTestsToyotaJDM == null) {
        break missingId;
      }

      id = R.id.btBasicSetup_NC1;
      Button btBasicSetupNC1 = ViewBindings.findChildViewById(rootView, id);
      if (btBasicSetupNC1 == null) {
        break missingId;
      }

      id = R.id.btBasicSetup_NC2;
      Button btBasicSetupNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btBasicSetupNC2 == null) {
        break missingId;
      }

      id = R.id.btCVTBrakeAdj;
      Button btCVTBrakeAdj = ViewBindings.findChildViewById(rootView, id);
      if (btCVTBrakeAdj == null) {
        break missingId;
      }

      id = R.id.btCVTTPSAdj;
      Button btCVTTPSAdj = ViewBindings.findChildViewById(rootView, id);
      if (btCVTTPSAdj == null) {
        break missingId;
      }

      // Worked case: if only this view is absent, the eleven lookups above succeed and id is left
      // at R.id.btCoding. The exception message then ends with that id's resource name.
      id = R.id.btCoding;
      Button btCoding = ViewBindings.findChildViewById(rootView, id);
      if (btCoding == null) {
        break missingId;
      }

      id = R.id.btCorrections_NC2;
      Button btCorrectionsNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btCorrectionsNC2 == null) {
        break missingId;
      }

      // The btDTC_ lookups start here. Their id names carry suffixes such as NC1_ABS, NC23_ERR and
      // NC3_CVT, and each field drops the underscores from its id.
      id = R.id.btDTC_NC1;
      Button btDTCNC1 = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC1 == null) {
        break missingId;
      }

      id = R.id.btDTC_NC1_ABS;
      Button btDTCNC1ABS = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC1ABS == null) {
        break missingId;
      }

      id = R.id.btDTC_NC1_AT;
      Button btDTCNC1AT = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC1AT == null) {
        break missingId;
      }

      id = R.id.btDTC_NC1_CVT;
      Button btDTCNC1CVT = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC1CVT == null) {
        break missingId;
      }

      id = R.id.btDTC_NC1_ERR;
      Button btDTCNC1ERR = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC1ERR == null) {
        break missingId;
      }

      id = R.id.btDTC_NC2;
      Button btDTCNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC2 == null) {
        break missingId;
      }

      id = R.id.btDTC_NC23_ERR;
      Button btDTCNC23ERR = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC23ERR == null) {
        break missingId;
      }

      id = R.id.btDTC_NC2_ABS;
      Button btDTCNC2ABS = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC2ABS == null) {
        break missingId;
      }

      id = R.id.btDTC_NC2_AT;
      Button btDTCNC2AT = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC2AT == null) {
        break missingId;
      }

      id = R.id.btDTC_NC3_CVT;
      Button btDTCNC3CVT = ViewBindings.findChildViewById(rootView, id);
      if (btDTCNC3CVT == null) {
        break missingId;
      }

      id = R.id.btDTC_ToyotaJDM;
      Button btDTCToyotaJDM = ViewBindings.findChildViewById(rootView, id);
      if (btDTCToyotaJDM == null) {
        break missingId;
      }

      id = R.id.btDTC_UPR;
      Button btDTCUPR = ViewBindings.findChildViewById(rootView, id);
      if (btDTCUPR == null) {
        break missingId;
      }

      id = R.id.btLearnings_NC2;
      Button btLearningsNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btLearningsNC2 == null) {
        break missingId;
      }

      id = R.id.btNC3CVTBrakeAdj;
      Button btNC3CVTBrakeAdj = ViewBindings.findChildViewById(rootView, id);
      if (btNC3CVTBrakeAdj == null) {
        break missingId;
      }

      id = R.id.btNC3CVTDDR;
      Button btNC3CVTDDR = ViewBindings.findChildViewById(rootView, id);
      if (btNC3CVTDDR == null) {
        break missingId;
      }

      id = R.id.btNC3CVTInfo;
      Button btNC3CVTInfo = ViewBindings.findChildViewById(rootView, id);
      if (btNC3CVTInfo == null) {
        break missingId;
      }

      id = R.id.btResetWPS_NC2;
      Button btResetWPSNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btResetWPSNC2 == null) {
        break missingId;
      }

      // Container lookups follow all button lookups. A missing layout is therefore reported only
      // when every button was found, because the order of checks decides which id is named.
      id = R.id.llServiceFunctions_NC1;
      LinearLayout llServiceFunctionsNC1 = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC1 == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC1_ABS;
      LinearLayout llServiceFunctionsNC1ABS = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC1ABS == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC1_AT;
      LinearLayout llServiceFunctionsNC1AT = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC1AT == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC1_CVT;
      LinearLayout llServiceFunctionsNC1CVT = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC1CVT == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC1_ERR;
      LinearLayout llServiceFunctionsNC1ERR = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC1ERR == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC2;
      LinearLayout llServiceFunctionsNC2 = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC2 == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC23_ERR;
      LinearLayout llServiceFunctionsNC23ERR = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC23ERR == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC2_ABS;
      LinearLayout llServiceFunctionsNC2ABS = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC2ABS == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC2_AT;
      LinearLayout llServiceFunctionsNC2AT = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC2AT == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_NC3_CVT;
      LinearLayout llServiceFunctionsNC3CVT = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsNC3CVT == null) {
        break missingId;
      }

      id = R.id.llServiceFunctions_ToyotaJDM;
      LinearLayout llServiceFunctionsToyotaJDM = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsToyotaJDM == null) {
        break missingId;
      }

      // Last lookup: once it passes, every local above is non-null, which is what the
      // constructor's NonNull parameters rely on.
      id = R.id.llServiceFunctions_UPR;
      LinearLayout llServiceFunctionsUPR = ViewBindings.findChildViewById(rootView, id);
      if (llServiceFunctionsUPR == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout. The arguments must match the
      // constructor's parameter order exactly: neighbouring parameters share a type, so a swap
      // would compile yet fill the wrong fields.
      return new ActivityServiceFunctionsMainBinding((ConstraintLayout) rootView, btATBrakeAdj,
          btATTPSAdj, btActiveTestsNC1, btActiveTestsNC1ABS, btActiveTestsNC2, btActiveTestsNC2ABS,
          btActiveTestsToyotaJDM, btBasicSetupNC1, btBasicSetupNC2, btCVTBrakeAdj, btCVTTPSAdj,
          btCoding, btCorrectionsNC2, btDTCNC1, btDTCNC1ABS, btDTCNC1AT, btDTCNC1CVT, btDTCNC1ERR,
          btDTCNC2, btDTCNC23ERR, btDTCNC2ABS, btDTCNC2AT, btDTCNC3CVT, btDTCToyotaJDM, btDTCUPR,
          btLearningsNC2, btNC3CVTBrakeAdj, btNC3CVTDDR, btNC3CVTInfo, btResetWPSNC2,
          llServiceFunctionsNC1, llServiceFunctionsNC1ABS, llServiceFunctionsNC1AT,
          llServiceFunctionsNC1CVT, llServiceFunctionsNC1ERR, llServiceFunctionsNC2,
          llServiceFunctionsNC23ERR, llServiceFunctionsNC2ABS, llServiceFunctionsNC2AT,
          llServiceFunctionsNC3CVT, llServiceFunctionsToyotaJDM, llServiceFunctionsUPR);
    }
    // getResourceName turns the numeric id of the lookup that failed into its package:type/entry
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // No instance is created on this path, so callers either get a full binding or this
    // NullPointerException carrying the missing view's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
