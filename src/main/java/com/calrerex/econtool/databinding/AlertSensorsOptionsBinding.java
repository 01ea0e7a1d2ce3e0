/*
 * Holds typed references to the caption edit field, the option container and three text views of
 * the sensor options layout, rooted at a ConstraintLayout. inflate creates the layout, may attach
 * it to a parent, and always ends in bind. bind searches the root for each of the five required
 * children in turn and builds the binding only if every lookup succeeds. Otherwise it throws a
 * NullPointerException that names the first id it did not find. No state is shared between
 * instances; each binding wraps one inflated view tree.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertSensorsOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etSensorCaption;

  @NonNull
  public final LinearLayout llColorsOption;

  @NonNull
  public final TextView tvBackgroundColor;

  @NonNull
  public final TextView tvFontColor;

  @NonNull
  public final TextView tvSensorCaption;

  private AlertSensorsOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etSensorCaption, @NonNull LinearLayout llColorsOption,
      @NonNull TextView tvBackgroundColor, @NonNull TextView tvFontColor,
      @NonNull TextView tvSensorCaption) {
    this.rootView = rootView;
    this.etSensorCaption = etSensorCaption;
    this.llColorsOption = llColorsOption;
    this.tvBackgroundColor = tvBackgroundColor;
    this.tvFontColor = tvFontColor;
    this.tvSensorCaption = tvSensorCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSensorsOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSensorsOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the inflater uses parent only for layout params. The manual
    // addView that follows then does the attaching, and it requires a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.alert_sensors_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSensorsOptionsBinding bind(@NonNull View rootView) {
    // The labeled block works as an early exit: any null lookup breaks out to the throw, and id at
    // that point is the failed lookup's id.
    int id;
    missingId: {
      id = R.id.etSensorCaption;
      EditText etSensorCaption = ViewBindings.findChildViewById(rootView, id);
      if (etSensorCaption == null) {
        break missingId;
      }

      id = R.id.llColorsOption;
      LinearLayout llColorsOption = ViewBindings.findChildViewById(rootView, id);
      if (llColorsOption == null) {
        break missingId;
      }

      id = R.id.tvBackgroundColor;
      TextView tvBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundColor == null) {
        break missingId;
      }

      id = R.id.tvFontColor;
      TextView tvFontColor = ViewBindings.findChildViewById(rootView, id);
      if (tvFontColor == null) {
        break missingId;
      }

      id = R.id.tvSensorCaption;
      TextView tvSensorCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorCaption == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of any other type fails with
      // ClassCastException here.
      return new AlertSensorsOptionsBinding((ConstraintLayout) rootView, etSensorCaption,
          llColorsOption, tvBackgroundColor, tvFontColor, tvSensorCaption);
    }
    // getResourceName converts the numeric id into its package-qualified name for a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
