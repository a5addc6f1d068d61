package com.velralio.nsp.common.dto;

import com.velralio.nsp.common.converter.EnumConvertable;

import java.util.Locale;

/**
 * <p>タイトル: EnumLabel</p>
 * <p>説明: EnumのLabel情報を保持する用のInterfaceクラス</p>
 *
 */
public interface EnumLabel<T> extends EnumConvertable<T> {

	/**
	 * Enumの表示値を取得する
	 * @param locale ロケール
	 * @return Enumの表示値
	 */
	String getDisplayName(Locale locale);

	/**
	 * ロケール情報なしで、Enumの表示値を取得する
	 * @return Enumの表示値
	 */
	String getDisplayName();

}
