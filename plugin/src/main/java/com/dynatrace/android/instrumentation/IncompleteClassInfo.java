/*
 * ClassInfo holding just a class name, with no known super classes or interfaces; assignability is
 * decided from the hierarchy the other class reports about itself.
 */
package com.dynatrace.android.instrumentation;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link ClassInfo} that should be used when we cannot obtain information about a class.
 */
public class IncompleteClassInfo implements ClassInfo {

    private final String className;

    public IncompleteClassInfo(String className) {
        this.className = className;
    }

    @Override
    public List<String> getSuperClasses() {
        // A new empty list on each call; nothing is known about the hierarchy.
        return new ArrayList<String>();
    }

    @Override
    public List<String> getInterfaces() {
        return new ArrayList<String>();
    }

    /**
     * With no hierarchy of its own it checks the reverse: the other class matches when it has this
     * name or lists this name among its super classes or interfaces. Two incomplete infos
     * therefore match only on equal names.
     */
    @Override
    public boolean isAssignableFrom(ClassInfo other) {
        if (other == null) return false;
        if (this.className.equals(other.getName())) return true;
        if (other.getSuperClasses().contains(this.className)) return true;
        if (other.getInterfaces().contains(this.className)) return true;
        return false;
    }

    @Override
    public String getName() {
        return this.className;
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
