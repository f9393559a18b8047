// Stand-in for the IntelliJ Platform's com.intellij.ide.plugins.ContainerDescriptor: what a plugin module registers in one kind of container.
package com.intellij.ide.plugins

class ContainerDescriptor {
  val services: MutableList<ServiceDescriptor> = ArrayList()
}
