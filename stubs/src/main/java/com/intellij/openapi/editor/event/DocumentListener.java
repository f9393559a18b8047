// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.event.DocumentListener: only the members this project calls or overrides.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public interface DocumentListener {
  default void beforeDocumentChange(DocumentEvent event) { }
  default void documentChanged(DocumentEvent event) { }
  default void bulkUpdateStarting(Document document) { }
  default void bulkUpdateFinished(Document document) { }
}
