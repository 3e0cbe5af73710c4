/*
 * Translates a Dynatrace Configuration, an instrumentation flavor and a Compose replay switch into
 * bytecode transformer factories and agent preset settings. selectTransformerFactories checks each
 * option group and adds the matching factories in a fixed order. It also calls the two generate
 * methods, whose results feed the agent configuration factory. generateVariantSpecificInstrumentor
 * builds an Instrumentor from that list plus a class resolver and exclusion manager supplied by
 * the caller. The fields are only read, so each call rebuilds the list from the same inputs.
 */
package com.dynatrace.tools.android;

import com.dynatrace.android.instrumentation.ClassResolver;
import com.dynatrace.android.instrumentation.Instrumentor;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.sensor.agent.AutoStartTransformation;
import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;
import com.dynatrace.android.instrumentation.sensor.agent.PresetConfiguration;
import com.dynatrace.android.instrumentation.transform.factory.AgentConfigurationTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.ComposePagerTransformFactory;
import com.dynatrace.android.instrumentation.transform.factory.ComposeTransformFactory;
import com.dynatrace.android.instrumentation.transform.factory.HttpClientTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.HttpUrlConnectionTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.HybridAppTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.LifecycleTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.LocationTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.OkHttpTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.UserActionTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.ServiceInitializationTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayCompoundButtonTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayFragmentTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayNavDrawerTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayScrollTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayTableReloadTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.SessionReplayWebViewTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.replay.compose.SessionReplayComposeTransformerFactory;
import com.dynatrace.tools.android.api.Configuration;
import com.dynatrace.tools.android.api.DebugOptions;
import com.dynatrace.tools.android.api.HybridOptions;
import com.dynatrace.tools.android.api.LifecycleOptions;
import com.dynatrace.tools.android.api.StartOptions;
import com.dynatrace.tools.android.api.UserActionOptions;
import com.dynatrace.tools.android.api.UserActionSensors;
import com.dynatrace.tools.android.api.WebRequestOptions;
import com.dynatrace.tools.android.api.WebRequestSensors;

import java.util.ArrayList;
import java.util.List;

public class InstrumentorConfigurator {
    private final Configuration configuration;
    private final InstrumentationFlavor instrumentationFlavor;
    /**
     * Enables the Compose session replay factory, but only inside the user-actions branch,
     * independent of the session replay setting.
     */
    private final boolean instrumentComposeReplay;

    public InstrumentorConfigurator(final Configuration configuration, final InstrumentationFlavor instrumentationFlavor, final boolean instrumentComposeReplay) {
        this.configuration = configuration;
        this.instrumentationFlavor = instrumentationFlavor;
        this.instrumentComposeReplay = instrumentComposeReplay;
    }

    /**
     * The lifecycle and agent configuration factories are added for every configuration; all
     * others depend on options. For example, user actions on with Compose off, web requests on
     * with only OkHttp, and everything else off gives UserAction, OkHttp, Lifecycle and
     * AgentConfiguration, in that order.
     */
    public List<TransformerFactory> selectTransformerFactories() {

        final UserActionOptions userActionOptions = configuration.getUserActions();
        final HybridOptions hybridOptions = configuration.getHybridWebView();
        final WebRequestOptions webRequestOptions = configuration.getWebRequests();

        final List<TransformerFactory> factories = new ArrayList<>();
        if (userActionOptions.isEnabled()) {
            final UserActionSensors userActionSensors = userActionOptions.getSensors();
            // Each listener flag goes straight into the builder. A false flag leaves that listener
            // uninstrumented, but the factory itself is still added.
            factories.add(new UserActionTransformerFactory(
                    new UserActionTransformerFactory.Sensors.Builder()
                            .withOnClickListener(userActionSensors.isClick())
                            .withOnItemClickListener(userActionSensors.isItemClick())
                            .withOnItemSelectedListener(userActionSensors.isItemSelect())
                            .withOnMenuItemClickListener(userActionSensors.isMenuClick())
                            .withOnPageChangeListener(userActionSensors.isPageChange())
                            .withOnRefreshListener(userActionSensors.isRefresh())
                            .withOnOptionsItemSelected(userActionSensors.isOptionSelect())
                            .build()
            ));
            if (userActionOptions.isComposeEnabled()) {
                //compose semantics are only used when name privacy is disabled
                final boolean composeSemantics = !configuration.getUserActions().isNamePrivacy() && userActionSensors.isComposeSemantics();
                factories.add(new ComposeTransformFactory(
                        new ComposeTransformFactory.Sensors.Builder()
                                .withComposeClickable(userActionSensors.isComposeClickable())
                                .withComposeSwipeable(userActionSensors.isComposeSwipeable())
                                .withComposeSemantics(composeSemantics)
                                .withComposeSlider(userActionSensors.isComposeSlider())
                                .withComposePullRefresh(userActionSensors.isComposePullRefresh())
                                .build()
                ));

                // The pager factory receives the same semantics flag, so name privacy also turns
                // semantics off for pagers.
                if (userActionSensors.isComposePager()) {
                    factories.add(new ComposePagerTransformFactory(composeSemantics));
                }
            }
            // Because this is nested under user actions, Compose replay is skipped whenever user
            // actions are disabled.
            if (instrumentComposeReplay) {
                factories.add(new SessionReplayComposeTransformerFactory());
            }
        }

        // Each HTTP stack has its own flag; with web requests enabled but all three flags off, no
        // web request factory is added.
        if (webRequestOptions.isEnabled()) {
            final WebRequestSensors webRequestSensors = webRequestOptions.getSensors();

            if (webRequestSensors.isHttpUrlConnection()) {
                factories.add(new HttpUrlConnectionTransformerFactory());
            }

            if (webRequestSensors.isOkHttp()) {
                factories.add(new OkHttpTransformerFactory());
            }

            if (webRequestSensors.isHttpClient()) {
                factories.add(new HttpClientTransformerFactory());
            }
        }

        factories.add(new LifecycleTransformerFactory());

        if (hybridOptions.isEnabled()) {
            factories.add(new HybridAppTransformerFactory());
        }

        if (configuration.isLocationMonitoring()) {
            factories.add(new LocationTransformerFactory());
        }

        // When auto-start is off, the builder configuration is null and is passed on as is to the
        // agent configuration factory.
        final AutoStartTransformation.BuilderConfiguration config = generateBuilderConfiguration();
        final PresetConfiguration presetConfig = generatePresetConfiguration();

        factories.add(new AgentConfigurationTransformerFactory(config, presetConfig));

        // Session replay adds all seven replay factories together; there is no per-sensor choice
        // here.
        if (configuration.getSessionReplay().isEnabled()) {
            factories.add(new ServiceInitializationTransformerFactory());
            factories.add(new SessionReplayWebViewTransformerFactory());
            factories.add(new SessionReplayScrollTransformerFactory());
            factories.add(new SessionReplayTableReloadTransformerFactory());
            factories.add(new SessionReplayFragmentTransformerFactory());
            factories.add(new SessionReplayCompoundButtonTransformerFactory());
            factories.add(new SessionReplayNavDrawerTransformerFactory());
        }
        return factories;
    }

