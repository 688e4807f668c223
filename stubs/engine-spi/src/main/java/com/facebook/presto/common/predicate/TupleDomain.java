package com.facebook.presto.common.predicate;

import java.util.Map;
import java.util.Optional;

/*
 * Stand-in for the query engine's common types: only the members the connector and its example call.
 */
public final class TupleDomain<T>
{
    private final Optional<Map<T, Domain>> domains;

    private TupleDomain(Optional<Map<T, Domain>> domains)
    {
        this.domains = domains;
    }

    public static <T> TupleDomain<T> withColumnDomains(Map<T, Domain> domains)
    {
        if (domains.values().stream().anyMatch(domain -> domain.getValues().isNone() && !domain.isOnlyNull())) {
            return new TupleDomain<>(Optional.empty());
        }
        return new TupleDomain<>(Optional.of(Map.copyOf(domains)));
    }

    /**
     * Empty when no value can match.
     */
    public Optional<Map<T, Domain>> getDomains()
    {
        return domains;
    }

    @Override
    public String toString()
    {
        return domains.map(Object::toString).orElse("none");
    }
}
