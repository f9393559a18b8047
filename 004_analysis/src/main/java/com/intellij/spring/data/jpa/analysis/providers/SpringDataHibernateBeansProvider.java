/*
 * Adds an implicit Hibernate SessionFactory bean named sessionFactory to an annotation-based local
 * model. This happens only when the model's configuration class is Spring Boot's
 * HibernateJpaConfiguration. In every other case, including a missing or disposed module, the
 * result is an empty set.
 */
package com.intellij.spring.data.jpa.analysis.providers;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiClass;
import com.intellij.spring.contexts.model.LocalAnnotationModel;
import com.intellij.spring.contexts.model.LocalModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringImplicitBean;
import com.intellij.spring.model.custom.CustomLocalComponentsDiscoverer;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class SpringDataHibernateBeansProvider extends CustomLocalComponentsDiscoverer {

  private static final String HIBERNATE_JPA_CONFIGURATION = "org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaConfiguration";
  private static final String HIBERNATE_SESSION_FACTORY = "org.hibernate.SessionFactory";

  @NotNull
  @Override
  public Collection<CommonSpringBean> getCustomComponents(@NotNull LocalModel model) {
    Module module = model.getModule();
    // The cast on the next statements requires a LocalAnnotationModel, and a null or disposed
    // module cannot back a new bean, so these cases return early.
    if (module == null || module.isDisposed() || !(model instanceof LocalAnnotationModel)) {
      return Collections.emptySet();
    }

    PsiClass config = ((LocalAnnotationModel)model).getConfig();
    String configName = config.getQualifiedName();
    // The qualified name must match exactly, so subclasses of that configuration do not qualify; a
    // class without a qualified name gives null and fails equals.
    if (HIBERNATE_JPA_CONFIGURATION.equals(configName)) {
      SpringImplicitBean bean = SpringImplicitBean.create(module, "SpringDataHibernateBeansProvider", HIBERNATE_SESSION_FACTORY, "sessionFactory");
      // create may return null, and then the method falls through to the empty set.
      if (bean != null) {
        return Collections.singleton(bean);
      }
    }
    return Collections.emptySet();
  }
}
