// Stand-in for the Dynatrace agent's application class (agent library not served), the one that the plugin's
// ManifestInstrumentor puts in the manifest: it starts the agent as the plugin's auto start (Callback.onCreate, which
// the plugin also puts at the start of onCreate) does, with ConfigurationFactory's configuration.
package com.dynatrace.android.app

import com.dynatrace.android.callback.Callback

open class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()
        Callback.onCreate(this)
    }
}
