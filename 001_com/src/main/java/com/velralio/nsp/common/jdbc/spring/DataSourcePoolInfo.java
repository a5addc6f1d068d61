/*
 * Carries the settings for one pooled JDBC data source as mutable bean properties, with equals,
 * hashCode and clone built from every field. toString writes every setting except the password,
 * while equals and hashCode do include it, so two objects differing only in password print alike
 * yet are unequal. All fields are strings, primitives or a Boolean, so a clone shares nothing
 * mutable with its original.
 */
package com.velralio.nsp.common.jdbc.spring;

import java.io.Serializable;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 *
 * データベース接続プール情報<br>
 * Initial values are tomcat-jdbc's own PoolProperties defaults.
 *
 */
public class DataSourcePoolInfo implements Serializable, Cloneable {
    /**
     *
     * [概  要] 　：serialVersionUID<br>
     */
    private static final long serialVersionUID = 1L;

    /** ドライバクラス名 */
    private String driverClassName = null;

    /** URL */
    private String url = null;

    /** ユーザ名 */
    private String userName = null;

    /** パスワード */
    private String password = null;

    /** 検証クエリ */
    private String validationQuery = null;

    /** JDBCインターセプタ */
    private String jdbcInterceptors = null;

    /** 初期接続数 */
    private int initialSize = 10;

    /** 最大接続数 */
    private int maxActive = 100;

    /** 最大待ち時間(ミリ秒) */
    private int maxWait = 30000;

    /** 最大アイドル接続数 */
    private int maxIdle = 100;

    /** 最小アイドル接続数 */
    private int minIdle = 10;

    /** 放棄された接続の削除 */
    private boolean removeAbandoned = false;

    /** 放棄とみなす時間(秒) */
    private int removeAbandonedTimeout = 60;

    /** デフォルトのトランザクション分離レベル。-1はドライバの既定値 */
    private int defaultTransactionIsolation = -1;

    /** アイドル接続チェックの間隔(ミリ秒) */
    private int timeBetweenEvictionRunsMillis = 5000;

    /** アイドル接続を削除するまでの時間(ミリ秒) */
    private int minEvictableIdleTimeMillis = 60000;

    /** 1回のチェックで検証する接続数 */
    private int numTestsPerEvictionRun = 0;

    /** 貸出時検証 */
    private boolean testOnBorrow = false;

    /** 返却時検証 */
    private boolean testOnReturn = false;

    /** アイドル時検証 */
    private boolean testWhileIdle = false;

    /** デフォルトの自動コミット。nullはドライバの既定値 */
    private Boolean defaultAutoCommit = null;

    /**
     * Null until set; the name is only stored here, nothing loads or checks the class.
     */
    public String getDriverClassName() {
        return driverClassName;
    }

    public void setDriverClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    /**
     * Stored verbatim; no format check happens here.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returned as stored; toString skips it, but equals and hashCode use it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Null by default, the same as leaving the query unset.
     */
    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    /**
     * Held as one string; no splitting into entries happens here.
     */
    public String getJdbcInterceptors() {
        return jdbcInterceptors;
    }

    public void setJdbcInterceptors(String jdbcInterceptors) {
        this.jdbcInterceptors = jdbcInterceptors;
    }

    /**
     * Default 10; no setter checks it against maxActive, minIdle or any other size.
     */
    public int getInitialSize() {
        return initialSize;
    }

    public void setInitialSize(int initialSize) {
        this.initialSize = initialSize;
    }

    /**
     * Default 100; any int is accepted, even one below initialSize.
     */
    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    /**
     * Milliseconds: the default 30000 is 30 seconds.
     */
    public int getMaxWait() {
        return maxWait;
    }

    public void setMaxWait(int maxWait) {
        this.maxWait = maxWait;
    }

    /**
     * Default 100, the same as maxActive.
     */
    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    /**
     * Default 10, the same as initialSize.
     */
    public int getMinIdle() {
        return minIdle;
    }

    public void setMinIdle(int minIdle) {
        this.minIdle = minIdle;
    }

    public boolean isRemoveAbandoned() {
        return removeAbandoned;
    }

    public void setRemoveAbandoned(boolean removeAbandoned) {
        this.removeAbandoned = removeAbandoned;
    }

    /**
     * Counted in seconds, unlike the millisecond fields: the default 60 is one minute.
     */
    public int getRemoveAbandonedTimeout() {
        return removeAbandonedTimeout;
    }

