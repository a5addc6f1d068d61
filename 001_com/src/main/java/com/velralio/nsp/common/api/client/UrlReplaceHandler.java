package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * A class for managing and replacing URLs.<br/>
 * <p>
 * You can convert one source URL to one conversion destination URL given to the constructor.<br/>
 * You can replace a URL using the method {@link #convert(String)}.<br/>
 * For the source URL, you can use parameters such as "{jobid}" and * for specific parts.<br/>
 * In the conversion destination URL, the parameters and * are replaced by the parts of the URL that they matched.<br/>
 * </p>
 * <p>
 * The following is an example of a conversion.<br/>
 *   <dl>
 *     <dt>Example of conversion using parameters:</dt>
 *       <dd>Source URL="/jobs/{jobid}/printjobs/{batchid}/pages"</dd>
 *       <dd>Conversion destination URL="aaa/docs/{batchid}/{jobid}/pages"</dd>
 *       <dd>Original URL="/jobs/79e59c19/printjobs/1101/pages"</dd>
 *       <dd>Completed URL="aaa/docs/1101/79e59c19/pages"</dd>
 *   </dl>
 * </p>
 * 
 * 
 */
public class UrlReplaceHandler implements UrlHandler {
    
    /** Pattern for the parameters and wildcards of the source URL */
    private static final Pattern PARAMETER_PATTERN = Pattern.compile("(\\{[^\\}]+?\\}|\\*)", Pattern.CASE_INSENSITIVE);
    
    /** Pattern for Matcher */
    private Pattern matchPattern;
    
    /** Designated URL for replacement */
    private String originalUrl;
    /** Regular expression made from the designated URL */
    private String originalMatchUrl;
    /** URL for designation at replacement destination */
    private String targetUrl;
    /** list of keywords */
    private List<String> keywords = CommonUtils.list();
    
    /** A tentative replace character */
    private static final String AS_REPLACE = "@@@@@@@";
    
    /**
     * Constructor. <br/>
     *
     * @param originalUrl Designated URL for replacement
     * @param targetUrl URL for designation at replacement destination
     */
    public UrlReplaceHandler(String originalUrl, String targetUrl) {
        this.originalUrl = originalUrl;
        this.targetUrl = targetUrl;
        
        Matcher matcher = PARAMETER_PATTERN.matcher(originalUrl);
        while (matcher.find()) {
            String group = matcher.group();
            if ((group.startsWith("{") && group.endsWith("}")) || "*".equals(group)) {
                keywords.add(group);
            }
        }
        originalMatchUrl = originalUrl;
        originalMatchUrl = originalMatchUrl.replace("*", AS_REPLACE);
        originalMatchUrl = originalMatchUrl.replaceAll("[\\\\.?+()\\[\\]^$|]", "\\\\$0");
        for (String keyword : keywords) {
            if ("*".equals(keyword)) {
                originalMatchUrl = originalMatchUrl.replace(AS_REPLACE, "(.*?)");
            } else {
                originalMatchUrl = originalMatchUrl.replace(keyword, "(.*?)");
            }
        }
        
        this.matchPattern = Pattern.compile(originalMatchUrl);
    }
    
    /**
     * Retrieves the URL after conversion.
     * 
     * @param url The URL before conversion
     * @return The URL before conversion if it is not the conversion target
     * @return The URL after conversion if it is the conversion target
     */
    @Override
    public String convert(String url) {
        Matcher matcher = getMatcher(url);
        if (!matcher.matches()) {
            return url;
        }
        return doConvert(url, matcher);
    }
    
    /**
     * Executes URL replacement.
     * 
     * @param url The URL before conversion
     * @param matcher The object of Matcher after URL matching.
     * @return The replaced URL
     */
    public String doConvert(String url, Matcher matcher) {
        url = targetUrl;
        for (int i = 1; i <= matcher.groupCount(); i++) {
            // if keywords.length < group index. throw
            // java.lang.IndexOutOfBoundsException
            String keyword = keywords.get(i - 1);
            // each * takes the next * of the target; a parameter takes every place it is named
            url = "*".equals(keyword) ? StringUtils.replaceOnce(url, keyword, matcher.group(i)) : url.replace(keyword, matcher.group(i));
        }
        return url;
    }
    
    /**
     * Obtains the Matcher object after URL matching.
     * 
     * @param url The URL before conversion
     * @return The Matcher object after URL matching
     */
    public Matcher getMatcher(String url) {
        Matcher matcher = matchPattern.matcher(url);
        return matcher;
    }
    
    /**
     * Obtains character string which is the information of this class.
     * 
     * 
     * @return String as character string which is the information of this class
     */
    @Override
    public String toString() {
        ToStringBuilder builder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
        builder.append("originalUrl", originalUrl);
        builder.append("originalMatchUrl", originalMatchUrl);
        builder.append("targetUrl", targetUrl);
        return builder.toString();
    }
}
