/*
 * Runs the plugin's variant check, variant affiliation task, class instrumentation and manifest
 * task outside a Gradle build, giving each the Gradle and AGP objects it asks for as JDK dynamic
 * proxies. main reads the settings into the extension through configure, checks every listed
 * variant, prints their affiliations, then instruments classes and the manifest of the first
 * variant only. project, container and value build proxies whose handlers answer just the calls
 * these jobs make and throw UnsupportedOperationException for any other. Context resolves class
 * hierarchies from the input and the class path, with one cache shared by all classes.
 */
package com.dynatrace.tools.android.example;

import com.android.build.api.instrumentation.ClassContext;
import com.android.build.api.instrumentation.ClassData;
import com.android.build.api.instrumentation.InstrumentationContext;
import com.android.build.api.variant.Variant;
import com.dynatrace.tools.android.DynatraceGradleProperties;
import com.dynatrace.tools.android.InstrumentationPlugin;
import com.dynatrace.tools.android.PrintVariantAffiliationTask;
import com.dynatrace.tools.android.dsl.DynatraceExtension;
import com.dynatrace.tools.android.dsl.VariantConfiguration;
import com.dynatrace.tools.android.manifest.ManifestTransformationTask;
import com.dynatrace.tools.android.transformation.ClassNameUtil;
import com.dynatrace.tools.android.transformation.DynatraceAsmInstrumentationParameters;
import com.dynatrace.tools.android.transformation.DynatraceClassVisitorFactory;
import com.dynatrace.tools.android.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.gradle.api.Action;
import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.NamedDomainObjectFactory;
import org.gradle.api.Project;
import org.gradle.api.file.RegularFileProperty;
import org.gradle.api.provider.MapProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;
import org.gradle.internal.reflect.Instantiator;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;

/**
 * Stands in for Gradle with the Android Gradle plugin (AGP), which can't run here: it does what the host does with
 * the plugin and no more, each job from the plugin's own entry point.
 * <ol>
 *   <li>applies the {@code dynatrace { configurations { ... } }} settings of a settings file through the DSL classes
 *   and checks each variant's configuration with the plugin's check;</li>
 *   <li>runs the PrintVariantAffiliationTask;</li>
 *   <li>calls DynatraceClassVisitorFactory as AGP's instrumentation API does, for the first variant, over a folder or
 *   jar of classes;</li>
 *   <li>runs the ManifestTransformationTask of that variant.</li>
 * </ol>
 * A settings line is the path of a DSL call and its value, e.g. {@code sampleConfig.autoStart.applicationId = abc} for
 * {@code configurations { sampleConfig { autoStart { applicationId 'abc' } } } }, or {@code strictMode = false}.
 * Gradle properties like {@code -Pdynatrace.instrumentSessionReplayCompose=true} are given as system properties.
 */
public final class GradleHostExample {

    /**
     * Loads the proxy classes and the .class resources read for classes that aren't part of the
     * input.
     */
    private static final ClassLoader LOADER = GradleHostExample.class.getClassLoader();

    /** Stands in for Gradle's instantiator: calls the public constructor that takes the given arguments. */
    public static final Instantiator INSTANTIATOR = new Instantiator() {
        @Override
        public <T> T newInstance(Class<? extends T> type, Object... parameters) {
            // Matches constructors by parameter count only, not by type, so with two such
            // constructors the one getConstructors lists first is used.
            for (Constructor<?> constructor : type.getConstructors()) {
                if (constructor.getParameterCount() == parameters.length) {
                    return type.cast(invoke(() -> constructor.newInstance(parameters)));
                }
            }
            throw new IllegalArgumentException("No constructor of " + type + " takes " + Arrays.toString(parameters));
        }
    };

    private GradleHostExample() {
    }

