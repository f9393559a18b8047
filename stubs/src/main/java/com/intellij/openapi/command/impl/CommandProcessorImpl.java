// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.impl.CommandProcessorImpl: the command processor of a project.
package com.intellij.openapi.command.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.command.CommandProcessorEx;

public class CommandProcessorImpl extends CommandProcessorEx implements Disposable {
  @Override public void dispose() { }
}
