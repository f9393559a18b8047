/*
 * Reports no path as ignored, so isIgnored returns false for every path it is given.
 */
package com.jetbrains.ls.api.features.impl.bazel

import org.jetbrains.bazel.ignore.BazelIgnoreService
import java.nio.file.Path

class NoOpBazelIgnoreService: BazelIgnoreService {
    override fun isIgnored(path: Path): Boolean {
        return false
    }
}
