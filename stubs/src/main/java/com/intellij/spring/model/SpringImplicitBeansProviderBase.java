// Stand-in for the IntelliJ Platform's com.intellij.spring.model.SpringImplicitBeansProviderBase: provides implicit beans of a module.
package com.intellij.spring.model;

import com.intellij.openapi.module.Module;
import java.util.Collection;

public abstract class SpringImplicitBeansProviderBase {
  public abstract boolean accepts(Module module);

  public abstract String getProviderName();

  protected abstract Collection<CommonSpringBean> getImplicitBeans(Module module);

  protected static void addImplicitLibraryBean(Collection<CommonSpringBean> beans, Module module, String beanClass, String beanName) {
    // Adds nothing here, since create gives null; the platform adds the bean.
    SpringImplicitBean bean = SpringImplicitBean.create(module, null, beanClass, beanName);
    if (bean != null) beans.add(bean);
  }

  protected static Object[] getDependencies(Module module) { return new Object[0]; }
}
