/*
 * Resolves messages from a StaticMessageSource through MessageUtils in the locale held by
 * ThreadContext, switching that locale between calls. A locale passed explicitly wins over the
 * thread's.
 */
package com.velralio.nsp.common.util.message.spring;

import static org.junit.Assert.*;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.springframework.context.support.StaticMessageSource;

import com.velralio.nsp.common.util.context.ThreadContext;

public class MessageUtilsTest {

	/**
	 * Releases ThreadContext so the locale set here does not stay on the JUnit thread for later
	 * tests.
	 */
	@After
	public void clearLocale() {
		ThreadContext.release();
	}

	@Test
	public void messagesInTheThreadLocale() {
		StaticMessageSource source = new StaticMessageSource();
		source.addMessage("hello", Locale.ENGLISH, "Hello {0}");
		source.addMessage("hello", Locale.JAPANESE, "こんにちは {0}");
		source.addMessage("bye", Locale.ENGLISH, "Bye");

		ThreadContext.setObject(Locale.JAPANESE);
		assertEquals("こんにちは abc", MessageUtils.getMessage(source, "hello", "abc"));
		// "bye" has only an English entry, so in Japanese the given default comes back.
		assertEquals("default", MessageUtils.getMessage("default", source, "bye"));
		ThreadContext.setObject(Locale.ENGLISH);
		assertEquals("Hello abc", MessageUtils.getMessage(source, "hello", "abc"));
		assertEquals("Bye", MessageUtils.getMessage(source, "bye"));
		// Once a message exists the default is ignored, and the extra argument has no placeholder
		// to fill.
		assertEquals("Bye", MessageUtils.getMessage("default", source, "bye", "x"));
		assertEquals("こんにちは x", MessageUtils.getMessage(source, Locale.JAPANESE, "hello", "x"));
	}
}
