package com.facebook.presto.spi;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public enum StandardErrorCode
        implements ErrorCodeSupplier
{
    NOT_SUPPORTED(13);

    private final ErrorCode errorCode;

    StandardErrorCode(int code)
    {
        errorCode = new ErrorCode(code, name());
    }

    @Override
    public ErrorCode toErrorCode()
    {
        return errorCode;
    }
}
