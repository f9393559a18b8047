// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.annotations.Parent: marks the parent reference of an entity.
package com.intellij.platform.workspace.storage.annotations

@Target(AnnotationTarget.PROPERTY)
annotation class Parent
