/*
 * Wraps the activity_usb_adapter_select layout, whose root is a ConstraintLayout, in an object
 * with one final typed field per child view: two Buttons, two LinearLayouts, a ListView, four
 * RadioButtons, two RadioGroups and two TextViews. Both inflate overloads build the view tree and
 * pass its root to bind, and bind can also be called directly on a root that is already inflated.
 * bind looks up every id in a fixed order and throws a NullPointerException naming the first one
 * it cannot find, so an instance only exists with all thirteen views present.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * All references are fixed at construction, so a binding stays tied to the one view tree it was
 * built from; a newly inflated tree needs a new bind call.
 */
public final class ActivityUsbAdapterSelectBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows ViewBinding's View to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btApply;

  @NonNull
  public final Button btUpddate;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llChoceType;

  @NonNull
  public final ListView lvDevs;

  @NonNull
  public final RadioButton rbAdvaced;

  @NonNull
  public final RadioButton rbByAddress;

  @NonNull
  public final RadioButton rbByName;

  @NonNull
  public final RadioButton rbDefault;

  @NonNull
  public final RadioGroup rgDefAdv;

  @NonNull
  public final RadioGroup rgNameAddr;

  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvOptDescr;

  /**
   * Private, so the only way to get an instance is bind, which passes only views it has already
   * checked against null.
   */
  private ActivityUsbAdapterSelectBinding(@NonNull ConstraintLayout rootView, @NonNull Button btApply,
      @NonNull Button btUpddate, @NonNull LinearLayout llButtons, @NonNull LinearLayout llChoceType,
      @NonNull ListView lvDevs, @NonNull RadioButton rbAdvaced, @NonNull RadioButton rbByAddress,
      @NonNull RadioButton rbByName, @NonNull RadioButton rbDefault, @NonNull RadioGroup rgDefAdv,
      @NonNull RadioGroup rgNameAddr, @NonNull TextView tvConnInfo, @NonNull TextView tvOptDescr) {
    this.rootView = rootView;
    this.btApply = btApply;
    this.btUpddate = btUpddate;
    this.llButtons = llButtons;
    this.llChoceType = llChoceType;
    this.lvDevs = lvDevs;
    this.rbAdvaced = rbAdvaced;
    this.rbByAddress = rbByAddress;
    this.rbByName = rbByName;
    this.rbDefault = rbDefault;
    this.rgDefAdv = rgDefAdv;
    this.rgNameAddr = rgNameAddr;
    this.tvConnInfo = tvConnInfo;
    this.tvOptDescr = tvOptDescr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsbAdapterSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is not attached and receives no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsbAdapterSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false here so the inflater returns the layout root itself rather than parent;
    // parent, when given, still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_usb_adapter_select, parent, false);
    // attachToParent true needs a non-null parent; with parent null this path throws
    // NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before bind runs, so if bind throws, the root remains attached.
    return bind(root);
  }

  @NonNull
  public static ActivityUsbAdapterSelectBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported after the block.
    int id;
    // Example: if btApply through rbDefault are found but rgDefAdv is not, id still holds
    // R.id.rgDefAdv when the break leaves the block, the message names rgDefAdv, and rgNameAddr,
    // tvConnInfo and tvOptDescr are never looked up.
    missingId: {
      id = R.id.btApply;
      Button btApply = ViewBindings.findChildViewById(rootView, id);
      if (btApply == null) {
        break missingId;
      }

      id = R.id.btUpddate;
      Button btUpddate = ViewBindings.findChildViewById(rootView, id);
      if (btUpddate == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llChoceType;
      LinearLayout llChoceType = ViewBindings.findChildViewById(rootView, id);
      if (llChoceType == null) {
        break missingId;
      }

      id = R.id.lvDevs;
      ListView lvDevs = ViewBindings.findChildViewById(rootView, id);
      if (lvDevs == null) {
        break missingId;
      }

      id = R.id.rbAdvaced;
      RadioButton rbAdvaced = ViewBindings.findChildViewById(rootView, id);
      if (rbAdvaced == null) {
        break missingId;
      }

      id = R.id.rbByAddress;
      RadioButton rbByAddress = ViewBindings.findChildViewById(rootView, id);
      if (rbByAddress == null) {
        break missingId;
      }

      id = R.id.rbByName;
      RadioButton rbByName = ViewBindings.findChildViewById(rootView, id);
      if (rbByName == null) {
        break missingId;
      }

      id = R.id.rbDefault;
      RadioButton rbDefault = ViewBindings.findChildViewById(rootView, id);
      if (rbDefault == null) {
        break missingId;
      }

      id = R.id.rgDefAdv;
      RadioGroup rgDefAdv = ViewBindings.findChildViewById(rootView, id);
      if (rgDefAdv == null) {
        break missingId;
      }

      id = R.id.rgNameAddr;
      RadioGroup rgNameAddr = ViewBindings.findChildViewById(rootView, id);
      if (rgNameAddr == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      id = R.id.tvOptDescr;
      TextView tvOptDescr = ViewBindings.findChildViewById(rootView, id);
      if (tvOptDescr == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups succeed; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout.
      return new ActivityUsbAdapterSelectBinding((ConstraintLayout) rootView, btApply, btUpddate,
          llButtons, llChoceType, lvDevs, rbAdvaced, rbByAddress, rbByName, rbDefault, rgDefAdv,
          rgNameAddr, tvConnInfo, tvOptDescr);
    }
    // getResourceName turns the numeric id into its full resource name so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
