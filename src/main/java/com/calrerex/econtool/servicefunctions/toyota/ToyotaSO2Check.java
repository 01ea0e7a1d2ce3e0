/*
 * Displays a live sensor voltage taken from broadcast intents, graphs its last ten seconds, and
 * colors the minimum, maximum, average and a switch count against fixed thresholds. onResume sends
 * a start command and registers the inner receiver, and onPause undoes both. Each broadcast
 * replaces the name, value and float lists and picks the entry named HO2S1. Unless the screen is
 * frozen, the receiver then appends that value to samples and rebuilds the series and statistics
 * from them. Button clicks toggle the help panel, finish the screen, or clear samples and set or
 * reset the frozen flag that the receiver reads.
 */
package com.calrerex.econtool.servicefunctions.toyota;

import runtime.Intrinsics;

import graph.GraphDataPoint;
import graph.GraphSeries;

import databinding.ActivityBinding;

import drawables.DrawableUtils;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jjoe64.graphview.GraphView;
import com.calrerex.econtool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import settings.AppSettings;

import receivers.ReceiverRegistry;

import compat.ColorFilters;
import compat.ViewBindings;

import collections.ArrayLists;
import collections.ArrayUtils;
import collections.CollectionUtils;

public final class ToyotaSO2Check extends AppCompatActivity {

    /**
     * Assigned in onCreate only after every required view is found; btClicks and the receiver
     * dereference it without checks, so they rely on onCreate having completed.
     */
    public ActivityBinding binding;

    /**
     * Set by Stop and cleared by Start; while true the receiver still updates the current voltage
     * text but leaves samples, graph and statistics untouched.
     */
    public boolean frozen;

    /**
     * One instance is passed both to register in onResume and to unregister in onPause.
     */
    public final brEconToolListener receiver = new brEconToolListener();
    /**
     * Only its intentFilter is read, as the filter the receiver is registered with in onResume.
     */
    public final AppSettings settings = new AppSettings();

    /**
     * Last HO2S1 value seen; it is kept when a broadcast lacks that name, and 0.5 is also the y of
     * the initial sample.
     */
    public float o2Voltage = 0.5f;
    /**
     * Replaced by a new list on every broadcast carrying all three arrays; its positions match
     * floatValues index for index.
     */
    public ArrayList names = new ArrayList();
    public ArrayList values = new ArrayList();
    /**
     * Cleared and refilled in place rather than replaced; entries are boxed floats in the same
     * order as names.
     */
    public final ArrayList floatValues = new ArrayList();
    /**
     * Emptied and refilled from samples on each unfrozen broadcast, so it only shows the current
     * window.
     */
    public final GraphSeries series = new GraphSeries(new GraphDataPoint[0]);
    /**
     * Points hold x in elapsedRealtime milliseconds and y as the voltage; the graph's 0..10 x
     * values are computed from them on each update. The starting point at x 0 is dropped by the
     * trimming once the clock is past 10000 ms.
     */
    public final ArrayList samples = ArrayLists.arrayListOf(new GraphDataPoint[]{
            new GraphDataPoint((double) 0.0f, (double) this.o2Voltage)
    });

