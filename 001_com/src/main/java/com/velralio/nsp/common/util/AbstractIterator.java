package com.velralio.nsp.common.util;

import java.lang.reflect.Array;

import com.velralio.nsp.common.exceptions.CommonException;
import com.velralio.nsp.common.util.eval.CachedEvaluator;

/**
 * 配列(プリミティブ配列を含む)、Collection、Iterableの各要素を順に処理します。<br>
 * 要素ごとに{@link #handle(Object, int)}が0から始まるインデックスで呼ばれます。<br>
 * 配列でもIterableでもないオブジェクトは1要素として扱い、nullは何も処理しません。<br>
 *
 * @param <T> 要素のタイプ
 */
public abstract class AbstractIterator<T> {

    /** 値を取り出した式の評価器。値の出所をエラーに示すためだけに保持します。 */
    private final CachedEvaluator evaluator;

    /** 値を取り出した式 */
    private final String expression;

    /** 処理した要素数 */
    private int size = 0;

    /**
     * コンストラクタ
     */
    public AbstractIterator() {
        this(null, null);
    }

    /**
     * コンストラクタ
     *
     * @param evaluator 値を評価した評価器
     * @param expression 値を評価した式。要素の処理に失敗した場合のメッセージに使用します。
     */
    public AbstractIterator(CachedEvaluator evaluator, String expression) {
        this.evaluator = evaluator;
        this.expression = expression;
    }

    /**
     * 各要素を処理します。
     *
     * @param obj 配列、Collection、Iterable
     * @return this
     * @throws Exception 要素の処理に失敗した場合
     */
    @SuppressWarnings("unchecked")
    public AbstractIterator<T> execute(Object obj) throws Exception {
        size = 0;
        if (obj == null) {
            return this;
        }
        if (obj.getClass().isArray()) {
            // Array.get boxes the elements of primitive arrays.
            int length = Array.getLength(obj);
            for (int i = 0; i < length; i++) {
                handle((T) Array.get(obj, i), size++);
            }
        } else if (obj instanceof Iterable) {
            for (Object element : (Iterable<?>) obj) {
                handle((T) element, size++);
            }
        } else {
            handle((T) obj, size++);
        }
        return this;
    }

    /**
     * 各要素を処理します。チェック例外は{@link CommonException}に包みます。
     *
     * @param obj 配列、Collection、Iterable
     * @return this
     */
    public AbstractIterator<T> executeHandle(Object obj) {
        try {
            return execute(obj);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new CommonException(expression == null ? e.getMessage()
                    : "failed to handle the elements of " + expression
                            + (evaluator == null ? "" : " (" + evaluator.getClass().getSimpleName() + ")"),
                    e);
        }
    }

    /**
     * 処理した要素数を返します。
     *
     * @return 要素数
     */
    public int getSize() {
        return size;
    }

    /**
     * 要素を処理します。
     *
     * @param obj 要素
     * @param index 0から始まるインデックス
     * @throws Exception 処理に失敗した場合
     */
    protected abstract void handle(T obj, int index) throws Exception;
}
