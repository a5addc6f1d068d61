package com.velralio.nsp.common.jdbc.spring;

import org.apache.commons.lang3.ObjectUtils;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 *
 * データベース接続情報<br>
 *
 */
public class DataSourceInfo extends DataSourcePoolInfo {
    /**
     *
     * [概  要] 　：serialVersionUID<br>
     */
    private static final long serialVersionUID = -4331781200239983270L;
    /**
     * Initial value of name for instances made with the no-argument constructor.
     */
    public static final String DEFAULT_NAME = "default";

    /**
     *
     * [概  要] 　：コンストラクタ<br>
     */
    public DataSourceInfo() {
        // 処理なし
    }


    /**
     * Field initializers run before this body, so the given name replaces DEFAULT_NAME; a null
     * argument leaves name null.
     */
    public DataSourceInfo(String name) {
        this.name = name;
    }


    /** データベース接続情報 */
    private String name =DEFAULT_NAME;

    /** 名前置換 */
    private String substitution = null;

    /** 読込 */
    private boolean readable = true;

    /** 書込 */
    private boolean writable = true;

    /** 代替可 */
    private boolean alternable = true;

    /** 有効 */
    private boolean enabled = true;

    /** バージョン番号 */
    private int versionNo = 0;

    /** 優先順位 */
    private Integer priority = Integer.MAX_VALUE;

    /** jmxに対応するかどうか、デフォルトで対応しない */
    private boolean jmxEnabled = false;

    /**
     * [概  要] 　：優先順位を取得する <br>
     * @return 優先順位
     */
    public Integer getPriority() {
        // Starts at Integer.MAX_VALUE but may be null after setPriority(null); callers unboxing it
        // must allow for that.
        return priority;
    }


    /**
     * [概  要] 　：優先順位を設定する<br>
     * @param priority 優先順位
     */
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /**
     *
     * [概  要] 　：バージョン番号の取得<br>
     * @return バージョン番号<br>
     */
    public int getVersionNo() {
        return this.versionNo;

    }

    /**
     *
     * [概  要] 　：バージョン番号の設定<br>
     * @param versionNo バージョン番号<br>
     */
    public void setVersionNo(int versionNo) {
        this.versionNo = versionNo;

    }


    /**
     * [概  要] 　：有効を取得する<br>
     * @return 有効
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * [概  要] 　：有効を設定する<br>
     * @param enabled 有効
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * [概  要] 　：読込を取得する<br>
     * @return 読込
     */
    public boolean isReadable() {
        return readable;
    }

    /**
     * [概  要] 　：読込を設定する<br>
     * @param readable 読込
     */
    public void setReadable(boolean readable) {
        this.readable = readable;
    }

    /**
     * [概  要] 　：書込を取得する<br>
     * @return 書込
     */
    public boolean isWritable() {
        return writable;
    }

    /**
     * [概  要] 　：書込を設定する<br>
     * @param writable 書込
     */
    public void setWritable(boolean writable) {
        this.writable = writable;
    }

    /**
     * [概  要] 　：代替可を取得する<br>
     * @return 代替可
     */
    public boolean isAlternable() {
        return alternable;
    }

    /**
     * [概  要] 　：代替可を設定する<br>
     * @param alternable 代替可
     */
    public void setAlternable(boolean alternable) {
        this.alternable = alternable;
    }

    /**
     * [概  要] 　：データベース接続情報を設定する<br>
     * @param name データベース接続情報
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * [概  要] 　：データベース接続情報を取得する<br>
     * @return データベース接続情報
     */
    public String getName() {
        return name;
    }

    /**
     * [概  要] 　：名前置換を取得する<br>
     * @return 名前置換
     */
    public String getSubstitution() {
        return substitution;
    }

    /**
     * [概  要] 　：名前置換を設定する<br>
     * @param substitution 名前置換
     */
    public void setSubstitution(String substitution) {
        this.substitution = substitution;
    }


