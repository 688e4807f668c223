package com.facebook.presto.plugin.memory.geospatial.generated;

/**
 * Declares nothing itself; every field is inherited from the superclass chain.
 */
public class BenchmarkSpatialJoin_jmhType extends BenchmarkSpatialJoin_jmhType_B3 {
}
