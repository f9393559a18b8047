// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.event.EditorEventMulticasterImpl: forwards the events of registered documents.
package com.intellij.openapi.editor.impl.event;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.EditorEventMulticaster;

public class EditorEventMulticasterImpl implements EditorEventMulticaster {
  /**
   * This does nothing; the platform's multicaster starts forwarding this document's events.
   */
  public void registerDocument(Document document) { }
}
