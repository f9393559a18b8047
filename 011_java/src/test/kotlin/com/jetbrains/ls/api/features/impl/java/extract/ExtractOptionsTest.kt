package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService.InitializationPlace
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.impl.common.extract.LSExtractMemberProviderBase
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.LspHandlerContext
import com.jetbrains.lsp.protocol.CodeActionContext
import com.jetbrains.lsp.protocol.CodeActionKind
import com.jetbrains.lsp.protocol.CodeActionParams
import com.jetbrains.lsp.protocol.DocumentUri
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import com.jetbrains.lsp.protocol.TextDocumentIdentifier
import com.jetbrains.lsp.protocol.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Proxy
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
  Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

class ExtractOptionsTest {
  private val providers = listOf(ExtractVariableProvider, ExtractFieldProvider, ConstantExtractProvider, ExtractMethodProvider)

  /** Whether a code action request asking for [only] gets as far as analysing the selection. */
  private fun analyses(provider: LSExtractMemberProviderBase<*>, only: List<String>?): Boolean {
    var analysed = false
    val server = fake<LSServer> { name -> check(name == "withAnalysisContext") { name }; analysed = true; emptyList<Any>() }
    val context = LspHandlerContext(fake<LspClient> { error(it) }, CoroutineScope(EmptyCoroutineContext))
    val params = CodeActionParams(
      TextDocumentIdentifier(DocumentUri(URI("file:///p/A.java"))), Range(Position(0, 0), Position(0, 1)),
      CodeActionContext(emptyList(), only?.map(::CodeActionKind)),
    )
    runBlocking { provider.getCodeActions(server, context, params).toList() }
    return analysed
  }

  @Test
  fun `each extraction answers for its own kind and the kinds above it, and registers its own command`() {
    for (provider in providers) {
      val kind = provider.extractActionKind.value
      assertEquals(true, analyses(provider, null), kind)
      for (asked in listOf("refactor", "refactor.extract", kind)) assertEquals(true, analyses(provider, listOf("quickfix", asked)), "$kind / $asked")
      // a kind is a dotted path: a mere text prefix or a sibling kind does not match
      for (asked in listOf("refactor.ex", "quickfix") + providers.map { it.extractActionKind.value }.filter { it != kind }) {
        assertEquals(false, analyses(provider, listOf(asked)), "$kind / $asked")
      }
    }
    val commands = LSConfiguration(providers, emptyList()).allCommandDescriptors
    assertEquals(providers.map { it.commandName }, commands.map { it.name })
    assertEquals(commands.size, commands.map { it.name }.toSet().size)
  }

  @Test
  fun `a field option names its initialization place, and choosing it gives that place back`() {
    val vf = LightVirtualFile("A.java")
    val psiFile = object : PsiJavaFile {
      override fun getVirtualFile() = vf
      override fun getOriginalFile() = this
      override fun getViewProvider() = null
    }
    val psiManager = object : PsiManager() {
      override fun findFile(file: com.intellij.openapi.vfs.VirtualFile) = psiFile.takeIf { file == vf }
    }
    val analysis = object : LSAnalysisContext {
      override val project = object : Project {
        override fun dispose() {}
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any?> getService(serviceClass: Class<T>): T = psiManager as T
      }
    }
    val selection = TextRange(3, 9)
    for (place in InitializationPlace.entries) {
      // the label getChoices offers for the place
      val choice = "${ExtractFieldProvider.descriptorTitle} (${InitializationPlace.getPresentableText(place)})"
      val request = ExtractFieldProvider.getWriteContext(analysis, vf, selection, choice)
      assertEquals(Triple(psiFile, selection, place), Triple(request.file, request.selectedRange, request.initializationPlace))
    }
    val unknown = ExtractFieldProvider.getWriteContext(analysis, vf, selection, "${ExtractFieldProvider.descriptorTitle} (elsewhere)")
    assertEquals(InitializationPlace.IN_FIELD_DECLARATION, unknown.initializationPlace)
  }
}
