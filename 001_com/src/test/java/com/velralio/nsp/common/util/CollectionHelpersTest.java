/*
 * Exercises string and array helpers and the case-folding collections: maps and sets that store
 * keys in one case, or in snake case for the under-score variants, and find them under another
 * spelling. It also checks helpers that group an array into a two-level map or a map of lists, and
 * the 2 GB and 4 GB size constants.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * Collection and string helpers.
 */
public class CollectionHelpersTest {

    @Test
    public void stringKeyedCollectionsAndHelpers() {
        assertEquals("userId", CommonUtils.toCamelCase("USER_ID"));
        assertEquals("user_id", StringUtil.camelToSnakeCase("userId"));
        assertEquals("db.t", StringUtil.mergeString(".", "db", "t"));

        // Five items in chunks of two give three parts, and the last part holds the one leftover
        // item.
        List<Integer[]> parts = ArrayUtils.splitArray(new Integer[] { 1, 2, 3, 4, 5 }, 2);
        assertEquals(3, parts.size());
        assertEquals(1, parts.get(2).length);
        assertTrue(ArrayUtils.contains(new String[] { "a", "b" }, "b"));

        // Setting index 2 on an empty FlexList grows it to size 3 with null in the gaps, and
        // reading past the end gives null instead of throwing.
        FlexList<String> flex = new FlexList<>();
        flex.set(2, "c");
        assertEquals(3, flex.size());
        assertNull(flex.get(0));
        assertNull(flex.get(10));

        Map<String, Integer> lower = CommonUtils.lowerMap();
        lower.put("Key", 1);
        assertEquals(Integer.valueOf(1), lower.get("KEY"));
        Map<String, Integer> upper = new UpperMap<>();
        upper.put("key", 2);
        assertTrue(upper.containsKey("Key"));
        // The under-score map treats USER_ID and userId as one key.
        Map<String, Integer> us = new LowerUnderScoreISMap<>();
        us.put("USER_ID", 3);
        assertEquals(Integer.valueOf(3), us.get("userId"));

        // The given storage keeps its order and its entries are re-keyed.
        Map<String, String> storage = new LinkedHashMap<>();
        storage.put("Content-Type", "a");
        Map<String, String> headers = new CaseInsensitiveMap<>(storage);
        headers.put("X-B", "b");
        assertEquals("a", headers.get("CONTENT-TYPE"));
        // Both the Content-Type entry that was there first and the later X-B entry end up stored
        // in lower case.
        assertEquals("[content-type, x-b]", storage.keySet().toString());

        LowerSet lowerSet = new LowerSet();
        lowerSet.add("Abc");
        // An add that differs only in case returns false because the set already holds that
        // element.
        assertFalse(lowerSet.add("ABC"));
        assertTrue(lowerSet.contains("aBc"));
        // The clone is separate, so adding to it leaves the original with one element.
        LowerSet copy = lowerSet.clone();
        copy.add("other");
        assertEquals(1, lowerSet.size());
        assertTrue(lowerSet.remove("ABC"));
        Set<String> usSet = new LowerUnderScoreISSet();
        usSet.add("A_B_C");
        assertTrue(usSet.contains("abC"));
        // Each element is upper-cased and insertion order is kept, so b then a reads back as B, A.
        Set<String> ordered = CommonUtils.upperLinkedSet();
        ordered.add("b");
        ordered.add("a");
        assertEquals("[B, A]", ordered.toString());

        // Keys are the first letter, then the length; a1 and a2 share both keys, a and 2, and the
        // later a2 is the value that stays.
        DoubleKeyMap<String, Integer, String> dkm = CommonUtils.toDoubleKeyMap(new String[] { "a1", "a2", "b1" },
                s -> s.substring(0, 1), s -> s.length());
        assertEquals("a2", dkm.get("a").get(2));
        assertEquals(2, dkm.size());

        Map<String, List<String>> groups = new LinkedHashMap<>();
        // The last lambda accepts every item, so all three are grouped by first letter in the
        // order they appear.
        CommonUtils.setMapList(new String[] { "a1", "b1", "a2" }, groups, s -> s.substring(0, 1), s -> true);
        assertEquals("{a=[a1, a2], b=[b1]}", groups.toString());
    }

    @Test
    public void len2gbIsTwoToTheThirtyFirst() {
        // 2 GB here is 2^31 bytes, one more than Integer.MAX_VALUE, so the constant has to be a
        // long.
        assertEquals(2147483648L, CommonUtils.LEN_2GB);
        assertEquals(2 * CommonUtils.LEN_2GB, CommonUtils.LEN_4GB);
    }
}
