/*
 * Answers ClassInfo queries by reflection on a class loaded through a class loader. The super
 * class chain and the interface names are gathered on first use and cached; the interface list
 * merges those of the class, of each super class and of every interface they extend. Assignability
 * to another ClassInfo loads that class by name through the same loader, and falls back to
 * comparing names when the other info is incomplete.
 */
package com.dynatrace.android.instrumentation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The implementation of {@link ClassInfo} that works on top of java runtime and class loaders
 */
public class ClassLoaderClassInfo implements ClassInfo {

    private final Class<?> clazz;
    private final ClassLoader classLoader;

    public ClassLoaderClassInfo(Class<?> clazz, ClassLoader classLoader) {
        this.classLoader = classLoader;
        this.clazz = clazz;
    }

    /**
     * Follows getSuperclass() until it returns null; for an interface only Object is reported.
     * Example: ArrayList yields AbstractList, AbstractCollection, Object.
     */
    static List<Class<?>> gatherSuperClasses(Class<?> clazz) {
        List<Class<?>> superClasses = new ArrayList<Class<?>>();
        if (clazz.isInterface()) {
            superClasses.add(Object.class);
        } else {
            Class<?> superClass = clazz.getSuperclass();
            while (superClass != null) {
                superClasses.add(superClass);
                superClass = superClass.getSuperclass();
            }
        }
        return superClasses;
    }

    /**
     * Collects each given interface's name and, recursively, those of the interfaces it extends;
     * the set drops names reached along several paths. The empty-array branch returns what the
     * loop would.
     */
    static Set<String> gatherInterfaces(Class<?>[] interfaces) {
        if (interfaces.length == 0) {
            return new HashSet<String>();
        } else {
            Set<String> allInterfaces = new HashSet<String>();
            for (Class<?> interfaze : interfaces) {
                allInterfaces.add(interfaze.getName());
                allInterfaces.addAll(ClassLoaderClassInfo.gatherInterfaces(interfaze.getInterfaces()));
            }
            return allInterfaces;
        }
    }

    private List<Class<?>> superClasses;

    private List<Class<?>> lazyListOfSuperClasses() {
        if (this.superClasses == null) {
            this.superClasses = gatherSuperClasses(this.clazz);
        }
        return this.superClasses;
    }

    private List<String> interfaces;

    private List<String> lazyListOfInterfaces() {
        if (this.interfaces == null) {
            // Super class interfaces are added because Class.getInterfaces() lists only those
            // declared directly on a class.
            Set<String> allInterfaces = ClassLoaderClassInfo.gatherInterfaces(this.clazz.getInterfaces());
            for (Class<?> superClass: this.lazyListOfSuperClasses()) {
                allInterfaces.addAll(ClassLoaderClassInfo.gatherInterfaces(superClass.getInterfaces()));
            }
            // Built from a HashSet, so the order of the names is unspecified.
            this.interfaces = new ArrayList<String>(allInterfaces);
        }

        return this.interfaces;
    }

    @Override
    public String getName() {
        return this.clazz.getName();
    }

    @Override
    public boolean isAssignableFrom(ClassInfo other) {
        // An incomplete info cannot be loaded here, so only an exact name match counts as
        // assignable.
        if (!other.isComplete()) {
            return this.clazz.getName().equals(other.getName());
        }
        try {
            // Loads without running static initialisers; any failure, such as a missing class or a
            // linkage error, is reported as not assignable.
            return this.clazz.isAssignableFrom(Class.forName(other.getName(), false, this.classLoader));
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public List<String> getSuperClasses() {
        // A new list of names is built on each call from the cached classes.
        return this.lazyListOfSuperClasses().stream()
                .map(c -> c.getName())
                .collect(Collectors.toList());
    }

    @Override
    public List<String> getInterfaces() {
        // Returns the cached list itself, not a copy.
        return this.lazyListOfInterfaces();
    }

    @Override
    public boolean isComplete() {
        // Always complete, because it wraps a class that was already loaded.
        return true;
    }

}
