/*
 * Error codes that this connector attaches to PrestoException.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.ErrorCode;
import com.facebook.presto.spi.ErrorCodeSupplier;

public enum TablestoreErrorCode
        implements ErrorCodeSupplier
{
    INVALID_STATE(0),
    META_MISMATCH(1);

    private final ErrorCode errorCode;

    TablestoreErrorCode(int code)
    {
        // Each code is offset from 0x0510_0000, so INVALID_STATE is 0x0510_0000 and META_MISMATCH
        // is 0x0510_0001; the enum constant's name becomes the error name.
        errorCode = new ErrorCode(code + 0x0510_0000, name());
    }

    @Override
    public ErrorCode toErrorCode()
    {
        return errorCode;
    }
}
