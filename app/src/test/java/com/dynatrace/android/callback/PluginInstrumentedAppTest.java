/*
 * Compiles a small listener class at test time and runs it through the plugin's Instrumentor with
 * user-action, location and agent-configuration transformers. A custom class loader instruments
 * both that class and the agent classes as they load. The test then calls the instrumented
 * auto-start, fires a location update and a click, and reads the recorded events by reflection.
 * Reflection is needed because the instrumented Core is a different class from the Core the test
 * itself sees.
 */
package com.dynatrace.android.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.location.Location;
import android.location.LocationListener;
import android.view.View;
import android.widget.Button;

import com.dynatrace.android.instrumentation.ClassLoaderClassResolver;
import com.dynatrace.android.instrumentation.Instrumentor;
import com.dynatrace.android.instrumentation.sensor.agent.AutoStartTransformation;
import com.dynatrace.android.instrumentation.sensor.agent.PresetConfiguration;
import com.dynatrace.android.instrumentation.transform.factory.AgentConfigurationTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.LocationTransformerFactory;
import com.dynatrace.android.instrumentation.transform.factory.UserActionTransformerFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javax.tools.ToolProvider;

/** An app class compiled here and instrumented by the plugin runs on the agent stand-in, which the plugin configured. */
@RunWith(RobolectricTestRunner.class)
public class PluginInstrumentedAppTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void instrumentedListenerReportsItsActionWithTheConfiguredApplicationId() throws Exception {
        // TemporaryFolder gives each test a fresh root, which holds both the source file and the
        // compiled classes.
        Path source = folder.getRoot().toPath().resolve("sample/Screen.java");
        Files.createDirectories(source.getParent());
        Files.writeString(source, "package sample; import android.view.View; import android.location.*;"
                + " public class Screen implements View.OnClickListener, LocationListener {"
                + " public void onClick(View v) {} public void onLocationChanged(Location l) {} }");
        // Under Surefire the test class path is in surefire.test.class.path; otherwise the JVM's
        // own class path supplies the android classes needed to compile.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        String out = folder.getRoot().toString();
        // The system compiler returns 0 on success; getSystemJavaCompiler needs a JDK, not a bare
        // runtime.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classPath, "-d", out, source.toString()));

        // The parent is the test's own loader, so android classes resolve to the ones Robolectric
        // provides.
        ClassLoader compiled = new URLClassLoader(new URL[]{folder.getRoot().toURI().toURL()}, getClass().getClassLoader());
        // Configured with app id sample-app-id and a loopback beacon URL; the final assertion
        // expects that id in the event text.
        Instrumentor instrumentor = new Instrumentor.Builder().setClassResolver(new ClassLoaderClassResolver(compiled))
                .addTransformerFactories(
                        new UserActionTransformerFactory(UserActionTransformerFactory.Sensors.allSensorsActivated()),
                        new LocationTransformerFactory(),
                        new AgentConfigurationTransformerFactory(new AutoStartTransformation.BuilderConfiguration(
                                "sample-app-id", "http://127.0.0.1/mbeacon", true), new PresetConfiguration.Builder().build()))
                .build();
        // the app as built: its class and the agent's, as the plugin instrumented them
        ClassLoader app = new ClassLoader(compiled) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Anything outside sample. and com.dynatrace. goes to the parent as usual, so only
                // those two package trees are instrumented.
                if (!name.startsWith("sample.") && !name.startsWith("com.dynatrace.")) {
                    return super.loadClass(name, resolve);
                }
                // Uses the per-name lock and checks findLoadedClass first, because defining the
                // same class twice in one loader throws LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    if (loaded != null) return loaded;
                    // The bytes come from the compiled loader, which finds sample classes in the
                    // folder and agent classes through its parent.
                    try (InputStream in = compiled.getResourceAsStream(name.replace('.', '/') + ".class")) {
                        byte[] bytes = instrumentor.instrument(name, in.readAllBytes());
                        return defineClass(name, bytes, 0, bytes.length);
                    } catch (IOException e) {
                        throw new ClassNotFoundException(name, e);
                    }
                }
            }
        };

        // the agent's auto start, which the plugin puts into Application.onCreate, then the user's location and touch
        app.loadClass(Callback.class.getName()).getMethod("onCreate", Application.class)
                .invoke(null, RuntimeEnvironment.getApplication());
        // The interface casts below work because View.OnClickListener and LocationListener are
        // loaded by the parent that the test shares.
        Object screen = app.loadClass("sample.Screen").getConstructor().newInstance();
        Location location = new Location("gps");
        // 48.3069 and 14.2858 round half up to 48.31 and 14.29, the values the assertion expects.
        location.setLatitude(48.3069);
        location.setLongitude(14.2858);
        ((LocationListener) screen).onLocationChanged(location);
        Button button = new Button(RuntimeEnvironment.getApplication());
        button.setText("Send");
        ((View.OnClickListener) screen).onClick(button);

        // Core is loaded through the app loader, because the instrumented agent records into that
        // class's static dispatcher, not the test's.
        Object guarded = app.loadClass("com.dynatrace.android.agent.Core").getField("GUARDED_EVENT_DISPATCHER").get(null);
        Object dispatcher = guarded.getClass().getMethod("getEventDispatcher").invoke(guarded);
        List<?> events = (List<?>) dispatcher.getClass().getMethod("getEvents").invoke(dispatcher);
        // Events are matched by their toString text. The action name comes from the button text,
        // and if no event names it, the whole list becomes the assertion message.
        String action = events.stream().map(String::valueOf)
                .filter(event -> event.contains("\"action.name\":\"Touch on Send\"")).findFirst().orElse(String.valueOf(events));
        assertTrue(action, action.startsWith("app=sample-app-id ") && action.contains("latitude=48.31, longitude=14.29"));
    }
}
