package com.dynatrace.tools.android;

import com.dynatrace.android.instrumentation.ClassLoaderClassResolver;
import com.dynatrace.android.instrumentation.sensor.agent.InstrumentationFlavor;
import com.dynatrace.tools.android.dsl.VariantConfiguration;
import com.dynatrace.tools.android.dsl.VariantConfigurationUtil;
import com.dynatrace.tools.android.example.GradleHostExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;

/** Builds configurations through the plugin's DSL and compiled classes with ASM, and instruments them. */
final class TestSupport {

    /** Loads the generated classes, so that the instrumentor can resolve their hierarchy. */
    static final class Loader extends ClassLoader {
        /**
         * Keyed by dotted class name, the form findClass receives.
         */
        final Map<String, byte[]> classes = new HashMap<>();

        Loader() {
            // The test's class loader is the parent, so findClass runs only for names it cannot
            // load, such as the generated classes.
            super(TestSupport.class.getClassLoader());
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            byte[] bytes = classes.get(name);
            if (bytes == null) {
                throw new ClassNotFoundException(name);
            }
            return defineClass(name, bytes, 0, bytes.length);
        }

        Loader add(byte[]... types) {
            for (byte[] bytes : types) {
                // A class added under a name already present replaces the earlier bytes.
                classes.put(new ClassReader(bytes).getClassName().replace('/', '.'), bytes);
            }
            return this;
        }
    }

    private TestSupport() {
    }

    /** The configuration 't' of the given settings lines, e.g. "webRequests.enabled = false" (see GradleHostExample). */
    static VariantConfiguration config(String... settings) {
        // Every configuration is named "t" and enabled first; "webRequests.enabled = false"
        // becomes "t.webRequests.enabled = false".
        List<String> lines = new ArrayList<>(List.of("t.enabled = true"));
        Arrays.stream(settings).map(line -> "t." + line).forEach(lines::add);
        return GradleHostExample.configure(lines).getConfigurations().iterator().next();
    }

    /** A public class (internal name) with a public constructor and the members the consumer adds. */
    static byte[] type(int access, String name, String superName, String[] interfaces, Consumer<ClassVisitor> members) {
        // COMPUTE_MAXS sizes stack and locals but makes no stack map frames; the generated bodies
        // have no branches, so they need none.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        writer.visit(Opcodes.V1_8, Opcodes.ACC_PUBLIC | access, name, null, superName, interfaces);
        if ((access & Opcodes.ACC_INTERFACE) == 0) {
            method(writer, Opcodes.ACC_PUBLIC, "<init>", "()V", mv -> {
                mv.visitVarInsn(Opcodes.ALOAD, 0);
                // The superclass needs a no-argument constructor, as Object and the classes made
                // here have.
                mv.visitMethodInsn(Opcodes.INVOKESPECIAL, superName, "<init>", "()V", false);
            });
        }
        members.accept(writer);
        writer.visitEnd();
        return writer.toByteArray();
    }

    static byte[] type(String name, String superName, Consumer<ClassVisitor> members) {
        return type(0, name, superName, null, members);
    }

    /** A class with a method "code" that returns the response code of its HttpURLConnection parameter. */
    static byte[] callingGetResponseCode(String name) {
        return type(name, "java/lang/Object", cv -> method(cv, Opcodes.ACC_PUBLIC, "code", "(Ljava/net/HttpURLConnection;)I", mv -> {
            mv.visitVarInsn(Opcodes.ALOAD, 1);
            mv.visitMethodInsn(Opcodes.INVOKEVIRTUAL, "java/net/HttpURLConnection", "getResponseCode", "()I", false);
        }));
    }

    /** Adds a method whose body is the given code followed by a return of the return type's default value. */
    static void method(ClassVisitor cv, int access, String name, String desc, Consumer<MethodVisitor> code) {
        MethodVisitor mv = cv.visitMethod(access, name, desc, null, null);
        // Abstract methods get no body, and the consumer is not run.
        if ((access & Opcodes.ACC_ABSTRACT) == 0) {
            mv.visitCode();
            code.accept(mv);
            // The code must leave the value to return on the stack. A return type other than void
            // or a reference gets IRETURN, so it must be int, boolean, byte, char or short.
            char ret = desc.charAt(desc.indexOf(')') + 1);
            if (ret == 'V') {
                mv.visitInsn(Opcodes.RETURN);
            } else if (ret == 'L' || ret == '[') {
                mv.visitInsn(Opcodes.ARETURN);
            } else {
                mv.visitInsn(Opcodes.IRETURN);
            }
            mv.visitMaxs(0, 0);
        }
        mv.visitEnd();
    }

    /** Instruments the class with the instrumentor that {@link InstrumentorConfigurator} makes for the configuration. */
    static byte[] instrument(VariantConfiguration config, boolean composeReplay, Loader loader, String className) throws Exception {
        // Always the PLAIN flavor; the exclusion manager comes from the same configuration.
        return new InstrumentorConfigurator(config, InstrumentationFlavor.PLAIN, composeReplay)
                .generateVariantSpecificInstrumentor(new ClassLoaderClassResolver(loader), VariantConfigurationUtil.generateExclusionManager(config))
                .instrument(className, loader.classes.get(className));
    }

    /** The calls of the class as "owner.name" and its constants 0 to 5 as "const:N", method by method. */
    static List<String> code(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        List<String> calls = new ArrayList<>();
        for (MethodNode method : node.methods) {
            for (AbstractInsnNode insn : method.instructions) {
                if (insn instanceof MethodInsnNode) {
                    calls.add(((MethodInsnNode) insn).owner + "." + ((MethodInsnNode) insn).name);
                } else if (insn.getOpcode() >= Opcodes.ICONST_0 && insn.getOpcode() <= Opcodes.ICONST_5) {
                    calls.add("const:" + (insn.getOpcode() - Opcodes.ICONST_0));
                }
            }
        }
        return calls;
    }
}
