package unnamed;

/**
 * Holds one public static int per value, with the name spelling the value's own eight hex digits.
 * None of the fields is final, so none is a compile-time constant. Other classes read the current
 * value at run time instead of inlining it. The fields also cannot serve as switch case labels or
 * annotation arguments. A value written to any field from anywhere is seen by every reader of that
 * field.
 */
public final class ResourceIds2 {
  /**
   * Each field's name and value must stay in step: id_7f09009c holds 0x7f09009c, which is
   * 2131296412 in decimal, as a debugger or log that prints ints in base ten will show it. If a
   * value is changed without renaming the field, code that picks the field by name gets a value
   * its name no longer describes.
   */
  public static int id_7f09009c = 0x7f09009c;
  
  public static int id_7f090111 = 0x7f090111;
  
  public static int id_7f0901a3 = 0x7f0901a3;
  
  public static int id_7f09024c = 0x7f09024c;
  
  public static int id_7f0902af = 0x7f0902af;
  
  public static int id_7f090337 = 0x7f090337;
  
  public static int id_7f0904ee = 0x7f0904ee;
  
  public static int id_7f090552 = 0x7f090552;
  
  public static int id_7f0905f1 = 0x7f0905f1;
  
  public static int id_7f09068a = 0x7f09068a;
  
  public static int id_7f0906de = 0x7f0906de;
  
  public static int id_7f090720 = 0x7f090720;
  
  public static int id_7f09076b = 0x7f09076b;
  
  public static int id_7f0907b2 = 0x7f0907b2;
  
  /**
   * Declaration order is not numeric order. After 0x7f0907b2 the next field drops back to
   * 0x7f09009e. The file runs as repeated rows of 14 or 15 fields, each rising within itself, so a
   * field's position says nothing about its value. Code must find a value by name, never by its
   * place in the file or by searching as if the fields were sorted.
   */
  public static int id_7f09009e = 0x7f09009e;
  
  public static int id_7f090114 = 0x7f090114;
  
  public static int id_7f0901a4 = 0x7f0901a4;
  
  public static int id_7f090251 = 0x7f090251;
  
  public static int id_7f0902b0 = 0x7f0902b0;
  
  public static int id_7f090338 = 0x7f090338;
  
  public static int id_7f0904f1 = 0x7f0904f1;
  
  public static int id_7f090554 = 0x7f090554;
  
  public static int id_7f0905f2 = 0x7f0905f2;
  
  public static int id_7f09068b = 0x7f09068b;
  
  public static int id_7f0906df = 0x7f0906df;
  
  public static int id_7f090722 = 0x7f090722;
  
  public static int id_7f09076c = 0x7f09076c;
  
  public static int id_7f0907bb = 0x7f0907bb;
  
  public static int id_7f0900a9 = 0x7f0900a9;
  
  public static int id_7f090115 = 0x7f090115;
  
  public static int id_7f0901a7 = 0x7f0901a7;
  
  public static int id_7f090252 = 0x7f090252;
  
  public static int id_7f0902b1 = 0x7f0902b1;
  
  public static int id_7f090339 = 0x7f090339;
  
  public static int id_7f0904f8 = 0x7f0904f8;
  
  public static int id_7f090559 = 0x7f090559;
  
  public static int id_7f0905f3 = 0x7f0905f3;
  
  public static int id_7f09068c = 0x7f09068c;
  
  public static int id_7f0906e0 = 0x7f0906e0;
  
  public static int id_7f090723 = 0x7f090723;
  
  public static int id_7f09076d = 0x7f09076d;
  
  public static int id_7f0907bd = 0x7f0907bd;
  
  public static int id_7f0900aa = 0x7f0900aa;
  
  public static int id_7f090119 = 0x7f090119;
  
  public static int id_7f0901aa = 0x7f0901aa;
  
  public static int id_7f090253 = 0x7f090253;
  
  public static int id_7f0902b2 = 0x7f0902b2;
  
  public static int id_7f09033a = 0x7f09033a;
  
  public static int id_7f0904f9 = 0x7f0904f9;
  
  public static int id_7f09055a = 0x7f09055a;
  
  public static int id_7f0905f6 = 0x7f0905f6;
  
  public static int id_7f09068d = 0x7f09068d;
  
  public static int id_7f0906e1 = 0x7f0906e1;
  
  public static int id_7f090724 = 0x7f090724;
  
  public static int id_7f09076e = 0x7f09076e;
  
  public static int id_7f0907be = 0x7f0907be;
  
  public static int id_7f0900ab = 0x7f0900ab;
  
  public static int id_7f09011f = 0x7f09011f;
  
  public static int id_7f0901ab = 0x7f0901ab;
  
  public static int id_7f090254 = 0x7f090254;
  
  public static int id_7f0902b3 = 0x7f0902b3;
  
  public static int id_7f09033b = 0x7f09033b;
  
  public static int id_7f0904fc = 0x7f0904fc;
  
  public static int id_7f09055b = 0x7f09055b;
  
  public static int id_7f090605 = 0x7f090605;
  
  public static int id_7f090695 = 0x7f090695;
  
  public static int id_7f0906e2 = 0x7f0906e2;
  
  public static int id_7f090725 = 0x7f090725;
  
  public static int id_7f09076f = 0x7f09076f;
  
  public static int id_7f0907c0 = 0x7f0907c0;
  
  public static int id_7f0900b4 = 0x7f0900b4;
  
  public static int id_7f090120 = 0x7f090120;
  
  public static int id_7f0901ad = 0x7f0901ad;
  
  public static int id_7f090255 = 0x7f090255;
  
  public static int id_7f0902b4 = 0x7f0902b4;
  
  public static int id_7f09033c = 0x7f09033c;
  
  public static int id_7f0904fe = 0x7f0904fe;
  
  public static int id_7f09055d = 0x7f09055d;
  
  public static int id_7f090606 = 0x7f090606;
  
  public static int id_7f090696 = 0x7f090696;
  
  public static int id_7f0906e3 = 0x7f0906e3;
  
  public static int id_7f090726 = 0x7f090726;
  
  public static int id_7f090770 = 0x7f090770;
  
  public static int id_7f0907c2 = 0x7f0907c2;
  
  public static int id_7f0900b5 = 0x7f0900b5;
  
  public static int id_7f090121 = 0x7f090121;
  
  public static int id_7f0901ae = 0x7f0901ae;
  
  public static int id_7f090258 = 0x7f090258;
  
  public static int id_7f0902b6 = 0x7f0902b6;
  
  public static int id_7f09033e = 0x7f09033e;
  
  public static int id_7f090501 = 0x7f090501;
  
  public static int id_7f090561 = 0x7f090561;
  
