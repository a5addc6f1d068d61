package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス <br>
 *
 */
public interface EasyAdminAddOne {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
