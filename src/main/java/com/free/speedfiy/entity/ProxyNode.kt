package com.free.speedfiy.entity

import com.chad.library.adapter.base.entity.node.BaseNode

/** An element of the server node tree: a FirstNode (country group) or a SecondNode (server). */
typealias ProxyNode = BaseNode
