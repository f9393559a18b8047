// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.ad.AdFlags: flags of the editor model.
@file:JvmName("AdFlagsKt")
package com.intellij.openapi.editor.impl.ad

fun isRhizomeAdRebornEnabled(): Boolean = false
