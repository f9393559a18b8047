// Stand-in for the IntelliJ Platform's com.intellij.platform.buildData.productInfo.ProductInfoData: the product-info.json of an installation.
package com.intellij.platform.buildData.productInfo

import kotlinx.serialization.Serializable

@Serializable
data class ProductInfoData(val customProperties: List<CustomProperty> = emptyList()) {
  @Serializable
  data class CustomProperty(val key: String, val value: String)
}
