/*
 * Turns ids and type codes from banners, messages and other screens into page openings through
 * ARouter. Most helpers first fetch a detail object from a Retrofit service obtained through the
 * MVPArms app component. The result is moved to the main thread, its result field is unwrapped,
 * and the object is handed to the target route under KEY_OBJECT. When the context is an Activity
 * the fetch is observed by a ProgressSubscriber built with that Activity, otherwise by an
 * ErrorHandleSubscriber, and both treat a ServiceException with code 401 the same way. jumpRouter
 * and actionJump are dispatch tables over BannerType and ActionType values that call these helpers
 * or build routes directly, while roleJumpRouter and jumpChat handle role pages and chat openings.
 */
package com.dralania.mokeng.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.integration.AppManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.checkAppExist
import com.dralania.mokeng.app.isIntentAvailable
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.constant.ActionType
import com.dralania.mokeng.app.constant.BannerType
import com.dralania.mokeng.app.constant.ProductType
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder
import com.dralania.mokeng.app.data.entity.newversion.AllianceInfo
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond
import com.dralania.mokeng.app.data.entity.newversion.AuctionBond2
import com.dralania.mokeng.app.data.entity.newversion.AuctionDetail
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandOrder
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.data.entity.newversion.Subject
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.data.entity.newversion.TransAndSpot
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.rong.imkit.RongIM
import java.util.concurrent.TimeUnit
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * Holds no fields, so calls share no state here. Beyond their arguments, they read only
 * preferences and device data through DataHelper and the top activity from AppManager.
 */
object PageUtils {


    @JvmOverloads
    @JvmStatic
    fun productJumpCheck(context: Context?, pId: String, productType: Int = -1) {
        if (context == null) return
        // Only the luck types and Auction fetch before any page opens. Every other value,
        // including the default -1, opens the product detail route by id at once, so actionJump's
        // ActionProduct, which passes no type, always lands there.
        when (productType) {
            ProductType.Luck, ProductType.MKLuck -> {
                jumLuck(context, pId)
            }
            ProductType.Auction -> {
                jumpAuction(context, pId)
            }
            else -> ARouter.getInstance().build("/PAGE/product/detail").withString("KEY_ID", pId).navigation(context)
        }
    }

