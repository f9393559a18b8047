// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspace.importer.JdkNames: names the JDK of a project.
package org.jetbrains.bazel.workspace.importer

import java.nio.file.Path

fun projectNameToJdkName(projectName: String, javaHome: Path): String = "$projectName-${javaHome.fileName}"
