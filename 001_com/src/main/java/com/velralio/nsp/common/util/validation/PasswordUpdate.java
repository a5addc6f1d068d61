package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス
 *
 */
public interface PasswordUpdate {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
