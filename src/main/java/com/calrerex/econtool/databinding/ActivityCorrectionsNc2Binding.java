/*
 * Wraps the activity_corrections_nc2 layout with typed references to its buttons, spinners and
 * text views. Callers obtain it from inflate, which creates the tree and calls bind, or from bind
 * on an existing tree. bind checks each required child in a fixed order and throws on the first
 * absent id, so no field of a returned binding is null. The object is immutable after construction
 * and holds no state beyond the view references.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityCorrectionsNc2Binding implements ViewBinding {
  /**
   * Root of the tree; the other views are children found beneath it, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btSetCorrection;

  @NonNull
  public final Button btTestExit;

  @NonNull
  public final Spinner spCorrections;

  @NonNull
  public final Spinner spIgnTimingCorrection;

  @NonNull
  public final Spinner spRPMCorrection;

  @NonNull
  public final TextView tvConnInfo1;

  /**
   * Field names drop the underscores of their ids: this one is bound from R.id.tvCoolant_COR_NC2,
   * so searching the layout for the field name alone will not find it.
   */
  @NonNull
  public final TextView tvCoolantCORNC2;

  @NonNull
  public final TextView tvCorIgnTimingCORNC2;

  @NonNull
  public final TextView tvCorRPMCORNC2;

  @NonNull
  public final TextView tvIgnTimingCORNC2;

  @NonNull
  public final TextView tvRPMCORNC2;

  @NonNull
  public final TextView tvUTCORNC2;

  /**
   * Only bind calls this, after confirming each argument is non-null.
   */
  private ActivityCorrectionsNc2Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button btSetCorrection, @NonNull Button btTestExit, @NonNull Spinner spCorrections,
      @NonNull Spinner spIgnTimingCorrection, @NonNull Spinner spRPMCorrection,
      @NonNull TextView tvConnInfo1, @NonNull TextView tvCoolantCORNC2,
      @NonNull TextView tvCorIgnTimingCORNC2, @NonNull TextView tvCorRPMCORNC2,
      @NonNull TextView tvIgnTimingCORNC2, @NonNull TextView tvRPMCORNC2,
      @NonNull TextView tvUTCORNC2) {
    this.rootView = rootView;
    this.btSetCorrection = btSetCorrection;
    this.btTestExit = btTestExit;
    this.spCorrections = spCorrections;
    this.spIgnTimingCorrection = spIgnTimingCorrection;
    this.spRPMCorrection = spRPMCorrection;
    this.tvConnInfo1 = tvConnInfo1;
    this.tvCoolantCORNC2 = tvCoolantCORNC2;
    this.tvCorIgnTimingCORNC2 = tvCorIgnTimingCORNC2;
    this.tvCorRPMCORNC2 = tvCorRPMCORNC2;
    this.tvIgnTimingCORNC2 = tvIgnTimingCORNC2;
    this.tvRPMCORNC2 = tvRPMCORNC2;
    this.tvUTCORNC2 = tvUTCORNC2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCorrectionsNc2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes from the XML are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCorrectionsNc2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout parameters that match the
    // parent; the add happens below only when asked.
    View root = inflater.inflate(R.layout.activity_corrections_nc2, parent, false);
    // attachToParent true with a null parent fails at addView, so the caller must supply both
    // together.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCorrectionsNc2Binding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be named in the exception.
    int id;
    // Each null result breaks out of this block to the exception code; the normal path returns
    // inside it.
    missingId: {
      id = R.id.btSetCorrection;
      Button btSetCorrection = ViewBindings.findChildViewById(rootView, id);
      if (btSetCorrection == null) {
        break missingId;
      }

      id = R.id.btTestExit;
      Button btTestExit = ViewBindings.findChildViewById(rootView, id);
      if (btTestExit == null) {
        break missingId;
      }

      id = R.id.spCorrections;
      Spinner spCorrections = ViewBindings.findChildViewById(rootView, id);
      if (spCorrections == null) {
        break missingId;
      }

      id = R.id.spIgnTimingCorrection;
      Spinner spIgnTimingCorrection = ViewBindings.findChildViewById(rootView, id);
      if (spIgnTimingCorrection == null) {
        break missingId;
      }

      id = R.id.spRPMCorrection;
      Spinner spRPMCorrection = ViewBindings.findChildViewById(rootView, id);
      if (spRPMCorrection == null) {
        break missingId;
      }

      id = R.id.tvConnInfo1;
      TextView tvConnInfo1 = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo1 == null) {
        break missingId;
      }

      // From here on the ids contain underscores while the local and field names do not; keep both
      // in step if an id is renamed.
      id = R.id.tvCoolant_COR_NC2;
      TextView tvCoolantCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCoolantCORNC2 == null) {
        break missingId;
      }

      id = R.id.tvCorIgnTiming_COR_NC2;
      TextView tvCorIgnTimingCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCorIgnTimingCORNC2 == null) {
        break missingId;
      }

      id = R.id.tvCorRPM_COR_NC2;
      TextView tvCorRPMCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCorRPMCORNC2 == null) {
        break missingId;
      }

      id = R.id.tvIgnTiming_COR_NC2;
      TextView tvIgnTimingCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnTimingCORNC2 == null) {
        break missingId;
      }

      id = R.id.tvRPM_COR_NC2;
      TextView tvRPMCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRPMCORNC2 == null) {
        break missingId;
      }

      id = R.id.tvUT_COR_NC2;
      TextView tvUTCORNC2 = ViewBindings.findChildViewById(rootView, id);
      if (tvUTCORNC2 == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; otherwise ClassCastException is
      // thrown even though every child was found.
      return new ActivityCorrectionsNc2Binding((ConstraintLayout) rootView, btSetCorrection,
          btTestExit, spCorrections, spIgnTimingCorrection, spRPMCorrection, tvConnInfo1,
          tvCoolantCORNC2, tvCorIgnTimingCORNC2, tvCorRPMCORNC2, tvIgnTimingCORNC2, tvRPMCORNC2,
          tvUTCORNC2);
    }
    // id keeps the last id assigned, which is the missing one: e.g. if tvRPM_COR_NC2 is absent, id
    // equals R.id.tvRPM_COR_NC2, and getResourceName returns its package:type/entry form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
