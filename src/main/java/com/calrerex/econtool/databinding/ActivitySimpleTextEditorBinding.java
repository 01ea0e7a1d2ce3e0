/*
 * Binds the views of the activity_simple_text_editor layout. inflate builds the tree and passes
 * its root to bind, which looks up one Button, one EditText, one LinearLayout and one TextView by
 * id. bind stores them with the ConstraintLayout root in a binding, or throws if any is absent.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

@SuppressWarnings("unused")
public final class ActivitySimpleTextEditorBinding implements ViewBinding {
  @androidx.annotation.NonNull
  private final ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final Button btExit;

  @androidx.annotation.NonNull
  public final EditText etFileText;

  @androidx.annotation.NonNull
  public final LinearLayout llDTCButtons;

  @androidx.annotation.NonNull
  public final TextView tvConnInfo;

  private ActivitySimpleTextEditorBinding(@androidx.annotation.NonNull ConstraintLayout rootView,
      @androidx.annotation.NonNull Button btExit, @androidx.annotation.NonNull EditText etFileText,
      @androidx.annotation.NonNull LinearLayout llDTCButtons,
      @androidx.annotation.NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.btExit = btExit;
    this.etFileText = etFileText;
    this.llDTCButtons = llDTCButtons;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @androidx.annotation.NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivitySimpleTextEditorBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivitySimpleTextEditorBinding inflate(
      @androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false and adding the root afterwards keeps the returned view
    // the layout's own top view. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_simple_text_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivitySimpleTextEditorBinding bind(@androidx.annotation.NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // The four lookups run in the order btExit, etFileText, llDTCButtons, tvConnInfo. The first
    // that returns null ends the block with id pointing at it, so if etFileText and tvConnInfo are
    // both absent, only etFileText is named.
    missingId: {
      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.etFileText;
      EditText etFileText = ViewBindings.findChildViewById(rootView, id);
      if (etFileText == null) {
        break missingId;
      }

      id = R.id.llDTCButtons;
      LinearLayout llDTCButtons = ViewBindings.findChildViewById(rootView, id);
      if (llDTCButtons == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // Reached only when all four views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivitySimpleTextEditorBinding((ConstraintLayout) rootView, btExit, etFileText,
          llDTCButtons, tvConnInfo);
    }
    // Converts the failing id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
