// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator forwards pager events to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called when set on a MagicIndicator. */
    default void onAttachToMagicIndicator() {
    }

    /** Called when replaced on its MagicIndicator. */
    default void onDetachFromMagicIndicator() {
    }

    default void notifyDataSetChanged() {
    }
}
