// Stand-in for the IntelliJ Platform's com.intellij.openapi.fileTypes.impl.FileTypeManagerImpl: only the members this project calls or overrides.
package com.intellij.openapi.fileTypes.impl;

public final class FileTypeManagerImpl {
  public static final String DEFAULT_IGNORED = "*.pyc;*.pyo;*.rbc;*.yarb;*~;.DS_Store;.git;.hg;.svn;CVS;__pycache__;_svn;vssver.scc;vssver2.scc;";
}
