// Stand-in for the IntelliJ Platform's com.intellij.util.messages.MessageBusFactory: only the members this project calls or overrides.
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBusFactory {
}