    public static void main(String[] args) throws IOException {
        // Exit code 2 means bad usage, 1 a failed variant check.
        if (args.length != 5) {
            System.err.println("usage: GradleHostExample <settings file> <variant>[,<variant>...] <classes folder or jar> <AndroidManifest.xml> <output folder>");
            System.exit(2);
        }
        DynatraceExtension extension = configure(Files.readAllLines(Path.of(args[0])));
        Map<String, Optional<VariantConfiguration>> configurations = new LinkedHashMap<>();
        try {
            // LinkedHashMap keeps the command-line order, so the first variant named is the one
            // transformed below.
            for (String variant : args[1].split(",")) {
                configurations.put(variant, verifiedConfiguration(extension, variant));
            }
        } catch (RuntimeException e) {
            System.err.println("FAILURE: " + e.getMessage());
            System.exit(1);
        }
        System.out.println("> Task :printVariantAffiliation");
        printVariantAffiliation(configurations);

        String variant = configurations.keySet().iterator().next();
        // A variant with no configuration or a disabled one stops after the affiliation output.
        Optional<VariantConfiguration> configuration = configurations.get(variant).filter(VariantConfiguration::isEnabled);
        if (configuration.isEmpty()) {
            System.out.println("Variant '" + variant + "' is not instrumented");
            return;
        }
        Path output = Path.of(args[4]);
        System.out.println("> Transform classes of variant '" + variant + "' with configuration '" + configuration.get().getName() + "'");
        Map<String, byte[]> classes = readClasses(Path.of(args[2]));
        // Gradle properties are read through the project proxy, whose findProperty returns system
        // properties.
        DynatraceGradleProperties properties = new DynatraceGradleProperties.PropertyFactory().fromProject(project()).build();
        Map<String, byte[]> instrumented = instrumentClasses(configuration.get(), properties, classes);
        // Instrumented bytes replace the originals, so the output holds every input class, changed
        // or not.
        classes.putAll(instrumented);
        for (Map.Entry<String, byte[]> each : classes.entrySet()) {
            // A class named a.b.C is written to classes/a/b/C.class below the output folder.
            Path file = output.resolve("classes").resolve(each.getKey().replace('.', '/') + ".class");
            Files.createDirectories(file.getParent());
            Files.write(file, each.getValue());
        }
        instrumented.keySet().forEach(name -> System.out.println("instrumented " + name));
        System.out.println(instrumented.size() + " of " + classes.size() + " classes changed, written to " + output.resolve("classes"));

        System.out.println("> Task :instrument" + Utils.capitalize(variant) + "ManifestWithDynatrace");
        Files.createDirectories(output);
        instrumentManifest(Path.of(args[3]), output.resolve("AndroidManifest.xml"));
        System.out.println("written to " + output.resolve("AndroidManifest.xml"));
    }

    /** Evaluates the settings as a build script evaluates the dynatrace block: each line calls a DSL method. */
    public static DynatraceExtension configure(List<String> settings) {
        // Each non-blank line not starting with # is split at its first '=' into a dotted path and
        // a value; a line without '=' throws StringIndexOutOfBoundsException.
        DynatraceExtension extension = new DynatraceExtension(project(), INSTANTIATOR);
        for (String line : settings) {
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            String[] path = line.substring(0, line.indexOf('=')).trim().split("\\.");
            String value = line.substring(line.indexOf('=') + 1).trim();
            // A one-part path is a top-level setting such as strictMode; longer paths start with a
            // configuration name inside configurations.
            if (path.length == 1) {
                call(extension, path, 0, value);
            } else {
                // maybeCreate returns the same object for a repeated name, so several lines build
                // up one configuration, e.g. sampleConfig.autoStart.applicationId and
                // sampleConfig.autoStart.beaconUrl both reach sampleConfig.
                extension.configurations(container -> call(container.maybeCreate(path[0]), path, 1, value));
            }
        }
        return extension;
    }

