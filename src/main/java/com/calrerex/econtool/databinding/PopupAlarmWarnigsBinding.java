/*
 * Holds typed references to the views of the popup_alarm_warnigs layout, so callers can reach the
 * acknowledge button and the twenty numbered rows with their name and value text views without
 * repeated lookups. Callers either inflate the layout through one of the two inflate methods or
 * pass an existing root to bind. Both paths end in bind, which looks up every required child by
 * resource id and hands all of them to the private constructor. Each reference is final and set
 * once, so a binding describes exactly one view tree. Any absent id makes bind throw instead of
 * returning a partially filled binding.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Implements ViewBinding so code written against any binding can call getRoot; instances come only
 * from the static factories because the constructor is private.
 */
public final class PopupAlarmWarnigsBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the incoming view to LinearLayout, so
   * this is the same object as llWSW.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by R.id.btAcknowledge under the root; nothing here registers a listener, so click
   * handling is left to callers.
   */
  @NonNull
  public final Button btAcknowledge;

  /**
   * Not looked up by id: bind assigns the root view itself to this field, so llWSW and getRoot()
   * return the same LinearLayout.
   */
  @NonNull
  public final LinearLayout llWSW;

  /**
   * First of twenty rows with suffixes 0 to 19; tvWAName and tvWAValue fields use the same
   * suffixes, and all three groups follow the string order of the ids (0, 1, 10 to 19, then 2 to
   * 9) rather than numeric order.
   */
  @NonNull
  public final TableRow trWA0;

  @NonNull
  public final TableRow trWA1;

  @NonNull
  public final TableRow trWA10;

  @NonNull
  public final TableRow trWA11;

  @NonNull
  public final TableRow trWA12;

  @NonNull
  public final TableRow trWA13;

  @NonNull
  public final TableRow trWA14;

  @NonNull
  public final TableRow trWA15;

  @NonNull
  public final TableRow trWA16;

  @NonNull
  public final TableRow trWA17;

  @NonNull
  public final TableRow trWA18;

  @NonNull
  public final TableRow trWA19;

  @NonNull
  public final TableRow trWA2;

  @NonNull
  public final TableRow trWA3;

  @NonNull
  public final TableRow trWA4;

  @NonNull
  public final TableRow trWA5;

  @NonNull
  public final TableRow trWA6;

  @NonNull
  public final TableRow trWA7;

  @NonNull
  public final TableRow trWA8;

  @NonNull
  public final TableRow trWA9;

  /**
   * Name text views share the row suffixes; how each one sits inside a row is decided by the
   * layout and is not checked here.
   */
  @NonNull
  public final TextView tvWAName0;

  @NonNull
  public final TextView tvWAName1;

  @NonNull
  public final TextView tvWAName10;

  @NonNull
  public final TextView tvWAName11;

  @NonNull
  public final TextView tvWAName12;

  @NonNull
  public final TextView tvWAName13;

  @NonNull
  public final TextView tvWAName14;

  @NonNull
  public final TextView tvWAName15;

  @NonNull
  public final TextView tvWAName16;

  @NonNull
  public final TextView tvWAName17;

  @NonNull
  public final TextView tvWAName18;

  @NonNull
  public final TextView tvWAName19;

  @NonNull
  public final TextView tvWAName2;

  @NonNull
  public final TextView tvWAName3;

  @NonNull
  public final TextView tvWAName4;

  @NonNull
  public final TextView tvWAName5;

  @NonNull
  public final TextView tvWAName6;

  @NonNull
  public final TextView tvWAName7;

  @NonNull
  public final TextView tvWAName8;

  @NonNull
  public final TextView tvWAName9;

  /**
   * Value text views use the same 0 to 19 suffixes; because all forty name and value fields are
   * TextView, swapping two of them in the constructor or in bind would still compile and silently
   * bind the wrong view.
   */
  @NonNull
  public final TextView tvWAValue0;

  @NonNull
  public final TextView tvWAValue1;

  @NonNull
  public final TextView tvWAValue10;

  @NonNull
  public final TextView tvWAValue11;

  @NonNull
  public final TextView tvWAValue12;

  @NonNull
  public final TextView tvWAValue13;

  @NonNull
  public final TextView tvWAValue14;

  @NonNull
  public final TextView tvWAValue15;

  @NonNull
  public final TextView tvWAValue16;

  @NonNull
  public final TextView tvWAValue17;

  @NonNull
  public final TextView tvWAValue18;

  @NonNull
  public final TextView tvWAValue19;

  @NonNull
  public final TextView tvWAValue2;

  @NonNull
  public final TextView tvWAValue3;

  @NonNull
  public final TextView tvWAValue4;

  @NonNull
  public final TextView tvWAValue5;

  @NonNull
  public final TextView tvWAValue6;

  @NonNull
  public final TextView tvWAValue7;

  @NonNull
  public final TextView tvWAValue8;

  @NonNull
  public final TextView tvWAValue9;

  /**
   * Private so that instances exist only after bind has found every view. Parameters are
   * positional and many share a type, so their order must stay identical to the argument list in
   * bind.
   */
  private PopupAlarmWarnigsBinding(@NonNull LinearLayout rootView, @NonNull Button btAcknowledge,
      @NonNull LinearLayout llWSW, @NonNull TableRow trWA0, @NonNull TableRow trWA1,
      @NonNull TableRow trWA10, @NonNull TableRow trWA11, @NonNull TableRow trWA12,
      @NonNull TableRow trWA13, @NonNull TableRow trWA14, @NonNull TableRow trWA15,
      @NonNull TableRow trWA16, @NonNull TableRow trWA17, @NonNull TableRow trWA18,
      @NonNull TableRow trWA19, @NonNull TableRow trWA2, @NonNull TableRow trWA3,
      @NonNull TableRow trWA4, @NonNull TableRow trWA5, @NonNull TableRow trWA6,
      @NonNull TableRow trWA7, @NonNull TableRow trWA8, @NonNull TableRow trWA9,
      @NonNull TextView tvWAName0, @NonNull TextView tvWAName1, @NonNull TextView tvWAName10,
      @NonNull TextView tvWAName11, @NonNull TextView tvWAName12, @NonNull TextView tvWAName13,
      @NonNull TextView tvWAName14, @NonNull TextView tvWAName15, @NonNull TextView tvWAName16,
      @NonNull TextView tvWAName17, @NonNull TextView tvWAName18, @NonNull TextView tvWAName19,
      @NonNull TextView tvWAName2, @NonNull TextView tvWAName3, @NonNull TextView tvWAName4,
      @NonNull TextView tvWAName5, @NonNull TextView tvWAName6, @NonNull TextView tvWAName7,
      @NonNull TextView tvWAName8, @NonNull TextView tvWAName9, @NonNull TextView tvWAValue0,
      @NonNull TextView tvWAValue1, @NonNull TextView tvWAValue10, @NonNull TextView tvWAValue11,
      @NonNull TextView tvWAValue12, @NonNull TextView tvWAValue13, @NonNull TextView tvWAValue14,
      @NonNull TextView tvWAValue15, @NonNull TextView tvWAValue16, @NonNull TextView tvWAValue17,
      @NonNull TextView tvWAValue18, @NonNull TextView tvWAValue19, @NonNull TextView tvWAValue2,
      @NonNull TextView tvWAValue3, @NonNull TextView tvWAValue4, @NonNull TextView tvWAValue5,
      @NonNull TextView tvWAValue6, @NonNull TextView tvWAValue7, @NonNull TextView tvWAValue8,
      @NonNull TextView tvWAValue9) {
    // Plain assignments with no null checks; the @NonNull promise rests on bind having rejected
    // every missing view before calling here.
    this.rootView = rootView;
    this.btAcknowledge = btAcknowledge;
    this.llWSW = llWSW;
    this.trWA0 = trWA0;
    this.trWA1 = trWA1;
    this.trWA10 = trWA10;
    this.trWA11 = trWA11;
    this.trWA12 = trWA12;
    this.trWA13 = trWA13;
    this.trWA14 = trWA14;
    this.trWA15 = trWA15;
    this.trWA16 = trWA16;
    this.trWA17 = trWA17;
    this.trWA18 = trWA18;
    this.trWA19 = trWA19;
    this.trWA2 = trWA2;
    this.trWA3 = trWA3;
    this.trWA4 = trWA4;
    this.trWA5 = trWA5;
    this.trWA6 = trWA6;
    this.trWA7 = trWA7;
    this.trWA8 = trWA8;
    this.trWA9 = trWA9;
    this.tvWAName0 = tvWAName0;
    this.tvWAName1 = tvWAName1;
    this.tvWAName10 = tvWAName10;
    this.tvWAName11 = tvWAName11;
    this.tvWAName12 = tvWAName12;
    this.tvWAName13 = tvWAName13;
    this.tvWAName14 = tvWAName14;
    this.tvWAName15 = tvWAName15;
    this.tvWAName16 = tvWAName16;
    this.tvWAName17 = tvWAName17;
    this.tvWAName18 = tvWAName18;
    this.tvWAName19 = tvWAName19;
    this.tvWAName2 = tvWAName2;
    this.tvWAName3 = tvWAName3;
    this.tvWAName4 = tvWAName4;
    this.tvWAName5 = tvWAName5;
    this.tvWAName6 = tvWAName6;
    this.tvWAName7 = tvWAName7;
    this.tvWAName8 = tvWAName8;
    this.tvWAName9 = tvWAName9;
    this.tvWAValue0 = tvWAValue0;
    this.tvWAValue1 = tvWAValue1;
    this.tvWAValue10 = tvWAValue10;
    this.tvWAValue11 = tvWAValue11;
    this.tvWAValue12 = tvWAValue12;
    this.tvWAValue13 = tvWAValue13;
    this.tvWAValue14 = tvWAValue14;
    this.tvWAValue15 = tvWAValue15;
    this.tvWAValue16 = tvWAValue16;
    this.tvWAValue17 = tvWAValue17;
    this.tvWAValue18 = tvWAValue18;
    this.tvWAValue19 = tvWAValue19;
    this.tvWAValue2 = tvWAValue2;
    this.tvWAValue3 = tvWAValue3;
    this.tvWAValue4 = tvWAValue4;
    this.tvWAValue5 = tvWAValue5;
    this.tvWAValue6 = tvWAValue6;
    this.tvWAValue7 = tvWAValue7;
    this.tvWAValue8 = tvWAValue8;
    this.tvWAValue9 = tvWAValue9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the object held in rootView, which is identical to llWSW.
    return rootView;
  }

  /**
   * Convenience form with no parent: delegates with parent null and attachToParent false, so the
   * returned root is detached and has no parent to supply its layout parameters.
   */
  @NonNull
  public static PopupAlarmWarnigsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and optionally adds it to parent; when attachToParent is true, parent must
   * be non-null, because it is dereferenced directly.
   */
  @NonNull
  public static PopupAlarmWarnigsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that inflate returns the layout's own root rather
    // than parent; parent is still passed so the root receives layout parameters generated by it.
    View root = inflater.inflate(R.layout.popup_alarm_warnigs, parent, false);
    if (attachToParent) {
      // Adding after inflation keeps root as the value handed to bind; had inflate attached it
      // itself, it would have returned parent, and bind would have started its lookups from the
      // parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required child of rootView by id in a fixed sequence and either returns a
   * complete binding or throws. It does not inflate anything, so it can also wrap a tree built
   * elsewhere, as long as that tree uses this layout's ids and has a LinearLayout root.
   */
  @NonNull
  public static PopupAlarmWarnigsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found, which is how the error message below identifies it.
    int id;
    // Labeled block used as a single failure exit: each null check breaks out of it, skipping the
    // return and falling through to the exception, so no lookup after the first failure is
    // attempted.
    missingId: {
      id = R.id.btAcknowledge;
      // findChildViewById is generic, so this assignment carries an unchecked cast; a view with
      // this id that is not a Button would fail with ClassCastException here rather than take the
      // missing-id path.
      Button btAcknowledge = ViewBindings.findChildViewById(rootView, id);
      if (btAcknowledge == null) {
        break missingId;
      }

      // The root is cast rather than searched for: if rootView is not a LinearLayout this throws
      // ClassCastException before any further lookup, so bind requires a LinearLayout root in
      // addition to the ids.
      LinearLayout llWSW = (LinearLayout) rootView;

      // Row lookups run in the same string order as the fields; the order changes only which
      // missing id is reported first, not the outcome, because any single failure aborts the whole
      // bind.
      id = R.id.trWA0;
      TableRow trWA0 = ViewBindings.findChildViewById(rootView, id);
      if (trWA0 == null) {
        break missingId;
      }

      id = R.id.trWA1;
      TableRow trWA1 = ViewBindings.findChildViewById(rootView, id);
      if (trWA1 == null) {
        break missingId;
      }

      id = R.id.trWA10;
      TableRow trWA10 = ViewBindings.findChildViewById(rootView, id);
      if (trWA10 == null) {
        break missingId;
      }

      id = R.id.trWA11;
      TableRow trWA11 = ViewBindings.findChildViewById(rootView, id);
      if (trWA11 == null) {
        break missingId;
      }

      id = R.id.trWA12;
      TableRow trWA12 = ViewBindings.findChildViewById(rootView, id);
      if (trWA12 == null) {
        break missingId;
      }

      id = R.id.trWA13;
      TableRow trWA13 = ViewBindings.findChildViewById(rootView, id);
      if (trWA13 == null) {
        break missingId;
      }

      id = R.id.trWA14;
      TableRow trWA14 = ViewBindings.findChildViewById(rootView, id);
      if (trWA14 == null) {
        break missingId;
      }

      id = R.id.trWA15;
      TableRow trWA15 = ViewBindings.findChildViewById(rootView, id);
      if (trWA15 == null) {
        break missingId;
      }

      id = R.id.trWA16;
      TableRow trWA16 = ViewBindings.findChildViewById(rootView, id);
      if (trWA16 == null) {
        break missingId;
      }

      id = R.id.trWA17;
      TableRow trWA17 = ViewBindings.findChildViewById(rootView, id);
      if (trWA17 == null) {
        break missingId;
      }

      id = R.id.trWA18;
      TableRow trWA18 = ViewBindings.findChildViewById(rootView, id);
      if (trWA18 == null) {
        break missingId;
      }

      id = R.id.trWA19;
      TableRow trWA19 = ViewBindings.findChildViewById(rootView, id);
      if (trWA19 == null) {
        break missingId;
      }

      id = R.id.trWA2;
      TableRow trWA2 = ViewBindings.findChildViewById(rootView, id);
      if (trWA2 == null) {
        break missingId;
      }

      id = R.id.trWA3;
      TableRow trWA3 = ViewBindings.findChildViewById(rootView, id);
      if (trWA3 == null) {
        break missingId;
      }

      id = R.id.trWA4;
      TableRow trWA4 = ViewBindings.findChildViewById(rootView, id);
      if (trWA4 == null) {
        break missingId;
      }

      id = R.id.trWA5;
      TableRow trWA5 = ViewBindings.findChildViewById(rootView, id);
      if (trWA5 == null) {
        break missingId;
      }

      id = R.id.trWA6;
      TableRow trWA6 = ViewBindings.findChildViewById(rootView, id);
      if (trWA6 == null) {
        break missingId;
      }

      id = R.id.trWA7;
      TableRow trWA7 = ViewBindings.findChildViewById(rootView, id);
      if (trWA7 == null) {
        break missingId;
      }

      id = R.id.trWA8;
      TableRow trWA8 = ViewBindings.findChildViewById(rootView, id);
      if (trWA8 == null) {
        break missingId;
      }

      id = R.id.trWA9;
      TableRow trWA9 = ViewBindings.findChildViewById(rootView, id);
      if (trWA9 == null) {
        break missingId;
      }

      // The name text views follow the same pattern. For example, if the layout lacked tvWAName5
      // but every id checked before it existed, the checks would pass tvWAName4 (which comes after
      // tvWAName19 in this order), break at tvWAName5 with id still R.id.tvWAName5, and the
      // message would name that id.
      id = R.id.tvWAName0;
      TextView tvWAName0 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName0 == null) {
        break missingId;
      }

      id = R.id.tvWAName1;
      TextView tvWAName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName1 == null) {
        break missingId;
      }

      id = R.id.tvWAName10;
      TextView tvWAName10 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName10 == null) {
        break missingId;
      }

      id = R.id.tvWAName11;
      TextView tvWAName11 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName11 == null) {
        break missingId;
      }

      id = R.id.tvWAName12;
      TextView tvWAName12 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName12 == null) {
        break missingId;
      }

      id = R.id.tvWAName13;
      TextView tvWAName13 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName13 == null) {
        break missingId;
      }

      id = R.id.tvWAName14;
      TextView tvWAName14 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName14 == null) {
        break missingId;
      }

      id = R.id.tvWAName15;
      TextView tvWAName15 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName15 == null) {
        break missingId;
      }

      id = R.id.tvWAName16;
      TextView tvWAName16 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName16 == null) {
        break missingId;
      }

      id = R.id.tvWAName17;
      TextView tvWAName17 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName17 == null) {
        break missingId;
      }

      id = R.id.tvWAName18;
      TextView tvWAName18 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName18 == null) {
        break missingId;
      }

      id = R.id.tvWAName19;
      TextView tvWAName19 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName19 == null) {
        break missingId;
      }

      id = R.id.tvWAName2;
      TextView tvWAName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName2 == null) {
        break missingId;
      }

      id = R.id.tvWAName3;
      TextView tvWAName3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName3 == null) {
        break missingId;
      }

      id = R.id.tvWAName4;
      TextView tvWAName4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName4 == null) {
        break missingId;
      }

      id = R.id.tvWAName5;
      TextView tvWAName5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName5 == null) {
        break missingId;
      }

      id = R.id.tvWAName6;
      TextView tvWAName6 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName6 == null) {
        break missingId;
      }

      id = R.id.tvWAName7;
      TextView tvWAName7 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName7 == null) {
        break missingId;
      }

      id = R.id.tvWAName8;
      TextView tvWAName8 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName8 == null) {
        break missingId;
      }

      id = R.id.tvWAName9;
      TextView tvWAName9 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAName9 == null) {
        break missingId;
      }

      // Value text views are checked last; a failure here still throws even though the button, all
      // rows and all name views were found, because bind never returns a partial binding.
      id = R.id.tvWAValue0;
      TextView tvWAValue0 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue0 == null) {
        break missingId;
      }

      id = R.id.tvWAValue1;
      TextView tvWAValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue1 == null) {
        break missingId;
      }

      id = R.id.tvWAValue10;
      TextView tvWAValue10 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue10 == null) {
        break missingId;
      }

      id = R.id.tvWAValue11;
      TextView tvWAValue11 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue11 == null) {
        break missingId;
      }

      id = R.id.tvWAValue12;
      TextView tvWAValue12 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue12 == null) {
        break missingId;
      }

      id = R.id.tvWAValue13;
      TextView tvWAValue13 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue13 == null) {
        break missingId;
      }

      id = R.id.tvWAValue14;
      TextView tvWAValue14 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue14 == null) {
        break missingId;
      }

      id = R.id.tvWAValue15;
      TextView tvWAValue15 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue15 == null) {
        break missingId;
      }

      id = R.id.tvWAValue16;
      TextView tvWAValue16 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue16 == null) {
        break missingId;
      }

      id = R.id.tvWAValue17;
      TextView tvWAValue17 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue17 == null) {
        break missingId;
      }

      id = R.id.tvWAValue18;
      TextView tvWAValue18 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue18 == null) {
        break missingId;
      }

      id = R.id.tvWAValue19;
      TextView tvWAValue19 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue19 == null) {
        break missingId;
      }

      id = R.id.tvWAValue2;
      TextView tvWAValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue2 == null) {
        break missingId;
      }

      id = R.id.tvWAValue3;
      TextView tvWAValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue3 == null) {
        break missingId;
      }

      id = R.id.tvWAValue4;
      TextView tvWAValue4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue4 == null) {
        break missingId;
      }

      id = R.id.tvWAValue5;
      TextView tvWAValue5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue5 == null) {
        break missingId;
      }

      id = R.id.tvWAValue6;
      TextView tvWAValue6 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue6 == null) {
        break missingId;
      }

      id = R.id.tvWAValue7;
      TextView tvWAValue7 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue7 == null) {
        break missingId;
      }

      id = R.id.tvWAValue8;
      TextView tvWAValue8 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue8 == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means all 61 looked-up views are non-null.
      id = R.id.tvWAValue9;
      TextView tvWAValue9 = ViewBindings.findChildViewById(rootView, id);
      if (tvWAValue9 == null) {
        break missingId;
      }

      // Passes the cast root as rootView and the same object as llWSW, so both fields refer to one
      // view; the argument order mirrors the constructor's parameter list exactly.
      return new PopupAlarmWarnigsBinding((LinearLayout) rootView, btAcknowledge, llWSW, trWA0,
          trWA1, trWA10, trWA11, trWA12, trWA13, trWA14, trWA15, trWA16, trWA17, trWA18, trWA19,
          trWA2, trWA3, trWA4, trWA5, trWA6, trWA7, trWA8, trWA9, tvWAName0, tvWAName1, tvWAName10,
          tvWAName11, tvWAName12, tvWAName13, tvWAName14, tvWAName15, tvWAName16, tvWAName17,
          tvWAName18, tvWAName19, tvWAName2, tvWAName3, tvWAName4, tvWAName5, tvWAName6, tvWAName7,
          tvWAName8, tvWAName9, tvWAValue0, tvWAValue1, tvWAValue10, tvWAValue11, tvWAValue12,
          tvWAValue13, tvWAValue14, tvWAValue15, tvWAValue16, tvWAValue17, tvWAValue18, tvWAValue19,
          tvWAValue2, tvWAValue3, tvWAValue4, tvWAValue5, tvWAValue6, tvWAValue7, tvWAValue8,
          tvWAValue9);
    }
    // Converts the failing id to its resource name, which Android formats as package:type/entry,
    // so the message shows a readable id instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException so that a layout lacking a required view fails at bind time
    // with the id named, rather than later as a null dereference in code that relies on the
    // @NonNull fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
