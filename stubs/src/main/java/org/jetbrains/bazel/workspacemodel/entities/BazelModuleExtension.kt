// Stand-in for the Bazel plug-in's org.jetbrains.bazel.workspacemodel.entities.BazelModuleExtension: the Bazel data of a module.
package org.jetbrains.bazel.workspacemodel.entities

import org.jetbrains.bazel.label.Label

class BazelModuleExtension(val label: Label?)