    public boolean isJmxEnabled() {
        return jmxEnabled;
    }


    public void setJmxEnabled(boolean jmxEnabled) {
        this.jmxEnabled = jmxEnabled;
    }


    /**
     *
     * [概  要] 　：フィールド変数を文字列形式で返す<br>
     * @param toStringBuilder ToStringBuilder<br>
     */
    @Override
    protected void toString(ToStringBuilder toStringBuilder) {
        // Own fields are appended before the parent's, so they appear first in the text.
        toStringBuilder.append("name", name);
        toStringBuilder.append("substitution", substitution);
        toStringBuilder.append("versionNo", versionNo);
        toStringBuilder.append("readable", readable);
        toStringBuilder.append("writable", writable);
        toStringBuilder.append("alternable", alternable);
        toStringBuilder.append("enabled", enabled);
        toStringBuilder.append("priority", priority);
        toStringBuilder.append("jmxEnabled", jmxEnabled);
        super.toString(toStringBuilder);
    }

    /**
     *
     * [概  要] 　：フィールド変数が同じかどうか比較する<br>
     * @param obj 比較対象<br>
     * @return boolean true:同じ false:同じでない<br>
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // instanceof also accepts subclasses, whose extra fields are then not compared.
        if (!(obj instanceof DataSourceInfo)) {
            return false;
        }

        DataSourceInfo target = (DataSourceInfo)obj;

        // バージョン番号
        if (!ObjectUtils.equals(target.versionNo, this.versionNo)) {
            return false;
        }
        // Parent fields are compared only after versionNo matches, so a version mismatch returns
        // without touching the parent.
        if(!super.equals(target)) {
            return false;
        }

        // データベース接続情報
        if (!ObjectUtils.equals(target.name, this.name)) {
            return false;
        }

        // 名前置換
        if (!ObjectUtils.equals(target.substitution, this.substitution)) {
            return false;
        }

        // 読込
        if (!ObjectUtils.equals(target.readable, this.readable)) {
            return false;
        }

        // 書込
        if (!ObjectUtils.equals(target.writable, this.writable)) {
            return false;
        }

        // 代替可
        if (!ObjectUtils.equals(target.alternable, this.alternable)) {
            return false;
        }


        // 有効
        if (!ObjectUtils.equals(target.enabled, this.enabled)) {
            return false;
        }

        // 優先順位
        if (!ObjectUtils.equals(target.priority, this.priority)) {
            return false;
        }

        // JMX監視
        if (!ObjectUtils.equals(target.jmxEnabled, this.jmxEnabled)) {
            return false;
        }
        
        // Every own field must be checked above; a field added here must also go into hashCode, or
        // equal objects may hash differently.
        return true;
    }

    /**
     *
     * [概  要] 　：HashCodeを取得する<br>
     * @return int HashCode値<br>
     */
    @Override
    public int hashCode() {
        // Uses the same fields as equals plus the parent's hash, so two equal instances give equal
        // hash codes as long as the parent's hashCode agrees with its equals.
        HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
        hashCodeBuilder.append(super.hashCode());
        hashCodeBuilder.append(name);
        hashCodeBuilder.append(substitution);
        hashCodeBuilder.append(versionNo);
        hashCodeBuilder.append(readable);
        hashCodeBuilder.append(writable);
        hashCodeBuilder.append(alternable);
        hashCodeBuilder.append(enabled);
        hashCodeBuilder.append(priority);
        hashCodeBuilder.append(jmxEnabled);
        return hashCodeBuilder.toHashCode();
    }

    /**
     *
     * [概  要] 　：Cloneを取得する<br>
     * @return Object Clone値<br>
     */
    @Override
    public DataSourceInfo clone() {
        // Own fields are primitives or immutable String and Integer values, so sharing them with
        // the copy lets neither object change the other through these fields.
        return (DataSourceInfo) super.clone();
    }
}
