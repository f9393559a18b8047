// Stand-in for the IntelliJ Platform's com.intellij.platform.ide.progress.ModalTaskOwner: only the members this project calls or overrides.
package com.intellij.platform.ide.progress;

public interface ModalTaskOwner {
}