    @SuppressWarnings("unchecked")
    private static void call(Object target, String[] path, int index, String value) {
        // The first one-argument method with the name is taken, but any String[] overload replaces
        // it, so list values can be given comma-separated.
        Method method = null;
        for (Method each : target.getClass().getMethods()) {
            if (each.getName().equals(path[index]) && each.getParameterCount() == 1
                    && (method == null || each.getParameterTypes()[0] == String[].class)) {
                method = each;
            }
        }
        if (method == null) {
            throw new IllegalArgumentException("Could not find method " + path[index] + "() for arguments [" + value + "] on " + target);
        }
        Class<?> type = method.getParameterTypes()[0];
        // Before the last path part the argument is an Action that continues the walk on the
        // object the DSL method passes in; at the last part the value is converted to the
        // parameter type: boolean (anything but "true" ignoring case is false), int, String[]
        // split at commas with surrounding spaces, or kept as text.
        Object argument = index < path.length - 1 ? (Action<Object>) nested -> call(nested, path, index + 1, value)
                : type == boolean.class ? Boolean.parseBoolean(value)
                : type == int.class ? Integer.parseInt(value)
                : type == String[].class ? value.split("\\s*,\\s*") : value;
        // Copied into an effectively final local so the lambda may capture it.
        Method found = method;
        invoke(() -> found.invoke(target, argument));
    }

    /**
     * The plugin checks the configuration of each variant that AGP hands to its onVariants callback, in
     * InstrumentationPlugin#getVerifiedConfiguration; the example calls that check (private, so by reflection).
     */
    @SuppressWarnings("unchecked")
    public static Optional<VariantConfiguration> verifiedConfiguration(DynatraceExtension extension, String variant) {
        // Only getName is answered; any other Variant method the check calls throws.
        Variant agpVariant = proxy(Variant.class, (p, method, args) -> method.getName().equals("getName") ? variant : unsupported(method));
        return (Optional<VariantConfiguration>) invoke(() -> {
            // Looked up by name and parameter types, and called on a plugin created with its
            // public no-argument constructor.
            Method check = InstrumentationPlugin.class.getDeclaredMethod("getVerifiedConfiguration", Variant.class, DynatraceExtension.class);
            check.setAccessible(true);
            return check.invoke(new InstrumentationPlugin(), agpVariant, extension);
        });
    }

    public static void printVariantAffiliation(Map<String, Optional<VariantConfiguration>> configurations) {
        // The task is built without running constructors, so its mapping field is null until
        // assigned here, before getVariantMapping is used.
        PrintTask task = newTask(PrintTask.class);
        task.variantMapping = value(MapProperty.class, new LinkedHashMap<>());
        // what InstrumentationPlugin configures for each variant
        configurations.forEach((variant, configuration) -> task.getVariantMapping().put(variant, configuration.map(VariantConfiguration::getName)));
        task.print();
    }

    /**
     * Calls the plugin's class visitor factory for each class as AGP's instrumentation API does: the class is transformed
     * when it is instrumentable, with frames computed. Returns the classes that changed.
     */
    public static Map<String, byte[]> instrumentClasses(VariantConfiguration configuration, DynatraceGradleProperties properties,
                                                        Map<String, byte[]> classes) {
        Map<String, Property<?>> values = new HashMap<>();
        // Each getter of the parameters interface returns its own property, created on first call
        // and cached by method name, so later calls see values set earlier.
        DynatraceAsmInstrumentationParameters parameters = proxy(DynatraceAsmInstrumentationParameters.class,
                (p, method, args) -> values.computeIfAbsent(method.getName(), name -> value(Property.class, null)));
        // what InstrumentationPlugin's configuration of transformClassesWith sets
        parameters.getVariantConfiguration().set(configuration);
        parameters.getInstrumentationFlavor().set(properties.getInstrumentationFlavor());
        parameters.getSessionReplayComposeIsInstrumentable().set(properties.isSessionReplayComposeEnabled());
        VisitorFactory factory = new VisitorFactory();
        // The factory reads its parameters through getParameters, which returns this property.
        factory.parameters = value(Property.class, parameters);

        // TreeMap sorts the changed classes by name for the printed list.
        Map<String, byte[]> changed = new TreeMap<>();
        // One cache of class data for all classes, so each superclass or interface is read at most
        // once.
        Map<String, ClassData> classData = new HashMap<>();
        classes.forEach((name, bytes) -> {
            Context context = new Context(classes, classData, name);
            if (factory.isInstrumentable(context.getCurrentClassData())) {
                // The factory's visitor sits in front of the writer and receives the class first.
                byte[] result = write(bytes, context, next -> factory.createClassVisitor(context, next));
                // Comparing with a plain read and write of the same class, rather than with the
                // input bytes, keeps differences caused only by recomputed frames from counting as
                // changes.
                if (!Arrays.equals(result, write(bytes, context, next -> next))) {
                    changed.put(name, result);
                }
            }
        });
        return changed;
    }

