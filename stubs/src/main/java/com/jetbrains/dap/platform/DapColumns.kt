// Working replacement for the DAP library's com.jetbrains.dap.platform column helpers: DAP
// columns start at 1 (the default `columnsStartAt1`), editor columns at 0.
package com.jetbrains.dap.platform

/** A 0-based editor column as a 1-based DAP column. */
fun Int.asDapColumn(): Int = this + 1
