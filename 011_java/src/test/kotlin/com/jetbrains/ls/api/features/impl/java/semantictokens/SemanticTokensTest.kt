/*
 * Tests SemanticTokensProvider and the legend registry built from it against hand-made PSI instead
 * of a parsed file. fooFile lays the sample text's elements out as one flat sibling chain, and
 * tokens runs the provider over it with a DocumentImpl of the same text. registry.encode then
 * turns the tokens into the LSP integer array. The tests cover the type and modifiers for each
 * element kind, range requests, the choice of the more specific type, and what encoding drops. The
 * server proxy throws on any call, so these paths must not touch the server.
 */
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
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokenModifier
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
  /**
   * Set by JavaFile's init, so getFirstChild followed by getNextSibling reaches every child in
   * list order.
   */
  var next: PsiElement? = null
  override fun getTextRange() = range
  override fun getNextSibling() = next
}

/**
 * An empty range at 0, marking a declaration without a name; Cls and Var turn it into a null name
 * identifier.
 */
private val NONE = TextRange(0, 0)
private class Ident(range: TextRange) : El(range), PsiIdentifier
private class Ref(range: TextRange, val target: PsiElement?) : El(range), PsiJavaReference {
  override fun getElement() = this
  /**
   * The range in the element covers the whole reference, so System.out yields a token of length
   * 10.
   */
  override fun getRangeInElement() = TextRange(0, range.endOffset - range.startOffset)
  /**
   * A null target is an unresolved reference, like q in fooFile, which gets no token.
   */
  override fun resolve() = target
}

/** [flags]: "interface", "enum", "annotation", "record". */
private open class Cls(val fqn: String?, id: TextRange? = null, vararg val flags: String) : El(id ?: NONE), PsiClass {
  override fun isInterface() = "interface" in flags
  override fun isEnum() = "enum" in flags
  override fun isAnnotationType() = "annotation" in flags
  override fun isRecord() = "record" in flags
  override fun getQualifiedName() = fqn
  override fun getNameIdentifier() = if (range == NONE) null else Ident(range)
}

/**
 * A type parameter is also a PsiClass here through Cls, which is what lets the type-parameter case
 * be checked against the plain class case.
 */
private class TypeParam(id: TextRange? = null) : Cls(null, id), PsiTypeParameter

private abstract class Var(id: TextRange?, vararg val mods: JvmModifier) : El(id ?: NONE), PsiVariable {
  override fun getNameIdentifier() = if (range == NONE) null else Ident(range)
  override fun hasModifier(modifier: JvmModifier) = modifier in mods
}

private open class Field(val owner: PsiClass?, id: TextRange? = null, vararg mods: JvmModifier) : Var(id, *mods), PsiField {
  override fun getContainingClass() = owner
}

/**
 * An enum constant is a static final field owned by an enum; it must come out as ENUM_MEMBER, not
 * as a property.
 */
private class EnumConst(owner: PsiClass?) : Field(owner, null, STATIC, FINAL), PsiEnumConstant
private class Param(id: TextRange?) : Var(id), PsiParameter
private class Local(id: TextRange?) : Var(id), PsiLocalVariable
private class Pkg(val fqn: String) : El(NONE), PsiPackage {
  override fun getQualifiedName() = fqn
}

private class JavaFile(text: String, val children: List<El>) : El(TextRange(0, text.length)), PsiJavaFile {
  /**
   * Links each child to the one after it, leaving the last child's next null.
   */
  init { children.zipWithNext { a, b -> a.next = b } }
  override fun getFirstChild() = children.firstOrNull()
  override fun getVirtualFile() = null
  override fun getOriginalFile() = this
  override fun getViewProvider() = null
}

