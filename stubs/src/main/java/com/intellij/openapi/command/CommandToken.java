// Stand-in for the IntelliJ Platform's com.intellij.openapi.command.CommandToken: only the members this project calls or overrides.
package com.intellij.openapi.command;

public interface CommandToken {
}