    /**
     * Returns null when auto-start is disabled. Otherwise it carries the application id, the
     * beacon URL and a flag telling whether that URL is non-null.
     */
    AutoStartTransformation.BuilderConfiguration generateBuilderConfiguration() {
        final StartOptions startOptions = configuration.getAutoStart();
        if (!startOptions.isEnabled()) {
            return null;
        }

        final boolean hasBeaconUrl = startOptions.getBeaconUrl() != null;

        return new AutoStartTransformation.BuilderConfiguration(
                startOptions.getApplicationId(),
                startOptions.getBeaconUrl(),
                hasBeaconUrl
        );
    }

    /**
     * Gathers agent startup settings from every option group into one PresetConfiguration. Several
     * values are copied even when their group is off, such as hybrid domains and name privacy.
     */
    PresetConfiguration generatePresetConfiguration() {

        final PresetConfiguration.Builder builder = new PresetConfiguration.Builder()
                .withWebRequestTiming(configuration.getWebRequests().isEnabled())
                .withCrashReporting(configuration.isCrashReporting())
                .withUserOptIn(configuration.isUserOptIn())
                .withAutoStart(configuration.getAutoStart().isEnabled())
                .withInstrumentationFlavor(instrumentationFlavor)
                .withSessionReplayEnabled(configuration.getSessionReplay().isEnabled());

        final UserActionOptions userActionOptions = configuration.getUserActions();
        // Grace time comes from the timeout setting, and wait time comes from the maximum
        // duration.
        builder.withGraceTime(userActionOptions.getTimeout())
                .withWaitTime(userActionOptions.getMaxDuration())
                .withSendEmptyActions(userActionOptions.isEmptyActions())
                .withNamePrivacy(userActionOptions.isNamePrivacy());

        final LifecycleOptions lifecycleOptions = configuration.getLifecycle();
        // Each lifecycle flag needs both the group switch and its own sensor. A disabled group
        // therefore turns off application and activity monitoring even if those sensors are on.
        builder.withApplicationMonitoring(lifecycleOptions.isEnabled() && lifecycleOptions.getSensors().isApplication())
                .withActivityMonitoring(lifecycleOptions.isEnabled() && lifecycleOptions.getSensors().isActivity());

        final HybridOptions hybridOptions = configuration.getHybridWebView();
        // The domain lists become String arrays, so empty lists give empty arrays.
        builder.withMonitoredDomains(hybridOptions.getDomains().toArray(new String[0]))
                .withMonitoredHttpsDomains(hybridOptions.getHttpsDomains().toArray(new String[0]))
                .withHybridApp(hybridOptions.isEnabled())
                .withFileDomainCookies(hybridOptions.isFileDomainCookies());

        builder.withStartupLoadBalancing(configuration.getAgentBehavior().isStartupLoadBalancing());

        builder.withRageTapDetection(configuration.getBehavioralEvents().isDetectRageTaps());

        final DebugOptions debugOptions = configuration.getDebug();
        // The agent logging option maps to the debug log level flag.
        builder.withCertificateValidation(debugOptions.isCertificateValidation())
                .withDebugLogLevel(debugOptions.isAgentLogging());

        return builder.build();
    }

    /**
     * Builds a fresh factory list on every call and passes it to Instrumentor.Builder; any
     * exception from build propagates to the caller.
     */
    public Instrumentor generateVariantSpecificInstrumentor(final ClassResolver classResolver,
                                                            final ExclusionManager exclusionManager) throws Exception {
        final List<TransformerFactory> factories = this.selectTransformerFactories();

        final Instrumentor.Builder builder = new Instrumentor.Builder();
        return builder.setClassResolver(classResolver)
                .setTransformerFactories(factories)
                .setExclusionManager(exclusionManager)
                .build();
    }
}
