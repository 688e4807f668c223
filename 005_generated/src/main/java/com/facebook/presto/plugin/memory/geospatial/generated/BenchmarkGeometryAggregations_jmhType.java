/*
 * Concrete subclass with no members of its own; everything it holds comes from its superclass
 * chain.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

public class BenchmarkGeometryAggregations_jmhType extends BenchmarkGeometryAggregations_jmhType_B3 {
}
