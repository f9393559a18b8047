// Stand-in for the IntelliJ Platform's com.intellij.model.Symbol: a symbol of the code model.
package com.intellij.model;

public interface Symbol {
}
