/*
 * Loads a properties file from the classpath and keeps it in a static map keyed by the given file
 * name. Later calls get the same Properties object back without reading the file again, so a
 * change made by one caller is seen by the next.
 */
package com.velralio.nsp.common.util;

import com.velralio.nsp.common.exceptions.CommonException;
import com.velralio.nsp.common.exceptions.FileNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * レジストリを介さないJavaAPIを用いたプロパティの読み込み機能を提供するユーティリティクラス。<br>
 * プロパティファイルは何度読み込んでも同じ内容を保持しているので、1度ロードした内容をキャッシュして使用する。<br>
 *
 */
public class PropertiesLoader {

    /** 読み込み済プロパティファイルを保持するキャッシュ */
    private static Map<String, Properties> cache = new HashMap<String, Properties>();

    /** データ配備ディレクトリ */
    private static final String ROOT_PATH = "/";

    /**
     * プロパティファイルを指定しプロパティを読み込んで返す。
     *
     * @param file プロパティファイル(「/」以降に記載)
     * @return プロパティ
     */
    public static synchronized Properties getProperties(String file) {

        Properties prop;

        // The method is synchronized, and that is what guards this plain HashMap against
        // concurrent lookups and inserts.
        if (cache.containsKey(file)) {
            // キャッシュに存在する場合はキャッシュから読み込む
            prop = cache.get(file);

        } else {

            // The name is prefixed with "/", so it is resolved from the classpath root rather than
            // from this class's package.
            InputStream is = PropertiesLoader.class.getResourceAsStream(ROOT_PATH + file);

            try {

                if (is == null) {
                    throw new FileNotFoundException("Specified file is not exist. file : " + file);
                }

                Reader reader = new InputStreamReader(is);

                prop = new Properties();
                try {
                    prop.load(reader);
                } catch (IOException e) {
                    throw new CommonException("IOException has occured.", e);
                }

                // Only a successful load is cached. A missing file or a read failure throws, and
                // the next call tries the file again.
                cache.put(file, prop);

            } finally {
                // Errors while closing are ignored so they do not replace the loaded result or an
                // exception already on its way out.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }

        }

        return prop;

    }

}
