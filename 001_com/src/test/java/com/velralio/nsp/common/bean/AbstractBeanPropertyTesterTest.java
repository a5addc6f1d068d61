/*
 * Checks AbstractBeanPropertyTester through an anonymous subclass that supplies only the target
 * class. A DTO is expected to pass testAll, while a bean whose equals ignores a property must fail
 * with that property named.
 */
package com.velralio.nsp.common.bean;

import static org.junit.Assert.*;

import java.util.Objects;

import org.junit.Test;

import com.velralio.nsp.common.dto.PartitionDto;

public class AbstractBeanPropertyTesterTest {

	public static class HalfEquals {
		private String a;
		private String b;
		public String getA() { return a; }
		public void setA(String a) { this.a = a; }
		public String getB() { return b; }
		public void setB(String b) { this.b = b; }
		@Override
		public boolean equals(Object obj) {
			// Equality and hash use only a, so changing b leaves two instances equal; the tester
			// is expected to report propertyName=b.
			return obj instanceof HalfEquals && Objects.equals(a, ((HalfEquals) obj).a);
		}
		@Override
		public int hashCode() {
			return Objects.hashCode(a);
		}
	}

	private static AbstractBeanPropertyTester tester(Class<?> target) {
		return new AbstractBeanPropertyTester() {
			@Override
			protected Class<?> getTarget() {
				return target;
			}
		};
	}

	@Test
	public void testsPartitionDto() {
		assertTrue(tester(PartitionDto.class).testAll());
	}

	@Test
	public void reportsPropertyThatEqualsIgnores() {
		try {
			tester(HalfEquals.class).testAll();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("propertyName=b"));
		}
	}
}
