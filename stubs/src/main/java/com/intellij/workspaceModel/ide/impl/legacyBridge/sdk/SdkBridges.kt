// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.ide.impl.legacyBridge.sdk.SdkBridges: creates SDK bridges in a storage.
@file:JvmName("SdkBridgesKt")
package com.intellij.workspaceModel.ide.impl.legacyBridge.sdk

import com.intellij.platform.eel.EelMachine
import com.intellij.platform.workspace.storage.MutableEntityStorage

/**
 * Adds no SDK bridges here, unlike the platform function.
 */
fun MutableEntityStorage.initializeSdkBridges(eelMachine: EelMachine) {
}