  public static int id_7f09060f = 0x7f09060f;
  
  public static int id_7f090698 = 0x7f090698;
  
  public static int id_7f0906e4 = 0x7f0906e4;
  
  public static int id_7f090727 = 0x7f090727;
  
  public static int id_7f090771 = 0x7f090771;
  
  public static int id_7f0907c4 = 0x7f0907c4;
  
  public static int id_7f0900b6 = 0x7f0900b6;
  
  public static int id_7f090127 = 0x7f090127;
  
  public static int id_7f0901b0 = 0x7f0901b0;
  
  public static int id_7f09025a = 0x7f09025a;
  
  public static int id_7f0902b7 = 0x7f0902b7;
  
  public static int id_7f09033f = 0x7f09033f;
  
  public static int id_7f090502 = 0x7f090502;
  
  public static int id_7f090562 = 0x7f090562;
  
  public static int id_7f090610 = 0x7f090610;
  
  public static int id_7f090699 = 0x7f090699;
  
  public static int id_7f0906e6 = 0x7f0906e6;
  
  public static int id_7f090728 = 0x7f090728;
  
  public static int id_7f090772 = 0x7f090772;
  
  public static int id_7f0907c5 = 0x7f0907c5;
  
  public static int id_7f0900b7 = 0x7f0900b7;
  
  public static int id_7f090128 = 0x7f090128;
  
  public static int id_7f0901b1 = 0x7f0901b1;
  
  public static int id_7f090260 = 0x7f090260;
  
  public static int id_7f0902b8 = 0x7f0902b8;
  
  public static int id_7f090340 = 0x7f090340;
  
  public static int id_7f090503 = 0x7f090503;
  
  public static int id_7f090563 = 0x7f090563;
  
  public static int id_7f090614 = 0x7f090614;
  
  public static int id_7f0906a9 = 0x7f0906a9;
  
  public static int id_7f0906e7 = 0x7f0906e7;
  
  public static int id_7f090729 = 0x7f090729;
  
  public static int id_7f090773 = 0x7f090773;
  
  public static int id_7f0907c8 = 0x7f0907c8;
  
  public static int id_7f0900bb = 0x7f0900bb;
  
  public static int id_7f090129 = 0x7f090129;
  
  public static int id_7f0901b9 = 0x7f0901b9;
  
  public static int id_7f090261 = 0x7f090261;
  
  public static int id_7f0902ba = 0x7f0902ba;
  
  public static int id_7f090341 = 0x7f090341;
  
  public static int id_7f090504 = 0x7f090504;
  
  public static int id_7f090564 = 0x7f090564;
  
  public static int id_7f09061f = 0x7f09061f;
  
  public static int id_7f0906aa = 0x7f0906aa;
  
  public static int id_7f0906e8 = 0x7f0906e8;
  
  public static int id_7f09072b = 0x7f09072b;
  
  public static int id_7f090774 = 0x7f090774;
  
  public static int id_7f0907c9 = 0x7f0907c9;
  
  public static int id_7f0900be = 0x7f0900be;
  
  public static int id_7f090132 = 0x7f090132;
  
  public static int id_7f0901bd = 0x7f0901bd;
  
  public static int id_7f09026d = 0x7f09026d;
  
  public static int id_7f0902bb = 0x7f0902bb;
  
  public static int id_7f090346 = 0x7f090346;
  
  public static int id_7f090505 = 0x7f090505;
  
  public static int id_7f090565 = 0x7f090565;
  
  public static int id_7f090620 = 0x7f090620;
  
  public static int id_7f0906ab = 0x7f0906ab;
  
  public static int id_7f0906eb = 0x7f0906eb;
  
  public static int id_7f09072c = 0x7f09072c;
  
  public static int id_7f090775 = 0x7f090775;
  
  public static int id_7f0907cc = 0x7f0907cc;
  
  public static int id_7f0900bf = 0x7f0900bf;
  
  public static int id_7f090134 = 0x7f090134;
  
  public static int id_7f0901be = 0x7f0901be;
  
  public static int id_7f09026f = 0x7f09026f;
  
  public static int id_7f0902bc = 0x7f0902bc;
  
  public static int id_7f090347 = 0x7f090347;
  
  public static int id_7f090506 = 0x7f090506;
  
  public static int id_7f090566 = 0x7f090566;
  
  public static int id_7f090621 = 0x7f090621;
  
  public static int id_7f0906ac = 0x7f0906ac;
  
  public static int id_7f0906ed = 0x7f0906ed;
  
  public static int id_7f09072d = 0x7f09072d;
  
  public static int id_7f090776 = 0x7f090776;
  
  public static int id_7f0907cd = 0x7f0907cd;
  
  public static int id_7f0900c0 = 0x7f0900c0;
  
  public static int id_7f090137 = 0x7f090137;
  
  public static int id_7f0901c0 = 0x7f0901c0;
  
  public static int id_7f090278 = 0x7f090278;
  
  public static int id_7f0902c0 = 0x7f0902c0;
  
  public static int id_7f090348 = 0x7f090348;
  
  public static int id_7f090507 = 0x7f090507;
  
  public static int id_7f090568 = 0x7f090568;
  
  public static int id_7f090623 = 0x7f090623;
  
  public static int id_7f0906ad = 0x7f0906ad;
  
  public static int id_7f0906ee = 0x7f0906ee;
  
  public static int id_7f09072e = 0x7f09072e;
  
  public static int id_7f090777 = 0x7f090777;
  
  public static int id_7f0907ce = 0x7f0907ce;
  
  public static int id_7f0900c1 = 0x7f0900c1;
  
  public static int id_7f090138 = 0x7f090138;
  
  public static int id_7f0901c1 = 0x7f0901c1;
  
  public static int id_7f090279 = 0x7f090279;
  
  public static int id_7f0902c4 = 0x7f0902c4;
  
  public static int id_7f090349 = 0x7f090349;
  
  public static int id_7f090508 = 0x7f090508;
  
  public static int id_7f09056b = 0x7f09056b;
  
  public static int id_7f090624 = 0x7f090624;
  
  public static int id_7f0906b0 = 0x7f0906b0;
  
  public static int id_7f0906ef = 0x7f0906ef;
  
  public static int id_7f09072f = 0x7f09072f;
  
  public static int id_7f090778 = 0x7f090778;
  
  public static int id_7f0907cf = 0x7f0907cf;
  
  public static int id_7f0900c2 = 0x7f0900c2;
  
  public static int id_7f09013a = 0x7f09013a;
  
  public static int id_7f0901c2 = 0x7f0901c2;
  
  public static int id_7f09027a = 0x7f09027a;
  
