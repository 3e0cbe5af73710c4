// Stand-in for the Dynatrace agent's application class (agent library not served), the one that the plugin's
// ManifestInstrumentor puts in the manifest: it starts the agent, whose events are enriched by BasicMetricsFormatter.
package com.dynatrace.android.app

import com.dynatrace.agent.events.enrichment.BasicMetricsFormatter
import com.dynatrace.android.agent.Dynatrace
import com.dynatrace.android.agent.mixed.BasicMetricsProviderImpl
import java.util.function.Supplier

open class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        val formatter = BasicMetricsFormatter(BasicMetricsProviderImpl(this))
        Dynatrace.startup(this, Supplier { formatter.collectFormattedMetrics() })
    }
}
