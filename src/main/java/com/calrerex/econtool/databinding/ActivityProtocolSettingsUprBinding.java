/*
 * Binds the activity_protocol_settings_upr layout, whose root is a ScrollView, to typed fields.
 * The fields are three buttons, a CheckBox, an EditText, two ImageButtons, two LinearLayouts and
 * two Spinners. inflate produces the view tree and hands it to bind. bind checks each id in
 * declaration order and builds the binding only when all eleven are present. Otherwise bind throws
 * a NullPointerException with the resource name of the first missing id.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityProtocolSettingsUprBinding implements ViewBinding {
  /**
   * The root type here is ScrollView, so getRoot returns a ScrollView rather than a generic View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btConHelp;

  @NonNull
  public final Button btExit;

  @NonNull
  public final Button btProtSearch;

  @NonNull
  public final CheckBox cbUseCustomInitCMD;

  @NonNull
  public final EditText etCustomInitCMD;

  @NonNull
  public final ImageButton ibCopyProtocol;

  @NonNull
  public final ImageButton ibViewProtocol;

  @NonNull
  public final LinearLayout llCustomInitCMD;

  @NonNull
  public final LinearLayout llProtocolSettings;

  @NonNull
  public final Spinner spCarBrand;

  @NonNull
  public final Spinner spProtocol;

  /**
   * Private so that bind is the sole entry point, which has already confirmed all eleven children
   * are non-null.
   */
  private ActivityProtocolSettingsUprBinding(@NonNull ScrollView rootView,
      @NonNull Button btConHelp, @NonNull Button btExit, @NonNull Button btProtSearch,
      @NonNull CheckBox cbUseCustomInitCMD, @NonNull EditText etCustomInitCMD,
      @NonNull ImageButton ibCopyProtocol, @NonNull ImageButton ibViewProtocol,
      @NonNull LinearLayout llCustomInitCMD, @NonNull LinearLayout llProtocolSettings,
      @NonNull Spinner spCarBrand, @NonNull Spinner spProtocol) {
    this.rootView = rootView;
    this.btConHelp = btConHelp;
    this.btExit = btExit;
    this.btProtSearch = btProtSearch;
    this.cbUseCustomInitCMD = cbUseCustomInitCMD;
    this.etCustomInitCMD = etCustomInitCMD;
    this.ibCopyProtocol = ibCopyProtocol;
    this.ibViewProtocol = ibViewProtocol;
    this.llCustomInitCMD = llCustomInitCMD;
    this.llProtocolSettings = llProtocolSettings;
    this.spCarBrand = spCarBrand;
    this.spProtocol = spProtocol;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProtocolSettingsUprBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the caller decides where the detached
    // root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProtocolSettingsUprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the parent, if given, contributes only layout params.
    // Attachment is a separate addView step, which fails if attachToParent is true with a null
    // parent.
    View root = inflater.inflate(R.layout.activity_protocol_settings_upr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProtocolSettingsUprBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // Every failed lookup jumps past the return with id naming the view that was absent. If both
    // cbUseCustomInitCMD and spCarBrand are missing, the checkbox is checked first and appears in
    // the error.
    missingId: {
      id = R.id.btConHelp;
      Button btConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btConHelp == null) {
        break missingId;
      }

      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.btProtSearch;
      Button btProtSearch = ViewBindings.findChildViewById(rootView, id);
      if (btProtSearch == null) {
        break missingId;
      }

      id = R.id.cbUseCustomInitCMD;
      CheckBox cbUseCustomInitCMD = ViewBindings.findChildViewById(rootView, id);
      if (cbUseCustomInitCMD == null) {
        break missingId;
      }

      id = R.id.etCustomInitCMD;
      EditText etCustomInitCMD = ViewBindings.findChildViewById(rootView, id);
      if (etCustomInitCMD == null) {
        break missingId;
      }

      id = R.id.ibCopyProtocol;
      ImageButton ibCopyProtocol = ViewBindings.findChildViewById(rootView, id);
      if (ibCopyProtocol == null) {
        break missingId;
      }

      id = R.id.ibViewProtocol;
      ImageButton ibViewProtocol = ViewBindings.findChildViewById(rootView, id);
      if (ibViewProtocol == null) {
        break missingId;
      }

      id = R.id.llCustomInitCMD;
      LinearLayout llCustomInitCMD = ViewBindings.findChildViewById(rootView, id);
      if (llCustomInitCMD == null) {
        break missingId;
      }

      id = R.id.llProtocolSettings;
      LinearLayout llProtocolSettings = ViewBindings.findChildViewById(rootView, id);
      if (llProtocolSettings == null) {
        break missingId;
      }

      id = R.id.spCarBrand;
      Spinner spCarBrand = ViewBindings.findChildViewById(rootView, id);
      if (spCarBrand == null) {
        break missingId;
      }

      id = R.id.spProtocol;
      Spinner spProtocol = ViewBindings.findChildViewById(rootView, id);
      if (spProtocol == null) {
        break missingId;
      }

      // The cast depends on the layout's top element being a ScrollView. Otherwise a
      // ClassCastException is thrown here instead of the missing-view error.
      return new ActivityProtocolSettingsUprBinding((ScrollView) rootView, btConHelp, btExit,
          btProtSearch, cbUseCustomInitCMD, etCustomInitCMD, ibCopyProtocol, ibViewProtocol,
          llCustomInitCMD, llProtocolSettings, spCarBrand, spProtocol);
    }
    // Only reached via a break. getResourceName gives the package:id/name string for the id left
    // by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
