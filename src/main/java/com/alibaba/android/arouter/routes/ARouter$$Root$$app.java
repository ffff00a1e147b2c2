package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.util.Map;

/**
 * The app's route root, in the shape arouter-compiler generates: every path the app navigates to
 * starts with /PAGE/.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("PAGE", ARouter$$Group$$PAGE.class);
        routes.put("service", ARouter$$Group$$service.class);
    }
}
