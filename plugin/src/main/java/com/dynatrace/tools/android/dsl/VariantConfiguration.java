/*
 * Gathers the whole instrumentation configuration for one named build variant: four top-level
 * switches, the variant filter and ten nested option groups. Build scripts set the switches with
 * short setters and change each group in place through a block method that hands the group to a
 * Gradle Action. The plugin reads everything back through the Configuration getters. The public
 * constructor builds the groups through Gradle's Instantiator, while the copy constructor builds
 * each group with its own copy constructor so the copy shares no group object with its source.
 * Equality and hashing cover all sixteen fields.
 */
package com.dynatrace.tools.android.dsl;

import com.dynatrace.tools.android.api.Configuration;

import java.io.Serializable;
import java.util.Objects;

import org.gradle.api.Action;
import org.gradle.internal.reflect.Instantiator;

@SuppressWarnings({"FieldCanBeLocal", "CanBeFinal"})
public class VariantConfiguration implements Serializable, Configuration {

    /**
     * The name of the variant to configure from the build.gradle file
     */
    private String name;

    /**
     * Should enable instrumentation for this variant
     */
    private boolean enabled;

    /**
     * Usually equals with variant name, used to map variant from Android API to this DSL
     */
    private String variantFilter;

    // The nested groups belong to this configuration, and the getters hand out these same
    // instances, so a caller that changes one changes this configuration too.
    private StartOptions autoStart;

    private UserActionOptions userActions;

    private WebRequestOptions webRequests;

    private HybridOptions hybridWebView;

    private boolean crashReporting;

    private LifecycleOptions lifecycle;

    private boolean locationMonitoring;

    private boolean userOptIn;

    private ExcludeOptions exclude;

    private AgentBehaviorOptions agentBehavior;

    private BehavioralEventsOptions behavioralEvents;

    private DebugOptions debug;

    private SessionReplayOptions sessionReplay;

    // The defaults are instrumentation on, no variant filter (null), crash reporting on, and
    // location monitoring and user opt-in off. The user-action, web-request, lifecycle and exclude
    // groups receive the Instantiator as a constructor argument; the other groups are created
    // without arguments.
    public VariantConfiguration(final String name, final Instantiator instantiator) {
        this(name,
                true,
                null,
                instantiator.newInstance(StartOptions.class),
                instantiator.newInstance(UserActionOptions.class, instantiator),
                instantiator.newInstance(WebRequestOptions.class, instantiator),
                instantiator.newInstance(HybridOptions.class),
                true,
                instantiator.newInstance(LifecycleOptions.class, instantiator),
                false,
                false,
                instantiator.newInstance(ExcludeOptions.class, instantiator),
                instantiator.newInstance(AgentBehaviorOptions.class),
                instantiator.newInstance(BehavioralEventsOptions.class),
                instantiator.newInstance(DebugOptions.class),
                instantiator.newInstance(SessionReplayOptions.class));
    }

    /* package-private */ VariantConfiguration(final VariantConfiguration other) {
        // Copies the name, switches and filter, and builds each group with its copy constructor
        // using new rather than the Instantiator. A null source throws NullPointerException.
        this(other.name,
                other.enabled,
                other.variantFilter,
                new StartOptions(other.autoStart),
                new UserActionOptions(other.userActions),
                new WebRequestOptions(other.webRequests),
                new HybridOptions(other.hybridWebView),
                other.crashReporting,
                new LifecycleOptions(other.lifecycle),
                other.locationMonitoring,
                other.userOptIn,
                new ExcludeOptions(other.exclude),
                new AgentBehaviorOptions(other.agentBehavior),
                new BehavioralEventsOptions(other.behavioralEvents),
                new DebugOptions(other.debug),
                new SessionReplayOptions(other.sessionReplay));
    }

    /* package-private */ VariantConfiguration(final String name,
                                               final boolean enabled,
                                               final String variantFilter,
                                               final StartOptions autoStart,
                                               final UserActionOptions userActions,
                                               final WebRequestOptions webRequests,
                                               final HybridOptions hybridWebView,
                                               final boolean crashReporting,
                                               final LifecycleOptions lifecycle,
                                               final boolean locationMonitoring,
                                               final boolean userOptIn,
                                               final ExcludeOptions exclude,
                                               final AgentBehaviorOptions agentBehavior,
                                               final BehavioralEventsOptions behavioralEvents,
                                               final DebugOptions debug,
                                               final SessionReplayOptions sessionReplay) {
        // There are sixteen positional arguments, four of them booleans and two of them Strings,
        // so a swapped pair still compiles. Keep this order in step with both other constructors.
        this.name = name;
        this.enabled = enabled;
        this.variantFilter = variantFilter;
        this.autoStart = autoStart;
        this.userActions = userActions;
        this.webRequests = webRequests;
        this.hybridWebView = hybridWebView;
        this.crashReporting = crashReporting;
        this.lifecycle = lifecycle;
        this.locationMonitoring = locationMonitoring;
        this.userOptIn = userOptIn;
        this.exclude = exclude;
        this.agentBehavior = agentBehavior;
        this.behavioralEvents = behavioralEvents;
        this.debug = debug;
        this.sessionReplay = sessionReplay;
    }

