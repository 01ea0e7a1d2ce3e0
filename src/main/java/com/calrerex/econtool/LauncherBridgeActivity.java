/*
 * Starts up to two other apps' activities, named by package and class in the extras of the intent
 * that opened this screen, and then closes itself. The first target is launched at once from
 * onCreate. The second target is launched from a background thread after a delay, and only if the
 * first target is also present. Every launch goes through launchComponent, which checks that the
 * target is exported, starts it in a new task and logs the start, success or failure through
 * Utils.SendLogRecord.
 */
package com.calrerex.econtool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calrerex.econtool.utils.Utils;

import kotlin.text.StringsKt;

public final class LauncherBridgeActivity extends Activity {

    public static final int DEFAULT_VALUE = 0;

    // the second launch, after its delay
    static final class DelayedLaunch implements Runnable {
        /**
         * Already clamped to zero or more by onCreate; narrowed to int when handed to sleepms.
         */
        private final long delayMs;
        private final LauncherBridgeActivity activity;
        private final String packageName;
        private final String className;

        DelayedLaunch(long delayMs, LauncherBridgeActivity activity, String packageName, String className) {
            this.delayMs = delayMs;
            this.activity = activity;
            this.packageName = packageName;
            this.className = className;
        }

        @Override
        public void run() {
            new Utils().sleepms((int) delayMs);
            // Runs on the background thread through the activity reference, after onCreate has
            // already asked the activity to finish.
            activity.launchComponent(packageName, className);
        }
    }

    /**
     * Catches every exception and only logs it, so callers never see a failure: an unknown
     * component, the not-exported rejection and a failed startActivity all end in the FAILD log
     * with the exception message.
     */
    public final void launchComponent(String packageName, String className) {
        try {
            new IntentFilter("com.calrerex.econtool");
            new Utils().SendLogRecord(getApplication(), "UTILS", "Bridge launch start: " + packageName + " / " + className);
            ComponentName component = new ComponentName(packageName, className);
            // With flags 0 this throws if no such activity is installed, which lands in the catch
            // below.
            ActivityInfo info = getPackageManager().getActivityInfo(component, 0);
            if (!info.exported) {
                throw new SecurityException("Component not exported: " + className);
            }
            Intent i = new Intent();
            i.setComponent(component);
            // The target starts in its own task, apart from the bridge task that onCreate removes
            // right after.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            new IntentFilter("com.calrerex.econtool");
            new Utils().SendLogRecord(getApplication(), "UTILS", "App Launch OK, package: " + packageName);
        } catch (Exception e) {
            new IntentFilter("com.calrerex.econtool");
            new Utils().SendLogRecord(getApplication(), "UTILS", "App Launch FAILD, package: " + packageName + " " + e.getMessage());
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent launcherIntent = getIntent();
        String first_package = launcherIntent.getStringExtra("extra_first_package");
        if (first_package == null) {
            first_package = "";
        }
        String first_class = launcherIntent.getStringExtra("extra_first_class");
        if (first_class == null) {
            first_class = "";
        }
        String second_package = launcherIntent.getStringExtra("extra_second_package");
        if (second_package == null) {
            second_package = "";
        }
        String second_class = launcherIntent.getStringExtra("extra_second_class");
        if (second_class == null) {
            second_class = "";
        }
        // The default is 0, and a negative value is reset to 0, so -500 means the second launch
        // follows as soon as its thread starts.
        long second_delay_ms = launcherIntent.getLongExtra("extra_second_delay_ms", DEFAULT_VALUE);
        if (second_delay_ms < 0) {
            second_delay_ms = DEFAULT_VALUE;
        }

        // isBlank is also true for whitespace-only strings. A blank first target cancels both
        // launches, even when a second target is given.
        if (!StringsKt.isBlank(first_package) && !StringsKt.isBlank(first_class)) {
            launchComponent(first_package, first_class);
            if (!StringsKt.isBlank(second_package) && !StringsKt.isBlank(second_class)) {
                Thread th = new Thread(new DelayedLaunch(second_delay_ms, this, second_package, second_class));
                // start() executes the delayed launch on a background thread
                th.start();
            }
        } else {
            new IntentFilter("com.calrerex.econtool");
            new Utils().SendLogRecord(getApplication(), "UTILS", "Bridge launch cancelled: empty target");
        }
        // Runs whether or not anything was launched. If removing the task throws, a plain finish()
        // closes the activity.
        try {
            finishAndRemoveTask();
        } catch (Exception e) {
            finish();
        }

    }
}
