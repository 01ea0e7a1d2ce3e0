/*
 * Binds the views of the activity_current_widget_settings layout to typed fields for a screen with
 * min/max, warning and alarm inputs, font and colour labels, and an alpha slider. Both inflate
 * overloads load the layout and pass its root to bind, which looks up each child by id and hands
 * the results to the private constructor. Twenty-two children are required: the first one missing
 * ends bind with a NullPointerException naming its resource. scrollView2 alone is optional and may
 * be stored as null. All fields are final and set once in the constructor.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Holds one final reference per view of the layout. Apart from scrollView2, a constructed instance
 * has every field non-null.
 */
public final class ActivityCurrentWidgetSettingsBinding implements ViewBinding {
  /**
   * Kept private, so callers reach the root only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CheckBox cbWidgetMinMax;

  @NonNull
  public final CheckBox cbWidgetWarnings;

  @NonNull
  public final ConstraintLayout clWidgetPreview;

  @NonNull
  public final EditText etAlarmMax;

  @NonNull
  public final EditText etAlarmMin;

  @NonNull
  public final EditText etWarnMax;

  @NonNull
  public final EditText etWarnMin;

  @NonNull
  public final ImageButton ibWidgetParamSettings;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout llWidgetSample;

  @NonNull
  public final LinearLayout llWidgetsWarnings;

  @NonNull
  public final SeekBar sbAlpha;

  /**
   * May be null when the inflated layout has no scrollView2. Every other child field is non-null
   * after bind, so this is the one reference that needs a null check before use.
   */
  @Nullable
  public final ScrollView scrollView2;

  @NonNull
  public final Spinner spCaptionFontSize;

  @NonNull
  public final Spinner spFontSize;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final TextView tvBackgroundColor;

  @NonNull
  public final TextView tvFontColor;

  @NonNull
  public final TextView tvWidgetCaption;

  @NonNull
  public final TextView tvWidgetMax;

  @NonNull
  public final TextView tvWidgetMin;

  @NonNull
  public final TextView tvWidgetNameAndCaption;

  @NonNull
  public final TextView tvWidgetValue;

