// Stand-in for the IntelliJ Platform's com.intellij.navigation.ChooseByNameContributor: gives the names and items of "go to" searches.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

public interface ChooseByNameContributor {
  String[] getNames(Project project, boolean includeNonProjectItems);

  NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);
}
