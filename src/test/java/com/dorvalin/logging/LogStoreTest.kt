/*
 * Checks the logging SDK's storage under Robolectric in two tests. One runs rotation over sessions
 * of known ages. In the other, a sampled line is stored in one run and uploaded to the shared
 * local server by WorkManager work in the next. Each test builds its repository or logger afresh.
 * The upload test reuses BackendTest's server, whose request log also holds the backend tests'
 * requests.
 */
package com.dorvalin.logging

import android.app.Application
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.dorvalin.logging.di.SdkDatabaseFactory
import com.dorvalin.logging.log.LogSession
import com.dorvalin.logging.rotation.LogRotator
import com.dorvalin.logging.rotation.RotationConfig
import com.dorvalin.logging.sampling.Logger
import com.dorvalin.logging.storage.LogRepositoryImpl
import com.dorvalin.sdk.freshdesk.BackendTest
import com.dorvalin.sdk.freshdesk.backend.model.User
import com.dorvalin.sdk.freshdesk.backend.network.NetworkManager
import com.dorvalin.sdk.freshdesk.core.SDKCore
import com.dorvalin.sdk.freshdesk.data.SDKConfig
import com.dorvalin.sdk.freshdesk.di.DaggerSDKComponent
import com.dorvalin.sdk.freshdesk.di.LoggerModule
import dagger.internal.InstanceFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import launch.Launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import servers.FreshdeskBackendServer

/**
 * The SDK's log store on Room: rotation, and sampled lines stored then uploaded as work.
 */
@RunWith(RobolectricTestRunner::class)
class LogStoreTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        Launch.prepareDevice(app)
        // Clears NetworkManager's static instance so that none built in an earlier test, with its
        // own application, carries over.
        ReflectionHelpers.setStaticField(NetworkManager::class.java, "instance", null)
    }

    @Test
    fun rotationDeletesOldSessionsButKeepsTheNewest() = runBlocking(Dispatchers.IO) {
        // SdkDatabaseFactory takes the context as a Dagger Provider, hence the InstanceFactory
        // wrapped around app.
        val repository = LogRepositoryImpl(SdkDatabaseFactory(InstanceFactory.create(app)).get(), "game")
        val day = 24 * 60 * 60 * 1000L
        val now = System.currentTimeMillis()
        // Worked example: the ages are 10, 9, 8, 7, 6 and 1 days, so five sessions lie outside the
        // three-day retention. Only s10, s9 and s8 are expected gone, so preserveThreshold = 2 is
        // expected to keep s7 and s6 beside the recent s1.
        for (age in listOf(10, 9, 8, 7, 6, 1)) {
            repository.insertSession(LogSession("s$age", "game", now - age * day, mapOf("age" to "$age")))
        }
        val result = LogRotator(repository, RotationConfig(retentionDays = 3, preserveThreshold = 2)).rotate()
        assertEquals(3, result.deletedSessionCount)
        // Page 0 lists the surviving sessions oldest first, and the metadata map comes back as it
        // was stored.
        assertEquals(listOf("s7", "s6", "s1"), repository.getSessionPage(0).map { it.sessionId })
        assertEquals(mapOf("age" to "7"), repository.getSessionPage(0)[0].metadata)
    }

    @Test
    fun aSampledLineIsStoredAndUploadedByTheWork() {
        val server: FreshdeskBackendServer = BackendTest.server
        // The remote config provider throws if anything asks it for config, so this logger runs
        // without one.
        val uploader = (DaggerSDKComponent.builder()
            .setContext(app)
            .setSdkConfig(SDKConfig(token = "account-token", host = server.host(), sdkID = "sdk1"))
            .setSdkCore(SDKCore())
            .setRemoteConfigProvider { error("no config") }
            .build() as DaggerSDKComponent.SDKComponentImpl).provideFreshdeskRepositoryImpl()
        val logger: Logger = LoggerModule.provideLogger(app, uploader)
        logger.applyDefaultRule()
        logger.startSampling(mapOf("os" to "android"))
        logger.addEvaluator(User(alias = "visitor-1"))
        // Kept because the second startSampling below opens another session, and the stored line
        // and its removal after upload are checked against this id.
        val firstRun = logger.logSession.sessionId
        logger.sample {
            level = "ERROR"
            payload = "widget failed to load"
        }
        logger.flushBlocking(5000)
        assertEquals(listOf("widget failed to load"), runBlocking(Dispatchers.IO) { logger.logRepository.getLogEntries(firstRun) }.map { it.payload })

        // the next run uploads what the first one stored
        logger.startSampling(mapOf("os" to "android"))
        logger.flushBlocking(5000)
        // WorkManager is set up for tests with a synchronous executor, so started work runs on the
        // calling thread. This happens before scheduleUpload so the work is enqueued on this
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        logger.scheduleUpload(app)
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(Logger.WORKER_ID).get().single()
        // Marks the periodic delay as met so the upload runs now rather than after a full period.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setPeriodDelayMet(work.id)
        var upload: String? = null
        // Up to 100 polls 50 ms apart, about five seconds, until the POST is seen and the first
        // session is gone; both happen off this thread.
        for (i in 0 until 100) {
            upload = server.requests.lastOrNull { it.startsWith("POST /haystack/v1/logs") }
            if (upload != null && runBlocking(Dispatchers.IO) { logger.logRepository.getSessionPage(0) }.none { it.sessionId == firstRun }) break
            Thread.sleep(50)
        }
        assertTrue(upload!!.contains("ERROR: widget failed to load"))
        assertTrue(runBlocking(Dispatchers.IO) { logger.logRepository.getSessionPage(0) }.none { it.sessionId == firstRun })
        // a periodic upload waits for its next period once it succeeded, not retried; the test
        // scheduler may start that period at once, so the state is read once
        var info = work
        for (i in 0 until 100) {
            // Idling the main looper runs whatever WorkManager posted there before the state is
            // read.
            shadowOf(Looper.getMainLooper()).idle()
            info = WorkManager.getInstance(app).getWorkInfoById(work.id).get()
            if (info.state == WorkInfo.State.ENQUEUED) break
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(0, info.runAttemptCount)
    }
}
