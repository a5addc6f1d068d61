/*
 * Camel calls registerEndpoint as endpoints are registered. For framework endpoints that are
 * neither direct nor job-bean endpoints, this strategy reads the endpoint's params map by
 * reflection and fills it with typed values. Those values come from the "params" property of the
 * exchange held in IOThreadContext. They are matched against the parameter definitions of the
 * operation held there, then converted to each definition's type through Converters or JSON, with
 * defaults filling gaps. The reflected Field is cached on the instance after the first lookup.
 */
package com.velralio.nsp.io.test.camel;

import com.velralio.nsp.io.component.framework.AbstractBaseEndpoint;
import com.velralio.nsp.io.component.framework.IComponentOperation;
import com.velralio.nsp.io.component.framework.OperationParameter;
import com.velralio.nsp.io.test.context.IOThreadContext;
import com.velralio.nsp.common.converter.Converters;
import com.velralio.nsp.common.util.AbstractIterator;
import com.velralio.nsp.common.util.CommonUtils;
import com.velralio.nsp.io.util.json.JsonConverter;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.camel.Endpoint;
import org.apache.camel.Exchange;
import org.apache.camel.spi.EndpointStrategy;

/**
 * カスタムエンドポイント戦略。
 * フレームワークから生成されている送信先のエンドポイントを取得し、
 * 型が不正はパラメータが存在していれば、正規の型のJavaオブジェクトに変換しセットする。
 */
public class CustomEndpointStrategy implements EndpointStrategy {

    /** エンドポイント上のパラメータ */
    private Field paramsField;

    /** コンバータ */
    private Converters converters = Converters.getNewBooleanTrueInstance();

    @Override
    public Endpoint registerEndpoint(String uri, Endpoint endpoint) {
        // The internal check runs first, so direct and job-bean endpoints pass through untouched
        // even when they extend AbstractBaseEndpoint.
        if (!isInternalEndpoint(endpoint) && endpoint instanceof AbstractBaseEndpoint) {
            Map<String, Object> parameters = getFrameworkParameters((AbstractBaseEndpoint)endpoint);
            setTypeParameters(endpoint, parameters);
        }
        // The same endpoint instance is returned; only its params map is changed in place.
        return endpoint;
    }

    /**
     * フレームワーク上のエンドポイントパラメータを取得。
     * 
     * @param endpoint エンドポイント
     * @return パラメータ
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> getFrameworkParameters(AbstractBaseEndpoint endpoint) {
        try {
            // The Field lookup happens once and is reused. setAccessible lets the field be read
            // whatever its declared access.
            if (paramsField == null) {
                paramsField = AbstractBaseEndpoint.class.getDeclaredField("params");
                paramsField.setAccessible(true);
            }
            Map<String, Object> parameters = (Map<String, Object>) paramsField.get(endpoint);
            return parameters;
        } catch (NoSuchFieldException | SecurityException | IllegalArgumentException
            | IllegalAccessException e) {
            // Reflection failures, such as a missing field, surface as
            // UnsupportedOperationException from registerEndpoint.
            throw new UnsupportedOperationException(e);
        }
    }

    /**
     * フレームワーク内部のエンドポイントか否かの判定。
     * 
     * @param endpoint エンドポイント
     * @return 結果
     */
    private static boolean isInternalEndpoint(Endpoint endpoint) {
        String endpointText = endpoint.toString();
        if (endpointText.startsWith("Endpoint[direct://")) {
            return true;
        }
        if (endpointText.startsWith("Endpoint[bean://job") && endpointText.contains("?method=")) {
            return true;
        }
        return false;
    }

    /**
     * パラメータの各値を型変換する。
     * 
     * @param endpoint エンドポイント
     * @param parameters パラメータ
     */
    @SuppressWarnings("unchecked")
    private void setTypeParameters(Endpoint endpoint, Map<String, Object> parameters) {

        // Repeats the caller's check, so a direct call on an internal endpoint also leaves its
        // parameters unchanged.
        if (isInternalEndpoint(endpoint)) {
            return;
        }

        // Requires IOThreadContext to hold the exchange and operation for this thread. A job
        // without parameters has no map under "params" and counts as an empty one.
        Exchange exchange = IOThreadContext.getExchange();
        Map<String, Object> inputParams = (Map<String, Object>) exchange.getProperties()
            .getOrDefault("params", Collections.emptyMap());

        IComponentOperation componentOperation = IOThreadContext.getOperation();
        Map<String, OperationParameter> parameterDefs = getDefaultValues(componentOperation);

        // Per declared parameter, the precedence is: the converted input value; else, when the
        // input key is present with a null value, the definition's default; else, when the key is
        // absent, a non-null default. Otherwise the endpoint map keeps what it had.
        componentOperation.parameters().forEach(c -> {
            Object value = convertObject(c.getName(), c.getType(),
                inputParams.get(c.getName()));

            if (value != null) {
                // A converted Supplier is invoked here, so the endpoint receives the supplied
                // object rather than the Supplier.
                if (value instanceof Supplier<?>) {
                    parameters.put(c.getName(), ((Supplier<?>)value).get());
                } else {
                    parameters.put(c.getName(), value);
                }
            } else if (inputParams.containsKey(c.getName())) {
                if (parameterDefs.containsKey(c.getName())) {
                    OperationParameter op = parameterDefs.get(c.getName());
                    // Class.cast throws ClassCastException when the default isn't of the declared
                    // type. A null default stores null.
                    parameters.put(c.getName(), op.getType().cast(op.getDefaultValue()));
                } else {
                    parameters.put(c.getName(), value);
                }
            } else if (c.getDefaultValue() != null) {
                // Example: an absent "mode" whose String default is "full" stores "full".
                parameters.put(c.getName(), c.getType().cast(c.getDefaultValue()));
            }
        });

    }

