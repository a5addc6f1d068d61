/*
 * Value object recording one SQL execution: the statement text, an optional update count and fetch
 * size, the time taken to run and to fetch, and any error raised. Every field can be changed
 * through its setter. The constructors fill only the text, the time and, optionally, the error,
 * and leave the rest null until set. The toString and hashCode overrides of the AbstractDto hooks
 * and the equals override all read the same six fields, so a field added here belongs in all
 * three.
 */
package com.velralio.nsp.common.jdbc;

import com.velralio.nsp.common.dto.AbstractDto;
import org.apache.commons.lang3.ObjectUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

public class SQLHistory extends AbstractDto {

  private static final long serialVersionUID = 204252892861998401L;

  private String sql;

  /**
   * Null until set; toString then leaves it out, while hashCode and equals still count the null.
   */
  private Integer updateCount;
  
  private Long fetchSize;

  /**
   * Time taken to run the statement, as the constructors' Javadoc describes it; toString appends
   * it even when null.
   */
  private Long processTime;
  
  private Long fetchProcessTime;
  
  /**
   * Set only by the three-argument constructor or the setter; while null, toString omits it.
   */
  private Throwable innerError;

  /**
   * コンストラクタ
   */
  public SQLHistory() {
    super();
  }

  /**
   * コンストラクタ
   * 
   * @param sql 実行SQL
   * @param processTime 実行にかかった時間
   */
  public SQLHistory(String sql, Long processTime) {
    super();
    this.sql = sql;
    this.processTime = processTime;
  }

  /**
   * コンストラクタ
   * 
   * @param sql 実行SQL
   * @param processTime 実行にかかった時間
   * @param innerError 例外
   */
  public SQLHistory(String sql, Long processTime, Throwable innerError) {
    super();
    this.sql = sql;
    this.processTime = processTime;
    this.innerError = innerError;
  }

  /**
   * @return sql
   */
  public String getSql() {
    return sql;
  }

  /**
   * @param sql セットする sql
   */
  public void setSql(String sql) {
    this.sql = sql;
  }

  /**
   * @return updateCount
   */
  public Integer getUpdateCount() {
    return updateCount;
  }

  /**
   * @param updateCount セットする updateCount
   */
  public void setUpdateCount(Integer updateCount) {
    this.updateCount = updateCount;
  }

  /**
   * @return fetchSize
   */
  public Long getFetchSize() {
    return fetchSize;
  }

  /**
   * @param fetchSize セットする fetchSize
   */
  public void setFetchSize(Long fetchSize) {
    this.fetchSize = fetchSize;
  }
  
  /**
   * @return fetchProcessTime
   */
  public Long getFetchProcessTime() {
    return fetchProcessTime;
  }

  /**
   * @param fetchProcessTime セットする fetchProcessTime
   */
  public void setFetchProcessTime(Long fetchProcessTime) {
    this.fetchProcessTime = fetchProcessTime;
  }

  /**
   * @return processTime
   */
  public Long getProcessTime() {
    return processTime;
  }

  /**
   * @param processTime セットする processTime
   */
  public void setProcessTime(Long processTime) {
    this.processTime = processTime;
  }

  /**
   * @return innerError
   */
  public Throwable getInnerError() {
    return innerError;
  }

  /**
   * @param innerError セットする innerError
   */
  public void setInnerError(Throwable innerError) {
    this.innerError = innerError;
  }

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.dto.AbstractDto#toString(org.apache.commons.lang3.builder .ToStringBuilder)
   */
  @Override
  protected void toString(ToStringBuilder builder) {
    // sql and processTime are always appended, even when null, but the other four fields appear
    // only when set, so the text length varies with what was recorded.
    builder.append("sql", sql); //$NON-NLS-1$
    if (updateCount != null) {
      builder.append("updateCount", updateCount); //$NON-NLS-1$
    }
    if (fetchSize != null) {
      builder.append("fetchSize", fetchSize); //$NON-NLS-1$
    }
    builder.append("processTime", processTime); //$NON-NLS-1$
    if (fetchProcessTime != null) {
      builder.append("fetchProcessTime", fetchProcessTime); //$NON-NLS-1$
    }
    if (innerError != null) {
      builder.append("innerError", innerError); //$NON-NLS-1$
    }
  }

  /*
   * (非 Javadoc)
   * 
   * @see com.velralio.nsp.common.dto.AbstractDto#hashCode(org.apache.commons.lang3.builder.HashCodeBuilder)
   */
  @Override
  protected void hashCode(HashCodeBuilder builder) {
    // Appends the same six fields that equals compares, nulls included, so two equal histories
    // produce the same hash.
    builder.append(this.sql);
    builder.append(this.updateCount);
    builder.append(this.fetchSize);
    builder.append(this.processTime);
    builder.append(this.fetchProcessTime);
    builder.append(this.innerError);
  }

  /*
   * (非 Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object target) {
    // ObjectUtils.equals treats two nulls as equal. innerError is compared with the Throwable's
    // own equals, which Throwable does not override, so two separate but alike errors make the
    // histories unequal unless the error type overrides equals.
    if (target == null) {
      return false;
    }
    if (target == this) {
      return true;
    }
    // A subclass instance passes this check, and only the fields declared here are compared.
    if (!(target instanceof SQLHistory)) {
      return false;
    }
    SQLHistory cst = (SQLHistory) target;
    if (!ObjectUtils.equals(getSql(), cst.getSql())) {
      return false;
    }
    if (!ObjectUtils.equals(getProcessTime(), cst.getProcessTime())) {
      return false;
    }
    if (!ObjectUtils.equals(getFetchProcessTime(), cst.getFetchProcessTime())) {
      return false;
    }
    if (!ObjectUtils.equals(getFetchSize(), cst.getFetchSize())) {
      return false;
    }
    if (!ObjectUtils.equals(getUpdateCount(), cst.getUpdateCount())) {
      return false;
    }
    if (!ObjectUtils.equals(getInnerError(), cst.getInnerError())) {
      return false;
    }
    return true;

  }



}
