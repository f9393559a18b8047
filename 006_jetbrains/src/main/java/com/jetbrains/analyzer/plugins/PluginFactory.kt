/*
 * Builds in-memory plugin descriptors from a plugin id, chosen module XML resources and plugin
 * dependencies, and borrows class loaders and class paths from the descriptors returned by the
 * replaceable originalDescriptorSupplierForMakePlugin. makePlugin declares the requested modules
 * plus the original modules they reach through module dependencies, parses each given XML through
 * an original class loader, and gives every other module an empty public descriptor.
 * emptyPluginForMissingModules collects module and plugin ids that a plugin set depends on but
 * does not provide, and makeEmptyPlugin turns them into embedded modules and aliases of one
 * placeholder plugin. All generated roots sit in a " dummy " folder of the plugins directory.
 */
package com.jetbrains.analyzer.plugins

import com.intellij.ide.plugins.ContentModuleDescriptor
import com.intellij.ide.plugins.ModuleLoadingRule
import com.intellij.ide.plugins.PluginContentDescriptor
import com.intellij.ide.plugins.PluginMainDescriptor
import com.intellij.ide.plugins.PluginModuleDescriptor
import com.intellij.ide.plugins.asParserElement
import com.intellij.openapi.application.PathManager
import com.intellij.platform.pluginSystem.parser.impl.LoadedXIncludeReference
import com.intellij.platform.pluginSystem.parser.impl.PluginDescriptorBuilder
import com.intellij.platform.pluginSystem.parser.impl.PluginDescriptorReaderContext
import com.intellij.platform.pluginSystem.parser.impl.XIncludeLoader
import com.intellij.platform.pluginSystem.parser.impl.elements.ContentModuleElement
import com.intellij.platform.pluginSystem.parser.impl.elements.DependenciesElement
import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleLoadingRuleValue
import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleVisibilityValue
import com.intellij.platform.pluginSystem.parser.impl.parsePluginXml
import com.intellij.util.io.URLUtil
import com.intellij.util.xml.dom.XmlInterner
import org.jetbrains.annotations.ApiStatus
import java.io.ByteArrayInputStream
import java.nio.file.Path

/**
 * Looks up the original descriptor of a plugin or content module by its id.
 */
@ApiStatus.Internal
@Volatile
var originalDescriptorSupplierForMakePlugin: (pluginId: String) -> PluginModuleDescriptor? = object : (String) -> PluginModuleDescriptor {
  // Built once when the object is created, with this object's class loader and an empty class
  // path; the default supplier therefore never yields null.
  val result: PluginMainDescriptor

  init {
    val descriptor = PluginDescriptorBuilder.builder().apply { this.id = "default plugin for tests" }.build()
    val libDir = PathManager.getLibDir()
    val classLoader = javaClass.classLoader
    result = PluginMainDescriptor(descriptor, libDir, isBundled = true, isEssential = false).apply {
      ownClassPath = emptyList()
      pluginClassLoader = classLoader
    }
  }

  // The id is ignored and every id maps to the same descriptor, so while this default is installed
  // the class-loader search fallback in makePlugin is never reached.
  override fun invoke(id: String): PluginModuleDescriptor {
    return result
  }
}

/**
 * Ids for which the supplier returns null are skipped; a non-null result that is not a
 * PluginMainDescriptor makes the cast throw ClassCastException.
 */
fun originalPlugins(vararg pluginIds: String): Array<PluginMainDescriptor> = buildList {
  for (id in pluginIds) {
    originalDescriptorSupplierForMakePlugin(id)?.let { add(it as PluginMainDescriptor) }
  }
}.toTypedArray()

