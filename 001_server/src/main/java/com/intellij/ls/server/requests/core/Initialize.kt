/*
 * Builds the server's reply to the LSP initialize request and runs workspace import.
 * planAutoImport turns either the explicitly configured projects or the workspace folders into
 * import targets and skipped entries. chooseBuildSystem asks the client to settle a root where
 * several build systems fit. importWorkspace empties the workspace model builder and runs each
 * target through runImporter. runImporter consumes the event flow from importProject, forwards
 * output and progress to the client, and merges each successful model into the one builder that
 * all targets share.
 */
package com.intellij.ls.server.requests.core

import com.intellij.ls.server.ServerLaunchConfig
import com.intellij.ls.server.fus.FusLogger
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.BuildNumber
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager
import com.jetbrains.analyzer.bootstrap.AnalyzerContext
import com.jetbrains.ls.api.core.LSServer
import com.jetbrains.ls.api.core.util.toPath
import com.jetbrains.ls.api.features.LSConfiguration
import com.jetbrains.ls.api.features.codeActions.LSCodeActions
import com.jetbrains.ls.api.features.commands.LSCommandDescriptor
import com.jetbrains.ls.api.features.completion.LSCompletionProvider
import com.jetbrains.ls.api.features.semanticTokens.LSSemanticTokens
import com.jetbrains.ls.imports.api.WorkspaceImportException
import com.jetbrains.ls.imports.api.WorkspaceImportProgressReporter
import com.jetbrains.ls.imports.api.WorkspaceImporter
import com.jetbrains.ls.imports.api.applyChangesWithDeduplication
import com.jetbrains.ls.imports.api.substituteModuleDependencies
import com.jetbrains.ls.snapshot.api.impl.core.ImportLogParams
import com.jetbrains.ls.snapshot.api.impl.core.InitializeOptions
import com.jetbrains.ls.snapshot.api.impl.core.WorkspaceModelUpdate
import com.jetbrains.ls.snapshot.api.impl.core.ImportLogNotification as importLogNotification
import com.jetbrains.ls.snapshot.api.impl.core.resolveIndexDir
import com.jetbrains.lsp.implementation.LspClient
import com.jetbrains.lsp.implementation.ProgressReporter
import com.jetbrains.lsp.protocol.CodeActionRegistrationOptions
import com.jetbrains.lsp.protocol.CodeLensRegistrationOptions
import com.jetbrains.lsp.protocol.CompletionRegistrationOptions
import com.jetbrains.lsp.protocol.DiagnosticOptions
import com.jetbrains.lsp.protocol.ExecuteCommandOptions
import com.jetbrains.lsp.protocol.FileOperationFilter
import com.jetbrains.lsp.protocol.FileOperationPattern
import com.jetbrains.lsp.protocol.FileOperationRegistrationOptions
import com.jetbrains.lsp.protocol.FileOperations
import com.jetbrains.lsp.protocol.InitializeParams
import com.jetbrains.lsp.protocol.InitializeResult
import com.jetbrains.lsp.protocol.InlayHintRegistrationOptions
import com.jetbrains.lsp.protocol.LogMessageParams
import com.jetbrains.lsp.protocol.MessageActionItem
import com.jetbrains.lsp.protocol.MessageType
import com.jetbrains.lsp.protocol.OrBoolean
import com.jetbrains.lsp.protocol.SaveOptions
import com.jetbrains.lsp.protocol.SemanticTokensLegend
import com.jetbrains.lsp.protocol.SemanticTokensRegistrationOptions
import com.jetbrains.lsp.protocol.ServerCapabilities
import com.jetbrains.lsp.protocol.ServerWorkspaceCapabilities
import com.jetbrains.lsp.protocol.ShowMessageParams
import com.jetbrains.lsp.protocol.ShowMessageRequestParams
import com.jetbrains.lsp.protocol.SignatureHelpRegistrationOptions
import com.jetbrains.lsp.protocol.TextDocumentSyncKind
import com.jetbrains.lsp.protocol.TextDocumentSyncOptions
import com.jetbrains.lsp.protocol.URI
import com.jetbrains.lsp.protocol.Window
import com.jetbrains.lsp.protocol.WorkDoneProgress
import com.jetbrains.lsp.protocol.WorkspaceFoldersServerCapabilities
import com.jetbrains.lsp.protocol.WorkspaceSymbolRegistrationOptions
import com.jetbrains.lsp.protocol.logMessageNotificationType
import com.jetbrains.lsp.protocol.showMessageNotificationType

import fleet.util.async.catching

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

