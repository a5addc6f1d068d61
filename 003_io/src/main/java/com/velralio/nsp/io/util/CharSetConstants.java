package com.velralio.nsp.io.util;

/**
 * 文字コードセット定数クラス
 *
 */
public final class CharSetConstants {
	/** UTF-8 */
	public static final String UTF_8 = "UTF-8";
	/** UTF-16 */
	public static final String UTF_16 = "UTF-16";
	/** SJIS */
	public static final String SJIS = "SJIS";
	/** EUC-JP */
	public static final String EUC_JP = "euc-jp";
	/** Windows-31j */
	public static final String WIN_31J = "Windows-31j";
	/** ISO8859-1 */
	public static final String ISO8859_1 = "ISO-8859-1";
	/** US-ASCII */
	public static final String US_ASCII = "US-ASCII";

	/**
	 * デフォルトコンストラクター
	 * ユーティリティクラスのため、コンストラクターは非公開
	 */
	private CharSetConstants() {
	}
}
