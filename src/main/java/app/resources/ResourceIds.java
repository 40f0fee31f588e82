/*
 * Gathers int constants into one holder so that other code can use names instead of bare numbers.
 * The first two blocks give each uppercase and then each lowercase letter an unsuffixed name plus
 * numbered variants, all set from int literals. The last block gives readable names to fields of
 * R.string: messages, titles, labels, sort orders and two time options. There are no methods and
 * no mutable state; every field is public, static and final, so reading one needs no setup or call
 * order beyond normal class initialization.
 */
package app.resources;

/**
 * Final and holding only static final fields, so it carries no per-instance data and its values
 * cannot change after initialization.
 */
public final class ResourceIds {
    /**
     * Each literal field below is a constant variable under Java's rules, so a class that reads
     * resIdUpperA copies 2131886302 into itself at compile time. After changing any literal here,
     * recompile every class that uses it, or that class keeps the old number.
     */
    public static final int resIdUpperA = 2131886302;
    /**
     * Within one suffix the value rises with the letter: resIdUpperA0 is 2131886525, resIdUpperB0
     * is 2131886526 and resIdUpperC0 is 2131886529. Letter order matches numeric order, but the
     * steps are uneven (1, then 3).
     */
    public static final int resIdUpperA0 = 2131886525;
    /**
     * Spacing varies, so one value cannot be worked out from another by arithmetic. resIdUpperA1
     * to resIdUpperB1 is a step of 3 (2131886735 to 2131886738), while resIdUpperU1 to
     * resIdUpperV1 jumps by 38 (2131886869 to 2131886907).
     */
    public static final int resIdUpperA1 = 2131886735;
    /**
     * Each suffix forms its own band. The uppercase 2 names run from 2131887122 (A2) to 2131887358
     * (Z2), and the lowercase 3 names start just above at 2131887359, so the bands do not overlap.
     */
    public static final int resIdUpperA2 = 2131887122;
    /**
     * Uppercase suffix 3 spans 2131887565 (A3) to 2131887643 (Z3). It sits between lowercase Z3 at
     * 2131887563 and lowercase A4 at 2131887644.
     */
    public static final int resIdUpperA3 = 2131887565;
    /**
     * From E4 (2131887891) to U4 (2131887907) each letter adds exactly one. D4 to E4 steps by 2
     * and U4 to V4 by 3, so that run of ones holds only for part of the suffix.
     */
    public static final int resIdUpperA4 = 2131887865;
    /**
     * Suffix 5 has only 12 uppercase entries, A through L, from 2131887950 to 2131887963. Every
     * lowercase suffix has 26.
     */
    public static final int resIdUpperA5 = 2131887950;
    public static final int resIdUpperB = 2131886304;
    public static final int resIdUpperB0 = 2131886526;
    public static final int resIdUpperB1 = 2131886738;
    public static final int resIdUpperB2 = 2131887123;
    public static final int resIdUpperB3 = 2131887567;
    public static final int resIdUpperB4 = 2131887868;
    public static final int resIdUpperB5 = 2131887951;
    public static final int resIdUpperC = 2131886308;
    public static final int resIdUpperC0 = 2131886529;
    public static final int resIdUpperC1 = 2131886746;
    public static final int resIdUpperC2 = 2131887124;
    public static final int resIdUpperC3 = 2131887568;
    public static final int resIdUpperC4 = 2131887884;
    public static final int resIdUpperC5 = 2131887952;
    public static final int resIdUpperD = 2131886318;
    public static final int resIdUpperD0 = 2131886536;
    public static final int resIdUpperD1 = 2131886752;
    public static final int resIdUpperD2 = 2131887126;
    public static final int resIdUpperD3 = 2131887581;
    public static final int resIdUpperD4 = 2131887889;
    public static final int resIdUpperD5 = 2131887953;
    public static final int resIdUpperE = 2131886319;
    public static final int resIdUpperE0 = 2131886538;
    public static final int resIdUpperE1 = 2131886755;
    public static final int resIdUpperE2 = 2131887127;
    public static final int resIdUpperE3 = 2131887582;
    public static final int resIdUpperE4 = 2131887891;
    public static final int resIdUpperE5 = 2131887954;
    public static final int resIdUpperF = 2131886325;
    public static final int resIdUpperF0 = 2131886539;
    public static final int resIdUpperF1 = 2131886756;
    public static final int resIdUpperF2 = 2131887128;
    public static final int resIdUpperF3 = 2131887585;
    public static final int resIdUpperF4 = 2131887892;
    public static final int resIdUpperF5 = 2131887955;
    public static final int resIdUpperG = 2131886331;
    public static final int resIdUpperG0 = 2131886540;
    public static final int resIdUpperG1 = 2131886757;
    public static final int resIdUpperG2 = 2131887131;
    public static final int resIdUpperG3 = 2131887586;
    public static final int resIdUpperG4 = 2131887893;
    public static final int resIdUpperG5 = 2131887957;
    public static final int resIdUpperH = 2131886348;
    public static final int resIdUpperH0 = 2131886541;
    public static final int resIdUpperH1 = 2131886760;
    public static final int resIdUpperH2 = 2131887161;
    public static final int resIdUpperH3 = 2131887587;
    public static final int resIdUpperH4 = 2131887894;
    public static final int resIdUpperH5 = 2131887958;
    public static final int resIdUpperI = 2131886349;
    public static final int resIdUpperI0 = 2131886542;
    public static final int resIdUpperI1 = 2131886771;
    public static final int resIdUpperI2 = 2131887162;
    public static final int resIdUpperI3 = 2131887590;
    public static final int resIdUpperI4 = 2131887895;
    public static final int resIdUpperI5 = 2131887959;
    public static final int resIdUpperJ = 2131886351;
    public static final int resIdUpperJ0 = 2131886544;
    public static final int resIdUpperJ1 = 2131886772;
    public static final int resIdUpperJ2 = 2131887163;
    public static final int resIdUpperJ3 = 2131887592;
    public static final int resIdUpperJ4 = 2131887896;
    public static final int resIdUpperJ5 = 2131887961;
    public static final int resIdUpperK = 2131886357;
    public static final int resIdUpperK0 = 2131886563;
    public static final int resIdUpperK1 = 2131886788;
    public static final int resIdUpperK2 = 2131887205;
    public static final int resIdUpperK3 = 2131887607;
    public static final int resIdUpperK4 = 2131887897;
    public static final int resIdUpperK5 = 2131887962;
    public static final int resIdUpperL = 2131886358;
    public static final int resIdUpperL0 = 2131886564;
    public static final int resIdUpperL1 = 2131886808;
    public static final int resIdUpperL2 = 2131887206;
    public static final int resIdUpperL3 = 2131887609;
    public static final int resIdUpperL4 = 2131887898;
    public static final int resIdUpperL5 = 2131887963;
    public static final int resIdUpperM = 2131886360;
    public static final int resIdUpperM0 = 2131886569;
    public static final int resIdUpperM1 = 2131886809;
    public static final int resIdUpperM2 = 2131887207;
    public static final int resIdUpperM3 = 2131887612;
    public static final int resIdUpperM4 = 2131887899;
    /**
     * From resIdUpperM on, each uppercase letter has six names (unsuffixed and 0 to 4) instead of
     * seven. In numeric order, M4 at 2131887899 is followed by N4 at 2131887900.
     */
    public static final int resIdUpperN = 2131886362;
    public static final int resIdUpperN0 = 2131886570;
    public static final int resIdUpperN1 = 2131886811;
    public static final int resIdUpperN2 = 2131887225;
    public static final int resIdUpperN3 = 2131887618;
    public static final int resIdUpperN4 = 2131887900;
    /**
     * The unsuffixed uppercase values jump from 2131886362 (N) to 2131886434 (O), a step of 72 and
     * the widest in that group. Letter position gives the order but not the value.
     */
    public static final int resIdUpperO = 2131886434;
    public static final int resIdUpperO0 = 2131886571;
    public static final int resIdUpperO1 = 2131886812;
    public static final int resIdUpperO2 = 2131887264;
    public static final int resIdUpperO3 = 2131887619;
    public static final int resIdUpperO4 = 2131887901;
    public static final int resIdUpperP = 2131886441;
    public static final int resIdUpperP0 = 2131886572;
    public static final int resIdUpperP1 = 2131886823;
    public static final int resIdUpperP2 = 2131887265;
    public static final int resIdUpperP3 = 2131887628;
    public static final int resIdUpperP4 = 2131887902;
    public static final int resIdUpperQ = 2131886442;
    public static final int resIdUpperQ0 = 2131886574;
    public static final int resIdUpperQ1 = 2131886837;
    public static final int resIdUpperQ2 = 2131887270;
    public static final int resIdUpperQ3 = 2131887632;
    public static final int resIdUpperQ4 = 2131887903;
    public static final int resIdUpperR = 2131886443;
    public static final int resIdUpperR0 = 2131886575;
    public static final int resIdUpperR1 = 2131886838;
    public static final int resIdUpperR2 = 2131887277;
    public static final int resIdUpperR3 = 2131887635;
    public static final int resIdUpperR4 = 2131887904;
    public static final int resIdUpperS = 2131886444;
    public static final int resIdUpperS0 = 2131886576;
    public static final int resIdUpperS1 = 2131886839;
    public static final int resIdUpperS2 = 2131887287;
    public static final int resIdUpperS3 = 2131887636;
    public static final int resIdUpperS4 = 2131887905;
    public static final int resIdUpperT = 2131886445;
    public static final int resIdUpperT0 = 2131886578;
    public static final int resIdUpperT1 = 2131886840;
    public static final int resIdUpperT2 = 2131887289;
    public static final int resIdUpperT3 = 2131887637;
    public static final int resIdUpperT4 = 2131887906;
    public static final int resIdUpperU = 2131886446;
    public static final int resIdUpperU0 = 2131886579;
    public static final int resIdUpperU1 = 2131886869;
    public static final int resIdUpperU2 = 2131887302;
    public static final int resIdUpperU3 = 2131887638;
    public static final int resIdUpperU4 = 2131887907;
    public static final int resIdUpperV = 2131886448;
    public static final int resIdUpperV0 = 2131886580;
    public static final int resIdUpperV1 = 2131886907;
    public static final int resIdUpperV2 = 2131887305;
    public static final int resIdUpperV3 = 2131887639;
    public static final int resIdUpperV4 = 2131887910;
    public static final int resIdUpperW = 2131886449;
    public static final int resIdUpperW0 = 2131886581;
    public static final int resIdUpperW1 = 2131886909;
    public static final int resIdUpperW2 = 2131887323;
    public static final int resIdUpperW3 = 2131887640;
    public static final int resIdUpperW4 = 2131887911;
    public static final int resIdUpperX = 2131886452;
    public static final int resIdUpperX0 = 2131886582;
    public static final int resIdUpperX1 = 2131886910;
    public static final int resIdUpperX2 = 2131887340;
    public static final int resIdUpperX3 = 2131887641;
    public static final int resIdUpperX4 = 2131887914;
    public static final int resIdUpperY = 2131886453;
    public static final int resIdUpperY0 = 2131886590;
    public static final int resIdUpperY1 = 2131886911;
    public static final int resIdUpperY2 = 2131887357;
    public static final int resIdUpperY3 = 2131887642;
    public static final int resIdUpperY4 = 2131887916;
    public static final int resIdUpperZ = 2131886454;
    public static final int resIdUpperZ0 = 2131886592;
    public static final int resIdUpperZ1 = 2131886921;
    public static final int resIdUpperZ2 = 2131887358;
    public static final int resIdUpperZ3 = 2131887643;
    /**
     * resIdUpperZ4, 2131887917, is one below resIdLowerA5 (2131887918), so uppercase suffix 4 and
     * lowercase suffix 5 are adjacent bands.
     */
    public static final int resIdUpperZ4 = 2131887917;

