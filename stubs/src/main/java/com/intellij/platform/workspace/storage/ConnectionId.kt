// Stand-in for the IntelliJ Platform's com.intellij.platform.workspace.storage.ConnectionId: a parent-child connection between entity types.
package com.intellij.platform.workspace.storage

class ConnectionId private constructor() {
  enum class ConnectionType { ONE_TO_ONE, ONE_TO_MANY, ONE_TO_ABSTRACT_MANY, ABSTRACT_ONE_TO_ONE }
}
