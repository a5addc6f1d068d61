package com.velralio.nsp.common.util;

import static com.velralio.nsp.common.util.CommonUtils.isEmpty;
import static com.velralio.nsp.common.util.CommonUtils.list;
import static com.velralio.nsp.common.util.CommonUtils.map;
import static com.velralio.nsp.common.util.CommonUtils.set;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Find resource files in JAR files
 */
public class JarResourceFinder {

    /**
     * Each constructor sets exactly one of jars and jarUrls and leaves the other null.
     */
    private final File[] jars;
    private final URL[] jarUrls;

    /**
     * The default filter accepts every entry, so by default only the package path and the
     * extensions restrict the results.
     */
    private BiPredicate<JarFile, JarEntry> filter = (jar, je) -> true;

    /** default file extensions to find */
    private String[] extensions = { "properties" };

    /**
     * findResources checks entries against this set, not the extensions array. The array is only
     * what getExtensions returns.
     */
    private Set<String> extensionSets = set(extensions[0]);

    public JarResourceFinder(File... jars) {
        this.jars = jars;
        this.jarUrls = null;
    }

    public JarResourceFinder(URL... jarUrls) {
        this.jars = null;
        this.jarUrls = jarUrls;
    }

    public String[] getExtensions() {
        return extensions;
    }

    /**
     * default: {"properties"}
     * 
     * @param extensions
     *            file extensions to find
     */
    public void setExtensions(String... extensions) {
        // The array is rebuilt from the set, so a repeated extension appears once and the array
        // follows the set's iteration order.
        this.extensionSets = set(extensions);
        this.extensions = extensionSets.toArray(new String[0]);
    }

    public BiPredicate<JarFile, JarEntry> getFilter() {
        return filter;
    }

    public void setFilter(BiPredicate<JarFile, JarEntry> filter) {
        this.filter = filter;
    }

    /**
     * Find in the JAR files.
     * 
     * @param packageName
     *            package name
     * @return find result
     */
    public List<JarResourceInfo> find(String packageName) {
        return findInternal(packageName, false);
    }

    private List<JarResourceInfo> findInternal(String packageName, boolean recursive) {
        final List<JarResourceInfo> result = list();

        // Results from File jars come first, followed by results from the URLs in the order given.
        if (jars != null)
            result.addAll(findInternal(packageName, recursive, jars));

        if (jarUrls != null)
            for (final URL jarUrl : jarUrls) {
                final String protocol = jarUrl.getProtocol();
                // A "file" URL is turned into a decoded local path. A "jar" URL is opened through
                // a JarURLConnection. Any other protocol adds nothing.
                if ("file".equals(protocol))
                    result.addAll(findInternal(packageName, recursive,
                            new File(getPath(jarUrl))));
                else if ("jar".equals(protocol))
                    result.addAll(findInternal(packageName, recursive, jarUrl));
            }

        return result;
    }

