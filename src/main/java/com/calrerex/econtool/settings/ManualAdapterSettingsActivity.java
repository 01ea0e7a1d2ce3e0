/*
 * Edits two custom adapter slots, each made of a use flag, a name and an address. onCreate
 * verifies the layout, binds the save button and opens two preference stores: the one returned by
 * AppSettings.getPrefs and the private "AutoScan" file. onResume fills the fields of slots 1 and 2
 * from the first store. onPause writes them back to both stores and then starts a
 * SavePrefsRunnable on a new thread. Both lifecycle methods look up the slot views by names built
 * at runtime, so they depend on onCreate having set the content view and both store fields.
 */
package com.calrerex.econtool.settings;

import adapterbinding.ActivityManualAdapterSettingsBinding;

import tasks.SavePrefsRunnable;

import listeners.ButtonClickListener;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

import naming.IndexedNames;

import preferences.AppSettings;

public final class ManualAdapterSettingsActivity extends AppCompatActivity {
   public static final int DEFAULT_VALUE;
   public ActivityManualAdapterSettingsBinding binding;
   public SharedPreferences sPref;
   public SharedPreferences sPref1;
   public final AppSettings prefsProvider = new AppSettings();

   static {
      DEFAULT_VALUE = 0;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      if (Build.VERSION.SDK_INT >= 35) {
         this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
      }

      super.onCreate(savedInstanceState);
      View view = this.getLayoutInflater().inflate(R.layout.activity_manual_adapter_settings, null, false);
      // id tracks the view being checked. When a lookup returns null, the exception below names
      // that view, e.g. R.id.cbAdp2 if that checkbox is absent.
      int id = R.id.btSave;
      Button btSave = (Button) ViewBindings.findChildViewById(view, R.id.btSave);
      if (btSave != null) {
         id = R.id.cbAdp1;
         if ((CheckBox) ViewBindings.findChildViewById(view, R.id.cbAdp1) != null) {
            id = R.id.cbAdp2;
            if ((CheckBox) ViewBindings.findChildViewById(view, R.id.cbAdp2) != null) {
               id = R.id.etAdpAddr1;
               if ((EditText) ViewBindings.findChildViewById(view, R.id.etAdpAddr1) != null) {
                  id = R.id.etAdpAddr2;
                  if ((EditText) ViewBindings.findChildViewById(view, R.id.etAdpAddr2) != null) {
                     id = R.id.etAdpName1;
                     if ((EditText) ViewBindings.findChildViewById(view, R.id.etAdpName1) != null) {
                        id = R.id.etAdpName2;
                        if ((EditText) ViewBindings.findChildViewById(view, R.id.etAdpName2) != null) {
                           ScrollView root = (ScrollView) view;
                           this.binding = new ActivityManualAdapterSettingsBinding(root, btSave);
                           this.setContentView(root);
                           // Both stores must be assigned here. onResume reads sPref and onPause
                           // writes to both, so a field left null would throw there.
                           this.sPref = AppSettings.getPrefs(this);
                           this.sPref1 = this.getSharedPreferences("AutoScan", 0);

                           ButtonClickListener save = new ButtonClickListener(14, this);
                           ((Button) this.binding.btSave).setOnClickListener(save);
                           return;
                        }
                     }
                  }
               }
            }
         }
      }

      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final void onPause() {
      // Both adapter slots are stored in the profile preferences and in the auto scan preferences
      for (int i = 1; i < 3; ++i) {
         // getIdentifier turns a name built for slot i into a view id at runtime. It returns 0 for
         // a name with no matching id, findViewById then gives null, and the call on that view
         // throws. So the layout ids must follow the indexed naming for slots 1 and 2.
         CheckBox cbAdp1 = (CheckBox) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("cbAdp", i), "id", this.getPackageName()));
         EditText etAdpName1 = (EditText) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("etAdpName", i), "id", this.getPackageName()));
         EditText etAdpAddr1 = (EditText) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("etAdpAddr", i), "id", this.getPackageName()));

         SharedPreferences.Editor ed = this.sPref.edit();
         ed.putBoolean(IndexedNames.indexed("UseCustomAdapter", i), cbAdp1.isChecked())
                 .putString(IndexedNames.indexed("CustomAdpName", i), etAdpName1.getText().toString())
                 .putString(IndexedNames.indexed("CustomAdpAdr", i), etAdpAddr1.getText().toString());
         // apply() updates the in-memory values at once and writes to disk asynchronously, so
         // onPause does not wait on file I/O.
         ed.apply();

         // The same three values go into the AutoScan store under the same key expressions, so
         // both stores hold the slot's latest values.
         ed = this.sPref1.edit();
         ed.putBoolean(IndexedNames.indexed("UseCustomAdapter", i), cbAdp1.isChecked())
                 .putString(IndexedNames.indexed("CustomAdpName", i), etAdpName1.getText().toString())
                 .putString(IndexedNames.indexed("CustomAdpAdr", i), etAdpAddr1.getText().toString());
         ed.apply();
      }

      (new Thread(new SavePrefsRunnable(16, this))).start();
      super.onPause();
   }

   @Override
   public final void onResume() {
      // 14 is ActivityInfo.SCREEN_ORIENTATION_LOCKED, which keeps whatever orientation is current.
      // This screen does not read the profile's "MainOrientation" as the other screens here do. It
      // is set before super.onResume.
      this.setRequestedOrientation(14);
      super.onResume();

      // Values are read only from sPref; the AutoScan copy is written in onPause but not read back
      // here. Keys are built by concatenation, so i = 2 reads "UseCustomAdapter2",
      // "CustomAdpName2" and "CustomAdpAdr2".
      for (int i = 1; i < 3; ++i) {
         CheckBox cbAdp1 = (CheckBox) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("cbAdp", i), "id", this.getPackageName()));
         cbAdp1.setChecked(this.sPref.getBoolean("UseCustomAdapter" + i, false));
         EditText etAdpName1 = (EditText) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("etAdpName", i), "id", this.getPackageName()));
         // When a slot has never been saved, the defaults apply: the checkbox is unchecked, the
         // name is "OBDII" and the address is the literal string shown below.
         etAdpName1.setText(this.sPref.getString("CustomAdpName" + i, "OBDII"));
         EditText etAdpAddr1 = (EditText) this.findViewById(this.getResources()
                 .getIdentifier(IndexedNames.indexed("etAdpAddr", i), "id", this.getPackageName()));
         etAdpAddr1.setText(this.sPref.getString("CustomAdpAdr" + i, "AA:BB:CC:11:22:33"));
      }
   }
}
