// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.converters.SpringBeanReferenceJamConverter: a bean name to a bean.
package com.intellij.spring.model.jam.converters;

import com.intellij.jam.JamConverter;
import com.intellij.spring.model.SpringBeanPointer;

public class SpringBeanReferenceJamConverter extends JamConverter<SpringBeanPointer<?>> {
  public SpringBeanReferenceJamConverter(String baseClass) { }
}