  /**
   * Private so that only bind builds instances, after it has checked each required view and looked
   * up the optional scroll view.
   */
  private ActivityCurrentWidgetSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull CheckBox cbWidgetMinMax, @NonNull CheckBox cbWidgetWarnings,
      @NonNull ConstraintLayout clWidgetPreview, @NonNull EditText etAlarmMax,
      @NonNull EditText etAlarmMin, @NonNull EditText etWarnMax, @NonNull EditText etWarnMin,
      @NonNull ImageButton ibWidgetParamSettings, @NonNull ImageView imageView,
      @NonNull LinearLayout llWidgetSample, @NonNull LinearLayout llWidgetsWarnings,
      @NonNull SeekBar sbAlpha, @Nullable ScrollView scrollView2,
      @NonNull Spinner spCaptionFontSize, @NonNull Spinner spFontSize, @NonNull TextView tvAlpha,
      @NonNull TextView tvBackgroundColor, @NonNull TextView tvFontColor,
      @NonNull TextView tvWidgetCaption, @NonNull TextView tvWidgetMax,
      @NonNull TextView tvWidgetMin, @NonNull TextView tvWidgetNameAndCaption,
      @NonNull TextView tvWidgetValue) {
    this.rootView = rootView;
    this.cbWidgetMinMax = cbWidgetMinMax;
    this.cbWidgetWarnings = cbWidgetWarnings;
    this.clWidgetPreview = clWidgetPreview;
    this.etAlarmMax = etAlarmMax;
    this.etAlarmMin = etAlarmMin;
    this.etWarnMax = etWarnMax;
    this.etWarnMin = etWarnMin;
    this.ibWidgetParamSettings = ibWidgetParamSettings;
    this.imageView = imageView;
    this.llWidgetSample = llWidgetSample;
    this.llWidgetsWarnings = llWidgetsWarnings;
    this.sbAlpha = sbAlpha;
    this.scrollView2 = scrollView2;
    this.spCaptionFontSize = spCaptionFontSize;
    this.spFontSize = spFontSize;
    this.tvAlpha = tvAlpha;
    this.tvBackgroundColor = tvBackgroundColor;
    this.tvFontColor = tvFontColor;
    this.tvWidgetCaption = tvWidgetCaption;
    this.tvWidgetMax = tvWidgetMax;
    this.tvWidgetMin = tvWidgetMin;
    this.tvWidgetNameAndCaption = tvWidgetNameAndCaption;
    this.tvWidgetValue = tvWidgetValue;
  }

  /**
   * Returns the ConstraintLayout stored by the constructor, the same object that was passed to
   * bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no container to resolve
   * against and the root is left unattached.
   */
  @NonNull
  public static ActivityCurrentWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with parent supplying layout params but with attachToRoot false, then attaches
   * manually when asked. This keeps bind working on the layout's own root; attaching inside
   * inflate would make it return parent instead.
   */
  @NonNull
  public static ActivityCurrentWidgetSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_current_widget_settings, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be a ConstraintLayout that contains all twenty-two required ids. A missing
   * one produces a NullPointerException, and a root of another type produces a ClassCastException
   * at the cast below.
   */
  @NonNull
  public static ActivityCurrentWidgetSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view; id then holds its resource id.
    int id;
    missingId: {
      // Lookups run in a fixed order, and id is set before each one, so with several views absent
      // the message names the earliest: if etWarnMin and tvAlpha are both missing, id stops at
      // R.id.etWarnMin.
      id = R.id.cbWidgetMinMax;
      CheckBox cbWidgetMinMax = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetMinMax == null) {
        break missingId;
      }

      id = R.id.cbWidgetWarnings;
      CheckBox cbWidgetWarnings = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetWarnings == null) {
        break missingId;
      }

      id = R.id.clWidgetPreview;
      ConstraintLayout clWidgetPreview = ViewBindings.findChildViewById(rootView, id);
      if (clWidgetPreview == null) {
        break missingId;
      }

      id = R.id.etAlarmMax;
      EditText etAlarmMax = ViewBindings.findChildViewById(rootView, id);
      if (etAlarmMax == null) {
        break missingId;
      }

      id = R.id.etAlarmMin;
      EditText etAlarmMin = ViewBindings.findChildViewById(rootView, id);
      if (etAlarmMin == null) {
        break missingId;
      }

      id = R.id.etWarnMax;
      EditText etWarnMax = ViewBindings.findChildViewById(rootView, id);
      if (etWarnMax == null) {
        break missingId;
      }

      id = R.id.etWarnMin;
      EditText etWarnMin = ViewBindings.findChildViewById(rootView, id);
      if (etWarnMin == null) {
        break missingId;
      }

      id = R.id.ibWidgetParamSettings;
      ImageButton ibWidgetParamSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetParamSettings == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.llWidgetSample;
      LinearLayout llWidgetSample = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSample == null) {
        break missingId;
      }

      id = R.id.llWidgetsWarnings;
      LinearLayout llWidgetsWarnings = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetsWarnings == null) {
        break missingId;
      }

      // sbAlpha is the last required check before the optional scroll view. A missing seek bar
      // still ends the block here, before scrollView2 is looked up.
      id = R.id.sbAlpha;
      SeekBar sbAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbAlpha == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, R.id.scrollView2);

      // The scrollView2 lookup above neither sets id nor can leave the block, so an absent scroll
      // view is stored as null and checking resumes here with id reassigned.
      id = R.id.spCaptionFontSize;
      Spinner spCaptionFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spCaptionFontSize == null) {
        break missingId;
      }

      id = R.id.spFontSize;
      Spinner spFontSize = ViewBindings.findChildViewById(rootView, id);
      if (spFontSize == null) {
        break missingId;
      }

      id = R.id.tvAlpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.tvBackgroundColor;
      TextView tvBackgroundColor = ViewBindings.findChildViewById(rootView, id);
      if (tvBackgroundColor == null) {
        break missingId;
      }

      id = R.id.tvFontColor;
      TextView tvFontColor = ViewBindings.findChildViewById(rootView, id);
      if (tvFontColor == null) {
        break missingId;
      }

      id = R.id.tvWidgetCaption;
      TextView tvWidgetCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetCaption == null) {
        break missingId;
      }

      id = R.id.tvWidgetMax;
      TextView tvWidgetMax = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetMax == null) {
        break missingId;
      }

      id = R.id.tvWidgetMin;
      TextView tvWidgetMin = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetMin == null) {
        break missingId;
      }

      id = R.id.tvWidgetNameAndCaption;
      TextView tvWidgetNameAndCaption = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetNameAndCaption == null) {
        break missingId;
      }

      id = R.id.tvWidgetValue;
      TextView tvWidgetValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetValue == null) {
        break missingId;
      }

      // Reached only after every required lookup returned a view; scrollView2 is passed through
      // whether or not it was found.
      return new ActivityCurrentWidgetSettingsBinding((ConstraintLayout) rootView, cbWidgetMinMax,
          cbWidgetWarnings, clWidgetPreview, etAlarmMax, etAlarmMin, etWarnMax, etWarnMin,
          ibWidgetParamSettings, imageView, llWidgetSample, llWidgetsWarnings, sbAlpha, scrollView2,
          spCaptionFontSize, spFontSize, tvAlpha, tvBackgroundColor, tvFontColor,
          tvWidgetCaption, tvWidgetMax, tvWidgetMin, tvWidgetNameAndCaption, tvWidgetValue);
    }
    // getResourceName yields the package:type/entry form, so the message ends in something like
    // id/sbAlpha rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
