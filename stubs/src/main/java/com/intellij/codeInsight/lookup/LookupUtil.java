// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.lookup.LookupUtil: only the members this project calls or overrides.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public final class LookupUtil {
  /**
   * Returns the lookup string unchanged, while the platform may adjust its case to match the typed
   * prefix.
   */
  public static String getCaseCorrectedLookupString(LookupElement item, PrefixMatcher prefixMatcher, String prefix) { return item.getLookupString(); }

  public static int insertLookupInDocumentWindowIfNeeded(Project project, Editor editor, int caretOffset, int prefix, String lookupString) {
    int start = caretOffset - prefix;
    editor.getDocument().replaceString(start, caretOffset, lookupString);
    return start + lookupString.length();
  }
}
