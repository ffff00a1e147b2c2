/*
 * Supplies ARouter with its interceptor classes, keyed by priority. The single entry is the login
 * interceptor, which ARouter instantiates itself.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.dralania.mokeng.app.utils.interceptor.LoginInterceptorImpl;
import java.util.Map;

/**
 * Registers the app's login gate with ARouter (arouter-compiler's shape).
 */
public class ARouter$$Interceptors$$app implements IInterceptorGroup {
    @Override
    public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
        // The map key is the priority that ARouter uses to order its interceptors.
        interceptors.put(1, LoginInterceptorImpl.class);
    }
}
