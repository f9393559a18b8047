// Stand-in for the Bazel plug-in's org.jetbrains.bsp.protocol.CoverageReport: a coverage report.
package org.jetbrains.bsp.protocol

class CoverageReport
