package bili;

/**
 * Holds int constants only. Being compile-time constants, their values are copied into every class
 * that reads them, so a changed value takes effect only where those classes are recompiled.
 */
public final class ResIds3 {

    /**
     * Placed apart from the other entries ending in 0. Its value still falls between iconIdJ0 and
     * iconIdL0, in line with the letter order of that series.
     */
    public static final int iconIdK0 = 2131232036;

    /**
     * Within each series (no suffix, 0, 1, 2) the values rise with the letter. Nothing in this
     * class relies on that order.
     */
    public static final int iconIdA = 2131231182;
    public static final int iconIdA0 = 2131232023;
    public static final int iconIdA1 = 2131232337;
    public static final int iconIdA2 = 2131233036;
    public static final int iconIdB = 2131231184;
    public static final int iconIdB0 = 2131232024;
    public static final int iconIdB1 = 2131232338;
    public static final int iconIdB2 = 2131233103;
    public static final int iconIdC = 2131231204;
    public static final int iconIdC0 = 2131232025;
    public static final int iconIdC1 = 2131232343;
    public static final int iconIdC2 = 2131233134;
    public static final int iconIdD = 2131231221;
    public static final int iconIdD0 = 2131232027;
    public static final int iconIdD1 = 2131232489;
    public static final int iconIdD2 = 2131233138;
    public static final int iconIdE = 2131231275;
    public static final int iconIdE0 = 2131232028;
    public static final int iconIdE1 = 2131232490;
    public static final int iconIdE2 = 2131233139;
    public static final int iconIdF = 2131231300;
    public static final int iconIdF0 = 2131232030;
    public static final int iconIdF1 = 2131232496;
    public static final int iconIdF2 = 2131233140;
    public static final int iconIdG = 2131231301;
    public static final int iconIdG0 = 2131232031;
    public static final int iconIdG1 = 2131232499;
    public static final int iconIdG2 = 2131233142;
    public static final int iconIdH = 2131231302;
    public static final int iconIdH0 = 2131232032;
    public static final int iconIdH1 = 2131232500;
    public static final int iconIdH2 = 2131233143;
    public static final int iconIdI = 2131231303;
    public static final int iconIdI0 = 2131232033;
    public static final int iconIdI1 = 2131232501;
    public static final int iconIdI2 = 2131233144;
    public static final int iconIdJ = 2131231304;
    public static final int iconIdJ0 = 2131232035;
    public static final int iconIdJ1 = 2131232502;
    public static final int iconIdJ2 = 2131233145;
    /**
     * The K series has no second entry ending in 0; its 0 entry is the one declared at the top.
     */
    public static final int iconIdK = 2131231305;
    public static final int iconIdK1 = 2131232507;
    public static final int iconIdK2 = 2131233146;
    public static final int iconIdL = 2131231306;
    public static final int iconIdL0 = 2131232037;
    public static final int iconIdL1 = 2131232508;
    public static final int iconIdL2 = 2131233173;
    public static final int iconIdM = 2131231308;
    public static final int iconIdM0 = 2131232038;
    public static final int iconIdM1 = 2131232512;
    public static final int iconIdM2 = 2131233174;
    public static final int iconIdN = 2131231309;
    public static final int iconIdN0 = 2131232039;
    public static final int iconIdN1 = 2131232515;
    public static final int iconIdN2 = 2131233201;
    public static final int iconIdO = 2131231311;
    public static final int iconIdO0 = 2131232040;
    public static final int iconIdO1 = 2131232516;
    public static final int iconIdO2 = 2131233304;
    /**
     * From P onward the upper-case series have no entry ending in 2.
     */
    public static final int iconIdP = 2131231344;
    public static final int iconIdP0 = 2131232042;
    public static final int iconIdP1 = 2131232517;
    public static final int iconIdQ = 2131231424;
    public static final int iconIdQ0 = 2131232043;
    public static final int iconIdQ1 = 2131232520;
    public static final int iconIdR = 2131231425;
    public static final int iconIdR0 = 2131232045;
    public static final int iconIdR1 = 2131232521;
    public static final int iconIdS = 2131231431;
    public static final int iconIdS0 = 2131232046;
    public static final int iconIdS1 = 2131232522;
    public static final int iconIdT = 2131231432;
    public static final int iconIdT0 = 2131232050;
    public static final int iconIdT1 = 2131232523;
    public static final int iconIdU = 2131231435;
    public static final int iconIdU0 = 2131232051;
    public static final int iconIdU1 = 2131232524;
    public static final int iconIdV = 2131231436;
    public static final int iconIdV0 = 2131232052;
    public static final int iconIdV1 = 2131232526;
    public static final int iconIdW = 2131231442;
    public static final int iconIdW0 = 2131232076;
    public static final int iconIdW1 = 2131232527;
    public static final int iconIdX = 2131231443;
    public static final int iconIdX0 = 2131232077;
    public static final int iconIdX1 = 2131232528;
    public static final int iconIdY = 2131231490;
    public static final int iconIdY0 = 2131232140;
    public static final int iconIdY1 = 2131232530;
    public static final int iconIdZ = 2131231502;
    public static final int iconIdZ0 = 2131232141;
    public static final int iconIdZ1 = 2131232531;
    /**
     * Lower-case names have their own values, distinct from the upper-case entry of the same
     * letter. Every lower-case letter has all four variants.
     */
    public static final int iconIdLowerA = 2131230848;
    public static final int iconIdLowerA0 = 2131231505;
    public static final int iconIdLowerA1 = 2131232144;
    public static final int iconIdLowerA2 = 2131232533;
    public static final int iconIdLowerB = 2131230849;
    public static final int iconIdLowerB0 = 2131231506;
    public static final int iconIdLowerB1 = 2131232145;
    public static final int iconIdLowerB2 = 2131232534;
    public static final int iconIdLowerC = 2131230851;
    public static final int iconIdLowerC0 = 2131231507;
    public static final int iconIdLowerC1 = 2131232241;
    public static final int iconIdLowerC2 = 2131232576;
    public static final int iconIdLowerD = 2131230852;
    public static final int iconIdLowerD0 = 2131231547;
    public static final int iconIdLowerD1 = 2131232255;
    public static final int iconIdLowerD2 = 2131232577;
    public static final int iconIdLowerE = 2131230906;
    public static final int iconIdLowerE0 = 2131231548;
    public static final int iconIdLowerE1 = 2131232256;
    public static final int iconIdLowerE2 = 2131232586;
    public static final int iconIdLowerF = 2131230908;
    public static final int iconIdLowerF0 = 2131231550;
    public static final int iconIdLowerF1 = 2131232273;
    public static final int iconIdLowerF2 = 2131232596;
    public static final int iconIdLowerG = 2131230911;
    public static final int iconIdLowerG0 = 2131231551;
    public static final int iconIdLowerG1 = 2131232275;
    public static final int iconIdLowerG2 = 2131232599;
    public static final int iconIdLowerH = 2131230924;
    public static final int iconIdLowerH0 = 2131231552;
    public static final int iconIdLowerH1 = 2131232276;
    public static final int iconIdLowerH2 = 2131232604;
    public static final int iconIdLowerI = 2131230959;
    public static final int iconIdLowerI0 = 2131231556;
    public static final int iconIdLowerI1 = 2131232277;
    public static final int iconIdLowerI2 = 2131232624;
    public static final int iconIdLowerJ = 2131230965;
    public static final int iconIdLowerJ0 = 2131231634;
    public static final int iconIdLowerJ1 = 2131232278;
    public static final int iconIdLowerJ2 = 2131232640;
    public static final int iconIdLowerK = 2131230973;
    public static final int iconIdLowerK0 = 2131231635;
    public static final int iconIdLowerK1 = 2131232280;
    public static final int iconIdLowerK2 = 2131232666;
    public static final int iconIdLowerL = 2131230986;
    public static final int iconIdLowerL0 = 2131231645;
    public static final int iconIdLowerL1 = 2131232281;
    public static final int iconIdLowerL2 = 2131232667;
    public static final int iconIdLowerM = 2131231012;
    public static final int iconIdLowerM0 = 2131231655;
    public static final int iconIdLowerM1 = 2131232282;
    public static final int iconIdLowerM2 = 2131232668;
    public static final int iconIdLowerN = 2131231015;
    public static final int iconIdLowerN0 = 2131231656;
    public static final int iconIdLowerN1 = 2131232284;
    public static final int iconIdLowerN2 = 2131232670;
    public static final int iconIdLowerO = 2131231034;
    public static final int iconIdLowerO0 = 2131231657;
    public static final int iconIdLowerO1 = 2131232285;
    public static final int iconIdLowerO2 = 2131232671;
    public static final int iconIdLowerP = 2131231078;
    public static final int iconIdLowerP0 = 2131231658;
    public static final int iconIdLowerP1 = 2131232286;
    public static final int iconIdLowerP2 = 2131232672;
    public static final int iconIdLowerQ = 2131231079;
    public static final int iconIdLowerQ0 = 2131231659;
    public static final int iconIdLowerQ1 = 2131232287;
    public static final int iconIdLowerQ2 = 2131232705;
    public static final int iconIdLowerR = 2131231080;
    public static final int iconIdLowerR0 = 2131231660;
    public static final int iconIdLowerR1 = 2131232291;
    public static final int iconIdLowerR2 = 2131232706;
    public static final int iconIdLowerS = 2131231089;
    public static final int iconIdLowerS0 = 2131231661;
    public static final int iconIdLowerS1 = 2131232293;
    public static final int iconIdLowerS2 = 2131232707;
    public static final int iconIdLowerT = 2131231090;
    public static final int iconIdLowerT0 = 2131231662;
    public static final int iconIdLowerT1 = 2131232296;
    public static final int iconIdLowerT2 = 2131232874;
    public static final int iconIdLowerU = 2131231092;
    public static final int iconIdLowerU0 = 2131231663;
    public static final int iconIdLowerU1 = 2131232297;
    public static final int iconIdLowerU2 = 2131232893;
    public static final int iconIdLowerV = 2131231101;
    public static final int iconIdLowerV0 = 2131231823;
    public static final int iconIdLowerV1 = 2131232298;
    public static final int iconIdLowerV2 = 2131232895;
    public static final int iconIdLowerW = 2131231144;
    public static final int iconIdLowerW0 = 2131231997;
    public static final int iconIdLowerW1 = 2131232299;
    public static final int iconIdLowerW2 = 2131232896;
    public static final int iconIdLowerX = 2131231175;
    public static final int iconIdLowerX0 = 2131231998;
    public static final int iconIdLowerX1 = 2131232331;
    public static final int iconIdLowerX2 = 2131232906;
    public static final int iconIdLowerY = 2131231178;
    public static final int iconIdLowerY0 = 2131232015;
    public static final int iconIdLowerY1 = 2131232335;
    public static final int iconIdLowerY2 = 2131232923;
    public static final int iconIdLowerZ = 2131231181;
    public static final int iconIdLowerZ0 = 2131232017;
    public static final int iconIdLowerZ1 = 2131232336;
    public static final int iconIdLowerZ2 = 2131233018;

}