import java.lang.invoke.MethodHandles
import java.nio.file.Path
import kotlin.io.path.isDirectory



/**
 * Importer ids that are treated as build-system specific during auto-detection.
 */
private val BUILD_SYSTEM_IMPORTER_IDS = setOf("maven", "gradle", "jps", "bazel")

/**
 * Literal token $PROJECT_DIR$; the dollars are escaped so Kotlin does not treat them as a string
 * template. toInterpolatedPath replaces the token with the path part of the root URI.
 */
private const val PROJECT_DIR_MACRO = "\$PROJECT_DIR\$"

/**
 * Most capabilities are fixed flags. The semantic token legend, completion resolve support, code
 * action kinds and command names come from config, so they change with the registered features.
 * Unnamed null and false arguments fill the positional constructor parameters in declaration
 * order.
 */
fun initializeResult(
  config: LSConfiguration,
  initializeParams: InitializeParams,
): InitializeResult {
  // Document sync is incremental, and save notifications carry no text. The server therefore has
  // to track the content itself from the open and change events.
  val capabilities = ServerCapabilities(
    textDocumentSync = TextDocumentSyncOptions(
      openClose = true,
      change = TextDocumentSyncKind.Incremental,
      null,
      null,
      save = SaveOptions(
        includeText = false
      ).let { OrBoolean.of(it) },
    ),
    documentSymbolProvider = OrBoolean(true),
    referencesProvider = OrBoolean(true),
    definitionProvider = OrBoolean(true),
    typeDefinitionProvider = OrBoolean(true),
    implementationProvider = OrBoolean(true),
    diagnosticProvider = DiagnosticOptions(
      null,
      interFileDependencies = true,
      false,
      false,
    ),
    semanticTokensProvider = LSSemanticTokens.createRegistry(config).let { registry ->
      SemanticTokensRegistrationOptions(
        legend = SemanticTokensLegend(
          tokenTypes = registry.types.map { it.name },
          tokenModifiers = registry.modifiers.map { it.name }
        ),
        range = OrBoolean(true),
        full = OrBoolean(true)
      )
    },
    inlayHintProvider = OrBoolean.of(InlayHintRegistrationOptions(resolveProvider = true)),
    completionProvider = CompletionRegistrationOptions(
      null,
      triggerCharacters = listOf("."),
      null,
      resolveProvider = config.entries
        .filterIsInstance<LSCompletionProvider>()
        .any { it.supportsResolveRequest },
      null,
    ),
    signatureHelpProvider = SignatureHelpRegistrationOptions(
      triggerCharacters = listOf("(", ","),
      retriggerCharacters = listOf(","),
      false,
    ),
    hoverProvider = OrBoolean(true),
    renameProvider = OrBoolean(true),
    codeActionProvider = CodeActionRegistrationOptions(
      codeActionKinds = LSCodeActions.supportedCodeActionKinds(config),
      false,
      false,
    ).let { OrBoolean.of(it) },
    executeCommandProvider = ExecuteCommandOptions(
      config.allCommandDescriptors.map(LSCommandDescriptor::name)
    ),
    documentFormattingProvider = OrBoolean(true),
    codeLensProvider = CodeLensRegistrationOptions(false, null, false, null),
    workspaceSymbolProvider = OrBoolean.of(WorkspaceSymbolRegistrationOptions(false, resolveProvider = true)),
    workspace = ServerWorkspaceCapabilities(
      workspaceFolders = WorkspaceFoldersServerCapabilities(supported = true, changeNotifications = JsonPrimitive(true)),
      fileOperations = FileOperations(
        willRename = FileOperationRegistrationOptions(
          listOf(FileOperationFilter(pattern = FileOperationPattern(glob = "**/*")))
        )
      ),
    ),
    foldingRangeProvider = OrBoolean(true),
    callHierarchyProvider = OrBoolean(true),
    typeHierarchyProvider = OrBoolean(true),
    experimental = buildJsonObject {
      // The resolved index directory is passed to the client as a string under the experimental
      // key, outside the standard capability fields.
      put("indexDir", initializeParams.resolveIndexDir().toString())
    }
  )

  // The version comes from the running platform's BuildNumber rather than a constant, so it
  // follows the build that is actually running.
  val serverInfo = InitializeResult.ServerInfo(
    name = "IntelliJ Language Server by JetBrains",
    version = BuildNumber.currentVersion().asString()
  )

  return InitializeResult(capabilities, serverInfo)
}

/**
 * Sends the launch configuration as an Info log message, using the text that its string conversion
 * produces.
 */
