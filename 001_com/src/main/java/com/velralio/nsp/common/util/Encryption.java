package com.velralio.nsp.common.util;

import com.velralio.nsp.common.exceptions.CommonException;
import com.velralio.nsp.common.util.compressor.Compressor;
import com.velralio.nsp.common.util.compressor.DeflaterCompressor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.mail.MessagingException;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.text.RandomStringGenerator;

/**
 * 暗号化・復号化を行うクラス。
 */
public class Encryption {

    /** Default algorithm. */
    private static final String DEFAULT_ALGORITHM = "Blowfish";

    /** Default encoding. */
    private static final String DEFAULT_ENCODING = "base64";

    /** Charset. */
    private static final String CHARSET = "UTF-8";

    /** Singleton. Instance. */
    private static final Encryption singleton;

    private static final Map<String, Encryption> cache = new HashMap<String, Encryption>();

    private Compressor compressor = DeflaterCompressor.getInstance();

    private RandomStringGenerator generator = new RandomStringGenerator.Builder()
            .withinRange((int) '!', (int) '~').usingRandom(new SecureRandom()::nextInt).build();

    /** Algorithm. */
    private final String algorithm;

    /** Encoding. */
    private final String encoding;

    static {
        singleton = getInstance(DEFAULT_ALGORITHM, DEFAULT_ENCODING);
        cache.put(DEFAULT_ALGORITHM + DEFAULT_ENCODING, singleton);
    }

    /**
     * get Compressor
     * @return Compressor compressor
     */
    public Compressor getCompressor() {
        return compressor;
    }

    /**
     * Set Compressor
     * @param compressor Compressor
     */
    public void setCompressor(Compressor compressor) {
        this.compressor = compressor;
    }

    /**
     * getter for instance
     * @return Encryption singleton
     */
    public static Encryption getInstance() {
        return singleton;
    }

    /**
     * 暗号化のアルゴリズムを指定して暗号化オブジェクトを生成します。
     * 
     * @param algorithm 暗号化アルゴリズム
     * @return 暗号化オブジェクト
     */
    public static Encryption getInstance(final String algorithm) {

        return getInstance(algorithm, DEFAULT_ENCODING);
    }

    /**
     * Factory method.
     * @param algorithm algorithm.
     * @param encoding encoding.
     * @return Encryption.
     */
    public static Encryption getInstance(final String algorithm, final String encoding) {

        Encryption instance = cache.get(algorithm + encoding);
        if (instance == null) {
            instance = new Encryption(algorithm, encoding);
            cache.put(algorithm + encoding, instance);
            return instance;
        }
        return instance;
    }

    /**
     * Constuctor.
     */
    private Encryption() {

        this.algorithm = DEFAULT_ALGORITHM;
        this.encoding = DEFAULT_ENCODING;
    }

    /**
     * Constuctor.
     * @param algorithm algorithm.
     * @param encoding encoding.
     */
    private Encryption(final String algorithm, final String encoding) {

        this.algorithm = algorithm;
        this.encoding = encoding;
    }

