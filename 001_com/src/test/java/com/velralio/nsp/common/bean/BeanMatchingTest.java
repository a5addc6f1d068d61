/*
 * Checks BeanMatching, which pairs the properties of two bean classes and sorts them into matched
 * and unmatched results. The two beans differ on purpose in name spelling, boxing, enum against
 * String, number types and one-sided properties, so each case shows which differences the matcher
 * tolerates. Each case calls match first and then reads the results; check is expected to throw
 * while properties stay unmatched.
 */
package com.velralio.nsp.common.bean;

import static org.junit.Assert.*;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class BeanMatchingTest {

	public enum Status { ON, OFF }

	public enum Kind { A, B }

	public static class Bean1 {
		private String userId;
		private int count;
		private Status status;
		private Integer amount;
		private Status kind;
		private String note;
		private String secret;
		public String getUserId() { return userId; }
		public void setUserId(String userId) { this.userId = userId; }
		public int getCount() { return count; }
		public void setCount(int count) { this.count = count; }
		public Status getStatus() { return status; }
		public void setStatus(Status status) { this.status = status; }
		public Integer getAmount() { return amount; }
		public void setAmount(Integer amount) { this.amount = amount; }
		public Status getKind() { return kind; }
		public void setKind(Status kind) { this.kind = kind; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
		public String getSecret() { return secret; }
		public void setSecret(String secret) { this.secret = secret; }
	}

	public static class Bean2 {
		private String userId;
		private Integer count;
		private String status;
		private Number amount;
		private Kind kind;
		private Integer note;
		private long secret;
		private String onlyIn2;
		/**
		 * The getter name USER_ID gives a property written differently from userId in Bean1; the
		 * test expects the two to pair up.
		 */
		public String getUSER_ID() { return userId; }
		public void setUSER_ID(String userId) { this.userId = userId; }
		public Integer getCount() { return count; }
		public void setCount(Integer count) { this.count = count; }
		public String getStatus() { return status; }
		public void setStatus(String status) { this.status = status; }
		public Number getAmount() { return amount; }
		public void setAmount(Number amount) { this.amount = amount; }
		public Kind getKind() { return kind; }
		public void setKind(Kind kind) { this.kind = kind; }
		public Integer getNote() { return note; }
		public void setNote(Integer note) { this.note = note; }
		public long getSecret() { return secret; }
		public void setSecret(long secret) { this.secret = secret; }
		public String getOnlyIn2() { return onlyIn2; }
		public void setOnlyIn2(String onlyIn2) { this.onlyIn2 = onlyIn2; }
	}

	/**
	 * Each unmatched result names its property from the first class, or from the second when the
	 * first side has none. The TreeSet sorts the names so they can be compared as one set.
	 */
	private static Set<String> unmatched(BeanMatching matching) {
		Set<String> names = new TreeSet<>();
		for (PropertyMatchResult result : matching.getUnMatchResult()) {
			names.add(result.getPropertyName1() != null ? result.getPropertyName1() : result.getPropertyName2());
		}
		return names;
	}

	@Test
	public void comparesPropertiesOfTwoClasses() {
		// SECRET excludes the String/long secret pair regardless of case, which is why it is
		// missing from the expected unmatched names.
		BeanMatching matching = new BeanMatching(Bean1.class, Bean2.class).addExclude("SECRET");
		matching.match();
		assertFalse(matching.isMatch());
		// different types (kind: two enums, note: String and Integer) and a one-sided property;
		// userId/USER_ID, int/Integer, enum/String and Integer/Number match.
		assertEquals(new TreeSet<>(java.util.Arrays.asList("kind", "note", "onlyIn2")), unmatched(matching));
		try {
			matching.check();
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("onlyIn2"));
		}

		// The order is swapped and the include list is limited to four properties, with user_id
		// written in another form; all four are expected to match.
		matching = new BeanMatching(Bean2.class, Bean1.class).addInclude("user_id", "count", "amount", "status");
		matching.match();
		assertTrue(matching.isMatch());
		assertEquals(4, matching.getMatchResult().size());
		// With every compared property matched, check returns without throwing.
		matching.check();
	}
}
