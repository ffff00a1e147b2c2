// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): drives MagicIndicators without a ViewPager (e.g. for fragment
// switching): handlePageSelected(i) sends them the events a pager would send when settling on page i.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentContainerHelper {
    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private int mLastSelectedIndex = -1;

    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator... magicIndicators) {
        mMagicIndicators.addAll(Arrays.asList(magicIndicators));
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        if (magicIndicator != null && !mMagicIndicators.contains(magicIndicator)) mMagicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /**
     * This stub ignores smooth and jumps at once, while the library animates the offset from the
     * old index when smooth is true.
     */
    public void handlePageSelected(int selectedIndex, boolean smooth) {
        if (mLastSelectedIndex == selectedIndex) return;
        for (MagicIndicator m : mMagicIndicators) m.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        for (MagicIndicator m : mMagicIndicators) m.onPageSelected(selectedIndex);
        for (MagicIndicator m : mMagicIndicators) m.onPageScrolled(selectedIndex, 0f, 0);
        for (MagicIndicator m : mMagicIndicators) m.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        mLastSelectedIndex = selectedIndex;
    }
}
