/*
 * Gives callers typed fields for the widgets of the activity_simple_dash_board layout, so they do
 * not need repeated id lookups. Callers start with one of the two inflate methods, which inflate
 * the layout resource and pass its root to bind, or they call bind directly on a view tree that
 * already holds this layout. bind looks up each id under the root in a fixed name order, stops at
 * the first required view it cannot find and throws, and otherwise hands every view to the private
 * constructor, which stores them in final fields. Fields marked @Nullable are never checked and
 * may hold null, and getRoot returns the ConstraintLayout at the top of the tree.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Holds one final reference per widget plus the root, and nothing is reassigned after
 * construction, so a binding stays tied to the single view tree it was built from. Instances come
 * only from bind, because the constructor is private. The class attaches no listeners, adapters or
 * text to any view, so all wiring of behaviour is left to whoever holds the binding.
 */
public final class ActivitySimpleDashBoardBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. bind fills it by casting the view it receives, so it
   * is that same object and not a copy.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * btBack heads the thirteen Button fields. bind null-checks every one of them, so any binding
   * that exists holds a non-null Button in each.
   */
  @NonNull
  public final Button btBack;

  /**
   * btP1 through btP5 are five required buttons, looked up in numeric order right after btBack.
   * If, say, btP4 is absent, the exception names btP4 and btP5 is never searched.
   */
  @NonNull
  public final Button btP1;

  @NonNull
  public final Button btP2;

  @NonNull
  public final Button btP3;

  @NonNull
  public final Button btP4;

  @NonNull
  public final Button btP5;

  /**
   * Required like the other buttons. It shares part of its name with llPageSettings, but this
   * class sets up no link between the two views.
   */
  @NonNull
  public final Button btPageSettings;

  /**
   * bind finds this button through R.id.btResetServiceMillage, so the layout id must keep this
   * exact spelling or the reference to R in bind no longer compiles.
   */
  @NonNull
  public final Button btResetServiceMillage;

  @NonNull
  public final Button btResetServiceTime;

  /**
   * btResetTripA and btResetTripB are separate required buttons, each found by its own id, with no
   * state shared between them in this class.
   */
  @NonNull
  public final Button btResetTripA;

  @NonNull
  public final Button btResetTripB;

  /**
   * Required button; it is found by id only, and no connection to etTempWarn is made here.
   */
  @NonNull
  public final Button btSaveTempWarn;

  @NonNull
  public final Button btTripsStat;

  /**
   * The only EditText in the binding, and required. Reading or parsing what was typed, including
   * an empty field, happens outside this class.
   */
  @NonNull
  public final EditText etTempWarn;

  /**
   * llButtons, llPageSettings and llResetTrips are required LinearLayout containers. They are
   * plain references to the live views, so a call such as setVisibility on one of them acts
   * directly on the inflated layout.
   */
  @NonNull
  public final LinearLayout llButtons;

  @NonNull
  public final LinearLayout llPageSettings;

  @NonNull
  public final LinearLayout llResetTrips;

  @NonNull
  public final LinearLayout llRowSettings1;

  /**
   * Fields follow the string order of the id names, not numeric order, so 10 and 11 come right
   * after 1 and before 2. bind searches in the same order, and that order decides which missing id
   * is reported first.
   */
  @NonNull
  public final LinearLayout llRowSettings10;

  @NonNull
  public final LinearLayout llRowSettings11;

  @Nullable
  public final LinearLayout llRowSettings12;

  /**
   * May be null for the same reason as llRowSettings12. Each optional id is looked up on its own.
   */
  @Nullable
  public final LinearLayout llRowSettings13;

  /**
   * Optional; it can be null while its neighbours 13 and 15 are set, because bind tests none of
   * the five.
   */
  @Nullable
  public final LinearLayout llRowSettings14;

  /**
   * Optional row container; check for null before use.
   */
  @Nullable
  public final LinearLayout llRowSettings15;

  /**
   * Last optional row container. Together with 12 to 15, any of these may be present or absent
   * independently of the others.
   */
  @Nullable
  public final LinearLayout llRowSettings16;

  /**
   * Back in the required range: llRowSettings2 to llRowSettings9 are checked in bind just like 1,
   * 10 and 11.
   */
  @NonNull
  public final LinearLayout llRowSettings2;

  @NonNull
  public final LinearLayout llRowSettings3;

  @NonNull
  public final LinearLayout llRowSettings4;

  @NonNull
  public final LinearLayout llRowSettings5;

  @NonNull
  public final LinearLayout llRowSettings6;

  @NonNull
  public final LinearLayout llRowSettings7;

  @NonNull
  public final LinearLayout llRowSettings8;

  @NonNull
  public final LinearLayout llRowSettings9;

  /**
   * Required container. llRowsCount and spRowsCount are separate views, and this class does not
   * relate the spinner's selection to the number of row containers.
   */
  @NonNull
  public final LinearLayout llRowsCount;

  @NonNull
  public final Spinner spRowHeight1;

  @NonNull
  public final Spinner spRowHeight10;

  @NonNull
  public final Spinner spRowHeight11;

  /**
   * May be null, like llRowSettings12. A caller reading the selection must check it first, because
   * bind never rejects its absence.
   */
  @Nullable
  public final Spinner spRowHeight12;

  @Nullable
  public final Spinner spRowHeight13;

  @Nullable
  public final Spinner spRowHeight14;

  @Nullable
  public final Spinner spRowHeight15;

  /**
   * Last optional row-height spinner, null when the layout omits its id.
   */
  @Nullable
  public final Spinner spRowHeight16;

  @NonNull
  public final Spinner spRowHeight2;

  @NonNull
  public final Spinner spRowHeight3;

  @NonNull
  public final Spinner spRowHeight4;

  @NonNull
  public final Spinner spRowHeight5;

  @NonNull
  public final Spinner spRowHeight6;

  @NonNull
  public final Spinner spRowHeight7;

  @NonNull
  public final Spinner spRowHeight8;

  @NonNull
  public final Spinner spRowHeight9;

  /**
   * Required Spinner, checked in bind after spRowHeight9 and before the spSensorsCount group.
   */
  @NonNull
  public final Spinner spRowsCount;

  @NonNull
  public final Spinner spSensorsCount1;

  @NonNull
  public final Spinner spSensorsCount10;

  @NonNull
  public final Spinner spSensorsCount11;

  /**
   * First optional spinner of this group; it is stored unchecked and may be null.
   */
  @Nullable
  public final Spinner spSensorsCount12;

  @Nullable
  public final Spinner spSensorsCount13;

  @Nullable
  public final Spinner spSensorsCount14;

  @Nullable
  public final Spinner spSensorsCount15;

  @Nullable
  public final Spinner spSensorsCount16;

  @NonNull
  public final Spinner spSensorsCount2;

  @NonNull
  public final Spinner spSensorsCount3;

  @NonNull
  public final Spinner spSensorsCount4;

  @NonNull
  public final Spinner spSensorsCount5;

  @NonNull
  public final Spinner spSensorsCount6;

  @NonNull
  public final Spinner spSensorsCount7;

  @NonNull
  public final Spinner spSensorsCount8;

  @NonNull
  public final Spinner spSensorsCount9;

  /**
   * Required ScrollView. bind checks it after the spinners and before the two switches, in name
   * order.
   */
  @NonNull
  public final ScrollView svSensors;

  /**
   * Typed as the AppCompat SwitchCompat, not the platform Switch. If the layout used an unrelated
   * widget class under this id, the assignment in bind would throw ClassCastException.
   */
  @NonNull
  public final SwitchCompat swLockSensors;

  /**
   * Required SwitchCompat, checked right after swLockSensors.
   */
  @NonNull
  public final SwitchCompat swSmallText;

  @NonNull
  public final TableRow tbRow1;

  /**
   * Optional. In name order, tbRow10 and tbRow11 come before tbRow2.
   */
  @Nullable
  public final TableRow tbRow10;

  @Nullable
  public final TableRow tbRow11;

  /**
   * Optional like all table rows after the first. bind never rejects its absence, so check for
   * null before adding children or changing visibility.
   */
  @Nullable
  public final TableRow tbRow2;

  @Nullable
  public final TableRow tbRow3;

  @Nullable
  public final TableRow tbRow4;

  @Nullable
  public final TableRow tbRow5;

  @Nullable
  public final TableRow tbRow6;

  @Nullable
  public final TableRow tbRow7;

  @Nullable
  public final TableRow tbRow8;

  /**
   * Last optional table row, stored exactly as the lookup returned it.
   */
  @Nullable
  public final TableRow tbRow9;

  /**
   * Required TextView, checked just before the value and caption groups.
   */
  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvdbSensor0;

  @NonNull
  public final TextView tvdbSensor1;

  @NonNull
  public final TextView tvdbSensor10;

  @NonNull
  public final TextView tvdbSensor11;

  @NonNull
  public final TextView tvdbSensor12;

  @NonNull
  public final TextView tvdbSensor13;

  @NonNull
  public final TextView tvdbSensor14;

  @NonNull
  public final TextView tvdbSensor15;

  @NonNull
  public final TextView tvdbSensor16;

  @NonNull
  public final TextView tvdbSensor17;

  @NonNull
  public final TextView tvdbSensor18;

  @NonNull
  public final TextView tvdbSensor19;

  @NonNull
  public final TextView tvdbSensor2;

  @NonNull
  public final TextView tvdbSensor20;

  @NonNull
  public final TextView tvdbSensor21;

  @NonNull
  public final TextView tvdbSensor22;

  @NonNull
  public final TextView tvdbSensor23;

  @NonNull
  public final TextView tvdbSensor24;

  @NonNull
  public final TextView tvdbSensor25;

  @NonNull
  public final TextView tvdbSensor26;

  @NonNull
  public final TextView tvdbSensor27;

  @NonNull
  public final TextView tvdbSensor28;

  @NonNull
  public final TextView tvdbSensor29;

  @NonNull
  public final TextView tvdbSensor3;

  @NonNull
  public final TextView tvdbSensor30;

  @NonNull
  public final TextView tvdbSensor31;

  @NonNull
  public final TextView tvdbSensor32;

  @NonNull
  public final TextView tvdbSensor33;

  @NonNull
  public final TextView tvdbSensor34;

  @NonNull
  public final TextView tvdbSensor35;

  @NonNull
  public final TextView tvdbSensor36;

  @NonNull
  public final TextView tvdbSensor37;

  @NonNull
  public final TextView tvdbSensor38;

  @NonNull
  public final TextView tvdbSensor39;

  @NonNull
  public final TextView tvdbSensor4;

  @NonNull
  public final TextView tvdbSensor40;

  @NonNull
  public final TextView tvdbSensor41;

  @NonNull
  public final TextView tvdbSensor42;

  @NonNull
  public final TextView tvdbSensor43;

  @NonNull
  public final TextView tvdbSensor44;

  @NonNull
  public final TextView tvdbSensor45;

  @NonNull
  public final TextView tvdbSensor46;

  @NonNull
  public final TextView tvdbSensor47;

  @NonNull
  public final TextView tvdbSensor48;

  @NonNull
  public final TextView tvdbSensor49;

  @NonNull
  public final TextView tvdbSensor5;

  @NonNull
  public final TextView tvdbSensor50;

  @NonNull
  public final TextView tvdbSensor51;

  @NonNull
  public final TextView tvdbSensor52;

  @NonNull
  public final TextView tvdbSensor53;

  @NonNull
  public final TextView tvdbSensor54;

  @NonNull
  public final TextView tvdbSensor55;

  @NonNull
  public final TextView tvdbSensor56;

  @NonNull
  public final TextView tvdbSensor57;

  @NonNull
  public final TextView tvdbSensor58;

  @NonNull
  public final TextView tvdbSensor59;

  @NonNull
  public final TextView tvdbSensor6;

  @NonNull
  public final TextView tvdbSensor60;

  @NonNull
  public final TextView tvdbSensor61;

  @NonNull
  public final TextView tvdbSensor62;

  @NonNull
  public final TextView tvdbSensor63;

  /**
   * First of two optional views in this group. bind stores it unchecked, so it is null when the
   * layout omits the id, while indices up to 63 are guaranteed to be present.
   */
  @Nullable
  public final TextView tvdbSensor64;

  /**
   * Second optional view. A loop over all 66 indices must null-check at 64 and 65 and may skip the
   * check below that.
   */
  @Nullable
  public final TextView tvdbSensor65;

  @NonNull
  public final TextView tvdbSensor7;

  @NonNull
  public final TextView tvdbSensor8;

  @NonNull
  public final TextView tvdbSensor9;

  @NonNull
  public final TextView tvdbSensorCaption0;

  @NonNull
  public final TextView tvdbSensorCaption1;

  @NonNull
  public final TextView tvdbSensorCaption10;

  @NonNull
  public final TextView tvdbSensorCaption11;

  @NonNull
  public final TextView tvdbSensorCaption12;

  @NonNull
  public final TextView tvdbSensorCaption13;

  @NonNull
  public final TextView tvdbSensorCaption14;

  @NonNull
  public final TextView tvdbSensorCaption15;

  @NonNull
  public final TextView tvdbSensorCaption16;

  @NonNull
  public final TextView tvdbSensorCaption17;

  @NonNull
  public final TextView tvdbSensorCaption18;

  @NonNull
  public final TextView tvdbSensorCaption19;

  @NonNull
  public final TextView tvdbSensorCaption2;

  @NonNull
  public final TextView tvdbSensorCaption20;

  @NonNull
  public final TextView tvdbSensorCaption21;

  @NonNull
  public final TextView tvdbSensorCaption22;

  @NonNull
  public final TextView tvdbSensorCaption23;

  @NonNull
  public final TextView tvdbSensorCaption24;

  @NonNull
  public final TextView tvdbSensorCaption25;

  @NonNull
  public final TextView tvdbSensorCaption26;

  @NonNull
  public final TextView tvdbSensorCaption27;

  @NonNull
  public final TextView tvdbSensorCaption28;

  @NonNull
  public final TextView tvdbSensorCaption29;

  @NonNull
  public final TextView tvdbSensorCaption3;

  @NonNull
  public final TextView tvdbSensorCaption30;

  @NonNull
  public final TextView tvdbSensorCaption31;

  @NonNull
  public final TextView tvdbSensorCaption32;

  @NonNull
  public final TextView tvdbSensorCaption33;

  @NonNull
  public final TextView tvdbSensorCaption34;

  @NonNull
  public final TextView tvdbSensorCaption35;

  @NonNull
  public final TextView tvdbSensorCaption36;

  @NonNull
  public final TextView tvdbSensorCaption37;

  @NonNull
  public final TextView tvdbSensorCaption38;

  @NonNull
  public final TextView tvdbSensorCaption39;

  @NonNull
  public final TextView tvdbSensorCaption4;

  @NonNull
  public final TextView tvdbSensorCaption40;

  @NonNull
  public final TextView tvdbSensorCaption41;

  @NonNull
  public final TextView tvdbSensorCaption42;

  @NonNull
  public final TextView tvdbSensorCaption43;

  @NonNull
  public final TextView tvdbSensorCaption44;

  @NonNull
  public final TextView tvdbSensorCaption45;

  @NonNull
  public final TextView tvdbSensorCaption46;

  @NonNull
  public final TextView tvdbSensorCaption47;

  @NonNull
  public final TextView tvdbSensorCaption48;

  @NonNull
  public final TextView tvdbSensorCaption49;

  @NonNull
  public final TextView tvdbSensorCaption5;

  @NonNull
  public final TextView tvdbSensorCaption50;

  @NonNull
  public final TextView tvdbSensorCaption51;

  @NonNull
  public final TextView tvdbSensorCaption52;

  @NonNull
  public final TextView tvdbSensorCaption53;

  @NonNull
  public final TextView tvdbSensorCaption54;

  @NonNull
  public final TextView tvdbSensorCaption55;

  @NonNull
  public final TextView tvdbSensorCaption56;

  @NonNull
  public final TextView tvdbSensorCaption57;

  @NonNull
  public final TextView tvdbSensorCaption58;

  @NonNull
  public final TextView tvdbSensorCaption59;

  @NonNull
  public final TextView tvdbSensorCaption6;

  @NonNull
  public final TextView tvdbSensorCaption60;

  @NonNull
  public final TextView tvdbSensorCaption61;

  @NonNull
  public final TextView tvdbSensorCaption62;

  @NonNull
  public final TextView tvdbSensorCaption63;

  /**
   * Optional caption, null when the layout omits the id, matching tvdbSensor64.
   */
  @Nullable
  public final TextView tvdbSensorCaption64;

  /**
   * Optional caption, matching tvdbSensor65.
   */
  @Nullable
  public final TextView tvdbSensorCaption65;

  @NonNull
  public final TextView tvdbSensorCaption7;

  @NonNull
  public final TextView tvdbSensorCaption8;

  @NonNull
  public final TextView tvdbSensorCaption9;

  private ActivitySimpleDashBoardBinding(@NonNull ConstraintLayout rootView, @NonNull Button btBack,
      @NonNull Button btP1, @NonNull Button btP2, @NonNull Button btP3, @NonNull Button btP4,
      @NonNull Button btP5, @NonNull Button btPageSettings, @NonNull Button btResetServiceMillage,
      @NonNull Button btResetServiceTime, @NonNull Button btResetTripA,
      @NonNull Button btResetTripB, @NonNull Button btSaveTempWarn, @NonNull Button btTripsStat,
      @NonNull EditText etTempWarn, @NonNull LinearLayout llButtons,
      @NonNull LinearLayout llPageSettings, @NonNull LinearLayout llResetTrips,
      @NonNull LinearLayout llRowSettings1, @NonNull LinearLayout llRowSettings10,
      @NonNull LinearLayout llRowSettings11, @Nullable LinearLayout llRowSettings12,
      @Nullable LinearLayout llRowSettings13, @Nullable LinearLayout llRowSettings14,
      @Nullable LinearLayout llRowSettings15, @Nullable LinearLayout llRowSettings16,
      @NonNull LinearLayout llRowSettings2, @NonNull LinearLayout llRowSettings3,
      @NonNull LinearLayout llRowSettings4, @NonNull LinearLayout llRowSettings5,
      @NonNull LinearLayout llRowSettings6, @NonNull LinearLayout llRowSettings7,
      @NonNull LinearLayout llRowSettings8, @NonNull LinearLayout llRowSettings9,
      @NonNull LinearLayout llRowsCount, @NonNull Spinner spRowHeight1,
      @NonNull Spinner spRowHeight10, @NonNull Spinner spRowHeight11, @Nullable Spinner spRowHeight12,
      @Nullable Spinner spRowHeight13, @Nullable Spinner spRowHeight14,
      @Nullable Spinner spRowHeight15, @Nullable Spinner spRowHeight16, @NonNull Spinner spRowHeight2,
      @NonNull Spinner spRowHeight3, @NonNull Spinner spRowHeight4, @NonNull Spinner spRowHeight5,
      @NonNull Spinner spRowHeight6, @NonNull Spinner spRowHeight7, @NonNull Spinner spRowHeight8,
      @NonNull Spinner spRowHeight9, @NonNull Spinner spRowsCount,
      @NonNull Spinner spSensorsCount1, @NonNull Spinner spSensorsCount10,
      @NonNull Spinner spSensorsCount11, @Nullable Spinner spSensorsCount12,
      @Nullable Spinner spSensorsCount13, @Nullable Spinner spSensorsCount14,
      @Nullable Spinner spSensorsCount15, @Nullable Spinner spSensorsCount16,
      @NonNull Spinner spSensorsCount2, @NonNull Spinner spSensorsCount3,
      @NonNull Spinner spSensorsCount4, @NonNull Spinner spSensorsCount5,
      @NonNull Spinner spSensorsCount6, @NonNull Spinner spSensorsCount7,
      @NonNull Spinner spSensorsCount8, @NonNull Spinner spSensorsCount9,
      @NonNull ScrollView svSensors, @NonNull SwitchCompat swLockSensors,
      @NonNull SwitchCompat swSmallText, @NonNull TableRow tbRow1, @Nullable TableRow tbRow10,
      @Nullable TableRow tbRow11, @Nullable TableRow tbRow2, @Nullable TableRow tbRow3,
      @Nullable TableRow tbRow4, @Nullable TableRow tbRow5, @Nullable TableRow tbRow6,
      @Nullable TableRow tbRow7, @Nullable TableRow tbRow8, @Nullable TableRow tbRow9,
      @NonNull TextView tvConnInfo, @NonNull TextView tvdbSensor0, @NonNull TextView tvdbSensor1,
      @NonNull TextView tvdbSensor10, @NonNull TextView tvdbSensor11,
      @NonNull TextView tvdbSensor12, @NonNull TextView tvdbSensor13,
      @NonNull TextView tvdbSensor14, @NonNull TextView tvdbSensor15,
      @NonNull TextView tvdbSensor16, @NonNull TextView tvdbSensor17,
      @NonNull TextView tvdbSensor18, @NonNull TextView tvdbSensor19, @NonNull TextView tvdbSensor2,
      @NonNull TextView tvdbSensor20, @NonNull TextView tvdbSensor21,
      @NonNull TextView tvdbSensor22, @NonNull TextView tvdbSensor23,
      @NonNull TextView tvdbSensor24, @NonNull TextView tvdbSensor25,
      @NonNull TextView tvdbSensor26, @NonNull TextView tvdbSensor27,
      @NonNull TextView tvdbSensor28, @NonNull TextView tvdbSensor29, @NonNull TextView tvdbSensor3,
      @NonNull TextView tvdbSensor30, @NonNull TextView tvdbSensor31,
      @NonNull TextView tvdbSensor32, @NonNull TextView tvdbSensor33,
      @NonNull TextView tvdbSensor34, @NonNull TextView tvdbSensor35,
      @NonNull TextView tvdbSensor36, @NonNull TextView tvdbSensor37,
      @NonNull TextView tvdbSensor38, @NonNull TextView tvdbSensor39, @NonNull TextView tvdbSensor4,
      @NonNull TextView tvdbSensor40, @NonNull TextView tvdbSensor41,
      @NonNull TextView tvdbSensor42, @NonNull TextView tvdbSensor43,
      @NonNull TextView tvdbSensor44, @NonNull TextView tvdbSensor45,
      @NonNull TextView tvdbSensor46, @NonNull TextView tvdbSensor47,
      @NonNull TextView tvdbSensor48, @NonNull TextView tvdbSensor49, @NonNull TextView tvdbSensor5,
      @NonNull TextView tvdbSensor50, @NonNull TextView tvdbSensor51,
      @NonNull TextView tvdbSensor52, @NonNull TextView tvdbSensor53,
      @NonNull TextView tvdbSensor54, @NonNull TextView tvdbSensor55,
      @NonNull TextView tvdbSensor56, @NonNull TextView tvdbSensor57,
      @NonNull TextView tvdbSensor58, @NonNull TextView tvdbSensor59, @NonNull TextView tvdbSensor6,
      @NonNull TextView tvdbSensor60, @NonNull TextView tvdbSensor61,
      @NonNull TextView tvdbSensor62, @NonNull TextView tvdbSensor63,
      @Nullable TextView tvdbSensor64, @Nullable TextView tvdbSensor65, @NonNull TextView tvdbSensor7,
      @NonNull TextView tvdbSensor8, @NonNull TextView tvdbSensor9,
      @NonNull TextView tvdbSensorCaption0, @NonNull TextView tvdbSensorCaption1,
      @NonNull TextView tvdbSensorCaption10, @NonNull TextView tvdbSensorCaption11,
      @NonNull TextView tvdbSensorCaption12, @NonNull TextView tvdbSensorCaption13,
      @NonNull TextView tvdbSensorCaption14, @NonNull TextView tvdbSensorCaption15,
      @NonNull TextView tvdbSensorCaption16, @NonNull TextView tvdbSensorCaption17,
      @NonNull TextView tvdbSensorCaption18, @NonNull TextView tvdbSensorCaption19,
      @NonNull TextView tvdbSensorCaption2, @NonNull TextView tvdbSensorCaption20,
      @NonNull TextView tvdbSensorCaption21, @NonNull TextView tvdbSensorCaption22,
      @NonNull TextView tvdbSensorCaption23, @NonNull TextView tvdbSensorCaption24,
      @NonNull TextView tvdbSensorCaption25, @NonNull TextView tvdbSensorCaption26,
      @NonNull TextView tvdbSensorCaption27, @NonNull TextView tvdbSensorCaption28,
      @NonNull TextView tvdbSensorCaption29, @NonNull TextView tvdbSensorCaption3,
      @NonNull TextView tvdbSensorCaption30, @NonNull TextView tvdbSensorCaption31,
      @NonNull TextView tvdbSensorCaption32, @NonNull TextView tvdbSensorCaption33,
      @NonNull TextView tvdbSensorCaption34, @NonNull TextView tvdbSensorCaption35,
      @NonNull TextView tvdbSensorCaption36, @NonNull TextView tvdbSensorCaption37,
      @NonNull TextView tvdbSensorCaption38, @NonNull TextView tvdbSensorCaption39,
      @NonNull TextView tvdbSensorCaption4, @NonNull TextView tvdbSensorCaption40,
      @NonNull TextView tvdbSensorCaption41, @NonNull TextView tvdbSensorCaption42,
      @NonNull TextView tvdbSensorCaption43, @NonNull TextView tvdbSensorCaption44,
      @NonNull TextView tvdbSensorCaption45, @NonNull TextView tvdbSensorCaption46,
      @NonNull TextView tvdbSensorCaption47, @NonNull TextView tvdbSensorCaption48,
      @NonNull TextView tvdbSensorCaption49, @NonNull TextView tvdbSensorCaption5,
      @NonNull TextView tvdbSensorCaption50, @NonNull TextView tvdbSensorCaption51,
      @NonNull TextView tvdbSensorCaption52, @NonNull TextView tvdbSensorCaption53,
      @NonNull TextView tvdbSensorCaption54, @NonNull TextView tvdbSensorCaption55,
      @NonNull TextView tvdbSensorCaption56, @NonNull TextView tvdbSensorCaption57,
      @NonNull TextView tvdbSensorCaption58, @NonNull TextView tvdbSensorCaption59,
      @NonNull TextView tvdbSensorCaption6, @NonNull TextView tvdbSensorCaption60,
      @NonNull TextView tvdbSensorCaption61, @NonNull TextView tvdbSensorCaption62,
      @NonNull TextView tvdbSensorCaption63, @Nullable TextView tvdbSensorCaption64,
      @Nullable TextView tvdbSensorCaption65, @NonNull TextView tvdbSensorCaption7,
      @NonNull TextView tvdbSensorCaption8, @NonNull TextView tvdbSensorCaption9) {
    // Each assignment stores the reference as given, and no view is wrapped or copied, so changes
    // made through a field show up in the inflated layout.
    this.rootView = rootView;
    this.btBack = btBack;
    this.btP1 = btP1;
    this.btP2 = btP2;
    this.btP3 = btP3;
    this.btP4 = btP4;
    this.btP5 = btP5;
    this.btPageSettings = btPageSettings;
    this.btResetServiceMillage = btResetServiceMillage;
    this.btResetServiceTime = btResetServiceTime;
    this.btResetTripA = btResetTripA;
    this.btResetTripB = btResetTripB;
    this.btSaveTempWarn = btSaveTempWarn;
    this.btTripsStat = btTripsStat;
    this.etTempWarn = etTempWarn;
    this.llButtons = llButtons;
    this.llPageSettings = llPageSettings;
    this.llResetTrips = llResetTrips;
    this.llRowSettings1 = llRowSettings1;
    this.llRowSettings10 = llRowSettings10;
    this.llRowSettings11 = llRowSettings11;
    // Optional views are stored exactly as bind found them, null included, with no default
    // substituted.
    this.llRowSettings12 = llRowSettings12;
    this.llRowSettings13 = llRowSettings13;
    this.llRowSettings14 = llRowSettings14;
    this.llRowSettings15 = llRowSettings15;
    this.llRowSettings16 = llRowSettings16;
    this.llRowSettings2 = llRowSettings2;
    this.llRowSettings3 = llRowSettings3;
    this.llRowSettings4 = llRowSettings4;
    this.llRowSettings5 = llRowSettings5;
    this.llRowSettings6 = llRowSettings6;
    this.llRowSettings7 = llRowSettings7;
    this.llRowSettings8 = llRowSettings8;
    this.llRowSettings9 = llRowSettings9;
    this.llRowsCount = llRowsCount;
    this.spRowHeight1 = spRowHeight1;
    this.spRowHeight10 = spRowHeight10;
    this.spRowHeight11 = spRowHeight11;
    this.spRowHeight12 = spRowHeight12;
    this.spRowHeight13 = spRowHeight13;
    this.spRowHeight14 = spRowHeight14;
    this.spRowHeight15 = spRowHeight15;
    this.spRowHeight16 = spRowHeight16;
    this.spRowHeight2 = spRowHeight2;
    this.spRowHeight3 = spRowHeight3;
    this.spRowHeight4 = spRowHeight4;
    this.spRowHeight5 = spRowHeight5;
    this.spRowHeight6 = spRowHeight6;
    this.spRowHeight7 = spRowHeight7;
    this.spRowHeight8 = spRowHeight8;
    this.spRowHeight9 = spRowHeight9;
    this.spRowsCount = spRowsCount;
    this.spSensorsCount1 = spSensorsCount1;
    this.spSensorsCount10 = spSensorsCount10;
    this.spSensorsCount11 = spSensorsCount11;
    this.spSensorsCount12 = spSensorsCount12;
    this.spSensorsCount13 = spSensorsCount13;
    this.spSensorsCount14 = spSensorsCount14;
    this.spSensorsCount15 = spSensorsCount15;
    this.spSensorsCount16 = spSensorsCount16;
    this.spSensorsCount2 = spSensorsCount2;
    this.spSensorsCount3 = spSensorsCount3;
    this.spSensorsCount4 = spSensorsCount4;
    this.spSensorsCount5 = spSensorsCount5;
    this.spSensorsCount6 = spSensorsCount6;
    this.spSensorsCount7 = spSensorsCount7;
    this.spSensorsCount8 = spSensorsCount8;
    this.spSensorsCount9 = spSensorsCount9;
    this.svSensors = svSensors;
    this.swLockSensors = swLockSensors;
    this.swSmallText = swSmallText;
    this.tbRow1 = tbRow1;
    // Null here when the layout has no tbRow10; tbRow1 above is the only table row that cannot be
    // null.
    this.tbRow10 = tbRow10;
    this.tbRow11 = tbRow11;
    this.tbRow2 = tbRow2;
    this.tbRow3 = tbRow3;
    this.tbRow4 = tbRow4;
    this.tbRow5 = tbRow5;
    this.tbRow6 = tbRow6;
    this.tbRow7 = tbRow7;
    this.tbRow8 = tbRow8;
    this.tbRow9 = tbRow9;
    this.tvConnInfo = tvConnInfo;
    this.tvdbSensor0 = tvdbSensor0;
    this.tvdbSensor1 = tvdbSensor1;
    this.tvdbSensor10 = tvdbSensor10;
    this.tvdbSensor11 = tvdbSensor11;
    this.tvdbSensor12 = tvdbSensor12;
    this.tvdbSensor13 = tvdbSensor13;
    this.tvdbSensor14 = tvdbSensor14;
    this.tvdbSensor15 = tvdbSensor15;
    this.tvdbSensor16 = tvdbSensor16;
    this.tvdbSensor17 = tvdbSensor17;
    this.tvdbSensor18 = tvdbSensor18;
    this.tvdbSensor19 = tvdbSensor19;
    this.tvdbSensor2 = tvdbSensor2;
    this.tvdbSensor20 = tvdbSensor20;
    this.tvdbSensor21 = tvdbSensor21;
    this.tvdbSensor22 = tvdbSensor22;
    this.tvdbSensor23 = tvdbSensor23;
    this.tvdbSensor24 = tvdbSensor24;
    this.tvdbSensor25 = tvdbSensor25;
    this.tvdbSensor26 = tvdbSensor26;
    this.tvdbSensor27 = tvdbSensor27;
    this.tvdbSensor28 = tvdbSensor28;
    this.tvdbSensor29 = tvdbSensor29;
    this.tvdbSensor3 = tvdbSensor3;
    this.tvdbSensor30 = tvdbSensor30;
    this.tvdbSensor31 = tvdbSensor31;
    this.tvdbSensor32 = tvdbSensor32;
    this.tvdbSensor33 = tvdbSensor33;
    this.tvdbSensor34 = tvdbSensor34;
    this.tvdbSensor35 = tvdbSensor35;
    this.tvdbSensor36 = tvdbSensor36;
    this.tvdbSensor37 = tvdbSensor37;
    this.tvdbSensor38 = tvdbSensor38;
    this.tvdbSensor39 = tvdbSensor39;
    this.tvdbSensor4 = tvdbSensor4;
    this.tvdbSensor40 = tvdbSensor40;
    this.tvdbSensor41 = tvdbSensor41;
    this.tvdbSensor42 = tvdbSensor42;
    this.tvdbSensor43 = tvdbSensor43;
    this.tvdbSensor44 = tvdbSensor44;
    this.tvdbSensor45 = tvdbSensor45;
    this.tvdbSensor46 = tvdbSensor46;
    this.tvdbSensor47 = tvdbSensor47;
    this.tvdbSensor48 = tvdbSensor48;
    this.tvdbSensor49 = tvdbSensor49;
    this.tvdbSensor5 = tvdbSensor5;
    this.tvdbSensor50 = tvdbSensor50;
    this.tvdbSensor51 = tvdbSensor51;
    this.tvdbSensor52 = tvdbSensor52;
    this.tvdbSensor53 = tvdbSensor53;
    this.tvdbSensor54 = tvdbSensor54;
    this.tvdbSensor55 = tvdbSensor55;
    this.tvdbSensor56 = tvdbSensor56;
    this.tvdbSensor57 = tvdbSensor57;
    this.tvdbSensor58 = tvdbSensor58;
    this.tvdbSensor59 = tvdbSensor59;
    this.tvdbSensor6 = tvdbSensor6;
    this.tvdbSensor60 = tvdbSensor60;
    this.tvdbSensor61 = tvdbSensor61;
    this.tvdbSensor62 = tvdbSensor62;
    this.tvdbSensor63 = tvdbSensor63;
    // Null when the layout lacks tvdbSensor64; the constructor adds no check of its own.
    this.tvdbSensor64 = tvdbSensor64;
    this.tvdbSensor65 = tvdbSensor65;
    this.tvdbSensor7 = tvdbSensor7;
    this.tvdbSensor8 = tvdbSensor8;
    this.tvdbSensor9 = tvdbSensor9;
    this.tvdbSensorCaption0 = tvdbSensorCaption0;
    this.tvdbSensorCaption1 = tvdbSensorCaption1;
    this.tvdbSensorCaption10 = tvdbSensorCaption10;
    this.tvdbSensorCaption11 = tvdbSensorCaption11;
    this.tvdbSensorCaption12 = tvdbSensorCaption12;
    this.tvdbSensorCaption13 = tvdbSensorCaption13;
    this.tvdbSensorCaption14 = tvdbSensorCaption14;
    this.tvdbSensorCaption15 = tvdbSensorCaption15;
    this.tvdbSensorCaption16 = tvdbSensorCaption16;
    this.tvdbSensorCaption17 = tvdbSensorCaption17;
    this.tvdbSensorCaption18 = tvdbSensorCaption18;
    this.tvdbSensorCaption19 = tvdbSensorCaption19;
    this.tvdbSensorCaption2 = tvdbSensorCaption2;
    this.tvdbSensorCaption20 = tvdbSensorCaption20;
    this.tvdbSensorCaption21 = tvdbSensorCaption21;
    this.tvdbSensorCaption22 = tvdbSensorCaption22;
    this.tvdbSensorCaption23 = tvdbSensorCaption23;
    this.tvdbSensorCaption24 = tvdbSensorCaption24;
    this.tvdbSensorCaption25 = tvdbSensorCaption25;
    this.tvdbSensorCaption26 = tvdbSensorCaption26;
    this.tvdbSensorCaption27 = tvdbSensorCaption27;
    this.tvdbSensorCaption28 = tvdbSensorCaption28;
    this.tvdbSensorCaption29 = tvdbSensorCaption29;
    this.tvdbSensorCaption3 = tvdbSensorCaption3;
    this.tvdbSensorCaption30 = tvdbSensorCaption30;
    this.tvdbSensorCaption31 = tvdbSensorCaption31;
    this.tvdbSensorCaption32 = tvdbSensorCaption32;
    this.tvdbSensorCaption33 = tvdbSensorCaption33;
    this.tvdbSensorCaption34 = tvdbSensorCaption34;
    this.tvdbSensorCaption35 = tvdbSensorCaption35;
    this.tvdbSensorCaption36 = tvdbSensorCaption36;
    this.tvdbSensorCaption37 = tvdbSensorCaption37;
    this.tvdbSensorCaption38 = tvdbSensorCaption38;
    this.tvdbSensorCaption39 = tvdbSensorCaption39;
    this.tvdbSensorCaption4 = tvdbSensorCaption4;
    this.tvdbSensorCaption40 = tvdbSensorCaption40;
    this.tvdbSensorCaption41 = tvdbSensorCaption41;
    this.tvdbSensorCaption42 = tvdbSensorCaption42;
    this.tvdbSensorCaption43 = tvdbSensorCaption43;
    this.tvdbSensorCaption44 = tvdbSensorCaption44;
    this.tvdbSensorCaption45 = tvdbSensorCaption45;
    this.tvdbSensorCaption46 = tvdbSensorCaption46;
    this.tvdbSensorCaption47 = tvdbSensorCaption47;
    this.tvdbSensorCaption48 = tvdbSensorCaption48;
    this.tvdbSensorCaption49 = tvdbSensorCaption49;
    this.tvdbSensorCaption5 = tvdbSensorCaption5;
    this.tvdbSensorCaption50 = tvdbSensorCaption50;
    this.tvdbSensorCaption51 = tvdbSensorCaption51;
    this.tvdbSensorCaption52 = tvdbSensorCaption52;
    this.tvdbSensorCaption53 = tvdbSensorCaption53;
    this.tvdbSensorCaption54 = tvdbSensorCaption54;
    this.tvdbSensorCaption55 = tvdbSensorCaption55;
    this.tvdbSensorCaption56 = tvdbSensorCaption56;
    this.tvdbSensorCaption57 = tvdbSensorCaption57;
    this.tvdbSensorCaption58 = tvdbSensorCaption58;
    this.tvdbSensorCaption59 = tvdbSensorCaption59;
    this.tvdbSensorCaption6 = tvdbSensorCaption6;
    this.tvdbSensorCaption60 = tvdbSensorCaption60;
    this.tvdbSensorCaption61 = tvdbSensorCaption61;
    this.tvdbSensorCaption62 = tvdbSensorCaption62;
    this.tvdbSensorCaption63 = tvdbSensorCaption63;
    this.tvdbSensorCaption64 = tvdbSensorCaption64;
    this.tvdbSensorCaption65 = tvdbSensorCaption65;
    this.tvdbSensorCaption7 = tvdbSensorCaption7;
    this.tvdbSensorCaption8 = tvdbSensorCaption8;
    this.tvdbSensorCaption9 = tvdbSensorCaption9;
  }

  /**
   * Fulfils the ViewBinding contract by returning the root cast in bind. It is the same view that
   * inflate produced, so passing it to setContentView or adding it to a parent displays every
   * bound widget.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nothing. Without a parent, the inflater cannot build
   * layout params from the root element's layout attributes, and the caller must place getRoot()
   * somewhere itself.
   */
  @NonNull
  public static ActivitySimpleDashBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, which keeps the three-argument
    // method's addView call from running on a null parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates activity_simple_dash_board and binds it. parent, when given, lets the inflater build
   * layout params for the root, and attachToParent decides whether the new root is added to
   * parent. If attachToParent is true, parent must not be null, because parent.addView is then
   * called on it.
   */
  @NonNull
  public static ActivitySimpleDashBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attaching, LayoutInflater.inflate returns parent
    // instead of the inflated root, and bind needs the layout's own root. Attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_simple_dash_board, parent, false);
    // Attaching happens only on request. With false, the root is returned unattached and the
    // caller must add it to a parent.
    if (attachToParent) {
      // This runs before bind, so if bind throws for a missing view, the root has already been
      // added to parent.
      parent.addView(root);
    }
    // The root passed here is the one getRoot returns on the result.
    return bind(root);
  }

  /**
   * Checks that rootView holds every required id and builds the binding from it. It works on any
   * view tree containing this layout, not only one from inflate, but rootView must itself be a
   * ConstraintLayout because it is cast in the last step. It throws NullPointerException naming
   * the first missing required id, and optional ids never cause a throw.
   */
  @NonNull
  public static ActivitySimpleDashBoardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All lookups sit inside this labeled block. A failed required lookup breaks out of it and
    // skips the return at its end, so control falls through to the error code after the block. On
    // success the method returns from inside, and the code after the block never runs.
    missingId: {
      // id is set before each lookup and left unchanged afterwards, so after a break it still
      // holds the id that failed. The error message after the block depends on this.
      id = R.id.btBack;
      // findChildViewById is generic in its return type, so the cast to Button happens at this
      // assignment. A view with this id but an unrelated class throws ClassCastException here
      // rather than being treated as missing.
      Button btBack = ViewBindings.findChildViewById(rootView, id);
      // A null result means no view with this id was found under rootView. break leaves the block
      // with id still equal to R.id.btBack, which is the name the exception will report.
      if (btBack == null) {
        break missingId;
      }

      // Buttons are searched in name order: btBack, btP1 to btP5, then the rest alphabetically. If
      // both btP2 and btResetTripA were missing, only btP2 would be reported, because the first
      // break ends the search.
      id = R.id.btP1;
      Button btP1 = ViewBindings.findChildViewById(rootView, id);
      if (btP1 == null) {
        break missingId;
      }

      id = R.id.btP2;
      Button btP2 = ViewBindings.findChildViewById(rootView, id);
      if (btP2 == null) {
        break missingId;
      }

      id = R.id.btP3;
      Button btP3 = ViewBindings.findChildViewById(rootView, id);
      if (btP3 == null) {
        break missingId;
      }

      id = R.id.btP4;
      Button btP4 = ViewBindings.findChildViewById(rootView, id);
      if (btP4 == null) {
        break missingId;
      }

      id = R.id.btP5;
      Button btP5 = ViewBindings.findChildViewById(rootView, id);
      if (btP5 == null) {
        break missingId;
      }

      // Same pattern as above: set id, look up, break on null.
      id = R.id.btPageSettings;
      Button btPageSettings = ViewBindings.findChildViewById(rootView, id);
      if (btPageSettings == null) {
        break missingId;
      }

      // Found through the exact id spelling R.id.btResetServiceMillage. If missing, the message
      // names that resource.
      id = R.id.btResetServiceMillage;
      Button btResetServiceMillage = ViewBindings.findChildViewById(rootView, id);
      if (btResetServiceMillage == null) {
        break missingId;
      }

      id = R.id.btResetServiceTime;
      Button btResetServiceTime = ViewBindings.findChildViewById(rootView, id);
      if (btResetServiceTime == null) {
        break missingId;
      }

      // btResetTripA is checked before btResetTripB. If both are absent, only btResetTripA appears
      // in the exception.
      id = R.id.btResetTripA;
      Button btResetTripA = ViewBindings.findChildViewById(rootView, id);
      if (btResetTripA == null) {
        break missingId;
      }

      id = R.id.btResetTripB;
      Button btResetTripB = ViewBindings.findChildViewById(rootView, id);
      if (btResetTripB == null) {
        break missingId;
      }

      id = R.id.btSaveTempWarn;
      Button btSaveTempWarn = ViewBindings.findChildViewById(rootView, id);
      if (btSaveTempWarn == null) {
        break missingId;
      }

      // Last Button lookup. Every button is required, so none of them can be null in a finished
      // binding.
      id = R.id.btTripsStat;
      Button btTripsStat = ViewBindings.findChildViewById(rootView, id);
      if (btTripsStat == null) {
        break missingId;
      }

      // The assignment casts to EditText, so a plain TextView under this id would throw
      // ClassCastException here and would not be reported as missing.
      id = R.id.etTempWarn;
      EditText etTempWarn = ViewBindings.findChildViewById(rootView, id);
      if (etTempWarn == null) {
        break missingId;
      }

      // Containers are checked in name order: llButtons, llPageSettings, llResetTrips, then the
      // numbered row containers.
      id = R.id.llButtons;
      LinearLayout llButtons = ViewBindings.findChildViewById(rootView, id);
      if (llButtons == null) {
        break missingId;
      }

      id = R.id.llPageSettings;
      LinearLayout llPageSettings = ViewBindings.findChildViewById(rootView, id);
      if (llPageSettings == null) {
        break missingId;
      }

      id = R.id.llResetTrips;
      LinearLayout llResetTrips = ViewBindings.findChildViewById(rootView, id);
      if (llResetTrips == null) {
        break missingId;
      }

      // Row containers are searched in the string order of their names: 1, 10, 11, then 12 to 16,
      // then 2 to 9.
      id = R.id.llRowSettings1;
      LinearLayout llRowSettings1 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings1 == null) {
        break missingId;
      }

      id = R.id.llRowSettings10;
      LinearLayout llRowSettings10 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings10 == null) {
        break missingId;
      }

      id = R.id.llRowSettings11;
      LinearLayout llRowSettings11 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings11 == null) {
        break missingId;
      }

      // No null check from here through llRowSettings16: each result is kept as is, and a null
      // goes straight into the constructor. id is still reassigned, but because these lookups
      // never break, their ids never appear in the error message.
      id = R.id.llRowSettings12;
      LinearLayout llRowSettings12 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llRowSettings13;
      LinearLayout llRowSettings13 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llRowSettings14;
      LinearLayout llRowSettings14 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.llRowSettings15;
      LinearLayout llRowSettings15 = ViewBindings.findChildViewById(rootView, id);

      // Last unchecked row container. Whether it is null depends only on the layout.
      id = R.id.llRowSettings16;
      LinearLayout llRowSettings16 = ViewBindings.findChildViewById(rootView, id);

      // Checks resume with llRowSettings2. A missing llRowSettings2 is still reported, even though
      // 12 to 16 just before it were allowed to be missing.
      id = R.id.llRowSettings2;
      LinearLayout llRowSettings2 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings2 == null) {
        break missingId;
      }

      id = R.id.llRowSettings3;
      LinearLayout llRowSettings3 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings3 == null) {
        break missingId;
      }

      id = R.id.llRowSettings4;
      LinearLayout llRowSettings4 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings4 == null) {
        break missingId;
      }

      id = R.id.llRowSettings5;
      LinearLayout llRowSettings5 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings5 == null) {
        break missingId;
      }

      id = R.id.llRowSettings6;
      LinearLayout llRowSettings6 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings6 == null) {
        break missingId;
      }

      id = R.id.llRowSettings7;
      LinearLayout llRowSettings7 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings7 == null) {
        break missingId;
      }

      id = R.id.llRowSettings8;
      LinearLayout llRowSettings8 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings8 == null) {
        break missingId;
      }

      id = R.id.llRowSettings9;
      LinearLayout llRowSettings9 = ViewBindings.findChildViewById(rootView, id);
      if (llRowSettings9 == null) {
        break missingId;
      }

      // Required, and checked after all sixteen row containers.
      id = R.id.llRowsCount;
      LinearLayout llRowsCount = ViewBindings.findChildViewById(rootView, id);
      if (llRowsCount == null) {
        break missingId;
      }

      // The spinner group repeats the same pattern: 1, 10 and 11 checked, 12 to 16 unchecked, 2 to
      // 9 checked.
      id = R.id.spRowHeight1;
      Spinner spRowHeight1 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight1 == null) {
        break missingId;
      }

      id = R.id.spRowHeight10;
      Spinner spRowHeight10 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight10 == null) {
        break missingId;
      }

      id = R.id.spRowHeight11;
      Spinner spRowHeight11 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight11 == null) {
        break missingId;
      }

      // Unchecked from here through spRowHeight16. A null result flows into a @Nullable field.
      id = R.id.spRowHeight12;
      Spinner spRowHeight12 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spRowHeight13;
      Spinner spRowHeight13 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spRowHeight14;
      Spinner spRowHeight14 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spRowHeight15;
      Spinner spRowHeight15 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spRowHeight16;
      Spinner spRowHeight16 = ViewBindings.findChildViewById(rootView, id);

      // Checks resume. A missing spRowHeight2 breaks out, with id set to R.id.spRowHeight2.
      id = R.id.spRowHeight2;
      Spinner spRowHeight2 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight2 == null) {
        break missingId;
      }

      id = R.id.spRowHeight3;
      Spinner spRowHeight3 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight3 == null) {
        break missingId;
      }

      id = R.id.spRowHeight4;
      Spinner spRowHeight4 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight4 == null) {
        break missingId;
      }

      id = R.id.spRowHeight5;
      Spinner spRowHeight5 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight5 == null) {
        break missingId;
      }

      id = R.id.spRowHeight6;
      Spinner spRowHeight6 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight6 == null) {
        break missingId;
      }

      id = R.id.spRowHeight7;
      Spinner spRowHeight7 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight7 == null) {
        break missingId;
      }

      id = R.id.spRowHeight8;
      Spinner spRowHeight8 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight8 == null) {
        break missingId;
      }

      id = R.id.spRowHeight9;
      Spinner spRowHeight9 = ViewBindings.findChildViewById(rootView, id);
      if (spRowHeight9 == null) {
        break missingId;
      }

      // Required, looked up between the two spinner groups by name order.
      id = R.id.spRowsCount;
      Spinner spRowsCount = ViewBindings.findChildViewById(rootView, id);
      if (spRowsCount == null) {
        break missingId;
      }

      // Third numbered group, with the same 1, 10, 11 checked and 12 to 16 unchecked layout of
      // lookups.
      id = R.id.spSensorsCount1;
      Spinner spSensorsCount1 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount1 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount10;
      Spinner spSensorsCount10 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount10 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount11;
      Spinner spSensorsCount11 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount11 == null) {
        break missingId;
      }

      // Unchecked through spSensorsCount16. These results may be null.
      id = R.id.spSensorsCount12;
      Spinner spSensorsCount12 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spSensorsCount13;
      Spinner spSensorsCount13 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spSensorsCount14;
      Spinner spSensorsCount14 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spSensorsCount15;
      Spinner spSensorsCount15 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.spSensorsCount16;
      Spinner spSensorsCount16 = ViewBindings.findChildViewById(rootView, id);

      // Checks resume with spSensorsCount2 and continue through 9.
      id = R.id.spSensorsCount2;
      Spinner spSensorsCount2 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount2 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount3;
      Spinner spSensorsCount3 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount3 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount4;
      Spinner spSensorsCount4 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount4 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount5;
      Spinner spSensorsCount5 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount5 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount6;
      Spinner spSensorsCount6 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount6 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount7;
      Spinner spSensorsCount7 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount7 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount8;
      Spinner spSensorsCount8 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount8 == null) {
        break missingId;
      }

      id = R.id.spSensorsCount9;
      Spinner spSensorsCount9 = ViewBindings.findChildViewById(rootView, id);
      if (spSensorsCount9 == null) {
        break missingId;
      }

      // Required ScrollView. The cast at this assignment fails if the id names a view of an
      // unrelated class.
      id = R.id.svSensors;
      ScrollView svSensors = ViewBindings.findChildViewById(rootView, id);
      if (svSensors == null) {
        break missingId;
      }

      // Cast to SwitchCompat at assignment. A different switch class that does not extend
      // SwitchCompat throws ClassCastException here.
      id = R.id.swLockSensors;
      SwitchCompat swLockSensors = ViewBindings.findChildViewById(rootView, id);
      if (swLockSensors == null) {
        break missingId;
      }

      id = R.id.swSmallText;
      SwitchCompat swSmallText = ViewBindings.findChildViewById(rootView, id);
      if (swSmallText == null) {
        break missingId;
      }

      // Only tbRow1 is checked among the table rows. The lookups that follow, for tbRow10, tbRow11
      // and tbRow2 to tbRow9, store null without complaint when an id is absent.
      id = R.id.tbRow1;
      TableRow tbRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tbRow1 == null) {
        break missingId;
      }

      // Unchecked table-row lookups start here and run through tbRow9.
      id = R.id.tbRow10;
      TableRow tbRow10 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow11;
      TableRow tbRow11 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow2;
      TableRow tbRow2 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow3;
      TableRow tbRow3 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow4;
      TableRow tbRow4 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow5;
      TableRow tbRow5 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow6;
      TableRow tbRow6 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow7;
      TableRow tbRow7 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow8;
      TableRow tbRow8 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tbRow9;
      TableRow tbRow9 = ViewBindings.findChildViewById(rootView, id);

      // Required, and checked once the unchecked table rows are done.
      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // Value views are checked in string order: 0, 1, 10 to 19, 2, 20 to 29 and so on. So a
      // layout missing both tvdbSensor5 and tvdbSensor40 reports tvdbSensor40, since 40 comes
      // before 5 as a string.
      id = R.id.tvdbSensor0;
      TextView tvdbSensor0 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor0 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor1;
      TextView tvdbSensor1 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor1 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor10;
      TextView tvdbSensor10 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor10 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor11;
      TextView tvdbSensor11 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor11 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor12;
      TextView tvdbSensor12 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor12 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor13;
      TextView tvdbSensor13 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor13 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor14;
      TextView tvdbSensor14 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor14 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor15;
      TextView tvdbSensor15 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor15 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor16;
      TextView tvdbSensor16 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor16 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor17;
      TextView tvdbSensor17 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor17 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor18;
      TextView tvdbSensor18 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor18 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor19;
      TextView tvdbSensor19 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor19 == null) {
        break missingId;
      }

      // tvdbSensor2 comes only after tvdbSensor19, following the same string order.
      id = R.id.tvdbSensor2;
      TextView tvdbSensor2 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor2 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor20;
      TextView tvdbSensor20 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor20 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor21;
      TextView tvdbSensor21 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor21 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor22;
      TextView tvdbSensor22 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor22 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor23;
      TextView tvdbSensor23 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor23 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor24;
      TextView tvdbSensor24 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor24 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor25;
      TextView tvdbSensor25 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor25 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor26;
      TextView tvdbSensor26 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor26 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor27;
      TextView tvdbSensor27 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor27 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor28;
      TextView tvdbSensor28 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor28 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor29;
      TextView tvdbSensor29 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor29 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor3;
      TextView tvdbSensor3 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor3 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor30;
      TextView tvdbSensor30 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor30 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor31;
      TextView tvdbSensor31 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor31 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor32;
      TextView tvdbSensor32 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor32 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor33;
      TextView tvdbSensor33 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor33 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor34;
      TextView tvdbSensor34 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor34 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor35;
      TextView tvdbSensor35 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor35 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor36;
      TextView tvdbSensor36 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor36 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor37;
      TextView tvdbSensor37 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor37 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor38;
      TextView tvdbSensor38 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor38 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor39;
      TextView tvdbSensor39 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor39 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor4;
      TextView tvdbSensor4 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor4 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor40;
      TextView tvdbSensor40 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor40 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor41;
      TextView tvdbSensor41 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor41 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor42;
      TextView tvdbSensor42 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor42 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor43;
      TextView tvdbSensor43 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor43 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor44;
      TextView tvdbSensor44 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor44 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor45;
      TextView tvdbSensor45 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor45 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor46;
      TextView tvdbSensor46 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor46 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor47;
      TextView tvdbSensor47 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor47 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor48;
      TextView tvdbSensor48 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor48 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor49;
      TextView tvdbSensor49 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor49 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor5;
      TextView tvdbSensor5 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor5 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor50;
      TextView tvdbSensor50 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor50 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor51;
      TextView tvdbSensor51 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor51 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor52;
      TextView tvdbSensor52 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor52 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor53;
      TextView tvdbSensor53 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor53 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor54;
      TextView tvdbSensor54 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor54 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor55;
      TextView tvdbSensor55 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor55 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor56;
      TextView tvdbSensor56 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor56 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor57;
      TextView tvdbSensor57 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor57 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor58;
      TextView tvdbSensor58 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor58 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor59;
      TextView tvdbSensor59 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor59 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor6;
      TextView tvdbSensor6 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor6 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor60;
      TextView tvdbSensor60 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor60 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor61;
      TextView tvdbSensor61 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor61 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor62;
      TextView tvdbSensor62 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor62 == null) {
        break missingId;
      }

      // Last required value view before the two optional ones.
      id = R.id.tvdbSensor63;
      TextView tvdbSensor63 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor63 == null) {
        break missingId;
      }

      // tvdbSensor64 and tvdbSensor65 are the only unchecked value views, and they sit between
      // tvdbSensor63 and tvdbSensor7 in name order.
      id = R.id.tvdbSensor64;
      TextView tvdbSensor64 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvdbSensor65;
      TextView tvdbSensor65 = ViewBindings.findChildViewById(rootView, id);

      // Checks resume with tvdbSensor7 through tvdbSensor9.
      id = R.id.tvdbSensor7;
      TextView tvdbSensor7 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor7 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor8;
      TextView tvdbSensor8 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor8 == null) {
        break missingId;
      }

      id = R.id.tvdbSensor9;
      TextView tvdbSensor9 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensor9 == null) {
        break missingId;
      }

      // Captions are searched in the same string order as the value views. A view tree that passed
      // every value check can still fail here on a missing caption.
      id = R.id.tvdbSensorCaption0;
      TextView tvdbSensorCaption0 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption0 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption1;
      TextView tvdbSensorCaption1 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption1 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption10;
      TextView tvdbSensorCaption10 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption10 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption11;
      TextView tvdbSensorCaption11 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption11 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption12;
      TextView tvdbSensorCaption12 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption12 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption13;
      TextView tvdbSensorCaption13 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption13 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption14;
      TextView tvdbSensorCaption14 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption14 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption15;
      TextView tvdbSensorCaption15 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption15 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption16;
      TextView tvdbSensorCaption16 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption16 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption17;
      TextView tvdbSensorCaption17 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption17 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption18;
      TextView tvdbSensorCaption18 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption18 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption19;
      TextView tvdbSensorCaption19 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption19 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption2;
      TextView tvdbSensorCaption2 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption2 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption20;
      TextView tvdbSensorCaption20 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption20 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption21;
      TextView tvdbSensorCaption21 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption21 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption22;
      TextView tvdbSensorCaption22 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption22 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption23;
      TextView tvdbSensorCaption23 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption23 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption24;
      TextView tvdbSensorCaption24 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption24 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption25;
      TextView tvdbSensorCaption25 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption25 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption26;
      TextView tvdbSensorCaption26 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption26 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption27;
      TextView tvdbSensorCaption27 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption27 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption28;
      TextView tvdbSensorCaption28 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption28 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption29;
      TextView tvdbSensorCaption29 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption29 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption3;
      TextView tvdbSensorCaption3 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption3 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption30;
      TextView tvdbSensorCaption30 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption30 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption31;
      TextView tvdbSensorCaption31 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption31 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption32;
      TextView tvdbSensorCaption32 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption32 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption33;
      TextView tvdbSensorCaption33 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption33 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption34;
      TextView tvdbSensorCaption34 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption34 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption35;
      TextView tvdbSensorCaption35 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption35 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption36;
      TextView tvdbSensorCaption36 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption36 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption37;
      TextView tvdbSensorCaption37 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption37 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption38;
      TextView tvdbSensorCaption38 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption38 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption39;
      TextView tvdbSensorCaption39 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption39 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption4;
      TextView tvdbSensorCaption4 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption4 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption40;
      TextView tvdbSensorCaption40 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption40 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption41;
      TextView tvdbSensorCaption41 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption41 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption42;
      TextView tvdbSensorCaption42 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption42 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption43;
      TextView tvdbSensorCaption43 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption43 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption44;
      TextView tvdbSensorCaption44 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption44 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption45;
      TextView tvdbSensorCaption45 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption45 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption46;
      TextView tvdbSensorCaption46 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption46 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption47;
      TextView tvdbSensorCaption47 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption47 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption48;
      TextView tvdbSensorCaption48 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption48 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption49;
      TextView tvdbSensorCaption49 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption49 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption5;
      TextView tvdbSensorCaption5 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption5 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption50;
      TextView tvdbSensorCaption50 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption50 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption51;
      TextView tvdbSensorCaption51 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption51 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption52;
      TextView tvdbSensorCaption52 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption52 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption53;
      TextView tvdbSensorCaption53 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption53 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption54;
      TextView tvdbSensorCaption54 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption54 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption55;
      TextView tvdbSensorCaption55 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption55 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption56;
      TextView tvdbSensorCaption56 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption56 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption57;
      TextView tvdbSensorCaption57 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption57 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption58;
      TextView tvdbSensorCaption58 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption58 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption59;
      TextView tvdbSensorCaption59 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption59 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption6;
      TextView tvdbSensorCaption6 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption6 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption60;
      TextView tvdbSensorCaption60 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption60 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption61;
      TextView tvdbSensorCaption61 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption61 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption62;
      TextView tvdbSensorCaption62 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption62 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption63;
      TextView tvdbSensorCaption63 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption63 == null) {
        break missingId;
      }

      // tvdbSensorCaption64 and tvdbSensorCaption65 are stored unchecked, matching the optional
      // value views with the same numbers.
      id = R.id.tvdbSensorCaption64;
      TextView tvdbSensorCaption64 = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvdbSensorCaption65;
      TextView tvdbSensorCaption65 = ViewBindings.findChildViewById(rootView, id);

      // Checks resume for the last three captions.
      id = R.id.tvdbSensorCaption7;
      TextView tvdbSensorCaption7 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption7 == null) {
        break missingId;
      }

      id = R.id.tvdbSensorCaption8;
      TextView tvdbSensorCaption8 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption8 == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means every required view was found.
      id = R.id.tvdbSensorCaption9;
      TextView tvdbSensorCaption9 = ViewBindings.findChildViewById(rootView, id);
      if (tvdbSensorCaption9 == null) {
        break missingId;
      }

      // Every required local is non-null here. rootView is cast to ConstraintLayout, so if the
      // layout's root is another class this throws ClassCastException even though all lookups
      // succeeded. The argument order must match the constructor's parameter order exactly.
      return new ActivitySimpleDashBoardBinding((ConstraintLayout) rootView, btBack, btP1, btP2,
          btP3, btP4, btP5, btPageSettings, btResetServiceMillage, btResetServiceTime, btResetTripA,
          btResetTripB, btSaveTempWarn, btTripsStat, etTempWarn, llButtons, llPageSettings,
          llResetTrips, llRowSettings1, llRowSettings10, llRowSettings11, llRowSettings12,
          llRowSettings13, llRowSettings14, llRowSettings15, llRowSettings16, llRowSettings2,
          llRowSettings3, llRowSettings4, llRowSettings5, llRowSettings6, llRowSettings7,
          llRowSettings8, llRowSettings9, llRowsCount, spRowHeight1, spRowHeight10, spRowHeight11,
          spRowHeight12, spRowHeight13, spRowHeight14, spRowHeight15, spRowHeight16, spRowHeight2,
          spRowHeight3, spRowHeight4, spRowHeight5, spRowHeight6, spRowHeight7, spRowHeight8,
          spRowHeight9, spRowsCount, spSensorsCount1, spSensorsCount10, spSensorsCount11,
          spSensorsCount12, spSensorsCount13, spSensorsCount14, spSensorsCount15, spSensorsCount16,
          spSensorsCount2, spSensorsCount3, spSensorsCount4, spSensorsCount5, spSensorsCount6,
          spSensorsCount7, spSensorsCount8, spSensorsCount9, svSensors, swLockSensors, swSmallText,
          tbRow1, tbRow10, tbRow11, tbRow2, tbRow3, tbRow4, tbRow5, tbRow6, tbRow7, tbRow8, tbRow9,
          tvConnInfo, tvdbSensor0, tvdbSensor1, tvdbSensor10, tvdbSensor11, tvdbSensor12,
          tvdbSensor13, tvdbSensor14, tvdbSensor15, tvdbSensor16, tvdbSensor17, tvdbSensor18,
          tvdbSensor19, tvdbSensor2, tvdbSensor20, tvdbSensor21, tvdbSensor22, tvdbSensor23,
          tvdbSensor24, tvdbSensor25, tvdbSensor26, tvdbSensor27, tvdbSensor28, tvdbSensor29,
          tvdbSensor3, tvdbSensor30, tvdbSensor31, tvdbSensor32, tvdbSensor33, tvdbSensor34,
          tvdbSensor35, tvdbSensor36, tvdbSensor37, tvdbSensor38, tvdbSensor39, tvdbSensor4,
          tvdbSensor40, tvdbSensor41, tvdbSensor42, tvdbSensor43, tvdbSensor44, tvdbSensor45,
          tvdbSensor46, tvdbSensor47, tvdbSensor48, tvdbSensor49, tvdbSensor5, tvdbSensor50,
          tvdbSensor51, tvdbSensor52, tvdbSensor53, tvdbSensor54, tvdbSensor55, tvdbSensor56,
          tvdbSensor57, tvdbSensor58, tvdbSensor59, tvdbSensor6, tvdbSensor60, tvdbSensor61,
          tvdbSensor62, tvdbSensor63, tvdbSensor64, tvdbSensor65, tvdbSensor7, tvdbSensor8,
          tvdbSensor9, tvdbSensorCaption0, tvdbSensorCaption1, tvdbSensorCaption10,
          tvdbSensorCaption11, tvdbSensorCaption12, tvdbSensorCaption13, tvdbSensorCaption14,
          tvdbSensorCaption15, tvdbSensorCaption16, tvdbSensorCaption17, tvdbSensorCaption18,
          tvdbSensorCaption19, tvdbSensorCaption2, tvdbSensorCaption20, tvdbSensorCaption21,
          tvdbSensorCaption22, tvdbSensorCaption23, tvdbSensorCaption24, tvdbSensorCaption25,
          tvdbSensorCaption26, tvdbSensorCaption27, tvdbSensorCaption28, tvdbSensorCaption29,
          tvdbSensorCaption3, tvdbSensorCaption30, tvdbSensorCaption31, tvdbSensorCaption32,
          tvdbSensorCaption33, tvdbSensorCaption34, tvdbSensorCaption35, tvdbSensorCaption36,
          tvdbSensorCaption37, tvdbSensorCaption38, tvdbSensorCaption39, tvdbSensorCaption4,
          tvdbSensorCaption40, tvdbSensorCaption41, tvdbSensorCaption42, tvdbSensorCaption43,
          tvdbSensorCaption44, tvdbSensorCaption45, tvdbSensorCaption46, tvdbSensorCaption47,
          tvdbSensorCaption48, tvdbSensorCaption49, tvdbSensorCaption5, tvdbSensorCaption50,
          tvdbSensorCaption51, tvdbSensorCaption52, tvdbSensorCaption53, tvdbSensorCaption54,
          tvdbSensorCaption55, tvdbSensorCaption56, tvdbSensorCaption57, tvdbSensorCaption58,
          tvdbSensorCaption59, tvdbSensorCaption6, tvdbSensorCaption60, tvdbSensorCaption61,
          tvdbSensorCaption62, tvdbSensorCaption63, tvdbSensorCaption64, tvdbSensorCaption65,
          tvdbSensorCaption7, tvdbSensorCaption8, tvdbSensorCaption9);
    }
    // Reached only through a break. getResourceName turns the numeric id into a name of the form
    // package:type/entry, so a missing btP3 gives a message ending in
    // com.calrerex.econtool:id/btP3.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, not a custom type, so callers that want to handle a missing
    // view must catch NullPointerException. No partly filled binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
