/*
 * Connects five clickable views of the fragment's layout to its single onClick(View). The
 * constructor finds each view by id in source, keeps it in a field and gives it a debounced
 * listener that passes the clicked view on, so onClick tells the five apart by id. unbind undoes
 * this once: it clears target, removes every listener and drops every view reference.
 */
package com.dralania.mokeng.module.product.part;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralania.mokeng.R;

/**
 * ButterKnife's binding for PDPartSellInfoFragment's @OnClick methods.
 */
public final class PDPartSellInfoFragment_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: null means unbind has already run.
   */
  private PDPartSellInfoFragment target;

  /**
   * The views are kept only so that unbind can take their listeners off again.
   */
  private View viewProductDetailTransferTeamLayout;
  private View viewProductDetailTransfer;
  private View viewProductDetailUserLayout;
  private View viewProductDetailUserAvatar;
  private View viewProductDetailColl;

  public PDPartSellInfoFragment_ViewBinding(PDPartSellInfoFragment target, View source) {
    this.target = target;

    View view;
    // Throws if source has no view with this id; the text names the binding in that error.
    view = Utils.findRequiredView(source, R.id.product_detail_transfer_team_layout, "method 'onClick'");
    viewProductDetailTransferTeamLayout = view;
    // A second click that arrives before the first has been handled is dropped, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This is the constructor's target parameter, not the field, so nulling the field does not
        // stop the call; removing the listener in unbind does.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_detail_transfer, "method 'onClick'");
    viewProductDetailTransfer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_detail_user_layout, "method 'onClick'");
    viewProductDetailUserLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_detail_user_avatar, "method 'onClick'");
    viewProductDetailUserAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.product_detail_coll, "method 'onClick'");
    viewProductDetailColl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewProductDetailTransferTeamLayout.setOnClickListener(null);
    viewProductDetailTransferTeamLayout = null;
    viewProductDetailTransfer.setOnClickListener(null);
    viewProductDetailTransfer = null;
    viewProductDetailUserLayout.setOnClickListener(null);
    viewProductDetailUserLayout = null;
    viewProductDetailUserAvatar.setOnClickListener(null);
    viewProductDetailUserAvatar = null;
    viewProductDetailColl.setOnClickListener(null);
    viewProductDetailColl = null;
  }
}
