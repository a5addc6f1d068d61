/*
 * Producer for greet that repeats "Hello, name!" times times, joined by single spaces, upper-cases
 * the text when shout is true and returns it as a text result.
 */
package com.velralio.nsp.io.example;

import com.velralio.nsp.io.component.ComponentTextResult;
import com.velralio.nsp.io.component.framework.AbstractBaseEndpoint;
import com.velralio.nsp.io.component.framework.AbstractBaseProducer;
import com.velralio.nsp.io.component.framework.OperationInput;
import com.velralio.nsp.io.component.framework.OperationOutput;

import java.util.Collections;

/**
 * greetオペレーション: name(必須、20文字以内、英字と空白)への挨拶をtimes回(1～3)返す。
 */
public class GreetProducer extends AbstractBaseProducer {

    public GreetProducer(AbstractBaseEndpoint endpoint) {
        super(endpoint);
    }

    @Override
    protected OperationOutput operate(OperationInput input) {
        String name = getParameterWithCheck("name", String.class);
        // times defaults to 1 and shout to false when absent; example: name World and times 2 give
        // "Hello, World! Hello, World!".
        int times = getParameterWithCheck("times", 1, Integer.class);
        // nCopies rejects a negative count with IllegalArgumentException, and a count of zero
        // gives an empty string.
        String text = String.join(" ", Collections.nCopies(times, "Hello, " + name + "!"));
        if (getParameterWithCheck("shout", false, Boolean.class)) {
            text = text.toUpperCase();
        }
        return new OperationOutput(new ComponentTextResult(text));
    }
}
