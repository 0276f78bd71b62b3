package com.free.d101base.utils

import com.google.gson.Gson
import hc.GsonBuilderFactory
import java.lang.reflect.Type
import mc.TypeToken

object GsonUtils {

    /**
     * 获取实例化的Gson
     */
    val gsonCreator by lazy {
        GsonBuilderFactory().configure().create()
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
        return TypeToken.getParameterized(MutableList::class.java, type).type
    }


    fun getParameterizedType(rawType: Type, vararg typeArguments: Type): Type {
        return TypeToken.getParameterized(rawType, *typeArguments).type
    }
}
