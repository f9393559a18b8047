// Stand-in for the IntelliJ Platform's com.intellij.codeInspection.ex.InspectionManagerEx: the project's inspection manager service.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionManager;

public class InspectionManagerEx extends InspectionManager {
}
