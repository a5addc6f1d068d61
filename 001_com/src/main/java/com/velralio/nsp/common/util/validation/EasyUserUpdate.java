package com.velralio.nsp.common.util.validation;

/**
 * ValidationのヒントのためのBeanValidation用のグループクラス <br>
 *
 */
public interface EasyUserUpdate {
    // ValidationのヒントのためのBeanValidation用のグループクラス
}
