/*
 * Resolves localized Spring Data messages from one resource bundle through a single shared
 * instance; message formats the text right away, while messagePointer returns a supplier that
 * looks the text up only when it is called.
 */
package com.intellij.spring.data.analysis;

import com.intellij.DynamicBundle;
import com.intellij.openapi.util.NlsSafe;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public final class SpringDataBundle extends DynamicBundle {
  @NlsSafe
  public static final String SPRING_DATA = "Spring Data";
  /**
   * Used both by the constructor and by the PropertyKey annotations below, so keys passed to
   * either method are checked against the same bundle they are loaded from.
   */
  @NonNls
  private static final String PATH_TO_BUNDLE = "messages.SpringDataBundle";

  private static final SpringDataBundle ourInstance = new SpringDataBundle();

  private SpringDataBundle() {
    super(PATH_TO_BUNDLE);
  }

  public static @Nls
  String message(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                                     Object @NotNull ... params) {
    return ourInstance.getMessage(key, params);
  }

  public static Supplier<@Nls String> messagePointer(@NotNull @PropertyKey(resourceBundle = PATH_TO_BUNDLE) String key,
                                                     Object @NotNull ... params) {
    return ourInstance.getLazyMessage(key, params);
  }
}
