// Working replacement for the usage-statistics library's com.jetbrains.fus.reporting.defaults.dispatcher
// topic published after each upload attempt.
package com.jetbrains.fus.reporting.defaults.dispatcher

import com.jetbrains.fus.reporting.FusClient
import com.jetbrains.fus.reporting.SendInformationMessage
import com.jetbrains.fus.reporting.Topic

val SEND_INFORMATION_TOPIC: Topic<SendInformationMessage> = FusClient.SEND_INFORMATION
