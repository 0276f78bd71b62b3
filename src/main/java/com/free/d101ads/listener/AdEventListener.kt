/*
 * Receives one loader's outcome: the loaded ad object, a failure, or a click.
 */
package com.free.d101ads.listener

/**
 * What a loader reports back to the ad manager.
 */
interface AdEventListener {
    fun onSuccess(ad: Any)
    fun onFail(errorCode: Int?, errorMessage: String?)
    fun onClick()
}
