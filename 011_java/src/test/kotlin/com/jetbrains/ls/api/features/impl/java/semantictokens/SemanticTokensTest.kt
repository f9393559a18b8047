package com.jetbrains.ls.api.features.impl.java.semantictokens

import com.intellij.lang.jvm.JvmModifier
import com.intellij.lang.jvm.JvmModifier.FINAL
import com.intellij.lang.jvm.JvmModifier.STATIC
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.util.TextRange
import com.intellij.psi.*
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticToken
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenModifierPredefined as M
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenType
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenTypePredefined as T
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenWithRange
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokens
import com.jetbrains.lsp.protocol.Position
import com.jetbrains.lsp.protocol.Range
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals

/** Hand-made Java PSI: elements with a range and a next sibling, no parser. */
private abstract class El(val range: TextRange) : PsiElement {
  var next: PsiElement? = null
  var first: PsiElement? = null
  override fun getTextRange() = range
  override fun getNextSibling() = next
  override fun getFirstChild() = first
}

private fun chain(children: List<El>): El? {
  children.zipWithNext { a, b -> a.next = b }
  return children.firstOrNull()
}

private class Ident(range: TextRange) : El(range), PsiIdentifier
private class Space(range: TextRange) : El(range), PsiWhiteSpace
private class Ref(range: TextRange, val target: PsiElement?) : El(range), PsiJavaReference {
  override fun getElement() = this
  override fun getRangeInElement() = TextRange(0, range.length)
  override fun resolve() = target
}

private open class Cls(
  val fqn: String?, id: TextRange? = null,
  val itf: Boolean = false, val enm: Boolean = false, val ann: Boolean = false, val rec: Boolean = false,
) : El(id ?: TextRange(0, 0)), PsiClass {
  val ident = id?.let(::Ident)
  override fun isInterface() = itf
  override fun isEnum() = enm
  override fun isAnnotationType() = ann
  override fun isRecord() = rec
  override fun getQualifiedName() = fqn
  override fun getNameIdentifier() = ident
}

private class TypeParam(id: TextRange? = null) : Cls(null, id), PsiTypeParameter

private abstract class Var(id: TextRange?, val mods: Set<JvmModifier>) : El(id ?: TextRange(0, 0)), PsiVariable {
  val ident = id?.let(::Ident)
  override fun getNameIdentifier() = ident
  override fun hasModifier(modifier: JvmModifier) = modifier in mods
}

private open class Field(val owner: PsiClass?, id: TextRange? = null, vararg mods: JvmModifier) : Var(id, mods.toSet()), PsiField {
  override fun getContainingClass() = owner
}

private class EnumConst(owner: PsiClass?) : Field(owner, null, STATIC, FINAL), PsiEnumConstant
private class Param(id: TextRange?) : Var(id, emptySet()), PsiParameter
private class Local(id: TextRange?) : Var(id, emptySet()), PsiLocalVariable
private class Pkg(val fqn: String) : El(TextRange(0, 0)), PsiPackage {
  override fun getQualifiedName() = fqn
}

private class JavaFile(text: String, children: List<El>) : El(TextRange(0, text.length)), PsiJavaFile {
  init { first = chain(children) }
  override fun getVirtualFile() = null
  override fun getOriginalFile() = this
  override fun getViewProvider() = null
}

class SemanticTokensTest {
  private val server = Proxy.newProxyInstance(LSServer::class.java.classLoader, arrayOf(LSServer::class.java)) { _, m, _ ->
    error("the provider does not use the server: ${m.name}")
  } as LSServer

  /** The legend the server announces and encodes with: the one of the configured provider. */
  private val registry = LSSemanticTokens.createRegistry(LSConfiguration(listOf(SemanticTokensProvider), emptyList()))

  private val text = """
    package p;
    class Foo<T> {
      static final int X = 1;
      void m(int p) { String s = System.out + X + q; }
    }
  """.trimIndent()

  private fun r(word: String, after: String = ""): TextRange =
    text.indexOf(word, text.indexOf(after) + after.length).let { TextRange(it, it + word.length) }

  private fun tokens(file: PsiFile, range: Range? = null) =
    SemanticTokensProvider.getSemanticTokens(server, file, DocumentImpl(text, false, false), range)

  private fun LSSemanticTokenWithRange.show() =
    "${range.start.line}:${range.start.character}-${range.end.character} ${token.type.name} ${token.modifiers.joinToString(",") { it.name }}"

