/*
 * Binds the views of the activity_trips_stat layout, a Button and a ListView under a
 * ConstraintLayout root, so callers reach them as fields. inflate builds the tree and hands it to
 * bind, which returns a binding only when both views are found.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

@SuppressWarnings("unused")
public final class ActivityTripsStatBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final Button btResetTS;

  @androidx.annotation.NonNull
  public final ListView lvTrips;

  private ActivityTripsStatBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull Button btResetTS, @androidx.annotation.NonNull ListView lvTrips) {
    this.rootView = rootView;
    this.btResetTS = btResetTS;
    this.lvTrips = lvTrips;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityTripsStatBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityTripsStatBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
      @androidx.annotation.Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the result is the layout's own root, then adds it to
    // parent only on request. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_trips_stat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityTripsStatBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // btResetTS is checked before lvTrips, so if both are absent the message names btResetTS. On
    // any miss, id keeps the failing id and control skips to the throw.
    missingId: {
      id = R.id.btResetTS;
      Button btResetTS = ViewBindings.findChildViewById(rootView, id);
      if (btResetTS == null) {
        break missingId;
      }

      id = R.id.lvTrips;
      ListView lvTrips = ViewBindings.findChildViewById(rootView, id);
      if (lvTrips == null) {
        break missingId;
      }

      // The root cast requires the layout's top view to be a ConstraintLayout.
      return new ActivityTripsStatBinding((ConstraintLayout) rootView, btResetTS, lvTrips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
