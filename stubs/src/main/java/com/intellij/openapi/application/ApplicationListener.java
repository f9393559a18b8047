// Stand-in for the IntelliJ Platform's com.intellij.openapi.application.ApplicationListener: only the members this project calls or overrides.
package com.intellij.openapi.application;

public interface ApplicationListener {
}
