// Stand-in for the IntelliJ Platform's com.intellij.refactoring.introduceField.JavaIntroduceFieldService: introduces fields and constants; hands on to the application's service.
package com.intellij.refactoring.introduceField;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiLocalVariable;
import java.util.List;

public abstract class JavaIntroduceFieldService {
  public static JavaIntroduceFieldService getInstance() { return ApplicationManager.getApplication().getService(JavaIntroduceFieldService.class); }

  /**
   * Always Error here; the platform yields an expression or variable context.
   */
  public ToFieldContext getContext(PsiJavaFile file, TextRange selection, boolean isConstant) { return new ToFieldContext.Error("Cannot introduce a field here"); }

  public AvailableSettings getAvailableSettings(ToFieldContext context) { return new AvailableSettings(List.of()); }

  /**
   * Changes nothing and gives null; the platform adds the field and returns it.
   */
  public PsiField introduceField(PsiJavaFile file, TextRange selection, boolean isConstant, InitializationPlace place) { return null; }

  public record AvailableSettings(List<InitializationPlace> places) { }

  public sealed interface ToFieldContext permits ToFieldContext.Error, ToFieldContext.ExpressionContext, ToFieldContext.VariableContext {
    record Error(String message) implements ToFieldContext { }

    record ExpressionContext(PsiExpression selectedExpr) implements ToFieldContext { }

    record VariableContext(PsiLocalVariable localVariable) implements ToFieldContext { }
  }

  public enum InitializationPlace {
    IN_CURRENT_METHOD, IN_FIELD_DECLARATION, IN_CONSTRUCTOR;

    public static String getPresentableText(InitializationPlace place) { return place.name(); }
  }
}
