// Stand-in for the IntelliJ Platform's com.intellij.platform.eel.provider.LocalEelMachine: the local machine.
package com.intellij.platform.eel.provider

import com.intellij.platform.eel.EelMachine

object LocalEelMachine : EelMachine
