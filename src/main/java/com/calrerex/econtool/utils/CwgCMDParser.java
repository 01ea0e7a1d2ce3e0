/*
 * Turns a numeric command received in intent extras into an action: opening one of the app's
 * screens, sending a broadcast, or showing a confirmation or input dialog. onCreate first copies
 * extra_cmd, extra_ds and extra_di into fields, then splits commands into two groups. Commands 4,
 * 11, 13, 14 and 15 run directly. Commands 1–3, 5–10 and 16–24 first need the "CWGI" flag in the
 * "PaidModules" preferences. Every branch that starts another activity finishes this one right
 * after, while dialog branches keep it alive and store the dialog in activeDialog, which onDestroy
 * detaches and dismisses. Per-profile values come from a preferences file named after the
 * "ProfileNum" index stored in "Profiles".
 */
package com.calrerex.econtool.utils;

import I.l_2;

import S2.n_2;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import broadcast.ReceiverRegistry;

import com.calrerex.econtool.GraphActivity;
import com.calrerex.econtool.PaidModules;
import com.calrerex.econtool.R;
import com.calrerex.econtool.ViewAllValues;
import com.calrerex.econtool.servicefunctions.ServiceFunctionsMain;
import com.calrerex.econtool.settings.ProfileSettingsActivity;
import com.calrerex.econtool.settings.SelectParamsActivity;
import com.calrerex.econtool.settings.SelectParamsV4Activity;
import com.calrerex.econtool.widgets.WidgetsSettingsActivity;

import d.A_2;
import d.a_2;
import d.e;

import input.CheckFieldListener;

import support.ActionListener;
import support.AppSettings;
import support.DismissListener;
import support.KeyListener;
import support.OneFieldListener;
import support.TwoFieldListener;

import tasks.CommandRunnable;

/**
 * Has no layout of its own, so everything the user sees is either another activity or a dialog
 * shown over this one. Both the activity (setFinishOnTouchOutside) and each dialog
 * (setCanceledOnTouchOutside) are set to close on a touch outside.
 */
public final class CwgCMDParser extends AppCompatActivity {
    /**
     * Text from extra_ds. It is never null because a missing extra becomes "", and only command 1
     * reads it, forwarding it to GraphActivity.
     */
    public String paramToView = "";
    /**
     * Value of extra_cmd. If the extra is absent it stays 0, which is neither in the
     * module-checked list nor equal to 4, 11, 13, 14 or 15, so onCreate starts nothing and does
     * not finish the activity.
     */
    public int command;
    /**
     * Value of extra_di. Only command 15 reads it, storing it in "Profiles" as the active
     * ProfileNum.
     */
    public int profileNum;
    public static final int NO_EXTRA = 0;
    /**
     * The dialog currently shown by a command branch, or null. onCreate sets it right after
     * show(). onDestroy clears its listeners, dismisses it and resets it to null.
     */
    public e activeDialog;

    /**
     * Finishes this screen, then brings the external app forward through launchCarWebGuru.
     * Commands 15 and 16 make the same two calls inline, in the same order.
     */
    public final void finishAndLaunchApp() {
        this.finish();
        this.launchCarWebGuru();
    }

