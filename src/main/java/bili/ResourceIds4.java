package bili;

/**
 * Holds resource ids as compile-time int constants. javac copies each value into every class that
 * reads it, so editing a value here changes nothing in those classes until they are recompiled.
 * Across the class, values rise strictly in this order of names: resIda to resIdz, resIdA to
 * resIdZ, resIda0 to resIdz0, resIdA0 to resIdZ0, and so on through the 1, 2 and 3 suffixes. No
 * two constants share a value.
 */
public final class ResourceIds4 {
    /**
     * Each upper-case letter has exactly four constants: the bare name and the 0, 1 and 2
     * suffixes, never a 3. The bare upper-case run spans 2131493018 to 2131493101, above resIdz
     * (2131493003) and below resIda0 (2131493102).
     */
    public static final int resIdA = 2131493018;
    /**
     * The 0-suffixed upper-case run starts at 2131493131, one above resIdz0 (2131493130), and ends
     * at resIdZ0 (2131493273).
     */
    public static final int resIdA0 = 2131493131;
    /**
     * The 1-suffixed upper-case run spans 2131493496 to 2131493761. resIdz1 sits just below at
     * 2131493494 and resIda2 just above at 2131493762.
     */
    public static final int resIdA1 = 2131493496;
    /**
     * The 2-suffixed upper-case run spans 2131493893 to 2131493972, between resIdz2 (2131493892)
     * and resIda3 (2131493975).
     */
    public static final int resIdA2 = 2131493893;

    /**
     * Values inside a run are not contiguous: resIdA is 2131493018 and resIdB is 2131493020. A
     * constant added in such a gap keeps the ordering only if its value falls strictly between its
     * neighbours.
     */
    public static final int resIdB = 2131493020;
    public static final int resIdB0 = 2131493132;
    public static final int resIdB1 = 2131493497;
    public static final int resIdB2 = 2131493894;

    public static final int resIdC = 2131493039;
    public static final int resIdC0 = 2131493133;
    public static final int resIdC1 = 2131493535;
    public static final int resIdC2 = 2131493911;

    public static final int resIdD = 2131493040;
    public static final int resIdD0 = 2131493134;
    public static final int resIdD1 = 2131493567;
    public static final int resIdD2 = 2131493912;

    public static final int resIdE = 2131493047;
    public static final int resIdE0 = 2131493135;
    public static final int resIdE1 = 2131493568;
    public static final int resIdE2 = 2131493913;

    public static final int resIdF = 2131493048;
    public static final int resIdF0 = 2131493136;
    public static final int resIdF1 = 2131493572;
    public static final int resIdF2 = 2131493914;

    public static final int resIdG = 2131493049;
    public static final int resIdG0 = 2131493137;
    public static final int resIdG1 = 2131493603;
    public static final int resIdG2 = 2131493915;

    public static final int resIdH = 2131493078;
    public static final int resIdH0 = 2131493138;
    public static final int resIdH1 = 2131493604;
    public static final int resIdH2 = 2131493916;

    public static final int resIdI = 2131493079;
    public static final int resIdI0 = 2131493140;
    public static final int resIdI1 = 2131493623;
    public static final int resIdI2 = 2131493917;

    public static final int resIdJ = 2131493080;
    public static final int resIdJ0 = 2131493141;
    public static final int resIdJ1 = 2131493626;
    public static final int resIdJ2 = 2131493941;

    public static final int resIdK = 2131493081;
    public static final int resIdK0 = 2131493219;
    public static final int resIdK1 = 2131493627;
    public static final int resIdK2 = 2131493943;

    public static final int resIdL = 2131493083;
    public static final int resIdL0 = 2131493220;
    public static final int resIdL1 = 2131493628;
    public static final int resIdL2 = 2131493944;

    public static final int resIdM = 2131493084;
    public static final int resIdM0 = 2131493221;
    public static final int resIdM1 = 2131493629;
    public static final int resIdM2 = 2131493945;

    public static final int resIdN = 2131493085;
    public static final int resIdN0 = 2131493222;
    public static final int resIdN1 = 2131493630;
    public static final int resIdN2 = 2131493946;

