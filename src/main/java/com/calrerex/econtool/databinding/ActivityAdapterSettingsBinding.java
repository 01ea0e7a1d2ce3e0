/*
 * Binds the views of the adapter-settings layout, a ScrollView holding one button, three radio
 * buttons and three text views, to final fields so callers reach them without repeated lookups.
 * Both inflate overloads inflate the layout and pass its root to bind, which resolves every
 * required child by id and only then builds the instance. A missing child aborts with an exception
 * naming that id, so a binding never exists with a null field.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityAdapterSettingsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btNext;

    @NonNull
    public final RadioButton rbNissan;

    @NonNull
    public final RadioButton rbOtherBrand;

    @NonNull
    public final RadioButton rbToyota;

    @NonNull
    public final TextView tvNissanDescr;

    @NonNull
    public final TextView tvOtherBrandsDescr;

    @NonNull
    public final TextView tvToyotaDescr;

    /**
     * Private, so instances come only from bind, after every lookup has succeeded.
     */
    private ActivityAdapterSettingsBinding(@NonNull ScrollView rootView, @NonNull Button btNext,
            @NonNull RadioButton rbNissan, @NonNull RadioButton rbOtherBrand, @NonNull RadioButton rbToyota,
            @NonNull TextView tvNissanDescr, @NonNull TextView tvOtherBrandsDescr,
            @NonNull TextView tvToyotaDescr) {
        this.rootView = rootView;
        this.btNext = btNext;
        this.rbNissan = rbNissan;
        this.rbOtherBrand = rbOtherBrand;
        this.rbToyota = rbToyota;
        this.tvNissanDescr = tvNissanDescr;
        this.tvOtherBrandsDescr = tvOtherBrandsDescr;
        this.tvToyotaDescr = tvToyotaDescr;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAdapterSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and no attach, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAdapterSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then adding the view by hand lets the parent
        // supply layout params while inflate still returns the layout root rather than the parent,
        // and bind needs that root.
        View root = inflater.inflate(R.layout.activity_adapter_settings, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAdapterSettingsBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each step stores its id before searching, so a null result breaks out with id holding
        // exactly the missing one; views are checked in this fixed order and the first missing one
        // is reported.
        missingId: {
            id = R.id.btNext;
            Button btNext = ViewBindings.findChildViewById(rootView, id);
            if (btNext == null) {
                break missingId;
            }

            id = R.id.rbNissan;
            RadioButton rbNissan = ViewBindings.findChildViewById(rootView, id);
            if (rbNissan == null) {
                break missingId;
            }

            id = R.id.rbOtherBrand;
            RadioButton rbOtherBrand = ViewBindings.findChildViewById(rootView, id);
            if (rbOtherBrand == null) {
                break missingId;
            }

            id = R.id.rbToyota;
            RadioButton rbToyota = ViewBindings.findChildViewById(rootView, id);
            if (rbToyota == null) {
                break missingId;
            }

            id = R.id.tvNissanDescr;
            TextView tvNissanDescr = ViewBindings.findChildViewById(rootView, id);
            if (tvNissanDescr == null) {
                break missingId;
            }

            id = R.id.tvOtherBrandsDescr;
            TextView tvOtherBrandsDescr = ViewBindings.findChildViewById(rootView, id);
            if (tvOtherBrandsDescr == null) {
                break missingId;
            }

            id = R.id.tvToyotaDescr;
            TextView tvToyotaDescr = ViewBindings.findChildViewById(rootView, id);
            if (tvToyotaDescr == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ScrollView; any other root type throws
            // ClassCastException here instead of the missing-view error.
            return new ActivityAdapterSettingsBinding((ScrollView) rootView, btNext, rbNissan,
                    rbOtherBrand, rbToyota, tvNissanDescr, tvOtherBrandsDescr, tvToyotaDescr);
        }
        // Reached only through a break; getResourceName turns the numeric id into
        // package:type/name form, so a missing tvToyotaDescr is reported as
        // com.calrerex.econtool:id/tvToyotaDescr.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
