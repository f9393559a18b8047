// Stand-in for the IntelliJ Platform's com.intellij.jam.reflect.JamAnnotationArchetype: attributes shared by annotations.
package com.intellij.jam.reflect;

public class JamAnnotationArchetype {
}
