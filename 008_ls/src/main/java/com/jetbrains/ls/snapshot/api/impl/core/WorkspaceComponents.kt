/*
 * Holds a read-only map from each workspace component to its current state, and each change
 * returns a new instance instead of mutating this one. States start from each component's init on
 * configuration data and are advanced by workspace events. They end up captured in
 * application-level and project-level container initializers.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.intellij.openapi.application.Application
import com.intellij.openapi.project.Project
import com.jetbrains.analyzer.bootstrap.AnalyzerContainerBuilder

class WorkspaceComponents private constructor(private val stateByComponent: Map<WorkspaceComponent<Any>, Any>) {
    /**
     * Throws NoSuchElementException for a component not passed to create, since getValue has no
     * default.
     */
    operator fun <T : Any> get(component: WorkspaceComponent<T>): T {
        @Suppress("UNCHECKED_CAST")
        return stateByComponent.getValue(component as WorkspaceComponent<Any>) as T
    }

    /**
     * Applies update to the current state and returns a copy that replaces only that entry,
     * leaving the receiver unchanged; an unknown component throws as in get.
     */
    fun <T : Any> update(component: WorkspaceComponent<T>, update: (T) -> T): WorkspaceComponents {
        @Suppress("UNCHECKED_CAST")
        val anyComponent = component as WorkspaceComponent<Any>
        @Suppress("UNCHECKED_CAST")
        val state = stateByComponent.getValue(anyComponent) as T
        return WorkspaceComponents(
            stateByComponent = stateByComponent + (anyComponent to update(state))
        )
    }

    /**
     * Every component receives the same event and returns its next state, so the set of keys never
     * changes.
     */
    fun handleEvent(event: WorkspaceEvent): WorkspaceComponents = WorkspaceComponents(
        stateByComponent.mapValues { (component, state) -> component.handleEvent(event, state) }
    )

    /**
     * The lambdas capture the current states but do not run; both lists come from the same map in
     * the same order.
     */
    fun analyzerContextInits(contextKind: AnalyzerContextKind): AnalyzerContextInits = AnalyzerContextInits(
        stateByComponent.map { (component, state) ->
            val init: suspend (AnalyzerContainerBuilder, Application) -> Unit = { builder, application ->
                component.registerInApplicationContainer(builder, application, state, contextKind)
            }
            init
        },
        stateByComponent.map { (component, state) ->
            val init: suspend (AnalyzerContainerBuilder, Project) -> Unit = { builder, project ->
                component.registerInProjectContainer(builder, project, state, contextKind)
            }
            init
        }
    )

    companion object {
        val EMPTY: WorkspaceComponents = WorkspaceComponents(emptyMap())

        fun create(
            components: Iterable<WorkspaceComponent<*>>,
            configData: LSConfigurationData = LSConfigurationData.EMPTY
        ): WorkspaceComponents = WorkspaceComponents(
            components.associate { component ->
                @Suppress("UNCHECKED_CAST")
                component as WorkspaceComponent<Any>
                // If a component appears twice, associate keeps the later init result.
                component to component.init(configData)
            }
        )
    }
}
