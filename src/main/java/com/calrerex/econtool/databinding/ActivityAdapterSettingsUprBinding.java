/*
 * Binds the layout R.layout.activity_adapter_settings_upr to typed references: its ScrollView root
 * plus 44 required child views, each held in a public final field. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated root to bind, and both
 * paths end in bind, which looks up every child by ID and hands them to the private constructor.
 * Because the constructor is reached only from bind after every lookup has succeeded, every field
 * of a returned instance refers to a found view. A layout lacking any of the IDs yields a
 * NullPointerException naming the first missing one instead of a partly filled binding.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * Implements ViewBinding so generic code can ask any binding for its root through getRoot; the
 * class is final and its only constructor is private, so instances come only from bind or the
 * inflate methods that call it.
 */
public final class ActivityAdapterSettingsUprBinding implements ViewBinding {
  /**
   * The layout's root view, kept private and exposed through getRoot; bind casts the given view to
   * ScrollView, so the layout's root must be that type.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field below is final and assigned once in the constructor from the matching lookup
   * in bind, so callers can read it directly without null checks; field names match the view IDs
   * looked up in bind.
   */
  @NonNull
  public final Button btAdapterProtocolHelp;

  @NonNull
  public final Button btBTDiasable;

  @NonNull
  public final Button btBTDiasable1;

  @NonNull
  public final Button btBTEnable;

  @NonNull
  public final Button btBTEnable1;

  @NonNull
  public final Button btCheckPermissions;

  @NonNull
  public final Button btDefWIFIIPPORT;

  @NonNull
  public final Button btExit;

  @NonNull
  public final Button btUSBUpddate;

  @NonNull
  public final EditText etUSBPORTSPD;

  @NonNull
  public final EditText etWIFIIP;

  @NonNull
  public final EditText etWIFIPORT;

  @NonNull
  public final LinearLayout llAdapterSettings;

  @NonNull
  public final LinearLayout llBCROpts;

  @NonNull
  public final LinearLayout llBLEOpts;

  @NonNull
  public final LinearLayout llBTOpts;

  @NonNull
  public final LinearLayout llChoceType;

  @NonNull
  public final LinearLayout llInterfaceOptions;

  @NonNull
  public final LinearLayout llUSBOpts;

  @NonNull
  public final LinearLayout llWIFIOpts;

  @NonNull
  public final ListView lvUSBDevs;

  @NonNull
  public final RadioButton rbBCR;

  @NonNull
  public final RadioButton rbBCRType;

  @NonNull
  public final RadioButton rbBT;

  @NonNull
  public final RadioButton rbBTBLE;

  @NonNull
  public final RadioButton rbELM327;

  @NonNull
  public final RadioButton rbKCAN;

  @NonNull
  public final RadioButton rbKLine;

  @NonNull
  public final RadioButton rbRXTX;

  @NonNull
  public final RadioButton rbUSB;

  @NonNull
  public final RadioButton rbUSBAdvaced;

  @NonNull
  public final RadioButton rbUSBByAddress;

  @NonNull
  public final RadioButton rbUSBByName;

  @NonNull
  public final RadioButton rbUSBDefault;

  @NonNull
  public final RadioButton rbWIFI;

  @NonNull
  public final RadioGroup rgAdapterInterFace;

  @NonNull
  public final RadioGroup rgAdapterType;

  @NonNull
  public final RadioGroup rgDefAdv;

  @NonNull
  public final RadioGroup rgNameAddr;

  @NonNull
  public final Spinner spBLEDevice;

  @NonNull
  public final Spinner spBTDevice;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvOptDescr;

  @NonNull
  public final TextView tvWifiPrompt;