    /**
     * 暗号化キーを利用して暗号化処理を行い、MIMEエンコードされたデータを取得します。
     * <p>
     * 
     * @param key 暗号化キー
     * @param str 暗号化する文字列
     * @return MIMEエンコードされた暗号化文字列
     */
    public String encrypt(final String key, final String str) {

        String encrytedString = null;
        try {
            byte[] encrytedByteArray = toEncryptedByteArray(key, str);
            encrytedString = encodeMime(encrytedByteArray);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return encrytedString;
    }

    /**
     * 暗号化キーを利用して暗号化処理を行い、MIMEエンコードされたデータを取得します。
     * 
     * @param prefix 暗号化前に付加する接頭文字列
     * @param str 暗号化する文字列
     * @param suffix 暗号化前に付加する接尾文字列
     * @param key 暗号化キー
     * @return MIMEエンコードされた暗号化文字列
     */
    public String encryptWithSalt(final String key, final String str, final String prefix, final String suffix) {

        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(str);
        sb.append(suffix);

        return encrypt(key, sb.toString());
    }

    /**
     * 暗号化キーを利用して暗号化処理を行い、MIMEエンコードされたデータを取得します。
     * 
     * @param prefix 暗号化前に付加する接頭文字列
     * @param str 暗号化する文字列
     * @param suffix 暗号化前に付加する接尾文字列
     * @param key 暗号化キー
     * @param mix mixキー。空の場合無視される。
     * @return MIMEエンコードされた暗号化文字列
     */
    public String encryptWithMix(final String key, final String str, final String prefix, final String suffix,
            final String mix) {
        byte[] preBytes = toBytes(prefix);
        byte[] suffBytes = toBytes(suffix);
        byte[] mixBytes = toBytes(mix);
        byte[] strBytes = toBytes(str);

        byte[] mixCompressBytes = mix(compress(strBytes), mixBytes);

        byte[] bytes = new byte[preBytes.length + mixCompressBytes.length + suffBytes.length];
        try {
            System.arraycopy(preBytes, 0, bytes, 0, preBytes.length);
            System.arraycopy(mixCompressBytes, 0, bytes, preBytes.length, mixCompressBytes.length);
            System.arraycopy(suffBytes, 0, bytes, preBytes.length + mixCompressBytes.length, suffBytes.length);

            byte[] encBytes = toEncryptedByteArray(key, bytes);
            return encodeMime(encBytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private final byte[] EMPTY_BYTES = new byte[0];

    /**
     * str to bytes.
     * @param str target.
     * @return bytes.
     */
    private byte[] toBytes(final String str) {

        if (CommonUtils.isEmpty(str)) {
            return EMPTY_BYTES;
        }
        try {
            return str.getBytes(getCharset());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * bytes to str.
     * @param bytes bytes
     * @return str.
     */
    private String toString(final byte[] bytes) {

        if (bytes == null) {
            return null;
        }
        if (bytes.length == 0) {
            return StringUtils.EMPTY;
        }
        try {
            return new String(bytes, getCharset());
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    private String getCharset() {

        return CHARSET;
    }

    /**
     * 圧縮します
     * @param input 入力
     * @return 圧縮済
     */
    protected byte[] compress(final byte[] input) {
        return getCompressor().compress(input);
    }

    /**
     * 圧縮したデータを展開します
     * @param input 入力
     * @return 展開済
     */
    protected byte[] decompress(final byte[] input) {
        return getCompressor().decompress(input);
    }

    /**
     * 暗号化キーを利用して暗号化処理を行い、MIMEエンコードされたデータを取得します。
     * 
     * @param str 暗号化する文字列
     * @param key 暗号化キー
     * @param mix mixキー。空の場合無視される。
     * @return MIMEエンコードされた暗号化文字列
     */
    public String encryptWithMix(final String key, final String str, final String mix) {
        return encryptWithMix(key, str, StringUtils.EMPTY, StringUtils.EMPTY, mix);
    }

    /**
     * データとmixキーを交互に並べて混ぜ合わせます。
     * @param bytes データ
     * @param mix mixキー
     * @return 混ぜ合わせたバイト配列
     */
    protected byte[] mix(final byte[] bytes, final byte[] mix) {
        byte[] arrays = new byte[bytes.length + mix.length];

        int bpos = 0;
        int mpos = 0;
        for (int i = 0; i < arrays.length; i++) {
            if (i % 2 == 0) {
                // 0,2,4,6...
                if (mix.length > mpos) { // mixを使い果たしていなければ
                    arrays[i] = mix[mpos++];
                } else { // mixを使い終わった場合
                    arrays[i] = bytes[bpos++];
                }
            } else {
                if (bytes.length > bpos) {
                    arrays[i] = bytes[bpos++];
                } else { // データをすべて使い終わった場合
                    arrays[i] = mix[mpos++];
                }
            }
        }
        return arrays;
    }

    /**
     * mixしたものからmixキーを取り除き、元のデータを取り出します。
     * @param bytes mixされたバイト配列
     * @param mix mixキー
     * @return 元のデータ
     */
    protected byte[] separate(final byte[] bytes, final byte[] mix) {
        int len = bytes.length - mix.length;
        int pos = 0;
        byte[] result = new byte[bytes.length - mix.length];

        for (int i = 0; i < bytes.length && len != pos; i++) {
            if (i % 2 == 1) { // 1,3,5...
                result[pos++] = bytes[i];
            } else {
                if (i >= mix.length * 2) {
                    result[pos++] = bytes[i];
                }
            }
        }
        return result;
    }

    /**
     * ランダムな文字列を返します
     * @param count 文字数
     * @return ランダムな文字列
     */
    public String getRandom(final int count) {
        return generator.generate(count);
    }

    /**
     * 暗号化されたデータを復号化します。
     * <p>
     * 
     * @param key 暗号化キー
     * @param str MIMEエンコードされた暗号化文字列
     * @return 復号化された文字列
     */
    public String decrypt(final String key, final String str) {

        String decryptedStr = null;

        try {
            byte[] encryptedByteArray = decodeMime(str);
            decryptedStr = new String(toDecryptedString(key, encryptedByteArray));
        } catch (Exception e) {
            throw new CommonException(e);
        }

        return decryptedStr;
    }

    /**
     * 暗号化されたデータを復号化し、接頭文字列と接尾文字列を取り除きます。
     * 
     * @param prefix 暗号化前に付加された接頭文字列
     * @param str MIMEエンコードされた暗号化文字列
     * @param suffix 暗号化前に付加された接尾文字列
     * @param key 暗号化キー
     * @return 復号化された文字列
     */
    public String decryptWithSalt(final String key, final String str, final String prefix, final String suffix) {

        String decryptedStr = decrypt(key, str);

        String result = decryptedStr.substring(prefix.length(), decryptedStr.length() - suffix.length());

        return result;
    }

    /**
     * 暗号化されたデータを復号化します。
     * 
     * @param prefix 暗号化前に付加された接頭文字列
     * @param str MIMEエンコードされた暗号化文字列
     * @param suffix 暗号化前に付加された接尾文字列
     * @param key 暗号化キー
     * @param mix mixキー。空の場合無視される。
     * @return 復号化された文字列
     */
    public String decryptWithMix(final String key, final String str, final String prefix, final String suffix,
            final String mix) {
        byte[] preBytes = toBytes(prefix);
        byte[] suffBytes = toBytes(suffix);
        byte[] mixBytes = toBytes(mix);
        try {
            byte[] strBytes = decodeMime(str);

            byte[] decodeBytes = toDecryptedString(key, strBytes);

            byte[] without = new byte[decodeBytes.length - preBytes.length - suffBytes.length];

            System.arraycopy(decodeBytes, /* 元配列 */
            preBytes.length, /* 元配列の開始位置 */
            without, /* 配列のコピー用配列 */
            0, /* コピー用配列位置 */
            without.length /* コピーするbyte長さ */
            );

            byte[] separate = separate(without, mixBytes);

            byte[] decompress = decompress(separate);

            return toString(decompress);

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 暗号化されたデータを復号化します。
     * @param str MIMEエンコードされた暗号化文字列
     * @param key 暗号化キー
     * @param mix mixキー。空の場合無視される。
     * @return 復号化された文字列
     */
    public String decryptWithMix(final String key, final String str, final String mix) {
        return decryptWithMix(key, str, StringUtils.EMPTY, StringUtils.EMPTY, mix);
    }

    /**
     * 暗号化処理を行い、暗号化されたバイト配列を出力します。
     * 
     * @param str 暗号化する文字列
     * @param key 暗号化キー
     * @return 暗号化されたバイト配列
     * @throws IllegalBlockSizeException 暗号化処理中に例外発生
     * @throws BadPaddingException 暗号化処理中に例外発生
     * @throws NoSuchAlgorithmException 暗号化処理中に例外発生
     * @throws NoSuchPaddingException 暗号化処理中に例外発生
     * @throws InvalidKeyException 暗号化処理中に例外発生
     */
    private byte[] toEncryptedByteArray(final String key, final String str)
            throws IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException {

        return toEncryptedByteArray(key, str.getBytes());
    }

    /**
     * Encrypted byte array.<BR>
     * 
     * @param key Key.
     * @param bytes Bytes.
     * @return encrypted bytes.
     * @throws IllegalBlockSizeException 暗号化処理中に例外発生
     * @throws BadPaddingException 暗号化処理中に例外発生
     * @throws NoSuchAlgorithmException 暗号化処理中に例外発生
     * @throws NoSuchPaddingException 暗号化処理中に例外発生
     * @throws InvalidKeyException 暗号化処理中に例外発生
     */
    private byte[] toEncryptedByteArray(final String key, final byte[] bytes)
            throws IllegalBlockSizeException, BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException {

        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);

        // 暗号化。
        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        return cipher.doFinal(bytes);
    }

    /**
     * 暗号化したデータをMIMEエンコードします。
     * 
     * @param data 暗号化後のデータ
     * @return MIMEエンコードした暗号化データ文字列
     * @throws MessagingException 暗号化処理中に例外発生
     * @throws IOException 暗号化処理中に例外発生
     */
    private String encodeMime(final byte[] data) throws MessagingException, IOException {

        ByteArrayOutputStream baostream = new ByteArrayOutputStream();

        OutputStream ostream = MimeUtility.encode(baostream, encoding);

        ostream.write(data);
        ostream.close();

        return baostream.toString(CHARSET);
    }

    /**
     * 暗号化されたデータを復号化し、復号化されたバイト配列を出力します。
     * 
     * @param date 復号化する暗号化データ
     * @param key 暗号化キー
     * @return 復号化されたバイト配列
     * @throws NoSuchAlgorithmException 復号化処理中に例外発生
     * @throws NoSuchPaddingException 復号化処理中に例外発生
     * @throws InvalidKeyException 復号化処理中に例外発生
     * @throws IllegalBlockSizeException 復号化処理中に例外発生
     * @throws BadPaddingException 復号化処理中に例外発生
     */
    private byte[] toDecryptedString(final String key, final byte[] date)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException,
            BadPaddingException {

        SecretKeySpec sksSpec = new SecretKeySpec(key.getBytes(), algorithm);

        Cipher cipher = Cipher.getInstance(algorithm);
        cipher.init(Cipher.DECRYPT_MODE, sksSpec);
        return cipher.doFinal(date);
    }

    /**
     * MIMEエンコードされた文字列をデコードします。
     * 
     * @param str MIMEデコードする暗号化文字列
     * @return バイト配列
     * @throws Exception デコード処理中に例外発生
     */
    private byte[] decodeMime(final String str) throws Exception {

        InputStream istream = MimeUtility.decode(new ByteArrayInputStream(str.getBytes()), encoding);

        byte[] buf = new byte[1024];
        ByteArrayOutputStream baostream = new ByteArrayOutputStream();

        int len = -1;
        while ((len = istream.read(buf)) != -1) {
            baostream.write(buf, 0, len);
        }

        return baostream.toByteArray();
    }
}
