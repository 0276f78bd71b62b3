/*
 * Holds the per-app proxy selection. loadAllApps builds a FilterBean for every installed package
 * on the IO dispatcher and posts the list. The UI toggles items in place, and saveProxyApps writes
 * the selected package names to the app filter. After each toggle, updateSelectAllState keeps the
 * select-all flag in step.
 */
package com.free.speedfiy.ui.vm

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.core.uniteproxy.UniteProxyManager
import com.free.d101base.expand.app
import com.free.d101base.expand.globalScope
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.FilterBean
import com.free.speedfiy.manager.D101FilterManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.free.d101base.utils.AdLog

/**
 * 选择应用的ViewModel
 */
class FilterVModel :ViewModel(){

    private val _filterList = MutableLiveData<List<FilterBean>>()
    val filterList = _filterList

    private val _selectAllState = MutableLiveData<Boolean>()
    val selectAllState  = _selectAllState

    /**
     * 更新全选状态
     */
    fun updateSelectAllState(isSelected: Boolean, data: List<FilterBean>) {
        // Selecting an item sets select-all only once every item is selected, while deselecting
        // any item always clears it. For example, checking the last unchecked item of three posts
        // true, but checking one of two unchecked items posts nothing.
        if (isSelected) {
            if (data.all { it.isSelected }) {
                _selectAllState.postValue(true)
            }
        } else {
            _selectAllState.postValue(false)
        }
    }

    /**
     * 更新数据状态
     */
    suspend fun toggleItem(pos: Int, data: List<FilterBean>) {
        AdLog.d(
            "current item select is ${data[pos].isSelected}, item bean is ${data[pos].toString()}, position is $pos"
        )
        // The flag is flipped on the shared bean itself, so the caller's list shows the change
        // without a new post to filterList.
        val newState = !data[pos].isSelected
        data[pos].isSelected = newState
        updateSelectAllState(newState, data)
    }


    /**
     * 获取所有的列表
     */
    @SuppressLint("QueryPermissionsNeeded")
    fun loadAllApps(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val proxyApps = UniteProxyManager.getAppFilter().getProxyApps(app)
            val packageManager = app.packageManager
            val packageList = packageManager.getInstalledPackages(0)
            // When SELECT_ALL_PROXY is true or unset, every package starts selected regardless of
            // the saved proxy set.
            val selectAll = sp.getBoolean("SELECT_ALL_PROXY", true)
            // Maps each PackageInfo to a bean holding its label, initial selection, icon and
            // package name.
            Iterable {
                packageList.iterator()
            }.map { pkg ->
                FilterBean(
                    pkg.applicationInfo!!.loadLabel(app.packageManager).toString(),
                    selectAll || proxyApps.contains(pkg.packageName),
                    pkg.applicationInfo!!.loadIcon(app.packageManager),
                    pkg.packageName
                )
            }.let {
                filterList.postValue(it)
            }
        }
    }

    /**
     * 设置所有应用的选中状态
     */
    fun setAllSelected(selected: Boolean, data: List<FilterBean>) {
        // Only changes the beans; it updates neither the select-all state nor the saved proxy
        // apps.
        data.forEach {
            it.isSelected = selected
        }
    }

    /**
     * 保存选中的应用
     */
    fun saveProxyApps(list: List<FilterBean>): Job {

        // Runs in globalScope, so saving continues even if the ViewModel is cleared when the
        // screen closes.
        return globalScope.launch(Dispatchers.IO) {
            val apps = HashSet<String>()
            list.forEach {
                if (it.isSelected) {
                    val appPackageName = it.appPackageName
                    if (appPackageName != null) {
                        apps.add(appPackageName)
                    }
                }
            }
            // With IS_BLOCK_SELF on, protected packages are removed even if the user selected
            // them.
            if (sp.getBoolean("IS_BLOCK_SELF", false)) {
                apps.removeAll(D101FilterManager.protectedPackages.toList())
            }
            UniteProxyManager.getAppFilter().saveProxyApps(app, apps)
        }
    }

}
