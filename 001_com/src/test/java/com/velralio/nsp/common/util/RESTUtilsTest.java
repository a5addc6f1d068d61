/*
 * Tests URL building and query-string appending, with the time zone set by a rule so that dates
 * render with a +09:00 offset. Query values come from a map, a bean's getters or name/value pairs.
 * Null values are left out, arrays and lists repeat the name once per element, and text is
 * form-encoded.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.*;

import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;

import com.velralio.nsp.common.converter.TokyoTimeZone;

public class RESTUtilsTest {

    @Rule
    public final TokyoTimeZone zone = new TokyoTimeZone();

    private static final Date DATE = Date.from(Instant.parse("2010-12-31T16:00:00Z"));

    public static class Query {
        private String name = "a b";
        private Integer page = 2;
        private Boolean active = true;
        private Date from = DATE;
        private String unset = null;

        public String getName() {
            return name;
        }

        public Integer getPage() {
            return page;
        }

        public Boolean getActive() {
            return active;
        }

        public Date getFrom() {
            return from;
        }

        public String getUnset() {
            return unset;
        }
    }

    @Test
    public void buildAndReplaceUrls() {
        // Slashes are merged so each joint has exactly one, and the empty part adds nothing.
        assertEquals("http://h/api/users/7", RESTUtils.buildURL("http://h/api", "users", "", "/7"));
        assertEquals("http://h/api/x", RESTUtils.buildURL("http://h/api/", "/x"));
        assertEquals("http://h", RESTUtils.buildURL("http://h"));
        // Placeholders are filled left to right; {rest} has no value left and stays as written.
        assertEquals("/u/7/i/9/{rest}", RESTUtils.replaceURL("/u/{id}/i/{no}/{rest}", "7", "9"));
        try {
            RESTUtils.buildURL(null, "x");
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void appendQueryFromMapBeanAndPairs() {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("q", "a b&c");
        map.put("skip", null);
        map.put("ids", new int[] { 1, 2 });
        map.put("tags", Arrays.asList("x", null, "y"));
        map.put("on", false);
        map.put("at", DATE);
        // The new pairs follow the existing k=1 after an ampersand, the null skip and the null
        // inside tags are dropped while false is kept, and the date is written in ISO form with
        // milliseconds and offset, then percent-encoded.
        assertEquals("http://h/s?k=1&q=a+b%26c&ids=1&ids=2&tags=x&tags=y&on=false"
                + "&at=2011-01-01T01%3A00%3A00.000%2B09%3A00", RESTUtils.appendQuery("http://h/s?k=1", map));

        // Bean properties come out in alphabetical order rather than field order, and the null
        // unset is left out.
        assertEquals("http://h/s?active=true&from=2011-01-01T01%3A00%3A00.000%2B09%3A00&name=a+b&page=2",
                RESTUtils.appendQuery("http://h/s", new Query()));

        assertEquals("http://h/s?a=1&c=x+y", RESTUtils.appendQuery("http://h/s", "a", 1, "b", null, "c", "x y"));
        try {
            // An odd number of name/value arguments is refused.
            RESTUtils.appendQuery("http://h/s", "a", 1, "b");
            fail();
        } catch (IllegalArgumentException e) {
            // expected
        }
    }
}
