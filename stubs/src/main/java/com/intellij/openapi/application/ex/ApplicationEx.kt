// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ex.ApplicationEx.
package com.intellij.openapi.application.ex

import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ThreadingSupport

interface ApplicationEx : Application {
  val threadingSupport: ThreadingSupport
}
