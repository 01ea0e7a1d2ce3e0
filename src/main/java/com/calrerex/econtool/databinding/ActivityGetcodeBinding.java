/*
 * Binds the seventeen views of the activity_getcode layout to public final fields: eight buttons,
 * a checkbox, two text fields, three linear layouts, a scroll view and two text views. inflate
 * builds the layout without attaching it, optionally adds it to a parent, and passes the root to
 * bind. bind resolves every id under that root in a fixed order and creates the binding only when
 * all of them exist. The first missing id ends binding with a NullPointerException that names it,
 * and the root must be a ConstraintLayout for the final cast to succeed.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityGetcodeBinding implements ViewBinding {
  /**
   * Root view returned by getRoot; its ConstraintLayout type is enforced by the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btCopyCardNumber;

  @NonNull
  public final Button btCopyPhoneNumber;

  @NonNull
  public final Button btDiscationGroup;

  @NonNull
  public final Button btGetCodeExample;

  @NonNull
  public final Button btNext1;

  @NonNull
  public final Button btNext2;

  @NonNull
  public final Button btSendEmail;

  @NonNull
  public final Button btTGMainChanel;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final EditText etCardNumber;

  @NonNull
  public final EditText etPhoneNumber;

  /**
   * Each of the three LinearLayout fields is required like every other view; bind fails if any one
   * of them is absent from the layout.
   */
  @NonNull
  public final LinearLayout llGetCode1;

  @NonNull
  public final LinearLayout llGetCode2;

  @NonNull
  public final LinearLayout llGetCode3;

  @NonNull
  public final ScrollView svHelp;

  @NonNull
  public final TextView tvDonationAmount;

  @NonNull
  public final TextView tvSelectedModule;

  /**
   * Private, so bind is the sole creator, and every argument has already passed a null check
   * there.
   */
  private ActivityGetcodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btCopyCardNumber, @NonNull Button btCopyPhoneNumber,
      @NonNull Button btDiscationGroup, @NonNull Button btGetCodeExample, @NonNull Button btNext1,
      @NonNull Button btNext2, @NonNull Button btSendEmail, @NonNull Button btTGMainChanel,
      @NonNull CheckBox cbAgree, @NonNull EditText etCardNumber, @NonNull EditText etPhoneNumber,
      @NonNull LinearLayout llGetCode1, @NonNull LinearLayout llGetCode2,
      @NonNull LinearLayout llGetCode3, @NonNull ScrollView svHelp,
      @NonNull TextView tvDonationAmount, @NonNull TextView tvSelectedModule) {
    this.rootView = rootView;
    this.btCopyCardNumber = btCopyCardNumber;
    this.btCopyPhoneNumber = btCopyPhoneNumber;
    this.btDiscationGroup = btDiscationGroup;
    this.btGetCodeExample = btGetCodeExample;
    this.btNext1 = btNext1;
    this.btNext2 = btNext2;
    this.btSendEmail = btSendEmail;
    this.btTGMainChanel = btTGMainChanel;
    this.cbAgree = cbAgree;
    this.etCardNumber = etCardNumber;
    this.etPhoneNumber = etPhoneNumber;
    this.llGetCode1 = llGetCode1;
    this.llGetCode2 = llGetCode2;
    this.llGetCode3 = llGetCode3;
    this.svHelp = svHelp;
    this.tvDonationAmount = tvDonationAmount;
    this.tvSelectedModule = tvSelectedModule;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root receives no layout params from a parent.
   */
  @NonNull
  public static ActivityGetcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGetcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root itself, which bind needs; a
    // supplied parent only provides layout params here.
    View root = inflater.inflate(R.layout.activity_getcode, parent, false);
    // When attachToParent is true the parent must be non-null, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called directly on a view inflated elsewhere, as long as the needed ids sit under it
   * and it is a ConstraintLayout.
   */
  @NonNull
  public static ActivityGetcodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Ids are checked in declaration order: if everything through cbAgree resolves but
      // etCardNumber is absent, nine lookups have succeeded, id equals R.id.etCardNumber at the
      // break, and the seven remaining ids are never looked up.
      id = R.id.btCopyCardNumber;
      Button btCopyCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (btCopyCardNumber == null) {
        break missingId;
      }

      id = R.id.btCopyPhoneNumber;
      Button btCopyPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (btCopyPhoneNumber == null) {
        break missingId;
      }

      id = R.id.btDiscationGroup;
      Button btDiscationGroup = ViewBindings.findChildViewById(rootView, id);
      if (btDiscationGroup == null) {
        break missingId;
      }

      id = R.id.btGetCodeExample;
      Button btGetCodeExample = ViewBindings.findChildViewById(rootView, id);
      if (btGetCodeExample == null) {
        break missingId;
      }

      id = R.id.btNext1;
      Button btNext1 = ViewBindings.findChildViewById(rootView, id);
      if (btNext1 == null) {
        break missingId;
      }

      id = R.id.btNext2;
      Button btNext2 = ViewBindings.findChildViewById(rootView, id);
      if (btNext2 == null) {
        break missingId;
      }

      id = R.id.btSendEmail;
      Button btSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (btSendEmail == null) {
        break missingId;
      }

      id = R.id.btTGMainChanel;
      Button btTGMainChanel = ViewBindings.findChildViewById(rootView, id);
      if (btTGMainChanel == null) {
        break missingId;
      }

      id = R.id.cbAgree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.etCardNumber;
      EditText etCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (etCardNumber == null) {
        break missingId;
      }

      id = R.id.etPhoneNumber;
      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneNumber == null) {
        break missingId;
      }

      id = R.id.llGetCode1;
      LinearLayout llGetCode1 = ViewBindings.findChildViewById(rootView, id);
      if (llGetCode1 == null) {
        break missingId;
      }

      id = R.id.llGetCode2;
      LinearLayout llGetCode2 = ViewBindings.findChildViewById(rootView, id);
      if (llGetCode2 == null) {
        break missingId;
      }

      id = R.id.llGetCode3;
      LinearLayout llGetCode3 = ViewBindings.findChildViewById(rootView, id);
      if (llGetCode3 == null) {
        break missingId;
      }

      id = R.id.svHelp;
      ScrollView svHelp = ViewBindings.findChildViewById(rootView, id);
      if (svHelp == null) {
        break missingId;
      }

      id = R.id.tvDonationAmount;
      TextView tvDonationAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDonationAmount == null) {
        break missingId;
      }

      id = R.id.tvSelectedModule;
      TextView tvSelectedModule = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedModule == null) {
        break missingId;
      }

      // Reached only after all seventeen lookups succeed; if rootView is not a ConstraintLayout
      // the cast throws ClassCastException rather than returning a binding.
      return new ActivityGetcodeBinding((ConstraintLayout) rootView, btCopyCardNumber,
          btCopyPhoneNumber, btDiscationGroup, btGetCodeExample, btNext1, btNext2, btSendEmail,
          btTGMainChanel, cbAgree, etCardNumber, etPhoneNumber, llGetCode1, llGetCode2, llGetCode3,
          svHelp, tvDonationAmount, tvSelectedModule);
    }
    // Converts the id held at the break into its full resource name, in package:id/entry form, so
    // the error message identifies which layout view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown rather than a null return, so callers never receive a
    // partially bound instance and must handle the exception themselves.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
