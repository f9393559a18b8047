// Stand-in for the IntelliJ Platform's com.intellij.spring.core.analysis.jvm.jam.transaction.SpringTransactionalComponent:
// the JAM element of a Transactional annotation.
package com.intellij.spring.core.analysis.jvm.jam.transaction;

import com.intellij.jam.JamElement;
import com.intellij.jam.reflect.JamMethodMeta;

public abstract class SpringTransactionalComponent implements JamElement {
  /** The propagation kinds of a transaction. */
  public enum Propagation { REQUIRED, SUPPORTS, MANDATORY, REQUIRES_NEW, NOT_SUPPORTED, NEVER, NESTED }

  public static final JamMethodMeta<SpringTransactionalComponent> METHOD_META = new JamMethodMeta<>(SpringTransactionalComponent.class, ref -> null);

  /**
   * Always REQUIRED here; the platform reads the propagation attribute.
   */
  public Propagation getPropagation() { return Propagation.REQUIRED; }
}
