/*
 * Exception subtype of CommonException that carries only a message, handed straight to the parent
 * constructor.
 */
package com.velralio.nsp.common.exceptions;

public class FileNotFoundException extends CommonException {

	private static final long serialVersionUID = 3386788786375062712L;

	/**
	 * コンストラクタ
	 */
	public FileNotFoundException(String message) {
		super(message);
	}
}