  public static int id_7f0902c6 = 0x7f0902c6;
  
  public static int id_7f09034a = 0x7f09034a;
  
  public static int id_7f090509 = 0x7f090509;
  
  public static int id_7f090583 = 0x7f090583;
  
  public static int id_7f090625 = 0x7f090625;
  
  public static int id_7f0906b1 = 0x7f0906b1;
  
  public static int id_7f0906f0 = 0x7f0906f0;
  
  public static int id_7f090739 = 0x7f090739;
  
  public static int id_7f090779 = 0x7f090779;
  
  public static int id_7f0907d2 = 0x7f0907d2;
  
  public static int id_7f0900c6 = 0x7f0900c6;
  
  public static int id_7f09013b = 0x7f09013b;
  
  public static int id_7f0901c3 = 0x7f0901c3;
  
  public static int id_7f09027b = 0x7f09027b;
  
  public static int id_7f0902c7 = 0x7f0902c7;
  
  public static int id_7f090352 = 0x7f090352;
  
  public static int id_7f09050a = 0x7f09050a;
  
  public static int id_7f090584 = 0x7f090584;
  
  public static int id_7f090626 = 0x7f090626;
  
  public static int id_7f0906b2 = 0x7f0906b2;
  
  public static int id_7f0906f1 = 0x7f0906f1;
  
  public static int id_7f09073c = 0x7f09073c;
  
  public static int id_7f09077a = 0x7f09077a;
  
  public static int id_7f0907d3 = 0x7f0907d3;
  
  public static int id_7f0900c7 = 0x7f0900c7;
  
  public static int id_7f09013c = 0x7f09013c;
  
  public static int id_7f0901c4 = 0x7f0901c4;
  
  public static int id_7f09027c = 0x7f09027c;
  
  public static int id_7f0902c8 = 0x7f0902c8;
  
  public static int id_7f090356 = 0x7f090356;
  
  public static int id_7f09050b = 0x7f09050b;
  
  public static int id_7f090587 = 0x7f090587;
  
  public static int id_7f090628 = 0x7f090628;
  
  public static int id_7f0906b3 = 0x7f0906b3;
  
  public static int id_7f0906f2 = 0x7f0906f2;
  
  public static int id_7f09073d = 0x7f09073d;
  
  public static int id_7f09077b = 0x7f09077b;
  
  public static int id_7f0907d4 = 0x7f0907d4;
  
  public static int id_7f0900c8 = 0x7f0900c8;
  
  public static int id_7f09013d = 0x7f09013d;
  
  public static int id_7f0901cd = 0x7f0901cd;
  
  public static int id_7f09027d = 0x7f09027d;
  
  public static int id_7f0902c9 = 0x7f0902c9;
  
  public static int id_7f09035e = 0x7f09035e;
  
  public static int id_7f09050c = 0x7f09050c;
  
  public static int id_7f090589 = 0x7f090589;
  
  public static int id_7f09062a = 0x7f09062a;
  
  public static int id_7f0906b4 = 0x7f0906b4;
  
  public static int id_7f0906f3 = 0x7f0906f3;
  
  public static int id_7f09073e = 0x7f09073e;
  
  public static int id_7f09077c = 0x7f09077c;
  
  public static int id_7f0907d5 = 0x7f0907d5;
  
  public static int id_7f0900c9 = 0x7f0900c9;
  
  public static int id_7f09013f = 0x7f09013f;
  
  public static int id_7f0901dd = 0x7f0901dd;
  
  public static int id_7f09027e = 0x7f09027e;
  
  public static int id_7f0902ca = 0x7f0902ca;
  
  public static int id_7f090366 = 0x7f090366;
  
  public static int id_7f09050d = 0x7f09050d;
  
  public static int id_7f09058c = 0x7f09058c;
  
  public static int id_7f09062d = 0x7f09062d;
  
  public static int id_7f0906b5 = 0x7f0906b5;
  
  public static int id_7f0906f4 = 0x7f0906f4;
  
  public static int id_7f09073f = 0x7f09073f;
  
  public static int id_7f09077d = 0x7f09077d;
  
  public static int id_7f0907d6 = 0x7f0907d6;
  
  public static int id_7f0900ca = 0x7f0900ca;
  
  public static int id_7f090140 = 0x7f090140;
  
  public static int id_7f0901df = 0x7f0901df;
  
  public static int id_7f09027f = 0x7f09027f;
  
  public static int id_7f0902d1 = 0x7f0902d1;
  
  public static int id_7f090367 = 0x7f090367;
  
  public static int id_7f09050e = 0x7f09050e;
  
  public static int id_7f09058d = 0x7f09058d;
  
  public static int id_7f090630 = 0x7f090630;
  
  public static int id_7f0906b6 = 0x7f0906b6;
  
  public static int id_7f0906f6 = 0x7f0906f6;
  
  public static int id_7f090740 = 0x7f090740;
  
  public static int id_7f09077e = 0x7f09077e;
  
  public static int id_7f0907d8 = 0x7f0907d8;
  
  public static int id_7f0900cb = 0x7f0900cb;
  
  public static int id_7f090141 = 0x7f090141;
  
  public static int id_7f0901e2 = 0x7f0901e2;
  
  public static int id_7f090280 = 0x7f090280;
  
  public static int id_7f0902d5 = 0x7f0902d5;
  
  public static int id_7f090382 = 0x7f090382;
  
  public static int id_7f090511 = 0x7f090511;
  
  public static int id_7f09058f = 0x7f09058f;
  
  public static int id_7f090633 = 0x7f090633;
  
  public static int id_7f0906b7 = 0x7f0906b7;
  
  public static int id_7f0906f7 = 0x7f0906f7;
  
  public static int id_7f090741 = 0x7f090741;
  
  public static int id_7f09077f = 0x7f09077f;
  
  public static int id_7f0907da = 0x7f0907da;
  
  public static int id_7f0900cc = 0x7f0900cc;
  
  public static int id_7f090142 = 0x7f090142;
  
  public static int id_7f0901e3 = 0x7f0901e3;
  
  public static int id_7f090281 = 0x7f090281;
  
  public static int id_7f0902d9 = 0x7f0902d9;
  
  public static int id_7f090383 = 0x7f090383;
  
  public static int id_7f090513 = 0x7f090513;
  
  public static int id_7f090590 = 0x7f090590;
  
  public static int id_7f090636 = 0x7f090636;
  
  public static int id_7f0906b8 = 0x7f0906b8;
  
  public static int id_7f0906f8 = 0x7f0906f8;
  
  public static int id_7f090742 = 0x7f090742;
  
  public static int id_7f090780 = 0x7f090780;
  
