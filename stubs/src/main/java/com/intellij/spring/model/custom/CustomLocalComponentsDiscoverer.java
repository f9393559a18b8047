// Stand-in for the IntelliJ Platform's com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer: adds beans to a local model.
package com.intellij.spring.model.custom;

import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.model.CommonSpringBean;
import java.util.Collection;

@SuppressWarnings("rawtypes")
public abstract class CustomLocalComponentsDiscoverer {
  public abstract Collection<CommonSpringBean> getCustomComponents(LocalModel model);
}
