// Stand-in for the IntelliJ Platform's com.intellij.javaee.utils.persistence.data.parser.PartTypes: the part kinds of a store.
package com.intellij.javaee.utils.persistence.data.parser;

import java.util.List;

public abstract class PartTypes {
  public abstract List<PartType> getPartTypes();

  public abstract PartType getDefaultType();
}
