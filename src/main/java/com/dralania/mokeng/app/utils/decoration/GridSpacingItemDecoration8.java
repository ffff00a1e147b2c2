/*
 * Adds spacing around the items of a two-column grid or staggered grid fed by a BaseQuickAdapter,
 * leaving header views without spacing. Even span indexes get the outer spacing on the left and
 * half the centre gap on the right; odd span indexes mirror that. In either layout the first row
 * after the headers also gets spacing on top, and every item gets the centre gap below.
 */
package com.dralania.mokeng.app.utils.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class GridSpacingItemDecoration8 extends RecyclerView.ItemDecoration {

	private int spacing;  //spacing 控制水平和垂直方向的间距
	/**
	 * Gap between the two columns, split in half on each side, and also the gap below each item;
	 * with 10, each side gets 5, but with 11 integer division still gives 5 + 5 = 10.
	 */
	private int spaceCenter;

	public GridSpacingItemDecoration8(int spacing, int spaceCenter) {
		this.spacing = spacing;
		this.spaceCenter = spaceCenter;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The cast requires the adapter to be a BaseQuickAdapter; the header count shifts every
		// item position used below.
		int headerCount = ((BaseQuickAdapter) parent.getAdapter()).getHeaderLayoutCount();//获取headerView的数量
		int currentPos = parent.getChildAdapterPosition(view);//获取当前itemView的位置

		// A view with no adapter position (-1) also returns here, since -1 is below any header
		// count of zero or more.
		if (headerCount > currentPos) { //如果是headerView，不设置间隔
			return;
		}
		if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			//如果是瀑布流设置
			if (((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % 2 == 0) {
				outRect.left = spacing;  //每行第一个左边留一些
				outRect.right = spaceCenter / 2;
			} else {
				outRect.left = spaceCenter / 2;  //每行第二个中间留一些
				outRect.right = spacing; //每行最后个右边留一些
			}
			// With one header, positions 1 and 2 form the first row and get top spacing; position
			// 3 does not.
			if (currentPos < headerCount + 2) {
				outRect.top = spacing;// 第一行顶部留一些空
			}
			outRect.bottom = spaceCenter;// 每行底部留一些空

		} else if (view.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
			//如果是Grid方式
			if (((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() % 2 == 0) {
				outRect.left = spacing;  //每行第一个左边留一些
				outRect.right = spaceCenter / 2;
			} else {
				outRect.left = spaceCenter / 2; //每行第2个中间留一些
				outRect.right = spacing; //每行最后个右边留一些
			}

			if (currentPos < headerCount + 2) {
				outRect.top = spacing;// 第一行顶部留一些空
			}
			outRect.bottom = spaceCenter;// 每行底部留一些空
		}
	}
}
