/*
 * Declares the search requests for Retrofit, which builds the implementation. Each method returns
 * an RxJava Observable that sends its GET only when subscribed and hands back the body parsed into
 * CommonResponse. Eight methods share the searchByType path and differ only in the row type the
 * body is parsed into. The query map decides what the server sends, so the caller must pick the
 * method whose type matches it.
 */
package com.dralania.mokeng.app.data.api.service

import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchAllContainer
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting Map<String, Any> as a wildcard type; Retrofit rejects wildcard
 * parameter types, so without it each QueryMap method here fails.
 */
@JvmSuppressWildcards
interface SearchService {

    @GET("/search/getText")
    fun searchLabel(@Query("type")type:Int): Observable<CommonResponse<String>>

    //搜索记录
    @GET("/searchActRecord/record")
    fun searchRecord(@QueryMap params:Map<String,Any>): Observable<CommonResponse<Void>>

    //综合搜索
    @GET("/search/searchByType")
    fun searchGlobalUser(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<UserExpertInfo>>>

    @GET("/search/searchByType")
    fun searchGlobalStudio(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<StudioInfo>>>

    @GET("/search/searchByType")
    fun searchGlobalProduct(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<ProductInfo>>>

    @GET("/search/searchByType")
    fun searchGlobalAgent(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<AgentInfo>>>

    @GET("/search/searchByType")
    fun searchGlobalInteraction(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<InteractionInfo>>>

    @GET("/search/searchByType")
    fun searchGlobalProtoType(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<ProtoInfo>>>

    /**
     * Same request and row type as searchGlobalProduct.
     */
    @GET("/search/searchByType")
    fun searchGlobalProduct1(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<ProductInfo>>>

    /**
     * Same path again, with rows parsed as LuckInfo instead of ProductInfo.
     */
    @GET("/search/searchByType")
    fun searchGlobalProduct2(@QueryMap params:Map<String,Any>): Observable<CommonResponse<MutableList<LuckInfo>>>

    /**
     * Retrofit leaves out a null query value, so searchKol(null) sends no keyword parameter at
     * all.
     */
    @GET("/search/kolInfo")
    fun searchKol(@Query("keyword") keyword: String?): Observable<CommonResponse<UserInfo>>

    @GET("/search/searchAll")
    fun searchGlobalAll(@Query("keyword") keyword: String): Observable<CommonResponse<SearchAllContainer>>


}
