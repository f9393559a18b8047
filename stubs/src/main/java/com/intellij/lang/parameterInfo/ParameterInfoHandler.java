// Stand-in for the IntelliJ Platform's com.intellij.lang.parameterInfo.ParameterInfoHandler: shows parameter info of calls.
package com.intellij.lang.parameterInfo;

public interface ParameterInfoHandler<ParameterOwner, ParameterType> {
}
