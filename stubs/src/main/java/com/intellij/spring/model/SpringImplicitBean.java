// Stand-in for the IntelliJ Platform's com.intellij.spring.model.SpringImplicitBean: a bean that a library defines implicitly.
package com.intellij.spring.model;

import com.intellij.openapi.module.Module;

public class SpringImplicitBean implements CommonSpringBean {
  /**
   * Always null here; the platform builds a bean.
   */
  public static SpringImplicitBean create(Module module, String providerName, String beanClassFqn, String beanName) { return null; }
}
