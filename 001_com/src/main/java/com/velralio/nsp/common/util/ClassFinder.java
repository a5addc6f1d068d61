package com.velralio.nsp.common.util;

import static com.velralio.nsp.common.util.CommonUtils.list;

import java.util.List;

/**
 * Find the classes of a package in directories and in JAR files on the class path.
 */
public class ClassFinder {

    /** By default every class found is accepted. */
    private Filter<Class<?>> filter = obj -> true;

    public void setFilter(Filter<Class<?>> filter) {
        this.filter = filter;
    }

    /**
     * Recursively find the classes of the package and its subpackages, through the context class
     * loader of the calling thread. Classes that cannot be loaded, for example because a class
     * they need is missing, are skipped.
     *
     * @param packageName package name
     * @return classes accepted by the filter
     */
    public List<Class<?>> findRecursive(String packageName) {
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();
        final ResourceFinder finder = new ResourceFinder();
        finder.setExtensions("class");

        final List<Class<?>> result = list();
        for (final ResourceFinder.ResourceInfo info : finder.findRecursive(packageName)) {
            final String fullName = info.getFullName();
            final String className = fullName.substring(0, fullName.length() - ".class".length());
            // package-info and module-info are not classes.
            if (className.contains("-")) continue;

            final Class<?> clazz;
            try {
                // Not initialized, so no static initializer runs while searching.
                clazz = Class.forName(className, false, loader);
            } catch (final ClassNotFoundException | LinkageError e) {
                continue;
            }
            if (filter.select(clazz)) result.add(clazz);
        }
        return result;
    }
}
