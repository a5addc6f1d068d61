/*
 * Covers several small utilities: loading properties from the class path, rendering MVEL templates
 * against a bean or a map, converting a public-field bean to and from JSON, random digit strings,
 * and streaming a string's bytes through StringInputStream into StringOutputStream.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;
import java.util.Properties;

import org.junit.Test;

import com.velralio.nsp.common.exceptions.CommonException;
import com.velralio.nsp.common.exceptions.FileNotFoundException;

/**
 * Properties, MVEL templates, JSON, random values and string streams.
 */
public class UtilJobsTest {

    @Test
    public void loadClasspathProperties() {
        Properties prop = PropertiesLoader.getProperties("propertiesLoader/loader.properties");
        assertEquals("value1", prop.getProperty("key1"));
        try {
            PropertiesLoader.getProperties("propertiesLoader/none.properties");
            fail();
        } catch (FileNotFoundException e) {
            // The message names the missing resource's path.
            assertTrue(e.getMessage().contains("propertiesLoader/none.properties"));
        }
    }

    @Test
    public void renderMvelTemplate() {
        // The template reads the public fields of Vars, and @{n + 1} gives 3 with n = 2.
        assertEquals("Hello World x3", MvelTemplateUtils.execute("Hello @{name} x@{n + 1}", new Vars("World", 2)));
        // foreach writes its body once per element, which leaves a trailing comma.
        assertEquals("a,b,", MvelTemplateUtils.execute("@foreach{v : list}@{v},@end{}",
                Collections.singletonMap("list", CommonUtils.list("a", "b"))));
    }

    public static class Vars {
        public String name;
        public int n;

        Vars(String name, int n) {
            this.name = name;
            this.n = n;
        }
    }

    public static class Item {
        public String name;
        public int[] values;
    }

    @Test
    public void jsonToAndFromObjects() {
        Item item = new Item();
        item.name = "a";
        item.values = new int[] { 1, 2 };
        JsonConverter converter = JsonUtils.getJsonConverter();
        String json = converter.toJsonString(item);
        // Fields are written in declaration order, and the int array becomes a JSON array.
        assertEquals("{\"name\":\"a\",\"values\":[1,2]}", json);
        Item back = converter.fromJsonString(json, Item.class);
        assertEquals(2, back.values[1]);
        try {
            // Malformed JSON is reported as a CommonException.
            converter.fromJsonString("{broken", Item.class);
            fail();
        } catch (CommonException e) {
            // expected
        }
    }

    @Test
    public void randomValuesAndStringStreams() throws Exception {
        String digits = RandomUtils.nextText(13);
        assertTrue(digits, digits.matches("[0-9]{13}"));
        assertNotEquals(RandomUtils.nextText(20), RandomUtils.nextText(20));

        StringInputStream in = new StringInputStream("あいう");
        StringOutputStream out = new StringOutputStream("utf8");
        // A 4-byte buffer does not line up with character boundaries in multi-byte text, so the
        // result holds only if the output stream decodes the collected bytes as a whole.
        byte[] buf = new byte[4];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        assertEquals("あいう", out.toString());
    }
}
