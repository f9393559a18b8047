/*
 * Declares how an analyzer opens one project as a held context resource.
 */
package com.jetbrains.analyzer.api

import com.jetbrains.analyzer.bootstrap.AnalyzerContext

import fleet.util.async.Resource

interface Analyzer {
    fun project(projectConfig: AnalyzerProjectConfig): Resource<AnalyzerContext>
}