    /**
     * Compares the clicked view against each bound button in turn; a view matching none of them is
     * ignored.
     */
    public final void btClicks(View v) {
        ActivityBinding b = binding;
        if (v.equals(b.btExit)) {
            finish();
        } else {
            ActivityBinding b1 = binding;

            if (v.equals(b1.btShowO2CheckHelp)) {
                ActivityBinding b2 = binding;
                // Showing the panel hides its show button and hiding the panel restores it, so
                // after either click exactly one of the two is visible.
                b2.llO2CheckHelp.setVisibility(View.VISIBLE);
                ActivityBinding b3 = binding;
                b3.btShowO2CheckHelp.setVisibility(View.GONE);
            } else {
                ActivityBinding b3_1 = binding;

                if (v.equals(b3_1.btHideO2CheckHelp)) {
                    ActivityBinding b4 = binding;
                    b4.llO2CheckHelp.setVisibility(View.GONE);
                    ActivityBinding b5 = binding;
                    b5.btShowO2CheckHelp.setVisibility(View.VISIBLE);
                } else {
                    ActivityBinding b4_1 = binding;

                    if (v.equals(b4_1.btStart)) {
                        // Start drops all earlier samples so min, max, average and count restart
                        // from the next broadcast, then lets the receiver record again.
                        samples.clear();
                        frozen = false;
                    } else {
                        ActivityBinding b5_1 = binding;

                        if (v.equals(b5_1.btStop)) {
                            // Stop only freezes; samples stay, so the last graph and figures
                            // remain on screen until Start clears them.
                            frozen = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // On API level 35 and above the style is applied before super.onCreate, so the theme
        // change is in place before the window and content are set up.
        if (Build.VERSION.SDK_INT >= 35) {
            getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        }
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_toyota_so2check, null, false);

        // missingId always holds the ID being looked up, so when a required lookup returns null
        // the nested checks fall through to the exception below with that ID.
        int missingId = R.id.btExit;

        Button btExit = (Button) ViewBindings.findChildViewById(view, R.id.btExit);
        if (btExit != null) {
            missingId = R.id.btHideO2CheckHelp;

            Button btHideO2CheckHelp = (Button) ViewBindings.findChildViewById(view, R.id.btHideO2CheckHelp);
            if (btHideO2CheckHelp != null) {

                missingId = R.id.btShowO2CheckHelp;

                Button btShowO2CheckHelp = (Button) ViewBindings.findChildViewById(view, R.id.btShowO2CheckHelp);
                if (btShowO2CheckHelp != null) {
                    missingId = R.id.btStart;

                    Button btStart = (Button) ViewBindings.findChildViewById(view, R.id.btStart);
                    if (btStart != null) {
                        missingId = R.id.btStop;

                        Button btStop = (Button) ViewBindings.findChildViewById(view, R.id.btStop);
                        if (btStop != null) {
                            missingId = R.id.grO2;

                            GraphView graph = (GraphView) ViewBindings.findChildViewById(view, R.id.grO2);

                            if (graph != null) {

                                // These four lookups are neither checked nor passed to the
                                // binding, so a null result here does not stop creation.
                                LinearLayout btns = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llButtons);

                                LinearLayout llHO2S1Info = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llHO2S1Info);

                                LinearLayout llo2Check = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llO2Check);
                                missingId = R.id.llO2CheckHelp;

                                LinearLayout llo2CheckHelp = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llO2CheckHelp);
                                if (llo2CheckHelp != null) {

                                    ScrollView scrollView4 = (ScrollView) ViewBindings.findChildViewById(view, R.id.scrollView4);
                                    missingId = R.id.tvConnInfo;

                                    TextView tvConnInfo2 = (TextView) ViewBindings.findChildViewById(view, R.id.tvConnInfo);

                                    if (tvConnInfo2 != null) {
                                        missingId = R.id.tvO2Volt;

                                        TextView tvo2Volt = (TextView) ViewBindings.findChildViewById(view, R.id.tvO2Volt);
                                        if (tvo2Volt != null) {
                                            missingId = R.id.tvO2VoltAver;

                                            TextView tvO2VoltAverage = (TextView) ViewBindings.findChildViewById(view, R.id.tvO2VoltAver);
                                            if (tvO2VoltAverage != null) {
                                                missingId = R.id.tvO2VoltMax;

                                                TextView tvO2VoltMax = (TextView) ViewBindings.findChildViewById(view, R.id.tvO2VoltMax);
                                                if (tvO2VoltMax != null) {
                                                    missingId = R.id.tvO2VoltMin;

                                                    TextView tvO2VoltMin = (TextView) ViewBindings.findChildViewById(view, R.id.tvO2VoltMin);
                                                    if (tvO2VoltMin != null) {
                                                        missingId = R.id.tvRtoLCount;

                                                        TextView tvRtoLCount = (TextView) ViewBindings.findChildViewById(view, R.id.tvRtoLCount);
                                                        if (tvRtoLCount != null) {

                                                            // Reached only when all thirteen required views were
                                                            // found; the root is cast to ConstraintLayout, so
                                                            // the layout's root must be one.
                                                            binding = new ActivityBinding(
                                                                    (ConstraintLayout) view, btExit, btHideO2CheckHelp, btShowO2CheckHelp,
                                                                    btStart, btStop, graph, llo2CheckHelp,
                                                                    tvConnInfo2, tvo2Volt, tvO2VoltAverage, tvO2VoltMax, tvO2VoltMin,
                                                                    tvRtoLCount
                                                            );

                                                            setContentView(binding.getRoot());
                                                            Context appContext = getApplicationContext();
                                                            // Orientation comes from the MainOrientation
                                                            // preference and is 1 when the key is unset.
                                                            setRequestedOrientation(AppSettings.getPreferences(appContext).getInt("MainOrientation", 1));

                                                            ((GraphView) binding.grO2).a(this.series);

                                                            // After the series is attached, the title and the
                                                            // viewport values below are set; the receiver writes
                                                            // the same four viewport values again after each
                                                            // update.
                                                            String title = this.getResources().getString(R.string.hso2voltage);
                                                            ((GraphView) binding.grO2).setTitle(title);

                                                            ((GraphView) binding.grO2).getViewport().i = false;

                                                            ((GraphView) binding.grO2).getViewport().g();

                                                            ((GraphView) binding.grO2).getViewport().f();

                                                            ((GraphView) binding.grO2).getViewport().e.a = 0.0;

                                                            ((GraphView) binding.grO2).getViewport().e.b = 10.0;

                                                            ((GraphView) binding.grO2).getViewport().e.d = 0.0;

                                                            ((GraphView) binding.grO2).getViewport().e.c = 1.0;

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

        // Only reached when a required view is missing; the message carries the full resource name
        // of the first one not found.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onPause() {
        CopyOnWriteArrayList registered = ReceiverRegistry.receivers;
        // Mirrors onResume: the receiver is unregistered, then the stop command and ETVisible with
        // 0 are sent.
        ReceiverRegistry.unregister(receiver);
        Application application = this.getApplication();
        Integer zero = 0;
        AppSettings.sendCommand(application, "stopCheckSO2", zero, zero);
        application = this.getApplication();
        AppSettings.sendCommand(application, "ETVisible", zero, zero);
        super.onPause();
    }

    @Override
    public final void onResume() {
        Application application = this.getApplication();
        Integer zero = 0;
        AppSettings appSettings = this.settings;
        // The start command is sent before the receiver is registered; ETVisible is sent with 1
        // here and with 0 in onPause.
        AppSettings.sendCommand(application, "startCheckSO2", zero, zero);
        CopyOnWriteArrayList registered = ReceiverRegistry.receivers;
        IntentFilter filter = appSettings.intentFilter;
        ReceiverRegistry.register(receiver, filter);
        Application application1 = this.getApplication();
        AppSettings.sendCommand(application1, "ETVisible", 1, zero);
        super.onResume();
    }

    /**
     * Inner class, so it reads and replaces the activity's fields directly; an intent may carry
     * the three data arrays, connection text, or both, and each part is handled on its own.
     */
    public final class brEconToolListener extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            ToyotaSO2Check activity = ToyotaSO2Check.this;
            // All three lists are emptied first, so after a broadcast without the arrays they stay
            // empty until the next full one.
            activity.names.clear();
            activity.values.clear();
            ArrayList ff = activity.floatValues;
            ff.clear();
            String[] sArr;
            float[] fArr;
            // The sensor path runs only when Names, Values and FloatValues are all present;
            // otherwise only the connection extras below are checked.
            if (intent.hasExtra("Names") && intent.hasExtra("Values") && intent.hasExtra("FloatValues")) {
                sArr = intent.getStringArrayExtra("Names");
                Intrinsics.checkNotNull(sArr);
                ArrayList aList = new ArrayList();
                ArrayUtils.toCollection(sArr, aList);
                activity.names = aList;

                sArr = intent.getStringArrayExtra("Values");
                Intrinsics.checkNotNull(sArr);
                ArrayList dList = new ArrayList();
                ArrayUtils.toCollection(sArr, dList);
                activity.values = dList;

                fArr = intent.getFloatArrayExtra("FloatValues");
                Intrinsics.checkNotNull(fArr);

                // FloatValues is appended to the freshly cleared list, so its order is the order
                // sent alongside Names.
                CollectionUtils.addAll(ff, ArrayUtils.toList(fArr));

                ArrayList names = activity.names;

                // HO2S1's position in names indexes floatValues; for example Names {"RPM","HO2S1"}
                // with FloatValues {800, 0.72} yields 0.72. When the name is absent the previous
                // voltage is kept.
                if (names.contains("HO2S1")) {
                    float vf;
                    ArrayList names2 = activity.names;

                    if (names2.contains("HO2S1")) {
                        ArrayList floats = activity.floatValues;
                        ArrayList names3 = activity.names;
                        int idx = names3.indexOf("HO2S1");
                        Object val = floats.get(idx);
                        vf = ((Number) val).floatValue();
                    } else {
                        vf = 0.0f;
                    }
                    activity.o2Voltage = vf;
                }

                ActivityBinding bind = activity.binding;

                // The current voltage text is updated even while frozen, with two decimals in the
                // default locale.
                String text = String.format("%.2f", Arrays.copyOf(new Object[]{Float.valueOf(activity.o2Voltage)}, 1));

                TextView tv = (TextView) bind.tvO2Volt;

                tv.setText(text);
                if (!activity.frozen) {
                    // Samples are timed with elapsedRealtime milliseconds, which do not jump when
                    // the wall clock is changed.
                    long time = SystemClock.elapsedRealtime();
                    double ftime = (double) time;
                    double o = activity.o2Voltage;
                    GraphDataPoint p = new GraphDataPoint(ftime, o);
                    ArrayList smp = activity.samples;
                    smp.add(p);

                    // keep only the samples of the last 10 seconds
                    while (((GraphDataPoint) smp.get(0)).x < time - 10000) {
                        // The loop always stops with at least one point left: the one just added
                        // has x equal to time, so get(0) never runs on an empty list.
                        smp.remove(0);
                    }

                    GraphSeries ser = activity.series;
                    GraphDataPoint[] empty = new GraphDataPoint[0];

                    // The series is cleared and rebuilt each time, so points that left the window
                    // vanish from the graph.
                    ser.resetData(empty);

                    // Running extremes and sum for the window; the loop below folds every sample
                    // into all three.
                    double maxA = 4.9E-324;
                    double minA = Double.MAX_VALUE;
                    double sumA = 0.0;
                    int nA = smp.size();

                    for (int i = 0; i < nA; i++) {
                        Object item = smp.get(i);
                        GraphDataPoint samp = (GraphDataPoint) item;
                        double y = samp.y;

                        try {
                            // seconds on a 0..10 axis
                            double x = (samp.x + 10000 - ftime) / 1000;
                            // A point 2500 ms older than now maps to (-2500 + 10000) / 1000 = 7.5,
                            // and the newest maps to 10. An append that throws only leaves that
                            // point off the graph; the sample still counts in the statistics.
                            ser.appendData(new GraphDataPoint(x, y), true, 5000);
                        } catch (Exception ignored) {
                        }
                        if (y > maxA) {
                            maxA = y;
                        }

                        if (y < minA) {
                            minA = y;
                        }

                        sumA += y;
                    }

                    // The list is never empty here, so the division is defined; the result is the
                    // window's mean.
                    sumA /= (double) smp.size();

                    ActivityBinding bind1 = activity.binding;
                    String formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(minA)}, 1));
                    bind1.tvO2VoltMin.setText(formatted);

                    ActivityBinding bind2 = activity.binding;
                    formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(maxA)}, 1));
                    bind2.tvO2VoltMax.setText(formatted);

                    ActivityBinding bind3 = activity.binding;
                    formatted = String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(sumA)}, 1));
                    ((TextView) bind3.tvO2VoltAver).setText(formatted);

                    // Switching is judged only when the window reached at least 0.6, dropped to
                    // 0.3 or below, and never exceeded 1.0; min and max then both get the green
                    // (0,125,0) tint.
                    if (maxA >= 0.6 && minA <= 0.3 && maxA <= 1.0) {
                        DrawableUtils.applyColorFilter(0, 125, 0, activity.binding.tvO2VoltMin.getBackground());
                        activity.binding.tvO2VoltMax.getBackground().setColorFilter(ColorFilters.createColorFilter(Color.rgb(0, 125, 0)));
                        double middle = (maxA + minA) / 2;
                        // The average is green when it is within 0.15 of the midpoint of min and
                        // max, and (125,125,0) otherwise. For example, min 0.1 and max 0.8 give a
                        // midpoint of 0.45, so averages strictly between 0.30 and 0.60 are green.
                        if (sumA > middle - 0.15 && sumA < middle + 0.15) {
                            DrawableUtils.applyColorFilter(0, 125, 0, ((TextView) activity.binding.tvO2VoltAver).getBackground());
                        } else {
                            DrawableUtils.applyColorFilter(125, 125, 0, ((TextView) activity.binding.tvO2VoltAver).getBackground());
                        }

                        // count switches between the low and the high band
                        double maxLimit = maxA - 0.1;
                        // Bands lie 0.1 inside the extremes, and each move from one band into the
                        // other adds 0.5. Samples between the bands change nothing, and a first
                        // entry into either band adds nothing. With max 0.8 and min 0.1 the limits
                        // are 0.7 and 0.2, and the values 0.1, 0.8, 0.1, 0.8 bring the count to
                        // 0.5, 1.0 and 1.5, so a full low-high-low swing counts 1.0.
                        double minLimit = minA + 0.1;
                        int size = smp.size();
                        boolean wasHigh = false;
                        float count = 0.0F;
                        boolean wasLow = false;
                        for (int i = 0; i < size; i++) {
                            Object pp = smp.get(i);
                            double val = ((GraphDataPoint) pp).y;
                            if (val < minLimit) {
                                if (wasHigh) {
                                    count += 0.5F;
                                    wasHigh = false;
                                }
                                wasLow = true;
                            }
                            if (val > maxLimit) {
                                if (wasLow) {
                                    count += 0.5F;
                                    wasHigh = true;
                                    wasLow = false;
                                } else {
                                    wasHigh = true;
                                }
                            }
                        }
                        ActivityBinding countBind = activity.binding;
                        // One decimal keeps the half steps visible.
                        String countText = String.format("%.1f", Arrays.copyOf(new Object[]{Float.valueOf(count)}, 1));
                        countBind.tvRtoLCount.setText(countText);
                        if (count >= 0) {
                            DrawableUtils.applyColorFilter(0, 125, 0, activity.binding.tvRtoLCount.getBackground());
                        } else {
                            DrawableUtils.applyColorFilter(125, 0, 0, activity.binding.tvRtoLCount.getBackground());
                        }
                    } else {
                        // Out of range: the count shows "?" and both count and average are tinted
                        // (125,0,0). Min and max are colored each by its own limit: min is green
                        // at 0.3 or below, and max is green from 0.6 to 1.0.
                        ActivityBinding bind4 = activity.binding;
                        bind4.tvRtoLCount.setText("?");
                        bind4 = activity.binding;
                        DrawableUtils.applyColorFilter(125, 0, 0, bind4.tvRtoLCount.getBackground());
                        bind4 = activity.binding;
                        DrawableUtils.applyColorFilter(125, 0, 0, ((TextView) bind4.tvO2VoltAver).getBackground());
                        if (minA <= 0.3) {
                            bind4 = activity.binding;
                            DrawableUtils.applyColorFilter(0, 125, 0, bind4.tvO2VoltMin.getBackground());
                        } else {
                            bind4 = activity.binding;
                            DrawableUtils.applyColorFilter(125, 0, 0, bind4.tvO2VoltMin.getBackground());
                        }
                        if (maxA >= 0.6 && maxA <= 1.0) {
                            bind4 = activity.binding;
                            DrawableUtils.applyColorFilter(0, 125, 0, bind4.tvO2VoltMax.getBackground());
                        } else {
                            bind4 = activity.binding;
                            DrawableUtils.applyColorFilter(125, 0, 0, bind4.tvO2VoltMax.getBackground());
                        }
                    }
                    // Writes the four viewport values from onCreate again after each rebuild,
                    // keeping the range set there.
                    ActivityBinding bind5 = activity.binding;
                    ((GraphView) bind5.grO2).getViewport().e.d = 0.0;
                    bind5 = activity.binding;
                    ((GraphView) bind5.grO2).getViewport().e.c = 1.0;
                    bind5 = activity.binding;
                    ((GraphView) bind5.grO2).getViewport().e.a = 0.0;
                    bind5 = activity.binding;
                    ((GraphView) bind5.grO2).getViewport().e.b = 10.0;
                }
            }
            // Connection text is handled whether or not the data arrays came; if both extras are
            // present, ConnOK is applied second and its text is the one that stays.
            if (intent.hasExtra("ConnInfo")) {
                ActivityBinding connBind = activity.binding;
                ((TextView) connBind.tvConnInfo).setText(intent.getStringExtra("ConnInfo"));
            }
            if (intent.hasExtra("ConnOK")) {
                ActivityBinding connBind = activity.binding;
                ((TextView) connBind.tvConnInfo).setText(intent.getStringExtra("ConnOK"));
            }
        }
    }
}
