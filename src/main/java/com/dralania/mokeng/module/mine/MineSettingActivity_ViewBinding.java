/*
 * Looks up twelve clickable views in the source view, stores each one in a field, and gives every
 * one a debouncing listener that forwards to the target's single onClick, which has to tell them
 * apart by the view it receives. unbind nulls target first and then detaches each view in the same
 * order, so each binding can be cleared only once.
 */
package com.dralania.mokeng.module.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for MineSettingActivity's @OnClick methods.
 */
public final class MineSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks a binding that has already been cleared.
   */
  private MineSettingActivity target;

  private View viewSettingAddress;
  private View viewSettingEdit;
  private View viewSettingCheckForUpdates;
  private View viewSettingSwitch;
  private View viewSettingUserPolicy;
  private View viewSettingThirdPartyInfo;
  private View viewSettingPrivacyPolicy;
  private View viewSettingPersonalInfo;
  private View viewSettingLogout;
  private View viewSettingAccountCancel;
  private View viewSettingAbout;
  private View viewHeaderBack;

  /**
   * Every lookup is required, and nothing is rolled back: if the layout lacks one id, construction
   * throws, and the views bound before it keep their listeners.
   */
  public MineSettingActivity_ViewBinding(MineSettingActivity target, View source) {
    this.target = target;

    // A single local is reused for every lookup; the field copies are what unbind uses later.
    View view;
    view = Utils.findRequiredView(source, R.id.setting_address, "method 'onClick'");
    viewSettingAddress = view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // normally reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_edit, "method 'onClick'");
    viewSettingEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_check_for_updates, "method 'onClick'");
    viewSettingCheckForUpdates = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_switch, "method 'onClick'");
    viewSettingSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_user_policy, "method 'onClick'");
    viewSettingUserPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_thirdParty_info, "method 'onClick'");
    viewSettingThirdPartyInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_privacy_policy, "method 'onClick'");
    viewSettingPrivacyPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_personal_info, "method 'onClick'");
    viewSettingPersonalInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Logout and account cancel go to the same onClick as the other rows, so the activity has to
    // check the view id before acting.
    view = Utils.findRequiredView(source, R.id.setting_logout, "method 'onClick'");
    viewSettingLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_account_cancel, "method 'onClick'");
    viewSettingAccountCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'onClick'");
    viewSettingAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The header's back view is looked up last; if it is missing, the eleven settings rows are
    // already wired when the lookup throws.
    view = Utils.findRequiredView(source, R.id.header_back, "method 'onClick'");
    viewHeaderBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The back view shares onClick with the settings rows, so onClick must also handle
        // header_back.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners capture the constructor's target parameter rather than the field, so detaching
    // each one is what releases the activity; nulling the fields then drops the twelve views.
    viewSettingAddress.setOnClickListener(null);
    viewSettingAddress = null;
    viewSettingEdit.setOnClickListener(null);
    viewSettingEdit = null;
    viewSettingCheckForUpdates.setOnClickListener(null);
    viewSettingCheckForUpdates = null;
    viewSettingSwitch.setOnClickListener(null);
    viewSettingSwitch = null;
    viewSettingUserPolicy.setOnClickListener(null);
    viewSettingUserPolicy = null;
    viewSettingThirdPartyInfo.setOnClickListener(null);
    viewSettingThirdPartyInfo = null;
    viewSettingPrivacyPolicy.setOnClickListener(null);
    viewSettingPrivacyPolicy = null;
    viewSettingPersonalInfo.setOnClickListener(null);
    viewSettingPersonalInfo = null;
    viewSettingLogout.setOnClickListener(null);
    viewSettingLogout = null;
    viewSettingAccountCancel.setOnClickListener(null);
    viewSettingAccountCancel = null;
    viewSettingAbout.setOnClickListener(null);
    viewSettingAbout = null;
    viewHeaderBack.setOnClickListener(null);
    viewHeaderBack = null;
  }
}
