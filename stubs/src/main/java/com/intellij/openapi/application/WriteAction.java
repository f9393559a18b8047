// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.WriteAction: runs code in a write action of the application.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;

public final class WriteAction {
  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    ApplicationManager.getApplication().runWriteAction((ThrowableComputable<Object, E>)() -> { action.run(); return null; });
  }
}
