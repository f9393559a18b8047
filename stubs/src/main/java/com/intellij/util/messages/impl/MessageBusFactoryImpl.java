// Stand-in for the IntelliJ Platform's com.intellij.util.messages.impl.MessageBusFactoryImpl: makes message buses that deliver to their subscribers.
package com.intellij.util.messages.impl;

import com.intellij.util.messages.MessageBusFactory;

public class MessageBusFactoryImpl implements MessageBusFactory {
}