    /**
     * Lowercase names follow the same pattern, but all 26 letters have seven names (unsuffixed and
     * 0 to 5), 182 fields against 168 uppercase ones. For each suffix the lowercase band lies just
     * below the uppercase band: resIdLowerZ is 2131886296 and resIdUpperA is 2131886302.
     */
    public static final int resIdLowerA = 2131886107;
    /**
     * The bands interleave. Lowercase 0 (2131886455 to 2131886524) follows uppercase unsuffixed
     * (ending at 2131886454 with Z), and uppercase 0 starts at 2131886525. Because the bands rise
     * in this strict order, all 350 literals in the two blocks are distinct.
     */
    public static final int resIdLowerA0 = 2131886455;
    public static final int resIdLowerA1 = 2131886597;
    public static final int resIdLowerA2 = 2131886938;
    /**
     * resIdLowerA2 (2131886938) is below resIdUpperA2 (2131887122) even though both carry suffix
     * 2. Comparing a lowercase and an uppercase value says nothing about their letters.
     */
    public static final int resIdLowerA3 = 2131887359;
    public static final int resIdLowerA4 = 2131887644;
    public static final int resIdLowerA5 = 2131887918;
    public static final int resIdLowerB = 2131886129;
    public static final int resIdLowerB0 = 2131886456;
    public static final int resIdLowerB1 = 2131886598;
    public static final int resIdLowerB2 = 2131886939;
    public static final int resIdLowerB3 = 2131887360;
    public static final int resIdLowerB4 = 2131887645;
    public static final int resIdLowerB5 = 2131887919;
    public static final int resIdLowerC = 2131886142;
    public static final int resIdLowerC0 = 2131886457;
    public static final int resIdLowerC1 = 2131886599;
    public static final int resIdLowerC2 = 2131886940;
    public static final int resIdLowerC3 = 2131887364;
    public static final int resIdLowerC4 = 2131887646;
    public static final int resIdLowerC5 = 2131887921;
    public static final int resIdLowerD = 2131886149;
    public static final int resIdLowerD0 = 2131886472;
    public static final int resIdLowerD1 = 2131886600;
    public static final int resIdLowerD2 = 2131886941;
    public static final int resIdLowerD3 = 2131887374;
    public static final int resIdLowerD4 = 2131887647;
    public static final int resIdLowerD5 = 2131887922;
    public static final int resIdLowerE = 2131886155;
    public static final int resIdLowerE0 = 2131886474;
    public static final int resIdLowerE1 = 2131886672;
    public static final int resIdLowerE2 = 2131886942;
    public static final int resIdLowerE3 = 2131887375;
    public static final int resIdLowerE4 = 2131887650;
    public static final int resIdLowerE5 = 2131887924;
    public static final int resIdLowerF = 2131886163;
    public static final int resIdLowerF0 = 2131886475;
    public static final int resIdLowerF1 = 2131886673;
    public static final int resIdLowerF2 = 2131886945;
    public static final int resIdLowerF3 = 2131887376;
    public static final int resIdLowerF4 = 2131887658;
    public static final int resIdLowerF5 = 2131887925;
    public static final int resIdLowerG = 2131886185;
    public static final int resIdLowerG0 = 2131886478;
    public static final int resIdLowerG1 = 2131886674;
    public static final int resIdLowerG2 = 2131886946;
    public static final int resIdLowerG3 = 2131887377;
    public static final int resIdLowerG4 = 2131887701;
    public static final int resIdLowerG5 = 2131887926;
    public static final int resIdLowerH = 2131886190;
    public static final int resIdLowerH0 = 2131886480;
    public static final int resIdLowerH1 = 2131886688;
    public static final int resIdLowerH2 = 2131886950;
    public static final int resIdLowerH3 = 2131887418;
    public static final int resIdLowerH4 = 2131887725;
    public static final int resIdLowerH5 = 2131887927;
    public static final int resIdLowerI = 2131886192;
    public static final int resIdLowerI0 = 2131886481;
    public static final int resIdLowerI1 = 2131886689;
    public static final int resIdLowerI2 = 2131887001;
    public static final int resIdLowerI3 = 2131887434;
    public static final int resIdLowerI4 = 2131887744;
    public static final int resIdLowerI5 = 2131887928;
    public static final int resIdLowerJ = 2131886193;
    public static final int resIdLowerJ0 = 2131886482;
    public static final int resIdLowerJ1 = 2131886691;
    public static final int resIdLowerJ2 = 2131887002;
    public static final int resIdLowerJ3 = 2131887435;
    public static final int resIdLowerJ4 = 2131887749;
    public static final int resIdLowerJ5 = 2131887929;
    public static final int resIdLowerK = 2131886200;
    public static final int resIdLowerK0 = 2131886483;
    public static final int resIdLowerK1 = 2131886696;
    public static final int resIdLowerK2 = 2131887021;
    public static final int resIdLowerK3 = 2131887436;
    public static final int resIdLowerK4 = 2131887753;
    public static final int resIdLowerK5 = 2131887930;
    public static final int resIdLowerL = 2131886203;
    public static final int resIdLowerL0 = 2131886484;
    public static final int resIdLowerL1 = 2131886697;
    public static final int resIdLowerL2 = 2131887023;
    public static final int resIdLowerL3 = 2131887472;
    public static final int resIdLowerL4 = 2131887756;
    public static final int resIdLowerL5 = 2131887932;
    public static final int resIdLowerM = 2131886210;
    public static final int resIdLowerM0 = 2131886490;
    public static final int resIdLowerM1 = 2131886704;
    public static final int resIdLowerM2 = 2131887024;
    public static final int resIdLowerM3 = 2131887481;
    public static final int resIdLowerM4 = 2131887757;
    public static final int resIdLowerM5 = 2131887934;
    public static final int resIdLowerN = 2131886212;
    public static final int resIdLowerN0 = 2131886495;
    public static final int resIdLowerN1 = 2131886709;
    public static final int resIdLowerN2 = 2131887025;
    public static final int resIdLowerN3 = 2131887521;
    public static final int resIdLowerN4 = 2131887758;
    public static final int resIdLowerN5 = 2131887935;
    public static final int resIdLowerO = 2131886226;
    public static final int resIdLowerO0 = 2131886501;
    public static final int resIdLowerO1 = 2131886713;
    public static final int resIdLowerO2 = 2131887026;
    public static final int resIdLowerO3 = 2131887522;
    public static final int resIdLowerO4 = 2131887760;
    public static final int resIdLowerO5 = 2131887936;
    public static final int resIdLowerP = 2131886243;
    public static final int resIdLowerP0 = 2131886502;
    public static final int resIdLowerP1 = 2131886714;
    public static final int resIdLowerP2 = 2131887027;
    public static final int resIdLowerP3 = 2131887523;
    public static final int resIdLowerP4 = 2131887761;
    public static final int resIdLowerP5 = 2131887937;
    public static final int resIdLowerQ = 2131886246;
    public static final int resIdLowerQ0 = 2131886505;
    public static final int resIdLowerQ1 = 2131886716;
    public static final int resIdLowerQ2 = 2131887064;
    public static final int resIdLowerQ3 = 2131887528;
    public static final int resIdLowerQ4 = 2131887768;
    public static final int resIdLowerQ5 = 2131887940;
    public static final int resIdLowerR = 2131886260;
    public static final int resIdLowerR0 = 2131886506;
    public static final int resIdLowerR1 = 2131886717;
    public static final int resIdLowerR2 = 2131887069;
    public static final int resIdLowerR3 = 2131887549;
    public static final int resIdLowerR4 = 2131887773;
    public static final int resIdLowerR5 = 2131887941;
    public static final int resIdLowerS = 2131886261;
    public static final int resIdLowerS0 = 2131886507;
    public static final int resIdLowerS1 = 2131886727;
    public static final int resIdLowerS2 = 2131887070;
    public static final int resIdLowerS3 = 2131887555;
    public static final int resIdLowerS4 = 2131887788;
    public static final int resIdLowerS5 = 2131887942;
    public static final int resIdLowerT = 2131886264;
    public static final int resIdLowerT0 = 2131886508;
    public static final int resIdLowerT1 = 2131886728;
    public static final int resIdLowerT2 = 2131887071;
    public static final int resIdLowerT3 = 2131887556;
    /**
     * Steps inside lowercase suffix 4 can be large: resIdLowerS4 is 2131887788 and resIdLowerT4 is
     * 2131887845, a step of 57. A lookup that assumes neighbours differ by one would land on
     * numbers no name here holds.
     */
    public static final int resIdLowerT4 = 2131887845;
    public static final int resIdLowerT5 = 2131887943;
    public static final int resIdLowerU = 2131886277;
    public static final int resIdLowerU0 = 2131886510;
    public static final int resIdLowerU1 = 2131886729;
    public static final int resIdLowerU2 = 2131887072;
    public static final int resIdLowerU3 = 2131887557;
    public static final int resIdLowerU4 = 2131887857;
    public static final int resIdLowerU5 = 2131887944;
    public static final int resIdLowerV = 2131886278;
    public static final int resIdLowerV0 = 2131886511;
    public static final int resIdLowerV1 = 2131886730;
    public static final int resIdLowerV2 = 2131887073;
    public static final int resIdLowerV3 = 2131887558;
    public static final int resIdLowerV4 = 2131887858;
    public static final int resIdLowerV5 = 2131887945;
    public static final int resIdLowerW = 2131886286;
    public static final int resIdLowerW0 = 2131886516;
    public static final int resIdLowerW1 = 2131886731;
    public static final int resIdLowerW2 = 2131887080;
    public static final int resIdLowerW3 = 2131887560;
    public static final int resIdLowerW4 = 2131887859;
    public static final int resIdLowerW5 = 2131887946;
    public static final int resIdLowerX = 2131886290;
    public static final int resIdLowerX0 = 2131886519;
    public static final int resIdLowerX1 = 2131886732;
    public static final int resIdLowerX2 = 2131887081;
    public static final int resIdLowerX3 = 2131887561;
    public static final int resIdLowerX4 = 2131887860;
    public static final int resIdLowerX5 = 2131887947;
    public static final int resIdLowerY = 2131886295;
    public static final int resIdLowerY0 = 2131886520;
    public static final int resIdLowerY1 = 2131886733;
    public static final int resIdLowerY2 = 2131887082;
    public static final int resIdLowerY3 = 2131887562;
    public static final int resIdLowerY4 = 2131887861;
    public static final int resIdLowerY5 = 2131887948;
    public static final int resIdLowerZ = 2131886296;
    public static final int resIdLowerZ0 = 2131886524;
    public static final int resIdLowerZ1 = 2131886734;
    public static final int resIdLowerZ2 = 2131887084;
    public static final int resIdLowerZ3 = 2131887563;
    public static final int resIdLowerZ4 = 2131887864;
    /**
     * resIdLowerZ5, 2131887949, closes the lowercase block and sits one below resIdUpperA5
     * (2131887950), the top band in numeric order.
     */
    public static final int resIdLowerZ5 = 2131887949;

