// Stand-in for the IntelliJ Platform's com.intellij.spring.model.CommonSpringBean: a Spring bean of any origin.
package com.intellij.spring.model;

public interface CommonSpringBean {
}
