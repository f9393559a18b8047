// Stand-in for the IntelliJ Platform's com.intellij.platform.eel.EelMachine: a machine that processes run on.
package com.intellij.platform.eel;

public interface EelMachine {
}
