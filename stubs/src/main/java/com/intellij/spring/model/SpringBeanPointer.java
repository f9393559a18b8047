// Stand-in for the IntelliJ Platform's com.intellij.spring.model.SpringBeanPointer: a stable reference to a bean.
package com.intellij.spring.model;

public interface SpringBeanPointer<T extends CommonSpringBean> {
}
