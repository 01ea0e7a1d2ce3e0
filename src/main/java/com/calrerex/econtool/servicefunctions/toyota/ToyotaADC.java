/*
 * Shows live raw ADC counts and converted voltages for three inputs (VPWR, FP_VPWR and HO2S1), and
 * offers a calibration dialog per input plus a restore-defaults confirmation. While resumed, it
 * sends startADC and ETVisible=1 through AppSettings.sendCommand and registers brEconToolListener;
 * onPause unregisters it and sends stopADC and ETVisible=0. Each broadcast refills the parallel
 * names and floatValues lists, from which getFloatValue picks the six readings into fields and
 * TextViews by name. The calibration dialogs prefill from those fields, so they show the latest
 * received readings, or 0 before any arrive. binding is built in onCreate and must exist before
 * any click or broadcast is handled.
 */
package com.calrerex.econtool.servicefunctions.toyota;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import broadcast.ReceiverRegistry;

import com.calrerex.econtool.R;

import common.ConfigResetListener;
import common.NegativeClickListener;

import databinding.AdcBinding;

import java.util.ArrayList;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import utils.AppSettings;

public final class ToyotaADC extends AppCompatActivity {

    public static final int ZERO_VALUE = 0;
    /**
     * Null until onCreate succeeds; btClicks and the receiver dereference it without a check.
     */
    public AdcBinding binding;

    /**
     * The same instance is passed to register in onResume and to unregister in onPause.
     */
    public final brEconToolListener receiver = new brEconToolListener();
    public SharedPreferences prefs;
    public final AppSettings utils = new AppSettings();
    /**
     * names and values are replaced by new lists on each full broadcast, while floatValues is
     * final and refilled in place. Index i of names matches index i of floatValues.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayList<String> values = new ArrayList<>();
    public final ArrayList<Float> floatValues = new ArrayList<>();

    /**
     * Latest readings. They start at 0 and keep their old values when a broadcast lacks the
     * arrays.
     */
    public float vpwrAdc;
    public float vpwrVolt;
    public float fpVpwrAdc;
    public float fpVpwrVolt;
    public float ho2s1Adc;
    public float ho2s1Volt;

    public final class brEconToolListener extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            ToyotaADC adc1 = ToyotaADC.this;
            // Clearing happens before the extras are checked, so a broadcast carrying only
            // connection text leaves the lists empty, while the six fields and their TextViews
            // keep the last shown numbers.
            adc1.names.clear();
            adc1.values.clear();
            adc1.floatValues.clear();

            // All three arrays must be present; otherwise only the connection text below can
            // change.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                adc1.names = ArraysKt.toCollection(intent.getStringArrayExtra("Names"), new ArrayList<String>());
                adc1.values = ArraysKt.toCollection(intent.getStringArrayExtra("Values"), new ArrayList<String>());
                // asList boxes the float[] so it can be appended to the Float list.
                CollectionsKt.addAll(adc1.floatValues, ArraysKt.asList(intent.getFloatArrayExtra("FloatValues")));

                // A name missing from the broadcast yields 0.0, which is shown as "0.00".
                adc1.ho2s1Volt = getFloatValue(adc1, "HO2S1");
                adc1.ho2s1Adc = getFloatValue(adc1, "HO2S1RAW");
                adc1.vpwrVolt = getFloatValue(adc1, "VPWR");
                adc1.vpwrAdc = getFloatValue(adc1, "VPWRRAW");
                adc1.fpVpwrVolt = getFloatValue(adc1, "FP_VPWR");
                adc1.fpVpwrAdc = getFloatValue(adc1, "FP_VPWRRAW");

                // String.format uses the default locale, so 12.345 shows as "12.35", or as "12,35"
                // where a comma is the decimal separator.
                adc1.binding.tvO2Volt.setText(String.format("%.2f", adc1.ho2s1Volt));
                adc1.binding.tvO2ADC.setText(String.format("%.2f", adc1.ho2s1Adc));

                adc1.binding.tvVPWRVolt.setText(String.format("%.2f", adc1.vpwrVolt));
                adc1.binding.tvVPWRADC.setText(String.format("%.2f", adc1.vpwrAdc));

