/*
 * Turns a UUID, a long or a serializable object into bytes. The overload is picked at compile
 * time, so a boxed Long goes to the Object overload and is serialized, while a primitive long
 * gives the raw eight bytes.
 */
package com.velralio.nsp.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import com.velralio.nsp.common.exceptions.CommonException;

/**
 * バイナリ変換に関するユーティリティクラス
 */
public final class BinaryUtils {

    /**
     * ユーティリティクラスのため、コンストラクターは非公開
     */
    private BinaryUtils() {
    }

    /**
     * UUIDを16バイト(上位64ビット、下位64ビットの順、ビッグエンディアン)に変換します。
     *
     * @param uuid UUID
     * @return バイナリ配列
     */
    public static byte[] toBinary(UUID uuid) {
        ByteBuffer buffer = ByteBuffer.allocate(CommonUtils.INT128_SIZE);
        // Big-endian is already the default order of a new buffer; this call states the byte
        // layout explicitly.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    /**
     * longを8バイト(ビッグエンディアン)に変換します。
     *
     * @param value 値
     * @return バイナリ配列
     */
    public static byte[] toBinary(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(CommonUtils.LONG_SIZE);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.putLong(value);
        return buffer.array();
    }

    /**
     * オブジェクトをシリアライズします。{@link CommonUtils#deserialize(byte[])}で復元できます。
     *
     * @param value 値
     * @return バイナリ配列
     */
    public static byte[] toBinary(Object value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The stream is closed before toByteArray, which flushes its buffered block data into bos;
        // reading earlier could return partial bytes.
        try (ObjectOutputStream oos = new ObjectOutputStream(bos)) {
            oos.writeObject(value);
        } catch (IOException e) {
            // A value that is not Serializable raises NotSerializableException, which is an
            // IOException, so it surfaces here as a CommonException.
            throw new CommonException(e);
        }
        return bos.toByteArray();
    }
}
