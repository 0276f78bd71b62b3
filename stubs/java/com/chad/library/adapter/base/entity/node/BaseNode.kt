// A stand-in for the recycler-adapter library's node tree entities (com.chad.library, not served).
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}

abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = true
}
