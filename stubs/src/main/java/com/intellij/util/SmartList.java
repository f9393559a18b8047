// Stand-in for the IntelliJ Platform's com.intellij.util.SmartList: a list optimised for few elements.
package com.intellij.util;

import java.util.ArrayList;

public class SmartList<E> extends ArrayList<E> {
}
