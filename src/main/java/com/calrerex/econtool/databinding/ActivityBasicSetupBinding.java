package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jjoe64.graphview.GraphView;

import com.calrerex.econtool.R;

/**
 * Binding for activity_basic_setup; the constructor is private, so instances come only from
 * bind(), which guarantees all views of the basic setup panels exist.
 */
public final class ActivityBasicSetupBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btActIDLEAdj;

  @NonNull
  public final Button btActIDLEITAdj;

  @NonNull
  public final Button btActITAdj;

  @NonNull
  public final Button btBaseIDLEITBack;

  @NonNull
  public final Button btDeactIDLEAdj;

  @NonNull
  public final Button btDeactIDLEITAdj;

  @NonNull
  public final Button btDeactITAdj;

  @NonNull
  public final Button btExit;

  @NonNull
  public final Button btFAN1S;

  @NonNull
  public final Button btFAN2S;

  @NonNull
  public final Button btFANECU;

  @NonNull
  public final Button btHideBaseIDLEITSHelp;

  @NonNull
  public final Button btHideBasicInfoHelp;

  @NonNull
  public final Button btHideIACVCheckHelp;

  @NonNull
  public final Button btHideO2CheckHelp;

  @NonNull
  public final Button btHideTPS1ConHelp;

  @NonNull
  public final Button btHideTPS2ConHelp;

  @NonNull
  public final Button btHideTPSHelp;

  @NonNull
  public final Button btIACVCheckBack;

  @NonNull
  public final Button btO2CheckAgain;

  @NonNull
  public final Button btO2CheckBack;

  @NonNull
  public final Button btShowBaseIDLEITHelp;

  @NonNull
  public final Button btShowBasicInfoHelp;

  @NonNull
  public final Button btShowIACVChecHelp;

  @NonNull
  public final Button btShowO2CheckHelp;

  @NonNull
  public final Button btShowTPS1ConHelp;

  @NonNull
  public final Button btShowTPS2ConHelp;

  @NonNull
  public final Button btShowTPSHelp;

  @NonNull
  public final Button btStartBasicSetup;

  @NonNull
  public final Button btStartClearFT;

  @NonNull
  public final Button btStartIACVCheck;

  @NonNull
  public final Button btStartIACVCheckMode;

  @NonNull
  public final Button btStartIDLEITAdj;

  @NonNull
  public final Button btStartO2CheckMode;

  @NonNull
  public final Button btStartPowerBalanceTestMode;

  @NonNull
  public final Button btStartPurgeSparkPlugsMode;

  @NonNull
  public final Button btStartTPSSetup;

  @NonNull
  public final Button btStartTPSSetup1;

  @NonNull
  public final Button btStopIACVCheck;

  @NonNull
  public final Button btTPSBack1;

  @NonNull
  public final Button btTPSBack2;

  @NonNull
  public final Button btTPSNext;

  @NonNull
  public final EditText etBaseIT;

  @NonNull
  public final EditText etBaseIdleRPM;

  @NonNull
  public final GraphView grIACVResults;

  @NonNull
  public final GraphView grO2;

  @NonNull
  public final ImageView ivTPSDiagram;

  @NonNull
  public final LinearLayout llABSTP;

  @NonNull
  public final LinearLayout llABSTP1;

  @NonNull
  public final LinearLayout llBaseIDLEITHelp;

  @NonNull
  public final LinearLayout llBaseIDLEITSetup;

  @NonNull
  public final LinearLayout llBasicInfo;

  @NonNull
  public final LinearLayout llBasicInfoHelp;

  @NonNull
  public final LinearLayout llFTrimB2;

  @NonNull
  public final LinearLayout llFanControl;

  @NonNull
  public final LinearLayout llIACVCheck;

  @NonNull
  public final LinearLayout llIACVCheckHelp;

  @NonNull
  public final LinearLayout llIACVCheckResults;

  @NonNull
  public final LinearLayout llIDLEAdj;

  @NonNull
  public final LinearLayout llIDLEITAdj;

  @NonNull
  public final LinearLayout llITAdj;

  @NonNull
  public final LinearLayout llO2Check;

  @NonNull
  public final LinearLayout llO2CheckHelp;

  @NonNull
  public final LinearLayout llSetupList;

  @NonNull
  public final LinearLayout llSetups;

  @NonNull
  public final LinearLayout llSetups1;

  @NonNull
  public final LinearLayout llTPS1ConHelp;

  @NonNull
  public final LinearLayout llTPS2ConHelp;

  @NonNull
  public final LinearLayout llTPSBounds1;

  @NonNull
  public final LinearLayout llTPSCSW;

  @NonNull
  public final LinearLayout llTPSError;

  @NonNull
  public final LinearLayout llTPSHelp;

  @NonNull
  public final LinearLayout llTPSSetup;

  @NonNull
  public final LinearLayout llTPSSetup1Con;

  @NonNull
  public final LinearLayout llTPSSetup2Con;

  @NonNull
  public final ProgressBar pbIACVCheck;

  @NonNull
  public final ProgressBar pbO2CheckTime;

  @NonNull
  public final RadioButton rbHO2S1B1;

  @NonNull
  public final RadioButton rbHO2S1B2;

  @NonNull
  public final SeekBar sbIACV;

  @NonNull
  public final SeekBar sbIT;

  @NonNull
  public final SeekBar sbRPM1;

  @NonNull
  public final SeekBar sbTPSVolt1;

  @NonNull
  public final SeekBar sbTPSVolt2;

  @NonNull
  public final Spinner spTPSKinds;

  @NonNull
  public final Spinner spTPSSetupVariants;

  @NonNull
  public final TextView tvABSTP;

  @NonNull
  public final TextView tvABSTP1;

  @NonNull
  public final TextView tvBaseIdleITInfo;

  @NonNull
  public final TextView tvCTPS;

  @NonNull
  public final TextView tvCTPS1;

  @NonNull
  public final TextView tvCTPSHelp;

  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvFAN;

  @NonNull
  public final TextView tvFTB1;

  @NonNull
  public final TextView tvFTB2;

  @NonNull
  public final TextView tvHO2Problem;

  @NonNull
  public final TextView tvIACV;

  @NonNull
  public final TextView tvIACV1;

  @NonNull
  public final TextView tvIACVRatio;

  @NonNull
  public final TextView tvIT;

  @NonNull
  public final TextView tvITBaseVal;

  @NonNull
  public final TextView tvITMax;

  @NonNull
  public final TextView tvITMin;

  @NonNull
  public final TextView tvLFTB1;

  @NonNull
  public final TextView tvLFTB2;

  @NonNull
  public final TextView tvO2Volt;

  @NonNull
  public final TextView tvO2VoltAver;

  @NonNull
  public final TextView tvO2VoltMax;

  @NonNull
  public final TextView tvO2VoltMin;

  @NonNull
  public final TextView tvRPM;

  @NonNull
  public final TextView tvRPM1;

  @NonNull
  public final TextView tvRPM2;

  @NonNull
  public final TextView tvRPM3;

  @NonNull
  public final TextView tvRPMMax;

  @NonNull
  public final TextView tvRPMMaxWarm;

  @NonNull
  public final TextView tvRPMMin;

  @NonNull
  public final TextView tvRPMMinWarm;

  @NonNull
  public final TextView tvRtoLCount;

  @NonNull
  public final TextView tvSFTB2;

  @NonNull
  public final TextView tvTPS1ConCTPSFail;

  @NonNull
  public final TextView tvTPS1ConVoltageFail;

  @NonNull
  public final TextView tvTPSClosed1;

  @NonNull
  public final TextView tvTPSClosed2;

  @NonNull
  public final TextView tvTPSClosed3;

  @NonNull
  public final TextView tvTPSSetupVariantsDescr;

  @NonNull
  public final TextView tvTPSVoltage1;

  @NonNull
  public final TextView tvTPSVoltage2;

  @NonNull
  public final TextView tvTemp;

  @NonNull
  public final TextView tvTemp1;

  private ActivityBasicSetupBinding(@NonNull ScrollView rootView, @NonNull Button btActIDLEAdj,
      @NonNull Button btActIDLEITAdj, @NonNull Button btActITAdj, @NonNull Button btBaseIDLEITBack,
      @NonNull Button btDeactIDLEAdj, @NonNull Button btDeactIDLEITAdj,
      @NonNull Button btDeactITAdj, @NonNull Button btExit, @NonNull Button btFAN1S,
      @NonNull Button btFAN2S, @NonNull Button btFANECU, @NonNull Button btHideBaseIDLEITSHelp,
      @NonNull Button btHideBasicInfoHelp, @NonNull Button btHideIACVCheckHelp,
      @NonNull Button btHideO2CheckHelp, @NonNull Button btHideTPS1ConHelp,
      @NonNull Button btHideTPS2ConHelp, @NonNull Button btHideTPSHelp,
      @NonNull Button btIACVCheckBack, @NonNull Button btO2CheckAgain,
      @NonNull Button btO2CheckBack, @NonNull Button btShowBaseIDLEITHelp,
      @NonNull Button btShowBasicInfoHelp, @NonNull Button btShowIACVChecHelp,
      @NonNull Button btShowO2CheckHelp, @NonNull Button btShowTPS1ConHelp,
      @NonNull Button btShowTPS2ConHelp, @NonNull Button btShowTPSHelp,
      @NonNull Button btStartBasicSetup, @NonNull Button btStartClearFT,
      @NonNull Button btStartIACVCheck, @NonNull Button btStartIACVCheckMode,
      @NonNull Button btStartIDLEITAdj, @NonNull Button btStartO2CheckMode,
      @NonNull Button btStartPowerBalanceTestMode, @NonNull Button btStartPurgeSparkPlugsMode,
      @NonNull Button btStartTPSSetup, @NonNull Button btStartTPSSetup1,
      @NonNull Button btStopIACVCheck, @NonNull Button btTPSBack1, @NonNull Button btTPSBack2,
      @NonNull Button btTPSNext, @NonNull EditText etBaseIT, @NonNull EditText etBaseIdleRPM,
      @NonNull GraphView grIACVResults, @NonNull GraphView grO2, @NonNull ImageView ivTPSDiagram,
      @NonNull LinearLayout llABSTP, @NonNull LinearLayout llABSTP1,
      @NonNull LinearLayout llBaseIDLEITHelp, @NonNull LinearLayout llBaseIDLEITSetup,
      @NonNull LinearLayout llBasicInfo, @NonNull LinearLayout llBasicInfoHelp,
      @NonNull LinearLayout llFTrimB2, @NonNull LinearLayout llFanControl,
      @NonNull LinearLayout llIACVCheck, @NonNull LinearLayout llIACVCheckHelp,
      @NonNull LinearLayout llIACVCheckResults, @NonNull LinearLayout llIDLEAdj,
      @NonNull LinearLayout llIDLEITAdj, @NonNull LinearLayout llITAdj,
      @NonNull LinearLayout llO2Check, @NonNull LinearLayout llO2CheckHelp,
      @NonNull LinearLayout llSetupList, @NonNull LinearLayout llSetups,
      @NonNull LinearLayout llSetups1, @NonNull LinearLayout llTPS1ConHelp,
      @NonNull LinearLayout llTPS2ConHelp, @NonNull LinearLayout llTPSBounds1,
      @NonNull LinearLayout llTPSCSW, @NonNull LinearLayout llTPSError,
      @NonNull LinearLayout llTPSHelp, @NonNull LinearLayout llTPSSetup,
      @NonNull LinearLayout llTPSSetup1Con, @NonNull LinearLayout llTPSSetup2Con,
      @NonNull ProgressBar pbIACVCheck, @NonNull ProgressBar pbO2CheckTime,
      @NonNull RadioButton rbHO2S1B1, @NonNull RadioButton rbHO2S1B2, @NonNull SeekBar sbIACV,
      @NonNull SeekBar sbIT, @NonNull SeekBar sbRPM1, @NonNull SeekBar sbTPSVolt1,
      @NonNull SeekBar sbTPSVolt2, @NonNull Spinner spTPSKinds, @NonNull Spinner spTPSSetupVariants,
      @NonNull TextView tvABSTP, @NonNull TextView tvABSTP1, @NonNull TextView tvBaseIdleITInfo,
      @NonNull TextView tvCTPS, @NonNull TextView tvCTPS1, @NonNull TextView tvCTPSHelp,
      @NonNull TextView tvConnInfo, @NonNull TextView tvFAN, @NonNull TextView tvFTB1,
      @NonNull TextView tvFTB2, @NonNull TextView tvHO2Problem, @NonNull TextView tvIACV,
      @NonNull TextView tvIACV1, @NonNull TextView tvIACVRatio, @NonNull TextView tvIT,
      @NonNull TextView tvITBaseVal, @NonNull TextView tvITMax, @NonNull TextView tvITMin,
      @NonNull TextView tvLFTB1, @NonNull TextView tvLFTB2, @NonNull TextView tvO2Volt,
      @NonNull TextView tvO2VoltAver, @NonNull TextView tvO2VoltMax, @NonNull TextView tvO2VoltMin,
      @NonNull TextView tvRPM, @NonNull TextView tvRPM1, @NonNull TextView tvRPM2,
      @NonNull TextView tvRPM3, @NonNull TextView tvRPMMax, @NonNull TextView tvRPMMaxWarm,
      @NonNull TextView tvRPMMin, @NonNull TextView tvRPMMinWarm, @NonNull TextView tvRtoLCount,
      @NonNull TextView tvSFTB2, @NonNull TextView tvTPS1ConCTPSFail,
      @NonNull TextView tvTPS1ConVoltageFail, @NonNull TextView tvTPSClosed1,
      @NonNull TextView tvTPSClosed2, @NonNull TextView tvTPSClosed3,
      @NonNull TextView tvTPSSetupVariantsDescr, @NonNull TextView tvTPSVoltage1,
      @NonNull TextView tvTPSVoltage2, @NonNull TextView tvTemp, @NonNull TextView tvTemp1) {
    this.rootView = rootView;
    this.btActIDLEAdj = btActIDLEAdj;
    this.btActIDLEITAdj = btActIDLEITAdj;
    this.btActITAdj = btActITAdj;
    this.btBaseIDLEITBack = btBaseIDLEITBack;
    this.btDeactIDLEAdj = btDeactIDLEAdj;
    this.btDeactIDLEITAdj = btDeactIDLEITAdj;
    this.btDeactITAdj = btDeactITAdj;
    this.btExit = btExit;
    this.btFAN1S = btFAN1S;
    this.btFAN2S = btFAN2S;
    this.btFANECU = btFANECU;
    this.btHideBaseIDLEITSHelp = btHideBaseIDLEITSHelp;
    this.btHideBasicInfoHelp = btHideBasicInfoHelp;
    this.btHideIACVCheckHelp = btHideIACVCheckHelp;
    this.btHideO2CheckHelp = btHideO2CheckHelp;
    this.btHideTPS1ConHelp = btHideTPS1ConHelp;
    this.btHideTPS2ConHelp = btHideTPS2ConHelp;
    this.btHideTPSHelp = btHideTPSHelp;
    this.btIACVCheckBack = btIACVCheckBack;
    this.btO2CheckAgain = btO2CheckAgain;
    this.btO2CheckBack = btO2CheckBack;
    this.btShowBaseIDLEITHelp = btShowBaseIDLEITHelp;
    this.btShowBasicInfoHelp = btShowBasicInfoHelp;
    this.btShowIACVChecHelp = btShowIACVChecHelp;
    this.btShowO2CheckHelp = btShowO2CheckHelp;
    this.btShowTPS1ConHelp = btShowTPS1ConHelp;
    this.btShowTPS2ConHelp = btShowTPS2ConHelp;
    this.btShowTPSHelp = btShowTPSHelp;
    this.btStartBasicSetup = btStartBasicSetup;
    this.btStartClearFT = btStartClearFT;
    this.btStartIACVCheck = btStartIACVCheck;
    this.btStartIACVCheckMode = btStartIACVCheckMode;
    this.btStartIDLEITAdj = btStartIDLEITAdj;
    this.btStartO2CheckMode = btStartO2CheckMode;
    this.btStartPowerBalanceTestMode = btStartPowerBalanceTestMode;
    this.btStartPurgeSparkPlugsMode = btStartPurgeSparkPlugsMode;
    this.btStartTPSSetup = btStartTPSSetup;
    this.btStartTPSSetup1 = btStartTPSSetup1;
    this.btStopIACVCheck = btStopIACVCheck;
    this.btTPSBack1 = btTPSBack1;
    this.btTPSBack2 = btTPSBack2;
    this.btTPSNext = btTPSNext;
    this.etBaseIT = etBaseIT;
    this.etBaseIdleRPM = etBaseIdleRPM;
    this.grIACVResults = grIACVResults;
    this.grO2 = grO2;
    this.ivTPSDiagram = ivTPSDiagram;
    this.llABSTP = llABSTP;
    this.llABSTP1 = llABSTP1;
    this.llBaseIDLEITHelp = llBaseIDLEITHelp;
    this.llBaseIDLEITSetup = llBaseIDLEITSetup;
    this.llBasicInfo = llBasicInfo;
    this.llBasicInfoHelp = llBasicInfoHelp;
    this.llFTrimB2 = llFTrimB2;
    this.llFanControl = llFanControl;
    this.llIACVCheck = llIACVCheck;
    this.llIACVCheckHelp = llIACVCheckHelp;
    this.llIACVCheckResults = llIACVCheckResults;
    this.llIDLEAdj = llIDLEAdj;
    this.llIDLEITAdj = llIDLEITAdj;
    this.llITAdj = llITAdj;
    this.llO2Check = llO2Check;
    this.llO2CheckHelp = llO2CheckHelp;
    this.llSetupList = llSetupList;
    this.llSetups = llSetups;
    this.llSetups1 = llSetups1;
    this.llTPS1ConHelp = llTPS1ConHelp;
    this.llTPS2ConHelp = llTPS2ConHelp;
    this.llTPSBounds1 = llTPSBounds1;
    this.llTPSCSW = llTPSCSW;
    this.llTPSError = llTPSError;
    this.llTPSHelp = llTPSHelp;
    this.llTPSSetup = llTPSSetup;
    this.llTPSSetup1Con = llTPSSetup1Con;
    this.llTPSSetup2Con = llTPSSetup2Con;
    this.pbIACVCheck = pbIACVCheck;
    this.pbO2CheckTime = pbO2CheckTime;
    this.rbHO2S1B1 = rbHO2S1B1;
    this.rbHO2S1B2 = rbHO2S1B2;
    this.sbIACV = sbIACV;
    this.sbIT = sbIT;
    this.sbRPM1 = sbRPM1;
    this.sbTPSVolt1 = sbTPSVolt1;
    this.sbTPSVolt2 = sbTPSVolt2;
    this.spTPSKinds = spTPSKinds;
    this.spTPSSetupVariants = spTPSSetupVariants;
    this.tvABSTP = tvABSTP;
    this.tvABSTP1 = tvABSTP1;
    this.tvBaseIdleITInfo = tvBaseIdleITInfo;
    this.tvCTPS = tvCTPS;
    this.tvCTPS1 = tvCTPS1;
    this.tvCTPSHelp = tvCTPSHelp;
    this.tvConnInfo = tvConnInfo;
    this.tvFAN = tvFAN;
    this.tvFTB1 = tvFTB1;
    this.tvFTB2 = tvFTB2;
    this.tvHO2Problem = tvHO2Problem;
    this.tvIACV = tvIACV;
    this.tvIACV1 = tvIACV1;
    this.tvIACVRatio = tvIACVRatio;
    this.tvIT = tvIT;
    this.tvITBaseVal = tvITBaseVal;
    this.tvITMax = tvITMax;
    this.tvITMin = tvITMin;
    this.tvLFTB1 = tvLFTB1;
    this.tvLFTB2 = tvLFTB2;
    this.tvO2Volt = tvO2Volt;
    this.tvO2VoltAver = tvO2VoltAver;
    this.tvO2VoltMax = tvO2VoltMax;
    this.tvO2VoltMin = tvO2VoltMin;
    this.tvRPM = tvRPM;
    this.tvRPM1 = tvRPM1;
    this.tvRPM2 = tvRPM2;
    this.tvRPM3 = tvRPM3;
    this.tvRPMMax = tvRPMMax;
    this.tvRPMMaxWarm = tvRPMMaxWarm;
    this.tvRPMMin = tvRPMMin;
    this.tvRPMMinWarm = tvRPMMinWarm;
    this.tvRtoLCount = tvRtoLCount;
    this.tvSFTB2 = tvSFTB2;
    this.tvTPS1ConCTPSFail = tvTPS1ConCTPSFail;
    this.tvTPS1ConVoltageFail = tvTPS1ConVoltageFail;
    this.tvTPSClosed1 = tvTPSClosed1;
    this.tvTPSClosed2 = tvTPSClosed2;
    this.tvTPSClosed3 = tvTPSClosed3;
    this.tvTPSSetupVariantsDescr = tvTPSSetupVariantsDescr;
    this.tvTPSVoltage1 = tvTPSVoltage1;
    this.tvTPSVoltage2 = tvTPSVoltage2;
    this.tvTemp = tvTemp;
    this.tvTemp1 = tvTemp1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBasicSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBasicSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_basic_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBasicSetupBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btActIDLEAdj;
      Button btActIDLEAdj = ViewBindings.findChildViewById(rootView, id);
      if (btActIDLEAdj == null) {
        break missingId;
      }

      id = R.id.btActIDLEITAdj;
      Button btActIDLEITAdj = ViewBindings.findChildViewById(rootView, id);
      if (btActIDLEITAdj == null) {
        break missingId;
      }

      id = R.id.btActITAdj;
      Button btActITAdj = ViewBindings.findChildViewById(rootView, id);
      if (btActITAdj == null) {
        break missingId;
      }

      id = R.id.btBaseIDLEITBack;
      Button btBaseIDLEITBack = ViewBindings.findChildViewById(rootView, id);
      if (btBaseIDLEITBack == null) {
        break missingId;
      }

      id = R.id.btDeactIDLEAdj;
      Button btDeactIDLEAdj = ViewBindings.findChildViewById(rootView, id);
      if (btDeactIDLEAdj == null) {
        break missingId;
      }

      id = R.id.btDeactIDLEITAdj;
      Button btDeactIDLEITAdj = ViewBindings.findChildViewById(rootView, id);
      if (btDeactIDLEITAdj == null) {
        break missingId;
      }

      id = R.id.btDeactITAdj;
      Button btDeactITAdj = ViewBindings.findChildViewById(rootView, id);
      if (btDeactITAdj == null) {
        break missingId;
      }

      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.btFAN1S;
      Button btFAN1S = ViewBindings.findChildViewById(rootView, id);
      if (btFAN1S == null) {
        break missingId;
      }

      id = R.id.btFAN2S;
      Button btFAN2S = ViewBindings.findChildViewById(rootView, id);
      if (btFAN2S == null) {
        break missingId;
      }

      id = R.id.btFANECU;
      Button btFANECU = ViewBindings.findChildViewById(rootView, id);
      if (btFANECU == null) {
        break missingId;
      }

      id = R.id.btHideBaseIDLEITSHelp;
      Button btHideBaseIDLEITSHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideBaseIDLEITSHelp == null) {
        break missingId;
      }

      id = R.id.btHideBasicInfoHelp;
      Button btHideBasicInfoHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideBasicInfoHelp == null) {
        break missingId;
      }

      id = R.id.btHideIACVCheckHelp;
      Button btHideIACVCheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideIACVCheckHelp == null) {
        break missingId;
      }

      id = R.id.btHideO2CheckHelp;
      Button btHideO2CheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideO2CheckHelp == null) {
        break missingId;
      }

      id = R.id.btHideTPS1ConHelp;
      Button btHideTPS1ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideTPS1ConHelp == null) {
        break missingId;
      }

      id = R.id.btHideTPS2ConHelp;
      Button btHideTPS2ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideTPS2ConHelp == null) {
        break missingId;
      }

      id = R.id.btHideTPSHelp;
      Button btHideTPSHelp = ViewBindings.findChildViewById(rootView, id);
      if (btHideTPSHelp == null) {
        break missingId;
      }

      id = R.id.btIACVCheckBack;
      Button btIACVCheckBack = ViewBindings.findChildViewById(rootView, id);
      if (btIACVCheckBack == null) {
        break missingId;
      }

      id = R.id.btO2CheckAgain;
      Button btO2CheckAgain = ViewBindings.findChildViewById(rootView, id);
      if (btO2CheckAgain == null) {
        break missingId;
      }

      id = R.id.btO2CheckBack;
      Button btO2CheckBack = ViewBindings.findChildViewById(rootView, id);
      if (btO2CheckBack == null) {
        break missingId;
      }

      id = R.id.btShowBaseIDLEITHelp;
      Button btShowBaseIDLEITHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowBaseIDLEITHelp == null) {
        break missingId;
      }

      id = R.id.btShowBasicInfoHelp;
      Button btShowBasicInfoHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowBasicInfoHelp == null) {
        break missingId;
      }

      id = R.id.btShowIACVChecHelp;
      Button btShowIACVChecHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowIACVChecHelp == null) {
        break missingId;
      }

      id = R.id.btShowO2CheckHelp;
      Button btShowO2CheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowO2CheckHelp == null) {
        break missingId;
      }

      id = R.id.btShowTPS1ConHelp;
      Button btShowTPS1ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowTPS1ConHelp == null) {
        break missingId;
      }

      id = R.id.btShowTPS2ConHelp;
      Button btShowTPS2ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowTPS2ConHelp == null) {
        break missingId;
      }

      id = R.id.btShowTPSHelp;
      Button btShowTPSHelp = ViewBindings.findChildViewById(rootView, id);
      if (btShowTPSHelp == null) {
        break missingId;
      }

      id = R.id.btStartBasicSetup;
      Button btStartBasicSetup = ViewBindings.findChildViewById(rootView, id);
      if (btStartBasicSetup == null) {
        break missingId;
      }

      id = R.id.btStartClearFT;
      Button btStartClearFT = ViewBindings.findChildViewById(rootView, id);
      if (btStartClearFT == null) {
        break missingId;
      }

      id = R.id.btStartIACVCheck;
      Button btStartIACVCheck = ViewBindings.findChildViewById(rootView, id);
      if (btStartIACVCheck == null) {
        break missingId;
      }

      id = R.id.btStartIACVCheckMode;
      Button btStartIACVCheckMode = ViewBindings.findChildViewById(rootView, id);
      if (btStartIACVCheckMode == null) {
        break missingId;
      }

      id = R.id.btStartIDLEITAdj;
      Button btStartIDLEITAdj = ViewBindings.findChildViewById(rootView, id);
      if (btStartIDLEITAdj == null) {
        break missingId;
      }

      id = R.id.btStartO2CheckMode;
      Button btStartO2CheckMode = ViewBindings.findChildViewById(rootView, id);
      if (btStartO2CheckMode == null) {
        break missingId;
      }

      id = R.id.btStartPowerBalanceTestMode;
      Button btStartPowerBalanceTestMode = ViewBindings.findChildViewById(rootView, id);
      if (btStartPowerBalanceTestMode == null) {
        break missingId;
      }

      id = R.id.btStartPurgeSparkPlugsMode;
      Button btStartPurgeSparkPlugsMode = ViewBindings.findChildViewById(rootView, id);
      if (btStartPurgeSparkPlugsMode == null) {
        break missingId;
      }

      id = R.id.btStartTPSSetup;
      Button btStartTPSSetup = ViewBindings.findChildViewById(rootView, id);
      if (btStartTPSSetup == null) {
        break missingId;
      }

      id = R.id.btStartTPSSetup1;
      Button btStartTPSSetup1 = ViewBindings.findChildViewById(rootView, id);
      if (btStartTPSSetup1 == null) {
        break missingId;
      }

      id = R.id.btStopIACVCheck;
      Button btStopIACVCheck = ViewBindings.findChildViewById(rootView, id);
      if (btStopIACVCheck == null) {
        break missingId;
      }

      id = R.id.btTPSBack1;
      Button btTPSBack1 = ViewBindings.findChildViewById(rootView, id);
      if (btTPSBack1 == null) {
        break missingId;
      }

      id = R.id.btTPSBack2;
      Button btTPSBack2 = ViewBindings.findChildViewById(rootView, id);
      if (btTPSBack2 == null) {
        break missingId;
      }

      id = R.id.btTPSNext;
      Button btTPSNext = ViewBindings.findChildViewById(rootView, id);
      if (btTPSNext == null) {
        break missingId;
      }

      id = R.id.etBaseIT;
      EditText etBaseIT = ViewBindings.findChildViewById(rootView, id);
      if (etBaseIT == null) {
        break missingId;
      }

      id = R.id.etBaseIdleRPM;
      EditText etBaseIdleRPM = ViewBindings.findChildViewById(rootView, id);
      if (etBaseIdleRPM == null) {
        break missingId;
      }

      id = R.id.grIACVResults;
      GraphView grIACVResults = ViewBindings.findChildViewById(rootView, id);
      if (grIACVResults == null) {
        break missingId;
      }

      id = R.id.grO2;
      GraphView grO2 = ViewBindings.findChildViewById(rootView, id);
      if (grO2 == null) {
        break missingId;
      }

      id = R.id.ivTPSDiagram;
      ImageView ivTPSDiagram = ViewBindings.findChildViewById(rootView, id);
      if (ivTPSDiagram == null) {
        break missingId;
      }

      id = R.id.llABSTP;
      LinearLayout llABSTP = ViewBindings.findChildViewById(rootView, id);
      if (llABSTP == null) {
        break missingId;
      }

      id = R.id.llABSTP1;
      LinearLayout llABSTP1 = ViewBindings.findChildViewById(rootView, id);
      if (llABSTP1 == null) {
        break missingId;
      }

      id = R.id.llBaseIDLEITHelp;
      LinearLayout llBaseIDLEITHelp = ViewBindings.findChildViewById(rootView, id);
      if (llBaseIDLEITHelp == null) {
        break missingId;
      }

      id = R.id.llBaseIDLEITSetup;
      LinearLayout llBaseIDLEITSetup = ViewBindings.findChildViewById(rootView, id);
      if (llBaseIDLEITSetup == null) {
        break missingId;
      }

      id = R.id.llBasicInfo;
      LinearLayout llBasicInfo = ViewBindings.findChildViewById(rootView, id);
      if (llBasicInfo == null) {
        break missingId;
      }

      id = R.id.llBasicInfoHelp;
      LinearLayout llBasicInfoHelp = ViewBindings.findChildViewById(rootView, id);
      if (llBasicInfoHelp == null) {
        break missingId;
      }

      id = R.id.llFTrimB2;
      LinearLayout llFTrimB2 = ViewBindings.findChildViewById(rootView, id);
      if (llFTrimB2 == null) {
        break missingId;
      }

      id = R.id.llFanControl;
      LinearLayout llFanControl = ViewBindings.findChildViewById(rootView, id);
      if (llFanControl == null) {
        break missingId;
      }

      id = R.id.llIACVCheck;
      LinearLayout llIACVCheck = ViewBindings.findChildViewById(rootView, id);
      if (llIACVCheck == null) {
        break missingId;
      }

      id = R.id.llIACVCheckHelp;
      LinearLayout llIACVCheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (llIACVCheckHelp == null) {
        break missingId;
      }

      id = R.id.llIACVCheckResults;
      LinearLayout llIACVCheckResults = ViewBindings.findChildViewById(rootView, id);
      if (llIACVCheckResults == null) {
        break missingId;
      }

      id = R.id.llIDLEAdj;
      LinearLayout llIDLEAdj = ViewBindings.findChildViewById(rootView, id);
      if (llIDLEAdj == null) {
        break missingId;
      }

      id = R.id.llIDLEITAdj;
      LinearLayout llIDLEITAdj = ViewBindings.findChildViewById(rootView, id);
      if (llIDLEITAdj == null) {
        break missingId;
      }

      id = R.id.llITAdj;
      LinearLayout llITAdj = ViewBindings.findChildViewById(rootView, id);
      if (llITAdj == null) {
        break missingId;
      }

      id = R.id.llO2Check;
      LinearLayout llO2Check = ViewBindings.findChildViewById(rootView, id);
      if (llO2Check == null) {
        break missingId;
      }

      id = R.id.llO2CheckHelp;
      LinearLayout llO2CheckHelp = ViewBindings.findChildViewById(rootView, id);
      if (llO2CheckHelp == null) {
        break missingId;
      }

      id = R.id.llSetupList;
      LinearLayout llSetupList = ViewBindings.findChildViewById(rootView, id);
      if (llSetupList == null) {
        break missingId;
      }

      id = R.id.llSetups;
      LinearLayout llSetups = ViewBindings.findChildViewById(rootView, id);
      if (llSetups == null) {
        break missingId;
      }

      id = R.id.llSetups1;
      LinearLayout llSetups1 = ViewBindings.findChildViewById(rootView, id);
      if (llSetups1 == null) {
        break missingId;
      }

      id = R.id.llTPS1ConHelp;
      LinearLayout llTPS1ConHelp = ViewBindings.findChildViewById(rootView, id);
      if (llTPS1ConHelp == null) {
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

      id = R.id.llTPSError;
      LinearLayout llTPSError = ViewBindings.findChildViewById(rootView, id);
      if (llTPSError == null) {
        break missingId;
      }

      id = R.id.llTPSHelp;
      LinearLayout llTPSHelp = ViewBindings.findChildViewById(rootView, id);
      if (llTPSHelp == null) {
        break missingId;
      }

      id = R.id.llTPSSetup;
      LinearLayout llTPSSetup = ViewBindings.findChildViewById(rootView, id);
      if (llTPSSetup == null) {
        break missingId;
      }

      id = R.id.llTPSSetup1Con;
      LinearLayout llTPSSetup1Con = ViewBindings.findChildViewById(rootView, id);
      if (llTPSSetup1Con == null) {
        break missingId;
      }

      id = R.id.llTPSSetup2Con;
      LinearLayout llTPSSetup2Con = ViewBindings.findChildViewById(rootView, id);
      if (llTPSSetup2Con == null) {
        break missingId;
      }

      id = R.id.pbIACVCheck;
      ProgressBar pbIACVCheck = ViewBindings.findChildViewById(rootView, id);
      if (pbIACVCheck == null) {
        break missingId;
      }

      id = R.id.pbO2CheckTime;
      ProgressBar pbO2CheckTime = ViewBindings.findChildViewById(rootView, id);
      if (pbO2CheckTime == null) {
        break missingId;
      }

      id = R.id.rbHO2S1B1;
      RadioButton rbHO2S1B1 = ViewBindings.findChildViewById(rootView, id);
      if (rbHO2S1B1 == null) {
        break missingId;
      }

      id = R.id.rbHO2S1B2;
      RadioButton rbHO2S1B2 = ViewBindings.findChildViewById(rootView, id);
      if (rbHO2S1B2 == null) {
        break missingId;
      }

      id = R.id.sbIACV;
      SeekBar sbIACV = ViewBindings.findChildViewById(rootView, id);
      if (sbIACV == null) {
        break missingId;
      }

      id = R.id.sbIT;
      SeekBar sbIT = ViewBindings.findChildViewById(rootView, id);
      if (sbIT == null) {
        break missingId;
      }

      id = R.id.sbRPM1;
      SeekBar sbRPM1 = ViewBindings.findChildViewById(rootView, id);
      if (sbRPM1 == null) {
        break missingId;
      }

      id = R.id.sbTPSVolt1;
      SeekBar sbTPSVolt1 = ViewBindings.findChildViewById(rootView, id);
      if (sbTPSVolt1 == null) {
        break missingId;
      }

      id = R.id.sbTPSVolt2;
      SeekBar sbTPSVolt2 = ViewBindings.findChildViewById(rootView, id);
      if (sbTPSVolt2 == null) {
        break missingId;
      }

      id = R.id.spTPSKinds;
      Spinner spTPSKinds = ViewBindings.findChildViewById(rootView, id);
      if (spTPSKinds == null) {
        break missingId;
      }

      id = R.id.spTPSSetupVariants;
      Spinner spTPSSetupVariants = ViewBindings.findChildViewById(rootView, id);
      if (spTPSSetupVariants == null) {
        break missingId;
      }

      id = R.id.tvABSTP;
      TextView tvABSTP = ViewBindings.findChildViewById(rootView, id);
      if (tvABSTP == null) {
        break missingId;
      }

      id = R.id.tvABSTP1;
      TextView tvABSTP1 = ViewBindings.findChildViewById(rootView, id);
      if (tvABSTP1 == null) {
        break missingId;
      }

      id = R.id.tvBaseIdleITInfo;
      TextView tvBaseIdleITInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvBaseIdleITInfo == null) {
        break missingId;
      }

      id = R.id.tvCTPS;
      TextView tvCTPS = ViewBindings.findChildViewById(rootView, id);
      if (tvCTPS == null) {
        break missingId;
      }

      id = R.id.tvCTPS1;
      TextView tvCTPS1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCTPS1 == null) {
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

      id = R.id.tvFAN;
      TextView tvFAN = ViewBindings.findChildViewById(rootView, id);
      if (tvFAN == null) {
        break missingId;
      }

      id = R.id.tvFTB1;
      TextView tvFTB1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFTB1 == null) {
        break missingId;
      }

      id = R.id.tvFTB2;
      TextView tvFTB2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFTB2 == null) {
        break missingId;
      }

      id = R.id.tvHO2Problem;
      TextView tvHO2Problem = ViewBindings.findChildViewById(rootView, id);
      if (tvHO2Problem == null) {
        break missingId;
      }

      id = R.id.tvIACV;
      TextView tvIACV = ViewBindings.findChildViewById(rootView, id);
      if (tvIACV == null) {
        break missingId;
      }

      id = R.id.tvIACV1;
      TextView tvIACV1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIACV1 == null) {
        break missingId;
      }

      id = R.id.tvIACVRatio;
      TextView tvIACVRatio = ViewBindings.findChildViewById(rootView, id);
      if (tvIACVRatio == null) {
        break missingId;
      }

      id = R.id.tvIT;
      TextView tvIT = ViewBindings.findChildViewById(rootView, id);
      if (tvIT == null) {
        break missingId;
      }

      id = R.id.tvITBaseVal;
      TextView tvITBaseVal = ViewBindings.findChildViewById(rootView, id);
      if (tvITBaseVal == null) {
        break missingId;
      }

      id = R.id.tvITMax;
      TextView tvITMax = ViewBindings.findChildViewById(rootView, id);
      if (tvITMax == null) {
        break missingId;
      }

      id = R.id.tvITMin;
      TextView tvITMin = ViewBindings.findChildViewById(rootView, id);
      if (tvITMin == null) {
        break missingId;
      }

      id = R.id.tvLFTB1;
      TextView tvLFTB1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLFTB1 == null) {
        break missingId;
      }

      id = R.id.tvLFTB2;
      TextView tvLFTB2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLFTB2 == null) {
        break missingId;
      }

      id = R.id.tvO2Volt;
      TextView tvO2Volt = ViewBindings.findChildViewById(rootView, id);
      if (tvO2Volt == null) {
        break missingId;
      }

      id = R.id.tvO2VoltAver;
      TextView tvO2VoltAver = ViewBindings.findChildViewById(rootView, id);
      if (tvO2VoltAver == null) {
        break missingId;
      }

      id = R.id.tvO2VoltMax;
      TextView tvO2VoltMax = ViewBindings.findChildViewById(rootView, id);
      if (tvO2VoltMax == null) {
        break missingId;
      }

      id = R.id.tvO2VoltMin;
      TextView tvO2VoltMin = ViewBindings.findChildViewById(rootView, id);
      if (tvO2VoltMin == null) {
        break missingId;
      }

      id = R.id.tvRPM;
      TextView tvRPM = ViewBindings.findChildViewById(rootView, id);
      if (tvRPM == null) {
        break missingId;
      }

      id = R.id.tvRPM1;
      TextView tvRPM1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRPM1 == null) {
        break missingId;
      }

      id = R.id.tvRPM2;
      TextView tvRPM2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRPM2 == null) {
        break missingId;
      }

      id = R.id.tvRPM3;
      TextView tvRPM3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRPM3 == null) {
        break missingId;
      }

      id = R.id.tvRPMMax;
      TextView tvRPMMax = ViewBindings.findChildViewById(rootView, id);
      if (tvRPMMax == null) {
        break missingId;
      }

      id = R.id.tvRPMMaxWarm;
      TextView tvRPMMaxWarm = ViewBindings.findChildViewById(rootView, id);
      if (tvRPMMaxWarm == null) {
        break missingId;
      }

      id = R.id.tvRPMMin;
      TextView tvRPMMin = ViewBindings.findChildViewById(rootView, id);
      if (tvRPMMin == null) {
        break missingId;
      }

      id = R.id.tvRPMMinWarm;
      TextView tvRPMMinWarm = ViewBindings.findChildViewById(rootView, id);
      if (tvRPMMinWarm == null) {
        break missingId;
      }

      id = R.id.tvRtoLCount;
      TextView tvRtoLCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRtoLCount == null) {
        break missingId;
      }

      id = R.id.tvSFTB2;
      TextView tvSFTB2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSFTB2 == null) {
        break missingId;
      }

      id = R.id.tvTPS1ConCTPSFail;
      TextView tvTPS1ConCTPSFail = ViewBindings.findChildViewById(rootView, id);
      if (tvTPS1ConCTPSFail == null) {
        break missingId;
      }

      id = R.id.tvTPS1ConVoltageFail;
      TextView tvTPS1ConVoltageFail = ViewBindings.findChildViewById(rootView, id);
      if (tvTPS1ConVoltageFail == null) {
        break missingId;
      }

      id = R.id.tvTPSClosed1;
      TextView tvTPSClosed1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSClosed1 == null) {
        break missingId;
      }

      id = R.id.tvTPSClosed2;
      TextView tvTPSClosed2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSClosed2 == null) {
        break missingId;
      }

      id = R.id.tvTPSClosed3;
      TextView tvTPSClosed3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSClosed3 == null) {
        break missingId;
      }

      id = R.id.tvTPSSetupVariantsDescr;
      TextView tvTPSSetupVariantsDescr = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSSetupVariantsDescr == null) {
        break missingId;
      }

      id = R.id.tvTPSVoltage1;
      TextView tvTPSVoltage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSVoltage1 == null) {
        break missingId;
      }

      id = R.id.tvTPSVoltage2;
      TextView tvTPSVoltage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTPSVoltage2 == null) {
        break missingId;
      }

      id = R.id.tvTemp;
      TextView tvTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tvTemp1;
      TextView tvTemp1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp1 == null) {
        break missingId;
      }

      return new ActivityBasicSetupBinding((ScrollView) rootView, btActIDLEAdj, btActIDLEITAdj,
          btActITAdj, btBaseIDLEITBack, btDeactIDLEAdj, btDeactIDLEITAdj, btDeactITAdj, btExit,
          btFAN1S, btFAN2S, btFANECU, btHideBaseIDLEITSHelp, btHideBasicInfoHelp,
          btHideIACVCheckHelp, btHideO2CheckHelp, btHideTPS1ConHelp, btHideTPS2ConHelp,
          btHideTPSHelp, btIACVCheckBack, btO2CheckAgain, btO2CheckBack, btShowBaseIDLEITHelp,
          btShowBasicInfoHelp, btShowIACVChecHelp, btShowO2CheckHelp, btShowTPS1ConHelp,
          btShowTPS2ConHelp, btShowTPSHelp, btStartBasicSetup, btStartClearFT, btStartIACVCheck,
          btStartIACVCheckMode, btStartIDLEITAdj, btStartO2CheckMode, btStartPowerBalanceTestMode,
          btStartPurgeSparkPlugsMode, btStartTPSSetup, btStartTPSSetup1, btStopIACVCheck,
          btTPSBack1, btTPSBack2, btTPSNext, etBaseIT, etBaseIdleRPM, grIACVResults, grO2,
          ivTPSDiagram, llABSTP, llABSTP1, llBaseIDLEITHelp, llBaseIDLEITSetup, llBasicInfo,
          llBasicInfoHelp, llFTrimB2, llFanControl, llIACVCheck, llIACVCheckHelp,
          llIACVCheckResults, llIDLEAdj, llIDLEITAdj, llITAdj, llO2Check, llO2CheckHelp,
          llSetupList, llSetups, llSetups1, llTPS1ConHelp, llTPS2ConHelp, llTPSBounds1, llTPSCSW,
          llTPSError, llTPSHelp, llTPSSetup, llTPSSetup1Con, llTPSSetup2Con, pbIACVCheck,
          pbO2CheckTime, rbHO2S1B1, rbHO2S1B2, sbIACV, sbIT, sbRPM1, sbTPSVolt1, sbTPSVolt2,
          spTPSKinds, spTPSSetupVariants, tvABSTP, tvABSTP1, tvBaseIdleITInfo, tvCTPS, tvCTPS1,
          tvCTPSHelp, tvConnInfo, tvFAN, tvFTB1, tvFTB2, tvHO2Problem, tvIACV, tvIACV1, tvIACVRatio,
          tvIT, tvITBaseVal, tvITMax, tvITMin, tvLFTB1, tvLFTB2, tvO2Volt, tvO2VoltAver,
          tvO2VoltMax, tvO2VoltMin, tvRPM, tvRPM1, tvRPM2, tvRPM3, tvRPMMax, tvRPMMaxWarm, tvRPMMin,
          tvRPMMinWarm, tvRtoLCount, tvSFTB2, tvTPS1ConCTPSFail, tvTPS1ConVoltageFail, tvTPSClosed1,
          tvTPSClosed2, tvTPSClosed3, tvTPSSetupVariantsDescr, tvTPSVoltage1, tvTPSVoltage2, tvTemp,
          tvTemp1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
