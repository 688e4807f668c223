package com.facebook.presto.spi;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public class PrestoException
        extends RuntimeException
{
    private final ErrorCode errorCode;

    public PrestoException(ErrorCodeSupplier errorCode, String message)
    {
        super(message);
        this.errorCode = errorCode.toErrorCode();
    }

    public ErrorCode getErrorCode()
    {
        return errorCode;
    }
}
