// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.SpringSemContributorUtil: helpers for Spring SEM contributors.
package com.intellij.spring.model.jam;

import com.intellij.jam.JamElement;
import com.intellij.openapi.module.Module;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.semantic.SemKey;
import com.intellij.semantic.SemRegistrar;
import com.intellij.semantic.SemService;
import java.util.Collection;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

public final class SpringSemContributorUtil {
  public static Function<Module, Collection<String>> getCustomMetaAnnotations(String annotation) { return module -> List.of(); }

  /**
   * Registers nothing with the registrar here; the platform registers the producer for elements
   * matching place.
   */
  public static <T, Psi extends PsiModifierListOwner> void registerMetaComponents(SemService semService, SemRegistrar registrar,
                                                                                  ElementPattern<? extends Psi> place, SemKey<?> metaKey,
                                                                                  SemKey<T> jamKey, Function<Psi, Collection<T>> producer) {
  }

  /**
   * Gives a function that returns an empty list without calling producer or consumer.
   */
  public static <T, Psi extends PsiModifierListOwner> Function<Psi, Collection<T>> createFunction(
    SemKey<T> jamKey, Collection<String> annotations, BiFunction<String, Psi, T> producer, Consumer<? super T> consumer, boolean checkModule) {
    return psi -> List.of();
  }

  public static <T, Psi extends PsiModifierListOwner> Function<Psi, Collection<T>> createFunction(
    SemKey<T> jamKey, Collection<String> annotations, BiFunction<String, Psi, T> producer, Consumer<? super T> consumer,
    Function<Module, Collection<String>> customAnnotations, boolean checkModule) {
    return psi -> List.of();
  }

  public static Consumer<JamElement> createStereotypeConsumer() { return element -> { }; }
}