    /**
     * The task reads inputManifest and writes instrumentedManifest through the getters overridden
     * in ManifestTask.
     */
    public static void instrumentManifest(Path input, Path output) {
        ManifestTask task = newTask(ManifestTask.class);
        task.inputManifest = value(RegularFileProperty.class, input.toFile());
        task.instrumentedManifest = value(RegularFileProperty.class, output.toFile());
        task.taskAction();
    }

    public static Map<String, byte[]> readClasses(Path location) throws IOException {
        Map<String, byte[]> classes = new TreeMap<>();
        if (Files.isDirectory(location)) {
            try (Stream<Path> files = Files.walk(location)) {
                // Every .class file below the folder is keyed by the class name derived from its
                // relative path, with separators turned into / on every OS.
                for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String entry = location.relativize(file).toString().replace('\\', '/');
                    classes.put(ClassNameUtil.convertFileNameToClassName(entry), Files.readAllBytes(file));
                }
            }
        } else {
            try (JarFile jar = new JarFile(location.toFile())) {
                for (var entry : (Iterable<java.util.jar.JarEntry>) jar.stream()::iterator) {
                    // Classes under META-INF, such as multi-release versions, are skipped.
                    if (entry.getName().endsWith(".class") && !entry.getName().startsWith("META-INF/")) {
                        classes.put(ClassNameUtil.convertFileNameToClassName(entry.getName()), jar.getInputStream(entry).readAllBytes());
                    }
                }
            }
        }
        return classes;
    }

    private static byte[] write(byte[] bytes, Context context, Function<ClassVisitor, ClassVisitor> visitors) {
        // COMPUTE_FRAMES makes ASM call getCommonSuperClass; this override answers from Context
        // instead of loading classes, returning the first entry of the second hierarchy found in
        // the first, else java.lang.Object, in slash form. E.g. two subclasses of
        // java.io.InputStream give java/io/InputStream.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_FRAMES) {
            @Override
            protected String getCommonSuperClass(String first, String second) {
                List<String> firstHierarchy = hierarchy(context, first);
                return hierarchy(context, second).stream().filter(firstHierarchy::contains).findFirst().orElse("java.lang.Object").replace('.', '/');
            }
        };
        // SKIP_FRAMES drops the input's frames, since the writer computes all of them again.
        new ClassReader(bytes).accept(visitors.apply(writer), ClassReader.SKIP_FRAMES);
        return writer.toByteArray();
    }

    private static List<String> hierarchy(Context context, String internalName) {
        // The class itself first, then its superclasses nearest first; a class that can't be found
        // contributes only its own name.
        List<String> hierarchy = new ArrayList<>(List.of(internalName.replace('/', '.')));
        Optional.ofNullable(context.loadClassData(hierarchy.get(0))).ifPresent(data -> hierarchy.addAll(data.getSuperClasses()));
        return hierarchy;
    }

    /** Stands in for the Gradle project: the container of the DSL and the Gradle properties, from system properties. */
    private static Project project() {
        return proxy(Project.class, (p, method, args) -> {
            switch (method.getName()) {
                case "findProperty":
                    // Unset system properties give null, the same answer as an absent Gradle
                    // property.
                    return System.getProperty((String) args[0]);
                case "container":
                    // The element factory is the second argument of container(type, factory).
                    return container((NamedDomainObjectFactory<?>) args[1]);
                default:
                    return unsupported(method);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static NamedDomainObjectContainer<?> container(NamedDomainObjectFactory<?> factory) {
        // Elements by name in creation order, plus every action registered with configureEach.
        Map<String, Object> elements = new LinkedHashMap<>();
        List<Action<Object>> eachActions = new ArrayList<>();
        return proxy(NamedDomainObjectContainer.class, (p, method, args) -> {
            switch (method.getName()) {
                case "configureEach":
                    eachActions.add((Action<Object>) args[0]);
                    // A new configureEach action runs at once on existing elements, and
                    // maybeCreate runs every action on each new element, so each action reaches
                    // each element whatever the call order.
                    elements.values().forEach(eachActions.get(eachActions.size() - 1)::execute);
                    return null;
                case "maybeCreate":
                    if (!elements.containsKey((String) args[0])) {
                        Object element = factory.create((String) args[0]);
                        elements.put((String) args[0], element);
                        eachActions.forEach(action -> action.execute(element));
                    }
                    return elements.get((String) args[0]);
                default: // the collection's methods
                    // Methods declared by the collection interfaces are answered from a new set
                    // holding the current elements.
                    return method.invoke(new LinkedHashSet<>(elements.values()), args);
            }
        });
    }

    /** A Gradle property or provider holding a value. */
    @SuppressWarnings("unchecked")
    private static <T> T value(Class<?> type, Object initialValue) {
        // A one-element array so the handler lambda can replace the held value.
        Object[] value = {initialValue};
        return (T) proxy(type, (p, method, args) -> {
            switch (method.getName()) {
                case "get":
                    return value[0];
                case "set":
                    value[0] = args[0];
                    return null;
                // put expects the held value to be a Map, as for the MapProperty created in
                // printVariantAffiliation.
                case "put":
                    ((Map<Object, Object>) value[0]).put(args[0], args[1]);
                    return null;
                case "getAsFile":
                    // The file properties hold a java.io.File directly, so getAsFile returns a
                    // provider of that same file.
                    return value(Provider.class, value[0]);
                case "disallowChanges":
                    return null;
                case "toString":
                    // Answered so that printing the proxy shows its held value.
                    return String.valueOf(value[0]);
                default:
                    return unsupported(method);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<?> type, InvocationHandler handler) {
        // Each proxy implements exactly one interface and is defined in the example's class
        // loader.
        return (T) Proxy.newProxyInstance(LOADER, new Class<?>[]{type}, handler);
    }

    private static Object unsupported(Method method) {
        throw new UnsupportedOperationException("The example does not provide " + method);
    }

    /**
     * Gradle creates tasks with its own instantiator, and a task constructor fails outside of Gradle; the example creates
     * the task as deserialization does, without running constructors.
     */
    private static <T> T newTask(Class<T> type) {
        // newConstructorForSerialization gives a constructor that allocates the task class but
        // runs only Object's constructor, so no task constructor runs and every field starts null;
        // the fields behind the overridden getters are assigned afterwards.
        return type.cast(invoke(() -> sun.reflect.ReflectionFactory.getReflectionFactory()
                .newConstructorForSerialization(type, Object.class.getDeclaredConstructor()).newInstance()));
    }

    private interface Call {
        Object call() throws Exception;
    }

    /**
     * Unwraps reflective failures so the target's own runtime exception reaches the caller, e.g.
     * the message main prints as FAILURE; checked exceptions become IllegalStateException.
     */
    private static Object invoke(Call call) {
        try {
            return call.call();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Resolves classes from the input and the example's class path (e.g. the JDK, or an android.jar added to it). */
    private static final class Context implements ClassContext {
        /**
         * Input classes by dotted name, shared by every context.
         */
        private final Map<String, byte[]> classes;
        /**
         * Cache shared by every context; a class that can't be found is cached as null.
         */
        private final Map<String, ClassData> classData;
        private final String current;

        Context(Map<String, byte[]> classes, Map<String, ClassData> classData, String current) {
            this.classes = classes;
            this.classData = classData;
            this.current = current;
        }

        @Override
        public ClassData getCurrentClassData() {
            return loadClassData(current);
        }

        @Override
        public ClassData loadClassData(String name) {
            // containsKey rather than a null check, so a class already found missing isn't
            // searched for again.
            if (!classData.containsKey(name)) {
                classData.put(name, readClassData(name));
            }
            return classData.get(name);
        }

        private ClassData readClassData(String name) {
            byte[] bytes = classes.get(name);
            if (bytes == null) {
                // Classes outside the input come from the class path, e.g. the JDK; with none
                // found the class has no data and hierarchy walks stop there.
                try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        return null;
                    }
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    return null;
                }
            }
            ClassReader reader = new ClassReader(bytes);
            List<String> superClasses = new ArrayList<>();
            Set<String> interfaces = new LinkedHashSet<>();
            // Interfaces include those inherited through each direct interface and, below, through
            // the superclass chain, in first-seen order without duplicates.
            for (String each : reader.getInterfaces()) {
                interfaces.add(each.replace('/', '.'));
                Optional.ofNullable(loadClassData(each.replace('/', '.'))).ifPresent(data -> interfaces.addAll(data.getInterfaces()));
            }
            if (reader.getSuperName() != null) {
                superClasses.add(reader.getSuperName().replace('/', '.'));
                // Superclasses nearest first, e.g. java.io.BufferedInputStream gives
                // java.io.FilterInputStream, java.io.InputStream, java.lang.Object.
                Optional.ofNullable(loadClassData(superClasses.get(0))).ifPresent(data -> {
                    superClasses.addAll(data.getSuperClasses());
                    interfaces.addAll(data.getInterfaces());
                });
            }
            return new ClassData() {
                @Override
                public String getClassName() {
                    return name;
                }

                @Override
                public List<String> getClassAnnotations() {
                    return List.of();
                }

                @Override
                public List<String> getInterfaces() {
                    // Returns a copy each call, while getSuperClasses returns the list itself.
                    return new ArrayList<>(interfaces);
                }

                @Override
                public List<String> getSuperClasses() {
                    return superClasses;
                }
            };
        }
    }

    private static final class VisitorFactory extends DynatraceClassVisitorFactory {
        /**
         * Assigned by instrumentClasses before the factory is asked about any class.
         */
        private Property<DynatraceAsmInstrumentationParameters> parameters;

        @Override
        public Property<DynatraceAsmInstrumentationParameters> getParameters() {
            return parameters;
        }

        @Override
        public InstrumentationContext getInstrumentationContext() {
            // The visitors the factory creates are given ASM API version ASM9.
            return () -> value(Property.class, Opcodes.ASM9);
        }
    }

    private static final class PrintTask extends PrintVariantAffiliationTask {
        /**
         * Assigned by printVariantAffiliation, since the task is created without running its
         * constructor.
         */
        private MapProperty<String, Optional<String>> variantMapping;

        @Override
        public MapProperty<String, Optional<String>> getVariantMapping() {
            return variantMapping;
        }
    }

    private static final class ManifestTask extends ManifestTransformationTask {
        /**
         * Both file properties are assigned by instrumentManifest before taskAction runs.
         */
        private RegularFileProperty inputManifest;
        private RegularFileProperty instrumentedManifest;

        @Override
        public RegularFileProperty getInputManifest() {
            return inputManifest;
        }

        @Override
        public RegularFileProperty getInstrumentedManifest() {
            return instrumentedManifest;
        }
    }
}