    /** Named string ids of the app's own resources, taken from R (outside the ranges above). */
    public static final int connectionError = R.string.connection_error;
    /**
     * Unlike the literals above, each field here copies a field of R.string and holds whatever
     * that field holds when this class is initialized. It is copied into callers at compile time
     * only if the R.string field is itself a compile-time constant.
     */
    public static final int defaultLine1 = R.string.default_line1;
    public static final int defaultLine2 = R.string.default_line2;
    /**
     * The error names here and connectionError above each copy their own R.string field. This
     * class has no fallback from one to another, so the caller decides which one to use.
     */
    public static final int emailRejectedError = R.string.email_rejected_error;
    /**
     * emptyBluetoothDevices, titleBleDevices and titleBluetoothDevices copy three separate fields.
     * Nothing here links the two device titles, so callers choose each one by name.
     */
    public static final int emptyBluetoothDevices = R.string.empty_bluetooth_devices;
    public static final int genericError = R.string.generic_error;
    public static final int hintLine1 = R.string.hint_line1;
    public static final int hintLine2 = R.string.hint_line2;
    public static final int labelsTitle = R.string.labels_title;
    /**
     * noNetworkError and noValue copy distinct fields. Only the field name decides which one a
     * caller gets; there is no lookup by condition.
     */
    public static final int noNetworkError = R.string.no_network_error;
    public static final int noValue = R.string.no_value;
    public static final int passwordsMismatchError = R.string.passwords_mismatch_error;
    public static final int pinHint = R.string.pin_hint;
    public static final int resetFailedError = R.string.reset_failed_error;
    /**
     * sendLabel and sendingLabel are a pair of separate fields. This class keeps no state about
     * which one applies at a given moment.
     */
    public static final int sendLabel = R.string.send_label;
    public static final int sendingLabel = R.string.sending_label;
    public static final int titleBleDevices = R.string.title_ble_devices;
    public static final int titleBluetoothDevices = R.string.title_bluetooth_devices;
    /**
     * deviceNameDefault copies R.string.device_name_default, while defaultDeviceName below copies
     * R.string.default_device_name. Despite the similar names they read different fields here, so
     * editing one assignment leaves the other as it is.
     */
    public static final int deviceNameDefault = R.string.device_name_default;
    /**
     * deviceOnline and deviceOffline are two separate fields. The class has no method that picks
     * between them from a status.
     */
    public static final int deviceOnline = R.string.device_online;
    public static final int deviceOffline = R.string.device_offline;
    /**
     * The four permission messages each copy their own field: gpsPermissionMessage,
     * gpsStreamPermissionMessage, gpsTriggerPermissionMessage and mapPermissionMessage. None of
     * them stands in for another.
     */
    public static final int gpsPermissionMessage = R.string.gps_permission_message;
    public static final int gpsStreamPermissionMessage = R.string.gps_stream_permission_message;
    public static final int gpsTriggerPermissionMessage = R.string.gps_trigger_permission_message;
    public static final int mapPermissionMessage = R.string.map_permission_message;
    /**
     * permissionTitle, permissionConfirm and permissionCancel form a set of three separate fields.
     * locationDisabledMessage, locationConfirm and locationCancel below have the same shape, each
     * with a field of its own.
     */
    public static final int permissionTitle = R.string.permission_title;
    public static final int permissionConfirm = R.string.permission_confirm;
    public static final int permissionCancel = R.string.permission_cancel;
    public static final int locationDisabledMessage = R.string.location_disabled_message;
    public static final int locationConfirm = R.string.location_confirm;
    public static final int locationCancel = R.string.location_cancel;
    public static final int defaultDeviceName = R.string.default_device_name;
    /**
     * titleSelectDevice and titleSortBy copy their own fields and are independent of the sort
     * names that follow.
     */
    public static final int titleSelectDevice = R.string.title_select_device;
    public static final int titleSortBy = R.string.title_sort_by;
    /**
     * Each of the four sort names matches its R.string field name exactly. They give one ascending
     * and one descending entry for device names, and the same pair for template names.
     */
    public static final int sort_device_name_asc = R.string.sort_device_name_asc;
    public static final int sort_device_name_desc = R.string.sort_device_name_desc;
    public static final int sort_template_name_asc = R.string.sort_template_name_asc;
    public static final int sort_template_name_desc = R.string.sort_template_name_desc;
    /** The first and second special hours of the time lists: sunset (-3) and sunrise (-2). */
    public static final int time_first_option = R.string.sunset;
    /**
     * Like time_first_option, this field holds only the R.string value copied from sunrise. The -3
     * and -2 hour numbers paired with the two options are not stored anywhere in this class.
     */
    public static final int time_second_option = R.string.sunrise;
}