  public static int id_7f0907db = 0x7f0907db;
  
  public static int id_7f0900cd = 0x7f0900cd;
  
  public static int id_7f090143 = 0x7f090143;
  
  public static int id_7f0901e4 = 0x7f0901e4;
  
  public static int id_7f090282 = 0x7f090282;
  
  public static int id_7f0902da = 0x7f0902da;
  
  public static int id_7f090384 = 0x7f090384;
  
  public static int id_7f090519 = 0x7f090519;
  
  public static int id_7f090593 = 0x7f090593;
  
  public static int id_7f090637 = 0x7f090637;
  
  public static int id_7f0906b9 = 0x7f0906b9;
  
  public static int id_7f0906fa = 0x7f0906fa;
  
  public static int id_7f090743 = 0x7f090743;
  
  public static int id_7f090781 = 0x7f090781;
  
  public static int id_7f0907e4 = 0x7f0907e4;
  
  public static int id_7f0900df = 0x7f0900df;
  
  public static int id_7f090144 = 0x7f090144;
  
  public static int id_7f0901e5 = 0x7f0901e5;
  
  public static int id_7f090284 = 0x7f090284;
  
  public static int id_7f0902db = 0x7f0902db;
  
  public static int id_7f090385 = 0x7f090385;
  
  public static int id_7f09051c = 0x7f09051c;
  
  public static int id_7f090594 = 0x7f090594;
  
  public static int id_7f090638 = 0x7f090638;
  
  public static int id_7f0906ba = 0x7f0906ba;
  
  public static int id_7f0906fb = 0x7f0906fb;
  
  public static int id_7f090744 = 0x7f090744;
  
  public static int id_7f090783 = 0x7f090783;
  
  public static int id_7f0907ed = 0x7f0907ed;
  
  public static int id_7f0900e0 = 0x7f0900e0;
  
  public static int id_7f090145 = 0x7f090145;
  
  public static int id_7f0901e6 = 0x7f0901e6;
  
  public static int id_7f090285 = 0x7f090285;
  
  public static int id_7f0902dc = 0x7f0902dc;
  
  public static int id_7f09046e = 0x7f09046e;
  
  public static int id_7f09051d = 0x7f09051d;
  
  public static int id_7f0905a8 = 0x7f0905a8;
  
  public static int id_7f090639 = 0x7f090639;
  
  public static int id_7f0906bb = 0x7f0906bb;
  
  public static int id_7f0906fc = 0x7f0906fc;
  
  public static int id_7f090745 = 0x7f090745;
  
  public static int id_7f090784 = 0x7f090784;
  
  public static int id_7f0907f0 = 0x7f0907f0;
  
  public static int id_7f0900e1 = 0x7f0900e1;
  
  public static int id_7f090146 = 0x7f090146;
  
  public static int id_7f0901e7 = 0x7f0901e7;
  
  public static int id_7f090286 = 0x7f090286;
  
  public static int id_7f0902dd = 0x7f0902dd;
  
  public static int id_7f090490 = 0x7f090490;
  
  public static int id_7f09051e = 0x7f09051e;
  
  public static int id_7f0905aa = 0x7f0905aa;
  
  public static int id_7f09063a = 0x7f09063a;
  
  public static int id_7f0906bd = 0x7f0906bd;
  
  public static int id_7f0906fd = 0x7f0906fd;
  
  public static int id_7f090746 = 0x7f090746;
  
  public static int id_7f090785 = 0x7f090785;
  
  public static int id_7f0907f1 = 0x7f0907f1;
  
  /**
   * 0x7f090017 is the lowest value in the class, 2131296279 in decimal. It sits partway down the
   * file rather than first, because of the row layout.
   */
  public static int id_7f090017 = 0x7f090017;
  
  public static int id_7f0900e2 = 0x7f0900e2;
  
  public static int id_7f090148 = 0x7f090148;
  
  public static int id_7f0901e8 = 0x7f0901e8;
  
  public static int id_7f090287 = 0x7f090287;
  
  public static int id_7f0902de = 0x7f0902de;
  
  public static int id_7f090493 = 0x7f090493;
  
  public static int id_7f09051f = 0x7f09051f;
  
  public static int id_7f0905b7 = 0x7f0905b7;
  
  public static int id_7f09063b = 0x7f09063b;
  
  public static int id_7f0906be = 0x7f0906be;
  
  public static int id_7f0906fe = 0x7f0906fe;
  
  public static int id_7f090747 = 0x7f090747;
  
  public static int id_7f090788 = 0x7f090788;
  
  public static int id_7f0907f2 = 0x7f0907f2;
  
  public static int id_7f090018 = 0x7f090018;
  
  public static int id_7f0900e3 = 0x7f0900e3;
  
  public static int id_7f090149 = 0x7f090149;
  
  public static int id_7f0901e9 = 0x7f0901e9;
  
  public static int id_7f090288 = 0x7f090288;
  
  public static int id_7f0902df = 0x7f0902df;
  
  public static int id_7f090499 = 0x7f090499;
  
  public static int id_7f090520 = 0x7f090520;
  
  public static int id_7f0905b9 = 0x7f0905b9;
  
  public static int id_7f09063c = 0x7f09063c;
  
  public static int id_7f0906bf = 0x7f0906bf;
  
  public static int id_7f0906ff = 0x7f0906ff;
  
  public static int id_7f090749 = 0x7f090749;
  
  public static int id_7f090789 = 0x7f090789;
  
  public static int id_7f0907f5 = 0x7f0907f5;
  
  public static int id_7f090045 = 0x7f090045;
  
  public static int id_7f0900e4 = 0x7f0900e4;
  
  public static int id_7f090150 = 0x7f090150;
  
  public static int id_7f0901ea = 0x7f0901ea;
  
  public static int id_7f090290 = 0x7f090290;
  
  public static int id_7f0902e0 = 0x7f0902e0;
  
  public static int id_7f09049a = 0x7f09049a;
  
  public static int id_7f090521 = 0x7f090521;
  
  public static int id_7f0905c3 = 0x7f0905c3;
  
  public static int id_7f09063e = 0x7f09063e;
  
  public static int id_7f0906c0 = 0x7f0906c0;
  
  public static int id_7f090700 = 0x7f090700;
  
  public static int id_7f09074a = 0x7f09074a;
  
  public static int id_7f09078a = 0x7f09078a;
  
  public static int id_7f0907f7 = 0x7f0907f7;
  
  public static int id_7f090048 = 0x7f090048;
  
  public static int id_7f0900e5 = 0x7f0900e5;
  
  public static int id_7f090157 = 0x7f090157;
  
  public static int id_7f0901eb = 0x7f0901eb;
  