    /**
     * Starting options for the Agent
     */
    @SuppressWarnings("unused")
    public void autoStart(final Action<? super StartOptions> action) {
        // Hands the live StartOptions to the action, so a build-script block edits it in place;
        // repeated blocks add up and the last value written to a field wins. A null action throws
        // NullPointerException. The other block methods below work the same way on their own
        // group.
        action.execute(this.autoStart);
    }

    /**
     * OnClick, OnItemClick, OnOptionsItemSelected, OnMenuItemClick, OnItemSelected, OnPageChange, OnRefresh and Compose
     * actions
     */
    @SuppressWarnings("unused")
    public void userActions(final Action<? super UserActionOptions> action) {
        action.execute(this.userActions);
    }

    /**
     * Web request options
     */
    @SuppressWarnings("unused")
    public void webRequests(final Action<? super WebRequestOptions> action) {
        action.execute(this.webRequests);
    }

    /**
     * Hybrid WebView options
     */
    @SuppressWarnings("unused")
    public void hybridWebView(final Action<? super HybridOptions> action) {
        action.execute(this.hybridWebView);
    }

    /**
     * Lifecycle options
     */
    @SuppressWarnings("unused")
    public void lifecycle(final Action<? super LifecycleOptions> action) {
        action.execute(this.lifecycle);
    }

    /**
     * List of excluded classes and packages from instrumentation
     */
    @SuppressWarnings("unused")
    public void exclude(final Action<? super ExcludeOptions> action) {
        action.execute(this.exclude);
    }

    /**
     * Advanced Agent behaviors
     */
    @SuppressWarnings("unused")
    public void agentBehavior(final Action<? super AgentBehaviorOptions> action) {
        action.execute(this.agentBehavior);
    }

    /**
     * Behavioral events options
     */
    @SuppressWarnings("unused")
    public void behavioralEvents(final Action<? super BehavioralEventsOptions> action) {
        action.execute(this.behavioralEvents);
    }

    /**
     * Debug features
     */
    @SuppressWarnings("unused")
    public void debug(final Action<? super DebugOptions> action) {
        action.execute(this.debug);
    }

    /**
     * Session Replay options; Session Replay is disabled by default.
     */
    @SuppressWarnings("unused")
    public void sessionReplay(final Action<? super SessionReplayOptions> action) {
        // Changes only the nested SessionReplayOptions, whose enabled flag stays false unless the
        // block sets it.
        action.execute(this.sessionReplay);
    }

