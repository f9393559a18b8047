/*
 * Checks two behaviours of the Java extract providers without a running IDE. The first is which
 * CodeActionKind filters let ExtractMethodProvider go on to analyse the selection. The second is
 * how ExtractFieldProvider turns a chosen option title back into a file, range and initialization
 * place. Collaborators are either Proxy fakes built by fake or anonymous objects overriding a few
 * members. A call to the server's withAnalysisContext counts as proof that analysis was reached.
 */
package com.jetbrains.ls.api.features.impl.java.extract

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiJavaFile
import com.intellij.psi.PsiManager
import com.intellij.refactoring.introduceField.JavaIntroduceFieldService.InitializationPlace
import com.intellij.testFramework.LightVirtualFile
import com.jetbrains.ls.api.core.LSAnalysisContext
import com.jetbrains.ls.api.core.LSServer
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
import kotlin.test.assertFalse
import kotlin.test.assertTrue

/**
 * Builds a dynamic proxy whose every call returns answer(method name), whatever the arguments; T
 * must be an interface, because Proxy cannot implement classes.
 */
private inline fun <reified T> fake(crossinline answer: (String) -> Any?): T =
  Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ -> answer(method.name) } as T

class ExtractOptionsTest {
  /** Whether a code action request asking for [only] gets as far as analysing the selection. */
  private fun analyses(provider: LSExtractMemberProviderBase<*>, only: List<String>?): Boolean {
    var analysed = false
    // A call to any other server method fails the check, with the method's name as the message;
    // withAnalysisContext sets the flag and returns an empty list.
    val server = fake<LSServer> { name -> check(name == "withAnalysisContext") { name }; analysed = true; emptyList<Any>() }
    // The client fake throws on every call, so any request the provider sent to the client would
    // fail the test.
    val context = LspHandlerContext(fake<LspClient> { error(it) }, CoroutineScope(EmptyCoroutineContext))
    // The range is one character at the start of the file; a null only list stays null, which
    // means no kind filter.
    val params = CodeActionParams(
      TextDocumentIdentifier(DocumentUri(URI("file:///p/A.java"))), Range(Position(0, 0), Position(0, 1)),
      CodeActionContext(emptyList(), only?.map(::CodeActionKind)),
    )
    // toList drains the flow inside runBlocking, so the provider's work has finished before the
    // flag is read.
    runBlocking { provider.getCodeActions(server, context, params).toList() }
    return analysed
  }

  @Test
  fun `extract method answers for its kind and the kinds above it, not for a text prefix or a sibling kind`() {
    // Each case must reach analysis: no filter, the ancestor kind refactor, refactor.extract next
    // to an unrelated quickfix, and refactor.extract.function.
    for (only in listOf(null, listOf("refactor"), listOf("quickfix", "refactor.extract"), listOf("refactor.extract.function"))) {
      assertTrue(analyses(ExtractMethodProvider, only), "$only")
    }
    val siblings = listOf(ExtractVariableProvider, ExtractFieldProvider, ConstantExtractProvider).map { it.extractActionKind.value }
    // refactor.ex is a text prefix of refactor.extract but not a dot-separated ancestor, so it
    // must not match; neither may quickfix or the kinds of the three sibling providers.
    for (asked in listOf("refactor.ex", "quickfix") + siblings) assertFalse(analyses(ExtractMethodProvider, listOf(asked)), asked)
  }

  @Test
  fun `a field option names its initialization place, and choosing it gives that place back`() {
    val vf = LightVirtualFile("A.java")
    val psiFile = object : PsiJavaFile {
      override fun getVirtualFile() = vf
      override fun getOriginalFile() = this
      override fun getViewProvider() = null
    }
    // findFile gives psiFile only for vf and null for any other file, so request.file can equal
    // psiFile only through this lookup.
    val psiManager = object : PsiManager() {
      override fun findFile(file: com.intellij.openapi.vfs.VirtualFile) = psiFile.takeIf { file == vf }
    }
    val analysis = object : LSAnalysisContext {
      // getService returns psiManager whatever class is asked for, so a PsiManager lookup on this
      // project reaches the fake.
      override val project = object : Project {
        override fun dispose() {}
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any?> getService(serviceClass: Class<T>): T = psiManager as T
      }
    }
    val selection = TextRange(3, 9)
    // The option title is the descriptor title, a space, then the place label in parentheses;
    // getWriteContext must parse that string back.
    fun chosen(place: String) = ExtractFieldProvider.getWriteContext(analysis, vf, selection, "${ExtractFieldProvider.descriptorTitle} ($place)")
    for (place in InitializationPlace.entries) {
      // the label getChoices offers for the place
      val request = chosen(InitializationPlace.getPresentableText(place))
      // For every enum entry, the request must keep the same PSI file and the unchanged 3..9
      // selection, and carry the place whose label was in the title.
      assertEquals(Triple(psiFile, selection, place), Triple(request.file, request.selectedRange, request.initializationPlace))
    }
    // A label that matches no entry falls back to IN_FIELD_DECLARATION rather than failing.
    assertEquals(InitializationPlace.IN_FIELD_DECLARATION, chosen("elsewhere").initializationPlace)
  }
}
