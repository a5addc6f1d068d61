package com.velralio.nsp.common.util.context;

import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.exceptions.CommonException;
import com.velralio.nsp.common.exceptions.FileNotFoundException;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.common.util.PropertiesLoader;
import com.velralio.nsp.common.util.context.ContextConstants.Attributes;
import com.velralio.nsp.common.util.context.ContextConstants.ContextAttributes;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Base64;
import java.util.Base64.Encoder;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;

/**
 * スレッドのコンテキスト管理.
 */
public class ThreadContext implements Serializable {
    
    private static final long serialVersionUID = 7286837483883803285L;
    
    private static final Logger logger = LoggerFactory.getLogger(ThreadContext.class);
    
    /**
     * Stays null when threadContext.properties is missing. Queue limits then all fall back to
     * QUEUE_SIZE_DEFAULT.
     */
    private static Properties prop = null;
    private static String QUEUE_SIZE_DEFAULT = "10";
    
    private static String hostAdress = null;
    private static String hostName = null;
    private static Manifest manifest = null;
    
    /**
     * Replaceable through the setters below. The final direct handlers stay fixed, so callers can
     * bypass a replacement.
     */
    private static ObjectHandler objectHandler = new ObjectHandler();
    private static final ObjectHandler directObjectHandler = new ObjectHandler();
    private static QueueHandler queueHandler = new QueueHandler();
    private static StringParameterHandler stringParameterHandler = new StringParameterHandler();
    private static final StringParameterHandler directStringParameterHandler = new StringParameterHandler();
    
    /**
     * Per-thread object store; string attributes live in the SLF4J MDC instead. On pooled threads
     * both outlive a request unless release() is called.
     */
    private static final ThreadLocal<Map<Object, Object>> THREAD_LOCAL_OBJECT_MAP = new ThreadLocal<Map<Object, Object>>() {
        protected Map<Object, Object> initialValue() {
            return CommonUtils.map();
        }
    };
    
    static {
        // Runs once at class load. Only a missing file is tolerated: a default below 1, or one
        // that is not a number, fails class initialization and leaves the class unusable.
        try {
            prop = PropertiesLoader.getProperties("threadContext.properties");
            QUEUE_SIZE_DEFAULT = prop.getProperty("queue.max.size.default", QUEUE_SIZE_DEFAULT);
            if (Integer.parseInt(QUEUE_SIZE_DEFAULT) < 1) {
                throw new CommonException("queue.max.size.default must be greater than 0");
            }
        } catch (FileNotFoundException e) {
            // スレッドコンテキストの設定ファイルがない場合は、デフォルトを使う
        }
    }
    
    /**
     * The limit is looked up by the pushed object's fully qualified class name. For example, a
     * line java.lang.String=3 caps String queues at 3.
     */
    private static int getMaxQueueSize(Object obj) {
        if (prop == null) {
            return Integer.parseInt(QUEUE_SIZE_DEFAULT);
        }
        return Integer.parseInt(prop.getProperty(obj.getClass().getName(), QUEUE_SIZE_DEFAULT));
    }
    
    private static String getHostAdress() {
        try {
            // Cached after the first successful lookup. On failure the warning is logged, null is
            // returned and the lookup is retried on the next call.
            if (hostAdress == null) {
                hostAdress = InetAddress.getLocalHost().getHostAddress();
            }
        } catch (UnknownHostException e) {
            logger.warn(e.getMessage(), e);
        }
        return hostAdress;
    }
    
    private static String getHostName() {
        try {
            if (hostName == null) {
                hostName = InetAddress.getLocalHost().getHostName();
            }
        } catch (UnknownHostException e) {
            logger.warn(e.getMessage(), e);
        }
        return hostName;
    }
    
    /**
     * スレッドコンテキストのデータリリースと初期化.
     */
    public static void init() {
        // Clears first so nothing from an earlier use of a pooled thread leaks into the new
        // context.
        release();
        initCommon();
    }
    
