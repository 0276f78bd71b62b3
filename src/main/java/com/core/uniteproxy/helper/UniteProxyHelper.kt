package com.core.uniteproxy.helper

import ge.Dispatchers
import ge.launch
import j6.ProxyStatusHolder
import k6.ProxyScope
import k6.ProxyStatusNames
import n6.ByteCountListener
import n6.StatusListener
import q6.ProxyLogger

class UniteProxyHelper {
    private val statusListeners: MutableList<StatusListener> = mutableListOf()
    private val byteCountListeners: MutableList<ByteCountListener> = mutableListOf()


    /**
     * Notifications run on the main thread, so a listener removed after a change but before the
     * launch runs may still be called.
     */
    fun addByteCountListener(listener: ByteCountListener) {
        // The contains check keeps each listener registered once, so it is called once per change.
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
            byteCountListeners.forEach { it.onByteCountChanged(speedIn, speedOut, diffIn, diffOut) }
        }
    }

    fun updateStatus(status: Int) {
        // Repeating the current status does nothing. The holder is written before the launch, so
        // listeners reading it see the new value.
        if(status!= ProxyStatusHolder.status) {
            ProxyLogger.log("UniteVpnHelper >>> notifyStatusSetChanged --> update status= ${ProxyStatusNames.nameOf(status)}")
            ProxyStatusHolder.status = status
            ProxyScope.get().launch(Dispatchers.Main.immediate) {
                statusListeners.forEach { it.onStatusChanged(status) }
            }
        }
    }



    /**
     * Returns false when the listener was not registered.
     */
    fun removeByteCountListener(listener: ByteCountListener): Boolean {
        return byteCountListeners.remove(listener)
    }
}
