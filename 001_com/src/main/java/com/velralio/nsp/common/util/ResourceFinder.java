package com.velralio.nsp.common.util;

import static com.velralio.nsp.common.util.CommonUtils.isEmpty;
import static com.velralio.nsp.common.util.CommonUtils.list;
import static com.velralio.nsp.common.util.CommonUtils.set;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

/**
 * Find resource files of a package in directories and in JAR files on the class path.
 */
public class ResourceFinder {

    /** An empty set disables the extension check. */
    private Set<String> extensionSets = set("properties");

    /**
     * default: {"properties"}
     *
     * @param extensions file extensions to find, without the dot
     */
    public void setExtensions(String... extensions) {
        this.extensionSets = set(extensions);
    }

    /**
     * Recursively find the resources of the package and its subpackages, through the context
     * class loader of the calling thread.
     *
     * @param packageName package name
     * @return find result
     */
    public List<ResourceInfo> findRecursive(String packageName) {
        final List<ResourceInfo> result = list();
        final ClassLoader loader = Thread.currentThread().getContextClassLoader();

        try {
            final Enumeration<URL> urls = loader.getResources(packageName.replace('.', '/'));
            while (urls.hasMoreElements()) {
                final URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    findInDirectory(new File(JarResourceFinder.getPath(url)), packageName, result);
                } else if ("jar".equals(url.getProtocol())) {
                    findInJar(url, packageName, result);
                }
            }
        } catch (final IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return result;
    }

    private void findInDirectory(File dir, String packageName, List<ResourceInfo> result) {
        final File[] files = dir.listFiles();
        if (files == null) return;

        for (final File file : files) {
            final String name = file.getName();
            if (file.isDirectory()) {
                findInDirectory(file, isEmpty(packageName) ? name : packageName + "." + name, result);
                continue;
            }
            if (!extensionSets.isEmpty() && !extensionSets.contains(FileUtils.getExtension(name))) continue;

            result.add(new ResourceInfo(packageName, name));
        }
    }

    private void findInJar(URL url, String packageName, List<ResourceInfo> result) {
        // "jar:file:/a/b.jar!/com/x" names the JAR file "/a/b.jar".
        String path = JarResourceFinder.getPath(url);
        path = path.substring("file:".length(), path.indexOf("!/"));
        final JarResourceFinder finder = new JarResourceFinder(new File(path));
        finder.setExtensions(extensionSets.toArray(new String[0]));

        for (final JarResourceFinder.JarResourceInfo info : finder.findRecursive(packageName)) {
            result.add(new ResourceInfo(info.getPackageName(), info.getFileName()));
        }
    }

    /**
     * Resource basic information
     */
    public static class ResourceInfo {

        final String packageName;
        final String fileName;

        /**
         * @param packageName package name
         * @param fileName file name of the resource
         */
        public ResourceInfo(String packageName, String fileName) {
            this.packageName = packageName;
            this.fileName = fileName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFullName() {
            if (isEmpty(getPackageName())) {
                return getFileName();
            }
            return getPackageName() + "." + fileName;
        }
    }
}