suspend fun LspClient.sendRunConfigurationInfoToClient(launchConfig: ServerLaunchConfig) {
  notify(logMessageNotificationType, LogMessageParams(MessageType.Info, "Process started with\n$launchConfig"))
}

/**
 * The returned update comes from prepareWorkspaceModelUpdate; the work happens inside its lambda,
 * against the builder and URL manager that it supplies.
 */
suspend fun importWorkspace(
  server: LSServer,
  lspClient: LspClient,
  targets: List<ImportTarget>,
  defaultSdkPath: Path?,
  progress: ProgressReporter,
  fusLogger: FusLogger
): WorkspaceModelUpdate {
  // Replacing every entity, whatever its source, with the contents of an empty storage clears the
  // builder. Each import therefore starts from nothing instead of stacking onto an earlier model.
  return server.workspaceStructure.prepareWorkspaceModelUpdate { virtualFileUrlManager, builder ->
    builder.replaceBySource({ true }, MutableEntityStorage.create())

    // Set when at least one target succeeds. A failed target does not stop the loop, so the
    // remaining targets still run.
    var hasImportedSomething = false

    for (target in targets) {
      val importSucceeded = runImporter(
        lspClient,
        target,
        progress,
        defaultSdkPath,
        virtualFileUrlManager,
        builder,
        fusLogger
      )

      if (importSucceeded) {
        hasImportedSomething = true
      }
    }

    // Runs once, after all targets have been merged, so it works on the combined set of modules
    // from every importer.
    substituteModuleDependencies(builder)

    // Success is announced through the import log notification. If nothing was imported, only a
    // progress message is sent and no notification goes out.
    if (hasImportedSomething) {
      lspClient.notify(
        importLogNotification,
        ImportLogParams(MessageType.Info, "Workspace imported successfully", null, false, true)
      )
    } else {
      progress.report(
        WorkDoneProgress.Report(
          message = "Workspace is not imported"
        )
      )
    }
  }
}

/**
 * Entries are sorted by importer id, so the buttons appear in a stable order; for example, gradle
 * and maven give "Use Gradle" and then "Use Maven". The method returns null if the client sends no
 * choice back.
 */
suspend fun LspClient.chooseBuildSystem(reason: SkipImportReason.AmbiguousBuildSystem): ImportTarget? {
  val entries = reason.candidates.entries.sortedBy { it.key }
  val item = request(
    Window.ShowMessageRequest,
    ShowMessageRequestParams(
      type = MessageType.Info,
      message = "Build tool conflicts are detected in workspace. Which one would you like to use?",
      actions = entries.map { MessageActionItem(it.key.toUseLabel()) }
    )
  ) ?: return null

  // The chosen button is matched back by rebuilding each label with toUseLabel. A title that
  // matches no entry gives null rather than an error.
  return entries.find { it.key.toUseLabel() == item.title }?.let { (buildSystem, importer) ->
    ImportTarget(buildSystem, importer, reason.root)
  }
}

/**
 * The importer runs on the IO dispatcher, and its callbacks are turned into events with trySend.
 * An unlimited buffer merges into the channelFlow's channel, so trySend never fails for lack of
 * room. A Finished event is always sent last, after the importer returns.
 */
private fun importProject(
  importer: WorkspaceImporter,
  project: Project,
  folder: Path,
  defaultSdkPath: Path?,
  virtualFileUrlManager: VirtualFileUrlManager,
): Flow<ProjectImportEvent> =
  channelFlow {
    // An exception thrown by the importer becomes a failed result instead of ending the flow, so a
    // Finished event is still sent.
    val result = catching {
      withContext(Dispatchers.IO) {
        importer.importWorkspace(project,
                                 folder,
                                 defaultSdkPath,
                                 virtualFileUrlManager,
                                 object : WorkspaceImportProgressReporter {
                                   override fun onUnresolvedDependency(depName: String) {
                                     trySend(ProjectImportEvent.UnresolvedDependency(depName))
                                   }

                                   override fun onStdOutput(line: String) {
                                     trySend(ProjectImportEvent.StdOut(line))
                                   }

                                   override fun onErrorOutput(line: String) {
                                     trySend(ProjectImportEvent.StdErr(line))
                                   }

                                   override fun progressStatus(text: String) {
                                     trySend(ProjectImportEvent.ProgressMessage(text))
                                   }
                                 })
      }
    }

    // A thrown exception gives a Failure that carries it. A null model gives a Failure with no
    // throwable, which runImporter does not report. Only a non-null model counts as Success.
    val event = when {
      result.isFailure -> ProjectImportEvent.Finished.Failure(result.exceptionOrNull()!!)
      result.getOrNull() == null -> ProjectImportEvent.Finished.Failure(null)
      else -> ProjectImportEvent.Finished.Success(result.getOrNull()!!)
    }
    trySend(event)
  }.buffer(Channel.UNLIMITED)

