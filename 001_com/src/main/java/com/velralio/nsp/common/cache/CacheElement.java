/*
 * Wraps a cached value with its key and expiry settings: optional idle and live timeouts in
 * seconds, an eternal flag, and creation and last-access times in milliseconds that
 * AbstractMapCache compares against those timeouts. The key, flag and timeouts are fixed at
 * construction; only the two times and the value can change later.
 */
package com.velralio.nsp.common.cache;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CacheElement  implements Serializable {
	private static final long serialVersionUID = -618306776963775123L;
	private final Object key;
	private Object value;
	private final Boolean eternal;
	private final Integer timeToIdle;
	private final Integer timeToLive;
	//生成した時刻を記録+最終アクセス時刻
	private long cacheTime = System.currentTimeMillis();
	/**
	 * Field initializers run in order, so both times start at the same construction instant.
	 */
	private long lastAccessTime = cacheTime;


	public CacheElement(final Object key, final Object value) {
		this(key, value, null, null, null);
	}

	/**
	 * The single time value is passed in the idle position of the full constructor, leaving the
	 * live timeout null.
	 */
	public CacheElement(final Object key, final Object value, Boolean eternal, final Integer timeToLive) {
		this(key, value, eternal, timeToLive, null);
	}

	public CacheElement(final Object key, final Object value, Boolean eternal, final Integer timeToIdle,
			final Integer timeToLive) {
		super();
		this.key = key;
		this.value = value;
		this.eternal = eternal;
		this.timeToLive= timeToLive;
		// The idle timeout is capped at the live timeout. Example: idle 600 with live 300 stores
		// idle 300; when either is null, the idle value is kept as given.
		if (timeToIdle != null && timeToLive != null) {
			if (timeToIdle > timeToLive) {
				this.timeToIdle = timeToLive;
			} else {
				this.timeToIdle = timeToIdle;
			}
		} else {
			this.timeToIdle = timeToIdle;
		}
	}

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE);
		toString(builder);
		return builder.toString();
	}

	protected void toString(ToStringBuilder builder) {
		builder.append("key", key);
		builder.append("value", value);
		builder.append("eternal", eternal);
		builder.append("timeToLive", timeToLive);
		builder.append("timeToIdle", timeToIdle);
	}

	public Integer getTimeToLive() {
		return timeToLive;
	}

	public Integer getTimeToIdle() {
		return timeToIdle;
	}

	public Object getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public Boolean getEternal() {
		return eternal;
	}

	public long getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(long lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
	}

	protected void setValue(Object value) {
		this.value = value;
	}

}
