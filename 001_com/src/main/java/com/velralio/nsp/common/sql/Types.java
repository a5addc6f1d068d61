/*
 * Maps each SQL type name to an integer code and a Java class, and turns a code back into its
 * constant. parse first looks in a static cache, then scans values() in declaration order and
 * caches the hit, so later lookups of the same code skip the scan. A code that matches no constant
 * returns null and is not cached, so every such lookup scans again.
 */
package com.velralio.nsp.common.sql;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.Map;

public enum Types {

	ARRAY(2003, Object[].class), BIGINT(-5, java.lang.Long.class), BINARY(-2, byte[].class), BIT(-7,
			java.lang.Boolean.class), BLOB(2004, java.sql.Blob.class), BOOLEAN(16, java.lang.Boolean.class), CHAR(1,
					java.lang.String.class), CLOB(2005, java.lang.String.class), DATALINK(70,
							java.net.URL.class), DATE(91, java.util.Date.class), DECIMAL(3,
									java.math.BigDecimal.class), DISTINCT(2001, null), DOUBLE(8, java.lang.Double.class), FLOAT(6,
											java.lang.Float.class), INTEGER(4, java.lang.Integer.class), JAVA_OBJECT(2000, null), LONGNVARCHAR(-16,
													java.lang.String.class), LONGVARBINARY(-4, byte[].class), LONGVARCHAR(-1,
															java.lang.String.class), NCHAR(-15, java.lang.String.class), NCLOB(2011,
																	java.lang.String.class), NULL(0, null), NUMERIC(2, java.math.BigDecimal.class), NVARCHAR(-9,
																			java.lang.String.class), OTHER(1111, null), REAL(7,
																					java.lang.Float.class), REF(2006, null), ROWID(-8, null), SMALLINT(5,
																							java.lang.Short.class), SQLXML(2009, null), STRUCT(2002,
																									null), TIME(92, java.sql.Time.class), TIMESTAMP(93,
																											java.sql.Timestamp.class), TINYINT(-6,
																													java.lang.Byte.class), VARBINARY(-3, byte[].class), VARCHAR(12,
																															java.lang.String.class);

	int jdbcType;

	Class<?> clazz;

	Types(int jdbcType, Class<?> clazz) {
		this.jdbcType = jdbcType;
		this.clazz = clazz;
	}

	public int getJdbcType() {
		return this.jdbcType;
	}

	/**
	 * Returns null for DISTINCT, JAVA_OBJECT, NULL, OTHER, REF, ROWID, SQLXML and STRUCT, so
	 * callers must handle a missing class.
	 */
	public Class<?> getJavaType() {
		return this.clazz;
	}

	/**
	 * Starts empty and is filled only by parse, one entry per code that has been looked up and
	 * found.
	 */
	private static Map<Integer, Types> integerMap = CommonUtils.map();

	/**
	 * For example, the first parse(4) scans to INTEGER and stores 4 -> INTEGER, and later parse(4)
	 * calls return it from the map; parse(9999) returns null every time.
	 */
	public static Types parse(int val) {
		Types getType = integerMap.get(val);
		if (getType != null) {
			return getType;
		}
		for (com.velralio.nsp.common.sql.Types type : Types.values()) {
			if (type.getJdbcType() == val) {
				integerMap.put(val, type);
				return type;
			}
		}
		return null;
	}
}