  /**
   * Only stores its arguments and checks nothing itself, relying on bind having rejected every
   * null lookup before calling it.
   */
  private ActivityAdapterSettingsUprBinding(@NonNull ScrollView rootView,
      @NonNull Button btAdapterProtocolHelp, @NonNull Button btBTDiasable,
      @NonNull Button btBTDiasable1, @NonNull Button btBTEnable, @NonNull Button btBTEnable1,
      @NonNull Button btCheckPermissions, @NonNull Button btDefWIFIIPPORT, @NonNull Button btExit,
      @NonNull Button btUSBUpddate, @NonNull EditText etUSBPORTSPD, @NonNull EditText etWIFIIP,
      @NonNull EditText etWIFIPORT, @NonNull LinearLayout llAdapterSettings,
      @NonNull LinearLayout llBCROpts, @NonNull LinearLayout llBLEOpts,
      @NonNull LinearLayout llBTOpts, @NonNull LinearLayout llChoceType,
      @NonNull LinearLayout llInterfaceOptions, @NonNull LinearLayout llUSBOpts,
      @NonNull LinearLayout llWIFIOpts, @NonNull ListView lvUSBDevs, @NonNull RadioButton rbBCR,
      @NonNull RadioButton rbBCRType, @NonNull RadioButton rbBT, @NonNull RadioButton rbBTBLE,
      @NonNull RadioButton rbELM327, @NonNull RadioButton rbKCAN, @NonNull RadioButton rbKLine,
      @NonNull RadioButton rbRXTX, @NonNull RadioButton rbUSB, @NonNull RadioButton rbUSBAdvaced,
      @NonNull RadioButton rbUSBByAddress, @NonNull RadioButton rbUSBByName,
      @NonNull RadioButton rbUSBDefault, @NonNull RadioButton rbWIFI,
      @NonNull RadioGroup rgAdapterInterFace, @NonNull RadioGroup rgAdapterType,
      @NonNull RadioGroup rgDefAdv, @NonNull RadioGroup rgNameAddr, @NonNull Spinner spBLEDevice,
      @NonNull Spinner spBTDevice, @NonNull TextView textView3, @NonNull TextView tvOptDescr,
      @NonNull TextView tvWifiPrompt) {
    this.rootView = rootView;
    this.btAdapterProtocolHelp = btAdapterProtocolHelp;
    this.btBTDiasable = btBTDiasable;
    this.btBTDiasable1 = btBTDiasable1;
    this.btBTEnable = btBTEnable;
    this.btBTEnable1 = btBTEnable1;
    this.btCheckPermissions = btCheckPermissions;
    this.btDefWIFIIPPORT = btDefWIFIIPPORT;
    this.btExit = btExit;
    this.btUSBUpddate = btUSBUpddate;
    this.etUSBPORTSPD = etUSBPORTSPD;
    this.etWIFIIP = etWIFIIP;
    this.etWIFIPORT = etWIFIPORT;
    this.llAdapterSettings = llAdapterSettings;
    this.llBCROpts = llBCROpts;
    this.llBLEOpts = llBLEOpts;
    this.llBTOpts = llBTOpts;
    this.llChoceType = llChoceType;
    this.llInterfaceOptions = llInterfaceOptions;
    this.llUSBOpts = llUSBOpts;
    this.llWIFIOpts = llWIFIOpts;
    this.lvUSBDevs = lvUSBDevs;
    this.rbBCR = rbBCR;
    this.rbBCRType = rbBCRType;
    this.rbBT = rbBT;
    this.rbBTBLE = rbBTBLE;
    this.rbELM327 = rbELM327;
    this.rbKCAN = rbKCAN;
    this.rbKLine = rbKLine;
    this.rbRXTX = rbRXTX;
    this.rbUSB = rbUSB;
    this.rbUSBAdvaced = rbUSBAdvaced;
    this.rbUSBByAddress = rbUSBByAddress;
    this.rbUSBByName = rbUSBByName;
    this.rbUSBDefault = rbUSBDefault;
    this.rbWIFI = rbWIFI;
    this.rgAdapterInterFace = rgAdapterInterFace;
    this.rgAdapterType = rgAdapterType;
    this.rgDefAdv = rgDefAdv;
    this.rgNameAddr = rgNameAddr;
    this.spBLEDevice = spBLEDevice;
    this.spBTDevice = spBTDevice;
    this.textView3 = textView3;
    this.tvOptDescr = tvOptDescr;
    this.tvWifiPrompt = tvWifiPrompt;
  }

