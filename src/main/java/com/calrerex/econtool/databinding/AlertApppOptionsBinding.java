/*
 * Holds typed references to the children of the alert_appp_options layout, whose root is a
 * LinearLayout: four Buttons, three RadioButtons, two EditTexts, a nested LinearLayout and a
 * RadioGroup, eleven views in all. The inflate overloads build the tree and pass its root to bind,
 * which resolves each id in field order and stops at the first missing view with a
 * NullPointerException carrying that view's resource name. The object has no state beyond these
 * final references, so every new view tree needs its own bind call.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertApppOptionsBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btFixAccaunt;

  @NonNull
  public final Button btGeCode;

  @NonNull
  public final Button btNameOrPhoneCopy;

  @NonNull
  public final Button btPasswordPaste;

  @NonNull
  public final RadioButton byAccountName;

  @NonNull
  public final RadioButton byGMarket;

  @NonNull
  public final RadioButton byPhoneNumber;

  @NonNull
  public final EditText etNameOrPhone;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final LinearLayout llNamePassword;

  @NonNull
  public final RadioGroup rgPurchOpts;

  /**
   * Private; bind is the only caller, and it passes views it has already checked against null.
   */
  private AlertApppOptionsBinding(@NonNull LinearLayout rootView, @NonNull Button btFixAccaunt,
      @NonNull Button btGeCode, @NonNull Button btNameOrPhoneCopy,
      @NonNull Button btPasswordPaste, @NonNull RadioButton byAccountName,
      @NonNull RadioButton byGMarket, @NonNull RadioButton byPhoneNumber,
      @NonNull EditText etNameOrPhone, @NonNull EditText etPassword,
      @NonNull LinearLayout llNamePassword, @NonNull RadioGroup rgPurchOpts) {
    this.rootView = rootView;
    this.btFixAccaunt = btFixAccaunt;
    this.btGeCode = btGeCode;
    this.btNameOrPhoneCopy = btNameOrPhoneCopy;
    this.btPasswordPaste = btPasswordPaste;
    this.byAccountName = byAccountName;
    this.byGMarket = byGMarket;
    this.byPhoneNumber = byPhoneNumber;
    this.etNameOrPhone = etNameOrPhone;
    this.etPassword = etPassword;
    this.llNamePassword = llNamePassword;
    this.rgPurchOpts = rgPurchOpts;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertApppOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertApppOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false so inflate yields the layout root rather than parent;
    // parent still supplies layout params when present.
    View root = inflater.inflate(R.layout.alert_appp_options, parent, false);
    // When attachToParent is true parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertApppOptionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported after the block.
    int id;
    // Example: with btFixAccaunt through etNameOrPhone present but etPassword absent, id holds
    // R.id.etPassword at the break, the message names etPassword, and llNamePassword and
    // rgPurchOpts are not searched.
    missingId: {
      id = R.id.btFixAccaunt;
      Button btFixAccaunt = ViewBindings.findChildViewById(rootView, id);
      if (btFixAccaunt == null) {
        break missingId;
      }

      id = R.id.btGeCode;
      Button btGeCode = ViewBindings.findChildViewById(rootView, id);
      if (btGeCode == null) {
        break missingId;
      }

      id = R.id.btNameOrPhoneCopy;
      Button btNameOrPhoneCopy = ViewBindings.findChildViewById(rootView, id);
      if (btNameOrPhoneCopy == null) {
        break missingId;
      }

      id = R.id.btPasswordPaste;
      Button btPasswordPaste = ViewBindings.findChildViewById(rootView, id);
      if (btPasswordPaste == null) {
        break missingId;
      }

      id = R.id.byAccountName;
      RadioButton byAccountName = ViewBindings.findChildViewById(rootView, id);
      if (byAccountName == null) {
        break missingId;
      }

      id = R.id.byGMarket;
      RadioButton byGMarket = ViewBindings.findChildViewById(rootView, id);
      if (byGMarket == null) {
        break missingId;
      }

      id = R.id.byPhoneNumber;
      RadioButton byPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (byPhoneNumber == null) {
        break missingId;
      }

      id = R.id.etNameOrPhone;
      EditText etNameOrPhone = ViewBindings.findChildViewById(rootView, id);
      if (etNameOrPhone == null) {
        break missingId;
      }

      id = R.id.etPassword;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.llNamePassword;
      LinearLayout llNamePassword = ViewBindings.findChildViewById(rootView, id);
      if (llNamePassword == null) {
        break missingId;
      }

      id = R.id.rgPurchOpts;
      RadioGroup rgPurchOpts = ViewBindings.findChildViewById(rootView, id);
      if (rgPurchOpts == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new AlertApppOptionsBinding((LinearLayout) rootView, btFixAccaunt, btGeCode,
          btNameOrPhoneCopy, btPasswordPaste, byAccountName, byGMarket, byPhoneNumber, etNameOrPhone,
          etPassword, llNamePassword, rgPurchOpts);
    }
    // Converts the integer id into its resource name so the failure message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
