/*
 * Shows live engine speed and ignition timing from broadcast data and lets the user send fixIT and
 * releaseIT commands through AppSettings.sendCommand. onCreate builds the view binding, which
 * every click handler and broadcast needs. onResume registers the inner receiver and sends
 * ETVisible with 1, and onPause unregisters it, sends releaseIT and then ETVisible with 0. Each
 * broadcast refills the parallel lists names, values and floatValues, and getFloatValue finds a
 * reading by the index of its name.
 */
package com.calrerex.econtool.servicefunctions.toyota;

import K2.Intrinsics;

import databinding.ToyotaItCheckBinding;

import graphics.DrawableUtils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.calrerex.econtool.R;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import settings.AppSettings;

import broadcast.ReceiverRegistry;

import r3.ViewBindings;

import w2.ArraysKt;
import w2.CollectionsKt;

public final class ToyotaIgnTimingCheck extends AppCompatActivity {

    /**
     * Registered in onResume and unregistered in onPause, so readings only reach the views while
     * the screen is in the foreground.
     */
    public final brEconToolListener receiver = new brEconToolListener();
    public final AppSettings settings = new AppSettings();
    public ToyotaItCheckBinding binding;
    /**
     * Replaced on each complete broadcast; its positions must line up with floatValues for
     * getFloatValue to pair a name with its reading.
     */
    public ArrayList names = new ArrayList<>();
    public ArrayList values = new ArrayList<>();
    /**
     * Final, so it is cleared and refilled in place on each broadcast rather than replaced like
     * names and values.
     */
    public final ArrayList floatValues = new ArrayList<>();
    /**
     * Holds the last "IGN TIMING" reading, or 0 when a broadcast did not include that name.
     */
    public float ignTiming;

    // Returns the float value reported under the given name, or 0 if that name was not sent.
    public static final float getFloatValue(final ToyotaIgnTimingCheck activity, final String key) {
        float floatValue;
        // The name's index selects the float at the same position, so for a repeated name the
        // first occurrence wins. For example, names ["ENG SPEED", "IGN TIMING"] with floats
        // [850.0, 10.0] gives 10.0 for "IGN TIMING".
        if (activity.names.contains(key)) {
            final Object value = activity.floatValues.get(activity.names.indexOf(key));
            Intrinsics.d(value, "get(...)");
            floatValue = ((Number)value).floatValue();
        } else {
            floatValue = 0.0F;
        }

        return floatValue;
    }

