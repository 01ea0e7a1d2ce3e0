/*
 * Holds direct references to the twelve views of the activity_elmchat layout, so callers reach
 * them without repeated lookups. Either inflate overload builds the layout and hands its root to
 * bind. bind resolves every required id under that root in a fixed order and only then calls the
 * private constructor, so an instance exists only when all views were found. The first id that
 * cannot be found aborts binding with a NullPointerException naming that resource, and the root
 * must be a ConstraintLayout for the final cast to succeed.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

public final class ActivityElmchatBinding implements ViewBinding {
  /**
   * Returned by getRoot; typed as ConstraintLayout because bind casts the inflated root to that
   * type before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btConnectAdapter;

  @NonNull
  public final Button btCreateFile;

  @NonNull
  public final Button btDeleteFile;

  @NonNull
  public final Button btEditFile;

  @NonNull
  public final Button btSendAnswers;

  @NonNull
  public final Button btSendCmds;

  @NonNull
  public final Button btSendSingleCMD;

  @NonNull
  public final EditText etSingleCMD;

  @NonNull
  public final LinearLayout llDTCButtons;

  @NonNull
  public final ListView lvChat;

  @NonNull
  public final Spinner spFiles;

  @NonNull
  public final TextView tvConnInfo;

  /**
   * Private, so bind is the only way to build an instance; it just stores references that bind has
   * already checked for null.
   */
  private ActivityElmchatBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btConnectAdapter, @NonNull Button btCreateFile, @NonNull Button btDeleteFile,
      @NonNull Button btEditFile, @NonNull Button btSendAnswers, @NonNull Button btSendCmds,
      @NonNull Button btSendSingleCMD, @NonNull EditText etSingleCMD,
      @NonNull LinearLayout llDTCButtons, @NonNull ListView lvChat, @NonNull Spinner spFiles,
      @NonNull TextView tvConnInfo) {
    this.rootView = rootView;
    this.btConnectAdapter = btConnectAdapter;
    this.btCreateFile = btCreateFile;
    this.btDeleteFile = btDeleteFile;
    this.btEditFile = btEditFile;
    this.btSendAnswers = btSendAnswers;
    this.btSendCmds = btSendCmds;
    this.btSendSingleCMD = btSendSingleCMD;
    this.etSingleCMD = etSingleCMD;
    this.llDTCButtons = llDTCButtons;
    this.lvChat = lvChat;
    this.spFiles = spFiles;
    this.tvConnInfo = tvConnInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the inflated root gets no layout params derived from a
   * parent view.
   */
  @NonNull
  public static ActivityElmchatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityElmchatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout root itself rather than
    // the parent, which is the view bind must receive; a non-null parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_elmchat, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind can also be called directly on a view inflated elsewhere, as long as the needed ids sit
   * under it and it is a ConstraintLayout.
   */
  @NonNull
  public static ActivityElmchatBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in declaration order: if btConnectAdapter is found but btCreateFile is not, id
      // still holds R.id.btCreateFile at the break, so the exception names btCreateFile and later
      // ids are never searched.
      id = R.id.btConnectAdapter;
      Button btConnectAdapter = ViewBindings.findChildViewById(rootView, id);
      if (btConnectAdapter == null) {
        break missingId;
      }

      id = R.id.btCreateFile;
      Button btCreateFile = ViewBindings.findChildViewById(rootView, id);
      if (btCreateFile == null) {
        break missingId;
      }

      id = R.id.btDeleteFile;
      Button btDeleteFile = ViewBindings.findChildViewById(rootView, id);
      if (btDeleteFile == null) {
        break missingId;
      }

      id = R.id.btEditFile;
      Button btEditFile = ViewBindings.findChildViewById(rootView, id);
      if (btEditFile == null) {
        break missingId;
      }

      id = R.id.btSendAnswers;
      Button btSendAnswers = ViewBindings.findChildViewById(rootView, id);
      if (btSendAnswers == null) {
        break missingId;
      }

      id = R.id.btSendCmds;
      Button btSendCmds = ViewBindings.findChildViewById(rootView, id);
      if (btSendCmds == null) {
        break missingId;
      }

      id = R.id.btSendSingleCMD;
      Button btSendSingleCMD = ViewBindings.findChildViewById(rootView, id);
      if (btSendSingleCMD == null) {
        break missingId;
      }

      id = R.id.etSingleCMD;
      EditText etSingleCMD = ViewBindings.findChildViewById(rootView, id);
      if (etSingleCMD == null) {
        break missingId;
      }

      id = R.id.llDTCButtons;
      LinearLayout llDTCButtons = ViewBindings.findChildViewById(rootView, id);
      if (llDTCButtons == null) {
        break missingId;
      }

      id = R.id.lvChat;
      ListView lvChat = ViewBindings.findChildViewById(rootView, id);
      if (lvChat == null) {
        break missingId;
      }

      id = R.id.spFiles;
      Spinner spFiles = ViewBindings.findChildViewById(rootView, id);
      if (spFiles == null) {
        break missingId;
      }

      id = R.id.tvConnInfo;
      TextView tvConnInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnInfo == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed; the cast throws ClassCastException instead
      // if rootView is not a ConstraintLayout.
      return new ActivityElmchatBinding((ConstraintLayout) rootView, btConnectAdapter, btCreateFile,
          btDeleteFile, btEditFile, btSendAnswers, btSendCmds, btSendSingleCMD, etSingleCMD,
          llDTCButtons, lvChat, spFiles, tvConnInfo);
    }
    // Turns the numeric id into its full resource name, in package:id/entry form, so the message
    // names the view instead of printing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
