// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.EditorSettings: only the members this project calls or overrides.
package com.intellij.openapi.editor;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import java.util.function.Supplier;

/**
 * Every setter here ignores its value, and every getter returns false, 0 or null unless an
 * implementation overrides it. The platform's settings keep the values set and fall back to editor
 * and code style defaults.
 */
public interface EditorSettings {
  enum CaretEasing { LINEAR, EASE_OUT }
  enum LineNumerationType { ABSOLUTE, RELATIVE, HYBRID }

  default boolean isRightMarginShown() { return false; }
  default void setRightMarginShown(boolean value) { }
  default boolean isHighlightSelectionOccurrences() { return false; }
  default void setHighlightSelectionOccurrences(boolean value) { }
  default boolean isWhitespacesShown() { return false; }
  default void setWhitespacesShown(boolean value) { }
  default boolean isLeadingWhitespaceShown() { return false; }
  default void setLeadingWhitespaceShown(boolean value) { }
  default boolean isInnerWhitespaceShown() { return false; }
  default void setInnerWhitespaceShown(boolean value) { }
  default boolean isTrailingWhitespaceShown() { return false; }
  default void setTrailingWhitespaceShown(boolean value) { }
  default boolean isSelectionWhitespaceShown() { return false; }
  default void setSelectionWhitespaceShown(boolean value) { }
  /**
   * This gives 0 here; the platform's default code style sets the right margin at 120.
   */
  default int getRightMargin(Project project) { return 0; }
  default void setRightMargin(int myRightMargin) { }
  default java.util.List<Integer> getSoftMargins() { return null; }
  default void setSoftMargins(java.util.List<Integer> softMargins) { }
  default boolean isWrapWhenTypingReachesRightMargin(Project project) { return false; }
  default void setWrapWhenTypingReachesRightMargin(boolean value) { }
  default boolean isLineNumbersShown() { return false; }
  default void setLineNumbersShown(boolean value) { }
  default boolean isLineNumbersAfterIcons() { return false; }
  default void setLineNumbersAfterIcons(boolean value) { }
  default int getAdditionalLinesCount() { return 0; }
  default void setAdditionalLinesCount(int additionalLinesCount) { }
  default int getAdditionalColumnsCount() { return 0; }
  default void setAdditionalColumnsCount(int additionalColumnsCount) { }
  default boolean isLineMarkerAreaShown() { return false; }
  default void setLineMarkerAreaShown(boolean lineMarkerAreaShown) { }
  default boolean areGutterIconsShown() { return false; }
  default void setGutterIconsShown(boolean gutterIconsShown) { }
  default boolean isFoldingOutlineShown() { return false; }
  default void setFoldingOutlineShown(boolean value) { }
  default boolean isAutoCodeFoldingEnabled() { return false; }
  default void setAutoCodeFoldingEnabled(boolean value) { }
  default boolean isUseTabCharacter(Project project) { return false; }
  default void setUseTabCharacter(boolean useTabCharacter) { }
  /**
   * This gives 0 here; the platform's default code style uses a tab size of 4.
   */
  default int getTabSize(Project project) { return 0; }
  default void setTabSize(int tabSize) { }
  default boolean isSmartHome() { return false; }
  default void setSmartHome(boolean value) { }
  default boolean isVirtualSpace() { return false; }
  default void setVirtualSpace(boolean allow) { }
  default int getVerticalScrollOffset() { return 0; }
  default void setVerticalScrollOffset(int value) { }
  default int getVerticalScrollJump() { return 0; }
  default void setVerticalScrollJump(int value) { }
  default int getHorizontalScrollOffset() { return 0; }
  default void setHorizontalScrollOffset(int value) { }
  default int getHorizontalScrollJump() { return 0; }
  default void setHorizontalScrollJump(int value) { }
  default boolean isCaretInsideTabs() { return false; }
  default void setCaretInsideTabs(boolean allow) { }
  default boolean isBlinkCaret() { return false; }
  default void setBlinkCaret(boolean blinkCaret) { }
  default int getCaretBlinkPeriod() { return 0; }
  default void setCaretBlinkPeriod(int blinkPeriod) { }
  default boolean isSmoothCaretBlinking() { return false; }
  default void setSmoothCaretBlinking(boolean smoothCaretBlinking) { }
  default boolean isBlockCursor() { return false; }
  default void setBlockCursor(boolean blockCursor) { }
  default boolean isFullLineHeightCursor() { return false; }
  default boolean isSmoothCaretMovement() { return false; }
  default void setSmoothCaretMovement(boolean useSmoothCaretMovement) { }
  default EditorSettings.CaretEasing getCaretEasing() { return null; }
  default void setFullLineHeightCursor(boolean fullLineHeightCursor) { }
  default boolean isCaretRowShown() { return false; }
  default void setCaretRowShown(boolean caretRowShown) { }
  default int getLineCursorWidth() { return 0; }
  default void setLineCursorWidth(int width) { }
  default boolean isAnimatedScrolling() { return false; }
  default void setAnimatedScrolling(boolean value) { }
  default boolean isCamelWords() { return false; }
  default void setCamelWords(boolean value) { }
  default void resetCamelWords() { }
  default boolean isAdditionalPageAtBottom() { return false; }
  default void setAdditionalPageAtBottom(boolean value) { }
  default boolean isDndEnabled() { return false; }
  default void setDndEnabled(boolean value) { }
  default boolean isWheelFontChangeEnabled() { return false; }
  default void setWheelFontChangeEnabled(boolean value) { }
  default void resetWheelFontChangeEnabled() { }
  default boolean isMouseClickSelectionHonorsCamelWords() { return false; }
  default void setMouseClickSelectionHonorsCamelWords(boolean value) { }
  default boolean isVariableInplaceRenameEnabled() { return false; }
  default void setVariableInplaceRenameEnabled(boolean value) { }
  default boolean isRefrainFromScrolling() { return false; }
  default void setRefrainFromScrolling(boolean b) { }
  default boolean isIndentGuidesShown() { return false; }
  default void setIndentGuidesShown(boolean value) { }
  default boolean isUseSoftWraps() { return false; }
  default void setUseSoftWraps(boolean use) { }
  default boolean isAllSoftWrapsShown() { return false; }
  default boolean isUseCustomSoftWrapIndent() { return false; }
  default void setUseCustomSoftWrapIndent(boolean useCustomSoftWrapIndent) { }
  default int getCustomSoftWrapIndent() { return 0; }
  default void setCustomSoftWrapIndent(int indent) { }
  default boolean isAllowSingleLogicalLineFolding() { return false; }
  default void setAllowSingleLogicalLineFolding(boolean allow) { }
  default boolean isPreselectRename() { return false; }
  default void setPreselectRename(boolean value) { }
  default boolean isShowIntentionBulb() { return false; }
  default void setShowIntentionBulb(boolean show) { }
  default void setLanguageSupplier(Supplier<? extends Language> languageSupplier) { }
  default boolean isShowingSpecialChars() { return false; }
  default void setShowingSpecialChars(boolean value) { }
  default EditorSettings.LineNumerationType getLineNumerationType() { return null; }
  default void setLineNumerationType(EditorSettings.LineNumerationType value) { }
  default boolean isInsertParenthesesAutomatically() { return false; }
  default boolean areStickyLinesShown() { return false; }
  default int getStickyLinesLimit() { return 0; }
  default Float getCharacterGridWidthMultiplier() { return null; }
  default void setCharacterGridWidthMultiplier(Float value) { }
}
