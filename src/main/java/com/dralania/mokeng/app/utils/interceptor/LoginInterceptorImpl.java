/*
 * Decides, on each route, whether navigation may continue, based on whether a UserInfo is cached
 * in the app component's extras. A logged-in user passes every path. Without that entry, only the
 * listed page paths continue and all others are interrupted. init stores the context that process
 * reads from, so process relies on init having run first.
 */
package com.dralania.mokeng.app.utils.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.jess.arms.integration.cache.IntelligentCache;
import com.jess.arms.utils.ArmsUtils;
import com.dralania.mokeng.app.data.entity.UserInfo;

import timber.log.Timber;

public class LoginInterceptorImpl implements IInterceptor {

	/**
	 * Set only in init; process uses it to reach the app component.
	 */
	private Context mContext;

	/**
	 * 已登录时放行所有页面；未登录时只放行下列页面，其余页面中断路由
	 *
	 * @param postcard
	 * @param callback
	 */
	@Override
	public void process(Postcard postcard, InterceptorCallback callback) {
		String path = postcard.getPath();
		Timber.d(path);
		// Only the presence of the cached login decides access, not its contents.
		UserInfo userInfo = (UserInfo) ArmsUtils.obtainAppComponentFromContext(mContext)
			.extras().get(IntelligentCache.getKeyOfKeep("UserInfo"));
		if (userInfo != null) {
			callback.onContinue(postcard);
		} else {
			// Matching is exact and case-sensitive, so a path with an extra segment or a trailing
			// slash falls to default and is blocked.
			switch (path) {
				case "/PAGE/proto/list":
				case "/PAGE/proto/rank":
				case "/PAGE/proto/todaynew":
				case "/PAGE/base/web":
				case "/PAGE/calendar":
				case "/PAGE/global/dialog/activity":
				case "/PAGE/lottery/home":
				case "/PAGE/base/home":
				case "/PAGE/base/login":
				case "/PAGE/base/login/phone":
				case "/PAGE/base/login/sms":
				case "/PAGE/popular/selection":
				case "/PAGE/dynamic/news":
				case "/PAGE/interaction/expert":
				case "/PAGE/studio/all":
				case "/PAGE/rank/moli/rule":
				case "/PAGE/mine/focus":
				case "/PAGE/transAndSpot":
				case "/PAGE/mine/about":
				case "/PAGE/base/edit":
				case "/PAGE/dynamic/new/Video/Snapshot":
				case "/PAGE/dynamic/detail/topic":
				case "/PAGE/prssoduct":
				case "/PAGE/product/reply":
				case "/PAGE/product/new/studio1":
				case "/PAGE/prssoduct/buydemand/detail":
				case "/PAGE/dynamic/all/topic":
				case "/PAGE/product/bounty/mokeng":
				case "/PAGE/product/bounty/sku":
				case "/PAGE/product/bounty":
				case "/PAGE/auction":
				case "/PAGE/auction/list":
				case "/PAGE/auction/agreement":
				case "/PAGE/mine/setting":
				case "/PAGE/mokeng/lucky":
				case "/PAGE/lucky":
				case "/PAGE/vitality/help":
				case "/PAGE/vitality/list":
				case "/PAGE/agent/home":
				case "/PAGE/studio/prototype":
				case "/PAGE/studio/all/new":
				case "/PAGE/interaction/tiktok":
				case "/PAGE/interaction/detail":
				case "/PAGE/order/express":
				case "/PAGE/subject/home":
				case "/PAGE/subject/list":
				case "/PAGE/base/search/global":
				case "/PAGE/base/search/studio":
				case "/PAGE/base/search":
				case "/PAGE/studio/home":
					// The login pages sit in this list; without them a logged-out user could never
					// reach login.
					callback.onContinue(postcard);
					break;
				default:
					// Interrupts with a null cause, so whoever handles the interruption gets no
					// throwable explaining it.
					callback.onInterrupt(null);
					break;
			}
		}
	}

	/**
	 * 保存上下文，供拦截时读取登录信息
	 *
	 * @param context
	 */
	@Override
	public void init(Context context) {
		// Kept for the interceptor's lifetime and read on every later process call.
		mContext = context;
		Timber.v("路由登录拦截器初始化成功");
	}
}
