/*
 * Holds typed references to the views of the activity_graph layout so callers need no repeated id
 * lookups. Either inflate method builds the view tree and hands its root to bind. bind looks up
 * each child by id, rejects the tree if a required view is absent, and otherwise passes every
 * reference to the private constructor. Nineteen views must be present, while llG12, llG34 and
 * llGraps may be missing, so only those three fields can be null. All fields are final and fixed
 * once bind returns.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jjoe64.graphview.GraphView;
import com.calrerex.econtool.R;

public final class ActivityGraphBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it is given to ConstraintLayout, so a root of
   * any other class fails with ClassCastException before construction.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAutoScroll;

  @NonNull
  public final Button btBack;

  @NonNull
  public final Button btExportLog;

  @NonNull
  public final Button btLogsSettings;

  @NonNull
  public final Button btOffLineLogs;

  @NonNull
  public final Button btSelGraph1;

  @NonNull
  public final Button btSelGraph2;

  @NonNull
  public final Button btSelGraph3;

  @NonNull
  public final Button btSelGraph4;

  @NonNull
  public final GraphView graph1;

  @NonNull
  public final GraphView graph2;

  @NonNull
  public final GraphView graph3;

  @NonNull
  public final GraphView graph4;

  /**
   * Nullable because bind never checks this lookup: if the tree has no view with this id the field
   * stays null, so callers must test it before use. The same holds for llG34 and llGraps.
   */
  @Nullable
  public final LinearLayout llG12;

  @Nullable
  public final LinearLayout llG34;

  @NonNull
  public final LinearLayout llGraphControl0;

  @NonNull
  public final LinearLayout llGraphControl1;

  @NonNull
  public final LinearLayout llGraphControl2;

  @Nullable
  public final LinearLayout llGraps;

  @NonNull
  public final Spinner spGraphFiles;

  @NonNull
  public final Spinner spXBound;

  @NonNull
  public final TextView tvConnInfo;

  private ActivityGraphBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAutoScroll,
      @NonNull Button btBack, @NonNull Button btExportLog, @NonNull Button btLogsSettings,
      @NonNull Button btOffLineLogs, @NonNull Button btSelGraph1, @NonNull Button btSelGraph2,
      @NonNull Button btSelGraph3, @NonNull Button btSelGraph4, @NonNull GraphView graph1,
      @NonNull GraphView graph2, @NonNull GraphView graph3, @NonNull GraphView graph4,
      @Nullable LinearLayout llG12, @Nullable LinearLayout llG34, @NonNull LinearLayout llGraphControl0,
      @NonNull LinearLayout llGraphControl1, @NonNull LinearLayout llGraphControl2,
      @Nullable LinearLayout llGraps, @NonNull Spinner spGraphFiles, @NonNull Spinner spXBound,
      @NonNull TextView tvConnInfo) {
    // The constructor only stores references; it is reached only through bind, which has already
    // checked each required reference.
    this.rootView = rootView;
    this.btAutoScroll = btAutoScroll;
    this.btBack = btBack;
    this.btExportLog = btExportLog;
    this.btLogsSettings = btLogsSettings;
    this.btOffLineLogs = btOffLineLogs;
    this.btSelGraph1 = btSelGraph1;
    this.btSelGraph2 = btSelGraph2;
    this.btSelGraph3 = btSelGraph3;
    this.btSelGraph4 = btSelGraph4;
    this.graph1 = graph1;
    this.graph2 = graph2;
    this.graph3 = graph3;
    this.graph4 = graph4;
    this.llG12 = llG12;
    this.llG34 = llG34;
    this.llGraphControl0 = llGraphControl0;
    this.llGraphControl1 = llGraphControl1;
    this.llGraphControl2 = llGraphControl2;
    this.llGraps = llGraps;
    this.spGraphFiles = spGraphFiles;
    this.spXBound = spXBound;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityGraphBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree: with no parent, the root gets no layout parameters from a container
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGraphBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can create matching layout parameters for the root.
    // Attaching is always left to the explicit addView below, so attachToParent true with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_graph, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing required view throws only once the root is already
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityGraphBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; a missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.btAutoScroll;
      // findChildViewById returns null when no view under rootView has this id. The result is
      // typed by assignment, so a view of another class with this id fails with ClassCastException
      // instead.
      Button btAutoScroll = ViewBindings.findChildViewById(rootView, id);
      if (btAutoScroll == null) {
        break missingId;
      }

      id = R.id.btBack;
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      if (btBack == null) {
        break missingId;
      }

      id = R.id.btExportLog;
      Button btExportLog = ViewBindings.findChildViewById(rootView, id);
      if (btExportLog == null) {
        break missingId;
      }

      id = R.id.btLogsSettings;
      Button btLogsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btLogsSettings == null) {
        break missingId;
      }

      id = R.id.btOffLineLogs;
      Button btOffLineLogs = ViewBindings.findChildViewById(rootView, id);
      if (btOffLineLogs == null) {
        break missingId;
      }

      id = R.id.btSelGraph1;
      Button btSelGraph1 = ViewBindings.findChildViewById(rootView, id);
      if (btSelGraph1 == null) {
        break missingId;
      }

      id = R.id.btSelGraph2;
      Button btSelGraph2 = ViewBindings.findChildViewById(rootView, id);
      if (btSelGraph2 == null) {
        break missingId;
      }

      id = R.id.btSelGraph3;
      Button btSelGraph3 = ViewBindings.findChildViewById(rootView, id);
      if (btSelGraph3 == null) {
        break missingId;
      }

      id = R.id.btSelGraph4;
      Button btSelGraph4 = ViewBindings.findChildViewById(rootView, id);
      if (btSelGraph4 == null) {
        break missingId;
      }

      id = R.id.graph1;
      GraphView graph1 = ViewBindings.findChildViewById(rootView, id);
      if (graph1 == null) {
        break missingId;
      }

      id = R.id.graph2;
      GraphView graph2 = ViewBindings.findChildViewById(rootView, id);
      if (graph2 == null) {
        break missingId;
      }

      id = R.id.graph3;
      GraphView graph3 = ViewBindings.findChildViewById(rootView, id);
      if (graph3 == null) {
        break missingId;
      }

      id = R.id.graph4;
      GraphView graph4 = ViewBindings.findChildViewById(rootView, id);
      if (graph4 == null) {
        break missingId;
      }

      // No null check here: a missing llG12 or llG34 is accepted and passed on as null. id is
      // overwritten, but llGraphControl0 sets it again before any break, so an error still names
      // the right view.
      id = R.id.llG12;
      LinearLayout llG12 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llG34;
      LinearLayout llG34 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llGraphControl0;
      LinearLayout llGraphControl0 = ViewBindings.findChildViewById(rootView, id);
      if (llGraphControl0 == null) {
        break missingId;
      }

      id = R.id.llGraphControl1;
      LinearLayout llGraphControl1 = ViewBindings.findChildViewById(rootView, id);
      if (llGraphControl1 == null) {
        break missingId;
      }

      id = R.id.llGraphControl2;
      LinearLayout llGraphControl2 = ViewBindings.findChildViewById(rootView, id);
      if (llGraphControl2 == null) {
        break missingId;
      }

      // llGraps is optional as well; the spGraphFiles lookup resets id before its check.
      id = R.id.llGraps;
      LinearLayout llGraps = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spGraphFiles;
      Spinner spGraphFiles = ViewBindings.findChildViewById(rootView, id);
      if (spGraphFiles == null) {
        break missingId;
      }

      id = R.id.spXBound;
      Spinner spXBound = ViewBindings.findChildViewById(rootView, id);
      if (spXBound == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // Reached only when all nineteen required lookups succeeded; the three optional references
      // may still be null.
      return new ActivityGraphBinding((ConstraintLayout) rootView, btAutoScroll, btBack, btExportLog,
          btLogsSettings, btOffLineLogs, btSelGraph1, btSelGraph2, btSelGraph3, btSelGraph4, graph1,
          graph2, graph3, graph4, llG12, llG34, llGraphControl0, llGraphControl1, llGraphControl2,
          llGraps, spGraphFiles, spXBound, tvConnInfo);
    }
    // id still holds the last id tried, which is the first required view found missing in lookup
    // order. getResourceName turns it into a name of the form package:id/entry; for example, a
    // missing btBack yields a message ending in id/btBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time instead of at
    // first use of the field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
