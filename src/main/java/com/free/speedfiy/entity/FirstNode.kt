/*
 * A country row in the expandable server tree. childNode returns second itself, so changes to
 * second show up as the group's children.
 */
package com.free.speedfiy.entity

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** A group of servers of one country; second holds its SecondNodes. */
class FirstNode(
    var isSelect: Boolean,
    val second: MutableList<ProxyNode>,
    val country: String
) : BaseExpandNode() {
    override val childNode: MutableList<BaseNode> get() = second

    override fun toString() = "FirstNode(country=$country, isSelect=$isSelect, second=$second)"
}