    public void setRemoveAbandonedTimeout(int removeAbandonedTimeout) {
        this.removeAbandonedTimeout = removeAbandonedTimeout;
    }

    /**
     * Any int is accepted; values are not checked against the Connection TRANSACTION_ constants.
     */
    public int getDefaultTransactionIsolation() {
        return defaultTransactionIsolation;
    }

    public void setDefaultTransactionIsolation(int defaultTransactionIsolation) {
        this.defaultTransactionIsolation = defaultTransactionIsolation;
    }

    /**
     * Default 5000 ms, that is one run every five seconds.
     */
    public int getTimeBetweenEvictionRunsMillis() {
        return timeBetweenEvictionRunsMillis;
    }

    public void setTimeBetweenEvictionRunsMillis(int timeBetweenEvictionRunsMillis) {
        this.timeBetweenEvictionRunsMillis = timeBetweenEvictionRunsMillis;
    }

    /**
     * Default 60000 ms, that is one minute of idle time.
     */
    public int getMinEvictableIdleTimeMillis() {
        return minEvictableIdleTimeMillis;
    }

    public void setMinEvictableIdleTimeMillis(int minEvictableIdleTimeMillis) {
        this.minEvictableIdleTimeMillis = minEvictableIdleTimeMillis;
    }

    public int getNumTestsPerEvictionRun() {
        return numTestsPerEvictionRun;
    }

    public void setNumTestsPerEvictionRun(int numTestsPerEvictionRun) {
        this.numTestsPerEvictionRun = numTestsPerEvictionRun;
    }

    /**
     * This flag and the other two validation flags start false.
     */
    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public boolean isTestOnReturn() {
        return testOnReturn;
    }

    public void setTestOnReturn(boolean testOnReturn) {
        this.testOnReturn = testOnReturn;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    public void setTestWhileIdle(boolean testWhileIdle) {
        this.testWhileIdle = testWhileIdle;
    }

    /**
     * Returns Boolean rather than boolean so the null default survives; unboxing that null throws
     * NullPointerException.
     */
    public Boolean isDefaultAutoCommit() {
        return defaultAutoCommit;
    }

    public void setDefaultAutoCommit(Boolean defaultAutoCommit) {
        this.defaultAutoCommit = defaultAutoCommit;
    }

    /**
     *
     * [概  要] 　：フィールド変数を文字列形式で返す<br>
     * @return 文字列<br>
     */
    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE starts the text with the simple class name, as in
        // DataSourcePoolInfo[driverClassName=...,url=...].
        ToStringBuilder toStringBuilder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        // Goes through the protected method, so a subclass can override it to add its own fields.
        toString(toStringBuilder);
        return toStringBuilder.toString();
    }

    /**
     *
     * [概  要] 　：フィールド変数を文字列形式で返す<br>
     * The password is not written.
     * @param toStringBuilder ToStringBuilder<br>
     */
    protected void toString(ToStringBuilder toStringBuilder) {
        // Appended in declaration order.
        toStringBuilder.append("driverClassName", driverClassName);
        toStringBuilder.append("url", url);
        toStringBuilder.append("userName", userName);
        toStringBuilder.append("validationQuery", validationQuery);
        toStringBuilder.append("jdbcInterceptors", jdbcInterceptors);
        toStringBuilder.append("initialSize", initialSize);
        toStringBuilder.append("maxActive", maxActive);
        toStringBuilder.append("maxWait", maxWait);
        toStringBuilder.append("maxIdle", maxIdle);
        toStringBuilder.append("minIdle", minIdle);
        toStringBuilder.append("removeAbandoned", removeAbandoned);
        toStringBuilder.append("removeAbandonedTimeout", removeAbandonedTimeout);
        toStringBuilder.append("defaultTransactionIsolation", defaultTransactionIsolation);
        toStringBuilder.append("timeBetweenEvictionRunsMillis", timeBetweenEvictionRunsMillis);
        toStringBuilder.append("minEvictableIdleTimeMillis", minEvictableIdleTimeMillis);
        toStringBuilder.append("numTestsPerEvictionRun", numTestsPerEvictionRun);
        toStringBuilder.append("testOnBorrow", testOnBorrow);
        toStringBuilder.append("testOnReturn", testOnReturn);
        toStringBuilder.append("testWhileIdle", testWhileIdle);
        // An unset defaultAutoCommit prints as <null>, ToStringBuilder's text for null.
        toStringBuilder.append("defaultAutoCommit", defaultAutoCommit);
    }

