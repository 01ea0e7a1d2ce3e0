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

/**
 * Binding for activity_dtc; the constructor is private, so instances come only from bind(), which
 * guarantees all four views exist.
 */
public final class ActivityDtcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btReadDTC;

  @NonNull
  public final Button btResetDTC;

  @NonNull
  public final ListView lvDTCs;

  @NonNull
  public final TextView tvConnInfo;

  private ActivityDtcBinding(@NonNull ConstraintLayout rootView, @NonNull Button btReadDTC,
      @NonNull Button btResetDTC, @NonNull ListView lvDTCs, @NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.btReadDTC = btReadDTC;
    this.btResetDTC = btResetDTC;
    this.lvDTCs = lvDTCs;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDtcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_dtc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDtcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btReadDTC;
      Button btReadDTC = ViewBindings.findChildViewById(rootView, id);
      if (btReadDTC == null) {
        break missingId;
      }

      id = R.id.btResetDTC;
      Button btResetDTC = ViewBindings.findChildViewById(rootView, id);
      if (btResetDTC == null) {
        break missingId;
      }

      id = R.id.lvDTCs;
      ListView lvDTCs = ViewBindings.findChildViewById(rootView, id);
      if (lvDTCs == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      return new ActivityDtcBinding((ConstraintLayout) rootView, btReadDTC, btResetDTC, lvDTCs,
          tvConnInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
