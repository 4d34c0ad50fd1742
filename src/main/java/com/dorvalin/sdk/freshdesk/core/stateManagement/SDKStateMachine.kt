package com.dorvalin.sdk.freshdesk.core.stateManagement

import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager
import com.dorvalin.sdk.freshdesk.core.RemoteConfigManager.RCState
import com.dorvalin.sdk.freshdesk.core.SDKScope
import com.dorvalin.sdk.freshdesk.core.WidgetEventPublisher
import com.dorvalin.sdk.freshdesk.events.WidgetEvent
import com.dorvalin.sdk.freshdesk.extensions.logDebug
import com.dorvalin.sdk.freshdesk.extensions.logError

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

import timber.log.Timber

@Singleton
internal class SDKStateMachine
@Inject
constructor(
    private val remoteConfigManager: RemoteConfigManager,
    private val widgetEventPublisher: WidgetEventPublisher,
    private val sdkScope: SDKScope,
) {

    // Kotlin runs this before stateMachine and mutableStateFlow below are assigned, since
    // properties initialize in declaration order, so the dispatched work must not reach them until
    // construction has finished.
    init {
        initialize()
    }

    private val stateMachine =
        StateMachine.create<SDKState, Event, SDKSideEffect> {
                initialState(SDKState.Uninitialized)
                configureUninitializedState()
                configureRCPendingState()
                configureRCReadyState()
                configureReadyState()
                configureInitFailedState()
                configureJWTExpiredState()
                onTransitionListener { logTransition(it) }
            }

    /**
     * Current SDK state. Use [SDKState.isAtLeast] for ordering checks.
     *
     * Defaults to [SDKState.Uninitialized]
     */
    internal var state: SDKState = SDKState.Uninitialized
        get() = stateFlow.value
        set(value) {
            // The backing field is only written; reads always go through stateFlow.value, so the
            // flow is the single source of the current state.
            field = value
            mutableStateFlow.value = field
        }

    private val mutableStateFlow = MutableStateFlow<SDKState>(SDKState.Uninitialized)
    // The state getter reads this flow, but its setter writes mutableStateFlow, so giving this var
    // another flow means later transitions no longer show up in state.
    internal var stateFlow: StateFlow<SDKState> = mutableStateFlow

    private fun initialize() {
        sdkScope.dispatchMain {
            launch {
                remoteConfigManager.rcState.collect { state ->
                    when (state) {
                        // Arriving in any state other than RCPending, this is an invalid
                        // transition and only logged.
                        RCState.AVAILABLE -> stateMachine.transition(Event.OnRCFetched)
                        // From Uninitialized, including after a failed fetch, this calls
                        // fetchRemoteConfig again; while RCPending it is ignored.
                        RCState.FETCHING -> stateMachine.transition(Event.OnFetchRC)
                        RCState.FAILED -> stateMachine.transition(Event.OnRCFailed)
                        else -> Unit
                    }
                }
            }

            launch {
                widgetEventPublisher.state.collect { event ->
                    when (event) {
                        // Both widget events count as ready. In Ready this is a no-op, and from
                        // InitFailed it moves to Ready.
                        WidgetEvent.Loaded,
                        WidgetEvent.Opened -> stateMachine.transition(Event.OnWidgetReady)

                        is WidgetEvent.AuthExpired -> stateMachine.transition(Event.OnJWTExpired)
                        is WidgetEvent.AuthFailed -> stateMachine.transition(Event.OnJWTInvalid)
                        is WidgetEvent.AuthSuccess -> stateMachine.transition(Event.OnAuthenticated)
                        else -> Unit
                    }
                }
            }

            yield() // Lets the collectors above start before the first fetch is requested
            // This first request moves Uninitialized to RCPending and starts the fetch.
            stateMachine.transition(Event.OnFetchRC)
        }
    }

    /**
     * Configures [SDKState.Uninitialized] state transitions.
     *
     * ```
     * Uninitialized --OnFetchRC--> RCPending
     *             \\___________ (any other event)
     *                            invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureUninitializedState() {
        state<SDKState.Uninitialized> {
            on<Event.OnFetchRC> {
                remoteConfigManager.fetchRemoteConfig()
                transitionTo(SDKState.RCPending)
            }
        }
    }

    /**
     * Configures [SDKState.RCPending] state transitions.
     *
     * ```
     * RCPending --OnFetchRC----> RCPending
     *          |--OnRCFetched--> RCReady(loadWidget=true)
     *          |--OnRCFailed---> Uninitialized
     *          \\______________ (any other event)
     *                            invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureRCPendingState() {
        state<SDKState.RCPending> {
            // Repeated fetch requests while pending do not start a second fetch.
            on<Event.OnFetchRC> { dontTransition() }
            on<Event.OnRCFetched> { transitionTo(SDKState.RCReady(true)) }
            on<Event.OnRCFailed> { transitionTo(SDKState.Uninitialized) }
        }
    }

    /**
     * Configures [SDKState.RCReady] state transitions.
     *
     * ```
     * RCReady --OnAuthenticated--> RCReady (unchanged)
     *        |--OnJWTInvalid----> WidgetLoaded.InitFailed
     *        |--OnWidgetReady---> WidgetLoaded.Ready
     *        |--OnWidgetError---> Uninitialized
     *        \\_________________ (any other event)
     *                            invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureRCReadyState() {
        state<SDKState.RCReady> {
            // Authentication before the widget is ready is accepted, but it does not move the
            // state to Ready.
            on<Event.OnAuthenticated> { dontTransition() }
            on<Event.OnJWTInvalid> { transitionTo(SDKState.WidgetLoaded.InitFailed) }
            on<Event.OnWidgetReady> { transitionTo(SDKState.WidgetLoaded.Ready) }
            on<Event.OnWidgetError> { transitionTo(SDKState.Uninitialized, SDKSideEffect.None) }
        }
    }

    /**
     * Configures [SDKState.WidgetLoaded.Ready] state transitions.
     *
     * ```
     * WidgetLoaded.Ready --OnAuthenticated---> WidgetLoaded.Ready
     *        |--OnWidgetReady-------> WidgetLoaded.Ready
     *        |--OnJWTExpired--------> WidgetLoaded.JWTExpired
     *        |--OnJWTInvalid--------> WidgetLoaded.InitFailed
     *        \\______________________ (any other event)
     *                                invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureReadyState() {
        state<SDKState.WidgetLoaded.Ready> {
            on<Event.OnAuthenticated> { dontTransition() }
            on<Event.OnWidgetReady> { dontTransition() }
            on<Event.OnJWTExpired> { transitionTo(SDKState.WidgetLoaded.JWTExpired) }
            on<Event.OnJWTInvalid> { transitionTo(SDKState.WidgetLoaded.InitFailed) }
        }
    }

    /**
     * Configures [SDKState.WidgetLoaded.InitFailed] state transitions.
     *
     * ```
     * WidgetLoaded.InitFailed --OnAuthenticated--> WidgetLoaded.Ready
     *            |--OnWidgetReady----> WidgetLoaded.Ready
     *            |--OnJWTInvalid----> WidgetLoaded.InitFailed
     *            \\________________ (any other event)
     *                               invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureInitFailedState() {
        state<SDKState.WidgetLoaded.InitFailed> {
            // InitFailed recovers to Ready through either a successful authentication or a widget
            // ready event.
            on<Event.OnAuthenticated> { transitionTo(SDKState.WidgetLoaded.Ready) }
            on<Event.OnWidgetReady> { transitionTo(SDKState.WidgetLoaded.Ready) }
            on<Event.OnJWTInvalid> { dontTransition() }
        }
    }

    /**
     * Configures [SDKState.WidgetLoaded.JWTExpired] state transitions.
     *
     * ```
     * WidgetLoaded.JWTExpired --OnAuthenticated--> WidgetLoaded.Ready
     *               \\_____________________________ (any other event)
     *                                    invalid transition
     * ```
     */
    private fun StateMachine.GraphBuilder<SDKState, Event, SDKSideEffect>.configureJWTExpiredState() {
        state<SDKState.WidgetLoaded.JWTExpired> {
            // JWTExpired is left only through OnAuthenticated; a widget ready event here is an
            // invalid transition.
            on<Event.OnAuthenticated> { transitionTo(SDKState.WidgetLoaded.Ready) }
        }
    }

    private fun logTransition(transition: StateMachine.Transition<SDKState, Event, SDKSideEffect>) {
        when (transition) {
            is StateMachine.Transition.Valid -> {
                // The published state changes only on valid transitions; an invalid event leaves
                // it as it was and is only logged.
                state = transition.toState
                Timber.logDebug("FreshdeskSDK", "Transitioning from ${transition.fromState} to ${transition.toState}")
            }

            is StateMachine.Transition.Invalid -> {
                Timber.logError("FreshdeskSDK", "Invalid SDK state transition From:${transition.fromState} Event: ${transition.event}")
            }
        }
    }

    /**
     * SDK State as a sealed type.
     *
     * ```
     * Uninitialized
     * RCPending
     * RCReady(loadWidget)
     * WidgetLoaded
     *     Ready
     *     InitFailed
     *     JWTExpired
     * ```
     *
     */
    internal sealed class SDKState {

        /**
         * All WidgetLoaded sub-states share rank 3, and RCReady ranks the same whatever loadWidget
         * holds. So InitFailed.isAtLeast(Ready) and JWTExpired.isAtLeast(Ready) are both true,
         * while RCPending.isAtLeast(RCReady()) is false (1 < 2). Callers that must tell Ready
         * apart from a failed or expired widget need to match the exact state.
         */
        private val rank: Int
            get() =
                when (this) {
                    Uninitialized -> 0
                    RCPending -> 1
                    is RCReady -> 2
                    is WidgetLoaded -> 3
                }

        /**
         * Returns true if the current state is at least (greater or equal to the position)
         * the required state in the state progression.
         *
         * Used for collapsed state ordering instead of matching exact branches like
         *
         * ```
         * match(state) {
         *     is Uninitialized,
         *     is RCPending,
         *     is RCReady,
         *     -> {...}
         *
         *     is WidgetLoaded.Ready -> {...}
         * }
         * ```
         *
         * This simplifies to
         *
         * ```
         * if (state.isAtLeast(RCReady())) {...}
         * ```
         *
         * @param requiredState The lowest state to check against.
         * @return `true` if the current state is at or after [requiredState]; otherwise `false`.
         */
        internal fun isAtLeast(requiredState: SDKState): Boolean = rank >= requiredState.rank

        /**
         * Initial state before any operations
         */
        internal data object Uninitialized : SDKState()

        /**
         * Waiting for RC fetch to complete
         */
        internal data object RCPending : SDKState()

        /**
         * Remote config is ready.
         */
        internal data class RCReady(val loadWidget: Boolean = false) : SDKState()

        /**
         * Widget is loaded. Sub-state tracks the widget lifecycle.
         */
        internal sealed class WidgetLoaded : SDKState() {
            // Indicates widget is loaded and ready
            internal data object Ready : WidgetLoaded()

            // Indicates widget is in failed state due to JWT validation failure
            internal data object InitFailed : WidgetLoaded()

            // Indicates widget is in expired state and needs re-authentication
            internal data object JWTExpired : WidgetLoaded()
        }
    }

    /**
     * Events that trigger state transitions
     */
    internal sealed class Event {
        // Remote config fetch requested
        internal data object OnFetchRC : Event()

        // Remote config fetched
        internal data object OnRCFetched : Event()

        // Remote config fetch failed
        internal data object OnRCFailed : Event()

        // User Authentication
        internal data object OnAuthenticated : Event()

        // Widget ready
        internal data object OnWidgetReady : Event()

        // JWT expired
        internal data object OnJWTExpired : Event()

        // JWT Invalid
        internal data object OnJWTInvalid : Event()

        // Widget error
        internal data object OnWidgetError : Event()
    }

    // This has a single variant, so a side effect passed to transitionTo carries no extra
    // information.
    internal sealed class SDKSideEffect {
        data object None : SDKSideEffect()
    }
}
