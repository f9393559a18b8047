// Stand-in for the IntelliJ Platform's com.intellij.jam.JamElement: a semantic element over annotated Java code.
package com.intellij.jam;

public interface JamElement {
}