    /**
     * スレッドコンテキストのデータ復元と初期化.
     */
    @SuppressWarnings("unchecked")
    public static void init(Map mdcContext, Map<Object, Object> context) {
        release(); // 念のため解放しておく
        if (mdcContext != null) {
            Iterator itr = mdcContext.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry) itr.next();
                // Keys and values are stored via toString(), so every entry needs a non-null key
                // and value.
                MDC.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }
        THREAD_LOCAL_OBJECT_MAP.remove();
        if (context != null) {
            // Entries are copied into this thread's own map, so later changes here do not write
            // back to the caller's map.
            THREAD_LOCAL_OBJECT_MAP.get().putAll(context);
        }
        // Runs after the restore and overwrites the context ID, server fields, creation time,
        // manifest and queue map. Restored queues are replaced by an empty map.
        initCommon();
    }
    
    /**
     * コンテキストの初期化.
     */
    protected static void initCommon() {
        set(Attributes.CONTEXT_ID, Long.toString(System.nanoTime()));
        set(Attributes.SERVER_ADDR, getHostAdress());
        set(Attributes.SERVER_NAME, getHostName());
        setObject(Attributes.CREATION_DATE_TIME, new Date());
        setObject(Attributes.QUEUE, new HashMap());
        // Stored under Manifest.class so getObject(Manifest.class) finds it. It is null until
        // setManifest is called.
        setObject(Manifest.class, manifest);
    }
    
    /**
     * リソースの開放。<br>
     * 必ず実行が必要.
     */
    public static void release() {
        // Clears every MDC entry on this thread, including ones not written through this class.
        THREAD_LOCAL_OBJECT_MAP.remove();
        MDC.clear();
    }
    
    /**
     * 文字列属性の取得.
     * 
     * @param attribute 属性
     * @return 属性値
     */
    protected static String get(ContextAttributes attribute) {
        // Goes through the replaceable handler, unlike getObject(ContextAttributes, Class), which
        // reads the map directly.
        return getStringParameterHandler().get(attribute);
    }
    
    /**
     * 任意のオブジェクトの属性を取得.
     * 
     * @param attribute 属性
     * @param cls 型
     * @return 属性値
     */
    protected static <T> T getObject(ContextAttributes attribute, Class<T> cls) {
        // Throws ClassCastException if the stored value is not an instance of cls.
        return cls.cast(getContext().get(attribute));
    }
    
    /**
     * 文字列属性をセットする.
     * 
     * @param attribute 属性
     * @param value 属性値
     */
    protected static void set(ContextAttributes attribute, String value) {
        getStringParameterHandler().set(attribute, value);
    }
    
    /**
     * 任意のオブジェクト属性をセットする.
     * 
     * @param attribute 属性
     * @param value
     */
    protected static void setObject(ContextAttributes attribute, Object value) {
        THREAD_LOCAL_OBJECT_MAP.get().put(attribute, value);
    }
    
    /**
     * MDC の属性設定を取得.
     * 
     * @return MDC の属性設定
     */
    public static Map getMdcContext() {
        // A snapshot suited for handing to init(Map, Map) on another thread.
        return MDC.getCopyOfContextMap();
    }
    
    /**
     * MDC に任意のキーと属性値の登録.
     * 
     * @param key
     * @param value
     */
    public void setMDC(String key, String value) {
        MDC.put(key, value);
    }
    
    /**
     * MDC に任意のキーの属性値を取得.
     * 
     * @param key
     * @return 属性値
     */
    public static String getMDC(String key) {
        return MDC.get(key);
    }
    
    /**
     * 全ての属性値を取得.
     * 
     * @return {@link Map}
     */
    public static Map<Object, Object> getContext() {
        // This is the live map of this thread, so changes to it change the context.
        return THREAD_LOCAL_OBJECT_MAP.get();
    }
    
    /**
     * Object の登録<br>
     * {@link Object#getClass()} を key として登録する
     * 
     * @param value
     */
    public static void setObject(Object value) {
        // Keyed by the exact runtime class, so getObject(SuperType.class) does not find a subclass
        // instance. Null values are ignored.
        objectHandler.setObject(value);
    }
    
    /**
     * キーに対する Object の削除.
     * 
     * @param key キー
     */
    public static void removeObject(Object key) {
        objectHandler.removeObject(key);
    }
    
    /**
     * Object の登録.<br>
     * key は自由に設定できる
     * 
     * @param key 任意
     * @param value
     */
    public static void setObject(Object key, Object value) {
        objectHandler.setObject(key, value);
    }
    
    /**
     * Object の取得
     * 
     * @param clazz 取得対象の型
     * @return
     */
    public static <T> T getObject(Class<T> clazz) {
        return objectHandler.getObject(clazz);
    }
    
    /**
     * Object の取得
     * 
     * @param key {@link #setObject(Object, Object)} で登録した key
     * @return
     */
    public static <T> T getObject(Object key) {
        return objectHandler.getObject(key);
    }
    
    /**
     * Manifest のセット
     * 
     * @param manifest
     */
    public static void setManifest(Manifest manifest) {
        ThreadContext.manifest = manifest;
    }
    
    /**
     * プロパティによる各種設定.<br>
     * 
     * @param propertyPath
     */
    public static void buildFromProperties(String propertyPath) {
        // Keys resolve through Attributes.parse, and unknown keys are logged and skipped. Values
        // go into the calling thread's MDC only.
        Properties prop = PropertiesLoader.getProperties(propertyPath);
        Enumeration e = prop.keys();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String val = prop.getProperty(key);
            Attributes attributes = Attributes.parse(key);
            if (attributes != null) {
                set(attributes, val);
            } else {
                logger.info("Attributes not found.key=" + key);
            }
        }
    }
    
    /**
     * サーバアドレス
     * 
     * @return サーバアドレス
     */
    public static String getServerAddr() {
        return get(Attributes.SERVER_ADDR);
    }
    
    /**
     * サーバ名
     * 
     * @return サーバ名
     */
    public static String getServerName() {
        return get(Attributes.SERVER_NAME);
    }
    
    /**
     * コンテキスト ID.
     * 
     * @return コンテキスト ID
     */
    public static String getContextId() {
        return get(Attributes.CONTEXT_ID);
    }
    
    /**
     * コンテキスト生成日.
     * 
     * @return コンテキスト生成日
     */
    public static Date getCreationDateTime() {
        return getObject(Attributes.CREATION_DATE_TIME, Date.class);
    }
    
    /**
     * リモートアドレス
     * 
     * @param remoteAddr リモートアドレス
     */
    public static void setRemoteAddr(String remoteAddr) {
        set(Attributes.REMOTE_ADDR, remoteAddr);
    }
    
    /**
     * リモートアドレス
     * 
     * @return リモートアドレス
     */
    public static String getRemoteAddr() {
        return get(Attributes.REMOTE_ADDR);
    }
    
    /**
     * リクエスト URI
     * 
     * @param requestURI リクエスト URI
     */
    public static void setRequestURI(String requestURI) {
        set(Attributes.REQUEST_URI, requestURI);
    }
    
    /**
     * リクエスト URI
     * 
     * @return リクエスト URI
     */
    public static String getRequestURI() {
        return get(Attributes.REQUEST_URI);
    }
    
    /**
     * リクエストメソッド
     * 
     * @param requestMethod リクエストメソッド
     */
    public static void setRequestMethod(String requestMethod) {
        set(Attributes.REQUEST_METHOD, requestMethod);
    }
    
    /**
     * リクエストメソッド
     * 
     * @return リクエストメソッド
     */
    public static String getRequestMethod() {
        return get(Attributes.REQUEST_METHOD);
    }
    
    /**
     * リクエストクエリ
     * 
     * @param requestQuery リクエストクエリ
     */
    public static void setRequestQuery(String requestQuery) {
        set(Attributes.REQUEST_QUERY, requestQuery);
    }
    
    /**
     * リクエストクエリ
     * 
     * @return リクエストクエリ
     */
    public static String getRequestQuery() {
        return get(Attributes.REQUEST_QUERY);
    }
    
    /**
     * コンテキストパス
     * 
     * @param contextPath コンテキストパス
     */
    public static void setContextPath(String contextPath) {
        set(Attributes.CONTEXT_PATH, contextPath);
    }
    
    /**
     * コンテキストパス
     * 
     * @return コンテキストパス
     */
    public static String getContextPath() {
        return get(Attributes.CONTEXT_PATH);
    }
    
    /**
     * コンテントタイプ
     * 
     * @param contentType コンテントタイプ
     */
    public static void setContentType(String contentType) {
        set(Attributes.CONTENT_TYPE, contentType);
    }
    
    /**
     * コンテントタイプ
     * 
     * @return コンテントタイプ
     */
    public static String getContentType() {
        return get(Attributes.CONTENT_TYPE);
    }
    
    /**
     * パス情報
     * 
     * @param pathInfo パス情報
     */
    public static void setPathInfo(String pathInfo) {
        set(Attributes.PATH_INFO, pathInfo);
    }
    
    /**
     * パス情報
     * 
     * @return パス情報
     */
    public static String getPathInfo() {
        return get(Attributes.PATH_INFO);
    }
    
    /**
     * User Agent
     * 
     * @param userAgent User Agent
     */
    public static void setUserAgent(String userAgent) {
        set(Attributes.USER_AGENT, userAgent);
        // Commas become underscores, so "a,b" gives "a_b". A null agent clears both attributes.
        if (userAgent != null) {
            set(Attributes.ESCAPE_USER_AGENT, userAgent.replace(",", "_"));
        } else {
            set(Attributes.ESCAPE_USER_AGENT, null);
        }
    }
    
    /**
     * User Agent
     * 
     * @return User Agent
     */
    public static String getUserAgent() {
        return get(Attributes.USER_AGENT);
    }
    
    /**
     * エスケープしたUser Agent
     * 
     * @return エスケープした User Agent
     */
    public static String getEscapeUserAgent() {
        return get(Attributes.ESCAPE_USER_AGENT);
    }
    
    /**
     * HTTP ステータス
     * 
     * @param httpStatus HTTP ステータス
     */
    public static void setHttpStatus(String httpStatus) {
        set(Attributes.HTTP_STATUS, httpStatus);
    }
    
    /**
     * HTTP ステータス
     * 
     * @return HTTP ステータス
     */
    public static String getHttpStatus() {
        return get(Attributes.HTTP_STATUS);
    }
    
    /**
     * 処理終了までの時間
     * 
     * @param time 処理終了までの時間
     */
    public static void setProcessTime(long time) {
        set(Attributes.PROCESS_TIME, "" + time);
    }
    
    /**
     * 処理終了までの時間
     * 
     * @return 処理終了までの時間
     */
    public static Long getProcessTime() {
        String time = get(Attributes.PROCESS_TIME);
        if (time == null) {
            return null;
        }
        // Throws NumberFormatException if the stored text is not a whole number, which can happen
        // after buildFromProperties.
        return Long.valueOf(time);
    }
    
    /**
     * 受け入れ言語
     * 
     * @param value 受け入れ言語
     */
    public static void setAcceptLanguage(String value) {
        set(Attributes.ACCEPT_LANGUAGE, value);
    }
    
    /**
     * 受け入れ言語
     * 
     * @return 受け入れ言語
     */
    public static String getAcceptLanguage() {
        return get(Attributes.ACCEPT_LANGUAGE);
    }
    
    /**
     * 実行した SQL
     * 
     * @param sql SQL
     */
    public static void setSql(String sql) {
        set(Attributes.SQL, sql);
    }
    
    /**
     * 実行した SQL
     * 
     * @return SQL
     */
    public static String getSql() {
        return get(Attributes.SQL);
    }
    
    /**
     * SQL 実行の処理時間
     * 
     * @param time SQL 実行の処理時間
     */
    public static void setSqlProcessTime(String time) {
        set(Attributes.SQL_PROCESS_TIME, time);
    }
    
    /**
     * SQL 実行の処理時間
     * 
     * @param time SQL 実行の処理時間
     */
    public static void setSqlProcessTime(long time) {
        set(Attributes.SQL_PROCESS_TIME, "" + time);
    }
    
    /**
     * SQL 実行の処理時間
     * 
     * @return SQL 実行の処理時間
     */
    public static Long getSqlProcessTime() {
        // Converted through the default Converters, since the String overload accepts any text.
        return Converters.getDefault().convertObject(get(Attributes.SQL_PROCESS_TIME), Long.class);
    }
    
    /**
     * メール Message ID.
     * 
     * @param mailMessageId メール Message ID
     */
    public static void setMailMessageId(String mailMessageId) {
        set(Attributes.MAIL_MESSAGE_ID, mailMessageId);
    }
    
    /**
     * メール Message ID.
     * 
     * @return メール Message ID
     */
    public static String getMailMessageId() {
        return get(Attributes.MAIL_MESSAGE_ID);
    }
    
    /**
     * Authorization
     * 
     * @param authorization 認証
     */
    public static void setAuthorization(String authorization) {
        set(Attributes.AUTHORIZATION, authorization);
    }
    
    /**
     * Authorization
     * 
     * @param username ユーザ名
     * @param password パスワード
     */
    public static void setAuthorization(String username, String password) {
        // Builds username:password and Base64-encodes it with the platform default charset; "a"
        // and "b" give "Basic YTpi". A null part is appended as "null".
        StringBuilder secretBuilder = new StringBuilder();
        secretBuilder.append(username);
        secretBuilder.append(":");
        secretBuilder.append(password);
        
        StringBuilder authBuilder = new StringBuilder("Basic ");
        
        Encoder encoder = Base64.getEncoder();
        String val = encoder.encodeToString(secretBuilder.toString().getBytes());
        authBuilder.append(val);
        setAuthorization(authBuilder.toString());
    }
    
    /**
     * Authorization
     * 
     * @return 認証
     */
    public static String getAuthorization() {
        return get(Attributes.AUTHORIZATION);
    }
    
    /**
     * X Fowarded Host
     * 
     * @return X Fowarded Host
     */
    public static String getXFowardedHost() {
        return get(Attributes.X_FORWARDED_HOST);
    }
    
    /**
     * X Fowarded Host
     * 
     * @param xFowardedHost
     */
    public static void setXFowardedHost(String xFowardedHost) {
        set(Attributes.X_FORWARDED_HOST, xFowardedHost);
    }
    
    /**
     * X Fowarded Proto
     * 
     * @return X Fowarded Proto
     */
    public static String getXFowardedProto() {
        return get(Attributes.X_FORWARDED_PROTO);
    }
    
    /**
     * X Fowarded Proto
     * 
     * @param xFowardedProto
     */
    public static void setXFowardedProto(String xFowardedProto) {
        set(Attributes.X_FORWARDED_PROTO, xFowardedProto);
    }
    
    /**
     * クライアント側からの切断
     * 
     * @return クライアント側からの切断
     */
    public static boolean isClientAbort() {
        String value = get(Attributes.CLIENT_ABORT);
        // Only the exact text "true" counts. Null or any other value means false.
        if ("true".equals(value)) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * クライアント側からの切断
     * 
     * @param clientAbort クライアント側からの切断
     */
    public static void setClientAbort(boolean clientAbort) {
        set(Attributes.CLIENT_ABORT, "" + clientAbort);
    }
    
    /**
     * クライアント側からの切断で応答するHTTP Status Code
     * 
     * @return クライアント側からの切断で応答するHTTP Status Code
     */
    public static String getClientAbortStatus() {
        String value = get(Attributes.CLIENT_ABORT_STATUS);
        if (value == null) {
            return null;
        } else {
            return value;
        }
    }
    
    /**
     * クライアント側からの切断で応答するHTTP Status Code
     * 
     * @param clientAbortStatus クライアント側からの切断で応答するHTTP Status Code
     */
    public static void setClientAbortStatus(String clientAbortStatus) {
        set(Attributes.CLIENT_ABORT_STATUS, clientAbortStatus);
    }
    
    /** FIFO キュー ユーティリティ */
    public static class QueueHandler {
        
        /**
         * キュー取得.
         * 
         * @param clazz
         * @param fifo true: FIFO の順番に返却。 false: LIFO の順番に返却
         * @return
         */
        public <T> List<T> getList(Class<T> clazz, boolean fifo) {
            // The queue map is missing after release() without init(), so it is created here.
            Map<Class<T>, LinkedList<T>> queueMap = getObject(Attributes.QUEUE, HashMap.class);
            if (queueMap == null) {
                queueMap = new HashMap<Class<T>, LinkedList<T>>();
                LinkedList<T> queue = new LinkedList<T>();
                queueMap.put(clazz, queue);
                setObject(Attributes.QUEUE, queueMap);
                return queue;
            } else {
                // A newly created queue is returned itself. An existing one is returned as a copy,
                // so edits to that copy do not reach the context.
                LinkedList<T> queue = queueMap.get(clazz);
                if (queue == null) {
                    queue = new LinkedList<T>();
                    queueMap.put(clazz, queue);
                    return queue;
                } else {
                    List<T> returnQueue = new LinkedList<T>(queue);
                    // The reversed copy lists the newest entry first.
                    if (fifo == false) {
                        Collections.reverse(returnQueue);
                    }
                    return returnQueue;
                }
            }
        }
        
        /**
         * キューに Push.
         * 
         * @param obj push するオブジェクト
         */
        public void push(Object obj) {
            // Queued under the runtime class of obj.
            this.push(obj.getClass(), obj);
        }
        
        /**
         * キューに Push.<br>
         * 
         * @param clazz キューの型<br>
         *            ※指定した型のキューに対して push されるので、 追加するオブジェクトは clazz
         *            に設定した型のインスタンスでなくても良い。<br>
         * @param obj push するオブジェクト
         * @see {@link #push(Object)}
         */
        public void push(Class clazz, Object obj) {
            // Null objects are never queued.
            if (obj == null) {
                return;
            }
            Map<Class<?>, LinkedList> queueMap = getObject(Attributes.QUEUE, HashMap.class);
            if (queueMap == null) {
                queueMap = new HashMap<Class<?>, LinkedList>();
                LinkedList queue = new LinkedList();
                queue.add(obj);
                queueMap.put(clazz, queue);
                setObject(Attributes.QUEUE, queueMap);
            } else {
                LinkedList queue = queueMap.get(clazz);
                if (queue == null) {
                    queue = new LinkedList();
                    queue.add(obj);
                    queueMap.put(clazz, queue);
                } else {
                    // The limit comes from obj's class, not from clazz. At the limit the oldest
                    // entry is dropped first: with limit 10, the 11th push removes the first.
                    int maxSize = getMaxQueueSize(obj);
                    while (!queue.isEmpty() && queue.size() >= maxSize) {
                        queue.removeFirst();
                    }
                    queue.add(obj);
                }
            }
        }
    }
    
    /** 文字列パラメータユーティリティ */
    public static class StringParameterHandler {
        
        /**
         * MDC から属性値を取得.
         * 
         * @param attribute 属性
         */
        public String get(ContextAttributes attribute) {
            // The key is the attribute's toString(), so attributes with equal toString() share one
            // MDC entry.
            return get(attribute.toString());
        }
        
        /**
         * MDC から属性値を取得.
         * 
         * @param key
         * @return 属性値
         */
        public String get(String key) {
            return MDC.get(key);
        }
        
        /**
         * MDC に属性値を設定.
         * 
         * @param attribute 属性
         * @param value 属性値
         */
        public void set(ContextAttributes attribute, String value) {
            set(attribute.toString(), value);
        }
        
        /**
         * MDC に属性値を設定.
         * 
         * @param key
         * @param value 属性値
         */
        public void set(String key, String value) {
            // Null removes the key instead of storing a value, so get returns null afterwards.
            if (value == null) {
                MDC.remove(key);
            } else {
                MDC.put(key, value);
            }
        }
        
    }
    
    /** オブジェクトユーティリティ */
    public static class ObjectHandler {
        
        /**
         * {@link Map} から Object を取得.
         * 
         * @param clazz 取得対象の型
         * @return
         */
        public <T> T getObject(Class<T> clazz) {
            return clazz.cast(getContext().get(clazz));
        }
        
        /**
         * {@link Map} から Object を取得.
         * 
         * @param key 設定時の key
         * @return
         */
        @SuppressWarnings("unchecked")
        public <T> T getObject(Object key) {
            return (T) getContext().get(key);
        }
        
        /**
         * {@link Map} に Object を登録.
         * 
         * @param value
         */
        public void setObject(Object value) {
            // Null is ignored here, while setObject(key, value) stores null as given.
            if (value == null) {
                return;
            }
            getContext().put(value.getClass(), value);
        }
        
        /**
         * Object の登録
         * 
         * @param key キー
         * @param value
         */
        public void setObject(Object key, Object value) {
            getContext().put(key, value);
        }
        
        /**
         * Object の削除
         * 
         * @param key キー
         */
        public void removeObject(Object key) {
            getContext().remove(key);
        }
        
    }
    
    /**
     * スレッドコンテキストの QueueHandler を差し替えたい場合。
     * 
     * @param queueHandler
     */
    public static void setQueueHandler(QueueHandler queueHandler) {
        // Static, so the replacement applies to every thread at once.
        ThreadContext.queueHandler = queueHandler;
    }
    
    /**
     * QueueHandler の取得
     * 
     * @return
     */
    public static QueueHandler getQueueHandler() {
        return queueHandler;
    }
    
    /**
     * スレッドコンテキストの ObjectHandler を差し替えたい場合。
     * 
     * @param objectHandler
     */
    public static void setObjectHandler(ObjectHandler objectHandler) {
        ThreadContext.objectHandler = objectHandler;
    }
    
    /**
     * ObjectHandler の取得
     * 
     * @return
     */
    public static ObjectHandler getObjectHandler() {
        return objectHandler;
    }
    
    /**
     * 差し替えの影響を受けない ObjectHandler の取得.
     * 
     * @return
     */
    public static ObjectHandler getDirectObjectHandler() {
        // Always the handler created at class load, whatever setObjectHandler installed.
        return directObjectHandler;
    }
    
    /**
     * StringParameterHandler の取得
     * 
     * @return
     */
    public static StringParameterHandler getStringParameterHandler() {
        return stringParameterHandler;
    }
    
    /**
     * 差し替えの影響を受けない StringParameterHandler の取得.
     * 
     * @return
     */
    public static StringParameterHandler getDirectStringParameterHandler() {
        // Always the handler created at class load, whatever setStringParameterHandler installed.
        return directStringParameterHandler;
    }
    
    /**
     * スレッドコンテキストの StringParameterHandler を差し替えたい場合。
     * 
     * @param stringParameterHandler
     */
    public static void setStringParameterHandler(StringParameterHandler stringParameterHandler) {
        ThreadContext.stringParameterHandler = stringParameterHandler;
    }
}
