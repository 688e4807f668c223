package com.pribedex.support.exceptions;

import com.pribedex.dsi.core.impl.DSIMessageSource;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class ErrorException
        extends Exception
{
    private final int componentId;
    private final String messageKey;
    private final Object[] parameters;

    public ErrorException(int componentId, String messageKey, Object... parameters)
    {
        this.componentId = componentId;
        this.messageKey = messageKey;
        this.parameters = parameters;
    }

    public String getMessageKeyOrText()
    {
        return messageKey;
    }

    @Override
    public String getMessage()
    {
        return DSIMessageSource.loadMessage(componentId, messageKey, parameters);
    }
}
