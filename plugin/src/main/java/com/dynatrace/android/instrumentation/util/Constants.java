package com.dynatrace.android.instrumentation.util;

/**
 * Store constants needed for instrumentor.
 */
public final class Constants {

    /**
     * Replay api for recyclerViews and listViews.
     */
    public static final String RECYCLER_VIEW_CALLBACK =
        "com.dynatrace.android.internal.api.recyclerview.callback.RecyclerViewCallback";
    /**
     * Dynatrace agent class.
     */
    public static final String DYNATRACE = "com.dynatrace.android.agent.Dynatrace";

    /**
     * Session replay api for nested ScrollViews.
     */
    public static final String NESTED_SV_CALLBACK =
        "com.dynatrace.android.internal.api.nestedscrollview.callback.NestedScrollViewCallback";

    /**
     * Session replay instrumentorCompose api for composeView.
     */
    public static final String SESSION_REPLAY_COMPOSE_1_4_INSTRUMENTOR_API =
        "com.dynatrace.android.internal.api.compose14.InstrumentorComposeApi";
    /**
     * These are dotted class names. ASM instructions need the slash form, which Utils.dotToSlash
     * produces. Each Compose replay API has its own package, so the constant chosen decides which
     * class a generated call refers to.
     */
    public static final String SESSION_REPLAY_COMPOSE_1_7_INSTRUMENTOR_API =
        "com.dynatrace.android.internal.api.compose17.InstrumentorComposeApi";
    public static final String SESSION_REPLAY_COMPOSE_1_5_INSTRUMENTOR_API =
        "com.dynatrace.android.internal.api.compose15.InstrumentorComposeApi";
    public static final String SESSION_REPLAY_COMPOSE_COMMON_INSTRUMENTOR_API =
        "com.dynatrace.android.internal.api.compose.InstrumentorComposeApi";

    /**
     * Session replay instrumentor api for Webview and ImageView.
     */
    public static final String SESSION_REPLAY_INSTRUMENTOR_API = "com.dynatrace.android.internal.api.InstrumentorApi";

    /**
     * Callback classes of the agent, also stored as dotted names and converted before being used
     * as ASM owners.
     */
    public static final String CALLBACK_DYNATRACE = "com.dynatrace.android.callback.Callback";
    public static final String APACHE_CALLBACK_DYNATRACE = "com.dynatrace.android.callback.HttpClientCallback";
    public static final String OKCALLBACK_DYNATRACE = "com.dynatrace.android.callback.OkCallback";

    /**
     * Constructor name.
     */
    public static final String CONSTRUCTOR_NAME = "<init>";
    /**
     * Static constructor name.
     */
    public static final String STATIC_CONSTRUCTOR_NAME = "<clinit>";

    /* to prevent instantiation */
    private Constants() {
    }
}
