package com.velralio.nsp.io.util;

import com.velralio.nsp.io.util.exception.InternalSystemErrorException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * properties設定ファイル読み込みクラス
 *
 */
public class Configure {
	/** 公共設定ファイル */
	public static final Configure BASE_CONF = new Configure("./io-component-core.properties");

	/**
	 * 共通設定ファイル項目キー(デフォルト)
	 *
	 */
	public static enum DefConfKey implements IConfKey {
		/** 認証サーバーホスト名 */
		AUTH_HOST("auth_host"),
		/** 認証サーバーURL */
		AUTH_URL("auth_url"),

		/** CSPホスト名 */
		CSP_HOST("csp_host"),
		/** CSPURL */
		CSP_URL("csp_url"),

		/** デバッグ */
		DEBUG("debug"),
		/** HTTPクライアント接続タイムアウト */
		HTTP_CONN_TIMEOUT("http_conn_timeout"),
		/** http通信でダウンロードファイルの最大サイズ */
		HTTP_MAX_DOWNLOAD_FILESIZE("http_maximum_download_file_size"),
		/** HTTPリトライ回数 */
		HTTP_RETRY_TIMES("http_retry_times"),
		/** HTTPクライアントソケットタイムアウト */
		HTTP_SO_TIMEOUT("http_so_timeout"),
		/** HTTPリダイレクト */
		HTTP_AUTO_REDIRECT("http_auto_redirect"),

		/** 全て変換に可能なファイルの最大サイズ */
		IO_MAX_TOTAL_FILE_SIZE("max_total_file_size"),
		/** JSON形式に対応できない場合に失敗の設定 */
		JSON_FAIL_ON_UNKNOWN_PROPERTIES("json_fail_on_unknonw_properties"),

		/** NSP API　サーバーホスト名 */
		NSP_API_HOST("nsp_api_host"),
		/** NSP API　サーバーURL */
		NSP_API_URL("nsp_api_url"),

		/** NSP API　内部サーバーホスト名 */
		NSP_API_INTERNAL_HOST("nsp_api_internal_host"),
		/** NSP API　内部サーバーURL */
		NSP_API_INTERNAL_URL("nsp_api_internal_url"),

		/** プロキシ設定有効化 */
		PROXY_ENABLE("proxy_enable"),
		/** プロキシホスト名 */
		PROXY_HOST("proxy_host"),
		/** プロキシパスワード */
		PROXY_PASS("proxy_pass"),
		/** プロキシポート */
		PROXY_PORT("proxy_port"),
		/** プロキシアカウント */
		PROXY_USER("proxy_user"),

		/** 文書管理者サーバー */
		RIFLEX_HOST("riflex_host"),
		/** 文書管理者サーバーURL */
		RIFLEX_URL("riflex_url"),

		/** SSLホスト証明設定設定値を無視 */
		SSL_TRUST_ALL_HOST("ssl_trust_all_host"),

		/** ファイル変換サーバー */
		SYNCONV_HOST("synconv_host"),
		/** ファイル変換サーバーの優先URL */
		SYNCONV_URL("synconv_url"),

		/** 入力ファイルの最大サイズ */
		IO_MAX_INPUT_FILE_SIZE("max_input_file_size");

		/** 属性値 */
		private final String v;

		/**
		 * コンストラクター
		 * @param v 属性値
		 */
		private DefConfKey(String v) {
			this.v = v;
		}

		@Override
		public String getValue() {
			return v;
		}

	}

	/**
	 * 設定ファイル項目キー
	 *
	 */
	public interface IConfKey {
		/**
		 * 値を取得する
		 * @return 値
		 */
		String getValue();
	}

	/** プロパティ */
	private final Properties prop = new Properties();

