package com.facebook.airlift.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

/*
 * Stand-in for the engine's JSON codec, over Jackson: only the members the connector calls.
 */
public class JsonCodec<T>
{
    /**
     * A plain Jackson mapper fails on unknown properties, where Airlift's configured mapper
     * ignores them.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Class<T> type;

    private JsonCodec(Class<T> type)
    {
        this.type = type;
    }

    public static <T> JsonCodec<T> jsonCodec(Class<T> type)
    {
        return new JsonCodec<>(type);
    }

    public T fromJson(String json)
    {
        try {
            return MAPPER.readValue(json, type);
        }
        catch (IOException e) {
            throw new IllegalArgumentException("Invalid JSON for " + type.getName(), new UncheckedIOException(e));
        }
    }
}
