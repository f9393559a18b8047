// Stand-in for the IntelliJ Platform's com.intellij.workspaceModel.core.fileIndex.impl.WorkspaceFileIndexData: the computed data of the workspace file index.
package com.intellij.workspaceModel.core.fileIndex.impl

interface WorkspaceFileIndexData
