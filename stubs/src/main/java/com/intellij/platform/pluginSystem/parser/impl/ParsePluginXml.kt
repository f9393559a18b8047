// Stand-in for the IntelliJ Platform's com.intellij.platform.pluginSystem.parser.impl.parsePluginXml:
// reads a plugin XML (id, name, dependencies, content, services, extensions, xi:include)
// with javax.xml.
@file:JvmName("ParsePluginXmlKt")
package com.intellij.platform.pluginSystem.parser.impl

import com.intellij.ide.plugins.ContainerDescriptor
import com.intellij.ide.plugins.ExtensionDescriptor
import com.intellij.ide.plugins.ServiceDescriptor
import com.intellij.platform.pluginSystem.parser.impl.elements.ContentModuleElement
import com.intellij.platform.pluginSystem.parser.impl.elements.DependenciesElement
import com.intellij.platform.pluginSystem.parser.impl.elements.ModuleLoadingRuleValue
import java.io.InputStream
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

fun parsePluginXml(
  xml: InputStream,
  includeBase: String?,
  readContext: PluginDescriptorReaderContext,
  resourceLoader: XIncludeLoader,
): PluginDescriptorBuilder {
  val builder = PluginDescriptorBuilder.builder()
  readInto(builder, xml, includeBase, readContext, resourceLoader)
  return builder
}

private fun readInto(builder: PluginDescriptorBuilder, xml: InputStream, base: String?, ctx: PluginDescriptorReaderContext, loader: XIncludeLoader) {
  val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
  val root = xml.use { factory.newDocumentBuilder().parse(it) }.documentElement
  readElement(builder, root, base, ctx, loader)
}

private fun Element.children(): List<Element> =
  (0 until childNodes.length).map { childNodes.item(it) }.filterIsInstance<Element>()

private fun Element.attr(name: String): String? = getAttribute(name).takeIf { it.isNotEmpty() }

private fun readElement(b: PluginDescriptorBuilder, root: Element, base: String?, ctx: PluginDescriptorReaderContext, loader: XIncludeLoader) {
  for (e in root.children()) {
    // A depends tag keeps only its text here, so its optional and config-file attributes are
    // dropped, unlike the platform, which reads both.
    when (e.localName ?: e.tagName) {
      "id" -> b.id = e.textContent.trim()
      "name" -> b.name = e.textContent.trim()
      "module" -> e.attr("value")?.let(b::addPluginAlias)
      "depends" -> b.addDependency(DependenciesElement.PluginDependency(e.textContent.trim()))
      "dependencies" -> for (d in e.children()) {
        when (d.tagName) {
          "plugin" -> d.attr("id")?.let { b.addDependency(DependenciesElement.PluginDependency(it)) }
          "module" -> d.attr("name")?.let { b.addDependency(DependenciesElement.ModuleDependency(it)) }
        }
      }
      "content" -> for (m in e.children()) {
        val name = m.attr("name") ?: continue
        val rule = m.attr("loading")?.uppercase()?.replace('-', '_')?.let(ModuleLoadingRuleValue::valueOf) ?: ModuleLoadingRuleValue.OPTIONAL
        b.addContentModule(ContentModuleElement(name, m.attr("namespace"), rule, null, null))
      }
      "extensions" -> {
        val ns = e.attr("defaultExtensionNs") ?: "com.intellij"
        for (x in e.children()) {
          when (x.tagName) {
            "applicationService" -> readService(x, b.appContainerDescriptor)
            "projectService" -> readService(x, b.projectContainerDescriptor)
            else -> {
              val attrs = (0 until x.attributes.length).associate { x.attributes.item(it).nodeName to x.attributes.item(it).nodeValue }
              b.extensions.add(ExtensionDescriptor("$ns.${x.tagName}", attrs["implementation"] ?: attrs["implementationClass"], attrs))
            }
          }
        }
      }
      "include" -> {
        val href = e.attr("href") ?: continue
        val path = if (href.startsWith("/")) href.removePrefix("/") else base?.substringBeforeLast('/', "")?.let { if (it.isEmpty()) href else "$it/$href" } ?: href
        val ref = loader.loadXIncludeReference(path)
        if (ref == null) {
          if (ctx.isMissingIncludeIgnored || e.children().any { it.localName == "fallback" }) continue
          error("Cannot resolve $href (base=$base)")
        }
        readInto(b, ref.inputStream.inputStream(), path, ctx, loader)
      }
    }
  }
}

private fun readService(x: Element, container: ContainerDescriptor) {
  val impl = x.attr("serviceImplementation") ?: return
  container.services.add(ServiceDescriptor(x.attr("serviceInterface"), impl, x.attr("overrides") == "true"))
}
