package com.velralio.nsp.common.dao.mysql;

import com.velralio.nsp.common.dao.AbstractDao;
import com.velralio.nsp.common.jdbc.spring.ExecuteHandler;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * <p>タイトル: LockDao</p>
 * <p>説明: MySQLのレコードロックを制御するためのMysqlベースのクラス</p>
 *
 */
public class LockDao extends AbstractDao {
	/** GET_LOCK SQLマッピング名 */
	protected static final String GET_LOCK = "getLock";
	/** RELEASE_LOCK SQLマッピング名 */
	protected static final String RELEASE_LOCK = "releaseLock";

	/**
	 * GET_LOCKを発行する。
	 * @param lockKey 文字列
	 * @param timeout 秒数
	 * @return ロック取得可否
	 */
	public boolean getLock(String lockKey, int timeout) {
		// A null result counts as not acquired.
		Boolean result = queryForObject(GET_LOCK, Boolean.class, getParameterContext("str", lockKey).p("timeout", timeout));
		return (result == null ? false : result);
	}

	/**
	 * RELEASE_LOCKを発行する。
	 * @param lockKey 文字列
	 * @return ロック開放可否
	 */
	public boolean releaseLock(String lockKey) {
		// A null result counts as released (true).
		Boolean result = queryForObject(RELEASE_LOCK, Boolean.class, getParameterContext("str", lockKey));
		return (result == null ? true : result);
	}

	/**
	 * レコードロックを取得できた場合、指定されたハンドラ処理を実行する。
	 * @param executeHandler 各SQLの実行処理
	 * @param lockKey 文字列
	 * @param timeout 秒数
	 */
	public void executeWithLock(final ExecuteHandler executeHandler, final String lockKey, final int timeout) {
		// An anonymous class can only capture final locals, so this holder carries the lock result
		// from the before handler to the main and after handlers.
		final ReferenceValue ref = new ReferenceValue();
		// 前処理：レコードロックを取得する
		ExecuteHandler beforeExecuteHandler = new ExecuteHandler() {
			@Override
			public void execute(Connection connection) throws SQLException {
				// GET_LOCKを発行する
				ref.value = Boolean.TRUE.equals(queryForObject(connection, GET_LOCK, Boolean.class, getParameterContext("str", lockKey).p("timeout", timeout)));
				// A null query result counts as not acquired: the main and after handlers act only
				// when this is true.
				if(ref.value) {
					LOGGER.debug("getLock success. lockKey=" + lockKey);
				} else {
					LOGGER.debug("getLock failed.");
				}
			}
		};
		// 主処理：レコードロックが取得できた時だけ、executeHandlerを処理する。
		ExecuteHandler mainExecuteHandler = new ExecuteHandler() {
			@Override
			public void execute(Connection connection) throws SQLException {
				if(ref.value) {
					executeHandler.execute(connection);
				}
			}
		};
		// 後処理：レコードロックを解放する
		ExecuteHandler afterExecuteHandler = new ExecuteHandler() {
			@Override
			public void execute(Connection connection) throws SQLException {
				// Release is attempted only when the lock was taken. It goes through the
				// connection handed in, since a MySQL named lock belongs to the session that took
				// it.
				if(ref.value) {
					if(!connection.isClosed()) {
						queryForObject(connection, RELEASE_LOCK, Boolean.class, getParameterContext("str", lockKey).p("timeout", timeout));
						LOGGER.debug("releaseLock.");
					} else {
						LOGGER.debug("releaseLock fail. connection closed.");
					}
				}
			}
		};
		execute(beforeExecuteHandler, mainExecuteHandler, afterExecuteHandler);
	}
	
	/**
	 * Starts false, so if the before handler never sets it, both the main work and the release are
	 * skipped.
	 */
	static class ReferenceValue {
		  public boolean value = false;
	}
}
