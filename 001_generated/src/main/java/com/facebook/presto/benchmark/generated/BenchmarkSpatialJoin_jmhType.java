/*
 * Concrete type ending the BenchmarkSpatialJoin_jmhType_B3 inheritance chain, with no members of
 * its own.
 */
package com.facebook.presto.benchmark.generated;

public class BenchmarkSpatialJoin_jmhType extends BenchmarkSpatialJoin_jmhType_B3 {

}
