package com.dynatrace.android.instrumentation;

import com.dynatrace.android.instrumentation.filter.ClassLevelFilter;
import com.dynatrace.android.instrumentation.filter.ExclusionManager;
import com.dynatrace.android.instrumentation.filter.PackageExclusionFilter;
import com.dynatrace.android.instrumentation.shared.ResolvingClassWriter;
import com.dynatrace.android.instrumentation.shared.SubTransformer;
import com.dynatrace.android.instrumentation.transform.factory.TransformerFactory;
import com.dynatrace.android.instrumentation.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point of the instrumentation. It runs the configured sub-transformers over class files.
 */
public class Instrumentor {

    private static final Logger logger = LoggerFactory.getLogger("Instrumentor");

    private final ClassResolver classResolver;
    private final List<SubTransformer> transformers;

    private ExclusionManager exclusionManager = null;
    
    private Instrumentor(ClassResolver classResolver, List<SubTransformer> transformers) {
        this.classResolver = classResolver;
        this.transformers = transformers;
    }

    /**
     * Every transformer is asked, even after one declines, because &= does not short-circuit. The
     * class is instrumented only if all accept. With no transformers, every class passes.
     */
    private boolean shouldBeInstrumented(ClassInfo classInfo) {
        boolean flag = true;
        for (SubTransformer transformer : this.transformers) {
            flag &= transformer.shouldBeInstrumented(classInfo);
        }
        if (!flag) {
            logger.debug("Ignore class {}", classInfo.getName());
            return false;
        }
        return true;
    }

    /**
     * This method takes a byte array representing a compiled (not instrumented)
     * class file as an argument, which then passes through a set of filters that
     * determine whether instrumentation should be applied
     *
     * @param className the name of the class (slashes converted to dots)
     * @param org the original byte array defining the class (if the class does not require instrumentation
     *            either because it was excluded by filters, throws an error when tying to parse it, or it really
     *            doesn't have anything to instrument - the method will return this byte array)
     * @return either the same array or a new instrumented class file representation
     */
    public byte[] instrument(final String className, final byte[] org) throws ClassNotFoundException {

        // evaluate filters before using ASM to parse the byte code
        if (this.exclusionManager.filterClass(className)) {
            return org;
        }

        // Resolution happens only after the name-based exclusion filters pass, so excluded classes
        // are never loaded.
        final ClassInfo classInfo = classResolver.resolveClass(className);
        if (!this.shouldBeInstrumented(classInfo)) return org;

        // Any parse failure returns the original bytes unchanged.
        ClassNode node = new ClassNode();
        try {
            new ClassReader(org).accept(node, 0);
        } catch (Throwable t) {
            logger.info("skip non readable class {}, {}", className, t.toString());
            return org;
        }

        // When no transformer changed anything, the caller gets the very same array back, not a
        // rewritten copy.
        if (!this.transform0(node, classInfo)) {
            logger.debug("No modifications for {}", classInfo.getName());
            return org;
        }

        try {
            // Max stack and locals are always recomputed. Frames are computed only for class files
            // of version 51 (Java 7) and above, where the verifier requires stack map frames.
            // Writing requires the resolver to be a ClassLoaderClassResolver; any other resolver
            // fails the cast inside this try, so the original bytes are returned.
            ClassWriter writer = new ResolvingClassWriter(
                ClassWriter.COMPUTE_MAXS | (node.version >= Opcodes.V1_7 ? ClassWriter.COMPUTE_FRAMES : 0),
                ((ClassLoaderClassResolver) classResolver).getClassLoader()
            );
            node.accept(writer);
            return writer.toByteArray();
        } catch (Throwable e) {
            logger.info("skip non writeable class {}, {}", className, e.toString());
            return org;
        }
    }

    /**
     * Instruments an already parsed class in place.
     *
     * @param node the ASM representation of a parsed class file
     */
    public void instrument(ClassNode node) {
        // Only the transformers' decision applies here. The exclusion manager's class filter is
        // not consulted, and the node is changed in place.
        ClassInfo classInfo = classResolver.resolveClass(Utils.slashToDot(node.name));
        if (!this.shouldBeInstrumented(classInfo)) return;

        if (!this.transform0(node, classInfo)) {
            logger.debug("No modifications for {}", node.name);
        }
    }

