// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the indicator drawn under (or behind) the titles.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called after layout with the bounds of every title. */
    void onPositionDataProvide(List<PositionData> dataList);
}
