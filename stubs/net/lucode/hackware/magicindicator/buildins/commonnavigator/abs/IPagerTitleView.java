// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): a title in a CommonNavigator. enter/leave percents go 0..1 while
// the pager scrolls towards (enter) or away from (leave) this title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
