/*
 * Contributes an implicit Spring bean named neoj4Operations for modules where the Neo4jOperations
 * library class can be found. accepts gates the provider on that class lookup, and
 * getImplicitBeans builds the bean set lazily, caching it per module through CachedValuesManager.
 */
package com.intellij.spring.data.analysis.neo4j;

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

import static com.intellij.spring.data.analysis.neo4j.SpringDataNeo4jConstants.NEO4J_OPERATIONS;

public class Neo4JImplicitBeansProvider extends SpringImplicitBeansProviderBase {

  @Override
  public boolean accepts(@NotNull Module module) {
    return SpringCommonUtils.findLibraryClass(module, NEO4J_OPERATIONS) != null;
  }

  @NotNull
  @Override
  public String getProviderName() {
    return "Spring Data: Neo4j";
  }

  @Override
  protected Collection<CommonSpringBean> getImplicitBeans(@NotNull Module module) {
    return CachedValuesManager.getManager(module.getProject()).getCachedValue(module, () -> {
      Set<CommonSpringBean> genericBeans = new HashSet<>(1); // Smaller than default value (16).
      addImplicitLibraryBean(genericBeans, module, NEO4J_OPERATIONS, "neo4jOperations");
      // The cached set is rebuilt only after one of the dependencies returned by
      // getDependencies(module) changes; until then repeated calls return the same set.
      return CachedValueProvider.Result.create(genericBeans, getDependencies(module));
    });
  }
}
