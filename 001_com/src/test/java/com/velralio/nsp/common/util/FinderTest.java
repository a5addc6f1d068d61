/*
 * Builds small jars in a temporary folder and checks two finders against them. JarResourceFinder
 * lists the resources of one package, alone or with its sub-packages, and reads .properties
 * entries as maps. ClassFinder lists the classes of a package through the context class loader.
 * The class test packs one compiled class into a jar and loads it through an isolated loader, so a
 * class found there can only come from that jar.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.velralio.nsp.common.util.JarResourceFinder.JarResourceInfo;
import com.velralio.nsp.common.util.compressor.Compressor;
import com.velralio.nsp.common.util.compressor.DeflaterCompressor;

/**
 * Resources and classes of a package in jars and directories.
 */
public class FinderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Entry names, each followed by its content: a String, bytes, or null for a directory. */
    private File jar(Object... namesAndContents) throws Exception {
        File file = tmp.newFile();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(file))) {
            // The arguments come in pairs, so i steps by two; an odd-length list would fail when
            // it reads index i + 1.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new JarEntry((String) namesAndContents[i]));
                Object content = namesAndContents[i + 1];
                if (content != null) {
                    out.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8)
                            : (byte[]) content);
                }
                out.closeEntry();
            }
        }
        return file;
    }

    private static TreeSet<String> names(List<JarResourceInfo> infos) {
        TreeSet<String> names = new TreeSet<>();
        for (JarResourceInfo info : infos) {
            names.add(info.getFullName());
        }
        return names;
    }

    @Test
    public void jarResourcesOfAPackage() throws Exception {
        JarResourceFinder finder = new JarResourceFinder(jar("com/x/a.properties", "k=\\u3042\n",
                "com/x/sub/b.properties", "k=b\n", "com/x/c.txt", "c", "com/xyz.properties", "k=xyz\n"));
        // find covers only the package itself: the entry under com/x/sub, the .txt file and
        // com/xyz.properties, whose name merely starts with com/x, are not listed.
        assertEquals("[com.x.a.properties]", names(finder.find("com.x")).toString());
        List<JarResourceInfo> all = finder.findRecursive("com.x");
        assertEquals("[com.x.a.properties, com.x.sub.b.properties]", names(all).toString());
        // The file holds a backslash-u escape as six characters, and the map value is the one
        // character that escape encodes.
        assertEquals("\u3042", all.get(0).getAsProperties().get("k"));
    }

    @Test
    public void continuationLinesAreNoEntries() throws Exception {
        JarResourceFinder finder = new JarResourceFinder(
                jar("p/c.properties", "list=a,\\\nb=1,\\\nc\nnext=2\n"));
        // Trailing backslashes join three physical lines into the value of list, so b=1 on the
        // second line is part of that value and not a key.
        Map<String, String> props = finder.find("p").get(0).getAsProperties();
        assertEquals("a,b=1,c", props.get("list"));
        assertEquals("2", props.get("next"));
        assertEquals(2, props.size());
    }

    @Test
    public void classesInDirectoriesAndJars() throws Exception {
        String pkg = "com.velralio.nsp.common.util.compressor";
        ClassFinder finder = new ClassFinder();
        // The filter drops interfaces, so the Compressor interface is left out while
        // DeflaterCompressor is found.
        finder.setFilter(c -> !c.isInterface());
        List<Class<?>> found = finder.findRecursive(pkg);
        assertTrue(found.toString(), found.contains(DeflaterCompressor.class));
        assertTrue(!found.contains(Compressor.class));

        // The same class file packed in a jar, loaded without the build directories.
        String path = Compressor.class.getName().replace('.', '/') + ".class";
        // Reads the compiled Compressor class bytes from the test class path, so the jar can hold
        // the same class file.
        byte[] bytes;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(path)) {
            bytes = FileUtils.toBytes(in);
        }
        // Each parent directory gets its own entry, followed by the class file, and the finder
        // then searches from com.velralio downward.
        File jar = jar("com/", null, "com/velralio/", null, "com/velralio/nsp/", null, "com/velralio/nsp/common/", null,
                "com/velralio/nsp/common/util/", null, "com/velralio/nsp/common/util/compressor/", null, path, bytes);
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        // The null parent stops the loader from delegating to the application class path, so the
        // one class found must be defined by this loader, as the identity check confirms.
        try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, null)) {
            thread.setContextClassLoader(loader);
            List<Class<?>> inJar = new ClassFinder().findRecursive("com.velralio");
            assertEquals(1, inJar.size());
            assertEquals(Compressor.class.getName(), inJar.get(0).getName());
            assertTrue(inJar.get(0).getClassLoader() == loader);
        } finally {
            // The saved loader is restored even when an assertion fails, so later tests run with
            // the usual context loader.
            thread.setContextClassLoader(saved);
        }
    }
}