  public static int id_7f090292 = 0x7f090292;
  
  public static int id_7f0902e1 = 0x7f0902e1;
  
  public static int id_7f09049b = 0x7f09049b;
  
  public static int id_7f090522 = 0x7f090522;
  
  public static int id_7f0905cc = 0x7f0905cc;
  
  public static int id_7f090640 = 0x7f090640;
  
  public static int id_7f0906c2 = 0x7f0906c2;
  
  public static int id_7f090701 = 0x7f090701;
  
  public static int id_7f09074b = 0x7f09074b;
  
  public static int id_7f09078b = 0x7f09078b;
  
  public static int id_7f0907f9 = 0x7f0907f9;
  
  public static int id_7f090049 = 0x7f090049;
  
  public static int id_7f0900e7 = 0x7f0900e7;
  
  public static int id_7f09015c = 0x7f09015c;
  
  public static int id_7f0901ec = 0x7f0901ec;
  
  public static int id_7f090294 = 0x7f090294;
  
  public static int id_7f0902e2 = 0x7f0902e2;
  
  public static int id_7f09049c = 0x7f09049c;
  
  public static int id_7f090524 = 0x7f090524;
  
  public static int id_7f0905d3 = 0x7f0905d3;
  
  public static int id_7f090653 = 0x7f090653;
  
  public static int id_7f0906c3 = 0x7f0906c3;
  
  public static int id_7f090702 = 0x7f090702;
  
  public static int id_7f09074c = 0x7f09074c;
  
  public static int id_7f09078c = 0x7f09078c;
  
  public static int id_7f0907fc = 0x7f0907fc;
  
  public static int id_7f09004b = 0x7f09004b;
  
  public static int id_7f0900e9 = 0x7f0900e9;
  
  public static int id_7f09015d = 0x7f09015d;
  
  public static int id_7f0901ee = 0x7f0901ee;
  
  public static int id_7f090295 = 0x7f090295;
  
  public static int id_7f0902e5 = 0x7f0902e5;
  
  public static int id_7f0904aa = 0x7f0904aa;
  
  public static int id_7f090525 = 0x7f090525;
  
  public static int id_7f0905d4 = 0x7f0905d4;
  
  public static int id_7f090669 = 0x7f090669;
  
  public static int id_7f0906c4 = 0x7f0906c4;
  
  public static int id_7f090703 = 0x7f090703;
  
  public static int id_7f09074d = 0x7f09074d;
  
  public static int id_7f09078d = 0x7f09078d;
  
  public static int id_7f0907fe = 0x7f0907fe;
  
  public static int id_7f09004d = 0x7f09004d;
  
  public static int id_7f0900ea = 0x7f0900ea;
  
  public static int id_7f090166 = 0x7f090166;
  
  public static int id_7f0901ef = 0x7f0901ef;
  
  public static int id_7f090296 = 0x7f090296;
  
  public static int id_7f0902e6 = 0x7f0902e6;
  
  public static int id_7f0904ab = 0x7f0904ab;
  
  public static int id_7f090527 = 0x7f090527;
  
  public static int id_7f0905d5 = 0x7f0905d5;
  
  public static int id_7f09066a = 0x7f09066a;
  
  public static int id_7f0906c6 = 0x7f0906c6;
  
  public static int id_7f090704 = 0x7f090704;
  
  public static int id_7f09074e = 0x7f09074e;
  
  public static int id_7f09078e = 0x7f09078e;
  
  public static int id_7f090801 = 0x7f090801;
  
  public static int id_7f090050 = 0x7f090050;
  
  public static int id_7f0900ec = 0x7f0900ec;
  
  public static int id_7f090167 = 0x7f090167;
  
  public static int id_7f0901f1 = 0x7f0901f1;
  
  public static int id_7f090297 = 0x7f090297;
  
  public static int id_7f0902e7 = 0x7f0902e7;
  
  public static int id_7f0904b0 = 0x7f0904b0;
  
  public static int id_7f090528 = 0x7f090528;
  
  public static int id_7f0905d6 = 0x7f0905d6;
  
  public static int id_7f09066b = 0x7f09066b;
  
  public static int id_7f0906c7 = 0x7f0906c7;
  
  public static int id_7f090705 = 0x7f090705;
  
  public static int id_7f09074f = 0x7f09074f;
  
  public static int id_7f09078f = 0x7f09078f;
  
  public static int id_7f090802 = 0x7f090802;
  
  public static int id_7f090051 = 0x7f090051;
  
  public static int id_7f0900ed = 0x7f0900ed;
  
  public static int id_7f090169 = 0x7f090169;
  
  public static int id_7f090200 = 0x7f090200;
  
  public static int id_7f090298 = 0x7f090298;
  
  public static int id_7f0902e8 = 0x7f0902e8;
  
  public static int id_7f0904c8 = 0x7f0904c8;
  
  public static int id_7f090529 = 0x7f090529;
  
  public static int id_7f0905df = 0x7f0905df;
  
  public static int id_7f09066c = 0x7f09066c;
  
  public static int id_7f0906c8 = 0x7f0906c8;
  
  public static int id_7f090706 = 0x7f090706;
  
  public static int id_7f090751 = 0x7f090751;
  
  public static int id_7f090791 = 0x7f090791;
  
  public static int id_7f090803 = 0x7f090803;
  
  public static int id_7f090052 = 0x7f090052;
  
  public static int id_7f0900ee = 0x7f0900ee;
  
  public static int id_7f09016a = 0x7f09016a;
  
  public static int id_7f090203 = 0x7f090203;
  
  public static int id_7f090299 = 0x7f090299;
  
  public static int id_7f0902e9 = 0x7f0902e9;
  
  public static int id_7f0904c9 = 0x7f0904c9;
  
  public static int id_7f09052b = 0x7f09052b;
  
  public static int id_7f0905e0 = 0x7f0905e0;
  
  public static int id_7f09066d = 0x7f09066d;
  
  public static int id_7f0906c9 = 0x7f0906c9;
  
  public static int id_7f090707 = 0x7f090707;
  
  public static int id_7f090753 = 0x7f090753;
  
  public static int id_7f090793 = 0x7f090793;
  
  public static int id_7f090804 = 0x7f090804;
  
  public static int id_7f090056 = 0x7f090056;
  
  public static int id_7f0900ef = 0x7f0900ef;
  
  public static int id_7f09016b = 0x7f09016b;
  
  public static int id_7f090206 = 0x7f090206;
  
  public static int id_7f09029a = 0x7f09029a;
  
  public static int id_7f0902ea = 0x7f0902ea;
  
  public static int id_7f0904cb = 0x7f0904cb;
  
