/*
 * A list adapter that shows ProductInfo items, one agent_item_dynamic row each, while the base
 * adapter owns the data list and the view holders.
 */
package com.dralania.mokeng.module.agent.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.ProductInfo;

import java.util.List;

public class AgentDynamicAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {
    public AgentDynamicAdapter(@Nullable List<ProductInfo> data) {
        // The row layout is fixed here, and the data list is handed to the base adapter as given.
        super(R.layout.agent_item_dynamic, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {

    }
}
