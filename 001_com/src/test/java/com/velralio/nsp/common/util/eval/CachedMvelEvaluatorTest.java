/*
 * Checks that CachedMvelEvaluator hands back the same executor for the same expression text until
 * that entry is cleared, and that executors evaluate against a bindings map.
 */
package com.velralio.nsp.common.util.eval;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.velralio.nsp.common.util.eval.mvel.CachedMvelEvaluator;

public class CachedMvelEvaluatorTest {

    @Test
    public void evalsCachedCompiledExpressions() {
        CachedMvelEvaluator evaluator = CachedMvelEvaluator.getInstance();
        Map<String, Object> bindings = new HashMap<String, Object>();
        bindings.put("a", 2);
        bindings.put("b", 3);
        EvalExecutor executor = evaluator.getEvalExecutor("a * b + 1");
        // With a = 2 and b = 3, a * b + 1 is 7, and the typed overload returns it as a Long.
        assertEquals(7, executor.eval(bindings));
        assertEquals(Long.valueOf(7), executor.eval(bindings, Long.class));
        assertSame(executor, evaluator.getEvalExecutor("a * b + 1"));
        assertTrue(evaluator.getEvalExecutor("a < b").evalBoolean(bindings));
        assertFalse(evaluator.getEvalExecutor("a > b").evalBoolean(bindings));
        // A constant expression evaluates with null bindings.
        assertTrue(evaluator.getEvalExecutor("1 < 2").evalBoolean(null));

        // Clearing drops the cached executor, so the next request builds a new one for the same
        // text.
        evaluator.clearEvalExecutor("a * b + 1");
        EvalExecutor recompiled = evaluator.getEvalExecutor("a * b + 1");
        assertNotSame(executor, recompiled);
        assertEquals("a * b + 1", recompiled.getExpression());
    }
}
