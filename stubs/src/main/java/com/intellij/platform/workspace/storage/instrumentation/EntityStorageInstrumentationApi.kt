// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.instrumentation.EntityStorageInstrumentationApi: marks the storage instrumentation API.
package com.intellij.platform.workspace.storage.instrumentation

@RequiresOptIn
annotation class EntityStorageInstrumentationApi
