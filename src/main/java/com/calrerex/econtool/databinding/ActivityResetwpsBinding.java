/*
 * Binds the activity_resetwps layout, under a ConstraintLayout root, to typed fields. The fields
 * are four buttons, two LinearLayouts and three TextViews. inflate creates the tree and passes it
 * to bind. bind resolves all nine children by id in a fixed order and constructs the binding if
 * every one is found. Otherwise bind throws a NullPointerException naming the first missing id.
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

public final class ActivityResetwpsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btExit;

  @NonNull
  public final Button btHideHelp;

  @NonNull
  public final Button btShowHelp;

  @NonNull
  public final Button btStartAngleReset;

  @NonNull
  public final LinearLayout llAngle;

  @NonNull
  public final LinearLayout llHelp;

  @NonNull
  public final TextView tvAngle;

  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvHelp;

  /**
   * Private so that only bind, after confirming all nine views exist, can create an instance.
   */
  private ActivityResetwpsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btExit,
      @NonNull Button btHideHelp, @NonNull Button btShowHelp, @NonNull Button btStartAngleReset,
      @NonNull LinearLayout llAngle, @NonNull LinearLayout llHelp, @NonNull TextView tvAngle,
      @NonNull TextView tvConnInfo, @NonNull TextView tvHelp) {
    this.rootView = rootView;
    this.btExit = btExit;
    this.btHideHelp = btHideHelp;
    this.btShowHelp = btShowHelp;
    this.btStartAngleReset = btStartAngleReset;
    this.llAngle = llAngle;
    this.llHelp = llHelp;
    this.tvAngle = tvAngle;
    this.tvConnInfo = tvConnInfo;
    this.tvHelp = tvHelp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityResetwpsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root is returned detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityResetwpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params, since inflation never attaches. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_resetwps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityResetwpsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // A failed lookup breaks out with id still set to that view, skipping the return. With
    // btShowHelp and tvHelp both absent, btShowHelp is checked first and is reported.
    missingId: {
      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.btHideHelp;
      Button btHideHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideHelp == null) {
        break missingId;
      }

      id = R.id.btShowHelp;
      Button btShowHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowHelp == null) {
        break missingId;
      }

      id = R.id.btStartAngleReset;
      Button btStartAngleReset = ViewBindings.findChildViewById(rootView, id);
      if (btStartAngleReset == null) {
        break missingId;
      }

      id = R.id.llAngle;
      LinearLayout llAngle = ViewBindings.findChildViewById(rootView, id);
      if (llAngle == null) {
        break missingId;
      }

      id = R.id.llHelp;
      LinearLayout llHelp = ViewBindings.findChildViewById(rootView, id);
      if (llHelp == null) {
        break missingId;
      }

      id = R.id.tvAngle;
      TextView tvAngle = ViewBindings.findChildViewById(rootView, id);
      if (tvAngle == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      id = R.id.tvHelp;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      // Casting requires a ConstraintLayout root. A different root type throws ClassCastException
      // here.
      return new ActivityResetwpsBinding((ConstraintLayout) rootView, btExit, btHideHelp,
          btShowHelp, btStartAngleReset, llAngle, llHelp, tvAngle, tvConnInfo, tvHelp);
    }
    // Reached only on a break. The leftover id is turned into its full resource name for the
    // message, for example ending in id/tvAngle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
