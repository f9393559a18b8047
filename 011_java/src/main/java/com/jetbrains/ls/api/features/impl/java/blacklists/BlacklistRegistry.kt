/*
 * Defines shared blacklists as top-level values. There is one for inspection classes, one built
 * with no entries, and one for quick-fix classes. Each entry pairs a fully qualified class name
 * with a reason string.
 */
@file:JvmName("BlacklistRegistry")

package com.jetbrains.ls.api.features.impl.java.blacklists

import com.jetbrains.ls.api.features.impl.common.diagnostics.Blacklist
import com.jetbrains.ls.api.features.impl.common.diagnostics.BlacklistEntry

val inspectionBlacklist = Blacklist(
    BlacklistEntry.Class("com.intellij.codeInspection.deadCode.UnusedDeclarationInspection", "LSP-1114"),
    BlacklistEntry.Class("com.intellij.codeInspection.nullable.NullableStuffInspection", "LSP-1114"),
)

/**
 * A Blacklist built with no entries.
 */
val emptyBlacklist = Blacklist()


/**
 * isBlacklisted looks entries up by the action's runtime Java class name. Nested classes must
 * therefore be written with an escaped \$ before the inner name, as in
 * JavaDocFixes\$AddUnknownTagToCustoms.
 */
val quickFixBlacklist = Blacklist(
    BlacklistEntry.Class("com.intellij.codeInspection.unusedSymbol.UnusedSymbolLocalInspection\$OrderedLocalQuickFixBackedByIntentionAction", "LSP-499"),
    BlacklistEntry.Class("com.intellij.codeInspection.javaDoc.JavaDocFixes\$AddUnknownTagToCustoms", "LSP-504"),
    BlacklistEntry.Class("com.intellij.refactoring.extractMethod.ExtractMethodRecommenderInspection\$ExtractMethodFix", "LSP-507"),
    BlacklistEntry.Class("com.intellij.codeInspection.classCanBeRecord.ConvertToRecordFix", "LSP-553"),
    BlacklistEntry.Class("com.intellij.codeInspection.MakeVoidQuickFix", "LSP-576"),
    BlacklistEntry.Class("com.intellij.codeInsight.intention.impl.CreateFieldFromParameterAction", "LSP-510"),
    BlacklistEntry.Class("com.intellij.codeInsight.daemon.impl.quickfix.SafeDeleteFix", "LSP-670"),
    BlacklistEntry.Class("com.intellij.codeInspection.UpdateInspectionOptionFix", "LSP-1234"),
)
