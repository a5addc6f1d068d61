package com.velralio.nsp.common.cache;

/**
 * lock template interface.
 *
 * @param <T>
 *            type
 */
public interface LockTemplate<T> {
	
	/**
	 * @return result
	 * @throws Exception
	 *             thrown exception
	 */
	T execute() throws Exception;
}
