// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.ex.DocumentEx: only the members this project calls or overrides.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Document;

public interface DocumentEx extends Document {
  void setModificationStamp(long modificationStamp);
}
