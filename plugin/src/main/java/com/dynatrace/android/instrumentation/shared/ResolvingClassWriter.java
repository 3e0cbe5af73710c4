/*
 * Supplies ASM's ClassWriter with the common-superclass lookup it uses when computing frames,
 * loading both types through a given ClassLoader.
 */
package com.dynatrace.android.instrumentation.shared;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;

public class ResolvingClassWriter extends ClassWriter {

    private final ClassLoader loader;

    public ResolvingClassWriter(ClassReader reader, int writerOptions, ClassLoader classLoader) {
        super(reader, writerOptions);
        this.loader = classLoader;
    }

    public ResolvingClassWriter(int writerOptions, ClassLoader classLoader) {
        super(writerOptions);
        this.loader = classLoader;
    }

    /**
     * Resolves the common super class of the two types using the given class loader.
     */
    @Override
    protected String getCommonSuperClass(final String type1, final String type2) {
        Class<?> c, d;
        try {
            // With initialize set to false the classes load without running their static
            // initializers; any failure becomes a RuntimeException that carries only the
            // exception's text.
            c = Class.forName(type1.replace('/', '.'), false, loader);
            d = Class.forName(type2.replace('/', '.'), false, loader);
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
        if (c.isAssignableFrom(d)) {
            return type1;
        }
        if (d.isAssignableFrom(c)) {
            return type2;
        }
        if (c.isInterface() || d.isInterface()) {
            return "java/lang/Object";
        } else {
            // Walks up c's superclasses until one accepts d, which happens at Object at the
            // latest. For example, Integer and Long meet at java/lang/Number.
            do {
                c = c.getSuperclass();
            } while (!c.isAssignableFrom(d));
            return c.getName().replace('.', '/');
        }
    }
}