class SemanticTokensTest {
  /**
   * Throws with the method's name on any call.
   */
  private val server = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(LSServer::class.java)) { _, m, _ -> error(m.name) } as LSServer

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

  private fun fooFile(): JavaFile {
    val foo = Cls("p.Foo", r("Foo"))
    val x = Field(foo, r("X"), STATIC, FINAL)
    val system = Cls("java.lang.System")
    return JavaFile(text, listOf(
      Ref(r("p", "package "), Pkg("p")), foo, TypeParam(r("T")), x, Param(r("p", "(int ")),
      Ref(r("String"), Cls("java.lang.String")), Local(r("s", "String")),
      Ref(r("System.out"), Field(system, null, STATIC, FINAL)), Ref(r("X", "out"), x), Ref(r("q", "X +"), null),
    ))
  }

  @Test
  fun `declarations span their name with DECLARATION, references span the reference, and the data is relative`() {
    // five integers a token: line delta, start (relative on the same line), length, legend index, modifier bits;
    // types: 0 namespace, 1 class, 5 type parameter, 6 parameter, 7 variable, 8 property (q is unresolved: none)
    val d = 1; val ro = 2; val st = 4; val mod = 16; val lib = 32
    // The input is shuffled with a fixed seed, so the expected order holds only if encode sorts
    // tokens by position itself.
    assertEquals(listOf(
      0, 8, 1, 0, 0, // p
      1, 6, 3, 1, d, // Foo
      0, 4, 1, 5, d, // T
      1, 19, 1, 8, ro or st or d, // X
      1, 13, 1, 6, mod or d, // p
      0, 5, 6, 1, lib, // String
      0, 7, 1, 7, mod or d, // s
      0, 4, 10, 8, ro or st or lib, // System.out
      0, 13, 1, 8, ro or st, // X
    ), registry.encode(tokens(fooFile()).shuffled(java.util.Random(1))))
  }

  @Test
  fun `a range request colours only the elements it meets`() {
    val line2 = Range(Position(2, 0), Position(2, 25))
    assertEquals(listOf(2, 19, 1, 8, 7), registry.encode(tokens(fooFile(), line2)))
  }

  @Test
  fun `kinds that are also other kinds take the more specific type`() {
    val targets = listOf(
      TypeParam() to T.TYPE_PARAMETER,
      Cls("p.Ann", null, "interface", "annotation") to T.DECORATOR,
      Cls("p.I", null, "interface") to T.INTERFACE,
      Cls("p.E", null, "enum") to T.ENUM,
      Cls("p.R", null, "record") to T.STRUCT,
      EnumConst(Cls("p.E", null, "enum")) to T.ENUM_MEMBER,
      Local(null) to T.VARIABLE,
      Cls(null) to T.CLASS,
    )
    // Each reference gets a one-character range at offset i.
    val refs = targets.mapIndexed { i, (target, _) -> Ref(TextRange(i, i + 1), target) }
    // found keeps the provider's output order, and the assertion compares it with the order of
    // targets.
    val found = tokens(JavaFile(text, refs)).map { it.token.type }
    assertEquals(targets.map { it.second }, found)
  }

  @Test
  fun `encoding leaves out tokens that span lines, are empty or have no legend type, and modifiers not in the legend`() {
    fun tok(line: Int, from: Int, toLine: Int, to: Int, type: LSSemanticTokenType, vararg mods: LSSemanticTokenModifier) =
      LSSemanticTokenWithRange(LSSemanticToken(type, mods.toList()), Range(Position(line, from), Position(toLine, to)))
    val unknown = object : LSSemanticTokenType { override val name = "macro" }
    // Neither "macro" nor "async" is expected in the legend.
    val foreign = object : LSSemanticTokenModifier { override val name = "async" }
    val data = registry.encode(listOf(
      tok(4, 2, 4, 5, T.CLASS),
      tok(1, 0, 2, 3, T.CLASS),
      tok(1, 4, 1, 4, T.CLASS),
      tok(2, 0, 2, 1, unknown),
      tok(4, 7, 4, 8, T.ENUM, foreign, M.ABSTRACT),
    ))
    assertEquals(listOf(4, 2, 3, 1, 0, 0, 5, 1, 2, 8), data)
  }
}
