package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.Factory;

import java.util.concurrent.TimeUnit;

/**
 * The factory of requesting objects which can get from connection pool
 * 
 *
 * @param <T> The type of creating object
 */
public abstract class AbstractPoolingConnectionManagerFactory<T> implements
		Factory<T> {

	/** The ignoreSslVerify */
	private boolean ignoreSslVerify;

	/** The time to live */
	private long timeToLive = -1;

	/** The time unit */
	private TimeUnit tunit = TimeUnit.MILLISECONDS;

	/**
	 * @return ignoreSslVerify
	 */
	public boolean isIgnoreSslVerify() {
		return ignoreSslVerify;
	}

	/**
	 * @param ignoreSslVerify
	 */
	public void setIgnoreSslVerify(boolean ignoreSslVerify) {
		this.ignoreSslVerify = ignoreSslVerify;
	}

	/**
	 * @return timeToLive
	 */
	public long getTimeToLive() {
		return timeToLive;
	}

	/**
	 * @param timeToLive
	 *            to set
	 */
	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	/**
	 * @return tunit
	 */
	public TimeUnit getTunit() {
		return tunit;
	}

	/**
	 * @param tunit
	 *            to set
	 */
	public void setTunit(TimeUnit tunit) {
		this.tunit = tunit;
	}

}
