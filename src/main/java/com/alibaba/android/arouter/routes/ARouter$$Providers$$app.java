/*
 * Maps the SerializationService interface name to JsonServiceImpl. ARouter can then find the app's
 * JSON serializer when it is asked by interface type rather than by path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.dralania.mokeng.app.utils.JsonServiceImpl;
import java.util.Map;

/**
 * The app's ARouter providers by interface (arouter-compiler's shape).
 */
public class ARouter$$Providers$$app implements IProviderGroup {
    @Override
    public void loadInto(Map<String, RouteMeta> providers) {
        // The path and group repeat the service group's entry, so a lookup by type and a lookup by
        // /service/json resolve to the same class.
        providers.put("com.alibaba.android.arouter.facade.service.SerializationService", RouteMeta.build(RouteType.PROVIDER, JsonServiceImpl.class, "/service/json", "service", null, -1, -2147483648));
    }
}
