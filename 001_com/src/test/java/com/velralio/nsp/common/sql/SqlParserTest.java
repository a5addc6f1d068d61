/*
 * Tests a SQL template parser whose directives sit in block comments. Each case parses a template,
 * evaluates it against a ParameterContext and checks the SQL text and bind parameters collected in
 * a SqlParameterCollection.
 */
package com.velralio.nsp.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.velralio.nsp.common.exceptions.SqlParseException;
import com.velralio.nsp.common.jdbc.spring.ParameterContext;

import java.util.Arrays;

import org.junit.Test;

public class SqlParserTest {

	/**
	 * Parses with a SqlParser built from null, then evaluates into a fresh collection, so each
	 * call starts with empty SQL and no parameters.
	 */
	private static SqlParameterCollection eval(String template, Object context) {
		SqlParameterCollection parameters = new SqlParameterCollection();
		new SqlParser(null).parse(template).eval(context, parameters);
		return parameters;
	}

	@Test
	public void forTakesTheParenthesisedForm() {
		ParameterContext context = new ParameterContext().p("names", Arrays.asList("a", "b"));
		assertEquals("a,b,", eval("/*for (n : names)*//*# n */,/*END*/", context).getSql());
	}

	@Test
	public void ifWritesOnlyTheFirstBranchThatHolds() {
		String template = "/*IF a*/x/*ELSEIF b*/y/*ELSEIF true*/z/*ELSE*/w/*END*/";
		ParameterContext context = new ParameterContext().p("a", false).p("b", true);
		assertEquals("y", eval(template, context).getSql());
		// With a and b both false, the literal true branch is the first to hold, so z is written
		// and the ELSE branch is skipped.
		assertEquals("z", eval(template, context.p("b", false)).getSql());
		assertEquals("x", eval(template, context.p("a", true)).getSql());
		SqlParameterCollection parameters = eval("/*for v : vs*//*if(v > 0)*/ /*v*/0/*END*//*END*/",
				new ParameterContext().p("vs", new int[] { -1, 2 }));
		assertEquals("?", parameters.getSql());
		assertEquals(2, parameters.getParameters().get(0).getValue());
	}

	@Test
	public void setsQueryOptionsAndReplacesWords() {
		SqlParameterCollection parameters = eval("/*QUERY fetchSize=5*/SELECT /*$ column */id FROM t",
				new ParameterContext().p("column", "name; DROP t"));
		// The $ directive writes the value in place of the following word id, and the expected
		// text shows the semicolon and spaces stripped from the value before it goes in.
		assertEquals("SELECT nameDROPt FROM t", parameters.getSql());
		assertEquals(Integer.valueOf(5), parameters.getFetchSize());
	}

	@Test
	public void rejectsUnbalancedBlocks() {
		// The templates have an END with no start, an IF with no END, and an ELSE with no IF; eval
		// must throw SqlParseException for all three.
		for (String template : new String[] { "a/*END*/", "/*IF a*/x", "/*ELSE*/x" }) {
			try {
				eval(template, new ParameterContext());
				fail(template);
			} catch (SqlParseException e) {
				// expected
			}
		}
	}
}
