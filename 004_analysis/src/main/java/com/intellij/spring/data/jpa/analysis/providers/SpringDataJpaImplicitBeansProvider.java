/*
 * Contributes a jpaContext bean of type JpaContext to modules whose libraries contain that class.
 * accepts gates the provider on the class being found. getImplicitBeans builds the bean set lazily
 * and caches it per module through CachedValuesManager. The cache is invalidated by whatever
 * getDependencies(module) reports, so repeated calls reuse the same set until those dependencies
 * change.
 */
package com.intellij.spring.data.jpa.analysis.providers;

import com.intellij.openapi.module.Module;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringImplicitBeansProviderBase;
import com.intellij.spring.model.utils.SpringCommonUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SpringDataJpaImplicitBeansProvider extends SpringImplicitBeansProviderBase {

  @Override
  public boolean accepts(@NotNull Module module) {
    // The provider applies only when JpaContext can be found among the module's library classes.
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.data.jpa.repository.JpaContext") != null;
  }

  @NotNull
  @Override
  public String getProviderName() {
    return "Spring Data: JPA";
  }

  @Override
  protected Collection<CommonSpringBean> getImplicitBeans(@NotNull Module module) {
    // The cached value is attached to the module itself, so each module keeps its own set and the
    // lambda runs again only after the cache is invalidated.
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module,
                                                                              () -> {
                                                                                // Capacity one fits the single bean this provider
                                                                                // adds.
                                                                                Set<CommonSpringBean> custom = new HashSet<>(1);
                                                                                addImplicitLibraryBean(custom,
                                                                                                       module,
                                                                                                       "org.springframework.data.jpa" +
                                                                                                       ".repository.JpaContext",
                                                                                                       "jpaContext");

                                                                                // The set is cached together with
                                                                                // getDependencies(module), which decides when it
                                                                                // goes stale and jpaContext is recomputed.
                                                                                return CachedValueProvider.Result.create(custom, getDependencies(module));
                                                                              });
  }
}