  /**
   * Narrows the return type of ViewBinding.getRoot to ScrollView, so callers get the same root
   * passed to bind without casting it.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the root gets no layout params from a
   * container and is attached nowhere, so the caller must add getRoot to a view hierarchy itself.
   */
  @NonNull
  public static ActivityAdapterSettingsUprBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, since addView is called on
   * it directly.
   */
  @NonNull
  public static ActivityAdapterSettingsUprBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here even when attaching is requested, because with true
    // LayoutInflater.inflate returns the parent instead of the inflated root, and bind needs the
    // layout's own root; parent is still passed so the root gets layout params suited to that
    // container.
    View root = inflater.inflate(R.layout.activity_adapter_settings_upr, parent, false);
    // Attaching by hand after inflation keeps the returned binding's root as the new view, which
    // addView places as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdapterSettingsUprBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code below, with
    // id still holding the ID that failed; control never leaves the block normally, because its
    // last statement returns.
    missingId: {
      // Lookups run in the fixed order written and stop at the first null, so when several IDs are
      // absent only the first is reported; for example, if btCheckPermissions is missing, the five
      // buttons before it are found, id is left at R.id.btCheckPermissions and none of the later
      // 38 lookups run.
      id = R.id.btAdapterProtocolHelp;
      // ViewBindings.findChildViewById returns null when no view under rootView carries the ID,
      // which is what each null check relies on; the result is assigned to the declared widget
      // type, so a view of another class with this ID would fail with ClassCastException instead.
      Button btAdapterProtocolHelp = ViewBindings.findChildViewById(rootView, id);
      if (btAdapterProtocolHelp == null) {
        break missingId;
      }

      id = R.id.btBTDiasable;
      Button btBTDiasable = ViewBindings.findChildViewById(rootView, id);
      if (btBTDiasable == null) {
        break missingId;
      }

      id = R.id.btBTDiasable1;
      Button btBTDiasable1 = ViewBindings.findChildViewById(rootView, id);
      if (btBTDiasable1 == null) {
        break missingId;
      }

      id = R.id.btBTEnable;
      Button btBTEnable = ViewBindings.findChildViewById(rootView, id);
      if (btBTEnable == null) {
        break missingId;
      }

      id = R.id.btBTEnable1;
      Button btBTEnable1 = ViewBindings.findChildViewById(rootView, id);
      if (btBTEnable1 == null) {
        break missingId;
      }

      id = R.id.btCheckPermissions;
      Button btCheckPermissions = ViewBindings.findChildViewById(rootView, id);
      if (btCheckPermissions == null) {
        break missingId;
      }

      id = R.id.btDefWIFIIPPORT;
      Button btDefWIFIIPPORT = ViewBindings.findChildViewById(rootView, id);
      if (btDefWIFIIPPORT == null) {
        break missingId;
      }

      id = R.id.btExit;
      Button btExit = ViewBindings.findChildViewById(rootView, id);
      if (btExit == null) {
        break missingId;
      }

      id = R.id.btUSBUpddate;
      Button btUSBUpddate = ViewBindings.findChildViewById(rootView, id);
      if (btUSBUpddate == null) {
        break missingId;
      }

      id = R.id.etUSBPORTSPD;
      EditText etUSBPORTSPD = ViewBindings.findChildViewById(rootView, id);
      if (etUSBPORTSPD == null) {
        break missingId;
      }

      id = R.id.etWIFIIP;
      EditText etWIFIIP = ViewBindings.findChildViewById(rootView, id);
      if (etWIFIIP == null) {
        break missingId;
      }

      id = R.id.etWIFIPORT;
      EditText etWIFIPORT = ViewBindings.findChildViewById(rootView, id);
      if (etWIFIPORT == null) {
        break missingId;
      }

      id = R.id.llAdapterSettings;
      LinearLayout llAdapterSettings = ViewBindings.findChildViewById(rootView, id);
      if (llAdapterSettings == null) {
        break missingId;
      }

      id = R.id.llBCROpts;
      LinearLayout llBCROpts = ViewBindings.findChildViewById(rootView, id);
      if (llBCROpts == null) {
        break missingId;
      }

      id = R.id.llBLEOpts;
      LinearLayout llBLEOpts = ViewBindings.findChildViewById(rootView, id);
      if (llBLEOpts == null) {
        break missingId;
      }

      id = R.id.llBTOpts;
      LinearLayout llBTOpts = ViewBindings.findChildViewById(rootView, id);
      if (llBTOpts == null) {
        break missingId;
      }

      id = R.id.llChoceType;
      LinearLayout llChoceType = ViewBindings.findChildViewById(rootView, id);
      if (llChoceType == null) {
        break missingId;
      }

      id = R.id.llInterfaceOptions;
      LinearLayout llInterfaceOptions = ViewBindings.findChildViewById(rootView, id);
      if (llInterfaceOptions == null) {
        break missingId;
      }

      id = R.id.llUSBOpts;
      LinearLayout llUSBOpts = ViewBindings.findChildViewById(rootView, id);
      if (llUSBOpts == null) {
        break missingId;
      }

      id = R.id.llWIFIOpts;
      LinearLayout llWIFIOpts = ViewBindings.findChildViewById(rootView, id);
      if (llWIFIOpts == null) {
        break missingId;
      }

      id = R.id.lvUSBDevs;
      ListView lvUSBDevs = ViewBindings.findChildViewById(rootView, id);
      if (lvUSBDevs == null) {
        break missingId;
      }

      id = R.id.rbBCR;
      RadioButton rbBCR = ViewBindings.findChildViewById(rootView, id);
      if (rbBCR == null) {
        break missingId;
      }

      id = R.id.rbBCRType;
      RadioButton rbBCRType = ViewBindings.findChildViewById(rootView, id);
      if (rbBCRType == null) {
        break missingId;
      }

      id = R.id.rbBT;
      RadioButton rbBT = ViewBindings.findChildViewById(rootView, id);
      if (rbBT == null) {
        break missingId;
      }

      id = R.id.rbBTBLE;
      RadioButton rbBTBLE = ViewBindings.findChildViewById(rootView, id);
      if (rbBTBLE == null) {
        break missingId;
      }

      id = R.id.rbELM327;
      RadioButton rbELM327 = ViewBindings.findChildViewById(rootView, id);
      if (rbELM327 == null) {
        break missingId;
      }

      id = R.id.rbKCAN;
      RadioButton rbKCAN = ViewBindings.findChildViewById(rootView, id);
      if (rbKCAN == null) {
        break missingId;
      }

      id = R.id.rbKLine;
      RadioButton rbKLine = ViewBindings.findChildViewById(rootView, id);
      if (rbKLine == null) {
        break missingId;
      }

      id = R.id.rbRXTX;
      RadioButton rbRXTX = ViewBindings.findChildViewById(rootView, id);
      if (rbRXTX == null) {
        break missingId;
      }

      id = R.id.rbUSB;
      RadioButton rbUSB = ViewBindings.findChildViewById(rootView, id);
      if (rbUSB == null) {
        break missingId;
      }

      id = R.id.rbUSBAdvaced;
      RadioButton rbUSBAdvaced = ViewBindings.findChildViewById(rootView, id);
      if (rbUSBAdvaced == null) {
        break missingId;
      }

      id = R.id.rbUSBByAddress;
      RadioButton rbUSBByAddress = ViewBindings.findChildViewById(rootView, id);
      if (rbUSBByAddress == null) {
        break missingId;
      }

      id = R.id.rbUSBByName;
      RadioButton rbUSBByName = ViewBindings.findChildViewById(rootView, id);
      if (rbUSBByName == null) {
        break missingId;
      }

      id = R.id.rbUSBDefault;
      RadioButton rbUSBDefault = ViewBindings.findChildViewById(rootView, id);
      if (rbUSBDefault == null) {
        break missingId;
      }

      id = R.id.rbWIFI;
      RadioButton rbWIFI = ViewBindings.findChildViewById(rootView, id);
      if (rbWIFI == null) {
        break missingId;
      }

      id = R.id.rgAdapterInterFace;
      RadioGroup rgAdapterInterFace = ViewBindings.findChildViewById(rootView, id);
      if (rgAdapterInterFace == null) {
        break missingId;
      }

      id = R.id.rgAdapterType;
      RadioGroup rgAdapterType = ViewBindings.findChildViewById(rootView, id);
      if (rgAdapterType == null) {
        break missingId;
      }

      id = R.id.rgDefAdv;
      RadioGroup rgDefAdv = ViewBindings.findChildViewById(rootView, id);
      if (rgDefAdv == null) {
        break missingId;
      }

      id = R.id.rgNameAddr;
      RadioGroup rgNameAddr = ViewBindings.findChildViewById(rootView, id);
      if (rgNameAddr == null) {
        break missingId;
      }

      id = R.id.spBLEDevice;
      Spinner spBLEDevice = ViewBindings.findChildViewById(rootView, id);
      if (spBLEDevice == null) {
        break missingId;
      }

      id = R.id.spBTDevice;
      Spinner spBTDevice = ViewBindings.findChildViewById(rootView, id);
      if (spBTDevice == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tvOptDescr;
      TextView tvOptDescr = ViewBindings.findChildViewById(rootView, id);
      if (tvOptDescr == null) {
        break missingId;
      }

      // The last of the 44 lookups; only once it succeeds is every field value known to be
      // non-null.
      id = R.id.tvWifiPrompt;
      TextView tvWifiPrompt = ViewBindings.findChildViewById(rootView, id);
      if (tvWifiPrompt == null) {
        break missingId;
      }

      // The cast to ScrollView happens only after every child is found, so a root of another type
      // throws ClassCastException rather than the missing-ID message; arguments must follow the
      // constructor's parameter order exactly, since many neighbours share a type and a swap would
      // still compile.
      return new ActivityAdapterSettingsUprBinding((ScrollView) rootView, btAdapterProtocolHelp,
          btBTDiasable, btBTDiasable1, btBTEnable, btBTEnable1, btCheckPermissions,
          btDefWIFIIPPORT, btExit, btUSBUpddate, etUSBPORTSPD, etWIFIIP, etWIFIPORT,
          llAdapterSettings, llBCROpts, llBLEOpts, llBTOpts, llChoceType, llInterfaceOptions,
          llUSBOpts, llWIFIOpts, lvUSBDevs, rbBCR, rbBCRType, rbBT, rbBTBLE, rbELM327, rbKCAN,
          rbKLine, rbRXTX, rbUSB, rbUSBAdvaced, rbUSBByAddress, rbUSBByName, rbUSBDefault, rbWIFI,
          rgAdapterInterFace, rgAdapterType, rgDefAdv, rgNameAddr, spBLEDevice, spBTDevice,
          textView3, tvOptDescr, tvWifiPrompt);
    }
    // Reached only through break missingId; getResourceName turns the integer ID into its
    // package:type/entry name, so for the case above the message ends in id/btCheckPermissions.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout without a required view fail as soon as bind runs, rather than
    // later when one of the fields is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
