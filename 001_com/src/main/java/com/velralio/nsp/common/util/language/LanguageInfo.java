/*
 * Holds one immutable language entry: a display name, its Locale and an mfpSupport flag. equals
 * compares all three fields, and hashCode is built from the same fields, so instances work as set
 * members and map keys.
 */
package com.velralio.nsp.common.util.language;

import org.apache.commons.lang3.ObjectUtils;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class LanguageInfo implements Serializable {

    private static final long serialVersionUID = 789368209962405778L;

    private final String language;

    private final Locale locale;

    private final boolean mfpSupport;

    public LanguageInfo(String language, Locale locale, boolean mfpSupport) {
        this.language = language;
        this.locale = locale;
        this.mfpSupport = mfpSupport;
    }

    public String getLanguage() {
        return this.language;
    }

    public Locale getLocale() {
        return this.locale;
    }

    public boolean isMfpSupport() {
        return this.mfpSupport;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof LanguageInfo)) {
            return false;
        }

        LanguageInfo other = (LanguageInfo) obj;
        // language
        if (!ObjectUtils.equals(getLanguage(), other.getLanguage())) {
            return false;
        }
        // locale
        if (!ObjectUtils.equals(getLocale(), other.getLocale())) {
            return false;
        }
        // mfpSupport
        if (!ObjectUtils.equals(Boolean.valueOf(isMfpSupport()), Boolean.valueOf(other.isMfpSupport()))) {
            return false;
        }

        return true;
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Appends the same three fields that equals compares, which keeps equal objects at equal
        // hash codes.
        HashCodeBuilder builder = new HashCodeBuilder();
        builder.append(this.language);
        builder.append(this.locale);
        builder.append(this.mfpSupport);
        return builder.toHashCode();
    }

    /*
     * (非 Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        builder.append(this.language);
        // Unlike equals and hashCode, this line dereferences locale, so toString needs a non-null
        // locale. getDisplayName is rendered in the JVM's default locale.
        builder.append(this.locale.getLanguage());
        builder.append(this.locale.getISO3Language());
        builder.append(this.locale.getDisplayName());
        // The flag is printed only when true. With an English default locale this gives
        // LanguageInfo[English,en,eng,English,true], while a false entry ends after the display
        // name.
        if (this.mfpSupport) {
            builder.append(this.mfpSupport);
        }
        return builder.toString();
    }

}
