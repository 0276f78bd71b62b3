package com.free.speedfiy.entity

import android.graphics.drawable.Drawable

/** An installed app in the app filter list. */
data class FilterBean(
    val appName: String?,
    var isSelected: Boolean,
    val appIcon: Drawable?,
    val appPackageName: String?
)