    /**
     * Forwards the class and each of its non-excluded methods with code to all transformers.
     *
     * @param node - ASM library, byte code representation of a class
     * @return - describes if any instrumentation was actually done or not
     */
    private boolean transform0(ClassNode node, ClassInfo classInfo) {
        boolean modified = false;

        // class level transformations first, then each method
        for (SubTransformer trans : this.transformers) {
            // Every transformer's class-level transform runs before any method is visited.
            modified |= trans.transformClass(classInfo, node, exclusionManager);
        }

        // Iterates over a snapshot, so transformers may add methods to node.methods; methods added
        // this way are not visited.
        List<MethodNode> methods = new ArrayList<MethodNode>(node.methods);

        for (MethodNode method : methods) {
            // Methods without instructions, such as abstract and native ones, are skipped.
            if ((method.instructions == null) || (method.instructions.size() == 0)) {
                continue;
            }

            // The method filter receives the class name in dotted form.
            if (this.exclusionManager.filterMethod(node.name.replaceAll("/", "."), method.name, method.desc)) {
                // should be skipped
                continue;
            }

            // Ensures transformers always get a non-null list to which they can add local
            // variables.
            if (method.localVariables == null) {
                method.localVariables = new ArrayList<LocalVariableNode>();
            }

            for (SubTransformer trans : this.transformers) {
                modified |= trans.transformMethod(classInfo, node, method, exclusionManager);
            }
        }

        return modified;
    }

    /**
     * Fluent builder that helps to create an {@link Instrumentor}
     * @see #build()
     */
    public static class Builder {
        private ClassResolver classResolver = null;
        /**
         * The default manager starts empty; build adds the fixed filters to whichever manager is
         * set.
         */
        private ExclusionManager exclusionManager = new ExclusionManager(new ArrayList<>(), new ArrayList<>());
        private List<TransformerFactory> factories = new ArrayList<TransformerFactory>();
        /**
         * Firebase Performance packages are always added as package exclusions in build.
         */
        private static final List<String> EXCLUDE_FIREBASE_PERF = Arrays.asList("com.google.firebase.perf", "com.google.android.gms.internal.firebase-perf");

        /**
         * Adds a transformer factory
         */
        public Builder addTransformerFactory(TransformerFactory transformerFactory) {
            this.factories.add(transformerFactory);
            return this;
        }

        /**
         * Adds transformer factories
         */
        public Builder addTransformerFactories(TransformerFactory... transformerFactory) {
            for (TransformerFactory trFactory : transformerFactory) {
                addTransformerFactory(trFactory);
            }
            return this;
        }

        /**
         * Sets a class that can find other classes. This is essential for
         * safe instrumentation where dependency mapping within same android
         * app environment matters.
         *
         * @param classResolver - the resolver used to look up class information
         */
        public Builder setClassResolver(ClassResolver classResolver) {
            this.classResolver = classResolver;
            return this;
        }

        /**
         * Sets the ExclusionManager with the required configuration such as packages that should be {@code mandatory},
         * that should not be instrumented or not. The ExclusionManager can later be used to advise
         * {@link SubTransformer} instances on which and how to manipulate byte code, and even choose
         * if they want to change anything at all
         */
        public Builder setExclusionManager(ExclusionManager exclusionManager) {
            this.exclusionManager = exclusionManager;
            return this;
        }

        /**
         * Replaces the list as given, dropping factories added before. Later addTransformerFactory
         * calls add to this same list.
         */
        public Builder setTransformerFactories(List<TransformerFactory> transformerFactories) {
            this.factories = transformerFactories;
            return this;
        }

        /**
         * Builds an {@link Instrumentor}
         * @see #setClassResolver(ClassResolver)
         */
        public Instrumentor build() throws Exception {
            // Only the resolver is required. With no factories, the Instrumentor has no
            // transformers and returns every class unmodified.
            if (this.classResolver == null) {
                throw new IllegalArgumentException("Missing component classResolver");
            }

            // Mutates the manager that was set, so calling build twice adds these filters twice.
            this.exclusionManager.addClassFileFilter(Arrays.<ClassLevelFilter>asList(
                    new PackageExclusionFilter("com.dynatrace.android"),
                    new PackageExclusionFilter("com.dynatrace.agent"),
                    // package-info and module-info classes hold no code to instrument
                    className -> className.endsWith("package-info"),
                    className -> className.endsWith("module-info")
            ));
            this.exclusionManager.addClassFileFilter(
                    EXCLUDE_FIREBASE_PERF.stream().map(PackageExclusionFilter::new).collect(Collectors.toList())
            );
            List<SubTransformer> subTransformers = new ArrayList<SubTransformer>();
            for (TransformerFactory factory : factories) {
                // A factory that returns null contributes neither a transformer nor its mandatory
                // classes or exclusions.
                SubTransformer transformer = factory.generateTransformer(this.classResolver);
                if (transformer != null) {
                    subTransformers.add(transformer);
                    exclusionManager.addMandatoryClasses(factory.mandatoryClasses());
                    exclusionManager.addClassFileFilter(factory.excludeClassFiles());
                }
            }
            Instrumentor instrumentor = new Instrumentor(
                this.classResolver, subTransformers
            );
            // The constructor is private, so every Instrumentor gets its exclusion manager here.
            // Both instrument methods rely on it being set.
            instrumentor.exclusionManager = this.exclusionManager;
            return instrumentor;
        }
    }
}
