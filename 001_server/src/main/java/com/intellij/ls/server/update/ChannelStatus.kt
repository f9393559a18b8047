package com.intellij.ls.server.update

/** A channel's `status` in the updates feed, from least to most stable. */
enum class ChannelStatus(val code: String) {
  /**
   * Declaration order is the stability order, so ordinal comparison ranks EAP lowest.
   */
  EAP("eap"), MILESTONE("milestone"), BETA("beta"), RELEASE("release");

  companion object {
    /** An absent or unknown status counts as the least stable one. */
    fun fromCode(code: String?): ChannelStatus = entries.find { it.code.equals(code, ignoreCase = true) } ?: EAP
  }
}
