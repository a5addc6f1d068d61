package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス <br>
 * @see EasyAdminAddTwo
 * @see EasyAdminUpdate
 *
 */
public interface AccountUpdate {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
