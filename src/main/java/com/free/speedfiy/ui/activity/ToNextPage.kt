/*
 * Moves HomeActivity on to its result page by calling openResultPage.
 */
package com.free.speedfiy.ui.activity

internal fun toNextPage(activity: HomeActivity) {
    activity.openResultPage()
}
