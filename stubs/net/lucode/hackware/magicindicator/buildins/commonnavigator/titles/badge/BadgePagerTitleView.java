// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge): wraps an
// inner title and shows a badge view over it, placed by the x/y BadgeRules; with autoCancelBadge the badge is
// removed when the title gets selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class BadgePagerTitleView extends FrameLayout implements IMeasurablePagerTitleView {
    private IPagerTitleView mInnerPagerTitleView;
    private View mBadgeView;
    private boolean mAutoCancelBadge = true;
    private BadgeRule mXBadgeRule;
    private BadgeRule mYBadgeRule;

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onSelected(index, totalCount);
        if (mAutoCancelBadge) setBadgeView(null);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onDeselected(index, totalCount);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (mInnerPagerTitleView != null) mInnerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
    }

    public IPagerTitleView getInnerPagerTitleView() {
        return mInnerPagerTitleView;
    }

    public void setInnerPagerTitleView(IPagerTitleView innerPagerTitleView) {
        if (mInnerPagerTitleView == innerPagerTitleView) return;
        mInnerPagerTitleView = innerPagerTitleView;
        removeAllViews();
        if (innerPagerTitleView instanceof View) {
            View inner = (View) innerPagerTitleView;
            detach(inner);
            addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mBadgeView != null) {
            detach(mBadgeView);
            addView(mBadgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public View getBadgeView() {
        return mBadgeView;
    }

    public void setBadgeView(View badgeView) {
        if (mBadgeView == badgeView) return;
        if (mBadgeView != null) removeView(mBadgeView);
        mBadgeView = badgeView;
        if (badgeView != null) {
            detach(badgeView);
            addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Takes the view off any current parent before it is added; the library adds the view as it
     * is, and Android's addView throws IllegalStateException for a child that already has a
     * parent.
     */
    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof android.view.ViewGroup) ((android.view.ViewGroup) parent).removeView(view);
    }

    public boolean isAutoCancelBadge() {
        return mAutoCancelBadge;
    }

    public void setAutoCancelBadge(boolean autoCancelBadge) {
        mAutoCancelBadge = autoCancelBadge;
    }

    public BadgeRule getXBadgeRule() {
        return mXBadgeRule;
    }

    public void setXBadgeRule(BadgeRule rule) {
        mXBadgeRule = rule;
    }

    public BadgeRule getYBadgeRule() {
        return mYBadgeRule;
    }

    public void setYBadgeRule(BadgeRule rule) {
        mYBadgeRule = rule;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mBadgeView == null) return;
        // content bounds of the inner title, in this view's coordinates
        int cl = 0, ct = 0, cr = getWidth(), cb = getHeight();
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) mInnerPagerTitleView;
            cl = m.getContentLeft();
            ct = m.getContentTop();
            cr = m.getContentRight();
            cb = m.getContentBottom();
        }
        int bw = mBadgeView.getMeasuredWidth();
        int bh = mBadgeView.getMeasuredHeight();
        int x = mBadgeView.getLeft();
        int y = mBadgeView.getTop();
        if (mXBadgeRule != null && mXBadgeRule.getAnchor() != null) {
            int anchor;
            switch (mXBadgeRule.getAnchor()) {
                case LEFT: anchor = 0; break;
                case RIGHT: anchor = getWidth(); break;
                case CONTENT_LEFT: anchor = cl; break;
                case CONTENT_RIGHT: anchor = cr; break;
                case CENTER_X: anchor = getWidth() / 2; break;
                case LEFT_EDGE_CENTER_X: anchor = -bw / 2; break;
                case RIGHT_EDGE_CENTER_X: anchor = getWidth() - bw / 2; break;
                default: anchor = x; break;
            }
            x = anchor + mXBadgeRule.getOffset();
        }
        if (mYBadgeRule != null && mYBadgeRule.getAnchor() != null) {
            int anchor;
            switch (mYBadgeRule.getAnchor()) {
                case TOP: anchor = 0; break;
                case BOTTOM: anchor = getHeight(); break;
                case CONTENT_TOP: anchor = ct; break;
                case CONTENT_BOTTOM: anchor = cb; break;
                case CENTER_Y: anchor = getHeight() / 2; break;
                case TOP_EDGE_CENTER_Y: anchor = -bh / 2; break;
                case BOTTOM_EDGE_CENTER_Y: anchor = getHeight() - bh / 2; break;
                default: anchor = y; break;
            }
            y = anchor + mYBadgeRule.getOffset();
        }
        mBadgeView.layout(x, y, x + bw, y + bh);
    }

    @Override
    public int getContentLeft() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentLeft();
        }
        return getLeft();
    }

    @Override
    public int getContentTop() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentTop();
        }
        return getTop();
    }

    @Override
    public int getContentRight() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return getLeft() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentRight();
        }
        return getRight();
    }

    @Override
    public int getContentBottom() {
        if (mInnerPagerTitleView instanceof IMeasurablePagerTitleView) {
            return getTop() + ((IMeasurablePagerTitleView) mInnerPagerTitleView).getContentBottom();
        }
        return getBottom();
    }
}