  public static int id_7f09052c = 0x7f09052c;
  
  public static int id_7f0905e1 = 0x7f0905e1;
  
  public static int id_7f09066e = 0x7f09066e;
  
  public static int id_7f0906cb = 0x7f0906cb;
  
  public static int id_7f090708 = 0x7f090708;
  
  public static int id_7f090755 = 0x7f090755;
  
  public static int id_7f090794 = 0x7f090794;
  
  public static int id_7f090807 = 0x7f090807;
  
  public static int id_7f090057 = 0x7f090057;
  
  public static int id_7f0900f0 = 0x7f0900f0;
  
  public static int id_7f090172 = 0x7f090172;
  
  public static int id_7f090207 = 0x7f090207;
  
  public static int id_7f09029b = 0x7f09029b;
  
  public static int id_7f0902f7 = 0x7f0902f7;
  
  public static int id_7f0904cc = 0x7f0904cc;
  
  public static int id_7f09052d = 0x7f09052d;
  
  public static int id_7f0905e2 = 0x7f0905e2;
  
  public static int id_7f09066f = 0x7f09066f;
  
  public static int id_7f0906cc = 0x7f0906cc;
  
  public static int id_7f090709 = 0x7f090709;
  
  public static int id_7f090759 = 0x7f090759;
  
  public static int id_7f090795 = 0x7f090795;
  
  public static int id_7f090808 = 0x7f090808;
  
  public static int id_7f090061 = 0x7f090061;
  
  public static int id_7f0900f1 = 0x7f0900f1;
  
  public static int id_7f090174 = 0x7f090174;
  
  public static int id_7f090208 = 0x7f090208;
  
  public static int id_7f09029e = 0x7f09029e;
  
  public static int id_7f0902f8 = 0x7f0902f8;
  
  public static int id_7f0904d7 = 0x7f0904d7;
  
  public static int id_7f090539 = 0x7f090539;
  
  public static int id_7f0905e3 = 0x7f0905e3;
  
  public static int id_7f090670 = 0x7f090670;
  
  public static int id_7f0906ce = 0x7f0906ce;
  
  public static int id_7f09070a = 0x7f09070a;
  
  public static int id_7f09075a = 0x7f09075a;
  
  public static int id_7f090797 = 0x7f090797;
  
  public static int id_7f09080a = 0x7f09080a;
  
  public static int id_7f090062 = 0x7f090062;
  
  public static int id_7f0900f2 = 0x7f0900f2;
  
  public static int id_7f090179 = 0x7f090179;
  
  public static int id_7f090209 = 0x7f090209;
  
  public static int id_7f09029f = 0x7f09029f;
  
  public static int id_7f0902f9 = 0x7f0902f9;
  
  public static int id_7f0904d8 = 0x7f0904d8;
  
  public static int id_7f09053a = 0x7f09053a;
  
  public static int id_7f0905e4 = 0x7f0905e4;
  
  public static int id_7f090671 = 0x7f090671;
  
  public static int id_7f0906cf = 0x7f0906cf;
  
  public static int id_7f09070b = 0x7f09070b;
  
  public static int id_7f09075b = 0x7f09075b;
  
  public static int id_7f090799 = 0x7f090799;
  
  public static int id_7f09080b = 0x7f09080b;
  
  public static int id_7f090065 = 0x7f090065;
  
  public static int id_7f0900f3 = 0x7f0900f3;
  
  public static int id_7f09017a = 0x7f09017a;
  
  public static int id_7f09020a = 0x7f09020a;
  
  public static int id_7f0902a0 = 0x7f0902a0;
  
  public static int id_7f0902ff = 0x7f0902ff;
  
  public static int id_7f0904dd = 0x7f0904dd;
  
  public static int id_7f09053b = 0x7f09053b;
  
  public static int id_7f0905e5 = 0x7f0905e5;
  
  public static int id_7f090673 = 0x7f090673;
  
  public static int id_7f0906d0 = 0x7f0906d0;
  
  public static int id_7f09070d = 0x7f09070d;
  
  public static int id_7f09075c = 0x7f09075c;
  
  public static int id_7f09079b = 0x7f09079b;
  
  public static int id_7f09080e = 0x7f09080e;
  
  public static int id_7f090066 = 0x7f090066;
  
  public static int id_7f0900f6 = 0x7f0900f6;
  
  public static int id_7f09017e = 0x7f09017e;
  
  public static int id_7f09020b = 0x7f09020b;
  
  public static int id_7f0902a2 = 0x7f0902a2;
  
  public static int id_7f090305 = 0x7f090305;
  
  public static int id_7f0904df = 0x7f0904df;
  
  public static int id_7f09053d = 0x7f09053d;
  
  public static int id_7f0905e6 = 0x7f0905e6;
  
  public static int id_7f090674 = 0x7f090674;
  
  public static int id_7f0906d1 = 0x7f0906d1;
  
  public static int id_7f09070e = 0x7f09070e;
  
  public static int id_7f09075d = 0x7f09075d;
  
  public static int id_7f09079c = 0x7f09079c;
  
  public static int id_7f09080f = 0x7f09080f;
  
  public static int id_7f090067 = 0x7f090067;
  
  public static int id_7f0900f7 = 0x7f0900f7;
  
  public static int id_7f090183 = 0x7f090183;
  
  public static int id_7f09020c = 0x7f09020c;
  
  public static int id_7f0902a4 = 0x7f0902a4;
  
  public static int id_7f090306 = 0x7f090306;
  
  public static int id_7f0904e2 = 0x7f0904e2;
  
  public static int id_7f09053e = 0x7f09053e;
  
  public static int id_7f0905e7 = 0x7f0905e7;
  
  public static int id_7f090675 = 0x7f090675;
  
  public static int id_7f0906d4 = 0x7f0906d4;
  
  public static int id_7f090710 = 0x7f090710;
  
  public static int id_7f09075e = 0x7f09075e;
  
  public static int id_7f09079d = 0x7f09079d;
  
  public static int id_7f090810 = 0x7f090810;
  
  public static int id_7f090068 = 0x7f090068;
  
  public static int id_7f0900fa = 0x7f0900fa;
  
  public static int id_7f090192 = 0x7f090192;
  
  public static int id_7f09020d = 0x7f09020d;
  
  public static int id_7f0902a5 = 0x7f0902a5;
  
  public static int id_7f090311 = 0x7f090311;
  
  public static int id_7f0904e3 = 0x7f0904e3;
  
  public static int id_7f09053f = 0x7f09053f;
  
  public static int id_7f0905e8 = 0x7f0905e8;
  
  public static int id_7f090676 = 0x7f090676;
  
  public static int id_7f0906d5 = 0x7f0906d5;
  
