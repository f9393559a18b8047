package com.jetbrains.analyzer.bootstrap

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.openapi.fileTypes.FileType

private const val FILE_TYPE_EP = "com.intellij.fileType"

/**
 * Fills [manager] with the file types that the plugins of the current plugin set declare on the
 * fileType extension point: each type is taken from its class's static field (`fieldName`, else
 * `INSTANCE`) or made with its no-argument constructor, then mapped from its `extensions` and
 * registered under its `name` for getStdFileType.
 */
internal fun AnalyzerContainerBuilder.bindFileTypeManager(manager: AnalyzerFileTypeManager) {
  for (module in PluginManagerCore.getPluginSet().sequenceResolvedSortedDescriptorsForRegistration()) {
    for (extension in module.extensions) {
      if (extension.extensionPointName != FILE_TYPE_EP) continue
      val className = extension.attributes["implementationClass"] ?: continue
      // Descriptors without their own class loader fall back to the analyzer's loader.
      val loader = module.pluginClassLoader ?: AnalyzerFileTypeManager::class.java.classLoader
      // initialize = true runs static initializers, so a static instance field is set before it is
      // read.
      val fileTypeClass = Class.forName(className, true, loader)
      val fieldName = extension.attributes["fieldName"] ?: "INSTANCE"
      // A missing field, an instance field or a null value falls back to the constructor.
      // Constructor failures propagate.
      val fileType = runCatching { fileTypeClass.getField(fieldName).get(null) }.getOrNull()
                     ?: fileTypeClass.getDeclaredConstructor().also { it.isAccessible = true }.newInstance()
      // A class that is not a FileType fails here with ClassCastException.
      fileType as FileType
      manager.registerFileType(fileType, extension.attributes["extensions"] ?: "")
      extension.attributes["name"]?.let { manager.registerStdType(fileType, it) }
    }
  }
}
