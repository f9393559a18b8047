package com.intellij.ls.server.update

/** The `product` element of the updates feed: its name and channels. */
data class ProductUpdates(val name: String, val channels: List<UpdateChannelInfo>)
