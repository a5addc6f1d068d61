/*
 * Compresses and decompresses byte arrays with the JDK zlib Deflater and Inflater, either through
 * one shared default instance or through subclasses. Each call gets a codec from getDeflater or
 * getInflater. It streams all output through a fixed scratch buffer into a ByteArrayOutputStream,
 * then hands the codec to release in a finally block. Subclasses override these hooks to change
 * how codecs are obtained and freed.
 */
package com.velralio.nsp.common.util.compressor;

import com.velralio.nsp.common.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * {@link Deflater} による圧縮。
 */
public class DeflaterCompressor implements Compressor {
    
    /**
     * シングルトンで使う場合に使用。
     */
    protected DeflaterCompressor() {
        
    }
    
    /**
     * Shared by every caller, so setLevel on it changes the level for all later compress calls
     * made through it.
     */
    private static DeflaterCompressor instance = new DeflaterCompressor();
    
    public static DeflaterCompressor getInstance() {
        return instance;
    }
    
    /**
     * バイトデータを圧縮して返却。
     * 
     * @param input 圧縮対象のバイトデータ
     * @return 圧縮データ
     */
    public byte[] compress(byte[] input) {
        // The buffer only bounds the output of one deflate step, and longer output just takes more
        // loop turns. An empty input still gets a 10-byte buffer, and the loop drains the stream's
        // header and trailer.
        byte[] buff = new byte[(input.length) + 10];
        Deflater compresser = getDeflater();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buff.length);
        try {
            compresser.setInput(input);
            // finish() must come before deflating so the whole input is flushed out as a complete
            // stream; without it deflate may keep data buffered and return 0 early.
            compresser.finish();
            for (int len = compresser.deflate(buff); len > 0; len = compresser.deflate(buff)) {
                bos.write(buff, 0, len);
            }
            return bos.toByteArray();
        } finally {
            FileUtils.close(bos);
            release(compresser);
        }
    }
    
    protected Deflater getDeflater() {
        return newDeflater();
    }
    
    protected Deflater newDeflater() {
        Deflater deflator = new Deflater();
        // The level is read here, when the codec is created, so a later setLevel reaches only
        // codecs made afterwards.
        deflator.setLevel(level);
        return deflator;
    }
    
    /**
     * リソースの開放.
     * 
     * @param deflater
     */
    protected void release(Deflater deflater) {
        deflater.end();
    }
    
    /**
     * バイトデータを解凍して返却。 処理に失敗した場合は RuntimeException
     * 
     * @param input 解凍バイトデータ
     * @return 解凍データ
     */
    public byte[] decompress(byte[] input) {
        // Sized at four times the input plus 50, e.g. 100 input bytes give a 450-byte buffer;
        // larger output just needs more inflate turns.
        byte[] buff = new byte[(input.length * 4) + 50];
        Inflater decompresser = getInflater();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(buff.length);
        try {
            decompresser.setInput(input, 0, input.length);
            // inflate returns 0 once the stream has ended or its input is used up, which ends the
            // loop.
            for (int len = decompresser.inflate(buff); len > 0; len = decompresser.inflate(buff)) {
                bos.write(buff, 0, len);
            }
            return bos.toByteArray();
        } catch (DataFormatException e) {
            // Corrupt input surfaces as an unchecked exception, and the finally block still frees
            // the codec.
            throw new RuntimeException(e);
        } finally {
            FileUtils.close(bos);
            release(decompresser);
        }
    }
    
    protected Inflater getInflater() {
        return newInflater();
    }
    
    protected Inflater newInflater() {
        return new Inflater();
    }
    
    /**
     * リソースの開放.
     * 
     * @param inflater
     */
    protected void release(Inflater inflater) {
        inflater.end();
    }
    
    private int level = Deflater.DEFAULT_COMPRESSION;
    
    @Override
    public void setLevel(int level) {
        this.level = level;
    }
    
}
