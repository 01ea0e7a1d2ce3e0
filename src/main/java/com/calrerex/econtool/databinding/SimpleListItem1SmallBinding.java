/*
 * Wraps the simple_list_item_1_small layout, whose root is one TextView. inflate builds the tree
 * and delegates to bind, which casts that root, so text1 and getRoot refer to one view.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calrerex.econtool.R;

public final class SimpleListItem1SmallBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private SimpleListItem1SmallBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListItem1SmallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListItem1SmallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view directly; attaching happens through addView only when
    // attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.simple_list_item_1_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListItem1SmallBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is text1, so bind does no ID lookup. A root that is not a TextView throws
    // ClassCastException.
    TextView text1 = (TextView) rootView;

    return new SimpleListItem1SmallBinding((TextView) rootView, text1);
  }
}