    /**
     * オペレーションのパラメータ名をキーとするパラメータ定義のマップを作成。
     * 
     * @param componentOperation オペレーション
     * @return マップ
     */
    private Map<String, OperationParameter> getDefaultValues(
        IComponentOperation componentOperation) {
        // Keyed by parameter name, so with duplicate names the last definition wins. A null
        // operation or an empty parameter list yields an empty map.
        Map<String, OperationParameter> map = new HashMap<>();

        if (componentOperation == null || componentOperation.parameters() == null
            || componentOperation.parameters().isEmpty()) {
            return map;
        }

        componentOperation.parameters().forEach(c -> map.put(c.getName(), c));
        return map;
    }

    /**
     * 値の変換を行う。
     *
     * @param key 入力パラメータ名
     * @param clazz Javaオブジェクトの型
     * @param value 値
     * @return 変換後の値
     */
    private Object convertObject(String key, Class<?> clazz, Object value) {

        // A null type or value is returned unchanged, which lets setTypeParameters fall back to
        // defaults.
        if (clazz == null
            || value == null) {
            return value;
        }

        // 同じ型の場合はそのまま
        if (clazz.equals(value.getClass())) {
            return value;
        }
        // サブクラスの場合もそのまま
        if (clazz.isAssignableFrom(value.getClass())) {
            return value;
        }

        try {

            // 変換可能はtype同士は直接変換してOK
            if (converters.isConvertable(clazz)
                && converters.isConvertable(value.getClass())) {

                // 変換対象が配列の場合
                if (clazz.isArray()) {

                    // For an array target the element type drives conversion, e.g. Integer[]
                    // converts each element to Integer.
                    Class<?> componentClazz = clazz.getComponentType();

                    // 復数オブジェクトの場合
                    if (value instanceof Collection
                        || value.getClass().isArray()) {

                        // 各要素を変換して配列を構成する
                        int size = CommonUtils.size(value);
                        // CommonUtils.size gives the element count. The iterator converts each
                        // element to the component type and stores it at its index.
                        Object arr = Array.newInstance(componentClazz, size);

                        AbstractIterator<Object> itr = new AbstractIterator<Object>() {
                            @Override
                            protected void handle(Object arg, int i)
                                throws Exception {
                                Array.set(arr, i, converters.convertObject(arg, componentClazz));
                            }
                        };
                        itr.execute(value);

                        return arr;

                        // 文字列の場合
                    } else if (value instanceof String) {

                        String text = (String)value;
                        // A bracketed string such as "[1,2,3]" is parsed as a JSON array. Any
                        // other string is converted to one element first, then that result is
                        // converted to the array type.
                        if (text.startsWith("[")
                            && text.endsWith("]")) {
                            // JSONの場合
                            return JsonConverter.readJson((String)value, clazz);
                        } else {

                            // 文字列の場合は、一旦オブジェクトに変換してから、配列に変換
                            Object obj = converters.convertObject(value, componentClazz);
                            return converters.convertObject(obj, clazz);
                        }

                        // 単体のオブジェクトの場合
                    } else if (componentClazz.isAssignableFrom(value.getClass())) {
                        // A lone value of the element type becomes a one-element array. Anything
                        // else fails with UnsupportedOperationException.
                        Object arr = Array.newInstance(componentClazz, 1);
                        Array.set(arr, 0, converters.convertObject(value, componentClazz));
                        return arr;

                        // 上記以外の場合
                    } else {
                        throw new UnsupportedOperationException(
                            "invalid value type." + "value=" + value + ",type=" + value.getClass()
                                .getName());
                    }

                    // 一般の場合
                } else {
                    return converters.convertObject(value, clazz);
                }

                // 変換対象でないtypeの場合は、JSON経由でクラス指定して変換
            } else {

                // Types without a converter go through JSON: non-string values are written to JSON
                // text, then read back as the target type.
                String text = null;
                if (value instanceof String) {
                    text = (String)value;
                } else {
                    text = JsonConverter.createJson(value);
                }

                if (clazz.isArray()) {

                    if (text.startsWith("[")
                        && text.endsWith("]")) {
                        // JSONの場合
                        return JsonConverter.readJson(text, clazz);
                    } else {
                        // Text not wrapped in brackets is read as a single element and placed in a
                        // one-element array.
                        Class<?> componentClazz = clazz.getComponentType();

                        Object obj = JsonConverter.readJson(text, componentClazz);
                        Object arr = Array.newInstance(componentClazz, 1);

                        Array.set(arr, 0, obj);

                        return arr;
                    }

                } else

                // String.classの場合は文字列のまま戻す
                if (clazz == String.class) {
                    // A String target gets the text itself, which for a non-string input is its
                    // JSON form.
                    return text;
                } else {
                    return JsonConverter.readJson(text, clazz);
                }
            }

        } catch (UnsupportedOperationException e) {
            // UnsupportedOperationException keeps its own message. Any other failure becomes
            // IllegalArgumentException naming the key and value, e.g. "parameters.count : abc",
            // without the cause.
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("parameters." + key + " : " + value);
        }

    }
}
