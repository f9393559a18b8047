// Stand-in for the IntelliJ Platform's com.intellij.modcommand.ModStartTemplate: starts a live template over fields of a file.
package com.intellij.modcommand;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.List;

public record ModStartTemplate(VirtualFile file, List<TemplateField> fields) implements ModCommand {
  public sealed interface TemplateField permits ExpressionField, EndField, DependantVariableField {
    TextRange range();
  }

  public record ExpressionField(TextRange range, String varName) implements TemplateField { }

  public record EndField(TextRange range) implements TemplateField { }

  public record DependantVariableField(TextRange range, String varName, String dependantVariableName) implements TemplateField { }
}
