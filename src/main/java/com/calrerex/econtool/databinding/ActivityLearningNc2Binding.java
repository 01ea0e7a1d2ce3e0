/*
 * Turns the activity_learning_nc2 layout into a holder of typed view references: inflate builds
 * the view tree and hands its root to bind, which finds four required children by ID and stores
 * them with the root. Both entry paths end in bind, so a missing ID fails the same way either way.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityLearningNc2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btStartLRN;

  @NonNull
  public final LinearLayout llNesValues;

  @NonNull
  public final TextView tvConnInfo2;

  @NonNull
  public final TextView tvLName;

  private ActivityLearningNc2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btStartLRN, @NonNull LinearLayout llNesValues, @NonNull TextView tvConnInfo2,
      @NonNull TextView tvLName) {
    this.rootView = rootView;
    this.btStartLRN = btStartLRN;
    this.llNesValues = llNesValues;
    this.tvConnInfo2 = tvConnInfo2;
    this.tvLName = tvLName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLearningNc2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLearningNc2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while not attaching lets the inflater derive layout params from it; attaching
    // is done by hand below, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_learning_nc2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLearningNc2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID of the lookup in progress, so after a break it still names the first view
    // that was not found.
    missingId: {
      id = R.id.btStartLRN;
      Button btStartLRN = ViewBindings.findChildViewById(rootView, id);
      if (btStartLRN == null) {
        break missingId;
      }

      id = R.id.llNesValues;
      LinearLayout llNesValues = ViewBindings.findChildViewById(rootView, id);
      if (llNesValues == null) {
        break missingId;
      }

      id = R.id.tvConnInfo2;
      TextView tvConnInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo2 == null) {
        break missingId;
      }

      id = R.id.tvLName;
      TextView tvLName = ViewBindings.findChildViewById(rootView, id);
      if (tvLName == null) {
        break missingId;
      }

      return new ActivityLearningNc2Binding((ConstraintLayout) rootView, btStartLRN, llNesValues,
          tvConnInfo2, tvLName);
    }
    // If tvLName were absent, the first three lookups pass, id is R.id.tvLName, and
    // getResourceName yields its full name, such as com.calrerex.econtool:id/tvLName, which ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
