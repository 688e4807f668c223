/*
 * Concrete type ending the BenchmarkSpatialJoin_Context_jmhType_B3 inheritance chain; it adds no
 * members.
 */
package com.facebook.presto.benchmark.generated;

public class BenchmarkSpatialJoin_Context_jmhType extends BenchmarkSpatialJoin_Context_jmhType_B3 {
    
}
