/*
 * Implements IntelliJ's EditorSettings interface with a stateless object that keeps no fields, so
 * no call changes what a later call returns and no call order is needed. Its two answering methods
 * return the constant true instead of reading stored preferences, so every instance gives the same
 * answers.
 */
package com.jetbrains.analyzer.codeServer

import com.intellij.lang.Language
import com.intellij.openapi.editor.EditorSettings
import com.intellij.openapi.project.Project
import java.util.function.Supplier

/**
 * Because the class holds no per-instance state, one instance gives the same results as any other
 * and can be handed to any number of callers without configuration.
 */
class ServerEditorSettings : EditorSettings {

    override fun isRightMarginShown(): Boolean = TODO("Not yet implemented")

    override fun setRightMarginShown(value: Boolean) = TODO("Not yet implemented")

    override fun isHighlightSelectionOccurrences(): Boolean = TODO("not implemented")

    override fun setHighlightSelectionOccurrences(value: Boolean) = TODO("not implemented")

    override fun isWhitespacesShown(): Boolean = TODO("Not yet implemented")

    override fun setWhitespacesShown(value: Boolean) = TODO("Not yet implemented")

    override fun isLeadingWhitespaceShown(): Boolean = TODO("Not yet implemented")

    override fun setLeadingWhitespaceShown(value: Boolean) = TODO("Not yet implemented")

    override fun isInnerWhitespaceShown(): Boolean = TODO("Not yet implemented")

    override fun setInnerWhitespaceShown(value: Boolean) = TODO("Not yet implemented")

    override fun isTrailingWhitespaceShown(): Boolean = TODO("Not yet implemented")

    override fun setTrailingWhitespaceShown(value: Boolean) = TODO("Not yet implemented")

    override fun isSelectionWhitespaceShown(): Boolean = TODO("Not yet implemented")

    override fun setSelectionWhitespaceShown(value: Boolean) = TODO("Not yet implemented")

    override fun getRightMargin(project: Project?): Int = TODO("Not yet implemented")

    override fun setRightMargin(myRightMargin: Int) = TODO("Not yet implemented")

    override fun getSoftMargins(): MutableList<Int> = TODO("Not yet implemented")

    override fun setSoftMargins(softMargins: MutableList<Int>?) = TODO("Not yet implemented")

    override fun isWrapWhenTypingReachesRightMargin(project: Project?): Boolean = TODO("Not yet implemented")

    override fun setWrapWhenTypingReachesRightMargin(value: Boolean) = TODO("Not yet implemented")

    override fun isLineNumbersShown(): Boolean = TODO("Not yet implemented")

    override fun setLineNumbersShown(value: Boolean) = TODO("Not yet implemented")

    override fun isLineNumbersAfterIcons(): Boolean = TODO("Not yet implemented")

    override fun setLineNumbersAfterIcons(value: Boolean) = TODO("Not yet implemented")

    override fun getAdditionalLinesCount(): Int = TODO("Not yet implemented")

    override fun setAdditionalLinesCount(additionalLinesCount: Int) = TODO("Not yet implemented")

    override fun getAdditionalColumnsCount(): Int = TODO("Not yet implemented")

    override fun setAdditionalColumnsCount(additionalColumnsCount: Int) = TODO("Not yet implemented")

    override fun isLineMarkerAreaShown(): Boolean = TODO("Not yet implemented")

    override fun setLineMarkerAreaShown(lineMarkerAreaShown: Boolean) = TODO("Not yet implemented")

    override fun areGutterIconsShown(): Boolean = TODO("Not yet implemented")

    override fun setGutterIconsShown(gutterIconsShown: Boolean) = TODO("Not yet implemented")

    override fun isFoldingOutlineShown(): Boolean = TODO("Not yet implemented")

    override fun setFoldingOutlineShown(value: Boolean) = TODO("Not yet implemented")

    override fun isAutoCodeFoldingEnabled(): Boolean = TODO("Not yet implemented")

    override fun setAutoCodeFoldingEnabled(value: Boolean) = TODO("Not yet implemented")

    override fun isUseTabCharacter(project: Project?): Boolean = TODO("Not yet implemented")

    override fun setUseTabCharacter(useTabCharacter: Boolean) = TODO("Not yet implemented")

    override fun getTabSize(project: Project?): Int = TODO("Not yet implemented")

    override fun setTabSize(tabSize: Int) = TODO("Not yet implemented")

    override fun isSmartHome(): Boolean = TODO("Not yet implemented")

    override fun setSmartHome(value: Boolean) = TODO("Not yet implemented")

    override fun isVirtualSpace(): Boolean = TODO("Not yet implemented")

    override fun setVirtualSpace(allow: Boolean) = TODO("Not yet implemented")

    override fun getVerticalScrollOffset(): Int = TODO("Not yet implemented")

    override fun setVerticalScrollOffset(value: Int) = TODO("Not yet implemented")

    override fun getVerticalScrollJump(): Int = TODO("Not yet implemented")

    override fun setVerticalScrollJump(value: Int) = TODO("Not yet implemented")

    override fun getHorizontalScrollOffset(): Int = TODO("Not yet implemented")

    override fun setHorizontalScrollOffset(value: Int) = TODO("Not yet implemented")

    override fun getHorizontalScrollJump(): Int = TODO("Not yet implemented")

    override fun setHorizontalScrollJump(value: Int) = TODO("Not yet implemented")

    override fun isCaretInsideTabs(): Boolean = TODO("Not yet implemented")

    override fun setCaretInsideTabs(allow: Boolean) = TODO("Not yet implemented")

    override fun isBlinkCaret(): Boolean = TODO("Not yet implemented")