/**
 * If the initialize options list any projects, only those are planned and the workspace folders
 * are ignored. Otherwise each folder is resolved on its own.
 */
fun planAutoImport(
  folders: List<URI>,
  rootUri: URI?,
  importers: Map<String, WorkspaceImporter>,
  initializeOptions: InitializeOptions,
): AutoImportPlan {
  val targets = mutableListOf<ImportTarget>()
  val skipped = mutableListOf<SkippedImport>()
  val configuredProjects = initializeOptions.projects
  if (configuredProjects.isNotEmpty()) {
    for (configured in configuredProjects) {
      val importer = importers[configured.type]
      val path = configured.path.toInterpolatedPath(rootUri)
      // A path to a directory is used as it is. Any other path, such as a build file like
      // app/pom.xml, maps to its parent, app. A path with no parent maps to itself.
      val folder = path?.let { if (it.isDirectory()) it else (it.parent ?: it) }
      when {
        // Checks run in order: unknown type, then unresolved path, then whether the importer
        // accepts the folder. Each skipped entry keeps the path as it was configured.
        importer == null -> skipped += SkippedImport(configured.path, SkipImportReason.UnknownBuildTool(configured.type, importers.keys))
        folder == null -> skipped += SkippedImport(configured.path, SkipImportReason.CannotResolveConfiguredPath)
        !importer.canImportWorkspace(folder) -> skipped += SkippedImport(configured.path, SkipImportReason.NoProjectAtConfiguredPath(configured.type))
        else -> targets += ImportTarget(configured.type, importer, folder)
      }
    }
    return AutoImportPlan(targets, skipped)
  }

  // Each folder yields at most one target or one skipped entry; a folder whose build tool is an
  // empty string yields neither.
  for (uri in folders) {
    val rootString = uri.value
    val path = uri.toPath()
    if (path == null) {
      skipped += SkippedImport(uri, SkipImportReason.CannotResolveFolderPath)
      continue
    }
    // The per-folder choice has three meanings. An empty string means the user selected none, and
    // the folder is left out without a skip entry. A missing value or "*" means auto-detect. Any
    // other value names a specific importer.
    val buildSystem = initializeOptions.buildTools[uri]
    if (buildSystem == "") {
      LOG.info("No build tools selected for $rootString")
      continue
    }
    when {
      buildSystem != null && buildSystem != "*" -> {
        val importer = importers[buildSystem]
        when {
          importer == null -> skipped += SkippedImport(
            uri, SkipImportReason.UnknownBuildTool(buildSystem, importers.keys)
          )
          !importer.canImportWorkspace(path) -> skipped += SkippedImport(uri, SkipImportReason.NoProjectInRoot(buildSystem))
          else -> targets += ImportTarget(buildSystem, importer, path)
        }
      }
      else -> {
        // Only the build-system importers compete here. For example, if both maven and gradle
        // accept the path, the root is recorded as ambiguous, with both candidates, for
        // chooseBuildSystem.
        val compatibleBuildSystems =
          importers.filterKeys { it in BUILD_SYSTEM_IMPORTER_IDS }.filterValues { it.canImportWorkspace(path) }

        when {
          compatibleBuildSystems.size > 1 -> {
            skipped += SkippedImport(uri, SkipImportReason.AmbiguousBuildSystem(path, compatibleBuildSystems))
          }
          compatibleBuildSystems.size == 1 -> {
            // Exactly one match, so it is taken without asking the user.
            compatibleBuildSystems.entries.first().let { (name, importer) ->
              targets += ImportTarget(name, importer, path)
            }
          }
          else -> {
            // Fallback: no build-system-specific importer found, try all importers
            val firstCompatibleImporter = importers.entries.firstOrNull { (_, importer) ->
              importer.canImportWorkspace(path)
            }
            // The first importer in the map's iteration order that accepts the path wins, so that
            // order decides the result when several importers match.
            if (firstCompatibleImporter != null) {
              targets += ImportTarget(firstCompatibleImporter.key, firstCompatibleImporter.value, path)
            } else {
              skipped += SkippedImport(uri, SkipImportReason.NoBuildSystemFound)
            }
          }
        }
      }
    }
  }
    
  return AutoImportPlan(targets, skipped)
}

/**
 * Returns null when the macro is present but there is no root to expand it, or when the final URI
 * cannot become a path.
 */
