/*
 * Shows two tabs, one for notifications and one for dynamics. A MagicIndicator is the tab strip
 * and a ViewPager holds one fragment per tab. initData calls initIndicator, which builds the tab
 * titles from the title array and the pages from mFragment, so indicator and viewPager must be
 * bound before it runs. Tab i selects page i, so title and mFragment must keep the same order and
 * length. setupActivityComponent is empty, so no app-component services are used.
 */
package com.dralania.mokeng.module.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.ArmsUtils;
import com.dralania.mokeng.R;
import com.dralania.mokeng.app.base.MySupportActivity;
import com.dralania.mokeng.app.utils.SimplePagerAdapter;
import com.dralania.mokeng.module.mine.fragment.DynamicListFragment;
import com.dralania.mokeng.module.mine.fragment.NotificationListFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

@Route(path = "/PAGE/mine/notification")
public class MineNotificationActivity extends MySupportActivity {

    @BindView(R.id.magicIndicator)
    MagicIndicator indicator;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private SimplePagerAdapter mSimplePagerAdapter;

    /**
     * Tab labels in page order. getCount reads this array's length, so every label needs a
     * fragment at the same position in mFragment.
     */
    private String[] title = {"通知", "动态"};
    private List<Fragment> mFragment;

    @Override
    public void initData(@androidx.annotation.Nullable Bundle savedInstanceState) {
        initIndicator();
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public int initView(@androidx.annotation.Nullable Bundle savedInstanceState) {
        return R.layout.newproto_activity_home;
    }

    @OnClick({R.id.header_left})
    void onClick(View v) {
        if (v.getId() == R.id.header_left) {
            finish();
        }
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the tabs over the whole strip width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null title array gives zero tabs instead of a NullPointerException.
                return title == null ? 0 : title.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView pagerTitleView = new ClipPagerTitleView(context);
                // Text and clip colours are the same, so the label looks the same whether or not
                // the indicator lies under it.
                pagerTitleView.setTextColor(getResources().getColor(R.color.custom_black));
                pagerTitleView.setClipColor(getResources().getColor(R.color.custom_black));
                pagerTitleView.setText(title[index]);
                // Converts 14 sp to pixels for the device's screen.
                pagerTitleView.setTextSize(ArmsUtils.sp2px(context, 14));
                // index is captured per tab, so tapping the second tab jumps the pager to page 1.
                pagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(index));
                return pagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line fills the navigator height minus a border above and below. For example,
                // with a 40 px navigator and 2 dp equal to 6 px, lineHeight is 40 − 12 = 28 px.
                // The line is then offset 6 px so it sits inset inside the strip.
                float navigatorHeight = context.getResources().getDimension(R.dimen.navigator_height);
                float borderWidth = UIUtil.dip2px(context, 2);
                float lineHeight = navigatorHeight - 2 * borderWidth;
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(4);
                indicator.setYOffset(borderWidth);
                indicator.setXOffset(borderWidth);
                indicator.setColors(getResources().getColor(R.color.custom_white));
                return indicator;
            }
        });

        // The navigator is set first, then bind makes the indicator follow page scrolls and
        // selection.
        indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(indicator, viewPager);

        // Fragment order matches title order: the notification list first, then the dynamic list.
        mFragment = new ArrayList<>();
        mFragment.add(NotificationListFragment.newInstance());
        mFragment.add(DynamicListFragment.newInstance());

        mSimplePagerAdapter = new SimplePagerAdapter(getSupportFragmentManager(), mFragment);
        // The adapter is set after the indicator is bound to this pager.
        viewPager.setAdapter(mSimplePagerAdapter);
    }


}
