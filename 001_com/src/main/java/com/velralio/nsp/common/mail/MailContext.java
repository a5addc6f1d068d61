/*
 * Holds every part of an outgoing mail as a serializable bean: the envelope and header addresses,
 * subject, plain and HTML bodies, attachments, priority and extra headers. OzaccMailService later
 * turns its properties into template variables. Every setter returns instance() so calls can be
 * chained. The String setters build addresses through createMailAddress, and the plural ones first
 * expand group syntax through splitGroup. Recipient sets are either new LinkedHashSets or copies
 * made with CommonUtils.linkedSet. Attachments are FileContent records, each filled by one addFile
 * call, and equality and hashing look only at the addresses, subject and body.
 */
package com.velralio.nsp.common.mail;

import com.ozacc.mail.impl.ByteArrayDataSource;
import com.velralio.nsp.common.converter.EnumConvertable;
import com.velralio.nsp.common.util.CommonUtils;
import org.apache.commons.lang3.ObjectUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.activation.FileTypeMap;
import javax.activation.URLDataSource;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * メールコンテキストクラスです。<br>
 * Velocityテンプレートを利用してMailオブジェクトを組み立てるための、各種フィールドを定義したJavaBeanです。
 *
 */
public class MailContext implements Serializable {

    /**
     * Changing this value makes instances serialized under the current value unreadable.
     */
    private static final long serialVersionUID = 1635332051978888011L;

    /**
     * <p>リターンアドレスです。エンベロープFROMアドレスを格納します。</p>
     *
     */
    private MailAddress returnAddress;

    /**
     * <p>FROMアドレスです。</p>
     *
     * <p>ヘッダFROMに設定されるアドレスです。</p>
     *
     */
    private MailAddress fromAddress;

    /**
     * <p>TOアドレスです。</p>
     *
     */
    private Set<MailAddress> toAddresses;

    /**
     * <p>CCアドレスです。</p>
     *
     */
    private Set<MailAddress> ccAddresses;

    /**
     * <p>BCCアドレスです。</p>
     *
     */
    private Set<MailAddress> bccAddresses;

    /**
     * 返信先アドレスです。設定しない場合は{@code null}にしてください。
     */
    private MailAddress replyToAddress;

    /**
     * エンベロープTOアドレスです。<br>
     * エンベロープTOアドレスはデフォルトでは設定されません。<br>
     * 設定しない場合は{@code null}にしてください。
     */
    private Set<MailAddress> envelopeToAddresses;

    /**
     * 件名を格納します。
     *
     */
    private String subject = null;

    /**
     * 本文を格納します。
     *
     */
    private String body = null;

    /**
     * Kept apart from body. It is left out of toString, hashCode and equals.
     */
    private String htmlBody = null;

    /**
     * Starts as an empty ArrayList so addFile can append without any setup. setFileContents
     * replaces the list itself.
     */
    private List<FileContent> fileContents = new ArrayList<>();

    /**
     * Stays null until setPriority is called. It is not part of toString, hashCode or equals.
     */
    private Priority priority;

    /**
     * Stays null until setHeaders, which stores a copy rather than the caller's map.
     */
    private Map<String, String> headers;

    /**
     * 添付ファイルを格納するための構造体クラスです。
     *
     */
    public static class FileContent implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Names the attachment. In toDataSource it also picks the content type for stream and byte
         * sources through the default FileTypeMap.
         */
        private String fileName = null;

        private byte[] bytes = null;

        private File file = null;

        /**
         * Because the field is transient, a FileContent that has been serialized comes back with
         * it null. Only file, url and bytes survive serialization.
         */
        private transient InputStream inputStream = null;