    /**
     * All the work happens here. The fields are filled from the intent before any branch runs. A
     * null intent leaves them at 0, "" and 0, so nothing is dispatched.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intentFromCWG = this.getIntent();
        if (intentFromCWG != null) {
            this.command = intentFromCWG.getIntExtra("extra_cmd", 0);
            intentFromCWG.getIntExtra("extra_ans", 0);
            String dataString = intentFromCWG.getStringExtra("extra_ds");
            // getStringExtra returns null for a missing key. The "" fallback keeps paramToView
            // non-null for the putExtra in command 1.
            this.paramToView = dataString == null ? "" : dataString;
            this.profileNum = intentFromCWG.getIntExtra("extra_di", 0);
        }

        Intent intentToMain;
        Intent intentToUI;
        int profileIndex;
        // Lets a touch outside the window finish the activity, matching the
        // cancel-on-touch-outside setting given to every dialog below.
        this.setFinishOnTouchOutside(true);

        int cmd = this.command;
        // Commands outside this list are handled without the CWGI module check
        if (cmd != 1 && cmd != 2 && cmd != 3 && cmd != 5 && cmd != 6 && cmd != 7 && cmd != 8 && cmd != 9 && cmd != 10 && cmd != 16 && cmd != 17 && cmd != 18 && cmd != 19 && cmd != 20 && cmd != 21 && cmd != 22 && cmd != 23 && cmd != 24) {
            SharedPreferences prefs;
            Intent myIntent;
            if (cmd == 4) {
                myIntent = new Intent(this, ViewAllValues.class);
                // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK (0x10000000). Every startActivity in
                // this class sets this same flag on its intent.
                myIntent.setFlags(268435456);
                this.startActivity(myIntent);
                this.finish();
            } else if (cmd == 11) {
                myIntent = new Intent(this, WidgetsSettingsActivity.class);
                myIntent.setFlags(268435456);
                this.startActivity(myIntent);
                this.finish();
            } else if (cmd == 13) {
                new IntentFilter("com.calrerex.econtool");
                // Profiles are looked up in two steps. "Profiles" holds the active index, and that
                // index names the per-profile file. For example, ProfileNum 2 reads
                // "2_profile_prefs", and with no stored index the file is "0_profile_prefs".
                prefs = this.getSharedPreferences("Profiles", 0);
                profileIndex = prefs.getInt("ProfileNum", 0);
                prefs = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                // A profile that never stored a protocol reads "-" here, which leads to the
                // non-UPR branch as long as n_2.M returns false for it.
                String protocol = prefs.getString("sProtocol", "-");
                // When n_2.M(protocol, "UPR", false) returns true, the V4 parameter picker opens.
                // Command 14 instead tests "UPR" with a plain equals.
                if (n_2.M(protocol, "UPR", false)) {
                    Intent intentToUPR = new Intent(this, SelectParamsV4Activity.class);
                    intentToUPR.setFlags(268435456);
                    this.startActivity(intentToUPR);
                } else {
                    myIntent = new Intent(this, SelectParamsActivity.class);
                    myIntent.setFlags(268435456);
                    this.startActivity(myIntent);
                }

                // Runs after either launch, so the picker opens in a new task and this activity
                // does not stay behind it.
                this.finish();
            } else if (cmd == 14) {
                new IntentFilter("com.calrerex.econtool");
                prefs = this.getSharedPreferences("Profiles", 0);
                profileIndex = prefs.getInt("ProfileNum", 0);
                prefs = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                String sProtocol = String.valueOf(prefs.getString("sProtocol", "-"));
                // Service functions open only when a "PaidModules" flag is true and the profile
                // protocol equals one of the strings grouped with that flag. They also open when
                // the protocol is exactly "UPR", which needs no flag. For example, NC1_CVT true
                // with "USB_NC1_CVT" opens ServiceFunctionsMain. The same protocol with NC1_CVT
                // false, or the default "-", falls through to PaidModules. Each flag reads false
                // when it is absent.
                if (this.getSharedPreferences("PaidModules", 0).getBoolean("NC1NC2", false) && (sProtocol.equals("BT_NC2_ELM327") || sProtocol.equals("USB_NC2") || sProtocol.equals("WIFI_NC2_ELM327") || sProtocol.equals("USB_NC2_ELM327") || sProtocol.equals("BT_NC1") || sProtocol.equals("USB_NC1") || sProtocol.equals("BT_NC1_DIESEL") || sProtocol.equals("USB_NC1_DIESEL")) || this.getSharedPreferences("PaidModules", 0).getBoolean("ToyotaJDM", false) && (sProtocol.equals("BT_Toyota_JDM_ELM327") || sProtocol.equals("WIFI_Toyota_JDM_ELM327") || sProtocol.equals("USB_Toyota_JDM_ELM327")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC1_CVT", false) && (sProtocol.equals("BT_NC1_CVT") || sProtocol.equals("USB_NC1_CVT")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC1_AT", false) && (sProtocol.equals("BT_NC1_AT") || sProtocol.equals("USB_NC1_AT")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC1_ABS", false) && (sProtocol.equals("BT_NC1_ABS") || sProtocol.equals("USB_NC1_ABS")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC2_ABS", false) && (sProtocol.equals("BT_NC2_ABS_ELM327") || sProtocol.equals("USB_NC2_ABS") || sProtocol.equals("WIFI_NC2_ABS_ELM327") || sProtocol.equals("USB_NC2_ABS_ELM327")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC2_AT", false) && (sProtocol.equals("BT_NC2_AT_ELM327") || sProtocol.equals("USB_NC2_AT") || sProtocol.equals("WIFI_NC2_AT_ELM327") || sProtocol.equals("USB_NC2_AT_ELM327")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC3_CVT", false) && (sProtocol.equals("BT_NC3_CVT_ELM327") || sProtocol.equals("USB_NC3_CVT") || sProtocol.equals("WIFI_NC3_CVT_ELM327") || sProtocol.equals("USB_NC3_CVT_ELM327")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC1_SRS", false) && (sProtocol.equals("BT_NC1_SRS") || sProtocol.equals("USB_NC1_SRS")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC2_SRS", false) && (sProtocol.equals("BT_NC2_SRS_ELM327") || sProtocol.equals("USB_NC2_SRS") || sProtocol.equals("WIFI_NC2_SRS_ELM327") || sProtocol.equals("USB_NC2_SRS_ELM327")) || this.getSharedPreferences("PaidModules", 0).getBoolean("NC23_OtherECUs", false) && (sProtocol.equals("BT_NC23_OtherECUs") || sProtocol.equals("USB_NC23_OtherECUs") || sProtocol.equals("WIFI_NC23_OtherECUs")) || sProtocol.equals("UPR")) {
                    intentToUI = new Intent(this, ServiceFunctionsMain.class);
                    intentToUI.setFlags(268435456);
                    this.startActivity(intentToUI);
                } else {
                    intentToUI = new Intent(this, PaidModules.class);
                    // A boolean extra tells PaidModules that the service-function check failed.
                    // The module-checked group instead sends the int extra showCWGWarning.
                    intentToUI.putExtra("showSFWarning", true);
                    intentToUI.setFlags(268435456);
                    this.startActivity(intentToUI);
                }

                this.finish();
            } else if (cmd == 15) {
                SharedPreferences profilesPrefs = this.getSharedPreferences("Profiles", 0);
                SharedPreferences.Editor editor = profilesPrefs.edit();
                // Stores the index from extra_di as the active profile, so any later read of
                // "ProfileNum" from "Profiles" gets this value.
                editor.putInt("ProfileNum", this.profileNum);
                // commit writes synchronously, so the new index is saved before the broadcast and
                // the background command below start.
                editor.commit();
                intentToMain = new Intent("com.calrerex.econtool");
                // Receivers of the app's "com.calrerex.econtool" action get a Disconnect extra
                // whose value names this sender.
                intentToMain.putExtra("Disconnect", "CWG CMD Parcer");
                ReceiverRegistry.sendBroadcast(this, intentToMain);
                (new Thread(new CommandRunnable(17, this))).start();
                this.finish();
                this.launchCarWebGuru();
            }
        } else {
            SharedPreferences sp = this.getSharedPreferences("PaidModules", 0);
            // Writes an explicit false when the key is missing, so after the first pass "CWGI" is
            // always present in the file. The read below gives false either way until something
            // stores true.
            if (!sp.contains("CWGI")) {
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("CWGI", false);
                ed.commit();
            }

            // Without the flag, every command in this group is sent to PaidModules. With it, the
            // nested tests below send 1, 2 and 3 to activities, and send the rest to dialogs or to
            // a broadcast.
            if (sp.getBoolean("CWGI", false)) {
                int cwgCommand = this.command;
                View alertLayout;
                l_2 ab;
                a_2 p;
                e dialog;
                SharedPreferences settings;
                Intent intentToGraph;
                // These tests are written as negatives. The innermost else handles 1, the next
                // handles 2 and the outer one handles 3. Any other value moves on into the dialog
                // chain.
                if (cwgCommand != 1) {
                    if (cwgCommand != 2) {
                        if (cwgCommand != 3) {
                            if (cwgCommand == 5) {
                                // Commands 5 to 8 are the same plain confirmation with a message
                                // resource and two buttons. They differ only in the string and the
                                // listener ids. Unlike the launch branches, no dialog branch calls
                                // finish().
                                ab = new l_2(this);
                                ab.t(R.string.resetTA);
                                // The OK and Cancel labels each get their own ActionListener id.
                                // In this file, ActionListener ids 0 to 19 are each used once.
                                // KeyListener ids 0 to 13 and DismissListener ids 0 to 13 are each
                                // used once, one per dialog.
                                ab.s(android.R.string.ok, new ActionListener(this, 0));
                                ab.r(android.R.string.cancel, new ActionListener(this, 1));
                                // The key and dismiss listeners are stored on the object read from
                                // ab.d_3 (cast to a_2). This happens before ab.g() is called, and
                                // the later branches set title and view fields the same way.
                                p = (a_2) ab.d_3;
                                p.k = new KeyListener(this, 3);
                                p.l = new DismissListener(this, 7);
                                dialog = ab.g();
                                // The dialog can be cancelled by a touch outside, in line with the
                                // activity's own setFinishOnTouchOutside(true).
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                // Keeping the dialog lets onDestroy detach its listeners and
                                // dismiss it if the activity is destroyed while it is still
                                // showing.
                                this.activeDialog = dialog;
                            } else if (cwgCommand == 6) {
                                ab = new l_2(this);
                                ab.t(R.string.resetTB);
                                ab.s(android.R.string.ok, new ActionListener(this, 12));
                                ab.r(android.R.string.cancel, new ActionListener(this, 16));
                                p = (a_2) ab.d_3;
                                p.k = new KeyListener(this, 11);
                                p.l = new DismissListener(this, 12);
                                dialog = ab.g();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                this.activeDialog = dialog;
                            } else if (cwgCommand == 7) {
                                ab = new l_2(this);
                                ab.t(R.string.resetSM);
                                ab.s(android.R.string.ok, new ActionListener(this, 17));
                                ab.r(android.R.string.cancel, new ActionListener(this, 18));
                                p = (a_2) ab.d_3;
                                p.k = new KeyListener(this, 2);
                                p.l = new DismissListener(this, 5);
                                dialog = ab.g();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                this.activeDialog = dialog;
                            } else if (cwgCommand == 8) {
                                ab = new l_2(this);
                                ab.t(R.string.resetST);
                                ab.s(android.R.string.ok, new ActionListener(this, 10));
                                ab.r(android.R.string.cancel, new ActionListener(this, 15));
                                p = (a_2) ab.d_3;
                                p.k = new KeyListener(this, 12);
                                p.l = new DismissListener(this, 13);
                                dialog = ab.g();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                this.activeDialog = dialog;
                            } else if (cwgCommand == 9) {
                                // Commands 9 and 10 share the numeric layout alert_input_num.
                                // Before showing, they pre-fill its etNum field with the profile's
                                // current value.
                                alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_num, null);
                                EditText input = alertLayout.findViewById(R.id.etNum);
                                new IntentFilter("com.calrerex.econtool");
                                profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                // ServiceMillage defaults to 0.0 when absent, and
                                // String.valueOf(float) shows it as "0.0".
                                input.setText(String.valueOf(settings.getFloat("ServiceMillage", 0.0F)));
                                ab = new l_2(this);
                                String title = this.getResources().getString(R.string.setSM);
                                p = (a_2) ab.d_3;
                                // Unlike commands 5 to 8, which set their message through ab.t,
                                // the title text and the inflated layout go straight into fields
                                // of the ab.d_3 object.
                                p.d = title;
                                p.p = alertLayout;
                                // OneFieldListener gets the EditText itself, not its current text.
                                // Its trailing int tells the uses apart: 2 here, 0 for command 10
                                // and 1 for command 21.
                                ab.s(android.R.string.ok, new OneFieldListener(input, this, 2));
                                ab.r(android.R.string.cancel, new ActionListener(this, 19));
                                p.k = new KeyListener(this, 13);
                                p.l = new DismissListener(this, 0);
                                dialog = ab.g();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                this.activeDialog = dialog;
                            } else if (cwgCommand == 10) {
                                alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_num, null);
                                EditText input = alertLayout.findViewById(R.id.etNum);
                                new IntentFilter("com.calrerex.econtool");
                                profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                // Stored in milliseconds, shown in hours
                                float serviceTime = (float) ((double) settings.getLong("ServiceTime", 0L) / 3600000);
                                // Example: a stored 9000000 gives 9000000 / 3600000 = 2.5, shown
                                // as "2.5". The division happens in double, so fractions of an
                                // hour survive until the cast to float.
                                input.setText(String.valueOf(serviceTime));
                                ab = new l_2(this);
                                String title = this.getResources().getString(R.string.setST);
                                p = (a_2) ab.d_3;
                                p.d = title;
                                p.p = alertLayout;
                                ab.s(android.R.string.ok, new OneFieldListener(input, this, 0));
                                ab.r(android.R.string.cancel, new ActionListener(this, 2));
                                p.k = new KeyListener(this, 0);
                                p.l = new DismissListener(this, 1);
                                dialog = ab.g();
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.show();
                                this.activeDialog = dialog;
                            } else {
                                // Only 16 to 24 can reach this switch. The outer list admits
                                // nothing else, and the earlier tests have already taken 1–3 and
                                // 5–10, so every value arriving here has its own case.
                                switch (cwgCommand) {
                                    case 16: {
                                        // Command 16 shows no UI. It broadcasts a ResetMinMax flag
                                        // on the app's action, then finishes and returns to the
                                        // external app, in the same order as finishAndLaunchApp.
                                        intentToMain = new Intent("com.calrerex.econtool");
                                        intentToMain.putExtra("ResetMinMax", true);
                                        ReceiverRegistry.sendBroadcast(this, intentToMain);
                                        this.finish();
                                        this.launchCarWebGuru();
                                        break;
                                    }
                                    case 17: {
                                        // Command 17 uses alert_input_fullft: one price field plus
                                        // three checkboxes, each restored from its own profile key
                                        // before the dialog is built.
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_fullft, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        CheckBox cbGDS = alertLayout.findViewById(R.id.cbGDS);
                                        CheckBox cbTA = alertLayout.findViewById(R.id.cbTA);
                                        CheckBox cbTB = alertLayout.findViewById(R.id.cbTB);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        // The profile file is looked up again before each of the
                                        // four reads. All four read the same file as long as
                                        // ProfileNum does not change in between.
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        // A profile with no stored LPrice shows the default 60.0,
                                        // written as "60.0".
                                        etParam1.setText(String.valueOf(settings.getFloat("LPrice", 60.0F)));
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        // ResetGDSFT, ResetTAFT and ResetTBFT each default to
                                        // unchecked when the profile lacks the key.
                                        cbGDS.setChecked(settings.getBoolean("ResetGDSFT", false));
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        cbTA.setChecked(settings.getBoolean("ResetTAFT", false));
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        cbTB.setChecked(settings.getBoolean("ResetTBFT", false));
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.FTFULL);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        // CheckFieldListener receives the price field and all
                                        // three checkboxes together with id 3, so every input on
                                        // this form reaches one OK handler.
                                        ab.s(android.R.string.ok, new CheckFieldListener(etParam1, this, cbGDS, cbTA, cbTB, 3));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 3));
                                        p.k = new KeyListener(this, 1);
                                        p.l = new DismissListener(this, 2);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 18: {
                                        // Commands 18 and 19 share alert_input_2params with price
                                        // and fuel-volume fields. Command 18 starts the volume at
                                        // "0", while 19 pre-fills it from gdFTRest.
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_2params, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam1.setText(String.valueOf(settings.getFloat("LPrice", 60.0F)));
                                        TextView tvParam2 = alertLayout.findViewById(R.id.tvParam2);
                                        EditText etParam2 = alertLayout.findViewById(R.id.etParam2);
                                        tvParam2.setText(R.string.FuelVolume);
                                        etParam2.setText("0");
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.FTADD);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        // TwoFieldListener ids 0, 1, 2 and 3 go to commands 18,
                                        // 19, 22 and 23, in that order.
                                        ab.s(android.R.string.ok, new TwoFieldListener(etParam1, etParam2, this, 0));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 4));
                                        p.k = new KeyListener(this, 4);
                                        p.l = new DismissListener(this, 3);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 19: {
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_2params, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam1.setText(String.valueOf(settings.getFloat("LPrice", 60.0F)));
                                        TextView tvParam2 = alertLayout.findViewById(R.id.tvParam2);
                                        EditText etParam2 = alertLayout.findViewById(R.id.etParam2);
                                        tvParam2.setText(R.string.FuelVolume);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        // gdFTRest reads 0.0 for a profile that never stored it,
                                        // so the field then shows "0.0".
                                        etParam2.setText(String.valueOf(settings.getFloat("gdFTRest", 0.0F)));
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.FTSET);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        ab.s(android.R.string.ok, new TwoFieldListener(etParam1, etParam2, this, 1));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 5));
                                        p.k = new KeyListener(this, 5);
                                        p.l = new DismissListener(this, 4);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 20: {
                                        ab = new l_2(this);
                                        // Command 20 is a bare confirmation. It sets only a title
                                        // and inflates no view.
                                        String title = this.getResources().getString(R.string.ResetGDStat);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        ab.s(android.R.string.ok, new ActionListener(this, 6));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 7));
                                        p.k = new KeyListener(this, 6);
                                        p.l = new DismissListener(this, 6);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 21: {
                                        // Commands 21 to 23 follow the shape of 17 to 19 but read
                                        // glPrice (default 35.0, shown "35.0") instead of LPrice.
                                        // Command 21 uses the one-field layout alert_input_1param
                                        // and has no checkboxes.
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_1param, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam1.setText(String.valueOf(settings.getFloat("glPrice", 35.0F)));
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.GBFULL);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        ab.s(android.R.string.ok, new OneFieldListener(etParam1, this, 1));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 8));
                                        p.k = new KeyListener(this, 7);
                                        p.l = new DismissListener(this, 8);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 22: {
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_2params, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam1.setText(String.valueOf(settings.getFloat("glPrice", 35.0F)));
                                        TextView tvParam2 = alertLayout.findViewById(R.id.tvParam2);
                                        EditText etParam2 = alertLayout.findViewById(R.id.etParam2);
                                        tvParam2.setText(R.string.FuelVolume);
                                        // As in command 18, the volume starts at "0". Command 23
                                        // instead pre-fills it from lpgGBRest, which defaults to
                                        // 0.0.
                                        etParam2.setText("0");
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.GBADD);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        ab.s(android.R.string.ok, new TwoFieldListener(etParam1, etParam2, this, 2));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 9));
                                        p.k = new KeyListener(this, 8);
                                        p.l = new DismissListener(this, 9);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 23: {
                                        alertLayout = LayoutInflater.from(this).inflate(R.layout.alert_input_2params, null);
                                        TextView tvParam1 = alertLayout.findViewById(R.id.tvParam1);
                                        EditText etParam1 = alertLayout.findViewById(R.id.etParam1);
                                        tvParam1.setText(R.string.LPrice);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam1.setText(String.valueOf(settings.getFloat("glPrice", 35.0F)));
                                        TextView tvParam2 = alertLayout.findViewById(R.id.tvParam2);
                                        EditText etParam2 = alertLayout.findViewById(R.id.etParam2);
                                        tvParam2.setText(R.string.FuelVolume);
                                        new IntentFilter("com.calrerex.econtool");
                                        profileIndex = this.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
                                        settings = this.getSharedPreferences(profileIndex + "_profile_prefs", 0);
                                        etParam2.setText(String.valueOf(settings.getFloat("lpgGBRest", 0.0F)));
                                        ab = new l_2(this);
                                        String title = this.getResources().getString(R.string.GBSET);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        p.p = alertLayout;
                                        ab.s(android.R.string.ok, new TwoFieldListener(etParam1, etParam2, this, 3));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 11));
                                        p.k = new KeyListener(this, 9);
                                        p.l = new DismissListener(this, 10);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    case 24: {
                                        ab = new l_2(this);
                                        // Command 24 follows the shape of command 20, using the
                                        // ResetLPGStat title with its own listener ids.
                                        String title = this.getResources().getString(R.string.ResetLPGStat);
                                        p = (a_2) ab.d_3;
                                        p.d = title;
                                        ab.s(android.R.string.ok, new ActionListener(this, 13));
                                        ab.r(android.R.string.cancel, new ActionListener(this, 14));
                                        p.k = new KeyListener(this, 10);
                                        p.l = new DismissListener(this, 11);
                                        dialog = ab.g();
                                        dialog.setCanceledOnTouchOutside(true);
                                        dialog.show();
                                        this.activeDialog = dialog;
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        } else {
                            // Command 3 opens profile settings with startAfterClose set to true,
                            // then finishes.
                            intentToMain = new Intent(this, ProfileSettingsActivity.class);
                            intentToMain.putExtra("startAfterClose", true);
                            intentToMain.setFlags(268435456);
                            this.startActivity(intentToMain);
                            this.finish();
                        }
                    } else {
                        // Command 2 opens the graph screen without a paramToView extra.
                        intentToGraph = new Intent(this, GraphActivity.class);
                        intentToGraph.setFlags(268435456);
                        this.startActivity(intentToGraph);
                        this.finish();
                    }
                } else {
                    intentToGraph = new Intent(this, GraphActivity.class);
                    // Command 1 forwards paramToView, which may be "", as the paramToView extra.
                    intentToGraph.putExtra("paramToView", this.paramToView);
                    intentToGraph.setFlags(268435456);
                    this.startActivity(intentToGraph);
                    this.finish();
                }
            } else {
                intentToUI = new Intent(this, PaidModules.class);
                // The extra carries the blocked command number. For example, command 5 without the
                // flag sends showCWGWarning = 5.
                intentToUI.putExtra("showCWGWarning", this.command);
                intentToUI.setFlags(268435456);
                this.startActivity(intentToUI);
                this.finish();
            }
        }
    }

    /**
     * Tears down any dialog onCreate left open. The dismiss and cancel listeners are cleared
     * first, so the dismiss() below runs none of their callbacks while the activity is being
     * destroyed. The field is then set to null so the destroyed activity no longer holds the
     * dialog.
     */
    @Override
    public final void onDestroy() {
        Dialog currentDialog = this.activeDialog;
        if (currentDialog != null) {
            currentDialog.setOnDismissListener(null);
        }

        currentDialog = this.activeDialog;
        if (currentDialog != null) {
            currentDialog.setOnCancelListener(null);
        }

        A_2 shownDialog = this.activeDialog;
        if (shownDialog != null) {
            shownDialog.dismiss();
        }

        // Runs whether or not a dialog existed, so a second call finds null and skips all three
        // steps.
        this.activeDialog = null;
        super.onDestroy();
    }

    // Brings the CarWebGuru launcher back to the front
    public final void launchCarWebGuru() {
        // Uses the application object as the context, which stays valid after finish(). The
        // package and activity names passed pick the external app. The two empty strings and 0L
        // are handed to AppSettings.launchApp unchanged.
        IntentFilter filter = new IntentFilter("com.calrerex.econtool");
        AppSettings.launchApp(this.getApplication(), "com.softartstudio.carwebguru", "com.softartstudio.carwebguru.MainActivity", "", "", 0L);
    }

}
