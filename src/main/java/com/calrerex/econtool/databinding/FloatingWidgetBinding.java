/*
 * Binds the floating widget layout, whose root LinearLayout is also exposed as llWidget, together
 * with four text views found beneath it. inflate builds the tree and delegates to bind; callers
 * holding an existing tree may call bind directly. bind checks the four text views in turn and
 * throws on the first one it cannot find, so any returned binding has every field set.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class FloatingWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llWidget;

  @NonNull
  public final TextView tvWidgetCaption;

  @NonNull
  public final TextView tvWidgetMax;

  @NonNull
  public final TextView tvWidgetMin;

  @NonNull
  public final TextView tvWidgetValue;

  private FloatingWidgetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llWidget,
      @NonNull TextView tvWidgetCaption, @NonNull TextView tvWidgetMax,
      @NonNull TextView tvWidgetMin, @NonNull TextView tvWidgetValue) {
    this.rootView = rootView;
    this.llWidget = llWidget;
    this.tvWidgetCaption = tvWidgetCaption;
    this.tvWidgetMax = tvWidgetMax;
    this.tvWidgetMin = tvWidgetMin;
    this.tvWidgetValue = tvWidgetValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The actual attach is the addView call that follows,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.floating_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingWidgetBinding bind(@NonNull View rootView) {
    // id carries the id of the lookup in progress, so a break leaves it pointing at the missing
    // view.
    int id;
    missingId: {
      // llWidget is the root view itself, so it and getRoot() return the same LinearLayout. A root
      // of another type throws ClassCastException here.
      LinearLayout llWidget = (LinearLayout) rootView;

      id = R.id.tvWidgetCaption;
      TextView tvWidgetCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCaption == null) {
        break missingId;
      }

      id = R.id.tvWidgetMax;
      TextView tvWidgetMax = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetMax == null) {
        break missingId;
      }

      id = R.id.tvWidgetMin;
      TextView tvWidgetMin = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetMin == null) {
        break missingId;
      }

      id = R.id.tvWidgetValue;
      TextView tvWidgetValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetValue == null) {
        break missingId;
      }

      return new FloatingWidgetBinding((LinearLayout) rootView, llWidget, tvWidgetCaption,
          tvWidgetMax, tvWidgetMin, tvWidgetValue);
    }
    // The resource name is built from the failing id so the message tells which child the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
