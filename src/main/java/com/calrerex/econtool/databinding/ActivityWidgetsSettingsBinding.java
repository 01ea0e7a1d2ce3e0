/*
 * Binds the views of the activity_widgets_settings layout to typed, final fields so callers can
 * reach each control without repeated ID lookups. The two inflate overloads build the view tree
 * and hand its root to bind. bind looks up every required ID under that root and passes the
 * results to the private constructor, which only stores them. If any ID is absent, bind throws
 * instead of returning a half-filled object, so a returned binding has every field non-null. The
 * object holds no state besides these view references, and getRoot returns the top
 * ConstraintLayout to install as content.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Holds 119 view references: the root ConstraintLayout plus 118 children, which are 11 Buttons, 31
 * CheckBoxes, 31 ImageButtons, 37 LinearLayouts, 4 RadioButtons, 3 SwitchCompats and 1 TextView.
 * An instance can only come from bind, directly or through inflate, because the constructor is
 * private. The views belong to the inflated hierarchy, not to this object, so the binding should
 * not be used after that hierarchy is discarded.
 */
public final class ActivityWidgetsSettingsBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy. It stays private and is exposed only through getRoot. bind casts
   * the incoming root to ConstraintLayout, so a layout whose top element is another class fails at
   * that cast after all the child lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to R.id.btAW. It is the first ID that bind looks for, so if several views are missing
   * from the layout, the error message names this one before any other.
   */
  @NonNull
  public final Button btAW;

  /**
   * This Button and the next are separate views with separate IDs that differ only in their
   * trailing digit. A layout that defines just one of them makes bind fail on the other.
   */
  @NonNull
  public final Button btCWGWidgetsSettings1;

  @NonNull
  public final Button btCWGWidgetsSettings2;

  /**
   * Second pair of Buttons whose IDs differ only in their final digit. bind checks the ID ending
   * in 1 first, so if both are missing, the error reports the one ending in 1.
   */
  @NonNull
  public final Button btGetWidgetPerm1;

  @NonNull
  public final Button btGetWidgetPerm2;

  /**
   * A plain Button reference. Like every field here it is assigned once in the constructor, is
   * never reassigned, and is annotated non-null because bind refuses to build the object without
   * it.
   */
  @NonNull
  public final Button btPeaks;

  @NonNull
  public final Button btViewAWLog;

  @NonNull
  public final Button btWidgetPermHelp;

  /**
   * btWidgetsHelp and btWidgetsHelp3 are two distinct views. No field named btWidgetsHelp2 exists,
   * so the digit is part of the ID name and not a position in a list.
   */
  @NonNull
  public final Button btWidgetsHelp;

  @NonNull
  public final Button btWidgetsHelp3;

  @NonNull
  public final Button btWidgetsSettings;

  /**
   * First of 20 CheckBoxes numbered 0 to 19. Fields, constructor parameters and lookups all follow
   * string order rather than numeric order: 0, 1, 10, 11 through 19, then 2 through 9. Code that
   * maps an index to one of these fields must go by name and not by position in this list.
   */
  @NonNull
  public final CheckBox cbAlarmWarningEnabled0;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled1;

  /**
   * The third entry of the alarm-warning CheckBox series is index 10, not 2, because string order
   * puts "10" before "2". Swapping two of these in the constructor call would still compile, since
   * every parameter has the same type.
   */
  @NonNull
  public final CheckBox cbAlarmWarningEnabled10;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled11;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled12;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled13;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled14;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled15;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled16;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled17;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled18;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled19;

  /**
   * Index 2 comes only after 19 in string order. This is where the series resumes with
   * single-digit suffixes 2 to 9.
   */
  @NonNull
  public final CheckBox cbAlarmWarningEnabled2;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled3;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled4;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled5;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled6;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled7;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled8;

  @NonNull
  public final CheckBox cbAlarmWarningEnabled9;

  /**
   * A single CheckBox placed between the two numbered series because "Spd" sorts between
   * "AlarmWarning" and "Widget". It has a matching ImageButton and LinearLayout with the same
   * middle name.
   */
  @NonNull
  public final CheckBox cbSpdWidgetEnabled;

  /**
   * First of 10 CheckBoxes numbered 0 to 9. With single-digit suffixes, string and numeric order
   * agree, so here the position in the list does match the index.
   */
  @NonNull
  public final CheckBox cbWidgetEnabled0;

  @NonNull
  public final CheckBox cbWidgetEnabled1;

  @NonNull
  public final CheckBox cbWidgetEnabled2;

  @NonNull
  public final CheckBox cbWidgetEnabled3;

  @NonNull
  public final CheckBox cbWidgetEnabled4;

  @NonNull
  public final CheckBox cbWidgetEnabled5;

  @NonNull
  public final CheckBox cbWidgetEnabled6;

  @NonNull
  public final CheckBox cbWidgetEnabled7;

  @NonNull
  public final CheckBox cbWidgetEnabled8;

  @NonNull
  public final CheckBox cbWidgetEnabled9;

  /**
   * Second series of 20 alarm-warning views, with the same 0 to 19 numbering and the same string
   * ordering as the CheckBoxes. So ibAlarmWarningSettings10 follows ibAlarmWarningSettings1
   * everywhere in this class.
   */
  @NonNull
  public final ImageButton ibAlarmWarningSettings0;

  @NonNull
  public final ImageButton ibAlarmWarningSettings1;

  @NonNull
  public final ImageButton ibAlarmWarningSettings10;

  @NonNull
  public final ImageButton ibAlarmWarningSettings11;

  @NonNull
  public final ImageButton ibAlarmWarningSettings12;

  @NonNull
  public final ImageButton ibAlarmWarningSettings13;

  @NonNull
  public final ImageButton ibAlarmWarningSettings14;

  @NonNull
  public final ImageButton ibAlarmWarningSettings15;

  @NonNull
  public final ImageButton ibAlarmWarningSettings16;

  @NonNull
  public final ImageButton ibAlarmWarningSettings17;

  @NonNull
  public final ImageButton ibAlarmWarningSettings18;

  @NonNull
  public final ImageButton ibAlarmWarningSettings19;

  @NonNull
  public final ImageButton ibAlarmWarningSettings2;

  @NonNull
  public final ImageButton ibAlarmWarningSettings3;

  @NonNull
  public final ImageButton ibAlarmWarningSettings4;

  @NonNull
  public final ImageButton ibAlarmWarningSettings5;

  @NonNull
  public final ImageButton ibAlarmWarningSettings6;

  @NonNull
  public final ImageButton ibAlarmWarningSettings7;

  @NonNull
  public final ImageButton ibAlarmWarningSettings8;

  @NonNull
  public final ImageButton ibAlarmWarningSettings9;

  /**
   * The ImageButton paired by name with cbSpdWidgetEnabled and llSpdWidgetSettings. It is the only
   * ImageButton outside the two numbered series.
   */
  @NonNull
  public final ImageButton ibSpdWidgetSettings;

  /**
   * Ten ImageButtons numbered 0 to 9, matching cbWidgetEnabled0 to 9 and llWidgetSettings0 to 9 by
   * suffix. Each index therefore has exactly one CheckBox, one ImageButton and one LinearLayout.
   */
  @NonNull
  public final ImageButton ibWidgetSettings0;

  @NonNull
  public final ImageButton ibWidgetSettings1;

  @NonNull
  public final ImageButton ibWidgetSettings2;

  @NonNull
  public final ImageButton ibWidgetSettings3;

  @NonNull
  public final ImageButton ibWidgetSettings4;

  @NonNull
  public final ImageButton ibWidgetSettings5;

  @NonNull
  public final ImageButton ibWidgetSettings6;

  @NonNull
  public final ImageButton ibWidgetSettings7;

  @NonNull
  public final ImageButton ibWidgetSettings8;

  @NonNull
  public final ImageButton ibWidgetSettings9;

  /**
   * llAlarmWarning and llAlarmWarningSettings have no digit and are separate from the numbered
   * llAlarmWarningSettings series. String order places them before it because a name with nothing
   * after "Settings" sorts ahead of one ending in "0".
   */
  @NonNull
  public final LinearLayout llAlarmWarning;

  @NonNull
  public final LinearLayout llAlarmWarningSettings;

  /**
   * Third set of 20 alarm-warning views. With the matching CheckBox and ImageButton series it
   * gives 20 indices with three views each, all held in the same string order.
   */
  @NonNull
  public final LinearLayout llAlarmWarningSettings0;

  @NonNull
  public final LinearLayout llAlarmWarningSettings1;

  @NonNull
  public final LinearLayout llAlarmWarningSettings10;

  @NonNull
  public final LinearLayout llAlarmWarningSettings11;

  @NonNull
  public final LinearLayout llAlarmWarningSettings12;

  @NonNull
  public final LinearLayout llAlarmWarningSettings13;

  @NonNull
  public final LinearLayout llAlarmWarningSettings14;

  @NonNull
  public final LinearLayout llAlarmWarningSettings15;

  @NonNull
  public final LinearLayout llAlarmWarningSettings16;

  @NonNull
  public final LinearLayout llAlarmWarningSettings17;

  @NonNull
  public final LinearLayout llAlarmWarningSettings18;

  @NonNull
  public final LinearLayout llAlarmWarningSettings19;

  @NonNull
  public final LinearLayout llAlarmWarningSettings2;

  @NonNull
  public final LinearLayout llAlarmWarningSettings3;

  @NonNull
  public final LinearLayout llAlarmWarningSettings4;

  @NonNull
  public final LinearLayout llAlarmWarningSettings5;

  @NonNull
  public final LinearLayout llAlarmWarningSettings6;

  @NonNull
  public final LinearLayout llAlarmWarningSettings7;

  @NonNull
  public final LinearLayout llAlarmWarningSettings8;

  @NonNull
  public final LinearLayout llAlarmWarningSettings9;

  /**
   * One of the LinearLayouts with no number. It sorts ahead of llEnableWidgets and the Spd and
   * numbered Widget layouts because "Def" comes first alphabetically.
   */
  @NonNull
  public final LinearLayout llDefWidgetsSettings;

  @NonNull
  public final LinearLayout llEnableWidgets;

  /**
   * The LinearLayout that completes the Spd trio with cbSpdWidgetEnabled and ibSpdWidgetSettings.
   */
  @NonNull
  public final LinearLayout llSpdWidgetSettings;

  /**
   * Ten numbered LinearLayouts, 0 to 9, ending the per-index sets that began with cbWidgetEnabled0
   * and ibWidgetSettings0.
   */
  @NonNull
  public final LinearLayout llWidgetSettings0;

  @NonNull
  public final LinearLayout llWidgetSettings1;

  @NonNull
  public final LinearLayout llWidgetSettings2;

  @NonNull
  public final LinearLayout llWidgetSettings3;

  @NonNull
  public final LinearLayout llWidgetSettings4;

  @NonNull
  public final LinearLayout llWidgetSettings5;

  @NonNull
  public final LinearLayout llWidgetSettings6;

  @NonNull
  public final LinearLayout llWidgetSettings7;

  @NonNull
  public final LinearLayout llWidgetSettings8;

  @NonNull
  public final LinearLayout llWidgetSettings9;

  /**
   * The last two LinearLayouts. llWidgetsSettings is a different ID from btWidgetsSettings: the
   * names match but the prefixes and view types differ, and each is looked up separately.
   */
  @NonNull
  public final LinearLayout llWidgetsMain;

  @NonNull
  public final LinearLayout llWidgetsSettings;

  /**
   * The four RadioButtons are exposed one by one, and the binding has no field for any container
   * that groups them. Reading which option is chosen means asking each button for its checked
   * state.
   */
  @NonNull
  public final RadioButton rbWidgetsAutoStart;

  @NonNull
  public final RadioButton rbWidgetsByActivityMode;

  @NonNull
  public final RadioButton rbWidgetsManualMode;

  @NonNull
  public final RadioButton rbWidgetsOff;

  /**
   * The three switches are typed as SwitchCompat from AppCompat. A layout that placed a framework
   * Switch under one of these IDs would fail with a ClassCastException in bind, not with the
   * missing-view error.
   */
  @NonNull
  public final SwitchCompat swFixWidgets;

  @NonNull
  public final SwitchCompat swHideWidgetsAtEconTool;

  @NonNull
  public final SwitchCompat swShowSettingsWidget;

  /**
   * Last field and last lookup in bind. It is the only TextView the binding exposes, and if it is
   * the only view missing, the error names it.
   */
  @NonNull
  public final TextView tvWidgetPaidModule;

  /**
   * Private, so bind is the only entry point. Parameters follow the same order as the fields, and
   * bind passes its locals in that order. Many neighbouring parameters share a type, so the
   * compiler cannot catch a positional slip between, say, the 1 and 10 entries of a series.
   */
  private ActivityWidgetsSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Button btAW,
      @NonNull Button btCWGWidgetsSettings1, @NonNull Button btCWGWidgetsSettings2,
      @NonNull Button btGetWidgetPerm1, @NonNull Button btGetWidgetPerm2, @NonNull Button btPeaks,
      @NonNull Button btViewAWLog, @NonNull Button btWidgetPermHelp, @NonNull Button btWidgetsHelp,
      @NonNull Button btWidgetsHelp3, @NonNull Button btWidgetsSettings,
      @NonNull CheckBox cbAlarmWarningEnabled0, @NonNull CheckBox cbAlarmWarningEnabled1,
      @NonNull CheckBox cbAlarmWarningEnabled10, @NonNull CheckBox cbAlarmWarningEnabled11,
      @NonNull CheckBox cbAlarmWarningEnabled12, @NonNull CheckBox cbAlarmWarningEnabled13,
      @NonNull CheckBox cbAlarmWarningEnabled14, @NonNull CheckBox cbAlarmWarningEnabled15,
      @NonNull CheckBox cbAlarmWarningEnabled16, @NonNull CheckBox cbAlarmWarningEnabled17,
      @NonNull CheckBox cbAlarmWarningEnabled18, @NonNull CheckBox cbAlarmWarningEnabled19,
      @NonNull CheckBox cbAlarmWarningEnabled2, @NonNull CheckBox cbAlarmWarningEnabled3,
      @NonNull CheckBox cbAlarmWarningEnabled4, @NonNull CheckBox cbAlarmWarningEnabled5,
      @NonNull CheckBox cbAlarmWarningEnabled6, @NonNull CheckBox cbAlarmWarningEnabled7,
      @NonNull CheckBox cbAlarmWarningEnabled8, @NonNull CheckBox cbAlarmWarningEnabled9,
      @NonNull CheckBox cbSpdWidgetEnabled, @NonNull CheckBox cbWidgetEnabled0,
      @NonNull CheckBox cbWidgetEnabled1, @NonNull CheckBox cbWidgetEnabled2,
      @NonNull CheckBox cbWidgetEnabled3, @NonNull CheckBox cbWidgetEnabled4,
      @NonNull CheckBox cbWidgetEnabled5, @NonNull CheckBox cbWidgetEnabled6,
      @NonNull CheckBox cbWidgetEnabled7, @NonNull CheckBox cbWidgetEnabled8,
      @NonNull CheckBox cbWidgetEnabled9, @NonNull ImageButton ibAlarmWarningSettings0,
      @NonNull ImageButton ibAlarmWarningSettings1, @NonNull ImageButton ibAlarmWarningSettings10,
      @NonNull ImageButton ibAlarmWarningSettings11, @NonNull ImageButton ibAlarmWarningSettings12,
      @NonNull ImageButton ibAlarmWarningSettings13, @NonNull ImageButton ibAlarmWarningSettings14,
      @NonNull ImageButton ibAlarmWarningSettings15, @NonNull ImageButton ibAlarmWarningSettings16,
      @NonNull ImageButton ibAlarmWarningSettings17, @NonNull ImageButton ibAlarmWarningSettings18,
      @NonNull ImageButton ibAlarmWarningSettings19, @NonNull ImageButton ibAlarmWarningSettings2,
      @NonNull ImageButton ibAlarmWarningSettings3, @NonNull ImageButton ibAlarmWarningSettings4,
      @NonNull ImageButton ibAlarmWarningSettings5, @NonNull ImageButton ibAlarmWarningSettings6,
      @NonNull ImageButton ibAlarmWarningSettings7, @NonNull ImageButton ibAlarmWarningSettings8,
      @NonNull ImageButton ibAlarmWarningSettings9, @NonNull ImageButton ibSpdWidgetSettings,
      @NonNull ImageButton ibWidgetSettings0, @NonNull ImageButton ibWidgetSettings1,
      @NonNull ImageButton ibWidgetSettings2, @NonNull ImageButton ibWidgetSettings3,
      @NonNull ImageButton ibWidgetSettings4, @NonNull ImageButton ibWidgetSettings5,
      @NonNull ImageButton ibWidgetSettings6, @NonNull ImageButton ibWidgetSettings7,
      @NonNull ImageButton ibWidgetSettings8, @NonNull ImageButton ibWidgetSettings9,
      @NonNull LinearLayout llAlarmWarning, @NonNull LinearLayout llAlarmWarningSettings,
      @NonNull LinearLayout llAlarmWarningSettings0, @NonNull LinearLayout llAlarmWarningSettings1,
      @NonNull LinearLayout llAlarmWarningSettings10, @NonNull LinearLayout llAlarmWarningSettings11,
      @NonNull LinearLayout llAlarmWarningSettings12, @NonNull LinearLayout llAlarmWarningSettings13,
      @NonNull LinearLayout llAlarmWarningSettings14, @NonNull LinearLayout llAlarmWarningSettings15,
      @NonNull LinearLayout llAlarmWarningSettings16, @NonNull LinearLayout llAlarmWarningSettings17,
      @NonNull LinearLayout llAlarmWarningSettings18, @NonNull LinearLayout llAlarmWarningSettings19,
      @NonNull LinearLayout llAlarmWarningSettings2, @NonNull LinearLayout llAlarmWarningSettings3,
      @NonNull LinearLayout llAlarmWarningSettings4, @NonNull LinearLayout llAlarmWarningSettings5,
      @NonNull LinearLayout llAlarmWarningSettings6, @NonNull LinearLayout llAlarmWarningSettings7,
      @NonNull LinearLayout llAlarmWarningSettings8, @NonNull LinearLayout llAlarmWarningSettings9,
      @NonNull LinearLayout llDefWidgetsSettings, @NonNull LinearLayout llEnableWidgets,
      @NonNull LinearLayout llSpdWidgetSettings, @NonNull LinearLayout llWidgetSettings0,
      @NonNull LinearLayout llWidgetSettings1, @NonNull LinearLayout llWidgetSettings2,
      @NonNull LinearLayout llWidgetSettings3, @NonNull LinearLayout llWidgetSettings4,
      @NonNull LinearLayout llWidgetSettings5, @NonNull LinearLayout llWidgetSettings6,
      @NonNull LinearLayout llWidgetSettings7, @NonNull LinearLayout llWidgetSettings8,
      @NonNull LinearLayout llWidgetSettings9, @NonNull LinearLayout llWidgetsMain,
      @NonNull LinearLayout llWidgetsSettings, @NonNull RadioButton rbWidgetsAutoStart,
      @NonNull RadioButton rbWidgetsByActivityMode, @NonNull RadioButton rbWidgetsManualMode,
      @NonNull RadioButton rbWidgetsOff, @NonNull SwitchCompat swFixWidgets,
      @NonNull SwitchCompat swHideWidgetsAtEconTool,
      @NonNull SwitchCompat swShowSettingsWidget, @NonNull TextView tvWidgetPaidModule) {
    // Plain stores with no checks. Non-nullness is established earlier by bind's lookups, not
    // enforced here.
    this.rootView = rootView;
    this.btAW = btAW;
    this.btCWGWidgetsSettings1 = btCWGWidgetsSettings1;
    this.btCWGWidgetsSettings2 = btCWGWidgetsSettings2;
    this.btGetWidgetPerm1 = btGetWidgetPerm1;
    this.btGetWidgetPerm2 = btGetWidgetPerm2;
    this.btPeaks = btPeaks;
    this.btViewAWLog = btViewAWLog;
    this.btWidgetPermHelp = btWidgetPermHelp;
    this.btWidgetsHelp = btWidgetsHelp;
    this.btWidgetsHelp3 = btWidgetsHelp3;
    this.btWidgetsSettings = btWidgetsSettings;
    // The alarm-warning CheckBox assignments keep the same string order, 0, 1, 10 to 19, then 2 to
    // 9, as the fields and parameters above.
    this.cbAlarmWarningEnabled0 = cbAlarmWarningEnabled0;
    this.cbAlarmWarningEnabled1 = cbAlarmWarningEnabled1;
    this.cbAlarmWarningEnabled10 = cbAlarmWarningEnabled10;
    this.cbAlarmWarningEnabled11 = cbAlarmWarningEnabled11;
    this.cbAlarmWarningEnabled12 = cbAlarmWarningEnabled12;
    this.cbAlarmWarningEnabled13 = cbAlarmWarningEnabled13;
    this.cbAlarmWarningEnabled14 = cbAlarmWarningEnabled14;
    this.cbAlarmWarningEnabled15 = cbAlarmWarningEnabled15;
    this.cbAlarmWarningEnabled16 = cbAlarmWarningEnabled16;
    this.cbAlarmWarningEnabled17 = cbAlarmWarningEnabled17;
    this.cbAlarmWarningEnabled18 = cbAlarmWarningEnabled18;
    this.cbAlarmWarningEnabled19 = cbAlarmWarningEnabled19;
    this.cbAlarmWarningEnabled2 = cbAlarmWarningEnabled2;
    this.cbAlarmWarningEnabled3 = cbAlarmWarningEnabled3;
    this.cbAlarmWarningEnabled4 = cbAlarmWarningEnabled4;
    this.cbAlarmWarningEnabled5 = cbAlarmWarningEnabled5;
    this.cbAlarmWarningEnabled6 = cbAlarmWarningEnabled6;
    this.cbAlarmWarningEnabled7 = cbAlarmWarningEnabled7;
    this.cbAlarmWarningEnabled8 = cbAlarmWarningEnabled8;
    this.cbAlarmWarningEnabled9 = cbAlarmWarningEnabled9;
    this.cbSpdWidgetEnabled = cbSpdWidgetEnabled;
    this.cbWidgetEnabled0 = cbWidgetEnabled0;
    this.cbWidgetEnabled1 = cbWidgetEnabled1;
    this.cbWidgetEnabled2 = cbWidgetEnabled2;
    this.cbWidgetEnabled3 = cbWidgetEnabled3;
    this.cbWidgetEnabled4 = cbWidgetEnabled4;
    this.cbWidgetEnabled5 = cbWidgetEnabled5;
    this.cbWidgetEnabled6 = cbWidgetEnabled6;
    this.cbWidgetEnabled7 = cbWidgetEnabled7;
    this.cbWidgetEnabled8 = cbWidgetEnabled8;
    this.cbWidgetEnabled9 = cbWidgetEnabled9;
    this.ibAlarmWarningSettings0 = ibAlarmWarningSettings0;
    this.ibAlarmWarningSettings1 = ibAlarmWarningSettings1;
    this.ibAlarmWarningSettings10 = ibAlarmWarningSettings10;
    this.ibAlarmWarningSettings11 = ibAlarmWarningSettings11;
    this.ibAlarmWarningSettings12 = ibAlarmWarningSettings12;
    this.ibAlarmWarningSettings13 = ibAlarmWarningSettings13;
    this.ibAlarmWarningSettings14 = ibAlarmWarningSettings14;
    this.ibAlarmWarningSettings15 = ibAlarmWarningSettings15;
    this.ibAlarmWarningSettings16 = ibAlarmWarningSettings16;
    this.ibAlarmWarningSettings17 = ibAlarmWarningSettings17;
    this.ibAlarmWarningSettings18 = ibAlarmWarningSettings18;
    this.ibAlarmWarningSettings19 = ibAlarmWarningSettings19;
    this.ibAlarmWarningSettings2 = ibAlarmWarningSettings2;
    this.ibAlarmWarningSettings3 = ibAlarmWarningSettings3;
    this.ibAlarmWarningSettings4 = ibAlarmWarningSettings4;
    this.ibAlarmWarningSettings5 = ibAlarmWarningSettings5;
    this.ibAlarmWarningSettings6 = ibAlarmWarningSettings6;
    this.ibAlarmWarningSettings7 = ibAlarmWarningSettings7;
    this.ibAlarmWarningSettings8 = ibAlarmWarningSettings8;
    this.ibAlarmWarningSettings9 = ibAlarmWarningSettings9;
    this.ibSpdWidgetSettings = ibSpdWidgetSettings;
    // Each per-index ImageButton is stored under the field with the same suffix as its parameter.
    // No index arithmetic is involved, so the mapping depends only on names matching.
    this.ibWidgetSettings0 = ibWidgetSettings0;
    this.ibWidgetSettings1 = ibWidgetSettings1;
    this.ibWidgetSettings2 = ibWidgetSettings2;
    this.ibWidgetSettings3 = ibWidgetSettings3;
    this.ibWidgetSettings4 = ibWidgetSettings4;
    this.ibWidgetSettings5 = ibWidgetSettings5;
    this.ibWidgetSettings6 = ibWidgetSettings6;
    this.ibWidgetSettings7 = ibWidgetSettings7;
    this.ibWidgetSettings8 = ibWidgetSettings8;
    this.ibWidgetSettings9 = ibWidgetSettings9;
    this.llAlarmWarning = llAlarmWarning;
    this.llAlarmWarningSettings = llAlarmWarningSettings;
    this.llAlarmWarningSettings0 = llAlarmWarningSettings0;
    this.llAlarmWarningSettings1 = llAlarmWarningSettings1;
    this.llAlarmWarningSettings10 = llAlarmWarningSettings10;
    this.llAlarmWarningSettings11 = llAlarmWarningSettings11;
    this.llAlarmWarningSettings12 = llAlarmWarningSettings12;
    this.llAlarmWarningSettings13 = llAlarmWarningSettings13;
    this.llAlarmWarningSettings14 = llAlarmWarningSettings14;
    this.llAlarmWarningSettings15 = llAlarmWarningSettings15;
    this.llAlarmWarningSettings16 = llAlarmWarningSettings16;
    this.llAlarmWarningSettings17 = llAlarmWarningSettings17;
    this.llAlarmWarningSettings18 = llAlarmWarningSettings18;
    this.llAlarmWarningSettings19 = llAlarmWarningSettings19;
    this.llAlarmWarningSettings2 = llAlarmWarningSettings2;
    this.llAlarmWarningSettings3 = llAlarmWarningSettings3;
    this.llAlarmWarningSettings4 = llAlarmWarningSettings4;
    this.llAlarmWarningSettings5 = llAlarmWarningSettings5;
    this.llAlarmWarningSettings6 = llAlarmWarningSettings6;
    this.llAlarmWarningSettings7 = llAlarmWarningSettings7;
    this.llAlarmWarningSettings8 = llAlarmWarningSettings8;
    this.llAlarmWarningSettings9 = llAlarmWarningSettings9;
    this.llDefWidgetsSettings = llDefWidgetsSettings;
    this.llEnableWidgets = llEnableWidgets;
    this.llSpdWidgetSettings = llSpdWidgetSettings;
    this.llWidgetSettings0 = llWidgetSettings0;
    this.llWidgetSettings1 = llWidgetSettings1;
    this.llWidgetSettings2 = llWidgetSettings2;
    this.llWidgetSettings3 = llWidgetSettings3;
    this.llWidgetSettings4 = llWidgetSettings4;
    this.llWidgetSettings5 = llWidgetSettings5;
    this.llWidgetSettings6 = llWidgetSettings6;
    this.llWidgetSettings7 = llWidgetSettings7;
    this.llWidgetSettings8 = llWidgetSettings8;
    this.llWidgetSettings9 = llWidgetSettings9;
    this.llWidgetsMain = llWidgetsMain;
    this.llWidgetsSettings = llWidgetsSettings;
    this.rbWidgetsAutoStart = rbWidgetsAutoStart;
    this.rbWidgetsByActivityMode = rbWidgetsByActivityMode;
    this.rbWidgetsManualMode = rbWidgetsManualMode;
    this.rbWidgetsOff = rbWidgetsOff;
    this.swFixWidgets = swFixWidgets;
    this.swHideWidgetsAtEconTool = swHideWidgetsAtEconTool;
    this.swShowSettingsWidget = swShowSettingsWidget;
    // Last assignment. After it, every one of the 119 fields holds the view that bind found.
    this.tvWidgetPaidModule = tvWidgetPaidModule;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout. Callers can then use
   * constraint-specific API on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for setting the whole layout as an activity's content. It inflates with no
   * parent and does not attach.
   */
  @NonNull
  public static ActivityWidgetsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater has no container to build layout params from, so the root's
    // own layout_ attributes are not turned into LayoutParams. The caller's later setContentView
    // or addView supplies them.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it. A non-null parent is used for layout params even when not
   * attaching. If attachToParent is true, parent must not be null, because it is dereferenced for
   * addView.
   */
  @NonNull
  public static ActivityWidgetsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when the caller asked to attach. The root View then comes back itself
    // rather than the parent, so bind receives the layout's own top element.
    View root = inflater.inflate(R.layout.activity_widgets_settings, parent, false);
    // Attaching here, after inflation, has the same effect as letting the inflater attach, but
    // keeps the return value of inflate as the layout root that bind needs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any failure in bind surfaces after the view may already have been added to parent in the
    // attach branch.
    return bind(root);
  }

  /**
   * Can wrap a view tree that already exists, for example one inflated elsewhere, as long as every
   * required ID is present and each view has the expected class.
   */
  @NonNull
  public static ActivityWidgetsSettingsBinding bind(@NonNull View rootView) {
    // Looks up every required view in turn; the first one missing is reported by its ID.
    int id;
    // A labeled block used as a single exit for failure. A break anywhere inside skips the
    // constructor call and lands on the code after the block, where id still holds the ID that was
    // not found.
    missingId: {
      // id is set before each lookup so that, on a break, it names the view that failed. If the
      // assignment came after the lookup, the message would report the previous, successfully
      // found view instead.
      id = R.id.btAW;
      // ViewBindings.findChildViewById searches the views below rootView and returns null when
      // nothing matches. The declared local type drives an unchecked cast, so a view of the wrong
      // class under this ID throws ClassCastException at the assignment, not null.
      Button btAW = ViewBindings.findChildViewById(rootView, id);
      // A null result leaves the block at once, so later IDs are not examined. Example: if btAW is
      // present and btCWGWidgetsSettings1 is absent, the search stops there and the error names
      // btCWGWidgetsSettings1 even if other views are missing too.
      if (btAW == null) {
        break missingId;
      }

      id = R.id.btCWGWidgetsSettings1;
      Button btCWGWidgetsSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (btCWGWidgetsSettings1 == null) {
        break missingId;
      }

      id = R.id.btCWGWidgetsSettings2;
      Button btCWGWidgetsSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (btCWGWidgetsSettings2 == null) {
        break missingId;
      }

      id = R.id.btGetWidgetPerm1;
      Button btGetWidgetPerm1 = ViewBindings.findChildViewById(rootView, id);
      if (btGetWidgetPerm1 == null) {
        break missingId;
      }

      id = R.id.btGetWidgetPerm2;
      Button btGetWidgetPerm2 = ViewBindings.findChildViewById(rootView, id);
      if (btGetWidgetPerm2 == null) {
        break missingId;
      }

      id = R.id.btPeaks;
      Button btPeaks = ViewBindings.findChildViewById(rootView, id);
      if (btPeaks == null) {
        break missingId;
      }

      id = R.id.btViewAWLog;
      Button btViewAWLog = ViewBindings.findChildViewById(rootView, id);
      if (btViewAWLog == null) {
        break missingId;
      }

      id = R.id.btWidgetPermHelp;
      Button btWidgetPermHelp = ViewBindings.findChildViewById(rootView, id);
      if (btWidgetPermHelp == null) {
        break missingId;
      }

      id = R.id.btWidgetsHelp;
      Button btWidgetsHelp = ViewBindings.findChildViewById(rootView, id);
      if (btWidgetsHelp == null) {
        break missingId;
      }

      id = R.id.btWidgetsHelp3;
      Button btWidgetsHelp3 = ViewBindings.findChildViewById(rootView, id);
      if (btWidgetsHelp3 == null) {
        break missingId;
      }

      id = R.id.btWidgetsSettings;
      Button btWidgetsSettings = ViewBindings.findChildViewById(rootView, id);
      if (btWidgetsSettings == null) {
        break missingId;
      }

      // Alarm-warning CheckBox lookups follow the same string order as the fields. If
      // cbAlarmWarningEnabled2 and cbAlarmWarningEnabled10 are both absent, index 10 is checked
      // first and is the one reported.
      id = R.id.cbAlarmWarningEnabled0;
      CheckBox cbAlarmWarningEnabled0 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled0 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled1;
      CheckBox cbAlarmWarningEnabled1 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled1 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled10;
      CheckBox cbAlarmWarningEnabled10 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled10 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled11;
      CheckBox cbAlarmWarningEnabled11 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled11 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled12;
      CheckBox cbAlarmWarningEnabled12 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled12 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled13;
      CheckBox cbAlarmWarningEnabled13 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled13 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled14;
      CheckBox cbAlarmWarningEnabled14 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled14 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled15;
      CheckBox cbAlarmWarningEnabled15 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled15 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled16;
      CheckBox cbAlarmWarningEnabled16 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled16 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled17;
      CheckBox cbAlarmWarningEnabled17 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled17 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled18;
      CheckBox cbAlarmWarningEnabled18 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled18 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled19;
      CheckBox cbAlarmWarningEnabled19 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled19 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled2;
      CheckBox cbAlarmWarningEnabled2 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled2 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled3;
      CheckBox cbAlarmWarningEnabled3 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled3 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled4;
      CheckBox cbAlarmWarningEnabled4 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled4 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled5;
      CheckBox cbAlarmWarningEnabled5 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled5 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled6;
      CheckBox cbAlarmWarningEnabled6 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled6 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled7;
      CheckBox cbAlarmWarningEnabled7 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled7 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled8;
      CheckBox cbAlarmWarningEnabled8 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled8 == null) {
        break missingId;
      }

      id = R.id.cbAlarmWarningEnabled9;
      CheckBox cbAlarmWarningEnabled9 = ViewBindings.findChildViewById(rootView, id);
      if (cbAlarmWarningEnabled9 == null) {
        break missingId;
      }

      id = R.id.cbSpdWidgetEnabled;
      CheckBox cbSpdWidgetEnabled = ViewBindings.findChildViewById(rootView, id);
      if (cbSpdWidgetEnabled == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled0;
      CheckBox cbWidgetEnabled0 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled0 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled1;
      CheckBox cbWidgetEnabled1 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled1 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled2;
      CheckBox cbWidgetEnabled2 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled2 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled3;
      CheckBox cbWidgetEnabled3 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled3 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled4;
      CheckBox cbWidgetEnabled4 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled4 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled5;
      CheckBox cbWidgetEnabled5 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled5 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled6;
      CheckBox cbWidgetEnabled6 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled6 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled7;
      CheckBox cbWidgetEnabled7 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled7 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled8;
      CheckBox cbWidgetEnabled8 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled8 == null) {
        break missingId;
      }

      id = R.id.cbWidgetEnabled9;
      CheckBox cbWidgetEnabled9 = ViewBindings.findChildViewById(rootView, id);
      if (cbWidgetEnabled9 == null) {
        break missingId;
      }

      // Each ImageButton series is searched right after the CheckBoxes. The whole order is by view
      // type, then by name, matching the field declarations.
      id = R.id.ibAlarmWarningSettings0;
      ImageButton ibAlarmWarningSettings0 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings0 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings1;
      ImageButton ibAlarmWarningSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings1 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings10;
      ImageButton ibAlarmWarningSettings10 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings10 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings11;
      ImageButton ibAlarmWarningSettings11 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings11 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings12;
      ImageButton ibAlarmWarningSettings12 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings12 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings13;
      ImageButton ibAlarmWarningSettings13 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings13 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings14;
      ImageButton ibAlarmWarningSettings14 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings14 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings15;
      ImageButton ibAlarmWarningSettings15 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings15 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings16;
      ImageButton ibAlarmWarningSettings16 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings16 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings17;
      ImageButton ibAlarmWarningSettings17 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings17 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings18;
      ImageButton ibAlarmWarningSettings18 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings18 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings19;
      ImageButton ibAlarmWarningSettings19 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings19 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings2;
      ImageButton ibAlarmWarningSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings2 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings3;
      ImageButton ibAlarmWarningSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings3 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings4;
      ImageButton ibAlarmWarningSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings4 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings5;
      ImageButton ibAlarmWarningSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings5 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings6;
      ImageButton ibAlarmWarningSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings6 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings7;
      ImageButton ibAlarmWarningSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings7 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings8;
      ImageButton ibAlarmWarningSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings8 == null) {
        break missingId;
      }

      id = R.id.ibAlarmWarningSettings9;
      ImageButton ibAlarmWarningSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (ibAlarmWarningSettings9 == null) {
        break missingId;
      }

      id = R.id.ibSpdWidgetSettings;
      ImageButton ibSpdWidgetSettings = ViewBindings.findChildViewById(rootView, id);
      if (ibSpdWidgetSettings == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings0;
      ImageButton ibWidgetSettings0 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings0 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings1;
      ImageButton ibWidgetSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings1 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings2;
      ImageButton ibWidgetSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings2 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings3;
      ImageButton ibWidgetSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings3 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings4;
      ImageButton ibWidgetSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings4 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings5;
      ImageButton ibWidgetSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings5 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings6;
      ImageButton ibWidgetSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings6 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings7;
      ImageButton ibWidgetSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings7 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings8;
      ImageButton ibWidgetSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings8 == null) {
        break missingId;
      }

      id = R.id.ibWidgetSettings9;
      ImageButton ibWidgetSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (ibWidgetSettings9 == null) {
        break missingId;
      }

      // The LinearLayout lookups begin with the two unnumbered alarm-warning layouts, then the 20
      // numbered ones in string order.
      id = R.id.llAlarmWarning;
      LinearLayout llAlarmWarning = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarning == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings;
      LinearLayout llAlarmWarningSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings0;
      LinearLayout llAlarmWarningSettings0 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings0 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings1;
      LinearLayout llAlarmWarningSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings1 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings10;
      LinearLayout llAlarmWarningSettings10 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings10 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings11;
      LinearLayout llAlarmWarningSettings11 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings11 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings12;
      LinearLayout llAlarmWarningSettings12 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings12 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings13;
      LinearLayout llAlarmWarningSettings13 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings13 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings14;
      LinearLayout llAlarmWarningSettings14 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings14 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings15;
      LinearLayout llAlarmWarningSettings15 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings15 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings16;
      LinearLayout llAlarmWarningSettings16 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings16 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings17;
      LinearLayout llAlarmWarningSettings17 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings17 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings18;
      LinearLayout llAlarmWarningSettings18 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings18 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings19;
      LinearLayout llAlarmWarningSettings19 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings19 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings2;
      LinearLayout llAlarmWarningSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings2 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings3;
      LinearLayout llAlarmWarningSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings3 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings4;
      LinearLayout llAlarmWarningSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings4 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings5;
      LinearLayout llAlarmWarningSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings5 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings6;
      LinearLayout llAlarmWarningSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings6 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings7;
      LinearLayout llAlarmWarningSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings7 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings8;
      LinearLayout llAlarmWarningSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings8 == null) {
        break missingId;
      }

      id = R.id.llAlarmWarningSettings9;
      LinearLayout llAlarmWarningSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (llAlarmWarningSettings9 == null) {
        break missingId;
      }

      id = R.id.llDefWidgetsSettings;
      LinearLayout llDefWidgetsSettings = ViewBindings.findChildViewById(rootView, id);
      if (llDefWidgetsSettings == null) {
        break missingId;
      }

      id = R.id.llEnableWidgets;
      LinearLayout llEnableWidgets = ViewBindings.findChildViewById(rootView, id);
      if (llEnableWidgets == null) {
        break missingId;
      }

      id = R.id.llSpdWidgetSettings;
      LinearLayout llSpdWidgetSettings = ViewBindings.findChildViewById(rootView, id);
      if (llSpdWidgetSettings == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings0;
      LinearLayout llWidgetSettings0 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings0 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings1;
      LinearLayout llWidgetSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings1 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings2;
      LinearLayout llWidgetSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings2 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings3;
      LinearLayout llWidgetSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings3 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings4;
      LinearLayout llWidgetSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings4 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings5;
      LinearLayout llWidgetSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings5 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings6;
      LinearLayout llWidgetSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings6 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings7;
      LinearLayout llWidgetSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings7 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings8;
      LinearLayout llWidgetSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings8 == null) {
        break missingId;
      }

      id = R.id.llWidgetSettings9;
      LinearLayout llWidgetSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetSettings9 == null) {
        break missingId;
      }

      id = R.id.llWidgetsMain;
      LinearLayout llWidgetsMain = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetsMain == null) {
        break missingId;
      }

      id = R.id.llWidgetsSettings;
      LinearLayout llWidgetsSettings = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetsSettings == null) {
        break missingId;
      }

      // Each RadioButton is found on its own. Nothing here checks that the four sit in a common
      // group or that exactly one is checked.
      id = R.id.rbWidgetsAutoStart;
      RadioButton rbWidgetsAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (rbWidgetsAutoStart == null) {
        break missingId;
      }

      id = R.id.rbWidgetsByActivityMode;
      RadioButton rbWidgetsByActivityMode = ViewBindings.findChildViewById(rootView, id);
      if (rbWidgetsByActivityMode == null) {
        break missingId;
      }

      id = R.id.rbWidgetsManualMode;
      RadioButton rbWidgetsManualMode = ViewBindings.findChildViewById(rootView, id);
      if (rbWidgetsManualMode == null) {
        break missingId;
      }

      id = R.id.rbWidgetsOff;
      RadioButton rbWidgetsOff = ViewBindings.findChildViewById(rootView, id);
      if (rbWidgetsOff == null) {
        break missingId;
      }

      // These lookups are typed as SwitchCompat, so the view under each ID must be SwitchCompat or
      // a subclass for the assignment to succeed.
      id = R.id.swFixWidgets;
      SwitchCompat swFixWidgets = ViewBindings.findChildViewById(rootView, id);
      if (swFixWidgets == null) {
        break missingId;
      }

      id = R.id.swHideWidgetsAtEconTool;
      SwitchCompat swHideWidgetsAtEconTool = ViewBindings.findChildViewById(rootView, id);
      if (swHideWidgetsAtEconTool == null) {
        break missingId;
      }

      id = R.id.swShowSettingsWidget;
      SwitchCompat swShowSettingsWidget = ViewBindings.findChildViewById(rootView, id);
      if (swShowSettingsWidget == null) {
        break missingId;
      }

      // Final check. Reaching the line after this if means all 118 child lookups returned
      // non-null.
      id = R.id.tvWidgetPaidModule;
      TextView tvWidgetPaidModule = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetPaidModule == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast to ConstraintLayout happens here, after
      // the lookups, so a root of the wrong type is reported as a ClassCastException and not as a
      // missing view.
      return new ActivityWidgetsSettingsBinding((ConstraintLayout) rootView, btAW,
          btCWGWidgetsSettings1, btCWGWidgetsSettings2, btGetWidgetPerm1, btGetWidgetPerm2,
          btPeaks, btViewAWLog, btWidgetPermHelp, btWidgetsHelp, btWidgetsHelp3, btWidgetsSettings,
          cbAlarmWarningEnabled0, cbAlarmWarningEnabled1, cbAlarmWarningEnabled10,
          cbAlarmWarningEnabled11, cbAlarmWarningEnabled12, cbAlarmWarningEnabled13,
          cbAlarmWarningEnabled14, cbAlarmWarningEnabled15, cbAlarmWarningEnabled16,
          cbAlarmWarningEnabled17, cbAlarmWarningEnabled18, cbAlarmWarningEnabled19,
          cbAlarmWarningEnabled2, cbAlarmWarningEnabled3, cbAlarmWarningEnabled4,
          cbAlarmWarningEnabled5, cbAlarmWarningEnabled6, cbAlarmWarningEnabled7,
          cbAlarmWarningEnabled8, cbAlarmWarningEnabled9, cbSpdWidgetEnabled, cbWidgetEnabled0,
          cbWidgetEnabled1, cbWidgetEnabled2, cbWidgetEnabled3, cbWidgetEnabled4, cbWidgetEnabled5,
          cbWidgetEnabled6, cbWidgetEnabled7, cbWidgetEnabled8, cbWidgetEnabled9,
          ibAlarmWarningSettings0, ibAlarmWarningSettings1, ibAlarmWarningSettings10,
          ibAlarmWarningSettings11, ibAlarmWarningSettings12, ibAlarmWarningSettings13,
          ibAlarmWarningSettings14, ibAlarmWarningSettings15, ibAlarmWarningSettings16,
          ibAlarmWarningSettings17, ibAlarmWarningSettings18, ibAlarmWarningSettings19,
          ibAlarmWarningSettings2, ibAlarmWarningSettings3, ibAlarmWarningSettings4,
          ibAlarmWarningSettings5, ibAlarmWarningSettings6, ibAlarmWarningSettings7,
          ibAlarmWarningSettings8, ibAlarmWarningSettings9, ibSpdWidgetSettings, ibWidgetSettings0,
          ibWidgetSettings1, ibWidgetSettings2, ibWidgetSettings3, ibWidgetSettings4,
          ibWidgetSettings5, ibWidgetSettings6, ibWidgetSettings7, ibWidgetSettings8,
          ibWidgetSettings9, llAlarmWarning, llAlarmWarningSettings, llAlarmWarningSettings0,
          llAlarmWarningSettings1, llAlarmWarningSettings10, llAlarmWarningSettings11,
          llAlarmWarningSettings12, llAlarmWarningSettings13, llAlarmWarningSettings14,
          llAlarmWarningSettings15, llAlarmWarningSettings16, llAlarmWarningSettings17,
          llAlarmWarningSettings18, llAlarmWarningSettings19, llAlarmWarningSettings2,
          llAlarmWarningSettings3, llAlarmWarningSettings4, llAlarmWarningSettings5,
          llAlarmWarningSettings6, llAlarmWarningSettings7, llAlarmWarningSettings8,
          llAlarmWarningSettings9, llDefWidgetsSettings, llEnableWidgets, llSpdWidgetSettings,
          llWidgetSettings0, llWidgetSettings1, llWidgetSettings2, llWidgetSettings3,
          llWidgetSettings4, llWidgetSettings5, llWidgetSettings6, llWidgetSettings7,
          llWidgetSettings8, llWidgetSettings9, llWidgetsMain, llWidgetsSettings,
          rbWidgetsAutoStart, rbWidgetsByActivityMode, rbWidgetsManualMode, rbWidgetsOff,
          swFixWidgets, swHideWidgetsAtEconTool, swShowSettingsWidget, tvWidgetPaidModule);
    }
    // Only reached through a break, so id is the first ID not found. getResourceName turns the
    // integer into its package-qualified name, in the form package:id/entry, which gives a
    // readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the failure as a NullPointerException carrying the resource name. Example: a missing
    // tvWidgetPaidModule yields a message ending in id/tvWidgetPaidModule. Callers that want to
    // recover from a layout without these views must catch this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
