// Stand-in for the IntelliJ Platform's com.intellij.openapi.util.NlsContexts: localization contexts of strings.
package com.intellij.openapi.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public final class NlsContexts {
  @Target({ElementType.TYPE_USE, ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
  public @interface ProgressTitle {
  }
}
