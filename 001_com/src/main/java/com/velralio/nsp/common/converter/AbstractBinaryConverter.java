/*
 * Converts values of several types to byte arrays, choosing the path by runtime type, with
 * subclasses supplying the String conversions in both directions. copy builds on convertObject to
 * hand out an independent array.
 */
package com.velralio.nsp.common.converter;

import com.velralio.nsp.common.util.BinaryUtils;
import com.velralio.nsp.common.util.CommonUtils;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.UUID;

/**
 * BIT、VARBIT、BLOB等のコンバータ抽象クラス
 */
public abstract class AbstractBinaryConverter extends AbstractConverter<byte[]> {

	/**
	 * シリアルバージョンUID
	 */
	private static final long serialVersionUID = 6419521281514049281L;

	@Override
	public byte[] convertObject(Object value, Connection conn) {
		// The connection plays no part in binary conversion and is ignored.
		return this.convertObject(value);
	}

	@Override
	public byte[] convertObject(Object value) {
		// Nullの場合は、デフォルト値
		if (value == null) {
			return this.getDefaultValue();
		}

		// 既にバイナリ
		if (value instanceof byte[]) {
			// The same array instance is returned, not a copy.
			return (byte[]) value;
		}

		// Blob
		if (value instanceof Blob) {
			Blob lob = (Blob) value;
			try {
				// JDBC Blob positions start at 1, so this reads from the first byte through the
				// blob's length.
				return lob.getBytes(1L, (int) lob.length());
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}

		// 文字列の場合
		if (value instanceof String) {
			return this.stringToBinary((String) value);
		}

		// UUID
		if (value instanceof UUID) {
			return BinaryUtils.toBinary((UUID) value);
		}
		
		// Long
		if (value instanceof Long) {
			return BinaryUtils.toBinary(((Long) value).longValue());
		}

		// オブジェクトに変換
		return BinaryUtils.toBinary(value);

	}

	/**
	 * 文字列→バイナリ配列に変換
	 * 
	 * @param value 文字列
	 * @return バイナリ配列
	 */
	protected abstract byte[] stringToBinary(String value);

	/**
	 * バイナリ配列→文字列に変換
	 * 
	 * @param bin
	 *            バイナリ配列
	 * @return 文字列
	 */
	protected abstract String binaryToString(byte[] bin);

	/**
	 * 文字列に変換
	 */
	@Override
	public String convertString(byte[] value) {
		if (value == null) {
			return null;
		}
		return this.binaryToString(value);
	}

	/**
	 * equals
	 */
	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}
		if (!(obj instanceof AbstractBinaryConverter)) {
			return false;
		}

		// --- 各値の比較
		@SuppressWarnings("unchecked")
		AbstractBinaryConverter con = (AbstractBinaryConverter) CommonUtils
				.cast(obj);

		// DefaultValue
		if (!Arrays.equals(this.getDefaultValue(), con.getDefaultValue())) {
			return false;
		}

		// OK
		return true;
	}

	/**
	 * hashCode
	 */
	@Override
	public int hashCode() {
		// Only the class name feeds the hash, so converters differing only in default value still
		// share a hash code, which equals permits.
		return this.getClass().getName().hashCode();
	}

	/**
	 * オブジェクトをコピーする
	 */
	@Override
	public byte[] copy(Object obj) {
		if (obj == null) {
			return null;
		}

		byte[] cnv = convertObject(obj);
		// A new array is filled because convertObject may return the caller's own array unchanged;
		// a null input yields null here rather than the default value.
		byte[] result = new byte[cnv.length];
		System.arraycopy(cnv, 0, result, 0, cnv.length);
		return result;
	}
}
