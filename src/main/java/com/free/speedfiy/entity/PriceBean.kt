package com.free.speedfiy.entity

/** One subscription offer; label is an optional tag shown over the price. */
data class PriceBean(val label: String, val period: String, val price: String, var isSelect: Boolean)
