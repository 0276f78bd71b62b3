/*
 * A leaf of the server tree wrapping one BaseServer. childNode is null, so it has no children, and
 * isFast starts false until set.
 */
package com.free.speedfiy.entity

import com.chad.library.adapter.base.entity.node.BaseNode
import com.free.d101net.bean.BaseServer

/** One server; parentPos is the index of its FirstNode in the node list. */
class SecondNode(
    var isSelect: Boolean,
    val baseServer: BaseServer,
    val parentPos: Int
) : BaseNode() {
    var isFast = false
    override val childNode: MutableList<BaseNode>? get() = null

    override fun toString() = "SecondNode(${baseServer.alisa_name}, isSelect=$isSelect, isFast=$isFast)"
}
