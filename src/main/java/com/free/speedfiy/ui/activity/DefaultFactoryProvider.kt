/*
 * Adapts a ComponentActivity into a function that returns its default ViewModel factory, read from
 * the activity on each call.
 */
package com.free.speedfiy.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity):
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
