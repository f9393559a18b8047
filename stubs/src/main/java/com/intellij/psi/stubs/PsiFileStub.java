// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.PsiFileStub: the root stub of a file.
package com.intellij.psi.stubs;

public interface PsiFileStub<T> extends Stub {
}
