/*
 * Binds each DynamicInfo to a feed row showing author, time, counts, content, avatar and praise
 * state. A row can also show an image grid and a linked product, and shows a delete button only on
 * the logged-in user's own posts. Tapping a grid image posts the whole item to EventBus with the
 * tapped index, and DynamicHomeFragment opens a preview from it. The reply, praise, product and
 * delete views are registered as child clicks for the listener the fragment sets. The logged-in
 * user is loaded lazily on bind and cached.
 */
package com.dralania.mokeng.module.dynamic.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jess.arms.http.imageloader.glide.GlideArms;
import com.jess.arms.utils.ArmsUtils;
import com.jess.arms.utils.DataHelper;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.data.entity.DynamicInfo;
import com.dralania.mokeng.app.data.entity.LoginInfo;
import com.dralania.mokeng.app.utils.GridSpacingItemDecoration;
import com.dralania.mokeng.app.utils.TimeUtils;
import com.dralania.mokeng.module.reply.adapter.ReplyImageAdapter;

import java.util.List;

import org.simple.eventbus.EventBus;

public class DynamicHomeAdapter extends BaseQuickAdapter<DynamicInfo, BaseViewHolder> {

    /**
     * Loaded on the first convert. If nothing is stored, it stays null and the lookup is retried
     * on every bind.
     */
    private LoginInfo tokenInfo;

    public DynamicHomeAdapter(@Nullable List<DynamicInfo> data) {
        // dynamic_item is the layout used for every row.
        super(R.layout.dynamic_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicInfo item) {
        if (tokenInfo == null) tokenInfo = (LoginInfo) DataHelper.getDeviceData(mContext, "SP_Token");
        // The counts are joined with "" because an int passed to setText would be taken as a
        // string resource id; for example, praiseNum 5 becomes the text "5".
        helper
                .setText(R.id.dynamic_item_name, item.getUserName())
                .setText(R.id.dynamic_item_time, TimeUtils.format(item.getCreateTimeStamp()))
                .setText(R.id.dynamic_item_praise, item.getPraiseNum() + "")
                .setText(R.id.dynamic_item_content, item.getContent())
                .setText(R.id.dynamic_item_read, item.getReadNum() + "阅读")
                .setText(R.id.dynamic_item_reply, item.getCommentNum() + "");
        // setGone(id, true) shows the view and false hides it, so a post with 0 reads has no read
        // label.
        helper.setGone(R.id.dynamic_item_read, item.getReadNum() != 0);
        GlideArms.with(mContext)
                .load(item.getUserAvatar())
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .into((ImageView) helper.getView(R.id.dynamic_item_avatar));
        // An isPraise of 0 shows the unpraised icon; any other value shows the praised one.
        helper.setBackgroundRes(R.id.dynamic_item_praise_image, item.getIsPraise() == 0 ?
                R.mipmap.ic_praise_nor : R.mipmap.ic_praise_pre);
        // The grid is shown only for a non-null, non-empty URL list; otherwise it is hidden.
        if (item.getPicUrls() != null && item.getPicUrls().size() > 0) {
            helper.setGone(R.id.dynamic_item_pic_recycler, true);
            // A new image adapter is built on every bind, because rows are recycled for other
            // posts.
            ReplyImageAdapter adapter = new ReplyImageAdapter(item.getPicUrls());
            RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.dynamic_item_pic_recycler);
            // Three columns per row, so five images take two rows (3 + 2).
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // Decorations stack, so this one is added only the first time; without the check,
            // spacing would grow each time a recycled row is bound again.
            if (recyclerView.getItemDecorationCount() == 0) {
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ArmsUtils.dip2px(mContext, 6), false));
            }
            adapter.bindToRecyclerView(recyclerView);
            // The tapped index is stored on the item before posting; for example, tapping the
            // second image posts the item with position 1.
            adapter.setOnItemClickListener((adapter1, view, position) -> {
                item.setPosition(position);
                EventBus.getDefault().post(item);
            });
        } else {
            helper.setGone(R.id.dynamic_item_pic_recycler, false);
        }

        // The product block needs both a product id and a name; if either is empty, it is hidden.
        if (!TextUtils.isEmpty(item.getPId()) && !TextUtils.isEmpty(item.getPName())) {
            helper.setGone(R.id.dynamic_item_product_layout, true)
                    .setText(R.id.dynamic_item_product_name, item.getPName());
            GlideArms.with(mContext)
                    .load(item.getPCoverPic())
                    .placeholder(R.mipmap.ic_default_avatar)
                    .error(R.mipmap.ic_default_avatar)
                    .into((ImageView) helper.getView(R.id.dynamic_item_product_avatar));
        } else {
            helper.setGone(R.id.dynamic_item_product_layout, false);
        }

        // Delete is shown only when a user is stored and that user's id matches the post's author
        // id.
        helper.setGone(R.id.dynamic_item_delete, tokenInfo != null && tokenInfo.getId() == item.getUserId());
        // These four views report through the item-child-click listener, which DynamicHomeFragment
        // sets to the presenter.
        helper.addOnClickListener(R.id.dynamic_item_reply_layout, R.id.dynamic_item_praise_layout,
                R.id.dynamic_item_product_layout, R.id.dynamic_item_delete);
    }
}