    public static final int resIdO = 2131493086;
    public static final int resIdO0 = 2131493223;
    public static final int resIdO1 = 2131493634;
    public static final int resIdO2 = 2131493947;

    public static final int resIdP = 2131493087;
    public static final int resIdP0 = 2131493224;
    public static final int resIdP1 = 2131493649;
    public static final int resIdP2 = 2131493949;

    public static final int resIdQ = 2131493088;
    public static final int resIdQ0 = 2131493225;
    public static final int resIdQ1 = 2131493654;
    public static final int resIdQ2 = 2131493950;

    public static final int resIdR = 2131493089;
    public static final int resIdR0 = 2131493226;
    public static final int resIdR1 = 2131493674;
    public static final int resIdR2 = 2131493951;

    public static final int resIdS = 2131493091;
    public static final int resIdS0 = 2131493228;
    public static final int resIdS1 = 2131493680;
    public static final int resIdS2 = 2131493952;

    public static final int resIdT = 2131493092;
    public static final int resIdT0 = 2131493229;
    public static final int resIdT1 = 2131493692;
    public static final int resIdT2 = 2131493953;

    public static final int resIdU = 2131493093;
    public static final int resIdU0 = 2131493230;
    public static final int resIdU1 = 2131493694;
    public static final int resIdU2 = 2131493954;

    public static final int resIdV = 2131493095;
    public static final int resIdV0 = 2131493231;
    public static final int resIdV1 = 2131493707;
    public static final int resIdV2 = 2131493955;

    public static final int resIdW = 2131493098;
    public static final int resIdW0 = 2131493245;
    public static final int resIdW1 = 2131493727;
    public static final int resIdW2 = 2131493966;

    public static final int resIdX = 2131493099;
    public static final int resIdX0 = 2131493263;
    public static final int resIdX1 = 2131493743;
    public static final int resIdX2 = 2131493967;

    public static final int resIdY = 2131493100;
    public static final int resIdY0 = 2131493266;
    public static final int resIdY1 = 2131493748;
    public static final int resIdY2 = 2131493971;

    public static final int resIdZ = 2131493101;
    public static final int resIdZ0 = 2131493273;
    public static final int resIdZ1 = 2131493761;
    public static final int resIdZ2 = 2131493972;

    /**
     * Lower-case letters a through q carry five constants each, adding a 3 suffix. The bare
     * lower-case values, 2131492893 to 2131493003, are the smallest in the class.
     */
    public static final int resIda = 2131492893;
    public static final int resIda0 = 2131493102;
    public static final int resIda1 = 2131493278;
    public static final int resIda2 = 2131493762;
    /**
     * The 3-suffixed run, resIda3 to resIdq3, spans 2131493975 to 2131494146 and holds the largest
     * values. 2131494146 minus 2131492893 gives a total spread of 1253.
     */
    public static final int resIda3 = 2131493975;

    public static final int resIdb = 2131492894;
    public static final int resIdb0 = 2131493103;
    public static final int resIdb1 = 2131493282;
    public static final int resIdb2 = 2131493763;
    public static final int resIdb3 = 2131493976;

    public static final int resIdc = 2131492895;
    public static final int resIdc0 = 2131493104;
    public static final int resIdc1 = 2131493290;
    public static final int resIdc2 = 2131493765;
    public static final int resIdc3 = 2131493977;

    public static final int resIdd = 2131492916;
    public static final int resIdd0 = 2131493106;
    public static final int resIdd1 = 2131493291;
    public static final int resIdd2 = 2131493766;
    public static final int resIdd3 = 2131493978;

    public static final int resIde = 2131492921;
    public static final int resIde0 = 2131493107;
    public static final int resIde1 = 2131493292;
    public static final int resIde2 = 2131493767;
    public static final int resIde3 = 2131493998;

    public static final int resIdf = 2131492932;
    public static final int resIdf0 = 2131493108;
    public static final int resIdf1 = 2131493293;
    public static final int resIdf2 = 2131493768;
    public static final int resIdf3 = 2131493999;

    public static final int resIdg = 2131492933;
    public static final int resIdg0 = 2131493109;
    public static final int resIdg1 = 2131493297;
    public static final int resIdg2 = 2131493769;
    public static final int resIdg3 = 2131494015;

