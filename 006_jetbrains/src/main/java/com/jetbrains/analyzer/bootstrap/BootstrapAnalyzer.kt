/*
 * Exposes an opened project as a resource: the context that openProject hands to its callback is
 * passed on to the resource's consumer.
 */
package com.jetbrains.analyzer.bootstrap

import com.jetbrains.analyzer.api.Analyzer
import com.jetbrains.analyzer.api.AnalyzerProjectConfig
import fleet.util.async.Resource
import fleet.util.async.resource

/**
 * The constructor is internal, so only this module can create analyzers bound to an application.
 */
class BootstrapAnalyzer internal constructor(private val application: AnalyzerApplication) : Analyzer {
    override fun project(projectConfig: AnalyzerProjectConfig): Resource<AnalyzerContext> = resource { cc ->
        openProject(analyzerImpl = this@BootstrapAnalyzer, projectConfig = projectConfig, application = application) { context ->
            cc(context)
        }
    }
}
