// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.annotations.Default: marks the default value of an entity property.
package com.intellij.platform.workspace.storage.annotations

@Target(AnnotationTarget.PROPERTY_GETTER)
annotation class Default
