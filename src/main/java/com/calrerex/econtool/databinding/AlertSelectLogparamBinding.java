/*
 * Binds the log-parameter selection layout to typed fields, so callers reach its edit field,
 * container, list and label without looking up ids again. Callers either call inflate, which
 * builds the layout and hands its root to bind, or call bind on a view they already have. bind
 * looks up every required child and either returns a binding that holds all of them or throws.
 * Every public field of a returned instance is therefore non-null, and the binding holds nothing
 * but these view references.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class AlertSelectLogparamBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText etLogCaption;

  @NonNull
  public final LinearLayout llLogParams;

  @NonNull
  public final ListView lvLogParamsList;

  @NonNull
  public final TextView tvSensorCaption;

  private AlertSelectLogparamBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText etLogCaption, @NonNull LinearLayout llLogParams,
      @NonNull ListView lvLogParamsList, @NonNull TextView tvSensorCaption) {
    this.rootView = rootView;
    this.etLogCaption = etLogCaption;
    this.llLogParams = llLogParams;
    this.lvLogParamsList = lvLogParamsList;
    this.tvSensorCaption = tvSensorCaption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertSelectLogparamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertSelectLogparamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false lets the inflater take layout params from
    // parent without adding the view, so the view is added only once, below. parent must be
    // non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.alert_select_logparam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertSelectLogparamBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, so after a break it names the child that was missing.
    // The checks run in field order and stop at the first miss.
    int id;
    missingId: {
      id = R.id.etLogCaption;
      EditText etLogCaption = ViewBindings.findChildViewById(rootView, id);
      if (etLogCaption == null) {
        break missingId;
      }

      id = R.id.llLogParams;
      LinearLayout llLogParams = ViewBindings.findChildViewById(rootView, id);
      if (llLogParams == null) {
        break missingId;
      }

      id = R.id.lvLogParamsList;
      ListView lvLogParamsList = ViewBindings.findChildViewById(rootView, id);
      if (lvLogParamsList == null) {
        break missingId;
      }

      id = R.id.tvSensorCaption;
      TextView tvSensorCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvSensorCaption == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the bound root is not a ConstraintLayout, even when
      // all four children were found.
      return new AlertSelectLogparamBinding((ConstraintLayout) rootView, etLogCaption, llLogParams,
          lvLogParamsList, tvSensorCaption);
    }
    // The numeric id is turned into its full resource name so the exception message says which
    // child the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