  private fun fooFile(): JavaFile {
    val foo = Cls("p.Foo", r("Foo"))
    val x = Field(foo, r("X"), STATIC, FINAL)
    val system = Cls("java.lang.System")
    return JavaFile(text, listOf(
      Ref(r("p", "package "), Pkg("p")), foo, Space(r(" ", "Foo")), TypeParam(r("T")), x, Param(r("p", "(int ")),
      Ref(r("String"), Cls("java.lang.String")), Local(r("s", "String")),
      Ref(r("System.out"), Field(system, null, STATIC, FINAL)), Ref(r("X", "out"), x), Ref(r("q", "X +"), null),
    ))
  }

  @Test
  fun `declarations span their name with DECLARATION, references span the reference, and the data is relative`() {
    val tokens = tokens(fooFile())
    assertEquals(listOf(
      "0:8-9 namespace ",
      "1:6-9 class declaration",
      "1:10-11 typeParameter declaration",
      "2:19-20 property readonly,static,declaration",
      "3:13-14 parameter modification,declaration",
      "3:18-24 class defaultLibrary",
      "3:25-26 variable modification,declaration",
      "3:29-39 property readonly,static,defaultLibrary",
      "3:42-43 property readonly,static",
    ), tokens.map { it.show() })
    // five integers a token: line delta, start (relative on the same line), length, legend index, modifier bits
    val d = 1; val ro = 2; val st = 4; val mod = 16; val lib = 32
    assertEquals(listOf(
      0, 8, 1, 0, 0,
      1, 6, 3, 1, d,
      0, 4, 1, 5, d,
      1, 19, 1, 8, ro or st or d,
      1, 13, 1, 6, mod or d,
      0, 5, 6, 1, lib,
      0, 7, 1, 7, mod or d,
      0, 4, 10, 8, ro or st or lib,
      0, 13, 1, 8, ro or st,
    ), registry.encode(tokens.shuffled(java.util.Random(1))))
  }

  @Test
  fun `a range request colours only the elements it meets`() {
    val line2 = Range(Position(2, 0), Position(2, 25))
    assertEquals(listOf("2:19-20 property readonly,static,declaration"), tokens(fooFile(), line2).map { it.show() })
  }

  @Test
  fun `kinds that are also other kinds take the more specific type`() {
    val targets = listOf(
      TypeParam() to T.TYPE_PARAMETER,
      Cls("p.Ann", itf = true, ann = true) to T.DECORATOR,
      Cls("p.I", itf = true) to T.INTERFACE,
      Cls("p.E", enm = true) to T.ENUM,
      Cls("p.R", rec = true) to T.STRUCT,
      EnumConst(Cls("p.E", enm = true)) to T.ENUM_MEMBER,
      Local(null) to T.VARIABLE,
      Cls(null) to T.CLASS,
    )
    val refs = targets.mapIndexed { i, (target, _) -> Ref(TextRange(i, i + 1), target) }
    val found = tokens(JavaFile(text, refs)).map { it.token.type }
    assertEquals(targets.map { it.second }, found)
    // a method or an unnamed declaration is no token of its own
    assertEquals(emptyList(), tokens(JavaFile(text, listOf(Cls("p.Foo"), Ref(TextRange(0, 1), object : PsiMethod {
      override fun isConstructor() = false
    })))))
  }

  @Test
  fun `encoding leaves out tokens that span lines, are empty or have no legend type, and modifiers not in the legend`() {
    fun tok(line: Int, from: Int, toLine: Int, to: Int, type: LSSemanticTokenType, vararg mods: M) =
      LSSemanticTokenWithRange(LSSemanticToken(type, mods.toList()), Range(Position(line, from), Position(toLine, to)))
    val unknown = object : LSSemanticTokenType { override val name = "macro" }
    val foreign = object : com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenModifier { override val name = "async" }
    val data = registry.encode(listOf(
      tok(4, 2, 4, 5, T.CLASS),
      tok(1, 0, 2, 3, T.CLASS),
      tok(1, 4, 1, 4, T.CLASS),
      tok(2, 0, 2, 1, unknown),
      LSSemanticTokenWithRange(LSSemanticToken(T.ENUM, listOf(foreign, M.ABSTRACT)), Range(Position(4, 7), Position(4, 8))),
    ))
    assertEquals(listOf(4, 2, 3, 1, 0, 0, 5, 1, 2, 8), data)
  }
}
