// Stand-in for the IntelliJ Platform's com.intellij.util.messages.impl.MessageBusImpl: keeps the handlers subscribed to each topic until their connection's parent is disposed.
package com.intellij.util.messages.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.Topic;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only records handlers and drops each when its parent is disposed; unlike the platform's bus, it
 * delivers no messages.
 */
public class MessageBusImpl implements MessageBus {
  private final Map<Topic<?>, List<Object>> handlers = new ConcurrentHashMap<>();

  @Override
  public MessageBusConnection connect(Disposable parentDisposable) {
    return new MessageBusConnection() {
      @Override
      public <L> void subscribe(Topic<L> topic, L handler) {
        List<Object> list = handlers.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>());
        list.add(handler);
        Disposer.register(parentDisposable, () -> list.remove(handler));
      }
    };
  }
}
