// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.ex.PrioritizedDocumentListener: only the members this project calls or overrides.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.event.DocumentListener;

public interface PrioritizedDocumentListener extends DocumentListener {
  int getPriority();
}
