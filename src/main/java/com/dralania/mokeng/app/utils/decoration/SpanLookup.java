package com.dralania.mokeng.app.utils.decoration;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Shared position helpers for the spacing decorations of this package.
 * <p>
 * BaseQuickAdapter puts its header, footer, load-more and empty views into the same adapter as
 * the data. Those rows get no spacing, and data rows are counted from the first data item, so
 * "first row" means the first row of data even when a header sits above it.
 */
final class SpanLookup {

	private SpanLookup() {
	}

	/** Adapter position of the view, or RecyclerView.NO_POSITION. */
	static int position(View view, RecyclerView parent) {
		return parent.getChildAdapterPosition(view);
	}

	/** True for BaseQuickAdapter header, footer, load-more and empty rows. */
	static boolean isFixedView(RecyclerView parent, int position) {
		RecyclerView.Adapter<?> adapter = parent.getAdapter();
		if (!(adapter instanceof BaseQuickAdapter) || position < 0 || position >= adapter.getItemCount()) {
			return false;
		}
		int type = adapter.getItemViewType(position);
		return type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.FOOTER_VIEW
				|| type == BaseQuickAdapter.LOADING_VIEW || type == BaseQuickAdapter.EMPTY_VIEW;
	}

	/** Number of header rows before the data. */
	static int headerCount(RecyclerView parent) {
		RecyclerView.Adapter<?> adapter = parent.getAdapter();
		if (adapter instanceof BaseQuickAdapter) {
			return ((BaseQuickAdapter<?, ?>) adapter).getHeaderLayoutCount();
		}
		return 0;
	}

	/** Position counted from the first data item. */
	static int dataPosition(RecyclerView parent, int position) {
		return position - headerCount(parent);
	}

	/** Number of data items (without header, footer and load-more rows). */
	static int dataCount(RecyclerView parent) {
		RecyclerView.Adapter<?> adapter = parent.getAdapter();
		if (adapter == null) {
			return 0;
		}
		if (adapter instanceof BaseQuickAdapter) {
			return ((BaseQuickAdapter<?, ?>) adapter).getData().size();
		}
		return adapter.getItemCount();
	}

	/** Span count of the layout manager, or the fallback when it has no spans. */
	static int spanCount(RecyclerView parent, int fallback) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			return ((GridLayoutManager) lm).getSpanCount();
		}
		if (lm instanceof StaggeredGridLayoutManager) {
			return ((StaggeredGridLayoutManager) lm).getSpanCount();
		}
		return fallback;
	}

	/**
	 * Column of the view. Grid and staggered layouts report it in the layout params; other
	 * layouts fall back to the data position modulo spanCount.
	 */
	static int spanIndex(View view, RecyclerView parent, int dataPosition, int spanCount) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		if (lp instanceof GridLayoutManager.LayoutParams) {
			int index = ((GridLayoutManager.LayoutParams) lp).getSpanIndex();
			if (index >= 0) {
				return index;
			}
			RecyclerView.LayoutManager lm = parent.getLayoutManager();
			if (lm instanceof GridLayoutManager) {
				int pos = position(view, parent);
				return ((GridLayoutManager) lm).getSpanSizeLookup().getSpanIndex(pos, spanCount);
			}
		} else if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
			int index = ((StaggeredGridLayoutManager.LayoutParams) lp).getSpanIndex();
			if (index >= 0) {
				return index;
			}
		}
		return spanCount <= 0 ? 0 : dataPosition % spanCount;
	}

	/** Number of columns the view covers (1 unless the grid gives it a larger span). */
	static int spanSize(View view, RecyclerView parent, int spanCount) {
		RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
		if (lp instanceof GridLayoutManager.LayoutParams) {
			int size = ((GridLayoutManager.LayoutParams) lp).getSpanSize();
			return Math.max(1, Math.min(size, spanCount));
		}
		if (lp instanceof StaggeredGridLayoutManager.LayoutParams
				&& ((StaggeredGridLayoutManager.LayoutParams) lp).isFullSpan()) {
			return spanCount;
		}
		return 1;
	}

	/** Whether the view belongs to the first row of data. */
	static boolean isFirstRow(View view, RecyclerView parent, int dataPosition, int spanCount) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof GridLayoutManager) {
			GridLayoutManager.SpanSizeLookup lookup = ((GridLayoutManager) lm).getSpanSizeLookup();
			int pos = position(view, parent);
			int first = headerCount(parent);
			return lookup.getSpanGroupIndex(pos, spanCount) == lookup.getSpanGroupIndex(first, spanCount);
		}
		return dataPosition < spanCount;
	}

	/** Whether the view belongs to the last row of data (rows of spanCount single-span items). */
	static boolean isLastRow(RecyclerView parent, int dataPosition, int spanCount) {
		int count = dataCount(parent);
		if (count <= 0 || spanCount <= 0) {
			return false;
		}
		int rest = count % spanCount;
		int lastRowStart = count - (rest == 0 ? spanCount : rest);
		return dataPosition >= lastRowStart;
	}

	/** True when the list scrolls horizontally. */
	static boolean isHorizontal(RecyclerView parent) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
		}
		if (lm instanceof StaggeredGridLayoutManager) {
			return ((StaggeredGridLayoutManager) lm).getOrientation() == RecyclerView.HORIZONTAL;
		}
		return false;
	}
}
