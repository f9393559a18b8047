// Stand-in for the IntelliJ Platform's com.intellij.build.events.EventResult: the result of a build event.
package com.intellij.build.events;

public interface EventResult {
}
