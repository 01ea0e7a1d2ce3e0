/*
 * Binds the alert_fccalc layout, whose root is a LinearLayout holding the EditText etRFCA and the
 * TextViews textView and tvFCTA. inflate builds the tree and passes its root to bind, which
 * resolves the three ids in that order and throws a NullPointerException with the resource name of
 * the first one it cannot find, so an instance always carries all three views.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertFccalcBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etRFCA;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvFCTA;

  private AlertFccalcBinding(@NonNull LinearLayout rootView, @NonNull EditText etRFCA,
      @NonNull TextView textView, @NonNull TextView tvFCTA) {
    this.rootView = rootView;
    this.etRFCA = etRFCA;
    this.textView = textView;
    this.tvFCTA = tvFCTA;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertFccalcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertFccalcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater return the root itself, which bind needs; any parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.alert_fccalc, parent, false);
    // Needs a non-null parent; parent null with attachToParent true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertFccalcBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported after the block.
    int id;
    // With etRFCA present but textView missing, the break leaves id at R.id.textView and tvFCTA is
    // skipped.
    missingId: {
      id = R.id.etRFCA;
      EditText etRFCA = ViewBindings.findChildViewById(rootView, id);
      if (etRFCA == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvFCTA;
      TextView tvFCTA = ViewBindings.findChildViewById(rootView, id);
      if (tvFCTA == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new AlertFccalcBinding((LinearLayout) rootView, etRFCA, textView, tvFCTA);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