        private URL url = null;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public File getFile() {
            return file;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public InputStream getInputStream() {
            return inputStream;
        }

        public void setInputStream(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        public URL getUrl() {
            return url;
        }

        public void setUrl(URL url) {
            this.url = url;
        }

        public byte[] getBytes() {
            return bytes;
        }

        public void setBytes(byte[] bytes) {
            this.bytes = bytes;
        }

        /**
         * Builds an Activation DataSource from the first non-null source, checked in the order
         * file, url, inputStream, bytes; the rest are ignored. fileName is used only in the stream
         * and byte cases, to look up a content type. This order differs from the one
         * OzaccMailService follows when it attaches files itself.
         */
        public DataSource toDataSource() {
            if (file != null) {
                return new FileDataSource(file);
            }
            if (url != null) {
                return new URLDataSource(url);
            }

            String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(fileName);
            if (inputStream != null) {
                return new ByteArrayDataSource(inputStream, contentType);
            }

            // Fallback when no file, URL or stream is set.
            return new ByteArrayDataSource(bytes, contentType);
        }

        /**
         * Shows only fileName. Bytes, file, stream and URL are not printed.
         */
        public String toString() {
            ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
            toString(builder);

            return builder.toString();
        }

        /**
         * Protected so a subclass can call it and then append its own fields to the same builder.
         */
        protected void toString(ToStringBuilder builder) {
            builder.append("fileName", fileName);
        }

    }

    /**
     *
     * メールの優先度<br>
     *
     */
    public enum Priority implements EnumConvertable<Integer> {
        /** 1 */
        HIGHEST {
            // getValue runs from 1 for HIGHEST to 5 for LOWEST. getImportance maps values 1 and 2
            // to High, 3 to Normal, and 4 and 5 to Low.
            @Override
            public Integer getValue() {
                return 1;
            }

            @Override
            public String getImportance() {
                return "High";
            }
        },
        /** 2 */
        HIGH {
            @Override
            public Integer getValue() {
                return 2;
            }

            @Override
            public String getImportance() {
                return "High";
            }
        },
        /** 3 */
        NORMAL {
            @Override
            public Integer getValue() {
                return 3;
            }

            @Override
            public String getImportance() {
                return "Normal";
            }
        },
        /** 4 */
        LOW {
            @Override
            public Integer getValue() {
                return 4;
            }

            @Override
            public String getImportance() {
                return "Low";
            }
        },
        /** 5 */
        LOWEST {
            @Override
            public Integer getValue() {
                return 5;
            }

            @Override
            public String getImportance() {
                return "Low";
            }
        };

        /** Importanceヘッダの値 */
        public String getImportance() {
            // Base fallback. Every constant above overrides it, so null is only returned by a
            // constant added without its own override.
            return null;
        }
    }

    /**
     * メールアドレスのリストを[;,]で分割して配列にに変更します。<br>
     * 入力がnullの場合、サイズ0の配列になります。
     *
     * @param addr メールアドレス
     * @return メールアドレス
     */
    public static String[] splitMailAddress(final String addr) {
        // A null input gives an empty array rather than null, so callers can loop without a null
        // check.
        if (addr == null) {
            return new String[0];
        }

        // The pattern also removes whitespace around each separator, so "a@x ; b@y,c@z" gives
        // [a@x, b@y, c@z]. String.split drops trailing empty pieces, so "a@x;" gives [a@x]. A
        // leading separator keeps an empty first element, and "" gives one empty string.
        return addr.split("[\\s]*[;,][\\s]*");
    }

    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        toString(builder);

        return builder.toString();
    }

    /**
     * Appends the eight address and text fields. envelopeToAddresses, htmlBody, priority and
     * headers are left out, and fileContents appears only when the list has entries.
     */
    protected void toString(ToStringBuilder builder) {
        builder.append("returnAddress", returnAddress);
        builder.append("fromAddress", fromAddress);
        builder.append("toAddresses", toAddresses);
        builder.append("ccAddresses", ccAddresses);
        builder.append("bccAddresses", bccAddresses);
        builder.append("replyToAddress", replyToAddress);
        builder.append("subject", subject);
        builder.append("body", body);
        if (fileContents.size() > 0) {
            builder.append("fileContents", fileContents);
        }
    }

    public int hashCode() {
        HashCodeBuilder builder = new HashCodeBuilder();
        hashCode(builder);

        return builder.toHashCode();
    }