fun makePlugin(pluginId: String, xmlModules: Map<String, String> = emptyMap(), dependencies: List<String> = emptyList()): PluginMainDescriptor {
  // Example: pluginId "foo" gives <plugins dir>/ dummy /jetbrains-foo, and each content module
  // descriptor path is placed in its modules subfolder.
  val rootPath = PathManager.getPluginsDir().resolve(" dummy ").resolve("$NS-$pluginId")

  val originalMainDescriptor = originalDescriptorSupplierForMakePlugin(pluginId) as? PluginMainDescriptor
  // Empty when the supplier returns null or a non-main descriptor; in that case every declared
  // module needs an XML path, or the loop below fails.
  val originalContentModules = originalMainDescriptor?.contentModules?.associateBy { it.moduleId.name } ?: emptyMap()
  val includedViaDescriptors = collectReachableModules(xmlModules.keys, originalContentModules)

  val rawMainDescriptor = PluginDescriptorBuilder.builder().apply {
    id = pluginId
    for (d in dependencies) addDependency(DependenciesElement.PluginDependency(d))
    // Set union, so a module that is both an XML module and reachable is declared once; the
    // loading rule is copied from the original module, else REQUIRED.
    for (name in xmlModules.keys + includedViaDescriptors) {
      val implicitRule = originalContentModules[name]?.moduleLoadingRule
      addContentModule(ContentModuleElement(
        name = name,
        namespace = NS,
        loadingRule = implicitRule?.asParserElement() ?: ModuleLoadingRuleValue.REQUIRED,
        configFile = null,
        visibility = null,
      ))
    }
  }.build()

  val mainDescriptor = PluginMainDescriptor(rawMainDescriptor, rootPath, isBundled = true, isEssential = false)
  val originalDescriptor = originalDescriptorSupplierForMakePlugin(pluginId)
  // Taken from the descriptor for the plugin id even if it is not a main descriptor; with no
  // original, the class loader stays null and the class path empty.
  mainDescriptor.pluginClassLoader = originalDescriptor?.pluginClassLoader
  mainDescriptor.ownClassPath = originalDescriptor?.ownClassPath ?: emptyList()

  for (item in mainDescriptor.content.modules) {
    val xmlPath = xmlModules[item.moduleId.name]
    // A module without XML must be an original content module, else error throws
    // IllegalStateException; it gets an empty public descriptor sharing the original's class
    // loader and class path.
    if (xmlPath == null) {
      val original = originalContentModules[item.moduleId.name] ?: error("Module ${item.moduleId.name} is not found")
      assignEmptyDescriptor(item, mainDescriptor, rootPath, item.defaultLoadingRule) {
        pluginClassLoader = original.pluginClassLoader
        ownClassPath = original.ownClassPath
      }
      continue
    }

    // ClassLoader.getResource takes names without a leading slash, so "/META-INF/a.xml" becomes
    // "META-INF/a.xml".
    val cleanedPath = xmlPath.removePrefix("/")
    // fall back to the first content module of the plugin or its dependencies whose class loader has the resource
    val originalModuleDescriptor = originalDescriptorSupplierForMakePlugin(item.moduleId.name) ?: run {
      sequenceOf(originalDescriptor) + dependencies.asSequence().map { originalDescriptorSupplierForMakePlugin(it) }
    }.filterIsInstance<PluginMainDescriptor>().flatMap { it.contentModules.asSequence() }.firstOrNull {
      it.pluginClassLoader?.getResource(cleanedPath) != null
    }

    // Serves both the module XML and the files it includes through the chosen module's class
    // loader; it returns null when there is no module, no loader or no such resource.
    val resourceLoader = object : XIncludeLoader {
      override fun loadXIncludeReference(path: String): LoadedXIncludeReference? {
        val url = originalModuleDescriptor?.pluginClassLoader?.getResource(path) ?: return null
        return LoadedXIncludeReference(url.readBytes(), url.toExternalForm())
      }
    }
    val reference = resourceLoader.loadXIncludeReference(cleanedPath) ?: run {
      error("Resource not found: $xmlPath")
    }

    // Includes are resolved relative to cleanedPath through the same loader.
    val rawDescriptor = parsePluginXml(
      xml = ByteArrayInputStream(reference.inputStream),
      includeBase = cleanedPath,
      readContext = noOpReadContext,
      resourceLoader = resourceLoader
    ).build()

    val contentModule = ContentModuleDescriptor(
      parentDescriptor = mainDescriptor,
      rawModuleDescriptor = rawDescriptor,
      moduleId = item.moduleId,
      moduleLoadingRule = item.defaultLoadingRule,
      descriptorPath = rootPath.resolve("modules").resolve(item.moduleId.name).toString()
    ).apply {
      // Falls back to the plugin's class loader; the class path falls back to the jar file part of
      // the XML's location URL, then to an empty list.
      pluginClassLoader = originalModuleDescriptor?.pluginClassLoader ?: originalDescriptor?.pluginClassLoader
      ownClassPath = originalModuleDescriptor?.ownClassPath
                     ?: reference.diagnosticReferenceLocation?.let { listOf(Path.of(URLUtil.splitJarUrl(it)!!.first)) }
                     ?: emptyList()
    }
    item.assignDescriptor(contentModule)
  }
  return mainDescriptor
}

/**
 * Builds an empty plugin that provides the modules and plugin ids referenced by [plugins] but not provided by any of them.
 */
