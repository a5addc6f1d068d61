package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス <br>
 *
 */
public interface EasyAdminAddTwo {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
