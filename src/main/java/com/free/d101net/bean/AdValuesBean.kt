package com.free.d101net.bean

import androidx.annotation.Keep

/**
 * Keeps the class and field names through shrinking; the fields carry one paid ad's details.
 */
@Keep
data class AdValuesBean(
    val ip: String,
    val adunit: String,
    val currencyCode: String,
    val rateType: Int,
    val valueMicros: Long,
    val adcode: String,
    val adformat: String
)
