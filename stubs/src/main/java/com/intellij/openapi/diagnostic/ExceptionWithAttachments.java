// Stand-in for the IntelliJ Platform's com.intellij.openapi.diagnostic.ExceptionWithAttachments: an exception that carries attachments.
package com.intellij.openapi.diagnostic;

public interface ExceptionWithAttachments {
  Attachment[] getAttachments();
}
