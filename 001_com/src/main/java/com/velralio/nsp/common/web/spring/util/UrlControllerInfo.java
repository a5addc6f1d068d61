/*
 * Value object for one request-mapped controller method: joined URL, HTTP methods, consumed media
 * types, declaring class, method name and optional comments. compareTo defines the order used when
 * ControllerUtils sorts its listing. The protected toString and hashCode overrides fill builders
 * that are passed in. toString uses its own builder in simple style.
 */
package com.velralio.nsp.common.web.spring.util;

import com.velralio.nsp.common.dto.AbstractDto;
import com.velralio.nsp.common.util.CommonUtils;

import java.util.Arrays;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.springframework.web.bind.annotation.RequestMethod;

public class UrlControllerInfo extends AbstractDto implements Comparable<UrlControllerInfo> {

    private static final long serialVersionUID = 7257442034179190278L;

    /**
     * Joined class and method path. It can be null when the class has no path and the method has
     * none.
     */
    private String url;

    private Class<?> type;

    private String methodName;

    /**
     * Only the first element takes part in ordering.
     */
    private String[] consumes;

    /**
     * Text from MethodInfo, or null. It is printed and hashed, but compareTo does not use it.
     */
    private String comments;

    private RequestMethod[] method;

    /**
     * urlを取得する。
     * 
     * @return urlを戻します
     */
    public String getUrl() {
        return url;
    }

    /**
     * classを取得する。
     * 
     * @return classを戻します
     */
    public Class<?> getType() {
        return type;
    }

    /**
     * classを設定する。
     * 
     * @param type
     *            classを設定
     */
    public void setType(Class<?> type) {
        this.type = type;
    }

    /**
     * urlを設定する。
     * 
     * @param url
     *            urlを設定
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * methodNameを取得する。
     * 
     * @return methodNameを戻します
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * methodNameを設定する。
     * 
     * @param methodName
     *            methodNameを設定
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    /**
     * methodを取得する。
     * 
     * @return methodを戻します
     */
    public RequestMethod[] getMethod() {
        return method;
    }

    /**
     * methodを設定する。
     * 
     * @param method
     *            methodを設定
     */
    public void setMethod(RequestMethod... method) {
        this.method = method;
    }

    /**
     * consumesを取得する。
     * 
     * @return consumesを戻します
     */
    public String[] getConsumes() {
        return consumes;
    }

    /**
     * consumesを設定する。
     * 
     * @param consumes
     *            consumesを設定
     */
    public void setConsumes(String[] consumes) {
        this.consumes = consumes;
    }

    /**
     * commentsを取得する。
     * 
     * @return commentsを戻します
     */
    public String getComments() {
        return comments;
    }

    /**
     * commentsを設定する。
     * 
     * @param comments
     *            commentsを設定
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Compares field by field and stops at the first difference: URL, first HTTP method in enum
     * declaration order, class name, method name, then first consumes value. type and methodName
     * must be non-null. For the same URL, GET sorts before POST.
     */
    @Override
    public int compareTo(UrlControllerInfo o) {
        int ret = compare(getUrl(), o.getUrl());
        if (ret != 0) {
            return ret;
        }

        ret = compare(CommonUtils.first(getMethod()), CommonUtils.first(o.getMethod()));
        if (ret != 0) {
            return ret;
        }

        ret = getType().getName().compareTo(o.getType().getName());
        if (ret != 0) {
            return ret;
        }

        ret = getMethodName().compareTo(o.getMethodName());
        if (ret != 0) {
            return ret;
        }

        ret = compare(getConsumes(), o.getConsumes());
        if (ret != 0) {
            return ret;
        }

        return ret;
    }

    /**
     * Null sorts before any string, and two nulls are equal. Otherwise lexicographic, so "/a"
     * precedes "/a/x" and "/b".
     */
    private int compare(String s1, String s2) {
        if (s1 == null) {
            if (s2 == null) {
                return 0;
            }

            return -1;
        }

        if (s2 == null) {
            return 1;
        }

        return s1.compareTo(s2);
    }

    /**
     * Null sorts first, then empty arrays, then non-empty arrays compared by their first element
     * only. For example, {"a","b"} and {"a","c"} compare as equal.
     */
    private int compare(String[] s1, String[] s2) {
        if (s1 == null) {
            if (s2 == null) {
                return 0;
            }

            return -1;
        }

        if (s2 == null) {
            return 1;
        }

        if (CommonUtils.isEmpty(s1)) {
            if (CommonUtils.isEmpty(s2)) {
                return 0;
            }

            return -1;
        }

        if (CommonUtils.isEmpty(s2)) {
            return 1;
        }

        return s1[0].compareTo(s2[0]);
    }

    /**
     * Same null-first rule for HTTP methods. Non-null values are ordered by enum declaration
     * order.
     */
    private int compare(RequestMethod s1, RequestMethod s2) {
        if (s1 == null) {
            if (s2 == null) {
                return 0;
            }

            return -1;
        }

        if (s2 == null) {
            return 1;
        }

        return s1.compareTo(s2);
    }

    @Override
    public String toString() {

        // SIMPLE_STYLE prints the values separated by commas, without field names.
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SIMPLE_STYLE);
        toString(builder);

        return builder.toString();
    }

    /**
     * type is appended as its class name, and only when it is set, so a null type is left out.
     */
    @Override
    protected void toString(ToStringBuilder builder) {

        builder.append("url", url);
        builder.append("method", method);
        builder.append("consumes", consumes);
        builder.append("comments", comments);
        if (type != null) {
            builder.append("type", type.getName());
        }
        builder.append("methodName", methodName);

    }

    /**
     * Tab-separated URL, methods, consumes and comments. Arrays are printed with Arrays.toString,
     * for example /user/list, [GET], [] and null.
     */
    public String toStringSimple() {

        StringBuilder builder = new StringBuilder();
        builder.append(url);
        builder.append("\t");
        builder.append(Arrays.toString(method));
        builder.append("\t");
        builder.append(Arrays.toString(consumes));
        builder.append("\t");
        builder.append(comments);

        return builder.toString();
    }

    /**
     * All six fields are fed in, including comments, which compareTo ignores.
     */
    @Override
    protected void hashCode(HashCodeBuilder builder) {

        builder.append(url);
        builder.append(method);
        builder.append(type);
        builder.append(methodName);
        builder.append(consumes);
        builder.append(comments);
    }
}
