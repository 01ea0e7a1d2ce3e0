/*
 * Lists related apps with their install state and version, and can scroll to one app named in the
 * launching intent. refreshList rebuilds one row per entry from
 * AppVersionsRepository.getRelatedApps. For each entry it asks the repository for installed info
 * through the package manager, and it records the row in viewsByPackage. scrollToRequestedApp then
 * finds the package named by the "extra_scroll_to_app_key" extra in that map, so it must run after
 * refreshList. onCreate, onResume and onNewIntent each run this pair in that order.
 */
package com.calrerex.econtool.settings;

import versionsbinding.ActivityRelatedAppsVersionsBinding;

import scrolling.ScrollToViewRunnable;

import profiles.PrefsHelper;

import listeners.ButtonClickListener;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

import java.util.HashMap;
import java.util.List;

import relatedapps.AppEntry;
import relatedapps.InstalledAppInfo;
import relatedapps.RelatedAppClickListener;

import repository.AppVersionsRepository;

import w2.i_2;

public final class RelatedAppsVersionsActivity extends AppCompatActivity {
    public static final List<String> antiradarPackages = i_2.Y(
            new String[] { "com.mybedy.antiradar", "com.mybedy.antiradar.rustore", "com.mybedy.antiradar.pro", "com.mybedy.antiradar.huawei", "com.mybedy.antiradar.xiaomi" });
    /**
     * String resource ids, grouped per app as three title and link pairs. Title N goes with link N
     * of the same app.
     */
    public static final int cwgTitle1 = R.string.link_title_cwg_1;
    public static final int cwgLink1 = R.string.link_cwg_1;
    public static final int cwgTitle2 = R.string.link_title_cwg_2;
    public static final int cwgLink2 = R.string.link_cwg_2;
    public static final int cwgTitle3 = R.string.link_title_cwg_3;
    public static final int cwgLink3 = R.string.link_cwg_3;
    public static final int contracamTitle1 = R.string.link_title_contracam_1;
    public static final int contracamLink1 = R.string.link_contracam_1;
    public static final int contracamTitle2 = R.string.link_title_contracam_2;
    public static final int contracamLink2 = R.string.link_contracam_2;
    public static final int contracamTitle3 = R.string.link_title_contracam_3;
    public static final int contracamLink3 = R.string.link_contracam_3;
    public static final int estrelkaTitle1 = R.string.link_title_estrelka_1;
    public static final int estrelkaLink1 = R.string.link_estrelka_1;
    public static final int estrelkaTitle2 = R.string.link_title_estrelka_2;
    public static final int estrelkaLink2 = R.string.link_estrelka_2;
    public static final int estrelkaTitle3 = R.string.link_title_estrelka_3;
    public static final int estrelkaLink3 = R.string.link_estrelka_3;
    public static final int mtpmsuTitle1 = R.string.link_title_mtpmsu_1;
    public static final int mtpmsuLink1 = R.string.link_mtpmsu_1;
    public static final int mtpmsuTitle2 = R.string.link_title_mtpmsu_2;
    public static final int mtpmsuLink2 = R.string.link_mtpmsu_2;
    public static final int mtpmsuTitle3 = R.string.link_title_mtpmsu_3;
    public static final int mtpmsuLink3 = R.string.link_mtpmsu_3;
    public static final int ethelperTitle1 = R.string.link_title_ethelper_1;
    public static final int ethelperLink1 = R.string.link_ethelper_1;
    public static final int ethelperTitle2 = R.string.link_title_ethelper_2;
    public static final int ethelperLink2 = R.string.link_ethelper_2;
    public static final int ethelperTitle3 = R.string.link_title_ethelper_3;
    public static final int ethelperLink3 = R.string.link_ethelper_3;
    public static final int macrodroidTitle1 = R.string.link_title_macrodroid_1;
    public static final int macrodroidLink1 = R.string.link_macrodroid_1;
    public static final int macrodroidTitle2 = R.string.link_title_macrodroid_2;
    public static final int macrodroidLink2 = R.string.link_macrodroid_2;
    public static final int macrodroidTitle3 = R.string.link_title_macrodroid_3;
    public static final int macrodroidLink3 = R.string.link_macrodroid_3;
    public static final int yandexMusicTitle1 = R.string.link_title_yandex_music_1;
    public static final int yandexMusicLink1 = R.string.link_yandex_music_1;
    public static final int yandexMusicTitle2 = R.string.link_title_yandex_music_2;
    public static final int yandexMusicLink2 = R.string.link_yandex_music_2;
    public static final int yandexMusicTitle3 = R.string.link_title_yandex_music_3;
    public static final int yandexMusicLink3 = R.string.link_yandex_music_3;
    public static final int carExpTitle1 = R.string.link_title_carexp_1;
    public static final int carExpLink1 = R.string.link_carexp_1;
    public static final int carExpTitle2 = R.string.link_title_carexp_2;
    public static final int carExpLink2 = R.string.link_carexp_2;
    public static final int carExpTitle3 = R.string.link_title_carexp_3;
    public static final int carExpLink3 = R.string.link_carexp_3;

