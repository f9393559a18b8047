// Stand-in for the IntelliJ Platform's com.intellij.platform.ide.progress.TaskCancellation: only the members this project calls or overrides.
package com.intellij.platform.ide.progress;

public interface TaskCancellation {
}
