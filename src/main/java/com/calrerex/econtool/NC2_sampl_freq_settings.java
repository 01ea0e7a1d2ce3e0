/*
 * Shows a settings screen where each sensor value has a radio group with three choices, and saves
 * each group's choice as an int index in the "nc2_sample_freq_settings" preferences. onCreate
 * warns the user with a dialog, then restores each group from its stored index and attaches the
 * shared listener rgOCCL. That listener saves the group's new index under a key that matches the
 * group's resource name. The stored indexes are 0, 1 or 2, which are the positions of the group's
 * first three children. Every time the screen resumes it broadcasts a "DisconnectBT" command, and
 * whenever it pauses it finishes itself.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * One Activity holds all the sensor groups; the per-group work is repeated inline rather than
 * driven by a table, so each group appears once in onCreate and once in the listener.
 */
public class NC2_sampl_freq_settings extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nc2_sampl_freq_settings);

        // The dialog does not block, so the groups below are restored while it is on screen; the
        // positive button has no listener and only dismisses it.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(getString(R.string.Attention));
        alert.setMessage(getString(R.string.PleaseSelectSensors));
        alert.setPositiveButton("Ok", null);
        alert.show();

        // These locals only carry the button picked for each group between getChildAt and
        // setChecked; nothing reads them after onCreate.
        RadioButton rbDMRV;
        RadioButton rbRPM;
        RadioButton rbInjTime;
        RadioButton rbSPD;
        RadioButton rbUS;
        RadioButton rbUDMRV;
        RadioButton rbTemp;
        RadioButton rbL;
        RadioButton rbSFT;
        RadioButton rbLFT;
        RadioButton rbKHH;
        RadioButton rbDPDZ_per;
        RadioButton rbUDPDZ;
        RadioButton rb221302;
        RadioButton rb221307;
        RadioButton rb22130B;
        RadioButton rb221308;
        RadioButton rbO2_1;
        RadioButton rbO2_2;
        RadioButton rbO2_3;
        RadioButton rbO2_4;
        RadioButton rbVTC_AB;
        RadioButton rbIACV_FCID;
        RadioButton rbFuelTemp;
        RadioButton rbIntakeAirTemp;
        RadioButton rbEGT;
        RadioButton rbTurboBoost;
        RadioButton rbFuelLevel;
        RadioButton rbAbsPresSensor;
        RadioButton rbOilTemp;
        RadioButton rbVTC_Angle;
        RadioButton rbBatCharge;
        RadioButton rbCheckDistanse;
        RadioButton rbUDPDZ_2;
        RadioButton rbUElPedal;

        SharedPreferences sPref;
        // This file name must stay identical to the one in rgOCCL, or restored and saved values
        // would go to different preference files.
        sPref = getSharedPreferences("nc2_sample_freq_settings", MODE_PRIVATE);

        // Each block follows the same pattern: read the stored index (here 0 if the key was never
        // written), attach the listener, then check the child at that index. The listener is
        // attached before setChecked, so checking the button normally fires it and writes the
        // index straight back. On first launch this stores the default, unless that button is
        // already checked in the layout.
        Integer freq = sPref.getInt("rgDMRV", 0);
        RadioGroup rgDMRV = (RadioGroup)findViewById(R.id.rgDMRV);
        rgDMRV.setOnCheckedChangeListener(rgOCCL);
        // getChildAt must return a RadioButton for the stored index, so each group's first three
        // children have to be its radio buttons and the index must stay within 0 to 2.
        rbDMRV = (RadioButton) rgDMRV.getChildAt(freq);
        rbDMRV.setChecked(true);

        freq = sPref.getInt("rgRPM", 0);
        RadioGroup rgRPM = (RadioGroup)findViewById(R.id.rgRPM);
        rgRPM.setOnCheckedChangeListener(rgOCCL);
        rbRPM = (RadioButton) rgRPM.getChildAt(freq);
        rbRPM.setChecked(true);

        freq = sPref.getInt("rgInjTime", 0);
        RadioGroup rgInjTime = (RadioGroup)findViewById(R.id.rgInjTime);
        rgInjTime.setOnCheckedChangeListener(rgOCCL);
        rbInjTime = (RadioButton) rgInjTime.getChildAt(freq);
        rbInjTime.setChecked(true);

        freq = sPref.getInt("rgSPD", 0);
        RadioGroup rgSPD = (RadioGroup)findViewById(R.id.rgSPD);
        rgSPD.setOnCheckedChangeListener(rgOCCL);
        rbSPD = (RadioButton) rgSPD.getChildAt(freq);
        rbSPD.setChecked(true);

        // Defaults differ between groups: this one starts at index 1 instead of 0, so a fresh
        // install shows the second button checked.
        freq = sPref.getInt("rgUS", 1);
        RadioGroup rgUS = (RadioGroup)findViewById(R.id.rgUS);
        rgUS.setOnCheckedChangeListener(rgOCCL);
        rbUS = (RadioButton) rgUS.getChildAt(freq);
        rbUS.setChecked(true);

        // A default of 2 checks the third child, which rgOCCL treats as the "never" choice.
        freq = sPref.getInt("rgUDMRV", 2);
        RadioGroup rgUDMRV = (RadioGroup)findViewById(R.id.rgUDMRV);
        rgUDMRV.setOnCheckedChangeListener(rgOCCL);
        rbUDMRV = (RadioButton) rgUDMRV.getChildAt(freq);
        rbUDMRV.setChecked(true);

        freq = sPref.getInt("rgTemp", 1);
        RadioGroup rgTemp = (RadioGroup)findViewById(R.id.rgTemp);
        rgTemp.setOnCheckedChangeListener(rgOCCL);
        rbTemp = (RadioButton) rgTemp.getChildAt(freq);
        rbTemp.setChecked(true);

        freq = sPref.getInt("rgL", 0);
        RadioGroup rgL = (RadioGroup)findViewById(R.id.rgL);
        rgL.setOnCheckedChangeListener(rgOCCL);
        rbL = (RadioButton) rgL.getChildAt(freq);
        rbL.setChecked(true);

        freq = sPref.getInt("rgSFT", 2);
        RadioGroup rgSFT = (RadioGroup)findViewById(R.id.rgSFT);
        rgSFT.setOnCheckedChangeListener(rgOCCL);
        rbSFT = (RadioButton) rgSFT.getChildAt(freq);
        rbSFT.setChecked(true);

        freq = sPref.getInt("rgLFT", 2);
        RadioGroup rgLFT = (RadioGroup)findViewById(R.id.rgLFT);
        rgLFT.setOnCheckedChangeListener(rgOCCL);
        rbLFT = (RadioButton) rgLFT.getChildAt(freq);
        rbLFT.setChecked(true);

        freq = sPref.getInt("rgKHH", 1);
        RadioGroup rgKHH = (RadioGroup)findViewById(R.id.rgKHH);
        rgKHH.setOnCheckedChangeListener(rgOCCL);
        rbKHH = (RadioButton) rgKHH.getChildAt(freq);
        rbKHH.setChecked(true);

        // This block and the next restore rgUDPDZ before rgDPDZ_per; the listener compares group
        // ids, so the order of blocks does not change what is saved.
        freq = sPref.getInt("rgUDPDZ", 2);
        RadioGroup rgUDPDZ = (RadioGroup)findViewById(R.id.rgUDPDZ);
        rgUDPDZ.setOnCheckedChangeListener(rgOCCL);
        rbUDPDZ = (RadioButton) rgUDPDZ.getChildAt(freq);
        rbUDPDZ.setChecked(true);

        freq = sPref.getInt("rgDPDZ_per", 0);
        RadioGroup rgDPDZ_per = (RadioGroup)findViewById(R.id.rgDPDZ_per);
        rgDPDZ_per.setOnCheckedChangeListener(rgOCCL);
        rbDPDZ_per = (RadioButton) rgDPDZ_per.getChildAt(freq);
        rbDPDZ_per.setChecked(true);

        freq = sPref.getInt("rg221302", 2);
        RadioGroup rg221302 = (RadioGroup)findViewById(R.id.rg221302);
        rg221302.setOnCheckedChangeListener(rgOCCL);
        rb221302 = (RadioButton) rg221302.getChildAt(freq);
        rb221302.setChecked(true);

        freq = sPref.getInt("rg221307", 2);
        RadioGroup rg221307 = (RadioGroup)findViewById(R.id.rg221307);
        rg221307.setOnCheckedChangeListener(rgOCCL);
        rb221307 = (RadioButton) rg221307.getChildAt(freq);
        rb221307.setChecked(true);

        // This is the last group that defaults to index 1; from rgO2_1 to the end, every group
        // defaults to 2.
        freq = sPref.getInt("rg22130B", 1);
        RadioGroup rg22130B = (RadioGroup)findViewById(R.id.rg22130B);
        rg22130B.setOnCheckedChangeListener(rgOCCL);
        rb22130B = (RadioButton) rg22130B.getChildAt(freq);
        rb22130B.setChecked(true);

        freq = sPref.getInt("rg221308", 2);
        RadioGroup rg221308 = (RadioGroup)findViewById(R.id.rg221308);
        rg221308.setOnCheckedChangeListener(rgOCCL);
        rb221308 = (RadioButton) rg221308.getChildAt(freq);
        rb221308.setChecked(true);

        freq = sPref.getInt("rgO2_1", 2);
        RadioGroup rgO2_1 = (RadioGroup)findViewById(R.id.rgO2_1);
        rgO2_1.setOnCheckedChangeListener(rgOCCL);
        rbO2_1 = (RadioButton) rgO2_1.getChildAt(freq);
        rbO2_1.setChecked(true);

        freq = sPref.getInt("rgO2_2", 2);
        RadioGroup rgO2_2 = (RadioGroup)findViewById(R.id.rgO2_2);
        rgO2_2.setOnCheckedChangeListener(rgOCCL);
        rbO2_2 = (RadioButton) rgO2_2.getChildAt(freq);
        rbO2_2.setChecked(true);

        freq = sPref.getInt("rgO2_3", 2);
        RadioGroup rgO2_3 = (RadioGroup)findViewById(R.id.rgO2_3);
        rgO2_3.setOnCheckedChangeListener(rgOCCL);
        rbO2_3 = (RadioButton) rgO2_3.getChildAt(freq);
        rbO2_3.setChecked(true);

        freq = sPref.getInt("rgO2_4", 2);
        RadioGroup rgO2_4 = (RadioGroup)findViewById(R.id.rgO2_4);
        rgO2_4.setOnCheckedChangeListener(rgOCCL);
        rbO2_4 = (RadioButton) rgO2_4.getChildAt(freq);
        rbO2_4.setChecked(true);

        freq = sPref.getInt("rgVTC_AB", 2);
        RadioGroup rgVTC_AB = (RadioGroup)findViewById(R.id.rgVTC_AB);
        rgVTC_AB.setOnCheckedChangeListener(rgOCCL);
        rbVTC_AB = (RadioButton) rgVTC_AB.getChildAt(freq);
        rbVTC_AB.setChecked(true);

        freq = sPref.getInt("rgIACV_FCID", 2);
        RadioGroup rgIACV_FCID = (RadioGroup)findViewById(R.id.rgIACV_FCID);
        rgIACV_FCID.setOnCheckedChangeListener(rgOCCL);
        rbIACV_FCID = (RadioButton) rgIACV_FCID.getChildAt(freq);
        rbIACV_FCID.setChecked(true);

        freq = sPref.getInt("rgFuelTemp", 2);
        RadioGroup rgFuelTemp = (RadioGroup)findViewById(R.id.rgFuelTemp);
        rgFuelTemp.setOnCheckedChangeListener(rgOCCL);
        rbFuelTemp = (RadioButton) rgFuelTemp.getChildAt(freq);
        rbFuelTemp.setChecked(true);

        freq = sPref.getInt("rgIntakeAirTemp", 2);
        RadioGroup rgIntakeAirTemp = (RadioGroup)findViewById(R.id.rgIntakeAirTemp);
        rgIntakeAirTemp.setOnCheckedChangeListener(rgOCCL);
        rbIntakeAirTemp = (RadioButton) rgIntakeAirTemp.getChildAt(freq);
        rbIntakeAirTemp.setChecked(true);

        freq = sPref.getInt("rgEGT", 2);
        RadioGroup rgEGT = (RadioGroup)findViewById(R.id.rgEGT);
        rgEGT.setOnCheckedChangeListener(rgOCCL);
        rbEGT = (RadioButton) rgEGT.getChildAt(freq);
        rbEGT.setChecked(true);

        freq = sPref.getInt("rgTurboBoost", 2);
        RadioGroup rgTurboBoost = (RadioGroup)findViewById(R.id.rgTurboBoost);
        rgTurboBoost.setOnCheckedChangeListener(rgOCCL);
        rbTurboBoost = (RadioButton) rgTurboBoost.getChildAt(freq);
        rbTurboBoost.setChecked(true);

        freq = sPref.getInt("rgFuelLevel", 2);
        RadioGroup rgFuelLevel = (RadioGroup)findViewById(R.id.rgFuelLevel);
        rgFuelLevel.setOnCheckedChangeListener(rgOCCL);
        rbFuelLevel = (RadioButton) rgFuelLevel.getChildAt(freq);
        rbFuelLevel.setChecked(true);

        freq = sPref.getInt("rgAbsPresSensor", 2);
        RadioGroup rgAbsPresSensor = (RadioGroup)findViewById(R.id.rgAbsPresSensor);
        rgAbsPresSensor.setOnCheckedChangeListener(rgOCCL);
        rbAbsPresSensor = (RadioButton) rgAbsPresSensor.getChildAt(freq);
        rbAbsPresSensor.setChecked(true);

        freq = sPref.getInt("rgOilTemp", 2);
        RadioGroup rgOilTemp = (RadioGroup)findViewById(R.id.rgOilTemp);
        rgOilTemp.setOnCheckedChangeListener(rgOCCL);
        rbOilTemp = (RadioButton) rgOilTemp.getChildAt(freq);
        rbOilTemp.setChecked(true);

        freq = sPref.getInt("rgVTC_Angle", 2);
        RadioGroup rgVTC_Angle = (RadioGroup)findViewById(R.id.rgVTC_Angle);
        rgVTC_Angle.setOnCheckedChangeListener(rgOCCL);
        rbVTC_Angle = (RadioButton) rgVTC_Angle.getChildAt(freq);
        rbVTC_Angle.setChecked(true);

        freq = sPref.getInt("rgBatCharge", 2);
        RadioGroup rgBatCharge = (RadioGroup)findViewById(R.id.rgBatCharge);
        rgBatCharge.setOnCheckedChangeListener(rgOCCL);
        rbBatCharge = (RadioButton) rgBatCharge.getChildAt(freq);
        rbBatCharge.setChecked(true);

        freq = sPref.getInt("rgCheckDistanse", 2);
        RadioGroup rgCheckDistanse = (RadioGroup)findViewById(R.id.rgCheckDistanse);
        rgCheckDistanse.setOnCheckedChangeListener(rgOCCL);
        rbCheckDistanse = (RadioButton) rgCheckDistanse.getChildAt(freq);
        rbCheckDistanse.setChecked(true);

        freq = sPref.getInt("rgUDPDZ_2", 2);
        RadioGroup rgUDPDZ_2 = (RadioGroup)findViewById(R.id.rgUDPDZ_2);
        rgUDPDZ_2.setOnCheckedChangeListener(rgOCCL);
        rbUDPDZ_2 = (RadioButton) rgUDPDZ_2.getChildAt(freq);
        rbUDPDZ_2.setChecked(true);

        // Adding a group takes three matching pieces: a block here, an if line in rgOCCL, and the
        // same key string in both places.
        freq = sPref.getInt("rgUElPedal", 2);
        RadioGroup rgUElPedal = (RadioGroup)findViewById(R.id.rgUElPedal);
        rgUElPedal.setOnCheckedChangeListener(rgOCCL);
        rbUElPedal = (RadioButton) rgUElPedal.getChildAt(freq);
        rbUElPedal.setChecked(true);
    }

    /**
     * The listener is a field initializer, so it exists as soon as the Activity is constructed and
     * is already non-null when onCreate passes it to each group.
     */
    RadioGroup.OnCheckedChangeListener rgOCCL = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            SharedPreferences sPref;
            sPref = getSharedPreferences("nc2_sample_freq_settings", MODE_PRIVATE);
            // The three ids are looked up by position, not by resource id. For example, checking
            // the second child makes the check at 286 match, so freq becomes 1.
            int ID_often = group.getChildAt(0).getId();
            int ID_rarely = group.getChildAt(1).getId();
            int ID_never = group.getChildAt(2).getId();
            // freq stays 0 if the checked id matches none of the first three children, for
            // instance when the group is cleared and getCheckedRadioButtonId returns -1.
            int freq = 0;
            if(group.getCheckedRadioButtonId() == ID_often) freq = 0;
            if(group.getCheckedRadioButtonId() == ID_rarely) freq = 1;
            if(group.getCheckedRadioButtonId() == ID_never) freq = 2;
            // Only the line whose resource id equals the group's id writes anything. commit writes
            // synchronously on the UI thread. If a group is missing from this chain, its changes
            // are shown on screen but never saved.
            if(group.getId() == R.id.rgDMRV) sPref.edit().putInt("rgDMRV", freq).commit();
            if(group.getId() == R.id.rgRPM) sPref.edit().putInt("rgRPM", freq).commit();
            if(group.getId() == R.id.rgInjTime) sPref.edit().putInt("rgInjTime", freq).commit();
            if(group.getId() == R.id.rgSPD) sPref.edit().putInt("rgSPD", freq).commit();
            if(group.getId() == R.id.rgUS) sPref.edit().putInt("rgUS", freq).commit();
            if(group.getId() == R.id.rgUDMRV) sPref.edit().putInt("rgUDMRV", freq).commit();
            if(group.getId() == R.id.rgTemp) sPref.edit().putInt("rgTemp", freq).commit();
            if(group.getId() == R.id.rgL) sPref.edit().putInt("rgL", freq).commit();
            if(group.getId() == R.id.rgSFT) sPref.edit().putInt("rgSFT", freq).commit();
            if(group.getId() == R.id.rgLFT) sPref.edit().putInt("rgLFT", freq).commit();
            if(group.getId() == R.id.rgKHH) sPref.edit().putInt("rgKHH", freq).commit();
            if(group.getId() == R.id.rgUDPDZ) sPref.edit().putInt("rgUDPDZ", freq).commit();
            if(group.getId() == R.id.rgDPDZ_per) sPref.edit().putInt("rgDPDZ_per", freq).commit();
            if(group.getId() == R.id.rg221302) sPref.edit().putInt("rg221302", freq).commit();
            if(group.getId() == R.id.rg221307) sPref.edit().putInt("rg221307", freq).commit();
            if(group.getId() == R.id.rg22130B) sPref.edit().putInt("rg22130B", freq).commit();
            if(group.getId() == R.id.rg221308) sPref.edit().putInt("rg221308", freq).commit();
            if(group.getId() == R.id.rgO2_1) sPref.edit().putInt("rgO2_1", freq).commit();
            if(group.getId() == R.id.rgO2_2) sPref.edit().putInt("rgO2_2", freq).commit();
            if(group.getId() == R.id.rgO2_3) sPref.edit().putInt("rgO2_3", freq).commit();
            if(group.getId() == R.id.rgO2_4) sPref.edit().putInt("rgO2_4", freq).commit();
            if(group.getId() == R.id.rgVTC_AB) sPref.edit().putInt("rgVTC_AB", freq).commit();
            if(group.getId() == R.id.rgIACV_FCID) sPref.edit().putInt("rgIACV_FCID", freq).commit();
            if(group.getId() == R.id.rgFuelTemp) sPref.edit().putInt("rgFuelTemp", freq).commit();
            if(group.getId() == R.id.rgIntakeAirTemp) sPref.edit().putInt("rgIntakeAirTemp", freq).commit();
            if(group.getId() == R.id.rgEGT) sPref.edit().putInt("rgEGT", freq).commit();
            if(group.getId() == R.id.rgTurboBoost) sPref.edit().putInt("rgTurboBoost", freq).commit();
            if(group.getId() == R.id.rgFuelLevel) sPref.edit().putInt("rgFuelLevel", freq).commit();
            if(group.getId() == R.id.rgAbsPresSensor) sPref.edit().putInt("rgAbsPresSensor", freq).commit();
            if(group.getId() == R.id.rgOilTemp) sPref.edit().putInt("rgOilTemp", freq).commit();
            if(group.getId() == R.id.rgVTC_Angle) sPref.edit().putInt("rgVTC_Angle", freq).commit();
            if(group.getId() == R.id.rgBatCharge) sPref.edit().putInt("rgBatCharge", freq).commit();
            if(group.getId() == R.id.rgCheckDistanse) sPref.edit().putInt("rgCheckDistanse", freq).commit();
            if(group.getId() == R.id.rgUDPDZ_2) sPref.edit().putInt("rgUDPDZ_2", freq).commit();
            // The key strings here must match those read in onCreate exactly, or a saved choice
            // would come back as that group's default.
            if(group.getId() == R.id.rgUElPedal) sPref.edit().putInt("rgUElPedal", freq).commit();
        }
    };

    /**
     * Calling finish before super.onPause means that leaving this screen for any reason ends it.
     * Coming back rebuilds it through onCreate and shows the warning dialog again.
     */
    public void onPause(){
        super.finish();
        super.onPause();
    }

    /**
     * The intent has only an action and no target component, so it goes to whatever receiver
     * registers for "com.calrerex.econtool.ServiceCommand". It is sent on every resume, before
     * super.onResume.
     */
    public void onResume() {
        Intent ProgramService = new Intent("com.calrerex.econtool.ServiceCommand");
        ProgramService.putExtra("ServiceCommand", "DisconnectBT");
        sendBroadcast(ProgramService);
        super.onResume();
    }
}
