/*
 * Groups the local, jar and jrt virtual file systems that the analyzer reads from. It resolves a
 * FileUrl to a file by choosing one of these systems from the URL's schema.
 */
package com.jetbrains.analyzer.api

import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.impl.jar.CoreJarFileSystem
import com.intellij.openapi.vfs.local.CoreLocalFileSystem
import com.jetbrains.analyzer.filesystem.CoreJrtFileSystem

interface AnalyzerFileSystems {

    val localFileSystem: VirtualFileSystem
    val jarFileSystem: VirtualFileSystem
    val jrtFileSystem: VirtualFileSystem

    companion object {
        /**
         * Each call builds new file system instances, so two results share no state.
         */
        fun new(): AnalyzerFileSystems {
            return object : AnalyzerFileSystems {
                override val localFileSystem: VirtualFileSystem = CoreLocalFileSystem()
                override val jarFileSystem: VirtualFileSystem = CoreJarFileSystem()
                override val jrtFileSystem: VirtualFileSystem = CoreJrtFileSystem()
            }
        }
    }

    fun virtualFile(fileUrl: FileUrl): VirtualFile? {
        // The schema match is exact and case-sensitive, and "zip" also goes to the jar file
        // system. Any other schema throws IllegalStateException instead of returning null, while a
        // known schema with a missing path yields null.
        val fileSystem = when(fileUrl.schema) {
            "file" -> localFileSystem
            "jar", "zip" -> jarFileSystem
            "jrt" -> jrtFileSystem
            else -> error("Unsupported schema: ${fileUrl.schema}")
        }

        return fileSystem.findFileByPath(fileUrl.path)
    }
}
