/*
 * Checks a user ID through the static validate, which returns the message key of the first failed
 * rule or null. isValid reports that key as the sole violation, and other code can call validate
 * directly for the same result.
 */
package com.velralio.nsp.common.util.validation;

import com.velralio.nsp.common.util.CommonUtils;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class UserIDValidator implements ConstraintValidator<UserID, String> {
	/**
	 * Letters, digits, period, underscore and hyphen are allowed, so "john.doe_01" passes this
	 * test and still faces the reserved-string, all-period and leading-hyphen rules.
	 */
	private static final String regex = "^[a-zA-Z0-9\\._\\-]+$";

	private static final String periodRegex = "^[.]+$";

	private static final int MAX_NUM = 128;

	private static final String[] FORBIDDEN_STRS = {"_._._", "jbpid_group_id"};

	public static final String EMPTY_MESSAGE = "{Lago_03_00162}";

	private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_03_00043}";

	private static final String ILLEGAL_FORMAT_MESSAGE = "{Lago_03_00043}";

	private static final String FORBIDDEN_ID = "{Lago_03_00133}";

	@Override
	public void initialize(UserID constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {

		String message = validate(value);
		if (message != null) {
			context.buildConstraintViolationWithTemplate(message)
					.addConstraintViolation()
					.disableDefaultConstraintViolation();
			return false;
		}
		return true;
	}

	public static String validate(String value) {
		// ユーザーIDが空の場合
		if (CommonUtils.isEmpty(value)) {
			return EMPTY_MESSAGE;
		}

		// ユーザーIDの文字数が上限値を超える場合
		if (value.length() > MAX_NUM) {
			return ILLEGAL_NUM_OF_CHARS;
		}

		// ユーザーIDの文字列が使用可能文字外の場合
		if (!value.matches(regex)) {
			return ILLEGAL_FORMAT_MESSAGE;
		}

		//禁止文字列リスト
		for (String forbiddenWord : FORBIDDEN_STRS) {
			if (forbiddenWord.equals(value)) {
				return FORBIDDEN_ID;
			}
		}
		
		// ユーザーIDが"."のみで構成されている場合
		if (value.matches(periodRegex)) {
			return FORBIDDEN_ID;
		}
		// ユーザーIDが"-"で始まる場合
		if (value.startsWith("-")) {
			return FORBIDDEN_ID;
		}
		return null;
	}

}
