/*
 * Adds nothing to what it inherits from BenchmarkTypeSignatureParsing_jmhType_B3.
 */
package com.facebook.presto.common.type.generated;

public class BenchmarkTypeSignatureParsing_jmhType extends BenchmarkTypeSignatureParsing_jmhType_B3 {
}
