// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.ComponentManager: a container of services.
package com.intellij.openapi.components;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.util.messages.MessageBus;

public interface ComponentManager extends Disposable {
  default <T> T getService(Class<T> serviceClass) { return null; }
  default <T> T getServiceIfCreated(Class<T> serviceClass) { return null; }
  /**
   * This gives null unless an implementation overrides it; each of the platform's managers has a
   * message bus.
   */
  default MessageBus getMessageBus() { return null; }
  default ExtensionsArea getExtensionArea() { return null; }
  default <T> T getUserData(Key<T> key) { return null; }
  default <T> void putUserData(Key<T> key, T value) { }
  default boolean isDisposed() { return false; }
  default Condition<?> getDisposed() { return o -> isDisposed(); }
  @Override default void dispose() { }
}
