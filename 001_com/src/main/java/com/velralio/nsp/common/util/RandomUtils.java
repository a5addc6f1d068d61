/*
 * Supplies random numbers and digit strings from one shared SecureRandom, and nextText builds its
 * digits from nextInt.
 */
package com.velralio.nsp.common.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 乱数管理用クラス
 */
public final class RandomUtils {

    /** ランダム */
    private static final Random RANDOM = new SecureRandom();

    /**
     * このクラスはインスタンス化できません。
     */
    private RandomUtils() {
    }

    /**
     * 乱数値を取得します。
     *
     * @return 乱数値
     */
    public static final long nextLong() {
        // The SecureRandom value is XORed with the current nanosecond clock reading.
        return System.nanoTime() ^ (RANDOM.nextLong());
    }

    /**
     * 乱数値を取得します。
     *
     * @return 乱数値
     */
    public static final int nextInt() {
        return RANDOM.nextInt();
    }

    /**
     * 指定した桁数の数字の文字列を生成します
     *
     * @param length 桁数
     * @return 乱数数字
     */
    public static final String nextText(final int length) {
        StringBuilder builder = new StringBuilder(length + 8);
        while (builder.length() < length) {
            int val = RandomUtils.nextInt();
            // Each pass pads a value to ten digits and keeps the last eight, so 123 gives
            // "0000000123" and then "00000123". Passes repeat until the length is reached, and the
            // surplus is cut off.
            builder.append(String.format("%010d", Math.abs(val)).substring(2));
        }
        return builder.substring(0, length);
    }

}
