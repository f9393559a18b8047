// Stand-in for the IntelliJ Platform's com.intellij.psi.JavaPsiFacade: hands on to the project's registered facade.
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

/**
 * findClass always gives null; IntelliJ searches the scope for the class.
 */
public abstract class JavaPsiFacade {
  public static JavaPsiFacade getInstance(Project project) {
    JavaPsiFacade facade = project.getService(JavaPsiFacade.class);
    return facade != null ? facade : new JavaPsiFacade() { };
  }

  public static PsiElementFactory getElementFactory(Project project) { return getInstance(project).getElementFactory(); }

  public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return null; }

  public PsiElementFactory getElementFactory() { return new PsiElementFactory() { }; }
}
