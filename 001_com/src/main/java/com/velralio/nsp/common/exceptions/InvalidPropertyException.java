package com.velralio.nsp.common.exceptions;

public class InvalidPropertyException extends CommonException {

	private static final long serialVersionUID = 107328200084629983L;

	/** プロパティ名 */
	private final String propertyName;

	/**
	 * Holds the value that was rejected for the property, as passed in; it may be null.
	 */
	private final Object propertyValue;

	/** プロパティクラス */
	private final Class<?> propertyClass;

	/**
	 * コンストラクタ
	 *
	 * @param propertyName    プロパティ名
	 * @param propertyClass   プロパティクラス
	 * @param throwable       例外
	 */
	public InvalidPropertyException(String propertyName, Object propertyValue,
			Class<?> propertyClass, Throwable throwable) {
		// The cause goes to CommonException; the property details are kept only in the fields
		// below.
		super(throwable);
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.propertyClass = propertyClass;
	}

	/**
	 * コンストラクタ
	 *
	 * @param propertyName    プロパティ名
	 * @param propertyClass   プロパティクラス
	 */
	public InvalidPropertyException(String propertyName, Object propertyValue,
			Class<?> propertyClass) {
		// No cause is attached here, since CommonException is built through its no-argument
		// constructor.
		this.propertyName = propertyName;
		this.propertyValue = propertyValue;
		this.propertyClass = propertyClass;
	}

	public InvalidPropertyException(String propertyName, Object propertyValue) {
		// The property class is left null, so getPropertyClass() returns null for exceptions built
		// this way.
		this(propertyName, propertyValue, null);
	}

	/**
	 * プロパティ名を取得する。
	 *
	 * @return プロパティ名
	 */
	public String getPropertyName() {
		return propertyName;
	}

	/**
	 * プロパティクラスを取得する。
	 *
	 * @return プロパティクラス
	 */
	public Class<?> getPropertyClass() {
		return propertyClass;
	}

	/**
	 * @return propertyValue
	 */
	public Object getPropertyValue() {
		return propertyValue;
	}

}
