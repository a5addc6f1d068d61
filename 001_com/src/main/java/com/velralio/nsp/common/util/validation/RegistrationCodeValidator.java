/*
 * Checks a registration code as a Bean Validation constraint: it rejects an empty code, a code
 * longer than 128 characters, or one with anything outside printable ASCII, and it reports only
 * the first failure under its own braced message key.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class RegistrationCodeValidator implements ConstraintValidator<RegistrationCode, String> {
	private static final int MAX_NUM = 128;

	/**
	 * Accepts only characters from space to tilde, so "abc 123" passes but a tab, a newline or any
	 * non-ASCII letter fails.
	 */
	public static final String MATCH_ASCII = "^[\\u0020-\\u007E]+$";

	private static final String EMPTY_MESSAGE = "{Lago_01_00100}";

	private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_01_00098}";

	private static final String ILLEGAL_FORMAT_MESSAGE = "{Lago_01_00096}";

	@Override
	public void initialize(RegistrationCode constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		if (value.equals("")) {
			context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		// Length is tested before the character set, so a 129-character non-ASCII string gets the
		// length key, not the format key.
		if (value.length() > MAX_NUM) {
			context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		if (!value.matches(MATCH_ASCII)) {
			context.buildConstraintViolationWithTemplate(ILLEGAL_FORMAT_MESSAGE)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		return true;
	}
}
