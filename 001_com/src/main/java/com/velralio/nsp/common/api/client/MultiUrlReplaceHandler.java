package com.velralio.nsp.common.api.client;

import com.velralio.nsp.common.util.CommonUtils;

import java.util.List;
import java.util.regex.Matcher;

/**
 * A class for managing and replacing URLs.<br/>
 * You can convert one or more source URLs to one or more conversion destination URLs using {@link #setUrls(String)}.<br/>
 * You can replace a URL using the method {@link #convert(String)}.<br/>
 * <br/>
 * You can set multiple pairs of source URl and conversion destination URL like: "sourceUrl1,targetUrl1;sourceUrl2,targetUrl2;sourceUrl3,targetUrl3...".<br/>
 */
public class MultiUrlReplaceHandler implements UrlHandler {
    
    /** The list of the replacement Urls. */
    private List<UrlReplaceHandler> handlers = CommonUtils.list();
    
    /** Multiple pairs of original URL and replacement target URL as string. */
    private String urls = null;
    
    /**
     * Retrieves the URL after conversion.
     * 
     * @param url The URL before conversion
     * @return The URL before conversion if it is not the conversion target
     * @return The URL after conversion if it is the conversion target
     */
    @Override
    public String convert(String url) {
        for (UrlReplaceHandler handler : handlers) {
            Matcher matcher = handler.getMatcher(url);
            if (!matcher.matches()) {
                continue;
            }
            if (isTarget(url)) {
                return handler.doConvert(url, matcher);
            }
            break;
        }
        return url;
    }
    
    /**
     * Determines whether the URL is the replacement target.
     * 
     * @param url The URL
     * @return {@code true} if the URL is the replacement target
     * @return {@code false} if the URL is not the replacement target
     */
    protected boolean isTarget(String url) {
        // Always enable
        return true;
    }
    
    /**
     * Retrieves the multiple pairs of original URL and replacement target URL as a string.
     * 
     * @return The multiple pairs of original URL and replacement target URL as a string
     */
    public String getUrls() {
        return urls;
    }
    
    /**
     * Sets the multiple pairs of original URL and replacement target URL as string. <br/>
     * You can set multiple pairs of the original URLs and replacement target URLs like
     * "originalUrl1,targetUrl1;originalUrl2,targetUrl2;originalUrl3,targetUrl3&hellip;". <br/>
     * 
     *
     * @param urls The multiple pairs of original URL and replacement target URL as string
     */
    public void setUrls(String urls) {
        List<UrlReplaceHandler> handlers = CommonUtils.list();
        if (!CommonUtils.isEmpty(urls)) {
            String[] splits = urls.split("\\s*;\\s*");
            for (String split : splits) {
                if (CommonUtils.isEmpty(split)) {
                    continue;
                }
                String[] urlPair = split.split("\\s*,\\s*");
                if (urlPair.length != 2) {
                    throw new IllegalArgumentException("Invalid urls format.[originalUrl1,convertUrl1;originalUrl1,convertUrl2;...]");
                }
                UrlReplaceHandler handler = new UrlReplaceHandler(urlPair[0], urlPair[1]);
                handlers.add(handler);
            }
        }
        this.handlers = handlers;
        this.urls = urls;
    }
    
}
