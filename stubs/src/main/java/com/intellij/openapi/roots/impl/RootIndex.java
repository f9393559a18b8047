// Stand-in for the IntelliJ Platform's com.intellij.openapi.roots.impl.RootIndex: the roots of a project and its order entry graph.
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.project.Project;

public class RootIndex {
  public static final class OrderEntryGraph {
  }

  private final OrderEntryGraph orderEntryGraph;

  public RootIndex(Project project, OrderEntryGraph orderEntryGraph) {
    this.orderEntryGraph = orderEntryGraph != null ? orderEntryGraph : new OrderEntryGraph();
  }

  public OrderEntryGraph getOrderEntryGraph() { return orderEntryGraph; }
}
