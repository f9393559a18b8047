// Stand-in for the IntelliJ Platform's com.intellij.spring.model.jam.converters.PackageJamConverter: a package name to packages.
package com.intellij.spring.model.jam.converters;

import com.intellij.jam.JamConverter;
import com.intellij.psi.PsiPackage;
import java.util.Collection;

public class PackageJamConverter extends JamConverter<Collection<PsiPackage>> {
}
