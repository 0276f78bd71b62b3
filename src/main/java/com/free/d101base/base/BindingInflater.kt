/*
 * Finds a ViewBinding class among the owner's generic superclass arguments and calls that class's
 * static three-argument inflate by reflection. Both the dialog and fragment bases go through here.
 */
package com.free.d101base.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Inflates the binding named by the owner's ViewBinding type argument (searched up its superclasses).
 */
object BindingInflater {

    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflate(
        owner: Any, inflater: LayoutInflater, parent: ViewGroup? = null, attach: Boolean = false
    ): VB {
        // getMethod throws NoSuchMethodException when the binding has no inflate(LayoutInflater,
        // ViewGroup, boolean).
        val method = bindingClass(owner).getMethod(
            "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
        )
        return method.invoke(null, inflater, parent, attach) as VB
    }

    fun inflateInParent(owner: Any, parent: ViewGroup): ViewBinding =
        inflate(owner, LayoutInflater.from(parent.context), parent, false)

    private fun bindingClass(owner: Any): Class<*> {
        var type: Class<*>? = owner.javaClass
        // For example, with class MainFragment : BaseFragment<MainBinding>(), MainFragment's
        // generic superclass carries MainBinding. A subclass of MainFragment has a plain
        // superclass, so the loop climbs one level to find it.
        while (type != null) {
            (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.forEach {
                if (it is Class<*> && ViewBinding::class.java.isAssignableFrom(it)) return it
            }
            type = type.superclass
        }
        throw IllegalArgumentException("No ViewBinding type argument on ${owner.javaClass.name}")
    }
}
