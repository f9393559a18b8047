// Stand-in for the IntelliJ Platform's com.intellij.openapi.vfs.VirtualFileFilter: only the members this project calls or overrides.
package com.intellij.openapi.vfs;

public interface VirtualFileFilter {
}