  public static int id_7f090711 = 0x7f090711;
  
  public static int id_7f09075f = 0x7f09075f;
  
  public static int id_7f09079e = 0x7f09079e;
  
  public static int id_7f090811 = 0x7f090811;
  
  public static int id_7f090069 = 0x7f090069;
  
  public static int id_7f0900fb = 0x7f0900fb;
  
  public static int id_7f090195 = 0x7f090195;
  
  public static int id_7f09020e = 0x7f09020e;
  
  public static int id_7f0902a6 = 0x7f0902a6;
  
  public static int id_7f090314 = 0x7f090314;
  
  public static int id_7f0904e4 = 0x7f0904e4;
  
  public static int id_7f090542 = 0x7f090542;
  
  public static int id_7f0905e9 = 0x7f0905e9;
  
  public static int id_7f090677 = 0x7f090677;
  
  public static int id_7f0906d6 = 0x7f0906d6;
  
  public static int id_7f090712 = 0x7f090712;
  
  public static int id_7f090760 = 0x7f090760;
  
  public static int id_7f0907a0 = 0x7f0907a0;
  
  public static int id_7f090812 = 0x7f090812;
  
  public static int id_7f09006a = 0x7f09006a;
  
  public static int id_7f0900fc = 0x7f0900fc;
  
  public static int id_7f090196 = 0x7f090196;
  
  public static int id_7f09021e = 0x7f09021e;
  
  public static int id_7f0902a7 = 0x7f0902a7;
  
  public static int id_7f090315 = 0x7f090315;
  
  public static int id_7f0904e5 = 0x7f0904e5;
  
  public static int id_7f090543 = 0x7f090543;
  
  public static int id_7f0905ea = 0x7f0905ea;
  
  public static int id_7f090679 = 0x7f090679;
  
  public static int id_7f0906d7 = 0x7f0906d7;
  
  public static int id_7f090717 = 0x7f090717;
  
  public static int id_7f090761 = 0x7f090761;
  
  public static int id_7f0907a1 = 0x7f0907a1;
  
  public static int id_7f090813 = 0x7f090813;
  
  public static int id_7f09006c = 0x7f09006c;
  
  public static int id_7f090101 = 0x7f090101;
  
  public static int id_7f090197 = 0x7f090197;
  
  public static int id_7f09021f = 0x7f09021f;
  
  public static int id_7f0902a8 = 0x7f0902a8;
  
  public static int id_7f090316 = 0x7f090316;
  
  public static int id_7f0904e6 = 0x7f0904e6;
  
  public static int id_7f090544 = 0x7f090544;
  
  public static int id_7f0905eb = 0x7f0905eb;
  
  public static int id_7f09067a = 0x7f09067a;
  
  public static int id_7f0906d8 = 0x7f0906d8;
  
  public static int id_7f090718 = 0x7f090718;
  
  public static int id_7f090762 = 0x7f090762;
  
  public static int id_7f0907a2 = 0x7f0907a2;
  
  public static int id_7f090819 = 0x7f090819;
  
  public static int id_7f09006d = 0x7f09006d;
  
  public static int id_7f090102 = 0x7f090102;
  
  public static int id_7f090198 = 0x7f090198;
  
  public static int id_7f090227 = 0x7f090227;
  
  public static int id_7f0902a9 = 0x7f0902a9;
  
  public static int id_7f090318 = 0x7f090318;
  
  public static int id_7f0904e9 = 0x7f0904e9;
  
  public static int id_7f090545 = 0x7f090545;
  
  public static int id_7f0905ec = 0x7f0905ec;
  
  public static int id_7f09067b = 0x7f09067b;
  
  public static int id_7f0906d9 = 0x7f0906d9;
  
  public static int id_7f090719 = 0x7f090719;
  
  public static int id_7f090763 = 0x7f090763;
  
  public static int id_7f0907a3 = 0x7f0907a3;
  
  public static int id_7f09081c = 0x7f09081c;
  
  public static int id_7f09006e = 0x7f09006e;
  
  public static int id_7f090105 = 0x7f090105;
  
  public static int id_7f09019e = 0x7f09019e;
  
  public static int id_7f09022f = 0x7f09022f;
  
  public static int id_7f0902aa = 0x7f0902aa;
  
  public static int id_7f09031a = 0x7f09031a;
  
  public static int id_7f0904ea = 0x7f0904ea;
  
  public static int id_7f09054e = 0x7f09054e;
  
  public static int id_7f0905ed = 0x7f0905ed;
  
  public static int id_7f09067e = 0x7f09067e;
  
  public static int id_7f0906da = 0x7f0906da;
  
  public static int id_7f09071a = 0x7f09071a;
  
  public static int id_7f090766 = 0x7f090766;
  
  public static int id_7f0907a4 = 0x7f0907a4;
  
  /**
   * 0x7f09081e is the highest value in the class, 2131298334 in decimal. The lowest to highest
   * span covers 2056 possible values, but only 751 fields exist, so the values have gaps. A value
   * cannot be computed from a count or an index, and a number inside the range is not sure to
   * match any field.
   */
  public static int id_7f09081e = 0x7f09081e;
  
  public static int id_7f090099 = 0x7f090099;
  
  public static int id_7f090106 = 0x7f090106;
  
  public static int id_7f09019f = 0x7f09019f;
  
  public static int id_7f09023d = 0x7f09023d;
  
  public static int id_7f0902ab = 0x7f0902ab;
  
  public static int id_7f09031b = 0x7f09031b;
  
  public static int id_7f0904eb = 0x7f0904eb;
  
  public static int id_7f09054f = 0x7f09054f;
  
  public static int id_7f0905ee = 0x7f0905ee;
  
  public static int id_7f090681 = 0x7f090681;
  
  public static int id_7f0906db = 0x7f0906db;
  
  public static int id_7f09071b = 0x7f09071b;
  
  public static int id_7f090767 = 0x7f090767;
  
  public static int id_7f0907a6 = 0x7f0907a6;
  
  public static int id_7f09009a = 0x7f09009a;
  
  public static int id_7f090107 = 0x7f090107;
  
  public static int id_7f0901a1 = 0x7f0901a1;
  
  public static int id_7f090244 = 0x7f090244;
  
  public static int id_7f0902ac = 0x7f0902ac;
  
  public static int id_7f09031c = 0x7f09031c;
  
  public static int id_7f0904ec = 0x7f0904ec;
  
  public static int id_7f090550 = 0x7f090550;
  
  public static int id_7f0905ef = 0x7f0905ef;
  
  public static int id_7f090684 = 0x7f090684;
  
  public static int id_7f0906dc = 0x7f0906dc;
  
