/*
 * Checks a tenant ID through the static validate, which returns the message key of the first rule
 * that fails, or null when the ID passes. isValid turns a non-null key into the only constraint
 * violation. Other code can call validate directly, with no context, and get the same key.
 */
package com.velralio.nsp.common.util.validation;

import com.velralio.nsp.common.util.CommonUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class TenantIDValidator implements
	ConstraintValidator<TenantID, String> {
	private static final String regex = "^[a-zA-Z0-9\\-]+$";

	private static final String periodRegex = "^[.]+$";

	/**
	 * Both bounds are inclusive: "abcd12345" (9 characters) and "abcd12345678" (12) pass, while
	 * "abcd1234" (8) fails.
	 */
	protected static final int MIN_NUM = 9;

	private static final int MAX_NUM = 12;

    private static final String[] FORBIDDEN_STRS = {"_._._", "jbpid_group_id"};
	
	public static final String EMPTY_MESSAGE = "{Lago_01_00101}";

	private static final String ILLEGAL_NUM_OF_CHARS =
		"{Lago_01_00034}";

	private static final String ILLEGAL_FORMAT_MESSAGE =
		"{Lago_01_00034}";

	private static final String FORBIDDEN_ID = "{Lago_01_00094}"; 

	@Override
	public void initialize(TenantID constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {
		String message = validate(value);
		if (message != null) {
			// コンテンツ違反の場合、エラーメッセージをフロントへ返す
			context.buildConstraintViolationWithTemplate(message)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}
		
		return true;
	}

	public static String validate(String value) {
		if (CommonUtils.isEmpty(value)) {
			return EMPTY_MESSAGE;
		}

		// Length and character-set failures return the same key, so the result cannot tell them
		// apart.
		if (value.length() < MIN_NUM || value.length() > MAX_NUM) {
			return ILLEGAL_NUM_OF_CHARS;
		}

		if (!value.matches(regex)) {
			return ILLEGAL_FORMAT_MESSAGE;
		}
		// Each reserved string is compared with the whole ID, exactly and case-sensitively.
		for (String forbiddenWord : FORBIDDEN_STRS) {
			if (forbiddenWord.equals(value)) {
				return FORBIDDEN_ID;
			}
		}
		if (value.matches(periodRegex)) {
			return FORBIDDEN_ID;
		}
		// The regex allows a hyphen, but not as the first character. "-abc12345" fails and "abc-12345"
		// passes.
		if (value.startsWith("-")) {
			return FORBIDDEN_ID;
		}
		return null;
	}

}
