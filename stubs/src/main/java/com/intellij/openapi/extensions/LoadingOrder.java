// Stand-in for the IntelliJ Platform's com.intellij.openapi.extensions.LoadingOrder: the order text of an extension.
package com.intellij.openapi.extensions;

import java.util.List;

public final class LoadingOrder {
  public static final LoadingOrder ANY = new LoadingOrder();

  private LoadingOrder() { }

  public interface Orderable {
    String getOrderId();

    LoadingOrder getOrder();
  }

  /**
   * The text is ignored and ANY is returned, unlike the platform, which parses it.
   */
  public static LoadingOrder readOrder(String orderString) { return ANY; }

  /** Keeps the given order. */
  public static void sortByLoadingOrder(List<? extends Orderable> orderables) { }
}
