/*
 * Edits general app settings kept in the "app_pref" preferences: a speed factor, a min/max pair, a
 * base timing choice and an auto-run flag. onCreate fills the fields from stored values, and the
 * save button validates the text fields, writes everything and closes the screen. A separate
 * button toggles whether the StartTripComp component is enabled. Another starts
 * SpdCorrectionActivity, whose returned "kSpd" extra is copied into the speed field.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Locale;

public class OtherSettingsActivity extends Activity {
    /**
     * These views are kept as fields because btSaveOtherSettingsOnClick reads them after onCreate
     * has looked them up.
     */
    EditText etkSpd;
    EditText etUTPmin;
    EditText etUTPmax;
    Spinner spBaseTiming;
    LinearLayout llBaseTiming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_othersettings);

        etkSpd = (EditText) findViewById(R.id.etkSpd);
        etUTPmin = (EditText) findViewById(R.id.etUTPmin);
        etUTPmax = (EditText) findViewById(R.id.etUTPmax);
        SharedPreferences sPref = getSharedPreferences("app_pref", MODE_PRIVATE);

        // The defaults shown are 1.0 for kSpd and 0.0 for the pair when nothing is stored yet.
        Float kSpd = 1.f;
        kSpd = sPref.getFloat("kSpd", kSpd);

        // Locale.ROOT always formats with a dot, so 1.25 appears as "1.250" whatever the device
        // locale.
        etkSpd.setText(String.format(Locale.ROOT, "%.3f", kSpd));

        Float UTPmin = 0.f;
        UTPmin = sPref.getFloat("UTPmin", UTPmin);

        etUTPmin.setText(String.format(Locale.ROOT, "%.3f", UTPmin));

        Float UTPmax = 0.f;
        UTPmax = sPref.getFloat("UTPmax", UTPmax);

        etUTPmax.setText(String.format(Locale.ROOT, "%.3f", UTPmax));

        spBaseTiming = (Spinner) findViewById(R.id.spBaseTiming);

        ArrayAdapter<CharSequence> baseTimingAdapter = ArrayAdapter.createFromResource(getApplicationContext(), R.array.BaseTimingList,
                R.layout.simple_list_item_1);
        spBaseTiming.setAdapter(baseTimingAdapter);

        spBaseTiming.setSelection(sPref.getInt("spBaseTimingPos", 0));

        llBaseTiming = (LinearLayout) findViewById(R.id.llBaseTiming);

        // When "Prot", read from the same preferences, equals 2, the base timing row is hidden,
        // though its stored values are still saved as usual.
        int prot = sPref.getInt("Prot", 0);
        if(prot == 2)
            llBaseTiming.setVisibility(View.GONE);

        CheckBox cbAutoRun = (CheckBox) findViewById(R.id.cbAutoRun);
        cbAutoRun.setChecked(sPref.getBoolean("AutoRun", false));
    }

    /**
     * Flips the enabled state of the StartTripComp component without killing the app, then shows a
     * toast for the resulting state. Any exception ends the method with no toast.
     */
    public void btShowHideTripCompOnClick(View view){
        try {
            ComponentName tripComp = new ComponentName(view.getContext(), StartTripComp.class);
            PackageManager pm = getPackageManager();
            int componentState = pm.getComponentEnabledSetting(tripComp);

            // Only the explicit ENABLED state counts as on; the default state and disabled both
            // lead to the else branch, which enables the component.
            if (componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                pm.setComponentEnabledSetting(tripComp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            } else {
                pm.setComponentEnabledSetting(tripComp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            }

            // The state is read again after the change, so the toast reports what the package
            // manager now holds.
            componentState = pm.getComponentEnabledSetting(tripComp);

            if (componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                Toast.makeText(view.getContext(), R.string.IconEnabled, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(view.getContext(), R.string.IconDisabled, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ignored) {}
    }

    public void btSaveOtherSettingsOnClick(View view){
        SharedPreferences sPref = getSharedPreferences("app_pref", MODE_PRIVATE);

        // Commas become dots before parsing, so a value typed as "1,05" is read as 1.05.
        String kSpd = etkSpd.getText().toString().replaceAll(",", ".");
        Float fkSpd = 1.f;

        try{
            fkSpd = Float.valueOf(kSpd);
        }
        catch (Exception ignored){
        }

        // kSpd is stored only when it is positive. If parsing fails, fkSpd keeps its start value
        // of 1.0, so text like "abc" saves 1.0.
        if(fkSpd > 0)
            sPref.edit().putFloat("kSpd", fkSpd).commit();

        String UTPmin = etUTPmin.getText().toString().replaceAll(",", ".");
        Float fUTPmin = 0.f;

        try{
            fUTPmin = Float.valueOf(UTPmin);
        }
        catch (Exception ignored){
        }

        String UTPmax = etUTPmax.getText().toString().replaceAll(",", ".");
        Float fUTPmax = 0.f;

        try{
            fUTPmax = Float.valueOf(UTPmax);
        }
        catch (Exception ignored){
        }

        // The pair is saved together, and only if max is non-zero and greater than min. For
        // example, min 0.5 and max 4.5 are saved, but min 3 and max 2, or max 0, leave both stored
        // values unchanged.
        if(fUTPmax != 0 && fUTPmax > fUTPmin) {
            sPref.edit().putFloat("UTPmin", fUTPmin).commit();
            sPref.edit().putFloat("UTPmax", fUTPmax).commit();
        }

        int BaseTiming = 0;
        int spin = spBaseTiming.getSelectedItemPosition();
        // Spinner positions 0 to 4 map to 0, 50, 70, 80 and 110. Any other position leaves
        // BaseTiming at 0.
        switch (spin){
            case 0:
                BaseTiming = 0;
                break;
            case 1:
                BaseTiming = 50;
                break;
            case 2:
                BaseTiming = 70;
                break;
            case 3:
                BaseTiming = 80;
                break;
            case 4:
                BaseTiming = 110;
                break;
        }

        // The position is stored so onCreate can restore the spinner, and the mapped number is
        // stored separately under "BaseTiming".
        sPref.edit().putInt("spBaseTimingPos", (int) spBaseTiming.getSelectedItemPosition()).commit();
        sPref.edit().putInt("BaseTiming", BaseTiming).commit();

        CheckBox cbAutoRun = (CheckBox) findViewById(R.id.cbAutoRun);
        sPref.edit().putBoolean("AutoRun", cbAutoRun.isChecked()).commit();

        finish();
    }

    /**
     * Any returned intent is handled, whatever the request or result code. Without a "kSpd" extra
     * the field is set to "0.0", and saving that leaves the stored kSpd unchanged because it is
     * not positive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(data != null){
            Float kSpd = 0.f;
            if(data.hasExtra("kSpd")){
                kSpd = data.getFloatExtra("kSpd", 5.f);
            }
            // String.valueOf is not rounded to three decimals like the text from onCreate, so
            // 1.0523 is shown in full.
            etkSpd.setText(String.valueOf(kSpd));
        }
    }

    /**
     * Request code 1 is passed, but onActivityResult does not check it.
     */
    public void btCalckSpdOnClick(View view){
        Intent intent = new Intent(view.getContext(), SpdCorrectionActivity.class);
        startActivityForResult(intent, 1);
    }
}
