/*
 * Gives typed access to the activity_otherecuscmds layout: two buttons, a linear layout, two list
 * views and two text views under a ConstraintLayout root. Inflating goes through inflate, which
 * always finishes in bind. bind looks up each ID in order and throws at the first one missing. The
 * final fields are set only by the private constructor, so a returned holder always has all seven
 * views.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityOtherecuscmdsBinding implements ViewBinding {
  /**
   * Root of the tree. bind casts it to ConstraintLayout, which throws ClassCastException for any
   * other root type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btApply;

  @NonNull
  public final Button btBack;

  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final ListView lvCMDs;

  @NonNull
  public final ListView lvECUs;

  @NonNull
  public final TextView tvComments;

  @NonNull
  public final TextView tvConnInfo;

  /**
   * Private, so an instance only ever comes out of bind.
   */
  private ActivityOtherecuscmdsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btApply,
      @NonNull Button btBack, @NonNull LinearLayout llButtons, @NonNull ListView lvCMDs,
      @NonNull ListView lvECUs, @NonNull TextView tvComments, @NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.btApply = btApply;
    this.btBack = btBack;
    this.llButtons = llButtons;
    this.lvCMDs = lvCMDs;
    this.lvECUs = lvECUs;
    this.tvComments = tvComments;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtherecuscmdsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtherecuscmdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's root. Any
    // attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_otherecuscmds, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtherecuscmdsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // A failed lookup breaks out of this block, skipping the constructor, and leaves id naming the
    // absent view.
    missingId: {
      id = R.id.btApply;
      Button btApply = ViewBindings.findChildViewById(rootView, id);
      if (btApply == null) {
        break missingId;
      }

      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.lvCMDs;
      ListView lvCMDs = ViewBindings.findChildViewById(rootView, id);
      if (lvCMDs == null) {
        break missingId;
      }

      id = R.id.lvECUs;
      ListView lvECUs = ViewBindings.findChildViewById(rootView, id);
      if (lvECUs == null) {
        break missingId;
      }

      id = R.id.tvComments;
      TextView tvComments = ViewBindings.findChildViewById(rootView, id);
      if (tvComments == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // Only reached once all seven lookups returned a view.
      return new ActivityOtherecuscmdsBinding((ConstraintLayout) rootView, btApply, btBack,
          llButtons, lvCMDs, lvECUs, tvComments, tvConnInfo);
    }
    // Yields a name such as package:id/lvECUs, so the log shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
