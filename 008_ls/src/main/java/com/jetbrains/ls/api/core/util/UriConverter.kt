package com.jetbrains.ls.api.core.util

/**
 * Converts between the URIs LSP clients send (`file:///home/a%20b/C.java`, percent-encoded) and the
 * URLs of the IntelliJ virtual file system (`file:///home/a b/C.java`, `jar:///x.jar!/a/B.class`,
 * plain text after `scheme://`).
 */
object UriConverter {
  /**
   * Returns null when [uri] is not a hierarchical URI with a scheme and a path.
   */
  fun lspUriToIntellijUri(uri: String): String? {
    // A malformed URI gives null instead of an exception.
    val parsed = try {
      java.net.URI(uri)
    }
    catch (_: java.net.URISyntaxException) {
      return null
    }
    val scheme = parsed.scheme ?: return null
    // getPath decodes percent escapes, so %20 becomes a space. Opaque URIs such as mailto: have no
    // path and give null.
    var path = parsed.path ?: return null
    // A Windows drive path comes as /C:/x; the virtual file system keeps it as C:/x.
    if (path.length >= 3 && path[0] == '/' && path[2] == ':' && path[1].isLetter()) path = path.substring(1)
    return "$scheme://$path"
  }

  fun intellijUriToLspUri(uri: String): String {
    val separator = uri.indexOf("://")
    if (separator < 0) return uri
    val scheme = uri.substring(0, separator)
    var path = uri.substring(separator + 3)
    // Paths are absolute in LSP URIs, so a Windows drive path gets a leading slash.
    if (!path.startsWith("/")) path = "/$path"
    return java.net.URI(scheme, "", path, null, null).toASCIIString()
  }

  /**
   * [path] is an absolute local path in the form of the running system.
   */
  fun localAbsolutePathToIntellijUri(path: String): String {
    val systemIndependent = path.replace('\\', '/')
    return "file://$systemIndependent"
  }

  /**
   * The leading slash and the percent-encoding come from intellijUriToLspUri.
   */
  fun localAbsolutePathToLspUri(path: String): String = intellijUriToLspUri(localAbsolutePathToIntellijUri(path))
}

/**
 * Returns null when [uri] cannot be mapped, see [UriConverter.lspUriToIntellijUri].
 */
fun lspUriToIntellijUri(uri: String): String? = UriConverter.lspUriToIntellijUri(uri)

fun intellijUriToLspUri(uri: String): String = UriConverter.intellijUriToLspUri(uri)
