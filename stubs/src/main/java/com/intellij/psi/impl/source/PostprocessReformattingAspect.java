// Stand-in for the IntelliJ Platform's com.intellij.psi.impl.source.PostprocessReformattingAspect: only the members this project calls or overrides.
package com.intellij.psi.impl.source;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;

@Service(Service.Level.PROJECT)
public class PostprocessReformattingAspect {
  public static PostprocessReformattingAspect getInstance(Project project) { return project.getService(PostprocessReformattingAspect.class); }

  /**
   * Does nothing here, unlike the platform.
   */
  public void doPostponedFormatting(FileViewProvider viewProvider) { }
}
