// Stand-in for the IntelliJ Platform's com.intellij.openapi.project.ex.ProjectEx.
package com.intellij.openapi.project.ex

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project

interface ProjectEx : Project {
  fun setProjectName(name: String)
  val earlyDisposable: Disposable
}
