/*
 * Builds request URLs in three ways: it joins path segments, fills {…} placeholders in order, and
 * appends URL-encoded query parameters from a bean, a map or name/value pairs. Map and bean
 * values, including each element of an array or collection, become text through the shared
 * converters instance, while the pair form uses toString. The query builders track whether "?" has
 * been written yet and use "&" for every later parameter.
 */
package com.velralio.nsp.common.util;

import com.velralio.nsp.common.converter.Converter;
import com.velralio.nsp.common.converter.Converters;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * REST関係のユーティリティクラスです。<br>
 * <br>
 */
public class RESTUtils {

    /** URLパス区切り */
    private static final String PATH_SEPARATOR = "/";

    /** コンバータ */
    private static Converters converters = Converters.getNewBooleanTrueInstance().toIsoDateFormat();

    /**
     * RESTUtilsインスタンス生成.
     */
    private RESTUtils() {
    }

    /**
     * base URLに対して、指定したパスを連結したURLを取得します。<br>
     * <br>
     *
     * @param url base URL
     * @param pathes パス群
     * @return 連結済URL文字列
     */
    public static String buildURL(String url, String... pathes) {

        if (url == null) {
            throw new IllegalArgumentException("url is null.");
        }
        if (pathes == null || pathes.length == 0) {
            return url;
        }

        StringBuilder newUrl = new StringBuilder(url);

        for (String path : pathes) {
            if (StringUtils.isNotEmpty(path)) {
                if (!endsWith(newUrl, PATH_SEPARATOR)) {
                    if (path.startsWith(PATH_SEPARATOR)) {
                        newUrl.append(path);
                    } else {
                        newUrl.append(PATH_SEPARATOR).append(path);
                    }
                } else {
                    if (path.startsWith(PATH_SEPARATOR)) {
                        newUrl.append(path.substring(PATH_SEPARATOR.length()));
                    } else {
                        newUrl.append(path);
                    }
                }
            }
        }
        return newUrl.toString();
    }

    /**
     * url文字列の{．．．}の部分を引数で指定した文字列に置換する
     *
     * @param url 置換対象文字列
     * @param ids URLに置き換える文字列(可変長引数)
     * @return 置換後の文字列
     */
    public static String replaceURL(String url, String... ids) {

        if (CommonUtils.isEmpty(url)) {
            return url;
        }
        if (ids == null || ids.length == 0) {
            return url;
        }

        String result = url;
        // Matches a brace-delimited placeholder with at least one character inside.
        final String regex = "[{][^}]+[}]";

        // Each id replaces the first placeholder still left, so ids fill placeholders from left to
        // right: "/u/{id}/i/{no}" with "7" and "9" becomes "/u/7/i/9". Ids beyond the number of
        // placeholders change nothing, and with fewer ids the later placeholders stay as they are.
        for (int i = 0; i < ids.length; i++) {

            // 置換
            result = result.replaceFirst(regex, ids[i]);
        }
        return result;
    }

    /**
     * JavaBeanの有効プロパティをURLパラメータ化します。<br>
     * <br>
     *
     * @param url base url
     * @param bean クエリパラメータ
     * @return クエリパラメータを連結した url
     */
    public static String appendQuery(String url, Object bean) {

        if (url == null) {
            throw new IllegalArgumentException("url is null.");
        }
        if (bean == null) {
            return url;
        }

        // SimpleBeanUtils reads the bean's properties into a map, which is then appended through
        // the map overload.
        Map<String, Object> map = SimpleBeanUtils.getInstance(bean.getClass()).toTreeMap(bean);

        return appendQuery(url, map);
    }

