// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.Service: marks a light service.
package com.intellij.openapi.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Service {
  Level[] value() default Level.APP;

  enum Level { APP, PROJECT }
}
