// Stand-in for the IntelliJ Platform's com.intellij.codeInsight.completion.OffsetMap: named offsets in a document.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import java.util.HashMap;
import java.util.Map;

public class OffsetMap {
  private final Document document;
  /**
   * Plain ints that do not move when the document is edited, while the platform keeps range
   * markers that follow edits.
   */
  private final Map<OffsetKey, Integer> offsets = new HashMap<>();

  public OffsetMap(Document document) { this.document = document; }

  public int getOffset(OffsetKey key) { Integer offset = offsets.get(key); return offset == null ? -1 : offset; }

  public void addOffset(OffsetKey key, int offset) { offsets.put(key, offset); }
}
