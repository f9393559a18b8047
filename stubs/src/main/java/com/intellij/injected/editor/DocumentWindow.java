// Stand-in for the IntelliJ Platform's com.intellij.injected.editor.DocumentWindow: a document of an injected fragment.
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Document;

public interface DocumentWindow extends Document {
  Document getDelegate();
}
