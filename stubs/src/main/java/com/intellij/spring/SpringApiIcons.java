// Stand-in for the IntelliJ Platform's com.intellij.spring.SpringApiIcons: icons of Spring elements (none in a server).
package com.intellij.spring;

import javax.swing.Icon;

public final class SpringApiIcons {
  public static final Icon RepositoryBean = null;
}
