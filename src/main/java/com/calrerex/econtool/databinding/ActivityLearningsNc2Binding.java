/*
 * Holds typed references for the activity_learnings_nc2 layout: three buttons and a text view
 * under a ConstraintLayout root. inflate creates the view tree and delegates to bind, which
 * resolves each child by ID in a fixed order and throws on the first one it cannot find.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityLearningsNc2Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed root to ConstraintLayout, so a root of another type
   * fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btClsdThlPosLearnNC2;

  @NonNull
  public final Button btFuelTrimsResetLearnNC2;

  @NonNull
  public final Button btIdleAirLearnNC2;

  @NonNull
  public final TextView tvConnInfo1;

  private ActivityLearningsNc2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btClsdThlPosLearnNC2, @NonNull Button btFuelTrimsResetLearnNC2,
      @NonNull Button btIdleAirLearnNC2, @NonNull TextView tvConnInfo1) {
    this.rootView = rootView;
    this.btClsdThlPosLearnNC2 = btClsdThlPosLearnNC2;
    this.btFuelTrimsResetLearnNC2 = btFuelTrimsResetLearnNC2;
    this.btIdleAirLearnNC2 = btIdleAirLearnNC2;
    this.tvConnInfo1 = tvConnInfo1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLearningsNc2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached tree: with no parent, the inflater has no container to turn the
    // root's layout attributes into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLearningsNc2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_learnings_nc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLearningsNc2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The resource IDs carry an _NC2 suffix that the field names drop, so renaming a view in the
      // layout means changing this constant as well as, if wanted, the field.
      id = R.id.btClsdThlPosLearn_NC2;
      Button btClsdThlPosLearnNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btClsdThlPosLearnNC2 == null) {
        break missingId;
      }

      id = R.id.btFuelTrimsResetLearn_NC2;
      Button btFuelTrimsResetLearnNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btFuelTrimsResetLearnNC2 == null) {
        break missingId;
      }

      id = R.id.btIdleAirLearn_NC2;
      Button btIdleAirLearnNC2 = ViewBindings.findChildViewById(rootView, id);
      if (btIdleAirLearnNC2 == null) {
        break missingId;
      }

      id = R.id.tvConnInfo1;
      TextView tvConnInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo1 == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast comes after them, so a wrongly
      // typed root is reported only once every child has been found.
      return new ActivityLearningsNc2Binding((ConstraintLayout) rootView, btClsdThlPosLearnNC2,
          btFuelTrimsResetLearnNC2, btIdleAirLearnNC2, tvConnInfo1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