    public ActivityRelatedAppsVersionsBinding binding;

    /**
     * Maps a package name to the root view of its row. refreshList fills it and
     * scrollToRequestedApp reads it. Because refreshList clears it before rebuilding, it holds
     * only rows of the current list.
     */
    public final HashMap<String, View> viewsByPackage = new HashMap<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new IntentFilter("com.calrerex.econtool");
        Context applicationContext = this.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE. Profile 0 is used when no profile number is stored.
        int profileNum = applicationContext.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
        SharedPreferences sharedPref = PrefsHelper.getProfilePrefs(profileNum, "_profile_prefs", applicationContext, 0);
        // The default of 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, used when the profile has
        // no saved orientation.
        this.setRequestedOrientation(sharedPref.getInt("MainOrientation", 1));
        // On API 35 and later the opt-out style must be in the theme before super.onCreate sets up
        // the window. With force false, it only fills attributes the theme lacks.
        if (Build.VERSION.SDK_INT >= 35) {
            this.getTheme().applyStyle(R.style.OptOutEdgeToEdgeEnforcement, false);
        }

        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_related_apps_versions, null, false);
        // id tracks the view being checked, so the exception below names the first missing one,
        // e.g. R.id.svApps if the scroll view is absent.
        int id = R.id.btClose;
        Button btClose = (Button) ViewBindings.findChildViewById(view, R.id.btClose);
        if (btClose != null) {
            id = R.id.llAppsContainer;
            LinearLayout llAppsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.llAppsContainer);
            if (llAppsContainer != null) {
                id = R.id.svApps;
                ScrollView svApps = (ScrollView) ViewBindings.findChildViewById(view, R.id.svApps);
                if (svApps != null) {
                    id = R.id.tvDescription;
                    if ((TextView) ViewBindings.findChildViewById(view, R.id.tvDescription) != null) {
                        this.binding = new ActivityRelatedAppsVersionsBinding(view, btClose, llAppsContainer, svApps);
                        this.setContentView(view);
                        ButtonClickListener close = new ButtonClickListener(17, this);
                        ((Button) this.binding.btClose).setOnClickListener(close);
                        // Rows must exist before the scroll, because the scroll target is looked
                        // up in viewsByPackage.
                        this.refreshList();
                        this.scrollToRequestedApp();
                        return;
                    }
                }
            }
        }

        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        // Orientation is read again on each resume, so a change to the profile's "MainOrientation"
        // made while this screen was hidden takes effect on return.
        new IntentFilter("com.calrerex.econtool");
        Context applicationContext = this.getApplicationContext();
        int profileNum = applicationContext.getSharedPreferences("Profiles", 0).getInt("ProfileNum", 0);
        SharedPreferences sharedPref = PrefsHelper.getProfilePrefs(profileNum, "_profile_prefs", applicationContext, 0);
        this.setRequestedOrientation(sharedPref.getInt("MainOrientation", 1));
        super.onResume();
        // Rebuilding here shows apps installed, updated or removed while the screen was hidden. On
        // first start the list is therefore built twice, once in onCreate and once here.
        this.refreshList();
        this.scrollToRequestedApp();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent keeps returning the first intent unless setIntent replaces it.
        // scrollToRequestedApp reads its extra through getIntent, so this call lets a new intent's
        // target be used.
        this.setIntent(intent);
        this.refreshList();
        this.scrollToRequestedApp();
    }

    public final void refreshList() {
        ((LinearLayout) this.binding.llAppsContainer).removeAllViews();
        HashMap<String, View> map = this.viewsByPackage;
        map.clear();

        for (AppEntry app : (List<AppEntry>) AppVersionsRepository.getRelatedApps()) {
            LayoutInflater layoutInflater = this.getLayoutInflater();
            // The container is passed so the row gets matching layout params. attachToRoot is
            // false because the row is added only after all its views are checked and filled.
            View view = layoutInflater.inflate(R.layout.item_related_app_version,
                    (LinearLayout) this.binding.llAppsContainer, false);
            int id = R.id.btInstallUpdate;
            Button btInstallUpdate = (Button) ViewBindings.findChildViewById(view, R.id.btInstallUpdate);
            if (btInstallUpdate != null) {
                id = R.id.ibInfo;
                ImageButton ibInfo = (ImageButton) ViewBindings.findChildViewById(view, R.id.ibInfo);
                if (ibInfo != null) {
                    id = R.id.tvAppName;
                    TextView tvAppName = (TextView) ViewBindings.findChildViewById(view, R.id.tvAppName);
                    if (tvAppName != null) {
                        id = R.id.tvAppVersion;
                        TextView tvAppVersion = (TextView) ViewBindings.findChildViewById(view, R.id.tvAppVersion);
                        if (tvAppVersion != null) {
                            LinearLayout root = (LinearLayout) view;
                            PackageManager pm = this.getPackageManager();
                            // The install info gives three flags used below: installed, upToDate
                            // and canInstall.
                            InstalledAppInfo install = AppVersionsRepository.getInstalledInfo(pm, app);
                            tvAppName.setText(this.getString(app.titleRes));
                            ibInfo.setOnClickListener(new RelatedAppClickListener(this, app, 0));
                            boolean installed = install.installed;
                            String versionText;
                            if (!installed) {
                                versionText = this.getString(R.string.related_apps_versions_not_installed);
                            } else {
                                String text = install.versionName;
                                // A blank versionName is shown as "?". The versionCode is boxed to
                                // Long to serve as a format argument.
                                if (StringsKt.isBlank(text)) {
                                    text = "?";
                                }

                                versionText = this.getString(R.string.related_apps_versions_installed_version,
                                        text, Long.valueOf(install.versionCode));
                            }

                            tvAppVersion.setText(versionText);
                            // Green for an up-to-date install, red for an outdated one
                            if (!installed) {
                                // 0 is a fully transparent background and -1 is 0xFFFFFFFF, opaque
                                // white text.
                                tvAppVersion.setBackgroundColor(0);
                                tvAppVersion.setTextColor(-1);
                            } else if (install.upToDate) {
                                tvAppVersion.setBackgroundColor(Color.parseColor("#FF00AA00"));
                                // -256 is 0xFFFFFF00, opaque yellow text, which both installed
                                // states use.
                                tvAppVersion.setTextColor(-256);
                            } else {
                                tvAppVersion.setBackgroundColor(Color.parseColor("#FFAA0000"));
                                tvAppVersion.setTextColor(-256);
                            }

                            // The install or update button shows only when the repository reports
                            // canInstall. GONE also frees the button's space in the row.
                            btInstallUpdate.setVisibility(install.canInstall ? View.VISIBLE : View.GONE);
                            btInstallUpdate.setOnClickListener(new RelatedAppClickListener(this, app, 1));
                            ((LinearLayout) this.binding.llAppsContainer).addView(root);
                            // Keyed by package name, so if two entries share a package, the later
                            // row replaces the earlier one as the scroll target.
                            map.put(app.packageName, root);
                            continue;
                        }
                    }
                }
            }

            // Reached only when a row layout lacks a required view. The exception leaves the
            // remaining entries unbuilt and the map partly filled.
            String resourceName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    public final void scrollToRequestedApp() {
        Intent intent = this.getIntent();
        String packageName;
        if (intent != null) {
            packageName = intent.getStringExtra("extra_scroll_to_app_key");
        } else {
            packageName = null;
        }

        if (packageName == null) {
            // A missing intent or extra becomes an empty string, so the single blank check below
            // covers null, empty and whitespace-only values.
            packageName = "";
        }

        if (StringsKt.isBlank(packageName)) {
            return;
        }

        // A package that has no row in the current list is ignored, and no scroll happens.
        View target = this.viewsByPackage.get(packageName);
        if (target == null) {
            return;
        }

        // Posting to the ScrollView runs the scroll later on the main thread, after the current
        // work that just added the rows. 10 is passed through unchanged to the runnable.
        ScrollToViewRunnable scroll = new ScrollToViewRunnable(this, 10, target);
        ((ScrollView) this.binding.svApps).post(scroll);
    }
}
