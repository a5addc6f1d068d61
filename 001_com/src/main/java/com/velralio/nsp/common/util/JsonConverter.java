package com.velralio.nsp.common.util;

/**
 * JSON文字列とObjectの変換
 */
public class JsonConverter extends Json2Converter {
}
