/*
 * Date helpers: shifting Date values by seconds or days without changing the argument, classifying
 * date-time types, converting from Joda or epoch millis, and returning Joda formatters cached per
 * thread and pattern. The cache lives in a ThreadLocal that getDateTimeFormatter fills lazily and
 * clearThreadLocal drops for the calling thread only.
 */
package com.velralio.nsp.common.util;

import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.ReadableInstant;
import org.joda.time.ReadablePartial;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * 日付に関するユーティリティクラス
 */
public final class DateUtils {

    /** 1秒のミリ秒 */
    private static final long SECOND_MILLIS = 1000L;

    /**
     * Formatters built per thread and pattern; cleared by {@link #clearThreadLocal()}.
     */
    private static final ThreadLocal<Map<String, DateTimeFormatter>> FORMATTERS = new ThreadLocal<Map<String, DateTimeFormatter>>();

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private DateUtils() {
    }

    /**
     * 秒を加算した日付を返します。引数の日付は変更せず、同じクラスの複製を返します。
     *
     * @param date 日付(Date、Timestamp、Time、java.sql.Dateなど)
     * @param seconds 加算する秒数(負数は減算)
     * @return 加算後の日付、nullの場合null
     */
    public static <D extends Date> D addSeconds(D date, int seconds) {
        if (date == null) {
            return null;
        }
        // Cloning keeps the runtime class, so a Timestamp passed in gives a Timestamp back.
        D result = CommonUtils.cast(date.clone());
        // int times long is computed in long, so large second counts do not overflow int: 3
        // seconds adds 3000 ms.
        result.setTime(date.getTime() + seconds * SECOND_MILLIS);
        return result;
    }

    /**
     * 日数を加算した日付を返します。引数の日付は変更しません。
     *
     * @param date 日付
     * @param days 加算する日数(負数は減算)
     * @return 加算後の日付、nullの場合null
     */
    public static java.sql.Date addDays(java.sql.Date date, int days) {
        if (date == null) {
            return null;
        }
        // Calendar keeps the wall-clock time across daylight saving changes.
        Calendar calendar = Calendar.getInstance();
        // Calendar.getInstance uses the JVM's default time zone and locale, so the result depends
        // on those defaults.
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return new java.sql.Date(calendar.getTimeInMillis());
    }

    /**
     * 日付・時刻を表すクラスかを判定します。
     *
     * @param clazz クラス
     * @return 日付・時刻クラスの場合true
     */
    public static boolean isDateType(Class<?> clazz) {
        if (clazz == null) {
            return false;
        }
        // java.time types count through TemporalAccessor, which also covers non-date types such as
        // DayOfWeek or ZoneOffset; Joda types count through ReadableInstant and ReadablePartial.
        return Date.class.isAssignableFrom(clazz) || Calendar.class.isAssignableFrom(clazz)
                || TemporalAccessor.class.isAssignableFrom(clazz) || ReadableInstant.class.isAssignableFrom(clazz)
                || ReadablePartial.class.isAssignableFrom(clazz);
    }

    /**
     * JodaのDateTimeをDateに変換します。
     *
     * @param dateTime 日時
     * @return 日付、nullの場合null
     */
    public static Date toDate(DateTime dateTime) {
        if (dateTime == null) {
            return null;
        }
        return dateTime.toDate();
    }

    /**
     * エポックからのミリ秒をDateに変換します。
     *
     * @param millis エポックからのミリ秒
     * @return 日付
     */
    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * パターンのJodaフォーマッタを返します。スレッドごとにキャッシュされます。
     *
     * @param pattern パターン
     * @return フォーマッタ、パターンがnullの場合null
     */
    public static DateTimeFormatter getDateTimeFormatter(String pattern) {
        if (pattern == null) {
            return null;
        }
        Map<String, DateTimeFormatter> map = FORMATTERS.get();
        // The first call on a thread creates that thread's map; every other thread keeps its own
        // map.
        if (map == null) {
            map = CommonUtils.map();
            FORMATTERS.set(map);
        }
        DateTimeFormatter formatter = map.get(pattern);
        if (formatter == null) {
            // An invalid pattern throws IllegalArgumentException here, before anything is cached;
            // each distinct pattern stays cached until clearThreadLocal runs.
            formatter = DateTimeFormat.forPattern(pattern);
            map.put(pattern, formatter);
        }
        return formatter;
    }

    /**
     * スレッドローカルのキャッシュを解放します。
     */
    public static void clearThreadLocal() {
        // Only the calling thread's map is removed; on a pooled thread the map otherwise lives as
        // long as the thread.
        FORMATTERS.remove();
    }
}
