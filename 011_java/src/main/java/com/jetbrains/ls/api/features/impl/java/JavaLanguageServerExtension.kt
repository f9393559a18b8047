/*
 * Gathers the Java features of the server into one configuration piece: the extension object
 * answers getConfiguration with a single list that mixes providers constructed here with providers
 * referenced by name. The features themselves live in other packages and only their registration
 * happens here, so adding or dropping a Java feature means editing this list.
 */
package com.jetbrains.ls.api.features.impl.java

import com.jetbrains.ls.api.features.LanguageServerExtension
import com.jetbrains.ls.api.features.impl.common.diagnostics.LSCommonInspectionDiagnosticProvider
import com.jetbrains.ls.api.features.impl.common.modcommands.LSApplyFixCommandDescriptorProvider
import com.jetbrains.ls.api.features.impl.java.analysis.diagnostics.CodeActionProvider
import com.jetbrains.ls.api.features.impl.java.analysis.diagnostics.JavaDiagnosticsFeature
import com.jetbrains.ls.api.features.impl.java.blacklists.inspectionBlacklist
import com.jetbrains.ls.api.features.impl.java.blacklists.quickFixBlacklist
import com.jetbrains.ls.api.features.impl.java.completion.ApplyCompletionCommand
import com.jetbrains.ls.api.features.impl.java.completion.JavaCompletionProvider
import com.jetbrains.ls.api.features.impl.java.extract.ConstantExtractProvider
import com.jetbrains.ls.api.features.impl.java.extract.ExtractFieldProvider
import com.jetbrains.ls.api.features.impl.java.extract.ExtractMethodProvider
import com.jetbrains.ls.api.features.impl.java.extract.ExtractVariableProvider
import com.jetbrains.ls.api.features.impl.java.inlayhints.JavaInlayHintsProvider
import com.jetbrains.ls.api.features.impl.java.javaCallHierarchy.JavaCallHierarchyRenderer
import com.jetbrains.ls.api.features.impl.java.javaCallHierarchy.LsJavaCallHierarchyProvider
import com.jetbrains.ls.api.features.impl.java.move.MoveFileProvider
import com.jetbrains.ls.api.features.impl.java.rename.JavaRenameProvider
import com.jetbrains.ls.api.features.impl.java.semantictokens.SemanticTokensProvider
import com.jetbrains.ls.api.features.impl.java.signatureHelp.SignatureHelpProvider
import com.jetbrains.ls.api.features.impl.java.symbols.DocumentSymbolProvider
import com.jetbrains.ls.api.features.impl.java.symbols.WorkspaceSymbolProvider
import com.jetbrains.ls.api.features.impl.java.typehierarchy.TypeHierarchyProvider
import com.jetbrains.ls.api.features.impl.java.unusedimports.UnusedImportsDiagnosticProvider
import com.jetbrains.ls.api.features.impl.javaBase.LSJavaLanguage
import com.jetbrains.ls.api.features.language.LSConfigurationPiece

/**
 * The Java support's piece of the server configuration: its diagnostics (the compiler's, the
 * inspections' and unused imports), code actions and the command that applies their fixes,
 * completion, refactorings and navigation.
 */
object JavaLanguageServerExtension : LanguageServerExtension {
  /**
   * Builds a new piece on each call. The two diagnostic providers are the only entries constructed
   * here. The compiler feature gets quickFixBlacklist. The common inspection provider is limited
   * to LSJavaLanguage and given inspectionBlacklist, so changes to which fixes or inspections Java
   * offers go through those two lists. Every other entry is referenced by name with no arguments.
   * Command entries such as LSApplyFixCommandDescriptorProvider and ApplyCompletionCommand sit in
   * the same list as the features.
   */
  override fun getConfiguration(): LSConfigurationPiece = LSConfigurationPiece(
    entries = listOf(
      JavaDiagnosticsFeature(quickFixBlacklist), LSCommonInspectionDiagnosticProvider(setOf(LSJavaLanguage), inspectionBlacklist),
      UnusedImportsDiagnosticProvider, CodeActionProvider, LSApplyFixCommandDescriptorProvider, JavaCompletionProvider, ApplyCompletionCommand, SignatureHelpProvider,
      JavaRenameProvider, MoveFileProvider, TypeHierarchyProvider, LsJavaCallHierarchyProvider, JavaCallHierarchyRenderer,
      JavaInlayHintsProvider, SemanticTokensProvider, DocumentSymbolProvider, WorkspaceSymbolProvider,
      ExtractVariableProvider, ExtractFieldProvider, ConstantExtractProvider, ExtractMethodProvider,
    ),
  )
}
