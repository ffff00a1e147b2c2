package com.dralania.mokeng.module.buy.adapter

/** The order list's child rows of a blind-box order: the same rows as the order detail's. */
typealias OrderBlindBoxAdapter1 = OrderBlindBoxAdapter
