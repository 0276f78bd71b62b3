/*
 * Adapts a ComponentActivity into a function that returns its ViewModelStore, read from the
 * activity on every call.
 */
package com.free.speedfiy.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity):
    () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
