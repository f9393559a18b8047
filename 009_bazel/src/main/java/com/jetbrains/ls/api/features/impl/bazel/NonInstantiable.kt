/*
 * Declares a class whose only constructor is private, so code outside the class cannot create
 * instances.
 */
package com.jetbrains.ls.api.features.impl.bazel

class NonInstantiable private constructor()
