package com.velralio.nsp.io.component;

import com.velralio.nsp.io.component.framework.IComponentOperation;

import org.apache.camel.Exchange;
import org.junit.After;
import org.junit.AfterClass;

/**
 * Frameworkのテストベースクラス。
 * 
 * ルート定義を含めて直接実行させたいコンポーネントのインテグレーションテストを作成する場合、
 * 当クラスを継承しテストクラスを作成し、ルート情報を初期化するメソッドに
 * テスト実行させたいオペレーションとコンポーネント情報を指定すればテストを実行可能。<br/>
 */
public abstract class RouteTestCase {
    
    /**
     * テストベースクラス仕様のラッピングインスタンス。
     */
    private RouteSpec routeSpec = new RouteSpec(){};

    /**
     * テスト後処理。
     * 
     * @exception Exception 例外
     */
    @After
    public void tearDown() throws Exception {
        // Each test instance holds its own RouteSpec through an anonymous subclass. Cleanup after
        // every test is delegated to it.
        routeSpec.tearDown();
    }

    /**
     * テスト後処理。
     * 
     * @exception Exception 例外
     */
    @AfterClass
    public static void tearDownAfterClass() throws Exception {
        // Class-level cleanup is static on RouteSpec and runs once after all tests of the
        // subclass.
        RouteSpec.tearDownAfterClass();
    }

    /**
     * ルート初期化。
     * 
     * @param scheme スキーマ
     * @param operation オペレーション
     * @exception Exception 例外
     */
    protected void init(String scheme, IComponentOperation operation) throws Exception {
        routeSpec.init(scheme, operation);
    }

    /**
     * ルート初期化。
     * 
     * @param scheme スキーマ
     * @param component コンポーネント
     * @param operation オペレーション
     * @exception Exception 例外
     */
    protected void init(String scheme, String component, String operation) throws Exception {
        routeSpec.init(scheme, component, operation);
    }
    
    /**
     * テスト用のジョブオブジェクト生成。
     * 
     * @return ジョブオブジェクト
     */
    public Job createJob() {
        // The cast requires RouteSpec.createJob to return a Job; otherwise it throws
        // ClassCastException.
        return routeSpec.createJob();
    }

    /**
     * ジョブによるルートの送信。
     * 
     * @param job ジョブ
     */
    public void send(Job job) {
        routeSpec.send(job);
    }

    /**
     * Exchangeを指定してルートの送信。
     * 
     * @param exchange エクスチェンジ情報
     */
    public void send(Exchange exchange) {
        routeSpec.send(exchange);
    }
}