fun emptyPluginForMissingModules(debugName: String, plugins: List<PluginMainDescriptor>): PluginMainDescriptor {
  val knownModules = HashSet<String>()  // plugins' embedded modules
  val knownPlugins = HashSet<String>()  // plugin ids and aliases (this is to filter out from actually referenced ids)
  val referencedModules = LinkedHashSet<String>()  // this is the resulting list (order preserved)
  val referencedPlugins = LinkedHashSet<String>()
  for (plugin in plugins) {
    plugin.pluginId.idString.let(knownPlugins::add)
    plugin.contentModules.forEach { knownModules.add(it.moduleId.name) }

    // Aliases and dependencies are read from the main descriptor and each of its content modules;
    // only content module names count as provided modules.
    for (descriptor in plugin.contentModules + plugin) {
      descriptor.pluginAliases.forEach { knownPlugins.add(it.idString) }
      descriptor.moduleDependencies.modules.forEach { referencedModules.add(it.name) }
      descriptor.moduleDependencies.plugins.forEach { referencedPlugins.add(it.idString) }
    }
  }

  // exclude everything the plugins themselves provide
  referencedModules -= knownModules
  referencedPlugins -= knownPlugins
  // Example: plugin A's module a.core depends on module b.api and on plugin B, and neither is
  // provided by the set; the result embeds b.api and has B as an alias.
  return makeEmptyPlugin(
    pluginId = "a collection of missing modules and plugins for $debugName pluginSet",
    aliases = referencedPlugins.toList(),
    modules = referencedModules.toList(),
  )
}

/**
 * Each name becomes an EMBEDDED content module with an empty public descriptor and each alias a
 * plugin alias; no class loader is set.
 */
private fun makeEmptyPlugin(
  pluginId: String,
  aliases: List<String> = emptyList(),
  modules: List<String> = emptyList()): PluginMainDescriptor
{
  val rootPath = PathManager.getPluginsDir()
    .resolve(" dummy ")
    .resolve("$NS-$pluginId")

  val rawMainDescriptor = PluginDescriptorBuilder.builder().apply {
    id = pluginId
    for (alias in aliases) addPluginAlias(alias)
    for (name in modules)
      addContentModule(ContentModuleElement(
        name = name,
        namespace = NS,
        loadingRule = ModuleLoadingRuleValue.EMBEDDED,
        configFile = null,
        visibility = null,
      ))
  }.build()

  val mainDescriptor = PluginMainDescriptor(rawMainDescriptor, rootPath, isBundled = true, isEssential = false)
  mainDescriptor.ownClassPath = emptyList()

  for (item in mainDescriptor.content.modules) {
    assignEmptyDescriptor(item, mainDescriptor, rootPath, item.defaultLoadingRule)
  }
  return mainDescriptor
}

/**
 * Interning is a no-op: names and values are returned exactly as given.
 */
private val noOpReadContext = object : PluginDescriptorReaderContext {
  override val interner = object : XmlInterner {
    override fun name(value: String): String = value
    override fun value(name: String, value: String): String = value
  }
  // Missing includes are not marked as ignored; resourceLoader returns null for them.
  override val isMissingIncludeIgnored: Boolean = false
}

/**
 * The raw descriptor holds nothing but PUBLIC visibility; the descriptor path is
 * rootPath/modules/<module name>.
 */
private fun assignEmptyDescriptor(
  item: PluginContentDescriptor.ModuleItem, pluginDescriptor: PluginMainDescriptor, rootPath: Path, loadingRule: ModuleLoadingRule, configure: ContentModuleDescriptor.() -> Unit = {}
) {
  val rawModuleDescriptor = PluginDescriptorBuilder.builder().apply { visibility = ModuleVisibilityValue.PUBLIC }.build()
  ContentModuleDescriptor(
    parentDescriptor = pluginDescriptor,
    rawModuleDescriptor = rawModuleDescriptor,
    moduleId = item.moduleId,
    moduleLoadingRule = loadingRule,
    descriptorPath = rootPath.resolve("modules").resolve(item.moduleId.name).toString(),
  ).apply {
    // configure runs before assignDescriptor, so a class loader and class path set there are
    // already in place when the descriptor is attached.
    configure()
  }.run(item::assignDescriptor)
}

/**
 * Collects the modules of [provided] that are transitively reachable from [seeds] through module dependencies, excluding the seeds.
 */
private fun collectReachableModules(seeds: Set<String>, provided: Map<String, ContentModuleDescriptor>): Set<String> {
  val collected = mutableSetOf<String>()
  val queue = ArrayDeque(seeds)
  // Breadth-first search; seeds start as visited, so they are never collected, even when reached
  // back through a cycle. Example: seeds {a}, a depends on b, b on c and a, c on x not in
  // provided: result {b, c}.
  val visited = HashSet(seeds)
  while (queue.isNotEmpty()) {
    val current = queue.removeFirst()
    // Seeds absent from provided have no dependencies to follow.
    val descriptor = provided[current] ?: continue
    for (dependency in descriptor.moduleDependencies.modules) {
      val depName = dependency.name
      // Dependencies outside provided are neither collected nor followed; visited.add returns
      // false for names already queued, which stops cycles.
      if (provided.containsKey(depName) && visited.add(depName)) {
        collected.add(depName)
        queue.add(depName)
      }
    }
  }
  return collected
}

/**
 * Namespace of every generated content module and prefix of every generated root folder name.
 */
private const val NS = "jetbrains"
