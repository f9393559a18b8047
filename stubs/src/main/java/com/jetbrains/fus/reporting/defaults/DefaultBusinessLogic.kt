// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting.defaults:
// the default business logic settings block of the components builder.
package com.jetbrains.fus.reporting.defaults

import com.jetbrains.fus.reporting.BusinessLogicSettings
import com.jetbrains.fus.reporting.FusComponentsBuilder

fun FusComponentsBuilder.defaultBusinessLogic(block: BusinessLogicSettings.() -> Unit) {
  businessLogic = BusinessLogicSettings().apply(block)
}