    override fun setBlinkCaret(blinkCaret: Boolean) = TODO("Not yet implemented")

    override fun getCaretBlinkPeriod(): Int = TODO("Not yet implemented")

    override fun setCaretBlinkPeriod(blinkPeriod: Int) = TODO("Not yet implemented")

    override fun isSmoothCaretBlinking(): Boolean = TODO("Not yet implemented")

    override fun setSmoothCaretBlinking(smoothCaretBlinking: Boolean) = TODO("Not yet implemented")

    override fun isBlockCursor(): Boolean = TODO("Not yet implemented")

    override fun setBlockCursor(blockCursor: Boolean) = TODO("Not yet implemented")

    override fun isFullLineHeightCursor(): Boolean = TODO("Not yet implemented")

    override fun isSmoothCaretMovement(): Boolean = TODO("Not yet implemented")

    override fun setSmoothCaretMovement(useSmoothCaretMovement: Boolean) = TODO("Not yet implemented")

    override fun getCaretEasing(): EditorSettings.CaretEasing? = TODO("Not yet implemented")

    override fun setFullLineHeightCursor(fullLineHeightCursor: Boolean) = TODO("Not yet implemented")

    override fun isCaretRowShown(): Boolean = TODO("Not yet implemented")

    override fun setCaretRowShown(caretRowShown: Boolean) = TODO("Not yet implemented")

    override fun getLineCursorWidth(): Int = TODO("Not yet implemented")

    override fun setLineCursorWidth(width: Int) = TODO("Not yet implemented")

    override fun isAnimatedScrolling(): Boolean = TODO("Not yet implemented")

    override fun setAnimatedScrolling(value: Boolean) = TODO("Not yet implemented")

    override fun isCamelWords(): Boolean = TODO("Not yet implemented")

    override fun setCamelWords(value: Boolean) = TODO("Not yet implemented")

    override fun resetCamelWords() = TODO("Not yet implemented")

    override fun isAdditionalPageAtBottom(): Boolean = TODO("Not yet implemented")

    override fun setAdditionalPageAtBottom(value: Boolean) = TODO("Not yet implemented")

    override fun isDndEnabled(): Boolean = TODO("Not yet implemented")

    override fun setDndEnabled(value: Boolean) = TODO("Not yet implemented")

    override fun isWheelFontChangeEnabled(): Boolean= TODO("Not yet implemented")

    override fun setWheelFontChangeEnabled(value: Boolean) = TODO("Not yet implemented")

    override fun resetWheelFontChangeEnabled() = TODO("Not yet implemented")

    override fun isMouseClickSelectionHonorsCamelWords(): Boolean = TODO("Not yet implemented")

    override fun setMouseClickSelectionHonorsCamelWords(value: Boolean) = TODO("Not yet implemented")

    /**
     * Returns true as a constant with no field behind it, so the result is the same for every
     * instance and every call, whatever value was last passed to the matching setter.
     */
    override fun isVariableInplaceRenameEnabled(): Boolean = true

    override fun setVariableInplaceRenameEnabled(value: Boolean) = TODO("Not yet implemented")

    override fun isRefrainFromScrolling(): Boolean = TODO("Not yet implemented")

    override fun setRefrainFromScrolling(b: Boolean) = TODO("Not yet implemented")

    override fun isIndentGuidesShown(): Boolean = TODO("Not yet implemented")

    override fun setIndentGuidesShown(value: Boolean) = TODO("Not yet implemented")

    override fun isUseSoftWraps(): Boolean = TODO("Not yet implemented")

    override fun setUseSoftWraps(use: Boolean) = TODO("Not yet implemented")

    override fun isAllSoftWrapsShown(): Boolean = TODO("Not yet implemented")

    override fun isUseCustomSoftWrapIndent(): Boolean = TODO("Not yet implemented")

    override fun setUseCustomSoftWrapIndent(useCustomSoftWrapIndent: Boolean) = TODO("Not yet implemented")

    override fun getCustomSoftWrapIndent(): Int = TODO("Not yet implemented")

    override fun setCustomSoftWrapIndent(indent: Int) = TODO("Not yet implemented")

    override fun isAllowSingleLogicalLineFolding(): Boolean = TODO("Not yet implemented")

    override fun setAllowSingleLogicalLineFolding(allow: Boolean) = TODO("Not yet implemented")

    override fun isPreselectRename(): Boolean = TODO("Not yet implemented")

    override fun setPreselectRename(value: Boolean) = TODO("Not yet implemented")

    override fun isShowIntentionBulb(): Boolean = TODO("Not yet implemented")

    override fun setShowIntentionBulb(show: Boolean) = TODO("Not yet implemented")

    override fun setLanguageSupplier(languageSupplier: Supplier<out Language>?) = TODO("Not yet implemented")

    override fun isShowingSpecialChars(): Boolean = TODO("Not yet implemented")

    override fun setShowingSpecialChars(value: Boolean) = TODO("Not yet implemented")

    override fun getLineNumerationType(): EditorSettings.LineNumerationType = TODO("Not yet implemented")

    override fun setLineNumerationType(value: EditorSettings.LineNumerationType?) = TODO("Not yet implemented")

    /**
     * Also a fixed true, with no project or language involved, so the answer does not depend on
     * any language supplier or project passed to other methods of this object.
     */
    override fun isInsertParenthesesAutomatically(): Boolean = true

    override fun areStickyLinesShown(): Boolean = TODO("Not yet implemented")

    override fun getStickyLinesLimit(): Int = TODO("Not yet implemented")

    override fun getCharacterGridWidthMultiplier(): Float? = TODO("Not yet implemented")

    override fun setCharacterGridWidthMultiplier(value: Float?) = TODO("Not yet implemented")

}
