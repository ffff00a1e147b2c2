package com.dralania.mokeng.module.newversion.adapter

/** A prototype's second-hand offers (ProtoSecondHandFragment): the same rows as the product page's. */
typealias ProtoSecondHandAdapter = ProductSecondHandAdapter