    /**
     * Convert {@link URL} to possible path.
     * @param jarUrl URL
     * @return File path, never escaped.
     */
    protected static String getPath(URL jarUrl) {
        final String file = jarUrl.getFile();
        try {
			// %XX sequences are decoded as UTF-8 bytes, and '+' becomes a space, so "/a%20b/x.jar"
			// becomes "/a b/x.jar".
			return URLDecoder.decode(file, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
    }

    private List<JarResourceInfo> findInternal(String packageName, boolean recursive, File... jars) {
        final List<JarResourceInfo> result = list();

        for (final File f : jars) {
            // A missing file is skipped silently. A file that exists but cannot be opened as a JAR
            // throws, which aborts the whole search.
            if (!f.exists()) continue;

            try (final JarFile jarFile = new JarFile(f)) {
                final List<JarResourceInfo> list = findResources(jarFile, packageName, recursive);
                result.addAll(list);
            } catch (final IOException e) {
                throw new RuntimeException(e.getMessage(), e);
            }
        }

        return result;
    }

    private List<JarResourceInfo> findInternal(String packageName, boolean recursive, URL jarUrl) {
        final List<JarResourceInfo> result = list();

        JarURLConnection conn;
        try {
            conn = (JarURLConnection) jarUrl.openConnection();
            // Turning caching off makes getJarFile return a JarFile that is not shared with the
            // URL cache. This matters because the try-with-resources below closes it.
            conn.setUseCaches(false);
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }

        try (final JarFile jarFile = conn.getJarFile();) {
            final List<JarResourceInfo> list = findResources(jarFile, packageName, recursive);
            result.addAll(list);
        } catch (final IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Recursively find in the JAR files.
     * 
     * @param packageName
     *            package name
     * @return find result
     */
    public List<JarResourceInfo> findRecursive(String packageName) {
        return findInternal(packageName, true);
    }

    /**
     * Find resources internal
     * 
     * @param jarFile
     *            JAR file
     * @param packageName
     *            package name
     * @param recursive
     *            wether find resource recursively
     * @return package info
     */
    protected List<JarResourceInfo> findResources(JarFile jarFile, String packageName, boolean recursive) {
        final List<JarResourceInfo> classes = list();
        // For example, "com.foo" becomes "com/foo" to match entry names.
        final String resourcePath = packageName.replace('.', '/');

        try {
            // This is the URL of the JAR file itself, not of the entry. Every result from this JAR
            // shares it.
            final URL url = new File(jarFile.getName()).toURI().toURL();
            for (final Enumeration<JarEntry> enumeration = jarFile.entries(); enumeration.hasMoreElements();) {
                final JarEntry jarEntry = enumeration.nextElement();
                if (jarEntry.isDirectory()) continue;

                final String name = jarEntry.getName();

                // With an empty package name the whole JAR is searched at every depth, whatever
                // the recursive flag says.
                if (!isEmpty(packageName)) {
                    // The trailing slash keeps "com/foo" from matching entries under
                    // "com/foobar/".
                    if (!name.startsWith(resourcePath + "/")) continue;
                    if (!recursive) {
                        final int pos = name.lastIndexOf('/');
                        // With resourcePath "a/b" (length 3), the entry "a/b/x.properties" has its
                        // last '/' at index 3 and is kept. "a/b/c/x.properties" has its last '/'
                        // at 5, which is greater than 3, so it is skipped.
                        if (pos > resourcePath.length()) continue;
                    }
                }

                final String extension = FileUtils.getExtension(name);
                // An empty extension set accepts entries of any extension.
                if (!extensionSets.isEmpty())
                    if (!extensionSets.contains(extension)) continue;

                // The filter only sees entries that already passed the path and extension checks.
                if (!filter.test(jarFile, jarEntry)) continue;

                final String resourceName = name.replace("/", ".");

                final JarResourceInfo resource;
                // Class entries reach this branch only when "class" is in the extension set or the
                // set is empty. For example, "a.b.C.class" yields the class name "a.b.C".
                if ("class".equals(extension)) {
                    final String className = resourceName.substring(0,
                            resourceName.length() - ".class".length());
                    resource = new JarResourceInfo(url, getPackage(name), getFileName(name), className);
                } else {
                    // All other entries have their whole content loaded into memory.
                    resource = new JarResourceInfo(url, getPackage(name), getFileName(name),
                            FileUtils.toBytes(jarFile.getInputStream(jarEntry)));
                }

                classes.add(resource);
            }
        } catch (final IOException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        return classes;
    }

    private String getPackage(String name) {
        // "a/b/c.properties" gives "a.b". With no slash, an empty package name is returned.
        int pos = name.lastIndexOf('/');
        if (pos > 0) return name.substring(0, pos).replace('/', '.');
        return "";
    }

    private String getFileName(String name) {
        final int pos = name.lastIndexOf('/');
        // "a/b/c.properties" gives "c.properties". A name with no slash is returned unchanged.
        if (pos > 0) return name.substring(pos + 1);
        return name;
    }

    /**
     * JAR resource package basic information
     */
    public static class JarResourceInfo {

        /**
         * The byte constructor leaves className null, and the class-name constructor leaves binary
         * null.
         */
        final URL jarUrl;
        final String packageName;
        final String fileName;
        final byte[] binary;
        final String className;

        /**
         * 
         * @param jarUrl
         *            JAR URL
         * @param packageName
         *            package name
         * @param resourceName
         *            file name of the resource
         * @param binary
         *            binary contents of this resource
         */
        public JarResourceInfo(URL jarUrl, String packageName, String resourceName, byte[] binary) {
            this.jarUrl = jarUrl;
            this.packageName = packageName;
            this.fileName = resourceName;
            this.binary = binary;
            this.className = null;
        }

        /**
         * 
         * @param jarUrl
         *            JAR URL
         * @param packageName
         *            package name
         * @param resourceName
         *            file name of the resource
         * @param className
         *            class name
         */
        public JarResourceInfo(URL jarUrl, String packageName, String resourceName, String className) {
            this.jarUrl = jarUrl;
            this.packageName = packageName;
            this.fileName = resourceName;
            this.binary = null;
            this.className = className;
        }

        public String getAsText(String encoding) {
            if (isEmpty(binary)) return "";

            try {
                return new String(binary, encoding);
            } catch (final UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        public String getPackageName() {
            return packageName;
        }

        public String getFileName() {
            return fileName;
        }

        public String getFullName() {
            // For example, package "a.b" and file "c.properties" give "a.b.c.properties". With an
            // empty package, only the file name is returned.
            if (isEmpty(getPackageName())) {
                return getFileName();
            }
            return getPackageName() + "." + fileName;
        }

        public byte[] getBinary() {
            return binary;
        }

        public String getClassName() {
            return className;
        }

        public Map<String, String> getAsProperties() {
            final String text = getAsText("utf-8");
            // The text is split on '\n' only, and each line is handed to toPropertyMap in order.
            return toPropertyMap(list(text.split("\n")));
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder(getClass().getSimpleName());
            builder.append("[");
            builder.append("packageName=").append(packageName);
            builder.append(", fileName=").append(fileName);
            if (binary != null) builder.append(", binary.length=").append(binary.length);
            if (className != null) builder.append(", className=").append(className);
            builder.append("]");
            return builder.toString();
        }

        private Map<String, String> toPropertyMap(List<String> texts) {
            final Map<String, String> map = map();

            // The inner continuation loop advances the same index i, so lines it consumes are not
            // read again as keys. The map is returned once the index runs past the last line.
            for (int i = 0;; i++) {
                String text = getString(texts, i);
                if (text == null) return map;
                // Only a '#' in the very first column marks a comment. Lines without '=' are
                // ignored.
                if (text.startsWith("#")) continue;
                if (!text.contains("=")) continue;

                int pos = text.indexOf('=');
                // The key is everything before the first '=', untrimmed, so "a = b" gives the key
                // "a " and the value " b".
                String key = text.substring(0, pos);

                final StringBuilder builder = new StringBuilder();

                final String value = text.substring(pos + 1);
                // Given the lines "k=ab\" and "cd", the first part becomes "ab" once its backslash
                // is stripped, "cd" ends the continuation, and the stored value is "abcd".
                if (value.endsWith("\\")) {
                    builder.append(convertValue(value));
                    // The continuation lines are consumed here, so the outer loop resumes after them.
                    for (i++;; i++) {
                        text = getString(texts, i);
                        if (text == null) break;
                        builder.append(convertValue(text));
                        if (!text.endsWith("\\")) break;
                    }
                } else {
                    builder.append(convertValue(value));
                }

                // A key seen again replaces the earlier value, because Map.put overwrites it.
                map.put(key, builder.toString());
            }
        }

        private String getString(List<String> texts, int i) {
            if (i >= texts.size()) return null;
            return texts.get(i);
        }

        private static final Pattern UNICODE_PATTERN = Pattern.compile("\\\\u[0-9a-f]{4,4}");

        /**
         * Convert Unicode escape sequences in the text and strip a trailing backslash.
         * @param text input string.
         * @return Converted String.
         */
        private String convertValue(String text) {
            final Matcher matcher = UNICODE_PATTERN.matcher(text);

            final List<MatchResult> matchResults = list();
            // All matches are collected before any replacement, so the text is not changed while
            // the matcher is still scanning it.
            while (matcher.find()) {
                final MatchResult matchResult = matcher.toMatchResult();
                matchResults.add(matchResult);
            }

            for (final MatchResult matchResult : matchResults) {
                final String val = matchResult.group();
                final String decode = convertToOriginal(val);
                // String.replace replaces every occurrence, so a repeated escape is converted at
                // once, and a later match with the same text simply finds nothing left to replace.
                text = text.replace(val, decode);
            }

            // The trailing backslash is stripped only after the escapes have been converted.
            return trimLastValue(text);
        }

        private String convertToOriginal(String unicode) {
            final String[] codeStrs = unicode.split("\\\\u");
            final int[] codePoints = new int[codeStrs.length - 1];
            for (int i = 0; i < codePoints.length; i++)
                codePoints[i] = Integer.parseInt(codeStrs[i + 1], 16);

            final String encodedText = new String(codePoints, 0, codePoints.length);

            return encodedText;
        }

        /**
         * Strip a trailing backslash character.
         * @param text
         * @return
         */
        private String trimLastValue(String text) {
            // Only one trailing backslash is removed, so a value ending in two backslashes keeps
            // one.
            if (text.endsWith("\\"))
                return text.substring(0, text.length() - 1);
            return text;
        }
    }
}
