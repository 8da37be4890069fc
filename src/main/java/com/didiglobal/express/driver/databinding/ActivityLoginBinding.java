/*
 * Gives the login screen layout typed, non-null references to its views. inflate builds the view
 * tree and passes its root to bind. bind finds each required child by id in a fixed order. It
 * either returns a binding holding all of them or throws with the name of the first id it could
 * not find. The fields are final and set once by the constructor, so a binding refers to exactly
 * one inflated tree, and getRoot returns the root those views were found under.
 */
package com.didiglobal.express.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.didiglobal.express.driver.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final TextView btnLegalAgreement;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final TextView btnNotice;

  @NonNull
  public final Button btnQuery;

  @NonNull
  public final Button btnVisitor;

  @NonNull
  public final CheckBox cbChoiceAgree;

  @NonNull
  public final RelativeLayout layoutQualifiyIntroduce;

  @NonNull
  public final LinearLayout llNotRemindAgain;

  /**
   * This is the same object as rootView, because bind assigns it by casting the root instead of
   * looking it up by id.
   */
  @NonNull
  public final RelativeLayout resizeLayout;

  @NonNull
  public final TextView tvIntroduceTitle;

  @NonNull
  public final ImageView tvLoginTitle;

  @NonNull
  public final TextView tvQualifiyTitle;

  /**
   * Stores the views as given without checking them. Only a binding built through bind is sure to
   * hold non-null views from a single tree.
   */
  public ActivityLoginBinding(@NonNull RelativeLayout rootView, @NonNull Button btnJoin,
      @NonNull TextView btnLegalAgreement, @NonNull Button btnLogin, @NonNull TextView btnNotice,
      @NonNull Button btnQuery, @NonNull Button btnVisitor, @NonNull CheckBox cbChoiceAgree,
      @NonNull RelativeLayout layoutQualifiyIntroduce, @NonNull LinearLayout llNotRemindAgain,
      @NonNull RelativeLayout resizeLayout, @NonNull TextView tvIntroduceTitle,
      @NonNull ImageView tvLoginTitle, @NonNull TextView tvQualifiyTitle) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.btnLegalAgreement = btnLegalAgreement;
    this.btnLogin = btnLogin;
    this.btnNotice = btnNotice;
    this.btnQuery = btnQuery;
    this.btnVisitor = btnVisitor;
    this.cbChoiceAgree = cbChoiceAgree;
    this.layoutQualifiyIntroduce = layoutQualifiyIntroduce;
    this.llNotRemindAgain = llNotRemindAgain;
    this.resizeLayout = resizeLayout;
    this.tvIntroduceTitle = tvIntroduceTitle;
    this.tvLoginTitle = tvLoginTitle;
    this.tvQualifiyTitle = tvQualifiyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params that suit
    // parent without adding the view yet. The add happens by hand on the next lines when asked
    // for.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it. When
    // it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a required view is missing, the exception comes after the
    // root is already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, which is then reported.
    int id;
    // Ids are checked in the order written, and the block exits at the first lookup that returns
    // null. For example, if btn_join is found but btn_legal_agreement is not, id still holds
    // R.id.btn_legal_agreement at the break. That name is reported, and the later ids are never
    // searched.
    missingId: {
      id = R.id.btn_join;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.btn_legal_agreement;
      TextView btnLegalAgreement = ViewBindings.findChildViewById(rootView, id);
      if (btnLegalAgreement == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_notice;
      TextView btnNotice = ViewBindings.findChildViewById(rootView, id);
      if (btnNotice == null) {
        break missingId;
      }

      id = R.id.btn_query;
      Button btnQuery = ViewBindings.findChildViewById(rootView, id);
      if (btnQuery == null) {
        break missingId;
      }

      id = R.id.btn_visitor;
      Button btnVisitor = ViewBindings.findChildViewById(rootView, id);
      if (btnVisitor == null) {
        break missingId;
      }

      id = R.id.cb_choice_agree;
      CheckBox cbChoiceAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbChoiceAgree == null) {
        break missingId;
      }

      id = R.id.layout_qualifiy_introduce;
      RelativeLayout layoutQualifiyIntroduce = ViewBindings.findChildViewById(rootView, id);
      if (layoutQualifiyIntroduce == null) {
        break missingId;
      }

      id = R.id.ll_not_remind_again;
      LinearLayout llNotRemindAgain = ViewBindings.findChildViewById(rootView, id);
      if (llNotRemindAgain == null) {
        break missingId;
      }

      // resizeLayout has no missing-view check because it is the root itself. A root that is not a
      // RelativeLayout throws ClassCastException here, before tv_introduce_title and the later
      // views are checked.
      RelativeLayout resizeLayout = (RelativeLayout) rootView;

      id = R.id.tv_introduce_title;
      TextView tvIntroduceTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIntroduceTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      ImageView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_qualifiy_title;
      TextView tvQualifiyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQualifiyTitle == null) {
        break missingId;
      }

      return new ActivityLoginBinding((RelativeLayout) rootView, btnJoin, btnLegalAgreement,
          btnLogin, btnNotice, btnQuery, btnVisitor, cbChoiceAgree, layoutQualifiyIntroduce,
          llNotRemindAgain, resizeLayout, tvIntroduceTitle, tvLoginTitle, tvQualifiyTitle);
    }
    // getResourceName returns the name in package:type/entry form, so a missing btn_notice gives a
    // message ending in id/btn_notice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
