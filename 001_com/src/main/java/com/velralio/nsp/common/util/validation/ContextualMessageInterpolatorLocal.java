/*
 * Wraps another MessageInterpolator and always interpolates with the locale fixed at construction.
 */
package com.velralio.nsp.common.util.validation;

import java.util.Locale;

import javax.validation.MessageInterpolator;

public class ContextualMessageInterpolatorLocal implements MessageInterpolator {

    /**
     * Receives every call, with defaultLocale substituted for any locale the caller gives.
     */
    private final MessageInterpolator delegate;

    private final Locale defaultLocale;

    public ContextualMessageInterpolatorLocal(MessageInterpolator delegate, Locale locale) {
        this.delegate = delegate;
        this.defaultLocale = locale;
    }

    @Override
    public String interpolate(String messageTemplate, Context context) {
        return delegate.interpolate(messageTemplate, context, defaultLocale);
    }

    /**
     * The locale argument is not passed on; both overloads hand defaultLocale from the constructor
     * to the delegate.
     */
    @Override
    public String interpolate(String messageTemplate, Context context, Locale locale) {
        return delegate.interpolate(messageTemplate, context, defaultLocale);
    }

}