    /**
     * 跳转抽奖
     * @param pId 商品id
     */
    fun jumLuck(context: Context?, pId: String) {
        // Each call issues a new request, and nothing is cached here. luckDetail runs on the io
        // scheduler, observeOn moves delivery to the main thread, and map unwraps the response's
        // result, so subscribers receive a LuckDetail. Nothing is requested until one of the
        // subscribe calls below runs.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        // Both the error handler and the Retrofit service come from the app component reached
        // through the context, so the context's application must provide that MVPArms component
        // for any of these helpers to work.
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).luckDetail(pId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        // ProgressSubscriber takes the Activity as its first argument, so it is used only when the
        // context is one. Any other context uses ErrorHandleSubscriber, whose onNext performs the
        // same navigation without a super call.
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<LuckDetail>(context, rxErrorHandler) {
                override fun onNext(luckDetail: LuckDetail) {
                    // super.onNext runs before the route is built, so ProgressSubscriber's own
                    // handling of the item comes first.
                    super.onNext(luckDetail)
                    // The page is chosen from the fetched detail's own type, not from the caller's
                    // type: MKLuck opens the mokeng bounty page, and any other value opens the
                    // plain bounty page.
                    ARouter.getInstance().build(if (luckDetail.type == ProductType.MKLuck) "/PAGE/product/bounty/mokeng" else "/PAGE/product/bounty").withObject("KEY_OBJECT", luckDetail).navigation()
                }

                // A ServiceException whose code is the string "401" is shown as a toast with its
                // message, and the subscriber is finished through onComplete. It never reaches
                // super.onError or the rxErrorHandler. Any other throwable, including a
                // ServiceException with a different code, goes to super.onError. Every subscriber
                // in this object repeats this exact rule.
                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            // ErrorHandleSubscriber passes errors to the rxErrorHandler's handler, except the 401
            // case caught below, which ends with a toast the same way as in the Activity branch.
            observable.subscribe(object : ErrorHandleSubscriber<LuckDetail>(rxErrorHandler) {
                override fun onNext(luckDetail: LuckDetail) {
                    ARouter.getInstance().build(if (luckDetail.type == ProductType.MKLuck) "/PAGE/product/bounty/mokeng" else "/PAGE/product/bounty").withObject("KEY_OBJECT", luckDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 一元包卡
     */
    fun jumBackCardLottery(context: Context?) {
        // Needs no id, because backCardLottery takes no argument. The LuckDetail it returns always
        // opens the backcard bounty route, whatever its type field holds, unlike jumLuck, which
        // picks the route from that type.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        // Reached only through the literal 53 branches of jumpRouter and actionJump.
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).backCardLottery().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<LuckDetail>(context, rxErrorHandler) {
                override fun onNext(luckDetail: LuckDetail) {
                    super.onNext(luckDetail)
                    ARouter.getInstance().build("/PAGE/product/bounty/backcard").withObject("KEY_OBJECT", luckDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<LuckDetail>(rxErrorHandler) {
                override fun onNext(luckDetail: LuckDetail) {
                    ARouter.getInstance().build("/PAGE/product/bounty/backcard").withObject("KEY_OBJECT", luckDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 跳转拍卖详情
     * @param pId 商品id
     */
    fun jumpAuction(context: Context?, pId: String) {
        // Same fetch pattern as jumLuck, with one extra map step that trims the bid record list
        // before the auction page receives the detail.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        // The two map steps follow observeOn, so both the unwrapping and the trimming below run on
        // the main thread.
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java)
            .auctionDetail(pId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                //出价记录只保留五条
                if (!it.recordList.isNullOrEmpty() && it.recordList.size > 5) {
                    it.recordMore = true
                    // Removing from the end keeps the earliest entries in the order the server
                    // sent them, and a removal at the last index needs no shifting of the other
                    // elements.
                    while (it.recordList.size > 5) {
                        it.recordList.removeAt(it.recordList.lastIndex)
                    }
                }
                it
            }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<AuctionDetail>(context, rxErrorHandler) {
                override fun onNext(auctionDetail: AuctionDetail) {
                    super.onNext(auctionDetail)
                    // withObject hands the detail to ARouter, which converts it through its
                    // registered SerializationService. navigation() without a context makes
                    // ARouter start the page from its own application context.
                    ARouter.getInstance().build("/PAGE/auction").withObject("KEY_OBJECT", auctionDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<AuctionDetail>(rxErrorHandler) {
                override fun onNext(auctionDetail: AuctionDetail) {
                    ARouter.getInstance().build("/PAGE/auction").withObject("KEY_OBJECT", auctionDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }

    }

    /**
     * Fetches the subject by pId and opens the subject home route with it. The result is neither
     * checked nor trimmed. This is the helper that jumpRouter's Subject branch calls.
     */
    fun jumpSubject(context: Context?, pId: String) {
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java)
            .subjectInfo(pId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<Subject>(context, rxErrorHandler) {
                override fun onNext(subject: Subject) {
                    super.onNext(subject)
                    ARouter.getInstance().build("/PAGE/subject/home").withObject("KEY_OBJECT", subject).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<Subject>(rxErrorHandler) {
                override fun onNext(subject: Subject) {
                    ARouter.getInstance().build("/PAGE/subject/home").withObject("KEY_OBJECT", subject).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }

    }
    //求购单
    fun jumpBuyDemand(context: Context?, id: String) {
        // Fetches the buy-demand detail by id and passes the whole BuyDemandDetail to its detail
        // route. No type check is made here, unlike transAndSpotOrderAction, which reads the same
        // type for its own decisions.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).buyDemandDetail(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<BuyDemandDetail>(context, rxErrorHandler) {
                override fun onNext(buyDemandDetail: BuyDemandDetail) {
                    super.onNext(buyDemandDetail)
                    // The route path is a literal string here, while the bond and order helpers
                    // below take theirs from RouterHub constants.
                    ARouter.getInstance().build("/PAGE/prssoduct/buydemand/detail").withObject("KEY_OBJECT", buyDemandDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<BuyDemandDetail>(rxErrorHandler) {
                override fun onNext(buyDemandDetail: BuyDemandDetail) {
                    ARouter.getInstance().build("/PAGE/prssoduct/buydemand/detail").withObject("KEY_OBJECT", buyDemandDetail).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    //今夕交易
    fun jumpTransAndSpot(context: Context?, id: String) {
        // Uses the same transSpot endpoint as transAndSpotOrder below. This one shows the trade
        // page with the whole TransAndSpot, while transAndSpotOrder skips that page and goes
        // toward ordering.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).transSpot(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }

        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<TransAndSpot>(context, rxErrorHandler) {
                override fun onNext(transAndSpot: TransAndSpot) {
                    super.onNext(transAndSpot)
                    ARouter.getInstance().build("/PAGE/transAndSpot").withObject("KEY_OBJECT", transAndSpot).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<TransAndSpot>(rxErrorHandler) {
                override fun onNext(transAndSpot: TransAndSpot) {
                    ARouter.getInstance().build("/PAGE/transAndSpot").withObject("KEY_OBJECT", transAndSpot).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }


    //去下单
    fun transAndSpotOrder(context: Context?, id: String) {
        // Fetches the same TransAndSpot as jumpTransAndSpot, but uses only its product field, a
        // BuyDemandDetail. transAndSpotOrderAction then decides which form of the order route to
        // open.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).transSpot(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }

        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<TransAndSpot>(context, rxErrorHandler) {
                override fun onNext(transAndSpot: TransAndSpot) {
                    super.onNext(transAndSpot)
                    // Here context is the Activity after the smart cast, and in the other branch
                    // it is non-null after the early return, so transAndSpotOrderAction always
                    // receives a non-null Context.
                    transAndSpotOrderAction(context, transAndSpot.product)
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<TransAndSpot>(rxErrorHandler) {
                override fun onNext(transAndSpot: TransAndSpot) {
                    transAndSpotOrderAction(context, transAndSpot.product)
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * Builds a ProtoOrder from the product and opens the order route with the login callback, in
     * one of three ways. Any type other than 1 gives a floatType 1 order at the plain price. Type
     * 1 gives a floatType 2 order whose price includes supplementPrice. For type 1, a confirmation
     * dialog comes first when the product's floatType is 1 and the SP_Expensive_Tips preference is
     * not 1.
     */
    fun transAndSpotOrderAction(context: Context, mProduct: BuyDemandDetail) {
        // Example: type 2 builds an order at mProduct.price, with supplementPrice 0.0, protoAvatar
        // as the picture, protoName as the name and deliveryType fixed at 1. It then returns, so
        // the dialog and the summed price below apply only to type 1.
        if (mProduct.type != 1) {
            ARouter.getInstance().build("/PAGE/prssoduct/operate/order").withObject("KEY_OBJECT",
                ProtoOrder(
                    productId = mProduct.id, floatType = 1,
                    sku = Sku(
                        id = mProduct.skuId, skuProperties = mProduct.skuProperties,
                        skuPicture = mProduct.protoAvatar,
                        price = mProduct.price.toDouble(),
                        supplementPrice = 0.0, protoId = mProduct.protoId, productName = mProduct.protoName
                    ),
                    deliveryType = 1
                )
            ).navigation(context, LoginNavigationCallbackImpl())
            return
        }
        // The dialog is shown only while the stored flag is not 1. Once a user chooses not to be
        // reminded, the flag is 1, and later calls with floatType 1 skip straight to the final
        // navigation below.
        if (mProduct.floatType == 1 && DataHelper.getIntergerSF(context, "SP_Expensive_Tips") != 1) {
            MessageDialog.Builder(context)
                .setMessage(R.string.trans_price_high_tips)
                .setShowHorizontal(false)
                .setConfirm(R.string.buy_now)
                .setNoRemind(R.string.not_remind_again)
                .setListener(object : MessageDialog.OnListener {
                    // Confirm and not-remind build identical ProtoOrders. The only difference is
                    // that not-remind saves the preference before navigating.
                    override fun onConfirm(dialog: BaseDialog) {
                        // price is summed as BigDecimal before it is converted to Double. Example:
                        // price 0.1 plus supplementPrice 0.2 gives exactly 0.3, where adding the
                        // two doubles would give 0.30000000000000004.
                        ARouter.getInstance().build("/PAGE/prssoduct/operate/order").withObject("KEY_OBJECT",
                            ProtoOrder(
                                productId = mProduct.id, floatType = 2,
                                sku = Sku(
                                    id = mProduct.skuId, skuProperties = mProduct.skuProperties,
                                    skuPicture = mProduct.coverPic,
                                    price = (mProduct.price.toBigDecimal() + mProduct.supplementPrice.toBigDecimal()).toDouble(),
                                    supplementPrice = mProduct.price.toDouble(), oldPrice = mProduct.supplementPrice.toDouble(), protoId = mProduct.protoId, productName = mProduct.name,
                                    reservePrice = mProduct.reservePrice.toDouble(), reserveCard = mProduct.reserveCard, reserveAheadPrice = mProduct.aheadMoney
                                ),  type = 1,
                                deliveryType = mProduct.expressType
                            )
                        )
                            .navigation(context, LoginNavigationCallbackImpl())
                    }

                    override fun onNoMind(dialog: BaseDialog) {
                        // The flag is saved before navigation starts, so the choice is kept even
                        // if the order route is interrupted.
                        DataHelper.setIntergerSF(context, "SP_Expensive_Tips", 1)
                        ARouter.getInstance().build("/PAGE/prssoduct/operate/order").withObject("KEY_OBJECT",
                            ProtoOrder(
                                productId = mProduct.id, floatType = 2,
                                sku = Sku(
                                    id = mProduct.skuId, skuProperties = mProduct.skuProperties,
                                    skuPicture = mProduct.coverPic,
                                    price = (mProduct.price.toBigDecimal() + mProduct.supplementPrice.toBigDecimal()).toDouble(),
                                    supplementPrice = mProduct.price.toDouble(), oldPrice = mProduct.supplementPrice.toDouble(), protoId = mProduct.protoId, productName = mProduct.name,
                                    reservePrice = mProduct.reservePrice.toDouble(), reserveCard = mProduct.reserveCard, reserveAheadPrice = mProduct.aheadMoney
                                ),  type = 1,
                                deliveryType = mProduct.expressType
                            )
                        )
                            .navigation(context, LoginNavigationCallbackImpl())
                    }
                }
                )
                .show()
            // Returning here leaves navigation to the dialog's buttons. Without this return, the
            // order page would open at once underneath the dialog.
            return
        }
        // Reached for type 1 when floatType is not 1, or when the reminder was turned off. It
        // builds the same floatType 2 order as the dialog buttons, with no prompt.
        ARouter.getInstance().build("/PAGE/prssoduct/operate/order").withObject("KEY_OBJECT",
            ProtoOrder(productId = mProduct.id, floatType = 2,
                sku = Sku(id = mProduct.skuId, skuProperties = mProduct.skuProperties, skuPicture = mProduct.coverPic,
                    price = (mProduct.price.toBigDecimal()+mProduct.supplementPrice.toBigDecimal()).toDouble(), supplementPrice = mProduct.price.toDouble(), oldPrice = mProduct.supplementPrice.toDouble(),protoId = mProduct.protoId, productName = mProduct.name,
                    reservePrice = mProduct.reservePrice.toDouble(), reserveCard = mProduct.reserveCard, reserveAheadPrice = mProduct.aheadMoney),  type = 1, deliveryType = mProduct.expressType
            )
        )
            .navigation(context, LoginNavigationCallbackImpl())

    }


    //竞猜保证金
    fun jumpAuctionBond(context: Context?, pId: String) {
        // Fetches the auction bond detail by pId and opens RouterHub.PAGE_AUCTIONBOND with it.
        // actionJump's ActionAuctionBond branch calls this helper only when params[0] is not null.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).auctionBondDetail(pId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<AuctionBond>(context, rxErrorHandler) {
                override fun onNext(auctionBond: AuctionBond) {
                    super.onNext(auctionBond)
                    ARouter.getInstance().build(RouterHub.PAGE_AUCTIONBOND).withObject("KEY_OBJECT", auctionBond).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<AuctionBond>(rxErrorHandler) {
                override fun onNext(auctionBond: AuctionBond) {
                    ARouter.getInstance().build(RouterHub.PAGE_AUCTIONBOND).withObject("KEY_OBJECT", auctionBond).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }


    /**
     * Fetches a buy-demand order by id and opens RouterHub.ORDER_DETAIL_BUY. actionJump's
     * ACTIONBUYDORDERDETAIL branch reaches it with a non-null first param.
     */
    fun jumpBuyDemandOrder(context: Context?, id: String) {
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).buyDemandOrder(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<BuyDemandOrder>(context, rxErrorHandler) {
                override fun onNext(buyDemandOrder: BuyDemandOrder) {
                    super.onNext(buyDemandOrder)
                    ARouter.getInstance().build(RouterHub.ORDER_DETAIL_BUY).withObject("KEY_OBJECT", buyDemandOrder).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<BuyDemandOrder>(rxErrorHandler) {
                override fun onNext(buyDemandOrder: BuyDemandOrder) {
                    ARouter.getInstance().build(RouterHub.ORDER_DETAIL_BUY).withObject("KEY_OBJECT", buyDemandOrder).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }


    //竞猜保证金2
    fun jumpAuctionBond2(context: Context?, pId: String) {
        // The data comes from auctionMySeller rather than auctionBondDetail, and arrives as an
        // AuctionBond2 for RouterHub.PAGE_AUCTIONBOND2. Apart from the type and route, it follows
        // the same subscriber and 401 rules as jumpAuctionBond.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(ProductService::class.java).auctionMySeller(pId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<AuctionBond2>(context, rxErrorHandler) {
                override fun onNext(auctionBond2: AuctionBond2) {
                    super.onNext(auctionBond2)
                    ARouter.getInstance().build(RouterHub.PAGE_AUCTIONBOND2).withObject("KEY_OBJECT", auctionBond2).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<AuctionBond2>(rxErrorHandler) {
                override fun onNext(auctionBond2: AuctionBond2) {
                    ARouter.getInstance().build(RouterHub.PAGE_AUCTIONBOND2).withObject("KEY_OBJECT", auctionBond2).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 话题详情跳转
     * @param id 话题id
     */
    private fun jumpTopic(context: Context?, id: String) {
        // Private, so it is reached only through jumpRouter's Topic branch.
        if (context == null) return
        // One fixed id skips the fetch and opens the lab center route with the login callback.
        // Every other id is looked up through TopicService first.
        if (id == "1634052285745799999") {
            ARouter.getInstance().build("/PAGE/lab/center").navigation(context, LoginNavigationCallbackImpl())
            return
        }
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(TopicService::class.java).topicInfo(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<Topic>(context, rxErrorHandler) {
                override fun onNext(topic: Topic) {
                    super.onNext(topic)
                    // The fetched Topic opens RouterHub.LABADVANCE without a context or login
                    // callback, unlike the fixed-id path above.
                    ARouter.getInstance().build(RouterHub.LABADVANCE).withObject("KEY_OBJECT", topic).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<Topic>(rxErrorHandler) {
                override fun onNext(topic: Topic) {
                    ARouter.getInstance().build(RouterHub.LABADVANCE).withObject("KEY_OBJECT", topic).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 圈子详情跳转
     * @param id 圈子id
     */
    fun jumpAlliance(context: Context?, id: String) {
        // Uses GameService instead of ProductService. The AllianceInfo it returns opens
        // GAME_ALLIANCE_INFO, and it is reached from actionJump's ACTIONALLIANCE branch.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java).gameAllianceInfo(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<AllianceInfo>(context, rxErrorHandler) {
                override fun onNext(allianceInfo: AllianceInfo) {
                    super.onNext(allianceInfo)
                    ARouter.getInstance().build(RouterHub.GAME_ALLIANCE_INFO).withObject("KEY_OBJECT", allianceInfo).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<AllianceInfo>(rxErrorHandler) {
                override fun onNext(allianceInfo: AllianceInfo) {
                    ARouter.getInstance().build(RouterHub.GAME_ALLIANCE_INFO).withObject("KEY_OBJECT", allianceInfo).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }

    }

    //跳转到动态编辑页
    fun jumpDynamicEdit(context: Context?, id: String) {
        // Loads the interaction detail through TopicService and passes it to the dynamic edit
        // route, so the editor receives the fetched object rather than just an id.
        if (context == null) return
        //错误处理类
        val rxErrorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        val observable = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(TopicService::class.java).interactionDetail(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
        if (context is Activity) {
            observable.subscribe(object : ProgressSubscriber<InteractionInfo>(context, rxErrorHandler) {
                override fun onNext(interactionInfo: InteractionInfo) {
                    super.onNext(interactionInfo)
                    ARouter.getInstance().build(RouterHub.DYNAMIC_EDIT).withObject("KEY_OBJECT", interactionInfo).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<InteractionInfo>(rxErrorHandler) {
                override fun onNext(interactionInfo: InteractionInfo) {
                    ARouter.getInstance().build(RouterHub.DYNAMIC_EDIT).withObject("KEY_OBJECT", interactionInfo).navigation()
                }

                override fun onError(e: Throwable) {
                    if (e is ServiceException && e.code == "401") {
                        showToast(e.msg)
                        super.onComplete()
                    } else {
                        super.onError(e)
                    }
                }
            })
        }
    }

    /**
     * 跳转用户中心
     * @param id 用户id
     */
    fun jumpUserCenter(context: Context?, id: String?,albumId: String? = null) {
        // Makes no fetch. The ids go to the route as strings, so a null id or albumId arrives as
        // null under KEY_ID and KEY_OTHER. The login callback receives ARouter's navigation events
        // for this route.
        if (context == null) return
        ARouter.getInstance().build("/PAGE/usercenter")
                .withString("KEY_ID", id)
                .withString("KEY_OTHER", albumId)
                .navigation(context, LoginNavigationCallbackImpl())
    }

    /**
     * 路由地址跳转
     * @param type：链接跳转类型
     * @param idOrContent: 链接参数
     */
    @JvmStatic
    fun jumpRouter(activity: Activity?, type: Int, idOrContent: String, title: String? = null, fromType: Int = -1) {
        // The branch order does not matter because every type constant is distinct. With a null
        // activity, the fetching helpers return at once, while the plain ARouter routes still
        // navigate without a context. fromType is forwarded only for OpusDetail.
        when (type) {
            // Opens the proto route by id at once. With the default fromType, the page receives -1
            // under KEY_ATTACH.
            BannerType.OpusDetail ->{
                ARouter.getInstance().build("/PAGE/prssoduct")
                    .withString("KEY_ID", idOrContent)
                    .withInt("KEY_ATTACH", fromType)
                    .navigation()
            }
                
            // productJumpCheck is called with -1 here: the product page.
            BannerType.ProductDetail -> productJumpCheck(activity, idOrContent, -1)
            // Both go to the luck detail. The page opened there depends on the fetched detail's
            // type, not on this one.
            BannerType.Luck, BannerType.MkLuck -> jumLuck(activity, idOrContent)
            BannerType.Auction -> jumpAuction(activity, idOrContent)
            // This and most plain routes below navigate with no context and no callback, so
            // ARouter starts them from its application context, even when an activity was passed
            // in.
            BannerType.AuctionList -> ARouter.getInstance().build("/PAGE/auction/list").navigation()
            BannerType.Interaction -> ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", idOrContent).navigation()
            BannerType.Topic -> jumpTopic(activity, idOrContent)
            // Ip and SubjectList put title under KEY_NAME, so when the caller leaves title at its
            // default, the page receives null.
            BannerType.Ip -> ARouter.getInstance().build("/PAGE/proto/list").withString("KEY_ID", idOrContent).withString("KEY_NAME", title).navigation()
            BannerType.SubjectList -> ARouter.getInstance().build("/PAGE/subject/list").withString("KEY_NAME", title).navigation()
            BannerType.Subject -> jumpSubject(activity, idOrContent)
            // HyperLinkFull and HyperLink read idOrContent as a URL, and Search reads it as the
            // query text rather than as an id.
            BannerType.HyperLinkFull -> ARouter.getInstance().build("/PAGE/base/web/full").withString("KEY_URL", idOrContent).navigation()
            BannerType.Search -> ARouter.getInstance().build("/PAGE/base/search/global").withString("KEY_NAME", idOrContent).navigation()
            BannerType.HyperLink -> ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", idOrContent).navigation()
            // KEY_TYPE is always -1 for BuyList. This route is given the activity and the login
            // callback.
            BannerType.BuyList -> ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
            BannerType.Frame -> {
                // Navigates only when user info is stored under SP_UserInfo. When none is stored,
                // the run block is skipped and nothing opens.
                DataHelper.getDeviceData<UserInfo>(activity, "SP_UserInfo")?.run {
                    ARouter.getInstance().build("/PAGE/usercenter/frame").withObject("KEY_OBJECT", this).navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            BannerType.MKList -> ARouter.getInstance().build("/PAGE/mokeng/lucky").navigation()
            BannerType.Diamond2Score -> {
                // Diamond2Score and VipCenter ignore idOrContent and go through the login callback
                // with the activity.
                ARouter.getInstance().build("/PAGE/mine/diamond/score").navigation(activity, LoginNavigationCallbackImpl())
            }
            // Matched by the literal 53 rather than by a BannerType constant. It starts the
            // backcard lottery fetch, which needs no idOrContent.
            53 -> {
                jumBackCardLottery(activity)
            }
            BannerType.VipCenter -> {
                ARouter.getInstance().build("/PAGE/vip/center").navigation(activity, LoginNavigationCallbackImpl())
            }
            // With a null activity, ?.run skips the launch. Otherwise idOrContent goes to
            // WeiXinHelper.paymentMini with the activity.
            BannerType.LaunchMini ->activity?.run {
                WeiXinHelper.paymentMini(this,idOrContent)
            }
            // A deliberate no-op, kept apart from the else branch so it shows no toast.
            BannerType.NotJump -> {
            }
            else -> {
                // An unknown type only shows a toast asking for an app upgrade, and no page opens.
                showToast(R.string.wrong_type_upgrade_app_version)
            }
        }
    }

    /**
     * 按消息动作类型跳转
     */
    fun actionJump(context: Context?, action: Int, vararg params: String?) {
        // params is read by position with no length check. ActionOrder and ActionOrderRefuse read
        // params[1], so they need at least two entries, or indexing throws. Branches that pass
        // params[0] straight into withString forward a null as is. The branches that fetch first
        // skip a null params[0].
        when (action) {
            ActionType.ActionProduct -> {
                // A null first param skips the call. productJumpCheck then runs with its default
                // type of -1, so this branch always opens the plain product detail route.
                params[0]?.run {
                    productJumpCheck(context, this)
                }
            }
            ActionType.ActionOrder -> {
                // Example: params ("42", "0") opens the order detail route for 42. Any other
                // second value, null included, opens the sell route.
                if (params[1] == "0") {
                    ARouter.getInstance().build("/PAGE/order/detail").withString("KEY_ID", params[0]).navigation(context, LoginNavigationCallbackImpl())
                } else {
                    ARouter.getInstance().build("/PAGE/order/detail/sell").withString("KEY_ID", params[0]).navigation(context, LoginNavigationCallbackImpl())
                }
            }
            ActionType.ActionUserInfo -> {
                params[0]?.run {
                    jumpUserCenter(context, this)
                }
            }
            ActionType.ActionOrderRefuse -> {
                // KEY_BOOLEAN is true only when the second param is exactly "1". "0", null or any
                // other value gives false.
                ARouter.getInstance().build("/PAGE/order/detail/refund").withString("KEY_ID", params[0]).withBoolean("KEY_BOOLEAN", params[1] == "1").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ActionDynamic -> {
                // Passes params[0] through even when it is null, and navigates without a context
                // or login callback.
                ARouter.getInstance().build("/PAGE/interaction/detail").withString("KEY_ID", params[0]).navigation()
            }
            ActionType.ActionProtoDetail -> {
                ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", params[0]).navigation()
            }
            // Both share the luck branch. The trailing comma before the arrow is allowed by
            // Kotlin's when syntax.
            ActionType.ActionLuck,
            ActionType.ACTIONMKLUCK,
            -> {
                params[0]?.run {
                    jumLuck(context, this)
                }
            }
            ActionType.ActionAuction -> {
                params[0]?.run {
                    jumpAuction(context, this)
                }
            }
            ActionType.ActionAuctionBond -> {
                params[0]?.run {
                    jumpAuctionBond(context, this)
                }
            }
            ActionType.ACTION_DYNAMIC_VIDEO -> {
                ARouter.getInstance().build("/PAGE/interaction/tiktok").withString("KEY_ID", params[0]).navigation()
            }
            ActionType.ACTIONAUCTIONSUBJECT -> {
                // The auction subject route receives only the id. No subject is fetched here,
                // unlike jumpRouter's Subject branch through jumpSubject.
                ARouter.getInstance().build("/PAGE/auction/subject").withString("KEY_ID", params[0]).navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTIONMKLIST -> {
                // Same route as jumpRouter's MKList branch, and it ignores params.
                ARouter.getInstance().build("/PAGE/mokeng/lucky").navigation()
            }
            ActionType.ACTIONALLIANCE -> {
                params[0]?.run {
                    jumpAlliance(context, this)
                }
            }
            ActionType.ACTIONALLIANCEAREA -> {
                ARouter.getInstance().build("/PAGE/game/alliance/area").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTIONDIAMONDSCORE -> {
                ARouter.getInstance().build("/PAGE/mine/diamond/score").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTIONBUYDORDERDETAIL -> {
                params[0]?.run {
                    jumpBuyDemandOrder(context, this)
                }
            }
            ActionType.ACTIONFRAME -> {
                // Mirrors jumpRouter's Frame branch, but uses the given context. Without stored
                // user info, nothing opens.
                DataHelper.getDeviceData<UserInfo>(context, "SP_UserInfo")?.run {
                    ARouter.getInstance().build("/PAGE/usercenter/frame").withObject("KEY_OBJECT", this)
                            .navigation(context, LoginNavigationCallbackImpl())
                }
            }
            ActionType.ACTION_USER_EDIT -> {
                ARouter.getInstance().build("/PAGE/mine/edit").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTION_PUBLISH_VIDEO,
            ActionType.ACTION_PUBLISH_IMG -> {
                ARouter.getInstance().build("/PAGE/dynamic/new").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTION_TRADINGDETAIL -> {
                ARouter.getInstance().build("/PAGE/trading/detail").withString("KEY_ID", params[0]).navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTION_CREATOR_WEEK -> {
                ARouter.getInstance().build("/PAGE/author/data/weekly").navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTION_CREATOR_DATA -> {
                // Opens the author data route at KEY_POSITION 1 and ignores params.
                ARouter.getInstance().build("/PAGE/author/data").withInt("KEY_POSITION", 1).navigation(context, LoginNavigationCallbackImpl())
            }
            // A deliberate no-op. Unlike jumpRouter, any other unknown action falls to the else
            // branch and opens the home page.
            ActionType.ACTIONNOTJUMP -> {
            }
            ActionType.ACTION_BADGE -> {
                DataHelper.getDeviceData<UserInfo>(context, "SP_UserInfo")?.run {
                    // params are not used here. Inside run, id is resolved on the stored UserInfo
                    // receiver, and when no user is stored the branch does nothing.
                    ARouter.getInstance().build("/PAGE/mine/badge").withString("KEY_ID", id).navigation(context, LoginNavigationCallbackImpl())
                }
            }
            ActionType.ACTIONALLIANCEPRIZE -> {
                // Same alliance area route as ACTIONALLIANCEAREA, but with KEY_BOOLEAN set to
                // true.
                ARouter.getInstance().build("/PAGE/game/alliance/area").withBoolean("KEY_BOOLEAN", true).navigation(context, LoginNavigationCallbackImpl())
            }
            ActionType.ACTION_DYNAMIC_EDIT -> {
                params[0]?.run {
                    jumpDynamicEdit(context, this)
                }
            }
            ActionType.ACTION_VIPCENTER -> {
                ARouter.getInstance().build("/PAGE/vip/center").navigation(context, LoginNavigationCallbackImpl())
            }
            53 -> {
                // The literal 53, as in jumpRouter, starts the backcard lottery fetch with the
                // given context.
                jumBackCardLottery(context)
            }
            ActionType.ACTION_LAUNCHMINI -> {
                // 跳转微信小程序
                AppManager.getAppManager().topActivity?.run {
                    WeiXinHelper.paymentMini(this, params[0] ?: return)
                }
            }
            // A null context does nothing here, not even a toast.
            ActionType.ACTION_META -> {
                // 链接类点击动作，用于跳转模坑Meta App
                if (context != null) {
                    // The intent is started only when checkAppExist and then isIntentAvailable
                    // both pass, and each failure shows its own toast.
                    if ("com.dralania.mocmeta".checkAppExist(context)) {
                        val intent = Intent()
                        intent.data = Uri.parse("meta://com.dralania")
                        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                        // non-Activity context, and context here may be any Context.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        //检测是否支持Intent
                        if (intent.isIntentAvailable(context)) {
                            context.startActivity(intent)
                        } else {
                            showToast("[模坑Meta]App版本尚不支持，请升级它!")
                        }
                    } else {
                        showToast("未安装[模坑Meta]App")
                    }
                }
            }
            else -> {
                // 默认跳转到Native首页
                ARouter.getInstance().build("/PAGE/base/home").navigation()
            }
        }
    }

    /**
     * 角色跳转
     * @param roleType: 角色类型
     * @param userId: 用户id
     * @param publishTargetId: 代购or工作室id
     */
    fun roleJumpRouter(activity: Activity?, roleType: Int, userId: String?, publishTargetId: String? = null) {
        // Any roleType other than 0, 1 or 2 matches no branch and opens nothing. Only the
        // user-center case passes the activity and the login callback. The agent and studio routes
        // receive a new AgentInfo or StudioInfo that carries publishTargetId as id, along with
        // userId.
        when (roleType) {
            0 -> {
                ARouter.getInstance().build("/PAGE/usercenter")
                        .withString("KEY_ID", userId)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            1 -> {
                ARouter.getInstance().build("/PAGE/agent/home")
                        .withObject("KEY_OBJECT", AgentInfo().apply {
                            id = publishTargetId
                            // this. is needed because inside apply the parameter userId shadows
                            // the property. A bare userId = userId would target the read-only
                            // parameter. The id assignment above has no such clash.
                            this.userId = userId
                        })
                        .navigation()
            }
            2 -> {
                ARouter.getInstance().build("/PAGE/studio/home")
                        .withObject("KEY_OBJECT", StudioInfo().apply {
                            id = publishTargetId
                            this.userId = userId
                        })
                        .navigation()
            }
        }
    }

    /**
     * 聊天跳转
     * @param targetUserId 用户id
     * @param title 名称
     * @param product 商品
     */
    fun jumpChat(activity: Activity?, targetUserId: String?, title: String?, product: ConversationProduct? = null) {
        // A null activity returns before anything happens, since both paths below need it.
        activity ?: return
        // One fixed target id goes to the chat pre route, with title and product as route extras.
        // Every other id, null included, opens a RongIM private chat.
        when (targetUserId) {
            "1166543055485984770" -> {
                ARouter.getInstance().build("/PAGE/chat/pre")
                        .withString("KEY_ID", targetUserId)
                        .withString("KEY_NAME", title)
                        .withObject("KEY_OBJECT", product)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            else -> {
                RongIM.getInstance().startPrivateChat(activity, targetUserId, title)
                // In the RongIM path the product is not passed to the chat directly. When it is
                // not null, it is posted on EventBus with the tag TAG_Rong_Order after the delay.
                product?.let {
                    // delay runs its timer on RxJava's computation scheduler, so the post happens
                    // on that thread about 400 ms after startPrivateChat was called. Only
                    // receivers registered for the tag by then get the product.
                    Observable.just("send")
                            .delay(400, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                EventBus.getDefault().post(product, "TAG_Rong_Order")
                            }
                }
            }
        }
    }
}
