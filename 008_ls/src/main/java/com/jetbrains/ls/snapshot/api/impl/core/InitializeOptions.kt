/*
 * Declares two custom LSP notification types and the server's initialization options, which are
 * decoded from the client's initializationOptions JSON. Decoding skips keys this class does not
 * declare. A null or malformed payload yields an all-default instance instead of an exception, and
 * the parse failure is logged. Test factories build options with other library-root modes and SDK
 * settings.
 */
package com.jetbrains.ls.snapshot.api.impl.core

import com.jetbrains.lsp.protocol.NotificationType
import kotlinx.serialization.builtins.serializer
import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.URI
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.decodeFromJsonElement
import org.jetbrains.annotations.TestOnly
import java.nio.file.Path

/**
 * Carries Unit, so this notification has no payload.
 */
val ReadyForTestNotification: NotificationType<Unit> = NotificationType("intellij/ready-for-test", Unit.serializer())

val ImportLogNotification: NotificationType<ImportLogParams> = NotificationType("intellij/importLog", ImportLogParams.serializer())

@Serializable
data class InitializeOptions(
  @Serializable(PathSerializer::class) val defaultSdk: Path? = null,
  val buildTools: Map<URI, String?> = emptyMap(),
  @Serializable(PathSerializer::class) val indexDir: Path? = null,
  val eulaHash: String? = null,
  val projects: List<ConfiguredProject> = emptyList(),
  @TestOnly val skipWorkspaceCreationForTests: Boolean = false,
  @TestOnly val libraryRootsModeForTests: LibraryRootsMode = LibraryRootsMode.IndexSources,
  val collectRocksDbStatistics: Boolean = false,
  val runMainCodeLens: Boolean = false,
) {
  companion object {
    /**
     * Created lazily, so it is first fetched when a parse failure is logged.
     */
    private val LOG: Logger by lazy { Logger.getInstance(InitializeOptions::class.java) }
    private val json = Json {
      configure()
    }

    private fun JsonBuilder.configure() {
      // Clients can send keys this class does not declare without failing the decode.
      ignoreUnknownKeys = true
    }

    fun get(initOptions: InitializeParams): InitializeOptions = get(initOptions.initializationOptions)

    /**
     * A null input skips let entirely, and a decode error returns null from let. Both reach the
     * elvis, which falls back to a default instance.
     */
    fun get(initializationOptions: JsonElement?): InitializeOptions =
      initializationOptions?.let {
        try {
          json.decodeFromJsonElement<InitializeOptions>(initializationOptions)
        } catch (e: Exception) {
          LOG.warn("Failed to parse initialization options: $initializationOptions", e)
          null
        }
      } ?: InitializeOptions()

    /**
     * Unlike the constructor default of IndexSources, library roots default to ExcludeAll here.
     */
    @TestOnly
    fun forTests(
      skipWorkspaceCreationForTests: Boolean = false,
      libraryRootsModeForTests: LibraryRootsMode = LibraryRootsMode.ExcludeAll,
      collectRocksDbStatistics: Boolean = false,
    ): InitializeOptions = InitializeOptions(
      skipWorkspaceCreationForTests = skipWorkspaceCreationForTests,
      libraryRootsModeForTests = libraryRootsModeForTests,
      collectRocksDbStatistics = collectRocksDbStatistics,
    )

    /**
     * Uses the running JVM's java.home as the default SDK. Library sources are indexed only when
     * withSources is true and are otherwise excluded.
     */
    @TestOnly
    fun forSdkTests(withSources: Boolean = false): InitializeOptions = InitializeOptions(
      defaultSdk = Path.of(System.getProperty("java.home")),
      libraryRootsModeForTests = if (withSources) LibraryRootsMode.IndexSources else LibraryRootsMode.ExcludeSources
    )
  }
}
