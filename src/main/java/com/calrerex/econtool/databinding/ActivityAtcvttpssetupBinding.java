/*
 * Gives typed access to the seventeen views of the activity_atcvttpssetup layout: three buttons,
 * an image view, six linear layouts, a seek bar and six text views under a ConstraintLayout root.
 * Both inflate overloads build the tree from that layout and pass its root to bind. bind looks
 * each view up by id in field order. Once all are found, it passes them with the root to the
 * private constructor, so every field of an instance is non-null. The first lookup that returns
 * null ends binding with a NullPointerException that names that id.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAtcvttpssetupBinding implements ViewBinding {
  /**
   * Root of the inflated layout, handed back by getRoot; bind obtains it by casting the view it is
   * given.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btExit;

  @NonNull
  public final Button btHideTPS2ConHelp;

  @NonNull
  public final Button btShowTPS2ConHelp;

  @NonNull
  public final ImageView ivTPSDiagram;

  @NonNull
  public final LinearLayout llABSTP1;

  @NonNull
  public final LinearLayout llCT;

  @NonNull
  public final LinearLayout llTPS2ConHelp;

  @NonNull
  public final LinearLayout llTPSBounds1;

  @NonNull
  public final LinearLayout llTPSCSW;

  @NonNull
  public final LinearLayout llTPSSetup2Con;

  @NonNull
  public final SeekBar sbTPSVolt1;

  @NonNull
  public final TextView tvABSTP1;

  @NonNull
  public final TextView tvCTPSHelp;

  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvTPSClosed1;

  @NonNull
  public final TextView tvTPSVoltage1;

  @NonNull
  public final TextView tvWOTPS;

  /**
   * Private, so instances come only from bind. Six LinearLayout and six TextView parameters share
   * types, so the argument order in bind must match this list exactly; two swapped arguments of
   * one type would compile and leave fields pointing at the wrong views.
   */
  private ActivityAtcvttpssetupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btExit,
      @NonNull Button btHideTPS2ConHelp, @NonNull Button btShowTPS2ConHelp,
      @NonNull ImageView ivTPSDiagram, @NonNull LinearLayout llABSTP1, @NonNull LinearLayout llCT,
      @NonNull LinearLayout llTPS2ConHelp, @NonNull LinearLayout llTPSBounds1,
      @NonNull LinearLayout llTPSCSW, @NonNull LinearLayout llTPSSetup2Con,
      @NonNull SeekBar sbTPSVolt1, @NonNull TextView tvABSTP1, @NonNull TextView tvCTPSHelp,
      @NonNull TextView tvConnInfo, @NonNull TextView tvTPSClosed1, @NonNull TextView tvTPSVoltage1,
      @NonNull TextView tvWOTPS) {
    this.rootView = rootView;
    this.btExit = btExit;
    this.btHideTPS2ConHelp = btHideTPS2ConHelp;
    this.btShowTPS2ConHelp = btShowTPS2ConHelp;
    this.ivTPSDiagram = ivTPSDiagram;
    this.llABSTP1 = llABSTP1;
    this.llCT = llCT;
    this.llTPS2ConHelp = llTPS2ConHelp;
    this.llTPSBounds1 = llTPSBounds1;
    this.llTPSCSW = llTPSCSW;
    this.llTPSSetup2Con = llTPSSetup2Con;
    this.sbTPSVolt1 = sbTPSVolt1;
    this.tvABSTP1 = tvABSTP1;
    this.tvCTPSHelp = tvCTPSHelp;
    this.tvConnInfo = tvConnInfo;
    this.tvTPSClosed1 = tvTPSClosed1;
    this.tvTPSVoltage1 = tvTPSVoltage1;
    this.tvWOTPS = tvWOTPS;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAtcvttpssetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached and without
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAtcvttpssetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only to build layout parameters for the root. Attaching
    // is done by hand afterwards so that bind always receives the layout root itself rather than
    // the parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_atcvttpssetup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAtcvttpssetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup uses ViewBindings.findChildViewById, whose result is assigned to the declared
    // view type; a view with the right id but a different class fails there with a
    // ClassCastException instead of the NullPointerException below.
    missingId: {
      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.btHideTPS2ConHelp;
      Button btHideTPS2ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideTPS2ConHelp == null) {
        break missingId;
      }

      id = R.id.btShowTPS2ConHelp;
      Button btShowTPS2ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowTPS2ConHelp == null) {
        break missingId;
      }

      id = R.id.ivTPSDiagram;
      ImageView ivTPSDiagram = ViewBindings.findChildViewById(rootView, id);
      if (ivTPSDiagram == null) {
        break missingId;
      }

      id = R.id.llABSTP1;
      LinearLayout llABSTP1 = ViewBindings.findChildViewById(rootView, id);
      if (llABSTP1 == null) {
        break missingId;
      }

      id = R.id.llCT;
      LinearLayout llCT = ViewBindings.findChildViewById(rootView, id);
      if (llCT == null) {
        break missingId;
      }

      id = R.id.llTPS2ConHelp;
      LinearLayout llTPS2ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (llTPS2ConHelp == null) {
        break missingId;
      }

      id = R.id.llTPSBounds1;
      LinearLayout llTPSBounds1 = ViewBindings.findChildViewById(rootView, id);
      if (llTPSBounds1 == null) {
        break missingId;
      }

      id = R.id.llTPSCSW;
      LinearLayout llTPSCSW = ViewBindings.findChildViewById(rootView, id);
      if (llTPSCSW == null) {
        break missingId;
      }

      id = R.id.llTPSSetup2Con;
      LinearLayout llTPSSetup2Con = ViewBindings.findChildViewById(rootView, id);
      if (llTPSSetup2Con == null) {
        break missingId;
      }

      id = R.id.sbTPSVolt1;
      SeekBar sbTPSVolt1 = ViewBindings.findChildViewById(rootView, id);
      if (sbTPSVolt1 == null) {
        break missingId;
      }

      id = R.id.tvABSTP1;
      TextView tvABSTP1 = ViewBindings.findChildViewById(rootView, id);
      if (tvABSTP1 == null) {
        break missingId;
      }

      id = R.id.tvCTPSHelp;
      TextView tvCTPSHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvCTPSHelp == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      id = R.id.tvTPSClosed1;
      TextView tvTPSClosed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSClosed1 == null) {
        break missingId;
      }

      id = R.id.tvTPSVoltage1;
      TextView tvTPSVoltage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSVoltage1 == null) {
        break missingId;
      }

      // Last of the seventeen lookups; if only tvWOTPS is absent, the other sixteen have already
      // been found but are dropped when the block is left.
      id = R.id.tvWOTPS;
      TextView tvWOTPS = ViewBindings.findChildViewById(rootView, id);
      if (tvWOTPS == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws a ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new ActivityAtcvttpssetupBinding((ConstraintLayout) rootView, btExit,
          btHideTPS2ConHelp, btShowTPS2ConHelp, ivTPSDiagram, llABSTP1, llCT, llTPS2ConHelp,
          llTPSBounds1, llTPSCSW, llTPSSetup2Con, sbTPSVolt1, tvABSTP1, tvCTPSHelp, tvConnInfo,
          tvTPSClosed1, tvTPSVoltage1, tvWOTPS);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry; for
    // an absent ivTPSDiagram the message ends with id/ivTPSDiagram.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
