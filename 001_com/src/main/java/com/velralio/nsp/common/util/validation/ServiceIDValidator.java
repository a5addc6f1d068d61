/*
 * Checks a service ID as a Bean Validation constraint: null or empty gets one message key, while a
 * non-alphanumeric character and a length over 15 share a second key.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class ServiceIDValidator implements ConstraintValidator<ServiceID, String> {
	public static final String regex = "^[a-zA-Z0-9]+$";

	private static final int MAX_NUM = 15;

	private static final String EMPTY_MESSAGE = "{Lago_03_00157}";

	private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00153}";

	@Override
	public void initialize(ServiceID constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		if (value == null || value.equals("")) {
			context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		// The character test runs first, so "ab-c" and a 16-letter ID are reported with the
		// identical key.
		if (!value.matches(regex)) {
			context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		if (value.length() > MAX_NUM) {
			context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}
		return true;
	}
}
