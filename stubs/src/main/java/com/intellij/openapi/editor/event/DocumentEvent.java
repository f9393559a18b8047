// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.event.DocumentEvent: a change of a document.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Document;

public class DocumentEvent {
  private final Document document;
  private final int offset;

  /**
   * The old and new fragments are dropped, unlike the platform's event, which returns them.
   */
  public DocumentEvent(Document document, int offset, CharSequence oldFragment, CharSequence newFragment) {
    this.document = document; this.offset = offset;
  }

  public Document getDocument() { return document; }

  public int getOffset() { return offset; }
}
