// Stand-in for the IntelliJ Platform's com.intellij.openapi.editor.actionSystem.ActionPlan: only the members this project calls or overrides.
package com.intellij.openapi.editor.actionSystem;

public interface ActionPlan {
}
