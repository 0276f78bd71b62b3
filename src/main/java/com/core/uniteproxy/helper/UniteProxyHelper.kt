/*
 * Keeps lists of status and byte-count listeners and passes events on to them through ProxyScope
 * on the main dispatcher. updateStatus checks the shared ProxyStatusHolder.status and writes the
 * new value there before it posts the callbacks, so a repeated status sends nothing. Byte-count
 * updates are always passed on.
 */
package com.core.uniteproxy.helper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.core.uniteproxy.status.ProxyStatusHolder
import com.core.uniteproxy.utils.ProxyScope
import com.core.uniteproxy.status.ProxyStatusNames
import com.core.uniteproxy.listener.ByteCountListener
import com.core.uniteproxy.listener.StatusListener
import com.core.uniteproxy.utils.ProxyLogger

class UniteProxyHelper {
    private val statusListeners: MutableList<StatusListener> = mutableListOf()
    private val byteCountListeners: MutableList<ByteCountListener> = mutableListOf()


    /**
     * A listener that is already registered, judged by equals, is not added again, so it gets each
     * event once.
     */
    fun addByteCountListener(listener: ByteCountListener) {
        if(!byteCountListeners.contains(listener)) {
            byteCountListeners.add(listener)
        }
    }

    fun addStatusListener(listener: StatusListener) {
        if(!statusListeners.contains(listener)) {
            statusListeners.add(listener)
        }
    }

    fun notifyByteCountSetChanged(
        speedIn: Long,
        speedOut: Long,
        diffIn: Long,
        diffOut: Long
    ) {
        // Listeners are notified on the main thread
        ProxyScope.get().launch(Dispatchers.Main.immediate) {
            byteCountListeners.forEach { it.onByteCountChange(speedIn, speedOut, diffIn, diffOut) }
        }
    }

    /**
     * Example: if the holder holds 100, updateStatus(100) does nothing, while updateStatus(101)
     * logs, stores 101 at once on the caller's thread, then notifies.
     */
    fun updateStatus(status: Int) {
        if(status!= ProxyStatusHolder.status) {
            ProxyLogger.log("UniteVpnHelper >>> notifyStatusSetChanged --> update status= ${ProxyStatusNames.nameOf(status)}")
            ProxyStatusHolder.status = status
            // Main.immediate runs the loop inline when already on the main thread, and posts it
            // otherwise.
            ProxyScope.get().launch(Dispatchers.Main.immediate) {
                statusListeners.forEach { it.onVpnStateChanged(status) }
            }
        }
    }



    /**
     * Returns true only if the listener was registered.
     */
    fun removeByteCountListener(listener: ByteCountListener): Boolean {
        return byteCountListeners.remove(listener)
    }
}
