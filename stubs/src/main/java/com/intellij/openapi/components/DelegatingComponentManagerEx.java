// Stand-in for the IntelliJ Platform's com.intellij.openapi.components.DelegatingComponentManagerEx: a component manager that hands every lookup on to another one.
package com.intellij.openapi.components;

import com.intellij.openapi.util.Key;
import com.intellij.util.messages.MessageBus;

public interface DelegatingComponentManagerEx extends ComponentManagerEx {
  ComponentManagerEx getDelegateComponentManager();

  @Override default MessageBus getMessageBus() { return getDelegateComponentManager().getMessageBus(); }

  @Override default com.intellij.openapi.extensions.ExtensionsArea getExtensionArea() { return getDelegateComponentManager().getExtensionArea(); }

  @Override default <T> T getService(Class<T> serviceClass) { return getDelegateComponentManager().getService(serviceClass); }

  @Override default <T> T getServiceIfCreated(Class<T> serviceClass) { return getDelegateComponentManager().getServiceIfCreated(serviceClass); }

  @Override default <T> T getUserData(Key<T> key) { return getDelegateComponentManager().getUserData(key); }

  @Override default <T> void putUserData(Key<T> key, T value) { getDelegateComponentManager().putUserData(key, value); }
}
