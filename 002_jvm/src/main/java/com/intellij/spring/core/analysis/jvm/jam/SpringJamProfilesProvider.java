/*
 * Collects Spring profile targets for a module: each class or method annotated with Profile or one
 * of its custom meta-annotations yields one target per profile name found in the annotation's
 * string values. The public method caches a lazily filled map keyed by the includeTests flag. Each
 * missing entry is built by the scope-based overload, which searches JAM elements and hands each
 * one to getProfileTargets. The cache is dropped when Java libraries or UAST change.
 */
package com.intellij.spring.core.analysis.jvm.jam;

import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.java.library.JavaLibraryModificationTracker;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.spring.model.jam.SpringSemContributorUtil;
import com.intellij.spring.model.jam.profile.SpringContextProfile;
import com.intellij.spring.profiles.SpringProfileTarget;
import com.intellij.spring.profiles.SpringProfilesFactory;
import com.intellij.spring.profiles.SpringProfilesUtil;
import com.intellij.uast.UastModificationTracker;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ConcurrentFactoryMap;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class SpringJamProfilesProvider implements SpringProfilesFactory.Provider {
  @Override
  @NotNull
  public List<SpringProfileTarget> findProfileTargets(@NotNull final Module module, final boolean includeTests) {
    // The cached value belongs to the module, so both flag values share one cache entry and are
    // invalidated together.
    final Map<Boolean, List<SpringProfileTarget>> value = CachedValuesManager.getManager(module.getProject())
      .getCachedValue(module, () -> {
        // Each boolean key is computed on first lookup and kept; the key is passed to
        // getModuleScope as its include-tests flag.
        final Map<Boolean, List<SpringProfileTarget>> map = ConcurrentFactoryMap.createMap(
          key -> findProfileTargets(module, module.getModuleScope(key)));

        final Project project = module.getProject();
        return CachedValueProvider.Result.create(map, JavaLibraryModificationTracker.getInstance(project), UastModificationTracker.getInstance(project));
      });
    //noinspection ConstantConditions
    return value.get(includeTests);
  }

  @NotNull
  private static List<SpringProfileTarget> findProfileTargets(@NotNull final Module module, @NotNull final GlobalSearchScope scope) {
    final List<SpringProfileTarget> result = new ArrayList<>();

    final JamService jamService = JamService.getJamService(module.getProject());

    // Copies the meta-annotation names into a new list so the plain Profile annotation can be
    // appended and searched with them.
    List<String> customProfile = new ArrayList<>(SpringSemContributorUtil.getCustomMetaAnnotations("org.springframework.context.annotation.Profile").apply(module));
    customProfile.add("org.springframework.context.annotation.Profile");
    for (String metaProfile : customProfile) {
      // Both class-level and method-level annotations are collected for each annotation name.
      final List<SpringContextProfile> jamProfiles =
        jamService.getJamClassElements(SpringContextProfile.CONTEXT_PROFILE_JAM_KEY, metaProfile, scope);
      for (SpringContextProfile jamProfile : jamProfiles) {
        result.addAll(getProfileTargets(jamProfile));
      }

      final List<SpringContextProfile> jamMethodProfiles =
        jamService.getJamMethodElements(SpringContextProfile.CONTEXT_PROFILE_JAM_KEY, metaProfile, scope);
      for (SpringContextProfile jamProfile : jamMethodProfiles) {
        result.addAll(getProfileTargets(jamProfile));
      }
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  @NotNull
  private static List<SpringProfileTarget> getProfileTargets(@NotNull SpringContextProfile jamProfile) {
    List<SpringProfileTarget> result = new SmartList<>();

    for (JamStringAttributeElement<String> attributeElement : jamProfile.getValueElements()) {
      final PsiElement psiElement = attributeElement.getPsiElement();
      if (psiElement == null) {
        continue;
      }

      String listValue = attributeElement.getStringValue();
      if (listValue == null) {
        continue;
      }

      // Ranges are positions within listValue, as the substring call below shows; a value with no
      // ranges adds nothing.
      List<TextRange> ranges = SpringProfilesUtil.getProfileRanges(listValue, "()&|!");
      if (ranges.isEmpty()) {
        continue;
      }

      PsiLanguageInjectionHost injectionHost = attributeElement.getLanguageInjectionHost();
      // Shift from the value text to the host element's text, e.g. 1 for the opening quote of a
      // string literal; -1 marks that there is no host.
      int offset = injectionHost == null ? -1 : ElementManipulators.getOffsetInElement(injectionHost);

      result.addAll(ContainerUtil.map(ranges, range -> {
        // With offset 1, a name starting at 0 in the value gets 0 + 1 = 1; without a host the
        // target offset stays -1.
        return new SpringProfileTarget(psiElement, range.substring(listValue), injectionHost == null ? -1 : range.getStartOffset() + offset);
      }));
    }

    return result;
  }
}
