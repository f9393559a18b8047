// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.ListenerDescriptor (plugin XML listener).
package com.intellij.ide.plugins

class ListenerDescriptor(val topicClassName: String, val listenerClassName: String)
