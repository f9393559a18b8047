// Stand-in for the IntelliJ Platform's com.intellij.spring.contexts.model.graph.LocalModelDependencyType: kinds of model edges.
package com.intellij.spring.contexts.model.graph;

public enum LocalModelDependencyType {
  IMPORT
}
