package com.dorvalin.logging.sampling

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.dorvalin.dagger.workmanager.factory.FreshworksWorkerFactory
import com.dorvalin.logging.DelegatingCoroutineWorker
import com.dorvalin.logging.LogUploader
import com.dorvalin.logging.log.LogEntry
import com.dorvalin.logging.log.LogSession
import com.dorvalin.logging.rotation.LogRotator
import com.dorvalin.logging.storage.LogRepository
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * Samples the SDK's log lines into a per-run session and uploads finished sessions as work.
 *
 * A session is kept when the rules pass for it and for every evaluator (device, SDK config, and
 * the user once known). It stays pending evaluation until the user is known, and only evaluated
 * sessions of earlier runs are uploaded. Writes run one at a time, in the order they were made.
 */
internal class Logger(
    private val context: Context,
    val logRepository: LogRepository,
    private val uploader: LogUploader,
    private val rotator: LogRotator
) {
    @OptIn(ExperimentalCoroutinesApi::class)
    private val writeDispatcher = Dispatchers.IO.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + writeDispatcher)
    private val writes = CopyOnWriteArrayList<Job>()
    private val evaluators = CopyOnWriteArrayList<SamplingRuleEvaluator>()

    @Volatile
    private var rules: List<Rule> = emptyList()

    @Volatile
    private var sessionSampled = false

    lateinit var logSession: LogSession
        private set

    private fun write(block: suspend () -> Unit) {
        val job = scope.launch { block() }
        writes.add(job)
        job.invokeOnCompletion { writes.remove(job) }
    }

    /**
     * Every session, user and line is sampled.
     */
    fun applyDefaultRule() {
        rules = listOf(Rule(samplingRate = 1f, samplingCriteria = null))
    }

    fun addEvaluator(evaluator: SamplingRuleEvaluator) {
        evaluators.add(evaluator)
        if (!this::logSession.isInitialized || !sessionSampled) return
        val session = logSession
        if (!evaluator.shouldSample(rules)) {
            sessionSampled = false
            write { logRepository.deleteSession(session) }
        } else if (evaluator.ruleId == USER_RULE_ID && session.pendingEvaluation) {
            session.pendingEvaluation = false
            write { logRepository.updateSession(session) }
        }
    }

    /**
     * Starts this run's session with the device's details as its metadata.
     */
    fun startSampling(deviceInfo: Map<String, String>) {
        val session = LogSession(
            sessionId = UUID.randomUUID().toString(),
            applicationIdentifier = context.packageName,
            sessionTimeStamp = System.currentTimeMillis(),
            metadata = deviceInfo,
            pendingEvaluation = evaluators.none { it.ruleId == USER_RULE_ID }
        )
        logSession = session
        sessionSampled = session.shouldSample(rules) && evaluators.all { it.shouldSample(rules) }
        Timber.d("Log session ${session.sessionId} sampled: $sessionSampled")
        if (sessionSampled) {
            write { logRepository.insertSession(session) }
        }
    }

    /**
     * Stores one line of this run's session when the session and the line are sampled.
     */
    fun sample(block: LogEntry.() -> Unit) {
        if (!this::logSession.isInitialized || !sessionSampled) return
        val entry = LogEntry(0, System.currentTimeMillis(), logSession.sessionId, "", "").apply(block)
        if (entry.shouldSample(rules)) {
            write { logRepository.insertLogEntry(entry) }
        }
    }

    /**
     * Waits up to timeoutMs for the writes made so far, for example before the process ends.
     */
    fun flushBlocking(timeoutMs: Long) {
        runBlocking { withTimeoutOrNull(timeoutMs) { writes.toList().joinAll() } }
    }

    /**
     * Uploads the evaluated sessions of earlier runs every few hours, when the work runs.
     */
    fun scheduleUpload(context: Context) {
        DelegatingCoroutineWorker.factoryMap[WORKER_ID] = FreshworksWorkerFactory(LogUploadWorker.Builder(context.applicationContext, this))
        val request = PeriodicWorkRequest.Builder(DelegatingCoroutineWorker::class.java, UPLOAD_INTERVAL_HOURS, TimeUnit.HOURS)
            .setInputData(
                Data.Builder()
                    .putString("WORKER_CLASS_NAME", LogUploadWorker::class.java.name)
                    .putString("WORKER_ID", WORKER_ID)
                    .build()
            )
            .build()
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(WORKER_ID, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /**
     * Rotates the store, then sends each evaluated session but the current one and deletes it once
     * it was taken. Returns whether every upload went through.
     */
    suspend fun uploadSessions(): Boolean = withContext(writeDispatcher) {
        rotator.rotate()
        val current = if (this@Logger::logSession.isInitialized) logSession.sessionId else null
        var allTaken = true
        var offset = 0
        while (true) {
            val page = logRepository.getSessionPage(offset)
            for (session in page) {
                if (session.sessionId == current) {
                    offset++
                    continue
                }
                val entries = logRepository.getLogEntries(session.sessionId)
                val taken = entries.isEmpty() || runCatching { uploader.upload(session, entries) }.getOrDefault(false)
                if (taken) {
                    logRepository.deleteSession(session)
                } else {
                    allTaken = false
                    offset++
                }
            }
            if (page.size < PAGE_SIZE) break
        }
        allTaken
    }

    companion object {
        const val WORKER_ID = "freshdesk-log-upload"
        const val USER_RULE_ID = "user"
        private const val PAGE_SIZE = 100
        private const val UPLOAD_INTERVAL_HOURS = 6L
    }
}
