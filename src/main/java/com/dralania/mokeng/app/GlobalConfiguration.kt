/*
 * MVPArms calls these hooks while it builds its app-wide components. applyOptions fills the
 * builder that the Retrofit and OkHttp clients are made from: the base URL, the HTTP handler, the
 * OkHttp tuning, a Retrofit converter and the error listener. The lifecycle hooks add callbacks to
 * lists that MVPArms owns. Only the app-level list gets an entry.
 */
package com.dralania.mokeng.app

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.dralania.mokeng.R
import com.dralania.mokeng.app.config.applyOptions.MyGlobalHttpHandler
import com.dralania.mokeng.app.config.applyOptions.MyOkHttpConfiguration
import com.dralania.mokeng.app.config.applyOptions.MyResponseErrorListener
import com.dralania.mokeng.app.config.lifecyclesOptioins.MyAppLifecycle
import com.dralania.mokeng.app.data.api.ResponseConverterFactory
import com.jess.arms.base.delegate.AppLifecycles
import com.jess.arms.di.module.GlobalConfigModule
import com.jess.arms.integration.ConfigModule

/**
 * The app's MVPArms configuration, named in the manifest. The base URL comes from the string
 * resource base_url, or from the system property mokeng.base.url when it is set.
 */
class GlobalConfiguration : ConfigModule {

    /**
     * Each option is set on the builder, so it is fixed before the network clients exist.
     */
    override fun applyOptions(context: Context, builder: GlobalConfigModule.Builder) {
        // The Elvis operator only catches an unset property (null), and in that case the string
        // resource is used. Any set value replaces the resource.
        builder.baseurl(System.getProperty("mokeng.base.url") ?: context.getString(R.string.base_url))
            .globalHttpHandler(MyGlobalHttpHandler(context))
            .okhttpConfiguration(MyOkHttpConfiguration())
            .retrofitConfiguration { _, retrofitBuilder -> retrofitBuilder.addConverterFactory(ResponseConverterFactory()) }
            .responseErrorListener(MyResponseErrorListener())
    }

    override fun injectAppLifecycle(context: Context, lifecycles: MutableList<AppLifecycles>) {
        // MyAppLifecycle is added so that its hooks run together with the Application's own
        // lifecycle.
        lifecycles.add(MyAppLifecycle())
    }

    /**
     * No activity callbacks are added, and the list stays as MVPArms passed it.
     */
    override fun injectActivityLifecycle(context: Context, lifecycles: MutableList<Application.ActivityLifecycleCallbacks>) {
    }

    override fun injectFragmentLifecycle(context: Context, lifecycles: MutableList<FragmentManager.FragmentLifecycleCallbacks>) {
    }
}
