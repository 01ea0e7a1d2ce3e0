/*
 * Binds the activity_view_peaks layout: its ConstraintLayout root plus a ListView, the
 * btResetPeaks Button and a TextView, each kept in a public final field. Callers go through
 * inflate, which creates the tree and calls bind, or call bind on a root they already have; bind
 * requires all three views and throws a NullPointerException naming the first one missing.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityViewPeaksBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView ValuesList;

  @NonNull
  public final Button btResetPeaks;

  @NonNull
  public final TextView tvConnInfo;

  private ActivityViewPeaksBinding(@NonNull ConstraintLayout rootView,
      @NonNull ListView ValuesList, @NonNull Button btResetPeaks, @NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.ValuesList = ValuesList;
    this.btResetPeaks = btResetPeaks;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewPeaksBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewPeaksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the layout root, which bind expects; attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.activity_view_peaks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If attachToParent was true the root is already in parent when bind runs, and it stays there
    // if bind throws.
    return bind(root);
  }

  @NonNull
  public static ActivityViewPeaksBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported after the block.
    int id;
    // Lookup order is ValuesList, btResetPeaks, tvConnInfo; with only tvConnInfo missing, the
    // first two succeed and the message names tvConnInfo.
    missingId: {
      id = R.id.ValuesList;
      ListView ValuesList = ViewBindings.findChildViewById(rootView, id);
      if (ValuesList == null) {
        break missingId;
      }

      id = R.id.btResetPeaks;
      Button btResetPeaks = ViewBindings.findChildViewById(rootView, id);
      if (btResetPeaks == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      return new ActivityViewPeaksBinding((ConstraintLayout) rootView, ValuesList, btResetPeaks,
          tvConnInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
