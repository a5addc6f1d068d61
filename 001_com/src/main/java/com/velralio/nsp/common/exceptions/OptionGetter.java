package com.velralio.nsp.common.exceptions;

/**
 * Exposes the extra argument object that an exception was created with.
 */
public interface OptionGetter {
	
	/**
	 * 引数で指定されたオブジェクトを取得します.
	 *
	 * @return 引数
	 */
	Object getOption();	

}
