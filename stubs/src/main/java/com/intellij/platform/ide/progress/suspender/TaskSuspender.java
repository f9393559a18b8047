// Stand-in for the IntelliJ Platform's com.intellij.platform.ide.progress.suspender.TaskSuspender: only the members this project calls or overrides.
package com.intellij.platform.ide.progress.suspender;

public interface TaskSuspender {
}
