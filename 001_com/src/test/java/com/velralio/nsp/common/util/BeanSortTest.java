/*
 * Checks sorting a list by a comma-separated property expression and the bean property rules
 * behind it, using a Person bean whose age and userId setters return the bean rather than void.
 * The copy test shows that such setters still count as writable properties, that toMap leaves out
 * class, and that a lookup by an upper-case snake-case name finds the camel-case property.
 */
package com.velralio.nsp.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * Sorting beans by an expression; the bean property rules it rests on.
 */
public class BeanSortTest {

    /**
     * The public no-argument constructor lets a copy target start empty, and toString joins name
     * and age so a sorted list can be compared as one string.
     */
    public static class Person {
        private String name;
        private int age;
        private Long userId;

        public Person() {
        }

        Person(String name, int age) {
            this.name = name;
            this.age = age;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        // A setter that returns this still makes a property.
        public Person setAge(int age) {
            this.age = age;
            return this;
        }

        public Long getUserId() {
            return userId;
        }

        public Person setUserId(Long userId) {
            this.userId = userId;
            return this;
        }

        @Override
        public String toString() {
            return name + age;
        }
    }

    @Test
    public void sortByNameThenAgeDescending() {
        List<Person> list = CommonUtils.list(new Person("b", 1), new Person("a", 1), new Person("b", 3),
                new Person(null, 9));
        // Sorts by name ascending, then by age descending among equal names, so b3 comes before
        // b1; the expected order puts the null name first.
        CommonUtils.sort(list, "name, age desc");
        assertEquals("[null9, a1, b3, b1]", list.toString());
    }

    @Test
    public void fluentSettersCountAsProperties() {
        Person source = new Person("x", 5).setUserId(7L);
        Person target = new Person();
        SimpleBeanUtils.copyProperties(source, target);
        assertEquals(5, target.getAge());
        assertEquals(Long.valueOf(7), target.getUserId());
        // toMap leaves out the class entry that getClass would otherwise add as a property.
        assertFalse(SimpleBeanUtils.toMap(source).containsKey("class"));

        SimpleBeanWrapper wrapper = SimpleBeanUtils.getInstance(Person.class);
        // The case-insensitive lookup maps USER_ID to the property userId and gives null when no
        // property matches.
        assertEquals("userId", wrapper.getPropertyNameCI("USER_ID"));
        assertNull(wrapper.getPropertyNameCI("none"));
        assertTrue(wrapper.setValueCI(target, "USER_ID", 8L));
        assertEquals(Long.valueOf(8), target.getUserId());
        // A value of the wrong type, or null for a primitive, is refused.
        assertFalse(SimpleBeanUtils.setValue(target, "age", null));
        assertFalse(SimpleBeanUtils.setValue(target, "age", "old"));
    }
}
