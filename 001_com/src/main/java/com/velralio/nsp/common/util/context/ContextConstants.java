/*
 * Defines the names of per-thread context attributes as an enum whose string form comes from each
 * constant's name. It also provides a parse method that maps a dotted property key back to a
 * constant.
 */
package com.velralio.nsp.common.util.context;

import com.velralio.nsp.common.util.CommonUtils;

/**
 * スレッドで利用する固定値定数.
 */
public class ContextConstants {
    
    /**
     * Protected so the holder is not instantiated directly but can still be subclassed.
     */
    protected ContextConstants() {
        
    }
    
    /**
     * Empty marker type; code typed against it accepts Attributes or any other implementing type.
     */
    public static interface ContextAttributes {
        
    }
    
    /**
     * スレッドで管理する属性名の定数.<br>
     */
    public enum Attributes implements ContextAttributes {
        
        /** サーバアドレス */
        SERVER_ADDR,
        
        /** サーバ名 */
        SERVER_NAME,
        
        /** コンテキスト ID */
        CONTEXT_ID,
        
        /** コンテキスト生成時間 */
        CREATION_DATE_TIME,
        
        /** Remote Address */
        REMOTE_ADDR,
        
        /** リクエストURI */
        REQUEST_URI,
        
        /** リクエストメソッド */
        REQUEST_METHOD,
        
        /** リクエストクエリ */
        REQUEST_QUERY,
        
        /** コンテキストパス */
        CONTEXT_PATH,
        
        /** 受け入れ言語 */
        ACCEPT_LANGUAGE,
        
        /** コンテントタイプ */
        CONTENT_TYPE,
        
        /** パス情報 */
        PATH_INFO,
        
        /** User Agent */
        USER_AGENT,
        
        /** エスケープしたUser Agent */
        ESCAPE_USER_AGENT,
        
        /** HTTP ステータス */
        HTTP_STATUS,
        
        /** 処理終了までの時間 */
        PROCESS_TIME,
        
        /** 実行した SQL */
        SQL,
        
        /** SQL 実行の処理時間 */
        SQL_PROCESS_TIME,
        
        /** FIFO キュー */
        QUEUE,
        
        /** メール MessageID */
        MAIL_MESSAGE_ID,
        
        /** Authorizationヘッダ*/
        AUTHORIZATION,
        
        /** X Fowarded Host*/
        X_FORWARDED_HOST,
        
        /** X Fowarded Proto*/
        X_FORWARDED_PROTO,
        
        /** Client abort*/
        CLIENT_ABORT,
        
        /** Client abort http status*/
        CLIENT_ABORT_STATUS;
        
        /**
         * The key used for each constant is CommonUtils.toCamelCase of its name, not the raw enum
         * name.
         */
        public String toString() {
            return CommonUtils.toCamelCase(this.name());
        }
        
        public static Attributes parse(String value) {
            if (value == null) {
                return null;
            }
            // The regex [.] splits on a literal dot, and only the last segment is kept, so any
            // prefix is ignored; e.g. "ctx.server_addr" keeps "server_addr", which then becomes
            // "serveraddr".
            String[] vals = value.split("[.]");
            String key = vals[(vals.length - 1)];
            key = key.replace("_", "");
            // The remaining text is compared case-insensitively with each constant's toString;
            // null input or no match returns null.
            for (Attributes at : Attributes.values()) {
                if (at.toString().equalsIgnoreCase(key)) {
                    return at;
                }
            }
            return null;
        }
    }
    
}
