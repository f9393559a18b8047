/*
 * Tests that a project opened through withAnalyzer and withProject sees its FileTree through the
 * "file" virtual file system, using a map-backed tree that holds one source file.
 */
package com.jetbrains.analyzer.api

import com.intellij.openapi.vfs.VirtualFileManager
import com.jetbrains.analyzer.bootstrap.AnalyzerDocumentCache
import com.jetbrains.analyzer.bootstrap.AnalyzerProjectId
import com.jetbrains.analyzer.bootstrap.AnalyzerPsiCacheImpl
import com.jetbrains.analyzer.bootstrap.CachePolicy
import com.jetbrains.analyzer.bootstrap.WorkspaceModelSnapshot
import java.io.FileNotFoundException
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class AnalyzerTest {
  /** Files kept in a map; directories are the ancestors of the files. */
  private class MapFileTree(private val files: Map<FileUrl, ByteArray>) : FileTree {
    override fun readFile(fileUrl: FileUrl) = files[fileUrl] ?: throw FileNotFoundException(fileUrl.url)
    override fun fileSize(fileUrl: FileUrl) = readFile(fileUrl).size.toLong()
    override fun isDirectory(fileUrl: FileUrl) = fileUrl !in files && exists(fileUrl)
    override fun exists(fileUrl: FileUrl) = files.keys.any { fileUrl.contains(it) }
    override fun listDirectory(directoryId: FileUrl) =
      files.keys.mapNotNull { f -> generateSequence(f) { it.parent }.firstOrNull { it.parent == directoryId } }.distinct()
  }

  @Test
  fun `a project opened in the analyzer reads files from its file tree`(): Unit = runBlocking {
    val hello = FileUrl.fromUrl("file:///proj/src/Hello.java")
    val tree = MapFileTree(mapOf(hello to "class Hello {}".encodeToByteArray()))
    val config = AnalyzerProjectConfig(
      pluginSet = defaultPluginSet(),
      projectId = AnalyzerProjectId(),
      fileTree = tree,
      fileIndex = FileIndex.Empty,
      workspaceModel = WorkspaceModelSnapshot.empty(),
      psiCache = AnalyzerPsiCacheImpl.empty { CachePolicy.NO_CACHE },
      documentCache = AnalyzerDocumentCache.empty(),
      gistStorage = ThrowingGistStorage,
    )
    val read = withAnalyzer(isUnitTestMode = true) { analyzer ->
      analyzer.withProject(config) { context ->
        assertEquals(tree, context.fileTree)
        val fs = VirtualFileManager.getInstance().getFileSystem("file")
        // The analyzer file system finds only paths the tree has, so a missing file gives null.
        assertNull(fs.findFileByPath("/proj/src/Missing.java"))
        val file = fs.findFileByPath("/proj/src/Hello.java")!!
        // The parent is listed through listDirectory, which sees only Hello.java.
        assertEquals(listOf("Hello.java"), file.parent!!.children!!.map { it.name })
        assertEquals(hello, file.fileUrl)
        // The block's value passes out through withProject and withAnalyzer and becomes read.
        file.contentsToByteArray().decodeToString()
      }
    }
    assertEquals("class Hello {}", read)
  }
}