private fun URI.toInterpolatedPath(projectDir: URI?): Path? {
  // Without the macro, the URI is converted directly.
  if (!value.contains(PROJECT_DIR_MACRO)) return toPath()
  if (projectDir == null) {
    LOG.warn("Cannot expand \$PROJECT_DIR\$ in $value: no project directory is available")
    return null
  }
  // Strip the URI scheme of projectDir so that only its path part is substituted.
  val basePath = projectDir.value.substringAfter("://").trim('/')
  val expanded = value.replace(PROJECT_DIR_MACRO, basePath)

  return URI(expanded).toPath()
}

/**
 * Returns true only when the importer produced a model. That model is merged into storage, the
 * shared builder that importWorkspace passes in for all targets.
 */
private suspend fun runImporter(
  lspClient: LspClient,
  target: ImportTarget,
  progress: ProgressReporter,
  defaultSdkPath: Path?,
  virtualFileUrlManager: VirtualFileUrlManager,
  storage: MutableEntityStorage,
  fusLogger: FusLogger
): Boolean {
  val (importerId, importer, directory) = target
  // The project is taken from the current analyzer context, so this must be called while that
  // context is active.
  val project = AnalyzerContext.current.project
  // Used only in failure notifications; for example, gradle becomes Gradle.
  val importerDisplayName = importerId.replaceFirstChar { it.titlecase() }
  // A set, so a dependency reported several times appears once in the warning, which is sent only
  // after a successful import.
  val unresolved = mutableSetOf<String>()
  progress.report(
    WorkDoneProgress.Report(
      message = "Importing $importerId project $directory"
    )
  )

  LOG.info("Trying to import using $importerId")

  // last() collects the whole flow while the onEach handlers run, and returns the final event.
  // That event is always Finished, because importProject sends it after the importer returns.
  val lastEvent = importProject(importer, project, directory, defaultSdkPath, virtualFileUrlManager)
    .onEach { event ->
      when (event) {
        is ProjectImportEvent.UnresolvedDependency -> {
          unresolved.add(event.name)
        }

        is ProjectImportEvent.StdOut -> {
          LOG.info("[IMPORT STD]: ${event.line}")
          lspClient.notify(importLogNotification, ImportLogParams(type = MessageType.Info, message = event.line))
        }

        is ProjectImportEvent.StdErr -> {
          LOG.warn("[IMPORT ERR]: ${event.line}")
          lspClient.notify(importLogNotification, ImportLogParams(type = MessageType.Warning, message = event.line))
        }

        is ProjectImportEvent.ProgressMessage -> {
          progress.report(
            WorkDoneProgress.Report(
              message = event.text
            )
          )
        }

        is ProjectImportEvent.Finished.Success -> {
          // Merges this importer's model into the shared builder with deduplication, so entities
          // that an earlier target already added are not duplicated.
          applyChangesWithDeduplication(storage, event.model)

          progress.report(
            WorkDoneProgress.Report(
              message = "Successfully imported $directory"
            )
          )

          fusLogger.logBuildToolUsed(importerId)

          // Unresolved dependencies do not fail the import; they are reported once, as a single
          // warning message to the user.
          if (unresolved.isNotEmpty()) {
            lspClient.notify(
              showMessageNotificationType, ShowMessageParams(
                type = MessageType.Warning,
                message = unresolved.joinToString(", ", prefix = "Couldn't resolve some dependencies: "),
              )
            )
          }
        }

        is ProjectImportEvent.Finished.Failure -> {
          val exception = event.throwable
          // A Failure with no throwable, meaning the importer returned no model, sends nothing
          // here, yet the method still returns false.
          if (exception != null) {
            // The exception's own log message is used when it is a WorkspaceImportException; any
            // other exception falls back to its full stack trace.
            val logMessage = (exception as? WorkspaceImportException)?.logMessage
              ?: "Error importing project:\n${exception.stackTraceToString()}"

            lspClient.notify(
              logMessageNotificationType,
              LogMessageParams(
                type = MessageType.Error,
                message = logMessage
              )
            )

            lspClient.notify(
              importLogNotification, ImportLogParams(
                type = MessageType.Error,
                message = logMessage,
                tool = importerDisplayName,
                failed = true
              )
            )

            LOG.error(exception)
          }
        }
      }
    }
    .last()

  // Success or failure is judged only by the type of the final event.
  return lastEvent is ProjectImportEvent.Finished.Success
}

/**
 * For example, maven becomes "Use Maven". The same function builds the button labels and matches
 * the reply, so both must keep using it.
 */
private fun String.toUseLabel(): String {
  return "Use ${replaceFirstChar { it.titlecase() }}"
}
