/*
 * Adds Spring Data repositories found in the given scope to component-scan results, so repository
 * interfaces count as scanned components.
 */
package com.intellij.spring.data.analysis.rest;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.spring.data.analysis.utils.RepositoriesSearchUtil;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.custom.ComponentScanExtender;
import com.intellij.spring.model.jam.stereotype.SpringStereotypeElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SpringDataComponentScanExtender extends ComponentScanExtender {
  @Override
  public @NotNull Collection<SpringStereotypeElement> getComponents(@NotNull GlobalSearchScope scope, @NotNull Module module) {
    final List<CommonSpringBean> repositories =
      RepositoriesSearchUtil.getAllRepositories(scope, module, "org.springframework.data.repository.Repository");
    // Beans that are not stereotype elements map to null and are dropped, so the result can be
    // shorter than the repository list, and empty when none is found.
    return ContainerUtil.mapNotNull(repositories, bean -> bean instanceof SpringStereotypeElement ? (SpringStereotypeElement)bean : null);
  }
}
