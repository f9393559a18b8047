// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.ServiceDescriptor (plugin XML applicationService/projectService).
package com.intellij.ide.plugins

class ServiceDescriptor(val serviceInterface: String?, val serviceImplementation: String, val overrides: Boolean)