    /**
     * Matches the clicked view against the bound buttons in turn, and a view that matches none of
     * them does nothing.
     */
    public final void btClicks(final View v) {
        Intrinsics.e(v, "v");
        // Visibility 0 is View.VISIBLE and 8 is View.GONE, so the show and hide buttons swap the
        // help panel and the show button between those two states.
        if (v.equals(this.binding.btExit)) {
            this.finish();
        } else if (v.equals((Button)this.binding.btShowHelp)) {
            ((LinearLayout)this.binding.llHelp).setVisibility(0);
            ((Button)this.binding.btShowHelp).setVisibility(8);
        } else if (v.equals((Button)this.binding.btHideHelp)) {
            ((LinearLayout)this.binding.llHelp).setVisibility(8);
            ((Button)this.binding.btShowHelp).setVisibility(0);
        } else if (v.equals(this.binding.btFixIT)) {
            Application application = this.getApplication();
            Intrinsics.d(application, "getApplication(...)");
            Integer zero = 0;
            this.settings.getClass();
            // After sending fixIT with two zero arguments, only the release button stays enabled,
            // so the two commands must alternate.
            AppSettings.sendCommand(application, "fixIT", zero, zero);
            this.binding.btFixIT.setEnabled(false);
            ((Button)this.binding.btReleaseIT).setEnabled(true);
            // Tints the timing field's background with RGB (0, 125, 0) while the fixed state is in
            // effect; releasing clears this filter.
            DrawableUtils.applyColorFilter(0, 125, 0, ((TextView)this.binding.tvIT).getBackground());
        } else if (v.equals((Button)this.binding.btReleaseIT)) {
            Application application = this.getApplication();
            Intrinsics.d(application, "getApplication(...)");
            Integer zero = 0;
            this.settings.getClass();
            AppSettings.sendCommand(application, "releaseIT", zero, zero);
            this.binding.btFixIT.setEnabled(true);
            ((Button)this.binding.btReleaseIT).setEnabled(false);
            Drawable background = ((TextView)this.binding.tvIT).getBackground();
            // A view can have no background, so the filter is only cleared when one exists.
            if (background != null) {
                background.clearColorFilter();
            }
        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // The theme style is applied before super.onCreate so that it is in place before the
        // window is set up.
        if (Build.VERSION.SDK_INT >= 35) {
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        }

        super.onCreate(savedInstanceState);
        // Inflated without a parent and attached later through setContentView.
        View root = this.getLayoutInflater().inflate(R.layout.activity_toyota_it_check, null, false);
        // Tracks the id being looked up so a missing view can be reported by name
        int missingId = R.id.btExit;
        // Each lookup first records the id it needs, so if one returns null the exception at the
        // end names the first view that was missing.
        Button btExit = (Button)ViewBindings.findChildViewById(root, R.id.btExit);
        if (btExit != null) {
            missingId = R.id.btFixIT;
            Button btFixIT = (Button)ViewBindings.findChildViewById(root, R.id.btFixIT);
            if (btFixIT != null) {
                missingId = R.id.btHideHelp;
                Button btHideHelp = (Button)ViewBindings.findChildViewById(root, R.id.btHideHelp);
                if (btHideHelp != null) {
                    missingId = R.id.btReleaseIT;
                    Button btReleaseIT = (Button)ViewBindings.findChildViewById(root, R.id.btReleaseIT);
                    if (btReleaseIT != null) {
                        missingId = R.id.btShowHelp;
                        Button btShowHelp = (Button)ViewBindings.findChildViewById(root, R.id.btShowHelp);
                        if (btShowHelp != null) {
                            missingId = R.id.llHelp;
                            LinearLayout llHelp = (LinearLayout)ViewBindings.findChildViewById(root, R.id.llHelp);
                            if (llHelp != null) {
                                missingId = R.id.tvConnInfo;
                                TextView tvConnInfo = (TextView)ViewBindings.findChildViewById(root, R.id.tvConnInfo);
                                if (tvConnInfo != null) {
                                    missingId = R.id.tvIT;
                                    TextView tvIT = (TextView)ViewBindings.findChildViewById(root, R.id.tvIT);
                                    if (tvIT != null) {
                                        missingId = R.id.tvRPM;
                                        TextView tvRPM = (TextView)ViewBindings.findChildViewById(root, R.id.tvRPM);
                                        if (tvRPM != null) {
                                            ConstraintLayout rootLayout = (ConstraintLayout)root;
                                            this.binding = new ToyotaItCheckBinding(rootLayout, btExit, btFixIT, btHideHelp,
                                                    btReleaseIT, btShowHelp, llHelp, tvConnInfo, tvIT, tvRPM);
                                            Intrinsics.d(rootLayout, "getRoot(...)");
                                            this.setContentView(rootLayout);
                                            Context context = this.getApplicationContext();
                                            Intrinsics.d(context, "getApplicationContext(...)");
                                            this.settings.getClass();
                                            // Orientation comes from the stored "MainOrientation"
                                            // preference, with 1 used when no value has been
                                            // saved.
                                            this.setRequestedOrientation(AppSettings.getPreferences(context).getInt("MainOrientation", 1));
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
        // Reached only when one of the nested lookups returned null, and missingId then holds that
        // view's id.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        CopyOnWriteArrayList registered = ReceiverRegistry.receivers;
        // Unregistering first stops broadcasts from updating the views while the pause steps reset
        // them.
        ReceiverRegistry.unregister((BroadcastReceiver)this.receiver);
        Application application = this.getApplication();
        Intrinsics.d(application, "getApplication(...)");
        Integer zero = 0;
        this.settings.getClass();
        // Leaving the screen always sends releaseIT, whichever button was last pressed, so a fixIT
        // sent from here is not left in effect. The buttons and tint are reset to match, so the
        // screen shows the released state when it resumes.
        AppSettings.sendCommand(application, "releaseIT", zero, zero);
        // The button states and tint match what the releaseIT click branch sets.
        this.binding.btFixIT.setEnabled(true);
        ((Button)this.binding.btReleaseIT).setEnabled(false);
        Drawable background = ((TextView)this.binding.tvIT).getBackground();
        if (background != null) {
            background.clearColorFilter();
        }
        application = this.getApplication();
        Intrinsics.d(application, "getApplication(...)");
        // Sends ETVisible with 0 and 0, the counterpart of the 1 sent in onResume.
        AppSettings.sendCommand(application, "ETVisible", zero, zero);
        super.onPause();
    }

    @Override
    public final void onResume() {
        CopyOnWriteArrayList registered = ReceiverRegistry.receivers;
        IntentFilter filter = this.settings.intentFilter;
        // Uses the intent filter held by the settings object, so only actions in that filter reach
        // this receiver.
        ReceiverRegistry.register((BroadcastReceiver)this.receiver, filter);
        Application application = this.getApplication();
        Intrinsics.d(application, "getApplication(...)");
        Integer visible = 1;
        Integer zero = 0;
        // Runs on every resume, including a return from pause, paired with the ETVisible sent in
        // onPause.
        AppSettings.sendCommand(application, "ETVisible", visible, zero);
        super.onResume();
    }

    /**
     * Inner class, so it writes straight into the activity's lists and views on each broadcast.
     */
    public final class brEconToolListener extends BroadcastReceiver {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            Intrinsics.e(intent, "intent");
            // The lists are cleared even when the data extras are missing, so an intent carrying
            // only connection text leaves no readings for getFloatValue, while the text views keep
            // their last values.
            ToyotaIgnTimingCheck.this.names.clear();
            ToyotaIgnTimingCheck.this.values.clear();
            ToyotaIgnTimingCheck.this.floatValues.clear();
            // All three arrays must be present, otherwise readings and the displayed values are
            // not updated at all.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                ToyotaIgnTimingCheck activity = ToyotaIgnTimingCheck.this;
                String[] namesExtra = intent.getStringArrayExtra("Names");
                Intrinsics.b(namesExtra);
                ArrayList newNames = new ArrayList<>();
                ArraysKt.m0(namesExtra, newNames);
                activity.names = newNames;
                String[] valuesExtra = intent.getStringArrayExtra("Values");
                Intrinsics.b(valuesExtra);
                ArrayList newValues = new ArrayList<>();
                ArraysKt.m0(valuesExtra, newValues);
                activity.values = newValues;
                float[] floatsExtra = intent.getFloatArrayExtra("FloatValues");
                Intrinsics.b(floatsExtra);
                CollectionsKt.a0(activity.floatValues, ArraysKt.o0(floatsExtra));
                // A missing name reads as 0, so the timing field would show "0.00" rather than
                // staying empty.
                activity.ignTiming = ToyotaIgnTimingCheck.getFloatValue(activity, "IGN TIMING");
                float engineSpeed = ToyotaIgnTimingCheck.getFloatValue(activity, "ENG SPEED");
                // Formats with two decimals in the default locale, for example 850.0 becomes
                // "850.00", and some locales use a comma as the separator.
                String text = String.format("%.2f", Float.valueOf(engineSpeed));
                ((TextView)activity.binding.tvRPM).setText((CharSequence)text);
                text = String.format("%.2f", activity.ignTiming);
                ((TextView)activity.binding.tvIT).setText((CharSequence)text);
            }

            // Connection text is handled apart from the data extras and can arrive in the same
            // intent as them.
            if (intent.hasExtra("ConnInfo")) {
                ((TextView)ToyotaIgnTimingCheck.this.binding.tvConnInfo).setText((CharSequence)intent.getStringExtra("ConnInfo"));
            }

            // Checked after ConnInfo, so when both extras are present the ConnOK text is the one
            // left on screen.
            if (intent.hasExtra("ConnOK")) {
                ((TextView)ToyotaIgnTimingCheck.this.binding.tvConnInfo).setText((CharSequence)intent.getStringExtra("ConnOK"));
            }

        }

        /**
         * Takes no arguments, since an instance is only created through the activity's receiver
         * field.
         */
        public brEconToolListener() {
        }
    }
}
