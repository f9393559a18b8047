// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.ExtensionPointName: hands on to the
// extension point of that name in the application's extension area.
package com.intellij.openapi.extensions;

import com.intellij.openapi.application.ApplicationManager;
import java.util.List;

public final class ExtensionPointName<T> {
  private final String name;

  public ExtensionPointName(String name) { this.name = name; }

  public static <T> ExtensionPointName<T> create(String name) { return new ExtensionPointName<>(name); }

  public String getName() { return name; }

  /**
   * An exception from the consumer stops the loop here; the platform logs it and goes on.
   */
  public void forEachExtensionSafe(java.util.function.Consumer<? super T> consumer) {
    for (T extension : getExtensionList()) consumer.accept(extension);
  }

  public List<T> getExtensionList() {
    var application = ApplicationManager.getApplication();
    var area = application == null ? null : application.getExtensionArea();
    return area == null ? List.of() : area.<T>getExtensionPoint(name).getExtensionList();
  }
}
