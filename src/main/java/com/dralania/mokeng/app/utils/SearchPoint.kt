package com.dralania.mokeng.app.utils

import android.content.Context
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.SearchService
import com.dralania.mokeng.app.event.EventOrderCreate
import com.dralania.mokeng.app.event.newversion.SearchRecordEventPage
import com.dralania.mokeng.app.event.newversion.SearchRecordEventPro
import com.jess.arms.utils.ArmsUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Analytics points for the global search screen. A search session runs from SearchGlobalActivity's
 * start (reset) to its end (searchRecord(true)); while it runs, the term being searched is
 * currentSearchStr.
 *
 * - recordPage: a result page was loaded; the first page of a new search (isRequest) is posted at
 *   once to /searchActRecord/record with action "search", and the deepest page reached per term
 *   and tab is kept.
 * - recordPro: a product page opened from the results was left; posted as action event
 *   "search_pro" (target = product id, extra = term) to /actionEventRecord/record.
 * - buyEvent: an order was created during the session; posted as action event "search_order".
 * - setVisitSearchTab: which result tab is shown (0-based).
 * - searchRecord(finish): posts one "leave" record per searched term (deepest page, tabs visited,
 *   products opened) and, with finish, ends the session.
 *
 * Every post is fire-and-forget on the io scheduler; failures are only logged.
 */
object SearchPoint {

    private var appContext: Context? = null

    /** The term currently searched, "" when the box is empty or no session runs. */
    @JvmStatic
    var currentSearchStr: String = ""

    private var currentTab = 0
    private val visitedTabs = LinkedHashSet<Int>()
    /** term -> (tab -> deepest page loaded) */
    private val deepestPages = LinkedHashMap<String, MutableMap<Int, Int>>()
    /** term -> product ids opened */
    private val openedProducts = LinkedHashMap<String, MutableSet<String>>()

    @JvmStatic
    fun setContext(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    @Synchronized
    fun reset() {
        currentSearchStr = ""
        currentTab = 0
        visitedTabs.clear()
        visitedTabs.add(0)
        deepestPages.clear()
        openedProducts.clear()
    }

    @JvmStatic
    @Synchronized
    fun setVisitSearchTab(position: Int) {
        currentTab = position
        visitedTabs.add(position)
    }

    @JvmStatic
    @Synchronized
    fun recordPage(event: SearchRecordEventPage) {
        val term = termOf(event.searchText) ?: return
        val pages = deepestPages.getOrPut(term) { LinkedHashMap() }
        pages[currentTab] = maxOf(pages[currentTab] ?: 0, event.page)
        if (event.isRequest) {
            postSearch(
                linkedMapOf(
                    "action" to "search",
                    "keyword" to term,
                    "type" to currentTab,
                    "page" to event.page
                )
            )
        }
    }

    @JvmStatic
    @Synchronized
    fun recordPro(event: SearchRecordEventPro) {
        val term = termOf(event.searchText) ?: return
        val protoId = event.protoId?.takeIf { it.isNotEmpty() } ?: return
        openedProducts.getOrPut(term) { LinkedHashSet() }.add(protoId)
        postAction(linkedMapOf("event" to "search_pro", "target" to protoId, "extra" to term))
    }

    @JvmStatic
    @Synchronized
    fun buyEvent(event: EventOrderCreate) {
        val term = termOf(null) ?: return
        val orderId = event.id?.takeIf { it.isNotEmpty() } ?: return
        postAction(linkedMapOf("event" to "search_order", "target" to orderId, "extra" to term))
    }

    @JvmStatic
    @Synchronized
    fun searchRecord(finish: Boolean) {
        for ((term, pages) in deepestPages) {
            postSearch(
                linkedMapOf(
                    "action" to "leave",
                    "keyword" to term,
                    "type" to visitedTabs.joinToString(","),
                    "page" to (pages.values.maxOrNull() ?: 0),
                    "proIds" to (openedProducts[term]?.joinToString(",") ?: "")
                )
            )
        }
        deepestPages.clear()
        openedProducts.clear()
        if (finish) reset()
    }

    /** The event's own term, else the session's current term; null when neither is set. */
    private fun termOf(eventText: String?): String? =
        eventText?.trim()?.takeIf { it.isNotEmpty() } ?: currentSearchStr.trim().takeIf { it.isNotEmpty() }

    private fun postSearch(params: Map<String, Any>) {
        post { ArmsUtils.obtainAppComponentFromContext(it).repositoryManager()
            .obtainRetrofitService(SearchService::class.java).searchRecord(params).map { Unit } }
    }

    private fun postAction(params: MutableMap<String, Any>) {
        post { ArmsUtils.obtainAppComponentFromContext(it).repositoryManager()
            .obtainRetrofitService(CommonService::class.java).actionRecord(params).map { Unit } }
    }

    private fun post(request: (Context) -> Observable<Unit>) {
        val context = appContext ?: return
        try {
            request(context)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Timber.w(it, "SearchPoint post failed") })
        } catch (e: Exception) {
            Timber.w(e, "SearchPoint post failed")
        }
    }
}
