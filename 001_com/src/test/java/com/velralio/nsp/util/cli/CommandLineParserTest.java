/*
 * Checks how CommandLineParser turns a flat argument array into a CommandLine for a fixed Options
 * set, covering value pairing, repeated names, names outside the set and the failure for a missing
 * required option.
 */
package com.velralio.nsp.util.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

public class CommandLineParserTest {

    /**
     * Shared by both tests; only host is marked required, so any parse that ends with no value for
     * host must throw.
     */
    private final Options options = new Options().add(new Option("host").setRequired(true)).add("port").add("file");

    @Test
    public void valuesAndRepeatedNames() {
        // Traced: file appears twice, so both values are collected in order; verbose is directly
        // followed by another name, so it gets no value; extra is undeclared but still takes its
        // value; stray follows no name and appears nowhere in the result.
        CommandLine commandLine = new CommandLineParser().parse(options,
                "-host", "db1", "-file", "a.sql", "-verbose", "-file", "b.sql", "-extra", "1", "stray");

        assertEquals("db1", commandLine.getOptionValue("host"));
        assertEquals(Arrays.asList("a.sql", "b.sql"), commandLine.getOptionValues("file"));
        // The single-value getter returns the first of the repeated values.
        assertEquals("a.sql", commandLine.getOptionValue("file"));
        // a name followed by another name is dropped; a name not in the options is kept
        assertFalse(commandLine.hasOption("verbose"));
        assertEquals("1", commandLine.getOptionValue("extra"));
        assertNull(commandLine.getOptionValue("port"));
        // asking for an option that was not given does not add it
        assertEquals(Arrays.asList(), commandLine.getOptionValues("port"));
        assertFalse(commandLine.hasOption("port"));
        // The map keeps the order in which names were first seen and shows one value per name, the
        // first one.
        assertEquals("{host=db1, file=a.sql, extra=1}", commandLine.getOptionValue().toString());
    }

    @Test
    public void missingRequiredOption() {
        try {
            // Here host is the last argument with nothing after it, so it counts as absent even
            // though its name was given.
            new CommandLineParser().parse(options, "-port", "22", "-host");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("-host is required.", e.getMessage());
        }
    }
}
