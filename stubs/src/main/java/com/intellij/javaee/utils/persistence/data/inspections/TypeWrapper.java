// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.inspections.TypeWrapper: the return
// types that a kind of repository supports.
package com.intellij.javaee.utils.persistence.data.inspections;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TypeWrapper {
  public final String repositoryClass;
  private final Set<String> simpleTypes = new LinkedHashSet<>();
  private final Set<String> collectionTypes = new LinkedHashSet<>();

  private TypeWrapper(String repositoryClass) { this.repositoryClass = repositoryClass; }

  public static TypeWrapper create(String repositoryClass) { return new TypeWrapper(repositoryClass); }

  public TypeWrapper supportedSimpleTypes(String... types) {
    simpleTypes.addAll(List.of(types));
    return this;
  }

  public TypeWrapper supportedCollectionTypes(String... types) {
    collectionTypes.addAll(List.of(types));
    return this;
  }

  public String[] getAllSupportedTypes() {
    Set<String> all = new LinkedHashSet<>(simpleTypes);
    all.addAll(collectionTypes);
    return all.toArray(new String[0]);
  }
}
