/*
 * Moves the single selection across two two-level proxy lists, one free and one pro, which
 * D101ProxyManager holds as FirstNode groups whose second lists contain SecondNode servers. The
 * companion's static indexes record the selected group in each list, with -1 meaning none, and
 * every instance shares them. Each switch runs on the IO dispatcher and changes the shared nodes
 * in place. It selects the new group and server, clears the old selection in the same list (or in
 * the other list when this one had none), and collapses a group it leaves behind. Finally it posts
 * whether the result is the fastest server.
 */
package com.free.speedfiy.ui.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.free.speedfiy.entity.FirstNode
import com.free.speedfiy.entity.SecondNode
import com.free.speedfiy.manager.D101ProxyManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProxyVModel: ViewModel() {
    /**
     * Posted after each free-list switch and, in the field below, each pro-list switch: true when
     * the chosen entry is the fastest one.
     */
    var normalSwitched = MutableLiveData<Boolean>()
    var proSwitched = MutableLiveData<Boolean>()
    companion object{
        // Starts on the free list's fastest group; the switch methods here only ever write these
        // indexes to reset the other list to -1.
        var normalIndex: Int = D101ProxyManager.freeFastIndex
        var proIndex: Int = -1

    }
    /**
     * 根据选中的一级列表节点来 选中它底下的列表的第一个节点，让他为选中状态
     * 如果之前有选中的节点，那就需要先遍历找到选中的节点，取消选中，标记为未选中
     * 而且也需要先将之前的节点 取消选中，并且判断它是不是已经展开，展开的话就需要折叠
     */
    suspend fun switchFirstNodeFromList(firstNode: FirstNode, index: Int, isPro: Boolean) {
        withContext(Dispatchers.IO) {
            //最新一级数据
            val newFirstNodeList = if (!isPro) D101ProxyManager.freeProxyNodeList else D101ProxyManager.proProxyNodeList
            //上一次选择节点下标
            val lastSelectedNodeIndex = if (!isPro) normalIndex else proIndex
            firstNode.isSelect = true
            //一级节点的二级列表下级菜单
            var node = firstNode.second[0] as SecondNode
            node.isSelect = true
            newFirstNodeList[index] = firstNode
            if (lastSelectedNodeIndex != -1) {
                //取消之前的选中状态（一级）
                // The group picked again stays selected, with its first server.
                val lastFirstNode = newFirstNodeList[lastSelectedNodeIndex] as FirstNode
                lastFirstNode.isSelect = lastSelectedNodeIndex == index
                //遍历 二级列表
                run breaking@ {
                    // Clears only the first other selected server, then stops; node itself is
                    // skipped so the new first server stays on. Example: group 2 had server 3
                    // selected; picking group 2 again selects server 0, clears server 3 and leaves
                    // the group expanded.
                    lastFirstNode.second.forEach {
                        if (it is SecondNode && it.isSelect && it !== node) {
                            //取消之前的选中状态（二级）
                            it.isSelect = false
                            return@breaking
                        }
                    }
                }
                //之前选中的节点不是当前节点时
                if (lastSelectedNodeIndex != index) {
                    //如果它是展开的话就需要折叠
                    if (lastFirstNode.isExpanded) lastFirstNode.isExpanded = false
                }
            } else {
                //本列表之前没有选中的节点，取消另一个列表中之前的选中状态
                val lastFirstNode = if (!isPro) D101ProxyManager.proProxyNodeList[proIndex] as FirstNode
                else D101ProxyManager.freeProxyNodeList[normalIndex] as FirstNode

                // Relies on the other list's stored index being a valid position for the lookup
                // above; that whole group and all of its servers are cleared.
                lastFirstNode.isSelect = false
                lastFirstNode.second.forEach {
                    if (it is SecondNode) it.isSelect = false
                }
                // Marks the other list as having no selection, so the next switch in that list
                // takes its -1 branch.
                if (!isPro) { proIndex = -1 }
                else { normalIndex = -1 }
            }
            //最后通知是否切换到了最快的节点
            if (!isPro) normalSwitched.postValue(D101ProxyManager.freeFastIndex == index)
            else proSwitched.postValue(D101ProxyManager.proFastIndex == index)
        }

    }

    /**
     * 点击二级列表的node，让他选中，如果之前有选中的，那就取消，同时更新一级列表的展开状态
     * 之前选中的一级节点如果是展开的，就折叠它；返回点击节点的父节点
     */
    suspend fun switchSecondNodeFromList(secondNode: SecondNode, isPro: Boolean): FirstNode {
        return withContext(Dispatchers.IO) {
            //最新一级数据
            val newFirstNodeList =
                if (!isPro) D101ProxyManager.freeProxyNodeList
                else D101ProxyManager.proProxyNodeList
            //上一次选择节点下标
            val lastSelectedNodeIndex = if (!isPro) normalIndex else proIndex

            //点击后选择的二级节点的父节点位置
            val selectedNodeParentPos = secondNode.parentPos
            //点击后选择的一级节点
            val selectedParentFirstNode = newFirstNodeList[selectedNodeParentPos] as FirstNode

            // The server's parentPos must index its group in the chosen list. When a different
            // group was selected before, that group is deselected, its first selected server
            // cleared and the group collapsed before the new pair is selected.
            if (lastSelectedNodeIndex != -1) {
                //如果之前选中的节点和本次选中的节点不一样
                if (lastSelectedNodeIndex != selectedNodeParentPos) {
                    //取消之前的选中状态
                    val lastFirstNode = newFirstNodeList[lastSelectedNodeIndex] as FirstNode
                    lastFirstNode.isSelect = false
                    //遍历 二级列表
                    run breaking@ {
                        lastFirstNode.second.forEach {
                            if (it is SecondNode && it.isSelect) {
                                //取消之前的选中状态
                                it.isSelect = false
                                return@breaking
                            }
                        }
                    }
                    //之前选中的一级节点如果是展开的话就需要折叠
                    if (lastFirstNode.isExpanded) lastFirstNode.isExpanded = false
                    //选中点击的节点
                    selectedParentFirstNode.isSelect = true
                    secondNode.isSelect = true
                } else {
                    //如果相等，也就是点击了相同父节点下的其他二级节点
                    val clickedIndex = selectedParentFirstNode.second.indexOf(secondNode)
                    // Selects exactly the clicked server, so clicking server 2 of 4 leaves [false,
                    // false, true, false]; every child must be a SecondNode or the cast throws,
                    // and a server not found (index -1) leaves all cleared.
                    selectedParentFirstNode.second.forEachIndexed { index, node ->
                        node as SecondNode
                        node.isSelect = index == clickedIndex
                    }
                }
            } else {
                //本列表之前没有选中的节点，取消另一个列表中之前的选中状态
                val lastFirstNode = if (!isPro) D101ProxyManager.proProxyNodeList[proIndex]
                else D101ProxyManager.freeProxyNodeList[normalIndex]

                (lastFirstNode as FirstNode).isSelect = false
                // Same precondition as in the group switch: the other list's stored index must
                // point at a group there.
                lastFirstNode.second.forEach {
                    if (it is SecondNode) it.isSelect = false
                }
                if (!isPro) { proIndex = -1 }
                else { normalIndex = -1 }
                //选中点击的节点
                selectedParentFirstNode.isSelect = true
                secondNode.isSelect = true
            }
            //最后通知点击的节点是否为最快的节点
            if (!isPro) normalSwitched.postValue(secondNode.isFast)
            else proSwitched.postValue(secondNode.isFast)
            // Returns the clicked server's group, after that server's isFast flag has been posted.
            selectedParentFirstNode
        }
    }

}
