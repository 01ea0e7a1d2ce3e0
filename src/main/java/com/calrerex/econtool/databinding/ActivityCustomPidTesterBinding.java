package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Binding for activity_custom_pid_tester: the PID fields, the connect/apply/copy buttons and the
 * result views.
 */
public final class ActivityCustomPidTesterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btApply;

  @NonNull
  public final Button btConnectAdapter;

  @NonNull
  public final Button btCopyPid;

  @NonNull
  public final Button btCopyPidService;

  @NonNull
  public final Button btWatchLog;

  @NonNull
  public final EditText etCMD;

  @NonNull
  public final EditText etCMDANSW;

  @NonNull
  public final EditText etFormula;

  @NonNull
  public final EditText etInitLine;

  @NonNull
  public final EditText etMax;

  @NonNull
  public final EditText etMin;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etShortTitle;

  @NonNull
  public final EditText etTitle;

  @NonNull
  public final EditText etUnit;

  @NonNull
  public final SeekBar sbResult;

  @NonNull
  public final ScrollView svMain;

  @NonNull
  public final TextView tvConnInfo;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvMin;

  @NonNull
  public final TextView tvResult;

  private ActivityCustomPidTesterBinding(@NonNull LinearLayout rootView,
      @NonNull Button btApply,
      @NonNull Button btConnectAdapter,
      @NonNull Button btCopyPid,
      @NonNull Button btCopyPidService,
      @NonNull Button btWatchLog,
      @NonNull EditText etCMD,
      @NonNull EditText etCMDANSW,
      @NonNull EditText etFormula,
      @NonNull EditText etInitLine,
      @NonNull EditText etMax,
      @NonNull EditText etMin,
      @NonNull EditText etName,
      @NonNull EditText etShortTitle,
      @NonNull EditText etTitle,
      @NonNull EditText etUnit,
      @NonNull SeekBar sbResult,
      @NonNull ScrollView svMain,
      @NonNull TextView tvConnInfo,
      @NonNull TextView tvMax,
      @NonNull TextView tvMin,
      @NonNull TextView tvResult) {
    this.rootView = rootView;
    this.btApply = btApply;
    this.btConnectAdapter = btConnectAdapter;
    this.btCopyPid = btCopyPid;
    this.btCopyPidService = btCopyPidService;
    this.btWatchLog = btWatchLog;
    this.etCMD = etCMD;
    this.etCMDANSW = etCMDANSW;
    this.etFormula = etFormula;
    this.etInitLine = etInitLine;
    this.etMax = etMax;
    this.etMin = etMin;
    this.etName = etName;
    this.etShortTitle = etShortTitle;
    this.etTitle = etTitle;
    this.etUnit = etUnit;
    this.sbResult = sbResult;
    this.svMain = svMain;
    this.tvConnInfo = tvConnInfo;
    this.tvMax = tvMax;
    this.tvMin = tvMin;
    this.tvResult = tvResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomPidTesterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomPidTesterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_custom_pid_tester, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomPidTesterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.btApply;
      Button btApply = ViewBindings.findChildViewById(rootView, id);
      if (btApply == null) {
        break missingId;
      }

      id = R.id.btConnectAdapter;
      Button btConnectAdapter = ViewBindings.findChildViewById(rootView, id);
      if (btConnectAdapter == null) {
        break missingId;
      }

      id = R.id.btCopyPid;
      Button btCopyPid = ViewBindings.findChildViewById(rootView, id);
      if (btCopyPid == null) {
        break missingId;
      }

      id = R.id.btCopyPidService;
      Button btCopyPidService = ViewBindings.findChildViewById(rootView, id);
      if (btCopyPidService == null) {
        break missingId;
      }

      id = R.id.btWatchLog;
      Button btWatchLog = ViewBindings.findChildViewById(rootView, id);
      if (btWatchLog == null) {
        break missingId;
      }

      id = R.id.etCMD;
      EditText etCMD = ViewBindings.findChildViewById(rootView, id);
      if (etCMD == null) {
        break missingId;
      }

      id = R.id.etCMDANSW;
      EditText etCMDANSW = ViewBindings.findChildViewById(rootView, id);
      if (etCMDANSW == null) {
        break missingId;
      }

      id = R.id.etFormula;
      EditText etFormula = ViewBindings.findChildViewById(rootView, id);
      if (etFormula == null) {
        break missingId;
      }

      id = R.id.etInitLine;
      EditText etInitLine = ViewBindings.findChildViewById(rootView, id);
      if (etInitLine == null) {
        break missingId;
      }

      id = R.id.etMax;
      EditText etMax = ViewBindings.findChildViewById(rootView, id);
      if (etMax == null) {
        break missingId;
      }

      id = R.id.etMin;
      EditText etMin = ViewBindings.findChildViewById(rootView, id);
      if (etMin == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.etShortTitle;
      EditText etShortTitle = ViewBindings.findChildViewById(rootView, id);
      if (etShortTitle == null) {
        break missingId;
      }

      id = R.id.etTitle;
      EditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.etUnit;
      EditText etUnit = ViewBindings.findChildViewById(rootView, id);
      if (etUnit == null) {
        break missingId;
      }

      id = R.id.sbResult;
      SeekBar sbResult = ViewBindings.findChildViewById(rootView, id);
      if (sbResult == null) {
        break missingId;
      }

      id = R.id.svMain;
      ScrollView svMain = ViewBindings.findChildViewById(rootView, id);
      if (svMain == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      id = R.id.tvMax;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tvMin;
      TextView tvMin = ViewBindings.findChildViewById(rootView, id);
      if (tvMin == null) {
        break missingId;
      }

      id = R.id.tvResult;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      return new ActivityCustomPidTesterBinding((LinearLayout) rootView, btApply, btConnectAdapter,
          btCopyPid, btCopyPidService, btWatchLog, etCMD, etCMDANSW, etFormula, etInitLine, etMax,
          etMin, etName, etShortTitle, etTitle, etUnit, sbResult, svMain, tvConnInfo, tvMax, tvMin,
          tvResult);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