    /**
     *
     * [概  要] 　：フィールド変数が同じかどうか比較する<br>
     * @param obj 比較対象<br>
     * @return boolean true:同じ false:同じでない<br>
     */
    @Override
    public boolean equals(Object obj) {
        // A null obj fails the instanceof test below, so no separate null check is needed.
        if (obj == this) {
            return true;
        }
        // instanceof admits subclasses, which are then compared on these fields alone.
        if (!(obj instanceof DataSourcePoolInfo)) {
            return false;
        }
        DataSourcePoolInfo target = (DataSourcePoolInfo) obj;
        // Strings and defaultAutoCommit go through null-safe ObjectUtils.equals, so two nulls
        // match; primitives compare with ==. All 21 fields are compared, the same set hashCode
        // appends.
        return ObjectUtils.equals(target.driverClassName, this.driverClassName)
                && ObjectUtils.equals(target.url, this.url)
                && ObjectUtils.equals(target.userName, this.userName)
                && ObjectUtils.equals(target.password, this.password)
                && ObjectUtils.equals(target.validationQuery, this.validationQuery)
                && ObjectUtils.equals(target.jdbcInterceptors, this.jdbcInterceptors)
                && target.initialSize == this.initialSize
                && target.maxActive == this.maxActive
                && target.maxWait == this.maxWait
                && target.maxIdle == this.maxIdle
                && target.minIdle == this.minIdle
                && target.removeAbandoned == this.removeAbandoned
                && target.removeAbandonedTimeout == this.removeAbandonedTimeout
                && target.defaultTransactionIsolation == this.defaultTransactionIsolation
                && target.timeBetweenEvictionRunsMillis == this.timeBetweenEvictionRunsMillis
                && target.minEvictableIdleTimeMillis == this.minEvictableIdleTimeMillis
                && target.numTestsPerEvictionRun == this.numTestsPerEvictionRun
                && target.testOnBorrow == this.testOnBorrow
                && target.testOnReturn == this.testOnReturn
                && target.testWhileIdle == this.testWhileIdle
                && ObjectUtils.equals(target.defaultAutoCommit, this.defaultAutoCommit);
    }

    /**
     *
     * [概  要] 　：HashCodeを取得する<br>
     * @return int HashCode値<br>
     */
    @Override
    public int hashCode() {
        // The no-argument HashCodeBuilder uses fixed seed and multiplier values, so equal objects
        // hash alike as long as these appends mirror the fields equals compares.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(driverClassName);
        hashCodeBuilder.append(url);
        hashCodeBuilder.append(userName);
        hashCodeBuilder.append(password);
        hashCodeBuilder.append(validationQuery);
        hashCodeBuilder.append(jdbcInterceptors);
        hashCodeBuilder.append(initialSize);
        hashCodeBuilder.append(maxActive);
        hashCodeBuilder.append(maxWait);
        hashCodeBuilder.append(maxIdle);
        hashCodeBuilder.append(minIdle);
        hashCodeBuilder.append(removeAbandoned);
        hashCodeBuilder.append(removeAbandonedTimeout);
        hashCodeBuilder.append(defaultTransactionIsolation);
        hashCodeBuilder.append(timeBetweenEvictionRunsMillis);
        hashCodeBuilder.append(minEvictableIdleTimeMillis);
        hashCodeBuilder.append(numTestsPerEvictionRun);
        hashCodeBuilder.append(testOnBorrow);
        hashCodeBuilder.append(testOnReturn);
        hashCodeBuilder.append(testWhileIdle);
        // A null defaultAutoCommit is still appended, and HashCodeBuilder folds it in as zero.
        hashCodeBuilder.append(defaultAutoCommit);
        return hashCodeBuilder.toHashCode();
    }

    /**
     *
     * [概  要] 　：Cloneを取得する<br>
     * @return Object Clone値<br>
     */
    @Override
    public DataSourcePoolInfo clone() {
        // The class implements Cloneable, so super.clone succeeds here and copies every field.
        try {
            return (DataSourcePoolInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The catch is there only because super.clone declares a checked exception.
            throw new InternalError(e);
        }
    }
}