  public static int id_7f09071c = 0x7f09071c;
  
  public static int id_7f090768 = 0x7f090768;
  
  public static int id_7f0907b0 = 0x7f0907b0;
  
  public static int id_7f09009b = 0x7f09009b;
  
  public static int id_7f09010e = 0x7f09010e;
  
  public static int id_7f0901a2 = 0x7f0901a2;
  
  public static int id_7f09024a = 0x7f09024a;
  
  public static int id_7f0902ad = 0x7f0902ad;
  
  public static int id_7f090336 = 0x7f090336;
  
  public static int id_7f0904ed = 0x7f0904ed;
  
  public static int id_7f090551 = 0x7f090551;
  
  public static int id_7f0905f0 = 0x7f0905f0;
  
  public static int id_7f090685 = 0x7f090685;
  
  public static int id_7f0906dd = 0x7f0906dd;
  
  public static int id_7f09071f = 0x7f09071f;
  
  public static int id_7f090769 = 0x7f090769;
  
  /**
   * Every initializer is a literal and no field reads another. The textual order of the static
   * initializers therefore has no effect on any value. New fields can be added anywhere, as long
   * as each name keeps spelling its own value.
   */
  public static int id_7f0907b1 = 0x7f0907b1;

  // Device tab function grid and menu cells
  public static int clickArea = R.id.clickArea;
  public static int iconIv = R.id.iconIv;
  public static int nameTv = R.id.nameTv;
  // Health card selection
  public static int cardIcon = R.id.cardIcon;
  public static int cardName = R.id.cardName;
  public static int cardAction = R.id.cardAction;

  // Sport record page: month rows (SportRecordFragment)
  public static int monthHeader = R.id.monthHeader;
  public static int monthTitle = R.id.monthTitle;
  public static int monthRecordList = R.id.monthRecordList;
  public static int monthArrow = R.id.monthArrow;
    // Medal detail page
    public static int top_bar_title = R.id.top_bar_title;
    public static int top_bar_left = R.id.top_bar_left;
    public static int medal_icon_iv = R.id.medal_icon_iv;
    public static int medal_name_tv = R.id.medal_name_tv;
    public static int medal_desc_tv = R.id.medal_desc_tv;
    public static int medal_state_tv = R.id.medal_state_tv;

  // Geofence page (GeofenceSettingFragment)
  public static int mapView = R.id.mapView;
  public static int backButton = R.id.backButton;
  public static int saveButton = R.id.saveButton;
  public static int deleteButton = R.id.deleteButton;
  public static int radiusSeekBar = R.id.radiusSeekBar;
  public static int clearButton = R.id.clearButton;

  // Reminder pickers: rows of ReminderSelectDialog
  public static int nameText = R.id.nameText;
  public static int checkIcon = R.id.checkIcon;

  // OTA, feedback and usage guide pages
  public static int chipName = R.id.chip_name;
  public static int chipIcon = R.id.chip_icon;

  // Step ranking page (UserRankFragment)
  public static int rankNoTv = R.id.rankNoTv;
  public static int rankAvatarIv = R.id.rankAvatarIv;
  public static int rankNameTv = R.id.rankNameTv;
  public static int rankStepTv = R.id.rankStepTv;
  public static int aaChartView = R.id.aaChartView;
  public static int headerColorBar = R.id.headerColorBar;
  public static int puffNumTv = R.id.puffNumTv;
  public static int shareButton = R.id.shareButton;
  public static int shareIcon = R.id.shareIcon;
  public static int shareName = R.id.shareName;
  public static int dateTv = R.id.dateTv;
  public static int chartView = R.id.chartView;

  // Blood oxygen chart page (BloodOxygenDataFragment)
  public static int valueText = R.id.valueText;
  public static int unitText = R.id.unitText;
  public static int dateText = R.id.dateText;
  public static int colorBar = R.id.colorBar;

  // Alarm snooze dialog (BellAlarmDialog)
  public static int sbInterval = R.id.sbInterval;
  public static int sbCount = R.id.sbCount;
  public static int tvIntervalTitle = R.id.tvIntervalTitle;
  public static int tvCountTitle = R.id.tvCountTitle;
  public static int btnCancel = R.id.btnCancel;
  public static int btnConfirm = R.id.btnConfirm;

  // Watch contacts page menu (BaseContactFragment2)
  public static int tv_add_contact = R.id.tv_add_contact;
  public static int tv_delete_contact = R.id.tv_delete_contact;
  public static int tv_sos_contact = R.id.tv_sos_contact;

  // Watch storage browser rows (FileBrowserFragment)
  public static int swipeMenu = R.id.swipeMenu;
  public static int contentView = R.id.contentView;
  public static int deleteView = R.id.deleteView;
  // Stocks (StockListAdapter, StockInfoFragment, StockListOnServerFragment)
  public static int itemRoot = R.id.itemRoot;
  public static int tvName = R.id.tvName;
  public static int tvGid = R.id.tvGid;
  public static int tvDot = R.id.tvDot;
  public static int tvNowPrice = R.id.tvNowPrice;
  public static int tvRate = R.id.tvRate;
  public static int popUpTarget = R.id.stockListOnWatchFragment;
  public static int toStockInfo = R.id.toStockInfo;
  // Watch health settings (nav_health_device)
  public static int action_healthOptionsContainerFragment_to_sedentaryReminderFragment = R.id.action_healthOptionsContainerFragment_to_sedentaryReminderFragment;
  public static int action_healthOptionsContainerFragment_to_drinkWaterReminderFragment = R.id.action_healthOptionsContainerFragment_to_drinkWaterReminderFragment;
  public static int action_healthOptionsContainerFragment_to_liftWristFragment = R.id.action_healthOptionsContainerFragment_to_liftWristFragment;
  public static int action_healthOptionsContainerFragment_to_heartRateSettingFragment = R.id.action_healthOptionsContainerFragment_to_heartRateSettingFragment;
  public static int action_healthOptionsContainerFragment_to_sleepDetectionFragment = R.id.action_healthOptionsContainerFragment_to_sleepDetectionFragment;
  public static int action_healthOptionsContainerFragment_to_fallDetectionFragment = R.id.action_healthOptionsContainerFragment_to_fallDetectionFragment;
    // Watch-face delete dialogs: the texts shown while deleting
    public static int deleteLoading = R.string.watch_face_deleting;
    public static int deletingIndicator = R.string.watch_face_deleting;
  // Blood-pressure chart, reference-range guide items
  public static int themeBar = R.id.themeBar;
  public static int pointerView = R.id.pointerView;
  public static int contentText = R.id.contentText;
  public static int stateText = R.id.stateText;
}
