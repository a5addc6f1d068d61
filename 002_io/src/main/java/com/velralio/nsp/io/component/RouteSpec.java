/*
 * Test harness base that sends job exchanges to a component operation through one Camel context
 * shared by all instances. init stores the operation and builds the endpoint URI from scheme and
 * operation name, and can first register a component by class name. createJob and send both use
 * the shared context, which getContext creates and starts on first use and which lasts until
 * tearDownAfterClass stops it. send wraps each delivery in IOThreadContext so code running on the
 * sending thread can see the current exchange and operation.
 */
package com.velralio.nsp.io.component;

import com.velralio.nsp.io.component.framework.IComponentOperation;
import com.velralio.nsp.io.test.camel.CustomEndpointStrategy;
import com.velralio.nsp.io.test.context.IOThreadContext;

import org.apache.camel.CamelContext;
import org.apache.camel.Component;
import org.apache.camel.Exchange;
import org.apache.camel.ProducerTemplate;
import org.apache.camel.impl.DefaultCamelContext;

/**
 * Frameworkのテスト仕様。
 * 
 * Camelコンテキストを保持し、指定されたオペレーションのエンドポイントへジョブのエクスチェンジを送信する。
 */
public abstract class RouteSpec {

    /** Camelコンテキスト(テストクラス単位) */
    private static CamelContext context;

    /** 送信先のエンドポイントURI */
    private String endpointUri;

    /** 送信するオペレーション */
    private IComponentOperation operation;

    /**
     * ルート初期化。
     * 
     * @param scheme スキーマ
     * @param operation オペレーション
     * @exception Exception 例外
     */
    public void init(String scheme, IComponentOperation operation) throws Exception {
        this.operation = operation;
        // Example: scheme sample with operation echo gives the URI sample:echo.
        this.endpointUri = scheme + ":" + operation.operation();
        // Called only to make sure the context exists and is started before any send.
        getContext();
    }

    /**
     * ルート初期化。
     * 
     * @param scheme スキーマ
     * @param component コンポーネントのクラス名
     * @param operation オペレーション
     * @exception Exception 例外
     */
    public void init(String scheme, String component, String operation) throws Exception {
        CamelContext camelContext = getContext();
        // A component already registered under the scheme is reused, so a second init with another
        // class name for the same scheme keeps the first component.
        if (camelContext.hasComponent(scheme) == null) {
            // Needs a public no-argument constructor; any reflection failure propagates out of
            // init.
            camelContext.addComponent(scheme, (Component) Class.forName(component).getDeclaredConstructor().newInstance());
        }
        init(scheme, new TestOperation(operation));
    }

    /**
     * テスト用のジョブオブジェクト生成。
     * 
     * @return ジョブオブジェクト
     */
    public Job createJob() {
        return new Job(getContext());
    }

    /**
     * ジョブによるルートの送信。
     * 
     * @param job ジョブ
     */
    public void send(Job job) {
        send(job.getExchange());
    }

    /**
     * Exchangeを指定してルートの送信。
     * 
     * @param exchange エクスチェンジ情報
     */
    public void send(Exchange exchange) {
        // Set before sending and cleared in the finally block, so the thread keeps no stale
        // exchange after send returns, even when the send fails.
        IOThreadContext.init(exchange, operation);
        try {
            // A new template for each send, stopped in the finally block after use.
            ProducerTemplate template = getContext().createProducerTemplate();
            try {
                template.send(endpointUri, exchange);
            } finally {
                template.stop();
            }
        } catch (Exception e) {
            // Failures are stored on the exchange instead of being thrown, so callers check the
            // job's error rather than catching exceptions.
            exchange.setException(e);
        } finally {
            IOThreadContext.release();
        }
    }

    /**
     * テスト後処理。
     * 
     * @exception Exception 例外
     */
    public void tearDown() throws Exception {
        // Clears any thread context still set on the calling thread.
        IOThreadContext.release();
    }

    /**
     * テストクラスの後処理。Camelコンテキストを停止する。
     * 
     * @exception Exception 例外
     */
    public static synchronized void tearDownAfterClass() throws Exception {
        // The null check makes repeated calls harmless; resetting to null lets the next getContext
        // build and start a fresh context.
        if (context != null) {
            context.stop();
            context = null;
        }
    }

    /**
     * Camelコンテキストの取得。初回にエンドポイント戦略を登録して開始する。
     * 
     * @return Camelコンテキスト
     */
    private static synchronized CamelContext getContext() {
        if (context == null) {
            CamelContext camelContext = new DefaultCamelContext();
            // Registered before start so that endpoints registered afterwards pass through the
            // strategy.
            camelContext.addRegisterEndpointCallback(new CustomEndpointStrategy());
            try {
                camelContext.start();
            } catch (Exception e) {
                // The checked exception is wrapped and context stays null, so the next call tries
                // again.
                throw new IllegalStateException(e);
            }
            // Assigned only after a successful start, so other callers never get an unstarted
            // context.
            context = camelContext;
        }
        return context;
    }
}
