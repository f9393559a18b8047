// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.core.fileIndex.impl.EmptyWorkspaceFileIndexData: workspace file index data before it is computed.
package com.intellij.workspaceModel.core.fileIndex.impl

enum class EmptyWorkspaceFileIndexData : WorkspaceFileIndexData { NOT_INITIALIZED }
