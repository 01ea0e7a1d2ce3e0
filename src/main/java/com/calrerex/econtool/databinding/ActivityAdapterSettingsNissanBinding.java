/*
 * Binds the sixteen views of the Nissan adapter-settings layout to final fields: seven buttons,
 * one LinearLayout, five spinners and three text views under a ScrollView root. Both inflate
 * overloads inflate that layout and hand its root to bind, and bind can also wrap a root that was
 * inflated elsewhere. bind looks the views up one by one in a fixed order and constructs the
 * binding only once all sixteen are found. A missing view stops the process with a
 * NullPointerException that names its resource, so every public field of a returned binding is
 * non-null. Callers reach the views through the fields and the root through getRoot.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAdapterSettingsNissanBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btAdapterCheck;

    @NonNull
    public final Button btAdapterProtocolHelp;

    @NonNull
    public final Button btBTDiasable;

    @NonNull
    public final Button btBTEnable;

    @NonNull
    public final Button btConnectionHelp;

    @NonNull
    public final Button btDeleteEcuInfo;

    @NonNull
    public final Button btExit;

    /**
     * The only container among the bound views; bind gives it this static type, so if the layout
     * declares a different view class under this id, the assignment in bind throws
     * ClassCastException.
     */
    @NonNull
    public final LinearLayout llBTOpts;

    @NonNull
    public final Spinner spAdapterType;

    @NonNull
    public final Spinner spBTDevice;

    @NonNull
    public final Spinner spCarBrand;

    @NonNull
    public final Spinner spECUType;

    @NonNull
    public final Spinner spInterface;

    @NonNull
    public final TextView tvELM327Descr;

    @NonNull
    public final TextView tvSupportedFunctions;

    @NonNull
    public final TextView tvWifiPrompt;

    /**
     * Private: bind is the only path in, so the constructor can assume all sixteen arguments were
     * already checked for null.
     */
    private ActivityAdapterSettingsNissanBinding(@NonNull ScrollView rootView,
            @NonNull Button btAdapterCheck, @NonNull Button btAdapterProtocolHelp,
            @NonNull Button btBTDiasable, @NonNull Button btBTEnable,
            @NonNull Button btConnectionHelp, @NonNull Button btDeleteEcuInfo,
            @NonNull Button btExit, @NonNull LinearLayout llBTOpts, @NonNull Spinner spAdapterType,
            @NonNull Spinner spBTDevice, @NonNull Spinner spCarBrand, @NonNull Spinner spECUType,
            @NonNull Spinner spInterface, @NonNull TextView tvELM327Descr,
            @NonNull TextView tvSupportedFunctions, @NonNull TextView tvWifiPrompt) {
        this.rootView = rootView;
        this.btAdapterCheck = btAdapterCheck;
        this.btAdapterProtocolHelp = btAdapterProtocolHelp;
        this.btBTDiasable = btBTDiasable;
        this.btBTEnable = btBTEnable;
        this.btConnectionHelp = btConnectionHelp;
        this.btDeleteEcuInfo = btDeleteEcuInfo;
        this.btExit = btExit;
        this.llBTOpts = llBTOpts;
        this.spAdapterType = spAdapterType;
        this.spBTDevice = spBTDevice;
        this.spCarBrand = spCarBrand;
        this.spECUType = spECUType;
        this.spInterface = spInterface;
        this.tvELM327Descr = tvELM327Descr;
        this.tvSupportedFunctions = tvSupportedFunctions;
        this.tvWifiPrompt = tvWifiPrompt;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        // Returns the root that was inflated or passed to bind, not a new view.
        return rootView;
    }

    @NonNull
    public static ActivityAdapterSettingsNissanBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attach false, so the root is created without container
        // layout params and is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdapterSettingsNissanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false even when a parent is given; the parent is used only for layout
        // params, and the returned root is the layout's own ScrollView, which bind needs.
        View root = inflater.inflate(R.layout.activity_adapter_settings_nissan, parent, false);
        // A true attachToParent needs a non-null parent, because addView is then called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run on the detached or freshly attached root alike, because bind searches below
        // the root it is given.
        return bind(root);
    }

    @NonNull
    public static ActivityAdapterSettingsNissanBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every step writes id before its lookup, so after a break id still names the view that
        // failed. Only the first missing view is ever reported: if btExit and tvWifiPrompt were
        // both absent, the message would name btExit.
        missingId: {
            id = R.id.btAdapterCheck;
            Button btAdapterCheck = ViewBindings.findChildViewById(rootView, id);
            if (btAdapterCheck == null) {
                break missingId;
            }

            id = R.id.btAdapterProtocolHelp;
            Button btAdapterProtocolHelp = ViewBindings.findChildViewById(rootView, id);
            if (btAdapterProtocolHelp == null) {
                break missingId;
            }

            id = R.id.btBTDiasable;
            Button btBTDiasable = ViewBindings.findChildViewById(rootView, id);
            if (btBTDiasable == null) {
                break missingId;
            }

            id = R.id.btBTEnable;
            Button btBTEnable = ViewBindings.findChildViewById(rootView, id);
            if (btBTEnable == null) {
                break missingId;
            }

            id = R.id.btConnectionHelp;
            Button btConnectionHelp = ViewBindings.findChildViewById(rootView, id);
            if (btConnectionHelp == null) {
                break missingId;
            }

            id = R.id.btDeleteEcuInfo;
            Button btDeleteEcuInfo = ViewBindings.findChildViewById(rootView, id);
            if (btDeleteEcuInfo == null) {
                break missingId;
            }

            id = R.id.btExit;
            Button btExit = ViewBindings.findChildViewById(rootView, id);
            if (btExit == null) {
                break missingId;
            }

            // The LinearLayout lookup sits in the same null-check chain as the widgets, so a
            // missing container is reported just like a missing button.
            id = R.id.llBTOpts;
            LinearLayout llBTOpts = ViewBindings.findChildViewById(rootView, id);
            if (llBTOpts == null) {
                break missingId;
            }

            id = R.id.spAdapterType;
            Spinner spAdapterType = ViewBindings.findChildViewById(rootView, id);
            if (spAdapterType == null) {
                break missingId;
            }

            id = R.id.spBTDevice;
            Spinner spBTDevice = ViewBindings.findChildViewById(rootView, id);
            if (spBTDevice == null) {
                break missingId;
            }

            id = R.id.spCarBrand;
            Spinner spCarBrand = ViewBindings.findChildViewById(rootView, id);
            if (spCarBrand == null) {
                break missingId;
            }

            id = R.id.spECUType;
            Spinner spECUType = ViewBindings.findChildViewById(rootView, id);
            if (spECUType == null) {
                break missingId;
            }

            id = R.id.spInterface;
            Spinner spInterface = ViewBindings.findChildViewById(rootView, id);
            if (spInterface == null) {
                break missingId;
            }

            id = R.id.tvELM327Descr;
            TextView tvELM327Descr = ViewBindings.findChildViewById(rootView, id);
            if (tvELM327Descr == null) {
                break missingId;
            }

            id = R.id.tvSupportedFunctions;
            TextView tvSupportedFunctions = ViewBindings.findChildViewById(rootView, id);
            if (tvSupportedFunctions == null) {
                break missingId;
            }

            id = R.id.tvWifiPrompt;
            TextView tvWifiPrompt = ViewBindings.findChildViewById(rootView, id);
            if (tvWifiPrompt == null) {
                break missingId;
            }

            // The cast assumes the inflated root is a ScrollView; a different root type fails here
            // with ClassCastException, not with the missing-view message.
            return new ActivityAdapterSettingsNissanBinding((ScrollView) rootView, btAdapterCheck,
                    btAdapterProtocolHelp, btBTDiasable, btBTEnable, btConnectionHelp,
                    btDeleteEcuInfo, btExit, llBTOpts, spAdapterType, spBTDevice, spCarBrand,
                    spECUType, spInterface, tvELM327Descr, tvSupportedFunctions, tvWifiPrompt);
        }
        // Only reachable by a break out of the labeled block; getResourceName maps the stored id
        // to package:type/name, for example com.calrerex.econtool:id/spECUType, which is appended
        // to the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
