/*
 * Attaches click listeners to MeFragment's bound rows and removes them again. The constructor
 * finds each id in the source view, keeps it in a field and forwards clicks to target.onClick with
 * the clicked view, so the fragment's id switch picks the action. unbind, called from
 * MeFragment.onDestroyView, removes every listener and drops the view and target references;
 * calling it a second time throws.
 */
package com.evleria.app.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind and checked there as the flag that the bindings are already cleared.
   */
  private MeFragment target;

  /**
   * One field for each bound id, kept only so unbind can remove that view's listener.
   */
  private View setRlView;
  private View loginOutView;
  private View closeAccountView;
  private View billRlView;
  private View imRlView;
  private View btnEditView;
  private View shareRlView;
  private View rechargeRlView;
  private View inviteRlView;
  private View msgRlView;
  private View packageRlView;
  private View aboutUsView;
  private View userAgreementView;
  private View userAgreement2View;
  private View cleanCacheView;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the source view, and the text names the
    // method in its message. Every id in MeFragment's @OnClick list must therefore exist in
    // fragment_me.
    view = Utils.findRequiredView(source, R.id.setRl, "method 'onClick'");
    setRlView = view;
    // ButterKnife's debouncing listener calls doClick with the clicked view, so one onClick in the
    // fragment handles all fifteen rows by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginOut, "method 'onClick'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_account, "method 'onClick'");
    closeAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.billRl, "method 'onClick'");
    billRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imRl, "method 'onClick'");
    imRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shareRl, "method 'onClick'");
    shareRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rechargeRl, "method 'onClick'");
    rechargeRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteRl, "method 'onClick'");
    inviteRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msgRl, "method 'onClick'");
    msgRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.package_rl, "method 'onClick'");
    packageRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutUs, "method 'onClick'");
    aboutUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userAgreement, "method 'onClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userAgreement2, "method 'onClick'");
    userAgreement2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cleanCache, "method 'onClick'");
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here instead of reaching the already-nulled fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each anonymous listener captures the final target parameter, not the field, so removing the
    // listeners is what stops these views from holding the fragment.
    setRlView.setOnClickListener(null);
    setRlView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    closeAccountView.setOnClickListener(null);
    closeAccountView = null;
    billRlView.setOnClickListener(null);
    billRlView = null;
    imRlView.setOnClickListener(null);
    imRlView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    shareRlView.setOnClickListener(null);
    shareRlView = null;
    rechargeRlView.setOnClickListener(null);
    rechargeRlView = null;
    inviteRlView.setOnClickListener(null);
    inviteRlView = null;
    msgRlView.setOnClickListener(null);
    msgRlView = null;
    packageRlView.setOnClickListener(null);
    packageRlView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    userAgreement2View.setOnClickListener(null);
    userAgreement2View = null;
    // cleanCache is the last of the fifteen views bound in the constructor; each one's listener
    // and field are cleared in the same way.
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
  }
}