    @Override
    public int hashCode() {
        // Hashes the same sixteen fields that equals compares, and the nested groups contribute
        // through their own hashCode. Equal configurations therefore hash alike as long as each
        // group's hashCode agrees with its equals.
        return Objects.hash(this.name,
                this.enabled,
                this.variantFilter,
                this.autoStart,
                this.userActions,
                this.webRequests,
                this.hybridWebView,
                this.crashReporting,
                this.lifecycle,
                this.locationMonitoring,
                this.userOptIn,
                this.exclude,
                this.agentBehavior,
                this.behavioralEvents,
                this.debug,
                this.sessionReplay);
    }

    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VariantConfiguration)) {
            return false;
        }

        final VariantConfiguration other = (VariantConfiguration) obj;
        // Returns at the first field that differs, checking in declaration order. The groups
        // compare by value through their own equals, and a null name or filter matches only null.
        if (!Objects.equals(this.name, other.name)) {
            return false;
        }
        if (this.enabled != other.enabled) {
            return false;
        }
        if (!Objects.equals(this.variantFilter, other.variantFilter)) {
            return false;
        }
        if (!Objects.equals(this.autoStart, other.autoStart)) {
            return false;
        }
        if (!Objects.equals(this.userActions, other.userActions)) {
            return false;
        }
        if (!Objects.equals(this.webRequests, other.webRequests)) {
            return false;
        }
        if (!Objects.equals(this.hybridWebView, other.hybridWebView)) {
            return false;
        }
        if (this.crashReporting != other.crashReporting) {
            return false;
        }
        if (!Objects.equals(this.lifecycle, other.lifecycle)) {
            return false;
        }
        if (this.locationMonitoring != other.locationMonitoring) {
            return false;
        }
        if (this.userOptIn != other.userOptIn) {
            return false;
        }
        if (!Objects.equals(this.exclude, other.exclude)) {
            return false;
        }
        if (!Objects.equals(this.agentBehavior, other.agentBehavior)) {
            return false;
        }
        if (!Objects.equals(this.behavioralEvents, other.behavioralEvents)) {
            return false;
        }
        if (!Objects.equals(this.debug, other.debug)) {
            return false;
        }
        if (!Objects.equals(this.sessionReplay, other.sessionReplay)) {
            return false;
        }

        // Reached only when all sixteen fields match.
        return true;
    }

    @Override
    public String toString() {
        // Each group is printed through its own toString, so nested settings such as the
        // user-action sensors appear in full.
        return "VariantConfiguration{" +
                "name='" + this.name + '\'' +
                ", enabled=" + this.enabled +
                ", variantFilter='" + this.variantFilter + '\'' +
                ", autoStart=" + this.autoStart +
                ", userActions=" + this.userActions +
                ", webRequests=" + this.webRequests +
                ", hybridWebView=" + this.hybridWebView +
                ", crashReporting=" + this.crashReporting +
                ", lifecycle=" + this.lifecycle +
                ", locationMonitoring=" + this.locationMonitoring +
                ", userOptIn=" + this.userOptIn +
                ", exclude=" + this.exclude +
                ", agentBehavior=" + this.agentBehavior +
                ", behavioralEvents=" + this.behavioralEvents +
                ", debug=" + this.debug +
                ", sessionReplay=" + this.sessionReplay +
                '}';
    }

    // Named without a set prefix so a build script can write crashReporting false as a plain
    // method call.
    @SuppressWarnings("unused")
    public void crashReporting(final boolean crashReporting) {
        this.crashReporting = crashReporting;
    }

    @SuppressWarnings("unused")
    public void enabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @see #agentBehavior(Action)
     */
    @Override
    public AgentBehaviorOptions getAgentBehavior() {
        return this.agentBehavior;
    }

    /**
     * @see #autoStart(Action)
     */
    @Override
    public StartOptions getAutoStart() {
        return this.autoStart;
    }

    /**
     * @see #behavioralEvents(Action)
     */
    @Override
    public BehavioralEventsOptions getBehavioralEvents() {
        return this.behavioralEvents;
    }

    /**
     * @see #debug(Action)
     */
    @Override
    public DebugOptions getDebug() {
        return this.debug;
    }

    /**
     * @see #exclude(Action)
     */
    @Override
    public ExcludeOptions getExclude() {
        return this.exclude;
    }

    /**
     * @see #hybridWebView(Action)
     */
    @Override
    public HybridOptions getHybridWebView() {
        return this.hybridWebView;
    }

    /**
     * @see #lifecycle(Action)
     */
    @Override
    public LifecycleOptions getLifecycle() {
        return this.lifecycle;
    }

    /**
     * The name of the variant to configure
     */
    public String getName() {
        // Set only by the constructors and never by a setter, so a configuration keeps the name it
        // was created with.
        return this.name;
    }

    /**
     * @see #sessionReplay(Action)
     */
    @Override
    public SessionReplayOptions getSessionReplay() {
        // Returns the live group, not a copy.
        return this.sessionReplay;
    }

    /**
     * @see #userActions(Action)
     */
    @Override
    public UserActionOptions getUserActions() {
        return this.userActions;
    }

    /**
     * Usually equals with variant name, used to map variant from Android API to this DSL
     */
    public String getVariantFilter() {
        // Null unless variantFilter is called, because the public constructor passes null.
        return this.variantFilter;
    }

    /**
     * @see #webRequests(Action)
     */
    @Override
    public WebRequestOptions getWebRequests() {
        return this.webRequests;
    }

    /**
     * @see #crashReporting(boolean)
     */
    @Override
    public boolean isCrashReporting() {
        return this.crashReporting;
    }

    /**
     * @see #enabled(boolean)
     */
    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * @see #locationMonitoring(boolean)
     */
    @Override
    public boolean isLocationMonitoring() {
        return this.locationMonitoring;
    }

    /**
     * @see #userOptIn(boolean)
     */
    @Override
    public boolean isUserOptIn() {
        return this.userOptIn;
    }

    @SuppressWarnings("unused")
    public void locationMonitoring(boolean locationMonitoring) {
        this.locationMonitoring = locationMonitoring;
    }

    @SuppressWarnings("unused")
    public void userOptIn(boolean userOptIn) {
        this.userOptIn = userOptIn;
    }

    /**
     * @see #getVariantFilter()
     */
    @SuppressWarnings("unused")
    public void variantFilter(String variantFilter) {
        // Any string, including null, is stored as given.
        this.variantFilter = variantFilter;
    }
}
