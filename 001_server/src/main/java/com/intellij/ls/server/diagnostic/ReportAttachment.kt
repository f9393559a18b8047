/*
 * Carries one attachment's name and its encoded content into an ErrorReport.
 */
package com.intellij.ls.server.diagnostic

class ReportAttachment(val name: String, val encodedBytes: String)
