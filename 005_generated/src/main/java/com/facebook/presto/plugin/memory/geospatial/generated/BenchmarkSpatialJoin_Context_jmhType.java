/*
 * Concrete subclass with no members of its own; everything it holds comes from its superclass
 * chain.
 */
package com.facebook.presto.plugin.memory.geospatial.generated;

public class BenchmarkSpatialJoin_Context_jmhType extends BenchmarkSpatialJoin_Context_jmhType_B3 {
}