    /**
     * {@link Map}のデータをURLパラメータ化します。<br>
     * <br>
     *
     * @param url base url
     * @param map クエリパラメータ
     * @return クエリパラメータを連結した url
     */
    public static String appendQuery(String url, Map<String, Object> map) {

        if (url == null) {
            throw new IllegalArgumentException("url is null.");
        }

        StringBuilder result = new StringBuilder(url);

        try {
            boolean firstTime = true;
            // If the base URL already holds a query, the first added parameter is joined with "&"
            // instead of "?".
            if (url.contains("?")) {
                firstTime = false;
            }

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Entries with a null value add nothing.
                if (entry.getValue() == null) {
                    continue;
                }

                String key = entry.getKey();
                Object value = entry.getValue();

                // 配列の場合
                if (entry.getValue().getClass().isArray()) {
                    // Arrays and collections repeat the key once per non-null element, and the
                    // returned flag says whether "?" is still to be written. For example, "/s?x=1"
                    // with {a="b c", t=[1,2]} in that iteration order gives
                    // "/s?x=1&a=b+c&t=1&t=2".
                    firstTime = setParameter(firstTime, key, value, result);
                    continue;
                }

                // Collectionの場合
                if (entry.getValue() instanceof Collection<?>) {
                    firstTime = setParameter(firstTime, key, value, result);
                    continue;
                }

                if (firstTime) {
                    result.append("?");
                    firstTime = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(key, "UTF-8")).append("=");
                // The value is converted by its runtime class through the shared converters, then
                // both key and text are form-encoded in UTF-8.
                String text = converters.convertString(value, value.getClass());
                result.append(URLEncoder.encode(text, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // ここにはこない
            throw new RuntimeException(e);
        } catch (RuntimeException e) {
            // Runtime exceptions pass through unchanged, while checked exceptions thrown while
            // handling elements in setParameter are wrapped.
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result.toString();
    }

    /**
     * 配列またはCollectionの各要素を同じキーのURLパラメータとして連結します。<br>
     * <br>
     *
     * @param firstTime まだパラメータが連結されていない場合true
     * @param key パラメータ名
     * @param c 配列またはCollection
     * @param result 連結先
     * @return 連結後もまだパラメータが連結されていない場合true
     * @throws Exception 変換に失敗した場合
     */
    private static boolean setParameter(final boolean firstTime, final String key, Object c, final StringBuilder result)
        throws Exception {

        // A one-element array holds the flag because the anonymous class can only capture
        // effectively final locals, yet it must update the flag for each element.
        final boolean[] firstTimes = { firstTime };
        new AbstractIterator<Object>() {
            @Override
            protected void handle(final Object value, final int index) throws Exception {
                if (value == null) {
                    return;
                }

                if (firstTimes[0]) {
                    result.append("?");
                    firstTimes[0] = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(key, "UTF-8")).append("=");
                String text = converters.convertString(value, value.getClass());
                result.append(URLEncoder.encode(text, "UTF-8"));
            }
        }.execute(c);

        // Stays true only when the flag came in true and no element was appended, as with an empty
        // or all-null collection.
        if (firstTimes[0]) {
            return true;
        }

        return false;
    }

    /**
     * URLパラメータを可変長引数で指定して作成します。<br>
     * <br>
     *
     * @param url base url
     * @param queries クエリ文字列
     * @return クエリパラメータを連結した url
     */
    public static String appendQuery(String url, Object... queries) {

        // Arguments are read as name/value pairs, so an odd count is rejected before anything is
        // built.
        if (queries.length % 2 != 0) {
            throw new IllegalArgumentException("Params must have an even number of elements.");
        }

        StringBuilder result = new StringBuilder(url);

        try {
            boolean firstTime = true;
            for (int i = 0; i < queries.length; i += 2) {

                // Pairs with a null value are skipped. Names and values use toString rather than
                // the converters, and "?" always comes before the first pair whatever the base URL
                // holds. For example, ("/s", "q", "a b", "n", null, "p", 2) gives "/s?q=a+b&p=2".
                if (queries[i + 1] == null) {
                    continue;
                }

                if (firstTime) {
                    result.append("?");
                    firstTime = false;
                } else {
                    result.append("&");
                }

                result.append(URLEncoder.encode(queries[i].toString(), "UTF-8")).append("=")
                    .append(URLEncoder.encode(queries[i + 1].toString(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // ここにはこない
            throw new RuntimeException(e);
        }
        return result.toString();
    }

    /**
     * {@link StringBuilder}インスタンスに対して終端の文字列一致を判定します。<br>
     * <br>
     *
     * @param checkStr {@link String}
     * @param suffix 終端部文字列
     * @return checkStrがsuffixで終わっている場合true。
     */
    private static boolean endsWith(final StringBuilder checkStr, final String suffix) {
        return checkStr.toString().endsWith(suffix);
    }

    /**
     * DateConverter を取得します。
     *
     * @return DateConverter
     */
    public static Converter<Date> getDateConveter() {
        // Returns the Date converter from the same converters instance that formats query values.
        return converters.getConverter(Date.class);
    }

    /**
     * DateTimeConverter を取得します。
     *
     * @return DateTimeConverter
     */
    public static Converter<DateTime> getDateTimeConveter() {
        return converters.getConverter(DateTime.class);
    }

}
