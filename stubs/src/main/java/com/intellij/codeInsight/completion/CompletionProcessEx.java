// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.CompletionProcessEx: a running completion.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.Lookup;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.patterns.ElementPattern;
import java.util.function.Supplier;
import javax.swing.Icon;

/**
 * Every method here has a default body that returns false or null or does nothing, while in the
 * IntelliJ Platform these are abstract and the running completion implements them.
 */
public interface CompletionProcessEx extends CompletionProcess {
  default boolean isAutopopupCompletion() { return false; }
  default Project getProject() { return null; }
  default Editor getEditor() { return null; }
  default Caret getCaret() { return null; }
  default OffsetMap getOffsetMap() { return null; }
  default OffsetsInFile getHostOffsets() { return null; }
  default Lookup getLookup() { return null; }
  default void scheduleRestart() { }
  default void registerChildDisposable(Supplier<? extends Disposable> child) { }
  default void addWatchedPrefix(int startOffset, ElementPattern<String> restartCondition) { }
  default void itemSelected(LookupElement item, char completionChar) { }
  default void prefixUpdated() { }
  default CompletionParameters getParameters() { return null; }
  default void setParameters(CompletionParameters parameters) { }
  default void addAdvertisement(String message, Icon icon) { }
}