	/**
	 * コンストラクター
	 * @param confFilePath 設定ファイルパス
	 */
	private Configure(String confFilePath) {
		File propFile = new File(confFilePath);

		InputStream in = null;

		try {
			// The file is looked up on disk first. If it is absent, only its file name is searched
			// on the class path and the directory is dropped, so "./io-component-core.properties"
			// becomes "io-component-core.properties".
			if (propFile.exists()) {
				in = new BufferedInputStream(new FileInputStream(propFile));
			} else {
				// ClassLoaderから取得する。
				in = new BufferedInputStream(Configure.class.getClassLoader()
						.getResourceAsStream(propFile.getName()));
			}

			prop.load(in);
		} catch (IOException e) {
			throw new InternalSystemErrorException(e);
		} finally {
			// An exception thrown from this finally block replaces any exception already leaving
			// the try block.
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					throw new InternalSystemErrorException(e);
				}
			}
		}
	}

	/**
	 * 設定ファイルの取得
	 * @param filePath 設定ファイルパス
	 * @return 設定ファイル
	 */
	public static Configure load(String filePath) {
		return new Configure(filePath);
	}

	/**
	 * 指定したキーにより、設定項目(boolean)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public Boolean getBoolean(IConfKey key, boolean defaultVal) {
		return key != null ? getBoolean(key.getValue(), defaultVal) : defaultVal;
	}

	/**
	 * 指定したキーにより、設定項目(boolean)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public Boolean getBoolean(String key, boolean defaultVal) {
		String value = getString(key, null);

		// The match is exact and case-sensitive. "TRUE", "yes" or a missing key all return
		// defaultVal.
		if (StringUtils.equals(Boolean.TRUE.toString(), value)) {
			return true;
		}
		if (StringUtils.equals(Boolean.FALSE.toString(), value)) {
			return false;
		}

		return defaultVal;
	}

	/**
	 * 指定したキーにより、設定項目(int)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public int getInteger(IConfKey key, int defaultVal) {
		return key != null ? getInteger(key.getValue(), defaultVal) : defaultVal;
	}

	/**
	 * 指定したキーにより、設定項目(int)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public int getInteger(String key, int defaultVal) {
		String value = getString(key, null);

		try {
			// A missing, empty or non-numeric value returns defaultVal. Properties.load drops
			// leading blanks but keeps trailing ones, so "5 " falls back to the default.
			return StringUtils.isNotEmpty(value) ? Integer.valueOf(value) : defaultVal;
		} catch (NumberFormatException e) {
			return defaultVal;
		}

	}

	/**
	 * 指定したキーにより、設定項目(string)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public String getString(IConfKey key, String defaultVal) {
		return key != null ? getString(key.getValue(),
				defaultVal) : defaultVal;
	}

	/**
	 * 指定したキーにより、設定項目(string)を取得する
	 * @param key 設定キー
	 * @param defaultVal デフォルト値
	 * @return 設定値
	 */
	public String getString(String key, String defaultVal) {
		// A key that is present with an empty value returns "", not defaultVal.
		return key != null ? prop.getProperty(key, defaultVal)
				: defaultVal;
	}

	/**
	 * 設定項目(list)を取得する
	 *
	 * @param key
	 *            キー
	 * @return 値
	 */
	public List<String> getStrings(IConfKey key) {
		return Objects.nonNull(key) ? getStrings(key.getValue(), ",") : Arrays.asList();
	}

	/**
	 * 設定項目(list)を取得する
	 *
	 * @param key
	 *            キー
	 * @return 値
	 */
	public List<String> getStrings(String key) {
		return getStrings(key, ",");
	}

	/**
	 * 設定項目(list)を取得する
	 *
	 * @param key
	 *            キー
	 * @param separator
	 *            区切り
	 * @return 値
	 */
	public List<String> getStrings(String key, String separator) {
		if (Objects.isNull(key)) {
			// Arrays.asList() with no arguments is a fixed-size list, so callers cannot add to the
			// empty result. Only the non-empty result is a mutable ArrayList.
			return Arrays.asList();
		}

		String value = prop.getProperty(key);

		if (StringUtils.isEmpty(value)) {
			return Arrays.asList();
		}

		// The separator is a regular expression. Empty pieces are dropped and blanks are kept, so
		// "a,,b, c," gives [a, b, " c"].
		String[] values = value.split(separator);

		List<String> strs = new ArrayList<>(values.length);

		for (String val : values) {
			if (StringUtils.isNotEmpty(val)) {
				strs.add(val);
			}
		}

		return strs;
	}
}
