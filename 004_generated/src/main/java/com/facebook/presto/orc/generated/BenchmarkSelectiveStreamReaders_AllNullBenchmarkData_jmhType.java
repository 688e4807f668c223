/*
 * Declares no members of its own, taking everything from its superclass.
 */
package com.facebook.presto.orc.generated;

public class BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType extends BenchmarkSelectiveStreamReaders_AllNullBenchmarkData_jmhType_B3 {
}
