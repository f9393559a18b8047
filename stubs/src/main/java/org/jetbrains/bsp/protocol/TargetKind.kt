// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.TargetKind: the rule kind of a target.
package org.jetbrains.bsp.protocol

data class TargetKind(val kindString: String) {
  val isJvmTarget: Boolean
    get() = kindString.startsWith("java_") || kindString.startsWith("kt_jvm_")
}
