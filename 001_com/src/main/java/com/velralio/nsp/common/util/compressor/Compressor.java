package com.velralio.nsp.common.util.compressor;

/**
 * 圧縮/解凍を行う共有インタフェース
 */
public interface Compressor {
    
    /**
     * 圧縮
     * 
     * @param data
     * @return
     */
    public byte[] compress(byte[] data);
    
    /**
     * 解凍
     * 
     * @param data
     * @return
     */
    public byte[] decompress(byte[] data);
    
    /**
     * レベル設定.
     * 
     * @see {@link Deflater}
     * @param level
     */
    public void setLevel(int level);
    
}
