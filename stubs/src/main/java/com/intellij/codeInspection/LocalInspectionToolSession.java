// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.LocalInspectionToolSession: one inspection pass over a file.
package com.intellij.codeInspection;

public class LocalInspectionToolSession {
}
