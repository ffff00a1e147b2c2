/*
 * Intercepts each outgoing OkHttp request to attach a signature, client and device details and the
 * logged-in user's token, and rewrites responses that carry no cache directive so they can be
 * served from cache. Device identifiers are loaded lazily, only after the agreement flag in
 * preferences equals 1; the OAID comes from preferences or from OaidHelper, which delivers it
 * later through onIdsValid. netType is seeded in init and refreshed by onNetWorkStateChange once
 * the first request registers this instance with NetWorkMonitorManager. For signing, query or form
 * parameters are merged with appid, a secret and a timestamp into one map for SignUtil.getMapSign;
 * the secret itself is never sent as a header.
 */
package com.dralania.mokeng.app.config.applyOptions

import android.content.Context
import android.os.Build
import android.provider.Settings

import com.blankj.utilcode.util.NetworkUtils
import com.jess.arms.http.GlobalHttpHandler
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.CommonUtils
import com.dralania.mokeng.app.utils.OaidHelper
import com.dralania.mokeng.app.utils.SignUtil
import com.dralania.mokeng.app.utils.network.NetStateUtils
import com.dralania.mokeng.app.utils.network.NetWorkMonitor
import com.dralania.mokeng.app.utils.network.NetWorkMonitorManager
import com.dralania.mokeng.app.utils.network.NetWorkState
import com.dralania.mokeng.app.utils.privacy_proxy.PrivacyProxyCall
import com.dralania.mokeng.app.utils.privacy_proxy.ProxyProxyField

import java.util.HashMap

