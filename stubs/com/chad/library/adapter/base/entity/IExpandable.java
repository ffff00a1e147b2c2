// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.entity): an item with child rows
// that BaseQuickAdapter.expand/collapse insert after it or remove.
package com.chad.library.adapter.base.entity;

import java.util.List;

public interface IExpandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();

    /** Nesting depth; expand/collapse stop at items of the same or a lower level. */
    int getLevel();
}
