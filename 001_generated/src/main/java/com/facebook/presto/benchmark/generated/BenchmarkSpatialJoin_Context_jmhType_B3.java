/*
 * Extends BenchmarkSpatialJoin_Context_jmhType_B2 with sixty-four more byte fields, b3_000 through
 * b3_063, and declares no methods, so an instance holds these bytes in addition to every field it
 * inherits.
 */
package com.facebook.presto.benchmark.generated;

public class BenchmarkSpatialJoin_Context_jmhType_B3 extends BenchmarkSpatialJoin_Context_jmhType_B2 {
    /**
     * Each field is package-private and stays 0, since nothing here assigns it.
     */
    byte b3_000; byte b3_001; byte b3_002; byte b3_003; byte b3_004; byte b3_005; byte b3_006; byte b3_007; byte b3_008; byte b3_009; byte b3_010; byte b3_011; byte b3_012; byte b3_013; byte b3_014; byte b3_015;
    byte b3_016; byte b3_017; byte b3_018; byte b3_019; byte b3_020; byte b3_021; byte b3_022; byte b3_023; byte b3_024; byte b3_025; byte b3_026; byte b3_027; byte b3_028; byte b3_029; byte b3_030; byte b3_031;
    byte b3_032; byte b3_033; byte b3_034; byte b3_035; byte b3_036; byte b3_037; byte b3_038; byte b3_039; byte b3_040; byte b3_041; byte b3_042; byte b3_043; byte b3_044; byte b3_045; byte b3_046; byte b3_047;
    byte b3_048; byte b3_049; byte b3_050; byte b3_051; byte b3_052; byte b3_053; byte b3_054; byte b3_055; byte b3_056; byte b3_057; byte b3_058; byte b3_059; byte b3_060; byte b3_061; byte b3_062; byte b3_063;
}
