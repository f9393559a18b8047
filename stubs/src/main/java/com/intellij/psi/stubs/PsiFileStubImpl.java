// Stand-in for the IntelliJ Platform's com.intellij.psi.stubs.PsiFileStubImpl: only the members this project calls or overrides.
package com.intellij.psi.stubs;

public class PsiFileStubImpl<T> implements PsiFileStub<T> {
}