    /**
     * Hashes the same eight fields that equals compares, so equal contexts get equal hash codes.
     * Attachments, htmlBody, priority, headers and envelope recipients affect neither hashCode nor
     * equals.
     */
    protected void hashCode(HashCodeBuilder builder) {
        builder.append(returnAddress);
        builder.append(fromAddress);
        builder.append(toAddresses);
        builder.append(ccAddresses);
        builder.append(bccAddresses);
        builder.append(replyToAddress);
        builder.append(subject);
        builder.append(body);
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
        // Compares through the getters with ObjectUtils.equals, which tolerates null, so two null
        // fields count as equal.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The check uses instanceof, so a subclass instance that does not override equals can
        // equal a plain MailContext holding the same eight fields.
        if (!(obj instanceof MailContext)) {
            return false;
        }

        MailContext val = (MailContext) obj;
        if (!ObjectUtils.equals(this.getReturnAddress(), val.getReturnAddress())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getFromAddress(), val.getFromAddress())) {
            return false;
        }
        // Set equality ignores order, so the same recipients added in a different order still
        // match.
        if (!ObjectUtils.equals(this.getToAddresses(), val.getToAddresses())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getCcAddresses(), val.getCcAddresses())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getBccAddresses(), val.getBccAddresses())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getReplyToAddress(), val.getReplyToAddress())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getSubject(), val.getSubject())) {
            return false;
        }
        if (!ObjectUtils.equals(this.getBody(), val.getBody())) {
            return false;
        }
        return true;
    }

    public MailAddress getReturnAddress() {
        return returnAddress;
    }

    /**
     * リターンアドレスを設定します。<br>
     * エンベロープFROMアドレスになります。
     *
     * @param returnAddress リターンアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setReturnAddress(MailAddress returnAddress) {
        // Stores the object as given. Unlike the String overload, it does not go through
        // createMailAddress.
        this.returnAddress = returnAddress;
        return instance();
    }

    /**
     * Returns this, and every fluent setter returns through it. A subclass that overrides it
     * decides what chained calls hand back.
     */
    protected MailContext instance() {
        return this;
    }

    /**
     * リターンアドレスを設定します。<br>
     * エンベロープFROMアドレスになります。
     *
     * @param address リターンアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setReturnAddress(String address) {
        // Null, or anything CommonUtils.isEmpty reports as empty, clears the address instead of
        // building a MailAddress from it.
        if (CommonUtils.isEmpty(address)) {
            returnAddress = null;
        } else {
            returnAddress = createMailAddress(address);
        }
        return instance();
    }

    public MailAddress getFromAddress() {
        return fromAddress;
    }

    /**
     * FROMアドレスを設定します。
     *
     * @param fromAddress ヘッダFROMアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setFromAddress(MailAddress fromAddress) {
        this.fromAddress = fromAddress;
        return instance();
    }

    /**
     * FROMアドレスを設定します。
     *
     * @param address ヘッダFROMアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setFromAddress(String address) {
        // Follows the same empty-clears rule as setReturnAddress(String).
        if (CommonUtils.isEmpty(address)) {
            this.fromAddress = null;
        } else {
            fromAddress = createMailAddress(address);
        }
        return instance();
    }

    /**
     * Returns the live set, not a copy, so changes made through it alter this context.
     */
    public Set<MailAddress> getToAddresses() {
        return toAddresses;
    }

    /**
     * TOアドレスを設定します。
     *
     * @param toAddresses TOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setToAddresses(MailAddress... toAddresses) {
        // Replaces the whole set. Null entries are skipped and order is kept, and a null array
        // sets the field to null.
        this.toAddresses = toMailAddressSet(toAddresses);
        return instance();
    }

    /**
     * TOアドレスを設定します。
     *
     * @param toAddresses TOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setToAddresses(final String... toAddresses) {
        // Trace: setToAddresses("a@x", null, "team:b@y, c@z;") skips the null and expands the
        // group, giving [a@x, b@y, c@z].
        this.toAddresses = toMailAddressSet(toAddresses);
        return instance();
    }

    /**
     * TOアドレスを追加します。
     *
     * @param toAddresses TOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addToAddresses(MailAddress... toAddresses) {
        // Creates the set lazily. The MailAddress overload with an empty array returns an empty,
        // modifiable LinkedHashSet rather than null, so addAll below always has a target.
        if (this.toAddresses == null) {
            this.toAddresses = toMailAddressSet(new MailAddress[0]);
        }
        // New addresses go after the existing entries. In a LinkedHashSet, an address that is
        // already present keeps its first position.
        this.toAddresses.addAll(toMailAddressSet(toAddresses));
        return instance();
    }

    /**
     * TOアドレスを追加します。
     *
     * @param toAddresses TOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addToAddresses(final String... toAddresses) {
        // Uses the same lazy creation; each string is group-expanded before it is added.
        if (this.toAddresses == null) {
            this.toAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.toAddresses.addAll(toMailAddressSet(toAddresses));
        return instance();
    }

    /**
     * Builds a fresh LinkedHashSet on each call and drops null elements, so (a, null, b) gives [a,
     * b]. Only a null array returns null.
     */
    private Set<MailAddress> toMailAddressSet(MailAddress... addresses) {
        if (addresses == null) {
            return null;
        }
        Set<MailAddress> set = new LinkedHashSet<>();
        for (MailAddress address : addresses) {
            if (address == null) {
                continue;
            }
            set.add(address);
        }
        return set;
    }

    /**
     * A null array gives a new, modifiable empty set, whereas the MailAddress
     * overload returns null. Each string may be a group and expand to several addresses, e.g.
     * "team:a@x, b@y;" yields two entries.
     */
    private Set<MailAddress> toMailAddressSet(final String... addresses) {
        if (addresses == null) {
            return new LinkedHashSet<>();
        }
        Set<MailAddress> set = new LinkedHashSet<>();
        for (String address : addresses) {
            if (address == null) {
                continue;
            }
            // A non-group string comes back as a one-element array, so every input goes through
            // the same inner loop.
            String[] splits = splitGroup(address);
            for (String split : splits) {
                // Pieces are not trimmed further. The group body " a@x ,b@y" splits into " a@x"
                // and "b@y", and the leading space stays.
                set.add(createMailAddress(split));
            }
        }
        return set;
    }

    /**
     * matches() must cover the whole string: a name with no colon, a colon, then everything up to
     * a final semicolon. (.*) is greedy, so "g:a@x;b@y;" captures "a@x;b@y". Any text after the
     * last ';', even a trailing space, makes the match fail.
     */
    private static Pattern GROUP_MAIL = Pattern.compile("[^:]+:(.*);");

    /**
     * グループ化されたメールアドレスを解析します。<br>
     * 例：{@code group1:user1,user2;} → {@code [user1, user2]}
     * <b>(ネストなど高度な解析はできません)</b>
     */
    private String[] splitGroup(String address) {
        Matcher matcher = GROUP_MAIL.matcher(address);
        if (matcher.matches()) {
            // Only commas separate addresses here. Semicolons inside the body are not split,
            // unlike in splitMailAddress.
            return matcher.group(1).split("\\s*,\\s*");
        } else {
            return new String[] { address };
        }
    }

    /**
     * Every String setter and adder turns strings into MailAddress objects only here, so
     * overriding it changes how all of them parse.
     */
    protected MailAddress createMailAddress(final String address) {
        return new MailAddress(address);
    }

    protected MailAddress createMailAddress(final String address, final String name) {
        return new MailAddress(address, name);
    }

    public Set<MailAddress> getCcAddresses() {
        return ccAddresses;
    }

    /**
     * CCアドレスを設定します。
     *
     * @param ccAddresses CCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setCcAddresses(MailAddress... ccAddresses) {
        this.ccAddresses = toMailAddressSet(ccAddresses);
        return instance();
    }

    /**
     * CCアドレスを設定します。
     *
     * @param ccAddresses CCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setCcAddresses(String... ccAddresses) {
        this.ccAddresses = toMailAddressSet(ccAddresses);
        return instance();
    }

    /**
     * CCアドレスを追加します。
     *
     * @param ccAddresses CCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addCcAddresses(MailAddress... ccAddresses) {
        if (this.ccAddresses == null) {
            this.ccAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.ccAddresses.addAll(toMailAddressSet(ccAddresses));
        return instance();
    }

    /**
     * CCアドレスを追加します。
     *
     * @param ccAddresses CCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addCcAddresses(String... ccAddresses) {
        if (this.ccAddresses == null) {
            this.ccAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.ccAddresses.addAll(toMailAddressSet(ccAddresses));
        return instance();
    }

    public Set<MailAddress> getBccAddresses() {
        return bccAddresses;
    }

    /**
     * TOアドレスを設定します。
     *
     * @param toAddresses TOアドレス
     *
     * @return {@link MailContext}
     */

    public MailContext setToAddresses(Set<MailAddress> toAddresses) {
        // Copies the entries into a new set from CommonUtils.linkedSet, so later changes to the
        // caller's set do not reach this context. Passing null clears the field.
        if (toAddresses != null) {
            this.toAddresses = CommonUtils.linkedSet();
            this.toAddresses.addAll(toAddresses);
        } else {
            this.toAddresses = toAddresses;
        }

        return instance();
    }

    /**
     * CCアドレスを設定します。
     *
     * @param ccAddresses CCアドレス
     *
     * @return {@link MailContext}
     */

    public MailContext setCcAddresses(Set<MailAddress> ccAddresses) {
        // Follows the same copy rule as setToAddresses(Set).
        if (ccAddresses != null) {
            this.ccAddresses = CommonUtils.linkedSet();
            this.ccAddresses.addAll(ccAddresses);
        } else {
            this.ccAddresses = ccAddresses;
        }

        return instance();
    }

    /**
     * BCCアドレスを設定します。
     *
     * @param bccAddresses BCCアドレス
     *
     * @return {@link MailContext}
     */

    public MailContext setBccAddresses(Set<MailAddress> bccAddresses) {
        // Follows the same copy rule as setToAddresses(Set).
        if (bccAddresses != null) {
            this.bccAddresses = CommonUtils.linkedSet();
            this.bccAddresses.addAll(bccAddresses);
        } else {
            this.bccAddresses = bccAddresses;
        }

        return instance();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Copies the entries into a map from CommonUtils.linkedMap, and null clears the headers.
     * Headers are not included in toString, hashCode or equals.
     */
    public MailContext setHeaders(Map<String, String> headers) {
        if (headers != null) {
            this.headers = CommonUtils.linkedMap();
            this.headers.putAll(headers);
        } else {
            this.headers = headers;
        }

        return instance();
    }

    /**
     * FileContentのリストを設定します。
     *
     * @param fileContents Mail添付ファイルのリスト
     *
     * @return {@link MailContext}
     */
    public MailContext setFileContents(final List<FileContent> fileContents) {
        // Keeps the caller's list itself, not a copy, so later addFile calls append to that list.
        // The list must be modifiable for addFile to work.
        this.fileContents = fileContents;
        return instance();
    }

    /**
     * BCCアドレスを設定します。
     *
     * @param bccAddresses BCCアドレス
     *
     * @return {@link MailContext}
     */

    public MailContext setBccAddresses(MailAddress... bccAddresses) {
        this.bccAddresses = toMailAddressSet(bccAddresses);
        return instance();
    }

    /**
     * BCCアドレスを設定します。
     *
     * @param bccAddresses BCCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setBccAddresses(final String... bccAddresses) {
        this.bccAddresses = toMailAddressSet(bccAddresses);
        return instance();
    }

    /**
     * BCCアドレスを追加します。
     *
     * @param bccAddresses BCCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addBccAddresses(MailAddress... bccAddresses) {
        if (this.bccAddresses == null) {
            this.bccAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.bccAddresses.addAll(toMailAddressSet(bccAddresses));
        return instance();
    }

    /**
     * BCCアドレスを追加します。
     *
     * @param bccAddresses BCCアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addBccAddresses(final String... bccAddresses) {
        if (this.bccAddresses == null) {
            this.bccAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.bccAddresses.addAll(toMailAddressSet(bccAddresses));
        return instance();
    }

    public MailAddress getReplyToAddress() {
        return replyToAddress;
    }

    /**
     * 返信先アドレスを設定します。
     *
     * @param address 返信先アドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setReplyToAddress(MailAddress address) {
        replyToAddress = address;
        return instance();
    }

    /**
     * 返信先アドレスを設定します。
     *
     * @param address 返信先アドレスリスト
     * @return {@link MailContext}
     */
    public MailContext setReplyToAddress(String address) {
        if (CommonUtils.isEmpty(address)) {
            replyToAddress = null;
        } else {
            replyToAddress = createMailAddress(address);
        }
        return instance();
    }

    public Set<MailAddress> getEnvelopeToAddresses() {
        return envelopeToAddresses;
    }

    /**
     * エンベロープTOアドレスを設定します。
     *
     * @param address エンベロープTOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setEnvelopeToAddresses(MailAddress... address) {
        // Envelope recipients are separate from the header To, Cc and Bcc sets. They are not part
        // of equals, hashCode or toString.
        envelopeToAddresses = toMailAddressSet(address);
        return instance();
    }

    /**
     * エンベロープTOアドレスを設定します。
     *
     * @param address エンベロープTOアドレスリスト
     *
     * @return {@link MailContext}
     */
    public MailContext setEnvelopeToAddresses(Set<MailAddress> address) {
        // Follows the same copy rule as setToAddresses(Set).
        if (address != null) {
            this.envelopeToAddresses = CommonUtils.linkedSet();
            this.envelopeToAddresses.addAll(address);
        } else {
            this.envelopeToAddresses = address;
        }
        return instance();
    }

    /**
     * エンベロープTOアドレスを設定します。
     *
     * @param address エンベロープTOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext setEnvelopeToAddresses(String... address) {
        envelopeToAddresses = toMailAddressSet(address);
        return instance();
    }

    /**
     * エンベロープTOアドレスを追加します。
     *
     * @param address エンベロープTOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addEnvelopeToAddresses(String... address) {
        // Creates the set lazily, as addToAddresses does.
        if (this.envelopeToAddresses == null) {
            this.envelopeToAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.envelopeToAddresses.addAll(toMailAddressSet(address));
        return instance();
    }

    /**
     * エンベロープTOアドレスを追加します。
     *
     * @param address エンベロープTOアドレス
     *
     * @return {@link MailContext}
     */
    public MailContext addEnvelopeToAddresses(MailAddress... address) {
        if (this.envelopeToAddresses == null) {
            this.envelopeToAddresses = toMailAddressSet(new MailAddress[0]);
        }
        this.envelopeToAddresses.addAll(toMailAddressSet(address));
        return instance();
    }

    public String getSubject() {
        return subject;
    }

    /**
     * 件名を設定します。
     *
     * @param subject 件名
     *
     * @return {@link MailContext}
     */
    public MailContext setSubject(String subject) {
        this.subject = subject;
        return instance();
    }

    public String getBody() {
        return body;
    }

    /**
     * 本文を設定します。
     * @param body 本文
     *
     * @return {@link MailContext}
     */
    public MailContext setBody(String body) {
        this.body = body;
        return instance();
    }

    public String getHtmlBody() {
        return htmlBody;
    }

    /**
     * 本文を設定します。
     * @param htmlBody 本文
     *
     * @return {@link MailContext}
     */
    public MailContext setHtmlBody(String htmlBody) {
        this.htmlBody = htmlBody;
        return instance();
    }

    public Priority getPriority() {
        return priority;
    }

    /**
     * 優先度を設定します。
     *
     * @param priority 優先度
     *
     * @return {@link MailContext}
     */
    public MailContext setPriority(Priority priority) {
        this.priority = priority;
        return instance();
    }

    /**
     * ファイルを添付します。
     *
     * @param file 添付ファイル
     * @param fileName 添付ファイル名
     *
     * @return {@link MailContext}
     */
    public MailContext addFile(final File file, final String fileName) {
        // Each addFile overload appends a new FileContent with exactly one source set, in call
        // order. The given name is used instead of the file's own name.
        FileContent fileContent = new FileContent();
        fileContent.setFileName(fileName);
        fileContent.setFile(file);
        this.fileContents.add(fileContent);
        return instance();
    }

    /**
     * ファイルを添付します。ファイル名は元ファイルの名称が使用されます。
     *
     * @param file 添付ファイル
     *
     * @return {@link MailContext}
     */
    public MailContext addFile(final File file) {
        FileContent fileContent = new FileContent();
        // The name is read from the File, so file must not be null here. The attachment takes the
        // last path segment, so /tmp/a/report.pdf becomes report.pdf.
        fileContent.setFileName(file.getName());
        fileContent.setFile(file);
        this.fileContents.add(fileContent);
        return instance();
    }

    /**
     * ファイルを添付します。
     *
     * @param url リンク先URL
     * @param fileName 添付ファイル名
     *
     * @return {@link MailContext}
     */
    public MailContext addFile(final URL url, final String fileName) {
        FileContent fileContent = new FileContent();
        fileContent.setFileName(fileName);
        fileContent.setUrl(url);
        this.fileContents.add(fileContent);
        return instance();
    }

    /**
     * ファイルを添付します。
     *
     * @param bytes バイトデータ
     * @param fileName 添付ファイル名
     *
     * @return {@link MailContext}
     */
    public MailContext addFile(final byte[] bytes, final String fileName) {
        FileContent fileContent = new FileContent();
        fileContent.setFileName(fileName);
        fileContent.setBytes(bytes);
        this.fileContents.add(fileContent);
        return instance();
    }

    /**
     * ファイルを添付します。
     *
     * @param inputStream 入力ストリーム
     * @param fileName 添付ファイル名
     *
     * @return {@link MailContext}
     */
    public MailContext addFile(final InputStream inputStream, final String fileName) {
        FileContent fileContent = new FileContent();
        fileContent.setFileName(fileName);
        // The stream is only stored, not read here. Since the field is transient, the stream is
        // lost if this context is serialized before the mail is built.
        fileContent.setInputStream(inputStream);
        this.fileContents.add(fileContent);
        return instance();
    }

    /**
     * Returns the live list, so adding to it has the same effect as calling addFile.
     */
    public List<FileContent> getFileContents() {
        return fileContents;
    }
}
