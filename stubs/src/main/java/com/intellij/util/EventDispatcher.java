// Stand-in for the IntelliJ Platform's com.intellij.util.EventDispatcher: dispatches calls of a listener interface to all added listeners.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventDispatcher<T> {
  private final List<T> listeners = new CopyOnWriteArrayList<>();
  private final T multicaster;

  @SuppressWarnings("unchecked")
  private EventDispatcher(Class<T> listenerClass) {
    multicaster = (T)Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[]{listenerClass}, (proxy, method, args) -> {
      if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
      for (T listener : listeners) {
        try { method.invoke(listener, args); }
        catch (InvocationTargetException e) { throw e.getCause(); }
      }
      return null;
    });
  }

  public static <T> EventDispatcher<T> create(Class<T> listenerClass) { return new EventDispatcher<>(listenerClass); }

  public T getMulticaster() { return multicaster; }

  public void addListener(T listener) { listeners.add(listener); }

  public void addListener(T listener, Disposable parentDisposable) {
    listeners.add(listener);
    Disposer.register(parentDisposable, () -> listeners.remove(listener));
  }

  public void removeListener(T listener) { listeners.remove(listener); }
}
