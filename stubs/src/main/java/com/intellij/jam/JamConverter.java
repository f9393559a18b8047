// Stand-in for the IntelliJ Platform's com.intellij.jam.JamConverter: converts an attribute string to a value.
package com.intellij.jam;

public abstract class JamConverter<T> {
  public T fromString(String s, JamStringAttributeElement<T> context) { return null; }
}
