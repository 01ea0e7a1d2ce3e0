/*
 * Binds the settings_widget layout to typed fields. Either inflate builds the tree and passes it
 * to bind, or bind is called on a tree that is already inflated. bind looks up each required child
 * by ID and fails with a NullPointerException that names the first ID it cannot find. The root
 * LinearLayout is exposed twice, through getRoot and through llWSW.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class SettingsWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btCurActSettings;

  @NonNull
  public final LinearLayout llWSW;

  @NonNull
  public final Switch swExceptionActivity;

  @NonNull
  public final TextView tvActivityName;

  private SettingsWidgetBinding(@NonNull LinearLayout rootView, @NonNull Button btCurActSettings,
      @NonNull LinearLayout llWSW, @NonNull Switch swExceptionActivity,
      @NonNull TextView tvActivityName) {
    this.rootView = rootView;
    this.btCurActSettings = btCurActSettings;
    this.llWSW = llWSW;
    this.swExceptionActivity = swExceptionActivity;
    this.tvActivityName = tvActivityName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching it, and addView below attaches it only when asked.
    // parent is still passed so it can supply layout parameters. When attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.settings_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching. A break out of this labelled block
    // therefore leaves id holding the ID that was not found, which the code after the block turns
    // into a resource name for the message.
    missingId: {
      id = R.id.btCurActSettings;
      Button btCurActSettings = ViewBindings.findChildViewById(rootView, id);
      if (btCurActSettings == null) {
        break missingId;
      }

      // There is no lookup for llWSW because it is the root view itself. A root that is not a
      // LinearLayout fails here with ClassCastException.
      LinearLayout llWSW = (LinearLayout) rootView;

      id = R.id.swExceptionActivity;
      Switch swExceptionActivity = ViewBindings.findChildViewById(rootView, id);
      if (swExceptionActivity == null) {
        break missingId;
      }

      id = R.id.tvActivityName;
      TextView tvActivityName = ViewBindings.findChildViewById(rootView, id);
      if (tvActivityName == null) {
        break missingId;
      }

      return new SettingsWidgetBinding((LinearLayout) rootView, btCurActSettings, llWSW,
          swExceptionActivity, tvActivityName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
