/*
 * Camel component for the example scheme: it reports its name and creates an ExampleEndpoint for
 * each URI, passing the remaining part of the URI as the operation. GREET describes the greet
 * operation: the producer class by name and three parameters, name as a string, times as Integer
 * and shout as Boolean.
 */
package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.framework.AbstractBaseComponent;
import com.velralio.nsp.io.component.framework.ComponentOperation;
import com.velralio.nsp.io.component.framework.IComponentOperation;
import com.velralio.nsp.io.component.framework.OperationParameter;

import java.util.Arrays;
import java.util.Map;

import org.apache.camel.Endpoint;

/**
 * 例のコンポーネント。スキーマ "example"、定義は details/example/example.json。
 * Camelは META-INF/services/org/apache/camel/component/example からこのクラスを見つける。
 */
public class ExampleComponent extends AbstractBaseComponent {

    /** greetオペレーション(CustomEndpointStrategyがジョブのパラメータをこの型へ変換する) */
    public static final IComponentOperation GREET = new ComponentOperation("greet",
        GreetProducer.class.getName(), Arrays.asList(new OperationParameter("name"),
            new OperationParameter("times", Integer.class), new OperationParameter("shout", Boolean.class)));

    @Override
    public String getName() {
        return "example";
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) {
        // remaining is the text after the scheme and is used as the operation name; parameters
        // holds the URI's query options.
        return new ExampleEndpoint(uri, this, remaining, parameters);
    }
}
