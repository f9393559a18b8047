// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.impl.DocumentImpl: a document over a text buffer, telling its listeners about changes.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.editor.ex.DocumentEx;
import com.intellij.openapi.util.UserDataHolderBase;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps text in a builder and tells listeners about each replace. It ignores both constructor
 * flags, so a carriage return is stored even when acceptSlashR is false, and it calls listeners in
 * the order they were added, not by PrioritizedDocumentListener priority. It checks no write
 * access or guarded range, and getRangeGuard always gives null.
 */
public class DocumentImpl extends UserDataHolderBase implements DocumentEx {
  private final StringBuilder text;
  private final List<DocumentListener> listeners = new CopyOnWriteArrayList<>();
  private long modificationStamp;

  public DocumentImpl(CharSequence text, boolean acceptSlashR, boolean forUseInNonAWTThread) { this.text = new StringBuilder(text); }

  @Override public CharSequence getCharsSequence() { return text; }

  @Override public String getText() { return text.toString(); }

  @Override public int getTextLength() { return text.length(); }

  @Override public int getLineCount() { return getLineNumber(text.length()) + 1; }

  @Override public int getLineNumber(int offset) {
    int line = 0;
    for (int i = 0; i < offset && i < text.length(); i++) if (text.charAt(i) == '\n') line++;
    return line;
  }

  @Override public int getLineStartOffset(int line) {
    int offset = 0;
    for (int l = 0; l < line; l++) {
      int next = text.indexOf("\n", offset);
      if (next < 0) return text.length();
      offset = next + 1;
    }
    return offset;
  }

  @Override public int getLineEndOffset(int line) {
    int end = text.indexOf("\n", getLineStartOffset(line));
    return end < 0 ? text.length() : end;
  }

  @Override public void deleteString(int startOffset, int endOffset) { replaceString(startOffset, endOffset, ""); }

  @Override public void replaceString(int startOffset, int endOffset, CharSequence s) {
    DocumentEvent event = new DocumentEvent(this, startOffset, text.subSequence(startOffset, endOffset), s);
    for (DocumentListener listener : listeners) listener.beforeDocumentChange(event);
    text.replace(startOffset, endOffset, s.toString());
    modificationStamp++;
    for (DocumentListener listener : listeners) listener.documentChanged(event);
  }

  @Override public Object getRangeGuard(int start, int end) { return null; }

  @Override public long getModificationStamp() { return modificationStamp; }

  @Override public void setModificationStamp(long modificationStamp) { this.modificationStamp = modificationStamp; }

  @Override public void addDocumentListener(DocumentListener listener) { listeners.add(listener); }
}
