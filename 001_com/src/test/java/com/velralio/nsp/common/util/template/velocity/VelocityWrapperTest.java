/*
 * Fills a Velocity template found under the classpath folder velocityTemplates with a map and a
 * list. A missing template fails as early as getInstance, with ResourceNotFoundException.
 */
package com.velralio.nsp.common.util.template.velocity;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.junit.Test;

public class VelocityWrapperTest {

	@Test
	public void fillsClasspathTemplate() {
		VelocityWrapper velocity = VelocityWrapper.getInstance("greeting.vm", "velocityTemplates");
		velocity.put("user", Collections.singletonMap("name", "Ann"));
		velocity.put("items", Arrays.asList("a", "b"));
		assertEquals("Hello Ann, a, b!\n", velocity.merge());
	}

	@Test(expected = ResourceNotFoundException.class)
	public void missingTemplate() {
		VelocityWrapper.getInstance("none.vm", "velocityTemplates");
	}
}
