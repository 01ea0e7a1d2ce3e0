/*
 * Binds the views of the activity_help_viwer layout to typed final fields, so callers reach each
 * view without their own lookups. Callers either use an inflate overload, which inflates the
 * layout and hands the new root to bind, or pass an already inflated root straight to bind. bind
 * looks up every id under the root. It lets four views (btAdapterPay, etAdress, etFIOPhone,
 * llHelpControls) be absent and fails on the first required one that is missing. The private
 * constructor only stores what bind found, and getRoot hands back the root that bind was given.
 */
package com.calrerex.econtool.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calrerex.econtool.R;

/**
 * A binding holds view references and nothing else, so binding the same root twice yields two
 * objects that point at the same views.
 */
public final class ActivityHelpViwerBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout, because bind casts the root it receives to that type
   * before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Null when the inflated root has no view with this id; callers must check it before use.
   */
  @Nullable
  public final Button btAdapterPay;

  /**
   * btHelp1 to btHelp10 are ten required buttons, declared in text order of their names, so
   * btHelp10 sits right after btHelp1 here and in the constructor.
   */
  @NonNull
  public final Button btHelp1;

  @NonNull
  public final Button btHelp10;

  @NonNull
  public final Button btHelp2;

  @NonNull
  public final Button btHelp3;

  @NonNull
  public final Button btHelp4;

  @NonNull
  public final Button btHelp5;

  @NonNull
  public final Button btHelp6;

  @NonNull
  public final Button btHelp7;

  @NonNull
  public final Button btHelp8;

  @NonNull
  public final Button btHelp9;

  /**
   * The home, next and previous buttons are required, so bind fails if any of them is absent.
   */
  @NonNull
  public final Button btHelpHome;

  @NonNull
  public final Button btHelpNext;

  @NonNull
  public final Button btHelpPrev;

  /**
   * Optional like btAdapterPay: null when the layout lacks this id.
   */
  @Nullable
  public final EditText etAdress;

  /**
   * Optional as well; may be null after bind.
   */
  @Nullable
  public final EditText etFIOPhone;

  /**
   * ivHelpView1 to ivHelpView10 are ten required ImageViews, in the same text order as the
   * buttons.
   */
  @NonNull
  public final ImageView ivHelpView1;

  @NonNull
  public final ImageView ivHelpView10;

  @NonNull
  public final ImageView ivHelpView2;

  @NonNull
  public final ImageView ivHelpView3;

  @NonNull
  public final ImageView ivHelpView4;

  @NonNull
  public final ImageView ivHelpView5;

  @NonNull
  public final ImageView ivHelpView6;

  @NonNull
  public final ImageView ivHelpView7;

  @NonNull
  public final ImageView ivHelpView8;

  @NonNull
  public final ImageView ivHelpView9;

  /**
   * Optional container; null when the layout has no view with this id.
   */
  @Nullable
  public final LinearLayout llHelpControls;

  /**
   * Both lists are required, so neither field is ever null in a bound instance.
   */
  @NonNull
  public final ListView lvAdapterToBuy;

  @NonNull
  public final ListView lvHelpOptions;

  @NonNull
  public final ScrollView scrollView3;

  /**
   * tvHelpView1 to tvHelpView10 are ten required TextViews, again in text order of their names.
   */
  @NonNull
  public final TextView tvHelpView1;

  @NonNull
  public final TextView tvHelpView10;

  @NonNull
  public final TextView tvHelpView2;

  @NonNull
  public final TextView tvHelpView3;

  @NonNull
  public final TextView tvHelpView4;

  @NonNull
  public final TextView tvHelpView5;

  @NonNull
  public final TextView tvHelpView6;

  @NonNull
  public final TextView tvHelpView7;

  @NonNull
  public final TextView tvHelpView8;

  @NonNull
  public final TextView tvHelpView9;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this. Arguments are positional, so a new view must go into the field list,
   * this parameter list and the call in bind at the same position. Otherwise two views of the same
   * type can be swapped without any error.
   */
  private ActivityHelpViwerBinding(@NonNull ConstraintLayout rootView,
      @Nullable Button btAdapterPay, @NonNull Button btHelp1, @NonNull Button btHelp10,
      @NonNull Button btHelp2, @NonNull Button btHelp3, @NonNull Button btHelp4,
      @NonNull Button btHelp5, @NonNull Button btHelp6, @NonNull Button btHelp7,
      @NonNull Button btHelp8, @NonNull Button btHelp9, @NonNull Button btHelpHome,
      @NonNull Button btHelpNext, @NonNull Button btHelpPrev, @Nullable EditText etAdress,
      @Nullable EditText etFIOPhone, @NonNull ImageView ivHelpView1,
      @NonNull ImageView ivHelpView10, @NonNull ImageView ivHelpView2,
      @NonNull ImageView ivHelpView3, @NonNull ImageView ivHelpView4,
      @NonNull ImageView ivHelpView5, @NonNull ImageView ivHelpView6,
      @NonNull ImageView ivHelpView7, @NonNull ImageView ivHelpView8,
      @NonNull ImageView ivHelpView9, @Nullable LinearLayout llHelpControls,
      @NonNull ListView lvAdapterToBuy, @NonNull ListView lvHelpOptions,
      @NonNull ScrollView scrollView3, @NonNull TextView tvHelpView1,
      @NonNull TextView tvHelpView10, @NonNull TextView tvHelpView2, @NonNull TextView tvHelpView3,
      @NonNull TextView tvHelpView4, @NonNull TextView tvHelpView5, @NonNull TextView tvHelpView6,
      @NonNull TextView tvHelpView7, @NonNull TextView tvHelpView8, @NonNull TextView tvHelpView9,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btAdapterPay = btAdapterPay;
    this.btHelp1 = btHelp1;
    this.btHelp10 = btHelp10;
    this.btHelp2 = btHelp2;
    this.btHelp3 = btHelp3;
    this.btHelp4 = btHelp4;
    this.btHelp5 = btHelp5;
    this.btHelp6 = btHelp6;
    this.btHelp7 = btHelp7;
    this.btHelp8 = btHelp8;
    this.btHelp9 = btHelp9;
    this.btHelpHome = btHelpHome;
    this.btHelpNext = btHelpNext;
    this.btHelpPrev = btHelpPrev;
    this.etAdress = etAdress;
    this.etFIOPhone = etFIOPhone;
    this.ivHelpView1 = ivHelpView1;
    this.ivHelpView10 = ivHelpView10;
    this.ivHelpView2 = ivHelpView2;
    this.ivHelpView3 = ivHelpView3;
    this.ivHelpView4 = ivHelpView4;
    this.ivHelpView5 = ivHelpView5;
    this.ivHelpView6 = ivHelpView6;
    this.ivHelpView7 = ivHelpView7;
    this.ivHelpView8 = ivHelpView8;
    this.ivHelpView9 = ivHelpView9;
    this.llHelpControls = llHelpControls;
    this.lvAdapterToBuy = lvAdapterToBuy;
    this.lvHelpOptions = lvHelpOptions;
    this.scrollView3 = scrollView3;
    this.tvHelpView1 = tvHelpView1;
    this.tvHelpView10 = tvHelpView10;
    this.tvHelpView2 = tvHelpView2;
    this.tvHelpView3 = tvHelpView3;
    this.tvHelpView4 = tvHelpView4;
    this.tvHelpView5 = tvHelpView5;
    this.tvHelpView6 = tvHelpView6;
    this.tvHelpView7 = tvHelpView7;
    this.tvHelpView8 = tvHelpView8;
    this.tvHelpView9 = tvHelpView9;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the root that bind received, already cast, so no lookup happens here.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is attached nowhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivityHelpViwerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityHelpViwerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent, while the attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_help_viwer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the new root whether or not it was attached.
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing required id, and ClassCastException if
   * the root is not a ConstraintLayout.
   */
  @NonNull
  public static ActivityHelpViwerBinding bind(@NonNull View rootView) {
    // Required views break out of the labelled block with the id of the first missing one.
    int id;
    // id is set before each required lookup, so after a break it still holds the id that failed.
    // For example, if btHelp3 and tvTitle are both absent, the block is left at btHelp3 and only
    // that id is reported.
    missingId: {
      // Optional lookups leave id untouched and never break, so a missing btAdapterPay only yields
      // a null field.
      Button btAdapterPay = ViewBindings.findChildViewById(rootView, R.id.btAdapterPay);

      id = R.id.btHelp1;
      Button btHelp1 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp1 == null) {
        break missingId;
      }

      id = R.id.btHelp10;
      Button btHelp10 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp10 == null) {
        break missingId;
      }

      id = R.id.btHelp2;
      Button btHelp2 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp2 == null) {
        break missingId;
      }

      id = R.id.btHelp3;
      Button btHelp3 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp3 == null) {
        break missingId;
      }

      id = R.id.btHelp4;
      Button btHelp4 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp4 == null) {
        break missingId;
      }

      id = R.id.btHelp5;
      Button btHelp5 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp5 == null) {
        break missingId;
      }

      id = R.id.btHelp6;
      Button btHelp6 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp6 == null) {
        break missingId;
      }

      id = R.id.btHelp7;
      Button btHelp7 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp7 == null) {
        break missingId;
      }

      id = R.id.btHelp8;
      Button btHelp8 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp8 == null) {
        break missingId;
      }

      id = R.id.btHelp9;
      Button btHelp9 = ViewBindings.findChildViewById(rootView, id);
      if (btHelp9 == null) {
        break missingId;
      }

      id = R.id.btHelpHome;
      Button btHelpHome = ViewBindings.findChildViewById(rootView, id);
      if (btHelpHome == null) {
        break missingId;
      }

      id = R.id.btHelpNext;
      Button btHelpNext = ViewBindings.findChildViewById(rootView, id);
      if (btHelpNext == null) {
        break missingId;
      }

      id = R.id.btHelpPrev;
      Button btHelpPrev = ViewBindings.findChildViewById(rootView, id);
      if (btHelpPrev == null) {
        break missingId;
      }

      // etAdress and etFIOPhone are optional in the same way and may end up null.
      EditText etAdress = ViewBindings.findChildViewById(rootView, R.id.etAdress);

      EditText etFIOPhone = ViewBindings.findChildViewById(rootView, R.id.etFIOPhone);

      id = R.id.ivHelpView1;
      ImageView ivHelpView1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView1 == null) {
        break missingId;
      }

      id = R.id.ivHelpView10;
      ImageView ivHelpView10 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView10 == null) {
        break missingId;
      }

      id = R.id.ivHelpView2;
      ImageView ivHelpView2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView2 == null) {
        break missingId;
      }

      id = R.id.ivHelpView3;
      ImageView ivHelpView3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView3 == null) {
        break missingId;
      }

      id = R.id.ivHelpView4;
      ImageView ivHelpView4 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView4 == null) {
        break missingId;
      }

      id = R.id.ivHelpView5;
      ImageView ivHelpView5 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView5 == null) {
        break missingId;
      }

      id = R.id.ivHelpView6;
      ImageView ivHelpView6 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView6 == null) {
        break missingId;
      }

      id = R.id.ivHelpView7;
      ImageView ivHelpView7 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView7 == null) {
        break missingId;
      }

      id = R.id.ivHelpView8;
      ImageView ivHelpView8 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView8 == null) {
        break missingId;
      }

      id = R.id.ivHelpView9;
      ImageView ivHelpView9 = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpView9 == null) {
        break missingId;
      }

      // Optional too; its absence does not stop the binding.
      LinearLayout llHelpControls = ViewBindings.findChildViewById(rootView, R.id.llHelpControls);

      id = R.id.lvAdapterToBuy;
      ListView lvAdapterToBuy = ViewBindings.findChildViewById(rootView, id);
      if (lvAdapterToBuy == null) {
        break missingId;
      }

      id = R.id.lvHelpOptions;
      ListView lvHelpOptions = ViewBindings.findChildViewById(rootView, id);
      if (lvHelpOptions == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      id = R.id.tvHelpView1;
      TextView tvHelpView1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView1 == null) {
        break missingId;
      }

      id = R.id.tvHelpView10;
      TextView tvHelpView10 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView10 == null) {
        break missingId;
      }

      id = R.id.tvHelpView2;
      TextView tvHelpView2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView2 == null) {
        break missingId;
      }

      id = R.id.tvHelpView3;
      TextView tvHelpView3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView3 == null) {
        break missingId;
      }

      id = R.id.tvHelpView4;
      TextView tvHelpView4 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView4 == null) {
        break missingId;
      }

      id = R.id.tvHelpView5;
      TextView tvHelpView5 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView5 == null) {
        break missingId;
      }

      id = R.id.tvHelpView6;
      TextView tvHelpView6 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView6 == null) {
        break missingId;
      }

      id = R.id.tvHelpView7;
      TextView tvHelpView7 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView7 == null) {
        break missingId;
      }

      id = R.id.tvHelpView8;
      TextView tvHelpView8 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView8 == null) {
        break missingId;
      }

      id = R.id.tvHelpView9;
      TextView tvHelpView9 = ViewBindings.findChildViewById(rootView, id);
      if (tvHelpView9 == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. The cast assumes the layout's root
      // element is a ConstraintLayout.
      return new ActivityHelpViwerBinding((ConstraintLayout) rootView, btAdapterPay, btHelp1,
          btHelp10, btHelp2, btHelp3, btHelp4, btHelp5, btHelp6, btHelp7, btHelp8, btHelp9,
          btHelpHome, btHelpNext, btHelpPrev, etAdress, etFIOPhone, ivHelpView1, ivHelpView10,
          ivHelpView2, ivHelpView3, ivHelpView4, ivHelpView5, ivHelpView6, ivHelpView7,
          ivHelpView8, ivHelpView9, llHelpControls, lvAdapterToBuy, lvHelpOptions, scrollView3,
          tvHelpView1, tvHelpView10, tvHelpView2, tvHelpView3, tvHelpView4, tvHelpView5, tvHelpView6,
          tvHelpView7, tvHelpView8, tvHelpView9, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning means callers never receive a binding with a null required
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
