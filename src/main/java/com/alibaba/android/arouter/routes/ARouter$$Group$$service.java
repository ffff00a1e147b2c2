/*
 * Registers the route metadata of the JSON serialization provider in ARouter's "service" group,
 * which ARouter loads the first time a path starting with /service/ is looked up.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.dralania.mokeng.app.utils.JsonServiceImpl;
import java.util.Map;

/**
 * The app's ARouter services (arouter-compiler's shape).
 */
public class ARouter$$Group$$service implements IRouteGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> atlas) {
        // The key, the path and the group all match. The Providers file builds identical metadata
        // for the same class.
        atlas.put("/service/json", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/service/json", "service", null, -1, -2147483648));
    }
}