import okhttp3.CacheControl
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class MyGlobalHttpHandler(private val mContext: Context) : GlobalHttpHandler,OaidHelper.AppIdsUpdater {
    private val endStr = "344B5973547079545777"
    override fun onHttpResultResponse(httpResult: String?, chain: Interceptor.Chain, response: Response): Response {
        // Only responses with no Cache-Control header under either casing are rewritten;
        // directives set by the server pass through unchanged.
        return if (response.header("Cache-Control").isNullOrEmpty() && response.header("cache-control").isNullOrEmpty()) {
            if (!NetworkUtils.isConnected()) {
                response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, max-age=${3600}")
                        .build()
            } else {
                // max-stale here works out to 3600 * 7 * 24 = 604800 seconds, seven days, while
                // the offline branch above uses max-age of 3600 seconds.
                response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=${(3600 * 7 * 24).toLong()}")
                        .build()
            }
        } else {
            response
        }
    }

    /**
     * Guards registration with NetWorkMonitorManager so it happens once per instance, on the first
     * request rather than at construction.
     */
    private var initFlag:Boolean = false
    private var oaid:String? = null
    private var imeiString:String? = null
    private var androidID:String? = null
    private var channelString:String? = null

    /**
     * Codes 1 to 5 are mapped to header text in the netWork header below; any other value,
     * including 0, is sent as "None".
     */
    private var netType:Int = 0

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {
        if(!initFlag){
            NetWorkMonitorManager.getInstance().register(this)
            initFlag = true
        }
        // While oaid stays null this block runs again on each request, so OaidHelper may be
        // started repeatedly until onIdsValid stores a value.
        if (oaid ==null && DataHelper.getIntergerSF(mContext, "SP_Agreement_Tips")==1){
            try{
                val oaidSP = DataHelper.getStringSF(mContext, "SP_OAID")
                if(oaidSP != null){
                    oaid = oaidSP
                }else {
                    val oaidHelper = OaidHelper(this)
                    oaidHelper.getDeviceIds(mContext)
                }
                if( imeiString == null ){
                    imeiString = CommonUtils.readImei(mContext, false)
                }
                if(androidID == null){
                    androidID = PrivacyProxyCall.Proxy.getString(mContext.contentResolver, Settings.Secure.ANDROID_ID)
                }
            }catch (e: Exception){
                // Failures are only printed, so the request still goes out with whichever
                // identifiers were already read.
                e.printStackTrace()
            }
        }

        val oldRequest = chain.request()
        val params = HashMap<String,String?>()
        //GET
        if("GET" == oldRequest.method){
            val httpUrl = oldRequest.url.newBuilder().build()
            httpUrl.queryParameterNames.forEach {
                // queryParameter returns the first value, so a name repeated in the URL is signed
                // with its first value only.
                params[it] = httpUrl.queryParameter(it)
            }
        }else if("POST" == oldRequest.method){
            //POST
            val formBuilder = FormBody.Builder()
            // POST bodies that are not FormBody, such as JSON, add no parameters to the signature
            // map.
            if(oldRequest.body is FormBody){
                val formBody = oldRequest.body as FormBody
                for(i in 0 until formBody.size){
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i))
                }
            }
            val newFormBody = formBuilder.build()
            for(i in 0 until newFormBody.size){
                val name = newFormBody.name(i)
                // The rebuilt body is read with decoded name and value, so the signature uses
                // decoded text; for repeated names the last value wins in the map.
                params[name] = newFormBody.value(i)
            }
        }
        //把时间戳加入到字典中一同参与签名
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        // These entries are written after the request's own parameters, so a request parameter
        // with the same name is overwritten before signing.
        params["appid"] = "mk20190513"
        // The secret is assembled from SignUtil helper calls and endStr and goes only into the map
        // passed to getMapSign.
        params["appSecret"] = "${SignUtil.xor("3I!gt", "x\$RU9")}${SignUtil.sqrt(4802)[0]}uvC9Jki5pRvTGB${SignUtil.hexStr2Str(endStr)}"
        // Seconds since the epoch; the same string is sent in the timeStamp header so the
        // signature can be recomputed from it.
        params["timeStamp"] = timeStamp
        //需要重新设置，需要也可获取到body(即参数)的值
        val builder = oldRequest.newBuilder()
        // The original body is reused as is; signing adds headers only and never changes the
        // payload.
        builder.method(oldRequest.method, oldRequest.body)
        builder.addHeader("appid","mk20190513")
        builder.addHeader("timeStamp",timeStamp)
        builder.addHeader("sign",SignUtil.getMapSign(params))
        // Both token and userId must be non-empty, otherwise neither header is added and the
        // request goes out as anonymous.
        val userInfo: UserInfo? = ArmsUtils.obtainAppComponentFromContext(mContext).extras().get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        if (userInfo != null && !userInfo.token.isNullOrEmpty() && !userInfo.id.isNullOrEmpty()){
            builder.addHeader("token", userInfo.token!!)
            builder.addHeader("userId", userInfo.id!!)
        }
        builder.addHeader("ver", "6.12.2")
        builder.addHeader("verCode", "480")
        builder.addHeader("os", "0")
        builder.addHeader("osver", Build.VERSION.SDK_INT.toString())
        builder.addHeader("phone", "${ProxyProxyField.proxyBrand} ${Build.MODEL}")
        builder.addHeader("Connection","close")
        builder.addHeader("netWork", when (netType){
            1->{
                "WIFI"
            }
            2->{
                "2G"
            }
            3->{
                "3G"
            }
            4->{
                "4G"
            }
            5->{
                "5G"
            }
            else->{
                "None"
            }
        })
        oaid?.let{
            builder.addHeader("oaid",it)
        }
        imeiString?.let{
            builder.addHeader("imei",imeiString!!)
        }
        androidID?.let{
            builder.addHeader("androidId",androidID!!)
        }
        builder.addHeader("iden",CommonUtils.getDevUUID(mContext))
        if(channelString == null){
            channelString = CommonUtils.getChannel(mContext)
        }
        // A null channel from CommonUtils is retried on the next request and sent as "mokeng"
        // meanwhile.
        builder.addHeader("channel",channelString?:"mokeng")
        //UserIdBackup
        var userIdBackup:String? = DataHelper.getStringSF(mContext,"SP_Backup_UserId")
        userIdBackup?.let{
            builder.addHeader("userIdBackup",it)
        }
        // 无网络时强制使用缓存
        if (!NetworkUtils.isConnected()) {
            // FORCE_CACHE makes OkHttp answer only from its cache; with nothing cached it returns
            // a 504 instead of hitting the network.
            builder.cacheControl(CacheControl.FORCE_CACHE)
        }
        return builder.build()
    }

    /**
     * The passed state is ignored; the type is re-read from NetStateUtils each time the monitor
     * calls this for the listed states.
     */
    @NetWorkMonitor(monitorFilter = [(NetWorkState.WIFI), (NetWorkState.GPRS)])
    fun onNetWorkStateChange(netWorkState: NetWorkState) {
        netType = NetStateUtils.getAPNType(mContext)
    }

    /**
     * Placed after the netType declaration because Kotlin runs property initializers and init
     * blocks in textual order; above it, the "= 0" initializer would overwrite the value set here.
     */
    init {
        onNetWorkStateChange(NetWorkState.NONE)
    }

    /**
     * Null ids are ignored; a valid value is also saved to SP_OAID so later instances pick it up
     * from preferences on their first request.
     */
    override fun onIdsValid(ids: String?) {
        if(ids != null){
            oaid = ids
            DataHelper.setStringSF(mContext, "SP_OAID",ids)
        }
    }
}
