package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス <br>
 *
 */
public interface EasyAdminUpdate {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
