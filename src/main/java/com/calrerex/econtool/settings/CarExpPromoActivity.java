/*
 * Shows a promotional screen with a screenshot, a title, a description and two buttons. onCreate
 * reads the active profile number from the "Profiles" preferences and applies that profile's saved
 * orientation. It then inflates the layout and checks that each required child view exists. Only
 * then does it install the binding and give the two buttons ActivityClickListener instances that
 * differ only in their action code.
 */
package com.calrerex.econtool.settings;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

import profiles.PrefsHelper;

import promobinding.ActivityCarExpPromoBinding;

import relatedapps.ActivityClickListener;

public final class CarExpPromoActivity extends AppCompatActivity {
   public static final int DEFAULT_VALUE;
   public ActivityCarExpPromoBinding binding;

   static {
      DEFAULT_VALUE = 0;
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      new IntentFilter("com.calrerex.econtool");
      Context applicationContext = this.getApplicationContext();
      // Mode 0 is Context.MODE_PRIVATE. Profile 0 is used when no profile number has been stored
      // yet.
      int profileNum = applicationContext.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
      // Orientation is stored in the preferences of the active profile
      SharedPreferences sharedPref = PrefsHelper.getProfilePrefs(profileNum, "_profile_prefs", applicationContext, 0);
      // The default of 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. It applies when the profile
      // has no saved "MainOrientation".
      this.setRequestedOrientation(sharedPref.getInt("MainOrientation", 1));
      // From API 35 on, edge-to-edge is enforced by default. The opt-out style is applied before
      // super.onCreate so it is already in the theme when the window is set up. With force false,
      // it only fills attributes the theme does not already define.
      if (Build.VERSION.SDK_INT >= 35) {
         this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
      }

      super.onCreate(savedInstanceState);
      View view = this.getLayoutInflater().inflate(R.layout.activity_car_exp_promo, null, false);
      // id always holds the view currently being checked, so a null lookup falls through to the
      // exception with that view's id. For example, a missing btGoToMarket leaves id at
      // R.id.btGoToMarket, and the message names it.
      int id = R.id.btClose;
      Button btClose = (Button) ViewBindings.findChildViewById(view, R.id.btClose);
      if (btClose != null) {
         id = R.id.btGoToMarket;
         Button btGoToMarket = (Button) ViewBindings.findChildViewById(view, R.id.btGoToMarket);
         if (btGoToMarket != null) {
            id = R.id.ivScreenShot;
            if ((ImageView) ViewBindings.findChildViewById(view, R.id.ivScreenShot) != null) {
               id = R.id.tvDescription;
               if ((TextView) ViewBindings.findChildViewById(view, R.id.tvDescription) != null) {
                  id = R.id.tvTitle;
                  if ((TextView) ViewBindings.findChildViewById(view, R.id.tvTitle) != null) {
                     LinearLayout root = (LinearLayout) view;
                     this.binding = new ActivityCarExpPromoBinding(root, btClose, btGoToMarket, 14);
                     this.setContentView(root);

                     // Action 0 opens the market, action 1 closes the screen
                     ActivityClickListener goToMarket = new ActivityClickListener(this, 0);
                     ((Button) this.binding.btGoToMarket).setOnClickListener(goToMarket);
                     ActivityClickListener close = new ActivityClickListener(this, 1);
                     ((Button) this.binding.btClose).setOnClickListener(close);
                     return;
                  }
               }
            }
         }
      }

      // Reached only when a required view is missing. The full resource name points straight at
      // the layout entry that is absent.
      String resourceName = view.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}
