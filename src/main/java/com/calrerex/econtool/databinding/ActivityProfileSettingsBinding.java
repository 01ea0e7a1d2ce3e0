/*
 * Binds the activity_profile_settings layout to typed fields: eleven buttons, a car-name EditText
 * and a profile Spinner under a ConstraintLayout root. inflate creates the tree and passes it to
 * bind. bind resolves each child by id in a fixed order, then either constructs the binding or
 * throws a NullPointerException naming the first id it could not find. All thirteen children are
 * required, so a finished binding holds no null fields.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityProfileSettingsBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot. This is the whole inflated hierarchy, not a child of
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btAdapterSettings;

  @NonNull
  public final Button btAppLogSettings;

  @NonNull
  public final Button btAutoScan;

  @NonNull
  public final Button btCustomPidTester;

  @NonNull
  public final Button btDeleteProfile;

  @NonNull
  public final Button btElmChat;

  @NonNull
  public final Button btFCSeittongs;

  @NonNull
  public final Button btImportExportSettings;

  @NonNull
  public final Button btOtherSettings;

  @NonNull
  public final Button btProtocolSettings;

  @NonNull
  public final Button btSaveProfileSettings;

  /**
   * Required like the buttons: bind stops at this lookup and reports etCarName if the layout lacks
   * it.
   */
  @NonNull
  public final EditText etCarName;

  @NonNull
  public final Spinner spProfile;

  /**
   * Private so that the only way in is bind, which guarantees every argument was found before the
   * binding exists.
   */
  private ActivityProfileSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btAdapterSettings, @NonNull Button btAppLogSettings,
      @NonNull Button btAutoScan, @NonNull Button btCustomPidTester,
      @NonNull Button btDeleteProfile, @NonNull Button btElmChat, @NonNull Button btFCSeittongs,
      @NonNull Button btImportExportSettings, @NonNull Button btOtherSettings,
      @NonNull Button btProtocolSettings, @NonNull Button btSaveProfileSettings,
      @NonNull EditText etCarName, @NonNull Spinner spProfile) {
    this.rootView = rootView;
    this.btAdapterSettings = btAdapterSettings;
    this.btAppLogSettings = btAppLogSettings;
    this.btAutoScan = btAutoScan;
    this.btCustomPidTester = btCustomPidTester;
    this.btDeleteProfile = btDeleteProfile;
    this.btElmChat = btElmChat;
    this.btFCSeittongs = btFCSeittongs;
    this.btImportExportSettings = btImportExportSettings;
    this.btOtherSettings = btOtherSettings;
    this.btProtocolSettings = btProtocolSettings;
    this.btSaveProfileSettings = btSaveProfileSettings;
    this.etCarName = etCarName;
    this.spProfile = spProfile;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, leaving the root free for the caller to install, for
    // example with setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself here; the parent is used only for layout params. When
    // attachToParent is true the root is added afterwards, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_profile_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileSettingsBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be reported by name.
    int id;
    // A break leaves this labeled block early with id set to the view that was not found. Only a
    // full pass through all thirteen lookups reaches the return. For instance, if btElmChat and
    // spProfile are both missing, btElmChat is checked first and is the one reported.
    missingId: {
      id = R.id.btAdapterSettings;
      Button btAdapterSettings = ViewBindings.findChildViewById(rootView, id);
      if (btAdapterSettings == null) {
        break missingId;
      }

      id = R.id.btAppLogSettings;
      Button btAppLogSettings = ViewBindings.findChildViewById(rootView, id);
      if (btAppLogSettings == null) {
        break missingId;
      }

      id = R.id.btAutoScan;
      Button btAutoScan = ViewBindings.findChildViewById(rootView, id);
      if (btAutoScan == null) {
        break missingId;
      }

      id = R.id.btCustomPidTester;
      Button btCustomPidTester = ViewBindings.findChildViewById(rootView, id);
      if (btCustomPidTester == null) {
        break missingId;
      }

      id = R.id.btDeleteProfile;
      Button btDeleteProfile = ViewBindings.findChildViewById(rootView, id);
      if (btDeleteProfile == null) {
        break missingId;
      }

      id = R.id.btElmChat;
      Button btElmChat = ViewBindings.findChildViewById(rootView, id);
      if (btElmChat == null) {
        break missingId;
      }

      id = R.id.btFCSeittongs;
      Button btFCSeittongs = ViewBindings.findChildViewById(rootView, id);
      if (btFCSeittongs == null) {
        break missingId;
      }

      id = R.id.btImportExportSettings;
      Button btImportExportSettings = ViewBindings.findChildViewById(rootView, id);
      if (btImportExportSettings == null) {
        break missingId;
      }

      id = R.id.btOtherSettings;
      Button btOtherSettings = ViewBindings.findChildViewById(rootView, id);
      if (btOtherSettings == null) {
        break missingId;
      }

      id = R.id.btProtocolSettings;
      Button btProtocolSettings = ViewBindings.findChildViewById(rootView, id);
      if (btProtocolSettings == null) {
        break missingId;
      }

      id = R.id.btSaveProfileSettings;
      Button btSaveProfileSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSaveProfileSettings == null) {
        break missingId;
      }

      id = R.id.etCarName;
      EditText etCarName = ViewBindings.findChildViewById(rootView, id);
      if (etCarName == null) {
        break missingId;
      }

      id = R.id.spProfile;
      Spinner spProfile = ViewBindings.findChildViewById(rootView, id);
      if (spProfile == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. A different root type fails
      // here with ClassCastException rather than the missing-view message.
      return new ActivityProfileSettingsBinding((ConstraintLayout) rootView, btAdapterSettings,
          btAppLogSettings, btAutoScan, btCustomPidTester, btDeleteProfile, btElmChat,
          btFCSeittongs, btImportExportSettings, btOtherSettings, btProtocolSettings,
          btSaveProfileSettings, etCarName, spProfile);
    }
    // Runs only after a break. The id left by the failed lookup is resolved to its full resource
    // name for the exception text, for example ending in id/spProfile.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