    public static final int resIdh = 2131492945;
    public static final int resIdh0 = 2131493110;
    public static final int resIdh1 = 2131493315;
    public static final int resIdh2 = 2131493770;
    public static final int resIdh3 = 2131494016;

    public static final int resIdi = 2131492962;
    public static final int resIdi0 = 2131493111;
    public static final int resIdi1 = 2131493316;
    public static final int resIdi2 = 2131493771;
    public static final int resIdi3 = 2131494021;

    public static final int resIdj = 2131492964;
    public static final int resIdj0 = 2131493112;
    public static final int resIdj1 = 2131493317;
    public static final int resIdj2 = 2131493772;
    public static final int resIdj3 = 2131494030;

    public static final int resIdk = 2131492968;
    public static final int resIdk0 = 2131493113;
    public static final int resIdk1 = 2131493318;
    public static final int resIdk2 = 2131493773;
    public static final int resIdk3 = 2131494031;

    public static final int resIdl = 2131492984;
    public static final int resIdl0 = 2131493115;
    public static final int resIdl1 = 2131493319;
    public static final int resIdl2 = 2131493774;
    public static final int resIdl3 = 2131494107;

    public static final int resIdm = 2131492985;
    public static final int resIdm0 = 2131493116;
    public static final int resIdm1 = 2131493328;
    public static final int resIdm2 = 2131493775;
    public static final int resIdm3 = 2131494108;

    public static final int resIdn = 2131492987;
    public static final int resIdn0 = 2131493118;
    public static final int resIdn1 = 2131493329;
    public static final int resIdn2 = 2131493776;
    public static final int resIdn3 = 2131494114;

    public static final int resIdo = 2131492988;
    public static final int resIdo0 = 2131493119;
    public static final int resIdo1 = 2131493330;
    public static final int resIdo2 = 2131493777;
    public static final int resIdo3 = 2131494140;

    public static final int resIdp = 2131492989;
    public static final int resIdp0 = 2131493120;
    public static final int resIdp1 = 2131493331;
    public static final int resIdp2 = 2131493778;
    public static final int resIdp3 = 2131494141;

    public static final int resIdq = 2131492990;
    public static final int resIdq0 = 2131493121;
    public static final int resIdq1 = 2131493396;
    public static final int resIdq2 = 2131493779;
    public static final int resIdq3 = 2131494146;

    public static final int resIdr = 2131492991;
    public static final int resIdr0 = 2131493122;
    public static final int resIdr1 = 2131493403;
    /**
     * From r through z the lower-case letters stop at the 2 suffix, so a reference to resIdr3
     * through resIdz3 does not compile.
     */
    public static final int resIdr2 = 2131493780;

    public static final int resIds = 2131492992;
    public static final int resIds0 = 2131493123;
    public static final int resIds1 = 2131493438;
    public static final int resIds2 = 2131493783;

    public static final int resIdt = 2131492993;
    public static final int resIdt0 = 2131493124;
    public static final int resIdt1 = 2131493439;
    public static final int resIdt2 = 2131493842;

    public static final int resIdu = 2131492998;
    public static final int resIdu0 = 2131493125;
    public static final int resIdu1 = 2131493454;
    public static final int resIdu2 = 2131493887;

    public static final int resIdv = 2131492999;
    public static final int resIdv0 = 2131493126;
    public static final int resIdv1 = 2131493455;
    public static final int resIdv2 = 2131493888;

    public static final int resIdw = 2131493000;
    public static final int resIdw0 = 2131493127;
    public static final int resIdw1 = 2131493456;
    public static final int resIdw2 = 2131493889;

    public static final int resIdx = 2131493001;
    public static final int resIdx0 = 2131493128;
    public static final int resIdx1 = 2131493457;
    public static final int resIdx2 = 2131493890;

    public static final int resIdy = 2131493002;
    public static final int resIdy0 = 2131493129;
    public static final int resIdy1 = 2131493469;
    public static final int resIdy2 = 2131493891;

    public static final int resIdz = 2131493003;
    public static final int resIdz0 = 2131493130;
    public static final int resIdz1 = 2131493494;
    public static final int resIdz2 = 2131493892;
}
