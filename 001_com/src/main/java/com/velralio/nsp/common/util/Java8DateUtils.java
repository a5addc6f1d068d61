package com.velralio.nsp.common.util;

import java.time.LocalTime;

/**
 * java.timeの日付に関するユーティリティクラス
 */
public final class Java8DateUtils {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private Java8DateUtils() {
    }

    /**
     * 秒を加算した時刻を返します。24時を超えると0時に戻ります。
     *
     * @param time 時刻
     * @param seconds 加算する秒数(負数は減算)
     * @return 加算後の時刻、nullの場合null
     */
    public static LocalTime addSeconds(LocalTime time, int seconds) {
        if (time == null) {
            return null;
        }
        return time.plusSeconds(seconds);
    }
}
