/*
 * Keeps one default Gson instance, built lazily, and offers helpers that build reflective Type
 * values such as List<T>. Gson needs these to deserialize generic collections with their element
 * type.
 */
package com.free.d101base.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.lang.reflect.Type
import com.google.gson.reflect.TypeToken

object GsonUtils {

    /**
     * 获取实例化的Gson
     */
    val gsonCreator by lazy {
        GsonBuilder().create()
    }

    val gson: Gson

    init {
        gson = gsonCreator
    }

    /**
     * 获取javaBean的type，标准type
     *
     * @param type 类型
     * @return type 参数化后的type
     */
    fun getListType(type: Type): Type {
        // For example, getListType(User::class.java) yields java.util.List<User>, because
        // MutableList maps to java.util.List at runtime.
        return TypeToken.getParameterized(MutableList::class.java, type).type
    }


    fun getType(type: Type): Type = TypeToken.get(type).type

    fun getParameterizedType(rawType: Type, vararg typeArguments: Type): Type {
        return TypeToken.getParameterized(rawType, *typeArguments).type
    }
}