                adc1.binding.tvFPVolt.setText(String.format("%.2f", adc1.fpVpwrVolt));
                adc1.binding.tvFPADC.setText(String.format("%.2f", adc1.fpVpwrAdc));
            }

            if (intent.hasExtra("ConnInfo")) {
                adc1.binding.tvConnInfo.setText(intent.getStringExtra("ConnInfo"));
            }

            // Checked after ConnInfo, so when both extras are present the ConnOK text is the one
            // left shown.
            if (intent.hasExtra("ConnOK")) {
                adc1.binding.tvConnInfo.setText(intent.getStringExtra("ConnOK"));
            }

        }
    }

    /**
     * Dispatches by comparing the clicked view with each bound button in turn; a view matching
     * none of them does nothing.
     */
    public final void btClicks(View v) {
        if (v.equals(this.binding.btExit)) {
            this.finish();
        } else if (v.equals(this.binding.btShowADCHelp)) {
            // Showing the help panel hides its show button, and the hide branch reverses both, so
            // only one of the two controls is visible at a time.
            this.binding.llADCHelp.setVisibility(View.VISIBLE);
            this.binding.btShowADCHelp.setVisibility(8);
        } else if (v.equals(this.binding.btHideADCHelp)) {
            this.binding.llADCHelp.setVisibility(8);
            this.binding.btShowADCHelp.setVisibility(View.VISIBLE);
        } else if (v.equals(this.binding.btCalVPWR)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(getResources().getString(R.string.tADC));
            View localView = LayoutInflater.from(v.getContext()).inflate(R.layout.alert_input_2params, null);
            builder.setView(localView);
            TextView textView = localView.findViewById(R.id.tvParam1);
            EditText editText = localView.findViewById(R.id.etParam1);
            textView.setText(R.string.adcvalue);
            editText.setText(String.valueOf((int) this.vpwrAdc));
            TextView textView2 = localView.findViewById(R.id.tvParam2);
            EditText editText2 = localView.findViewById(R.id.etParam2);
            textView2.setText(R.string.voltagevalue);
            editText2.setText(String.valueOf(this.vpwrVolt));
            // The last argument is 0 here, 1 for the FP dialog and 2 for the HO2S1 dialog;
            // otherwise the three dialogs are built the same way.
            builder.setPositiveButton(17039370, new dialogs.ValueDialogListener(editText, editText2, this, 0));
            builder.setNegativeButton(17039360, new NegativeClickListener( 14));
            builder.show();
        } else if (v.equals(this.binding.btCalFP)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(getResources().getString(R.string.tADC));
            View localView = LayoutInflater.from(v.getContext()).inflate(R.layout.alert_input_2params, null);
            builder.setView(localView);
            TextView textView = localView.findViewById(R.id.tvParam1);
            EditText editText = localView.findViewById(R.id.etParam1);
            textView.setText(R.string.adcvalue);
            editText.setText(String.valueOf((int) this.fpVpwrAdc));
            TextView textView2 = localView.findViewById(R.id.tvParam2);
            EditText editText2 = localView.findViewById(R.id.etParam2);
            textView2.setText(R.string.voltagevalue);
            editText2.setText(String.valueOf(this.fpVpwrVolt));
            builder.setPositiveButton(17039370, new dialogs.ValueDialogListener(editText, editText2, this, 1));
            builder.setNegativeButton(17039360, new NegativeClickListener( 14));
            builder.show();
        } else if (v.equals(this.binding.btCalSO2)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(getResources().getString(R.string.tADC));
            View localView = LayoutInflater.from(v.getContext()).inflate(R.layout.alert_input_2params, null);
            builder.setView(localView);
            TextView textView = localView.findViewById(R.id.tvParam1);
            EditText editText = localView.findViewById(R.id.etParam1);
            textView.setText(R.string.adcvalue);
            editText.setText(String.valueOf((int) this.ho2s1Adc));
            TextView textView2 = localView.findViewById(R.id.tvParam2);
            EditText editText2 = localView.findViewById(R.id.etParam2);
            textView2.setText(R.string.voltagevalue);
            editText2.setText(String.valueOf(this.ho2s1Volt));
            builder.setPositiveButton(17039370, new dialogs.ValueDialogListener(editText, editText2, this, 2));
            builder.setNegativeButton(17039360, new NegativeClickListener( 14));
            builder.show();
        } else if (v.equals(this.binding.btRestoreDefaults)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
            builder.setTitle(getResources().getString(R.string.tADC));
            builder.setMessage(getResources().getString(R.string.btn_restore_defaults));
            // Nothing is reset until the positive button is pressed.
            builder.setPositiveButton(17039370, new ConfigResetListener(6, this));
            builder.setNegativeButton(17039360, new NegativeClickListener(14));
            builder.show();
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied only on API level 35 and above, and before the content view is inflated and set.
        if (Build.VERSION.SDK_INT >= 35) {
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        }
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is later cast to ConstraintLayout, so the layout's
        // root must be one.
        View root = this.getLayoutInflater().inflate(R.layout.activity_toyota_adc, null, false);
        // id always holds the view being looked up. When any lookup returns null, control falls
        // through to the throw at the end with that id, so a missing tvFPVolt is reported as
        // tvFPVolt.
        int id = R.id.btCalFP;
        Button btCalFP = ViewBindings.findChildViewById(root, id);
        if (btCalFP != null) {
            id = R.id.btCalSO2;
            Button btCalSO2 = ViewBindings.findChildViewById(root, id);
            if (btCalSO2 != null) {
                id = R.id.btCalVPWR;
                Button btCalVPWR = ViewBindings.findChildViewById(root, id);
                if (btCalVPWR != null) {
                    id = R.id.btExit;
                    Button btExit = ViewBindings.findChildViewById(root, id);
                    if (btExit != null) {
                        id = R.id.btHideADCHelp;
                        Button btHideADCHelp = ViewBindings.findChildViewById(root, id);
                        if (btHideADCHelp != null) {
                            id = R.id.btRestoreDefaults;
                            Button btRestoreDefaults = ViewBindings.findChildViewById(root, id);
                            if (btRestoreDefaults != null) {
                                id = R.id.btShowADCHelp;
                                Button btShowADCHelp = ViewBindings.findChildViewById(root, id);
                                if (btShowADCHelp != null) {
                                    id = R.id.llADCHelp;
                                    LinearLayout llADCHelp = ViewBindings.findChildViewById(root, id);
                                    if (llADCHelp != null) {
                                        id = R.id.tvConnInfo;
                                        TextView tvConnInfo = ViewBindings.findChildViewById(root, id);
                                        if (tvConnInfo != null) {
                                            id = R.id.tvFPADC;
                                            TextView tvFPADC = ViewBindings.findChildViewById(root, id);
                                            if (tvFPADC != null) {
                                                id = R.id.tvFPVolt;
                                                TextView tvFPVolt = ViewBindings.findChildViewById(root, id);
                                                if (tvFPVolt != null) {
                                                    id = R.id.tvO2ADC;
                                                    TextView tvO2ADC = ViewBindings.findChildViewById(root, id);
                                                    if (tvO2ADC != null) {
                                                        id = R.id.tvO2Volt;
                                                        TextView tvO2Volt = ViewBindings.findChildViewById(root, id);
                                                        if (tvO2Volt != null) {
                                                            id = R.id.tvVPWRADC;
                                                            TextView tvVPWRADC = ViewBindings.findChildViewById(root, id);
                                                            if (tvVPWRADC != null) {
                                                                id = R.id.tvVPWRVolt;
                                                                TextView tvVPWRVolt = ViewBindings.findChildViewById(root, id);
                                                                if (tvVPWRVolt != null) {
                                                                    // Reached only when all fifteen views were found.
                                                                    this.binding = new AdcBinding((ConstraintLayout) root, btCalFP, btCalSO2, btCalVPWR, btExit, btHideADCHelp, btRestoreDefaults, btShowADCHelp, llADCHelp, tvConnInfo, tvFPADC, tvFPVolt, tvO2ADC, tvO2Volt, tvVPWRADC, tvVPWRVolt);
                                                                    ConstraintLayout rootLayout = this.binding.getRoot();
                                                                    this.setContentView(rootLayout);
                                                                    Context context = this.getApplicationContext();
                                                                    // prefs is assigned inside this call.
                                                                    // MainOrientation falls back to 1 when it is unset.
                                                                    this.setRequestedOrientation((this.prefs = this.utils.getPrefs(context)).getInt("MainOrientation", 1));
                                                                    // Returning here is the only way to avoid the
                                                                    // missing-view exception below.
                                                                    return;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // getResourceName gives the full resource name, in the form package:type/entry.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void onPause() {
        // The receiver is unregistered first, so no broadcast updates the screen after the ADC
        // stop is requested.
        ReceiverRegistry.unregister(this.receiver);
        AppSettings.sendCommand(this.getApplication(), "stopADC", ZERO_VALUE, ZERO_VALUE);
        AppSettings.sendCommand(this.getApplication(), "ETVisible", ZERO_VALUE, ZERO_VALUE);
        super.onPause();
    }

    @Override
    public final void onResume() {
        // The reverse of onPause: ADC start is requested, then the receiver is registered, then
        // ETVisible is sent with value 1.
        AppSettings.sendCommand(this.getApplication(), "startADC", ZERO_VALUE, ZERO_VALUE);
        ReceiverRegistry.register(this.receiver,this.utils.getFilter());
        AppSettings.sendCommand(this.getApplication(), "ETVisible", 1, ZERO_VALUE);
        super.onResume();
    }

    /**
     * Returns the float at the first index of varName in names. For example, with names
     * ["VPWR","HO2S1"] and floatValues [13.8, 0.45], "HO2S1" gives 0.45 and "FP_VPWR" gives 0.0.
     * If floatValues is shorter than names, get throws IndexOutOfBoundsException.
     */
    public static final float getFloatValue(ToyotaADC checker, String varName) {

        if (checker.names.contains(varName)) {
            float vv = checker.floatValues.get(checker.names.indexOf(varName));
            return vv;
        }
        return 0.0f;

    }

}
