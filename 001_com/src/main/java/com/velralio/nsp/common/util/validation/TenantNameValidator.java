/*
 * Checks a tenant name as a Bean Validation constraint. Unlike the ID validators it places no
 * limit on which characters appear: it rejects only null or empty names, names over 128
 * characters, the listed reserved strings and names made only of periods.
 */
package com.velralio.nsp.common.util.validation;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class TenantNameValidator implements ConstraintValidator<TenantName, String> {

	public static final String regex = "^[a-zA-Z0-9]+$";
	public static final String periodRegex = "^[.]+$";
	
	private static final int MAX_NUM = 128;

	private static final String[] FORBIDDEN_STRS = {"_._._", "jbpid_group_id"};

	private static final String EMPTY_MESSAGE = "{Lago_01_00102}";

	private static final String ILLEGAL_NUM_OF_CHARS = "{Lago_01_00097}";

	private static final String FORBIDDEN_ID = "{Lago_01_00095}";

	@Override
	public void initialize(TenantName constraintAnnotation) {
	}

	@Override
	public boolean isValid(String value, ConstraintValidatorContext context) {

		if (value == null || value.equals("")) {
			context.buildConstraintViolationWithTemplate(EMPTY_MESSAGE)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}

		// 「テナント名」の文字数が上限値を超える場合
		if (value.length() > MAX_NUM) {
			context.buildConstraintViolationWithTemplate(ILLEGAL_NUM_OF_CHARS)
					.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}
		// The match is exact and case-sensitive, so "jbpid_group_id" is refused but
		// "JBPID_GROUP_ID" and "my_jbpid_group_id" pass.
		for (String forbiddenWord : FORBIDDEN_STRS) {
			if (forbiddenWord.equals(value)) {
				context.buildConstraintViolationWithTemplate(FORBIDDEN_ID)
				.addConstraintViolation().disableDefaultConstraintViolation();
				return false;
			}
		}
		// "..." is refused, while "a.b" passes because it holds something other than periods.
		if (value.matches(periodRegex)) {
			context.buildConstraintViolationWithTemplate(FORBIDDEN_ID)
				.addConstraintViolation().disableDefaultConstraintViolation();
			return false;
		}
		return true;
	}
}
