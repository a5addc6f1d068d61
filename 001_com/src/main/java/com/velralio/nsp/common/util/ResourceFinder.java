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

    /** By default every resource that passes the extension check is accepted. */
    private Filter<ResourceInfo> filter = obj -> true;

    /** null means the context class loader of the calling thread. */
    private ClassLoader classLoader = null;

    /** An empty set disables the extension check. */
    private Set<String> extensionSets = set("properties");

    public void setFilter(Filter<ResourceInfo> filter) {
        this.filter = filter;
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    /**
     * default: {"properties"}
     *
     * @param extensions file extensions to find, without the dot
     */
    public void setExtensions(String... extensions) {
        this.extensionSets = set(extensions);
    }

    /**
     * Recursively find the resources of the package and its subpackages.
     *
     * @param packageName package name
     * @return find result
     */
    public List<ResourceInfo> findRecursive(String packageName) {
        final List<ResourceInfo> result = list();
        final ClassLoader loader = classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader();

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

    private void findInDirectory(File dir, String packageName, List<ResourceInfo> result) throws IOException {
        final File[] files = dir.listFiles();
        if (files == null) return;

        for (final File file : files) {
            final String name = file.getName();
            if (file.isDirectory()) {
                findInDirectory(file, isEmpty(packageName) ? name : packageName + "." + name, result);
                continue;
            }
            if (!extensionSets.isEmpty() && !extensionSets.contains(FileUtils.getExtension(name))) continue;

            add(new ResourceInfo(file.toURI().toURL(), packageName, name), result);
        }
    }

    private void findInJar(URL url, String packageName, List<ResourceInfo> result) throws IOException {
        // "jar:file:/a/b.jar!/com/x" names the JAR file "/a/b.jar".
        String path = JarResourceFinder.getPath(url);
        path = path.substring("file:".length(), path.indexOf("!/"));
        final JarResourceFinder finder = new JarResourceFinder(new File(path));
        finder.setExtensions(extensionSets.toArray(new String[0]));

        for (final JarResourceFinder.JarResourceInfo info : finder.findRecursive(packageName)) {
            final String entryName = isEmpty(info.getPackageName()) || info.getPackageName().equals(info.getFileName())
                    ? info.getFileName() : info.getPackageName().replace('.', '/') + "/" + info.getFileName();
            add(new ResourceInfo(new URL("jar:" + info.jarUrl + "!/" + entryName), info.getPackageName(),
                    info.getFileName()), result);
        }
    }

    private void add(ResourceInfo info, List<ResourceInfo> result) {
        if (filter.select(info)) result.add(info);
    }

    /**
     * Resource basic information
     */
    public static class ResourceInfo {

        final URL url;
        final String packageName;
        final String fileName;

        /**
         * @param url URL of the resource
         * @param packageName package name
         * @param fileName file name of the resource
         */
        public ResourceInfo(URL url, String packageName, String fileName) {
            this.url = url;
            this.packageName = packageName;
            this.fileName = fileName;
        }

        public URL getUrl() {
            return url;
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

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[url=" + url + "]";
        }
    }
}
