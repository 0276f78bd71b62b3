/*
 * One menu entry: a title and an Int icon.
 */
package com.free.speedfiy.entity

data class MenuBean(val title: String, val icon: Int)
