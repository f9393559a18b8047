// Stand-in for the IntelliJ Platform's com.intellij.ide.util.gotoByName.DefaultFieldNavigationContributor: the "go to" contributor of Java fields.
package com.intellij.ide.util.gotoByName;

import com.intellij.navigation.ChooseByNameContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;

public class DefaultFieldNavigationContributor implements ChooseByNameContributor {
  /**
   * No names here; the platform lists the project's fields.
   */
  @Override public String[] getNames(Project project, boolean includeNonProjectItems) { return new String[0]; }

  @Override public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) { return new NavigationItem[0]; }
}
