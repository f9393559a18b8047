/*
 * Registers the content modules of every plugin from getAllPlugins into a bare
 * ComponentManagerImpl. It then checks, by simple class name, which extensions each extension
 * point creates. Three points are compared as ordered lists, two only by count and one only by
 * membership.
 */
package com.jetbrains.ls.features.impl.spring

import com.intellij.serviceContainer.ComponentManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SpringPluginsTest {
  @Test
  fun `loading the plug-ins creates the inspections and providers they name`() {
    // SupervisorJob keeps one failing child from cancelling the others; the scope is cancelled in
    // finally so the container's coroutines end with the test.
    val scope = CoroutineScope(SupervisorJob())
    try {
      val container = ComponentManagerImpl(null, scope, Dispatchers.Default)
      container.registerComponents(getAllPlugins().asSequence().flatMap { it.contentModules.asSequence() }, null)
      // Reading extensionList instantiates the extensions, so this also shows that each named
      // class could be created.
      fun created(point: String) = container.extensionArea.getExtensionPoint<Any>(point).extensionList.map { it.javaClass.simpleName }

      assertEquals(listOf("SpringTransactionalEventListenerInspection", "SpringDataJdbcEmptySequenceNameInspection",
                          "SpringDataMethodInconsistencyInspection"), created("com.intellij.localInspection"))
      assertEquals(listOf("SpringDataSemContributor", "SpringDataJdbcJamContributor", "SpringDataJpaSemContributor"),
                   created("com.intellij.semContributor"))
      assertEquals(listOf("SpringDataImplicitUsageProvider"), created("com.intellij.implicitUsageProvider"))
      assertEquals(3, created("com.intellij.blockingMethodChecker").size)
      assertTrue("SpringDataJpaImplicitBeansProvider" in created("com.intellij.spring.implicitBeansProvider"))
      assertEquals(3, created("com.intellij.spring.customLocalComponentsDiscoverer").size)
      assertEquals(listOf("SpringJamProfilesProvider"), created("com.intellij.spring.profilesProvider"))
    }
    finally {
      scope.cancel()
    }
  }
}
