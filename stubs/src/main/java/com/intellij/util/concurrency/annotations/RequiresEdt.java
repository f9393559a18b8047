// Stand-in for the IntelliJ Platform's com.intellij.util.concurrency.annotations.RequiresEdt: only the members this project calls or overrides.
package com.intellij.util.concurrency.annotations;

public @interface RequiresEdt {
}
