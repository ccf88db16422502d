package unnamed;

/**
 * 字符串资源ID常量
 * <p>每个字段名由对应的字符串资源ID数值构成，
 * 这些ID通常通过Resources.getString()或类似方法来获取具体的字符串内容</p>
 */
public final class StringResourceIds {
    /**
     * Every field is public static but not final, so none is a compile-time constant. They cannot
     * be switch case labels, and a reassignment anywhere is seen by every later reader. Each name
     * repeats its value, e.g. string2131951691 holds 2131951691, so edit both together.
     * Declaration order is not numeric order. This block ascends from 2131951691 to 2131951753,
     * while the next block holds lower values.
     */
    public static int string2131951691 = 2131951691;
    public static int string2131951692 = 2131951692;
    public static int string2131951693 = 2131951693;
    public static int string2131951695 = 2131951695;
    public static int string2131951696 = 2131951696;
    public static int string2131951697 = 2131951697;
    public static int string2131951698 = 2131951698;
    public static int string2131951700 = 2131951700;
    public static int string2131951708 = 2131951708;
    public static int string2131951709 = 2131951709;
    public static int string2131951710 = 2131951710;
    public static int string2131951711 = 2131951711;
    public static int string2131951712 = 2131951712;
    public static int string2131951714 = 2131951714;
    public static int string2131951715 = 2131951715;
    public static int string2131951718 = 2131951718;
    public static int string2131951720 = 2131951720;
    public static int string2131951721 = 2131951721;
    public static int string2131951722 = 2131951722;
    public static int string2131951744 = 2131951744;
    public static int string2131951745 = 2131951745;
    public static int string2131951746 = 2131951746;
    public static int string2131951747 = 2131951747;
    public static int string2131951749 = 2131951749;
    public static int string2131951752 = 2131951752;
    public static int string2131951753 = 2131951753;

    /**
     * This block ascends from 2131951644 to 2131951690, ending one below the first value of the
     * block above, 2131951691. Read numerically, the first four blocks run in the order of those
     * starting at 151, 124, 205, then 178.
     */
    public static int string2131951644 = 2131951644;
    public static int string2131951646 = 2131951646;
    public static int string2131951650 = 2131951650;
    public static int string2131951653 = 2131951653;
    public static int string2131951654 = 2131951654;
    public static int string2131951655 = 2131951655;
    public static int string2131951656 = 2131951656;
    public static int string2131951657 = 2131951657;
    public static int string2131951658 = 2131951658;
    public static int string2131951659 = 2131951659;
    public static int string2131951660 = 2131951660;
    public static int string2131951661 = 2131951661;
    public static int string2131951662 = 2131951662;
    public static int string2131951663 = 2131951663;
    public static int string2131951672 = 2131951672;
    public static int string2131951673 = 2131951673;
    public static int string2131951674 = 2131951674;
    public static int string2131951675 = 2131951675;
    public static int string2131951676 = 2131951676;
    public static int string2131951677 = 2131951677;
    public static int string2131951678 = 2131951678;
    public static int string2131951683 = 2131951683;
    public static int string2131951686 = 2131951686;
    public static int string2131951687 = 2131951687;
    public static int string2131951689 = 2131951689;
    public static int string2131951690 = 2131951690;

    /**
     * This block ascends from 2131951810 to 2131951894 and lies wholly above the following block,
     * whose last value is 2131951802.
     */
    public static int string2131951810 = 2131951810;
    public static int string2131951813 = 2131951813;
    public static int string2131951815 = 2131951815;
    public static int string2131951824 = 2131951824;
    public static int string2131951827 = 2131951827;
    public static int string2131951830 = 2131951830;
    public static int string2131951833 = 2131951833;
    public static int string2131951837 = 2131951837;
    public static int string2131951839 = 2131951839;
    public static int string2131951841 = 2131951841;
    public static int string2131951868 = 2131951868;
    public static int string2131951869 = 2131951869;
    public static int string2131951870 = 2131951870;
    public static int string2131951873 = 2131951873;
    public static int string2131951874 = 2131951874;
    public static int string2131951875 = 2131951875;
    public static int string2131951877 = 2131951877;
    public static int string2131951878 = 2131951878;
    public static int string2131951881 = 2131951881;
    public static int string2131951885 = 2131951885;
    public static int string2131951886 = 2131951886;
    public static int string2131951890 = 2131951890;
    public static int string2131951891 = 2131951891;
    public static int string2131951892 = 2131951892;
    public static int string2131951893 = 2131951893;
    public static int string2131951894 = 2131951894;

    /**
     * This block ascends from 2131951754, one above the last value of the first block
     * (2131951753), up to 2131951802.
     */
    public static int string2131951754 = 2131951754;
    public static int string2131951755 = 2131951755;
    public static int string2131951756 = 2131951756;
    public static int string2131951759 = 2131951759;
    public static int string2131951760 = 2131951760;
    public static int string2131951762 = 2131951762;
    public static int string2131951763 = 2131951763;
    public static int string2131951764 = 2131951764;
    public static int string2131951772 = 2131951772;
    public static int string2131951775 = 2131951775;
    public static int string2131951776 = 2131951776;
    public static int string2131951777 = 2131951777;
    public static int string2131951779 = 2131951779;
    public static int string2131951780 = 2131951780;
    public static int string2131951781 = 2131951781;
    public static int string2131951783 = 2131951783;
    public static int string2131951784 = 2131951784;
    public static int string2131951785 = 2131951785;
    public static int string2131951786 = 2131951786;
    public static int string2131951788 = 2131951788;
    public static int string2131951789 = 2131951789;
    public static int string2131951790 = 2131951790;
    public static int string2131951792 = 2131951792;
    public static int string2131951793 = 2131951793;
    public static int string2131951794 = 2131951794;
    public static int string2131951802 = 2131951802;

    /**
     * From here to 490 the fields come in blocks of nine. Each block ascends, and the field at the
     * same position in each block ascends from one block to the next. For example, the first
     * fields run 2131951954, 2131951956, 2131951957. A value added here keeps both orders only
     * when it goes into the matching block and position.
     */
    public static int string2131951954 = 2131951954;
    public static int string2131952059 = 2131952059;
    public static int string2131952217 = 2131952217;
    public static int string2131952657 = 2131952657;
    public static int string2131952754 = 2131952754;
    public static int string2131952837 = 2131952837;
    public static int string2131952941 = 2131952941;
    public static int string2131953027 = 2131953027;
    public static int string2131953137 = 2131953137;

    public static int string2131951956 = 2131951956;
    public static int string2131952060 = 2131952060;
    public static int string2131952218 = 2131952218;
    public static int string2131952658 = 2131952658;
    public static int string2131952755 = 2131952755;
    public static int string2131952838 = 2131952838;
    public static int string2131952942 = 2131952942;
    public static int string2131953028 = 2131953028;
    public static int string2131953149 = 2131953149;

    public static int string2131951957 = 2131951957;
    public static int string2131952061 = 2131952061;
    public static int string2131952220 = 2131952220;
    public static int string2131952659 = 2131952659;
    public static int string2131952757 = 2131952757;
    public static int string2131952840 = 2131952840;
    public static int string2131952943 = 2131952943;
    public static int string2131953029 = 2131953029;
    public static int string2131953150 = 2131953150;

    public static int string2131951958 = 2131951958;
    public static int string2131952062 = 2131952062;
    public static int string2131952221 = 2131952221;
    public static int string2131952660 = 2131952660;
    public static int string2131952759 = 2131952759;
    public static int string2131952841 = 2131952841;
    public static int string2131952944 = 2131952944;
    public static int string2131953030 = 2131953030;
    public static int string2131953154 = 2131953154;

    public static int string2131951963 = 2131951963;
    public static int string2131952063 = 2131952063;
    public static int string2131952222 = 2131952222;
    public static int string2131952661 = 2131952661;
    public static int string2131952760 = 2131952760;
    public static int string2131952842 = 2131952842;
    public static int string2131952945 = 2131952945;
    public static int string2131953031 = 2131953031;
    public static int string2131953160 = 2131953160;

    public static int string2131951964 = 2131951964;
    public static int string2131952064 = 2131952064;
    public static int string2131952225 = 2131952225;
    public static int string2131952662 = 2131952662;
    public static int string2131952766 = 2131952766;
    public static int string2131952844 = 2131952844;
    public static int string2131952946 = 2131952946;
    public static int string2131953032 = 2131953032;
    public static int string2131953171 = 2131953171;

    public static int string2131951966 = 2131951966;
    public static int string2131952065 = 2131952065;
    public static int string2131952226 = 2131952226;
    public static int string2131952663 = 2131952663;
    public static int string2131952767 = 2131952767;
    public static int string2131952846 = 2131952846;
    public static int string2131952947 = 2131952947;
    public static int string2131953033 = 2131953033;
    public static int string2131953172 = 2131953172;

    public static int string2131951972 = 2131951972;
    public static int string2131952066 = 2131952066;
    public static int string2131952251 = 2131952251;
    public static int string2131952664 = 2131952664;
    public static int string2131952768 = 2131952768;
    public static int string2131952849 = 2131952849;
    public static int string2131952948 = 2131952948;
    public static int string2131953034 = 2131953034;
    public static int string2131953173 = 2131953173;

    public static int string2131951973 = 2131951973;
    public static int string2131952067 = 2131952067;
    public static int string2131952254 = 2131952254;
    public static int string2131952665 = 2131952665;
    public static int string2131952769 = 2131952769;
    public static int string2131952851 = 2131952851;
    public static int string2131952949 = 2131952949;
    public static int string2131953037 = 2131953037;
    public static int string2131953174 = 2131953174;

    public static int string2131951975 = 2131951975;
    public static int string2131952068 = 2131952068;
    public static int string2131952255 = 2131952255;
    public static int string2131952666 = 2131952666;
    public static int string2131952770 = 2131952770;
    public static int string2131952855 = 2131952855;
    public static int string2131952950 = 2131952950;
    public static int string2131953038 = 2131953038;
    public static int string2131953175 = 2131953175;

    public static int string2131951976 = 2131951976;
    public static int string2131952069 = 2131952069;
    public static int string2131952257 = 2131952257;
    public static int string2131952667 = 2131952667;
    public static int string2131952771 = 2131952771;
    public static int string2131952856 = 2131952856;
    public static int string2131952952 = 2131952952;
    public static int string2131953039 = 2131953039;
    public static int string2131953176 = 2131953176;

    public static int string2131951977 = 2131951977;
    public static int string2131952070 = 2131952070;
    public static int string2131952258 = 2131952258;
    public static int string2131952670 = 2131952670;
    public static int string2131952772 = 2131952772;
    public static int string2131952857 = 2131952857;
    public static int string2131952953 = 2131952953;
    public static int string2131953040 = 2131953040;
    public static int string2131953177 = 2131953177;

    public static int string2131951978 = 2131951978;
    public static int string2131952076 = 2131952076;
    public static int string2131952264 = 2131952264;
    public static int string2131952675 = 2131952675;
    public static int string2131952773 = 2131952773;
    public static int string2131952858 = 2131952858;
    public static int string2131952954 = 2131952954;
    public static int string2131953041 = 2131953041;
    public static int string2131953178 = 2131953178;

    public static int string2131951980 = 2131951980;
    public static int string2131952081 = 2131952081;
    public static int string2131952265 = 2131952265;
    public static int string2131952681 = 2131952681;
    public static int string2131952775 = 2131952775;
    public static int string2131952860 = 2131952860;
    public static int string2131952957 = 2131952957;
    public static int string2131953044 = 2131953044;
    public static int string2131953179 = 2131953179;

    public static int string2131951981 = 2131951981;
    public static int string2131952083 = 2131952083;
    public static int string2131952266 = 2131952266;
    public static int string2131952682 = 2131952682;
    public static int string2131952776 = 2131952776;
    public static int string2131952863 = 2131952863;
    public static int string2131952958 = 2131952958;
    public static int string2131953046 = 2131953046;
    public static int string2131953180 = 2131953180;

    public static int string2131951982 = 2131951982;
    public static int string2131952084 = 2131952084;
    public static int string2131952268 = 2131952268;
    public static int string2131952695 = 2131952695;
    public static int string2131952778 = 2131952778;
    public static int string2131952865 = 2131952865;
    public static int string2131952959 = 2131952959;
    public static int string2131953052 = 2131953052;
    public static int string2131953181 = 2131953181;

    public static int string2131951983 = 2131951983;
    public static int string2131952088 = 2131952088;
    public static int string2131952269 = 2131952269;
    public static int string2131952697 = 2131952697;
    public static int string2131952792 = 2131952792;
    public static int string2131952867 = 2131952867;
    public static int string2131952960 = 2131952960;
    public static int string2131953053 = 2131953053;
    public static int string2131953182 = 2131953182;

    public static int string2131951984 = 2131951984;
    public static int string2131952089 = 2131952089;
    public static int string2131952275 = 2131952275;
    public static int string2131952699 = 2131952699;
    public static int string2131952793 = 2131952793;
    public static int string2131952868 = 2131952868;
    public static int string2131952963 = 2131952963;
    public static int string2131953057 = 2131953057;
    public static int string2131953183 = 2131953183;

    public static int string2131951986 = 2131951986;
    public static int string2131952090 = 2131952090;
    public static int string2131952276 = 2131952276;
    public static int string2131952700 = 2131952700;
    public static int string2131952794 = 2131952794;
    public static int string2131952871 = 2131952871;
    public static int string2131952964 = 2131952964;
    public static int string2131953084 = 2131953084;
    public static int string2131953186 = 2131953186;

    public static int string2131951987 = 2131951987;
    public static int string2131952091 = 2131952091;
    public static int string2131952279 = 2131952279;
    public static int string2131952701 = 2131952701;
    public static int string2131952795 = 2131952795;
    public static int string2131952878 = 2131952878;
    public static int string2131952965 = 2131952965;
    public static int string2131953088 = 2131953088;
    public static int string2131953190 = 2131953190;

    public static int string2131951988 = 2131951988;
    public static int string2131952092 = 2131952092;
    public static int string2131952282 = 2131952282;
    public static int string2131952702 = 2131952702;
    public static int string2131952797 = 2131952797;
    public static int string2131952883 = 2131952883;
    public static int string2131952966 = 2131952966;
    public static int string2131953090 = 2131953090;
    public static int string2131953191 = 2131953191;

    public static int string2131951990 = 2131951990;
    public static int string2131952094 = 2131952094;
    public static int string2131952283 = 2131952283;
    public static int string2131952703 = 2131952703;
    public static int string2131952799 = 2131952799;
    public static int string2131952885 = 2131952885;
    public static int string2131952967 = 2131952967;
    public static int string2131953091 = 2131953091;
    public static int string2131953193 = 2131953193;

    public static int string2131951991 = 2131951991;
    public static int string2131952095 = 2131952095;
    public static int string2131952284 = 2131952284;
    public static int string2131952705 = 2131952705;
    public static int string2131952800 = 2131952800;
    public static int string2131952892 = 2131952892;
    public static int string2131952968 = 2131952968;
    public static int string2131953092 = 2131953092;
    public static int string2131953194 = 2131953194;

    public static int string2131951992 = 2131951992;
    public static int string2131952096 = 2131952096;
    public static int string2131952347 = 2131952347;
    public static int string2131952706 = 2131952706;
    public static int string2131952801 = 2131952801;
    public static int string2131952893 = 2131952893;
    public static int string2131952969 = 2131952969;
    public static int string2131953093 = 2131953093;
    public static int string2131953195 = 2131953195;

    public static int string2131951994 = 2131951994;
    public static int string2131952097 = 2131952097;
    public static int string2131952348 = 2131952348;
    public static int string2131952707 = 2131952707;
    public static int string2131952804 = 2131952804;
    public static int string2131952895 = 2131952895;
    public static int string2131952970 = 2131952970;
    public static int string2131953094 = 2131953094;
    public static int string2131953196 = 2131953196;

    public static int string2131951995 = 2131951995;
    public static int string2131952098 = 2131952098;
    public static int string2131952349 = 2131952349;
    public static int string2131952708 = 2131952708;
    public static int string2131952805 = 2131952805;
    public static int string2131952897 = 2131952897;
    public static int string2131952971 = 2131952971;
    public static int string2131953095 = 2131953095;
    public static int string2131953197 = 2131953197;

    /**
     * A second run of nine-field blocks begins here, ordered the same way as the run starting at
     * 232. It lies below that run position by position: the last block, at 742, starts with
     * 2131951953, where the block at 232 starts with 2131951954.
     */
    public static int string2131951896 = 2131951896;
    public static int string2131951999 = 2131951999;
    public static int string2131952099 = 2131952099;
    public static int string2131952351 = 2131952351;
    public static int string2131952709 = 2131952709;
    public static int string2131952806 = 2131952806;
    public static int string2131952899 = 2131952899;
    public static int string2131952972 = 2131952972;
    public static int string2131953096 = 2131953096;

    public static int string2131951899 = 2131951899;
    public static int string2131952002 = 2131952002;
    public static int string2131952100 = 2131952100;
    public static int string2131952352 = 2131952352;
    public static int string2131952711 = 2131952711;
    public static int string2131952809 = 2131952809;
    public static int string2131952901 = 2131952901;
    public static int string2131952973 = 2131952973;
    public static int string2131953097 = 2131953097;

    public static int string2131951905 = 2131951905;
    public static int string2131952004 = 2131952004;
    public static int string2131952101 = 2131952101;
    public static int string2131952607 = 2131952607;
    public static int string2131952712 = 2131952712;
    public static int string2131952810 = 2131952810;
    public static int string2131952902 = 2131952902;
    public static int string2131952974 = 2131952974;
    public static int string2131953098 = 2131953098;

    public static int string2131951906 = 2131951906;
    public static int string2131952007 = 2131952007;
    public static int string2131952102 = 2131952102;
    public static int string2131952612 = 2131952612;
    public static int string2131952713 = 2131952713;
    public static int string2131952812 = 2131952812;
    public static int string2131952903 = 2131952903;
    public static int string2131952975 = 2131952975;
    public static int string2131953099 = 2131953099;

    public static int string2131951907 = 2131951907;
    public static int string2131952009 = 2131952009;
    public static int string2131952104 = 2131952104;
    public static int string2131952615 = 2131952615;
    public static int string2131952720 = 2131952720;
    public static int string2131952813 = 2131952813;
    public static int string2131952905 = 2131952905;
    public static int string2131952977 = 2131952977;
    public static int string2131953102 = 2131953102;

    public static int string2131951908 = 2131951908;
    public static int string2131952011 = 2131952011;
    public static int string2131952105 = 2131952105;
    public static int string2131952616 = 2131952616;
    public static int string2131952721 = 2131952721;
    public static int string2131952814 = 2131952814;
    public static int string2131952906 = 2131952906;
    public static int string2131952979 = 2131952979;
    public static int string2131953103 = 2131953103;

    public static int string2131951909 = 2131951909;
    public static int string2131952014 = 2131952014;
    public static int string2131952106 = 2131952106;
    public static int string2131952618 = 2131952618;
    public static int string2131952722 = 2131952722;
    public static int string2131952815 = 2131952815;
    public static int string2131952907 = 2131952907;
    public static int string2131952980 = 2131952980;
    public static int string2131953104 = 2131953104;

    public static int string2131951910 = 2131951910;
    public static int string2131952015 = 2131952015;
    public static int string2131952110 = 2131952110;
    public static int string2131952619 = 2131952619;
    public static int string2131952723 = 2131952723;
    public static int string2131952816 = 2131952816;
    public static int string2131952908 = 2131952908;
    public static int string2131952981 = 2131952981;
    public static int string2131953105 = 2131953105;

    public static int string2131951912 = 2131951912;
    public static int string2131952016 = 2131952016;
    public static int string2131952111 = 2131952111;
    public static int string2131952620 = 2131952620;
    public static int string2131952724 = 2131952724;
    public static int string2131952818 = 2131952818;
    public static int string2131952909 = 2131952909;
    public static int string2131952982 = 2131952982;
    public static int string2131953106 = 2131953106;

    public static int string2131951913 = 2131951913;
    public static int string2131952017 = 2131952017;
    public static int string2131952112 = 2131952112;
    public static int string2131952621 = 2131952621;
    public static int string2131952725 = 2131952725;
    public static int string2131952819 = 2131952819;
    public static int string2131952910 = 2131952910;
    public static int string2131952990 = 2131952990;
    public static int string2131953107 = 2131953107;

    public static int string2131951914 = 2131951914;
    public static int string2131952020 = 2131952020;
    public static int string2131952113 = 2131952113;
    public static int string2131952623 = 2131952623;
    public static int string2131952726 = 2131952726;
    public static int string2131952821 = 2131952821;
    public static int string2131952911 = 2131952911;
    public static int string2131952991 = 2131952991;
    public static int string2131953112 = 2131953112;

    public static int string2131951915 = 2131951915;
    public static int string2131952021 = 2131952021;
    public static int string2131952114 = 2131952114;
    public static int string2131952630 = 2131952630;
    public static int string2131952727 = 2131952727;
    public static int string2131952822 = 2131952822;
    public static int string2131952918 = 2131952918;
    public static int string2131952993 = 2131952993;
    public static int string2131953114 = 2131953114;

    public static int string2131951916 = 2131951916;
    public static int string2131952022 = 2131952022;
    public static int string2131952116 = 2131952116;
    public static int string2131952631 = 2131952631;
    public static int string2131952728 = 2131952728;
    public static int string2131952823 = 2131952823;
    public static int string2131952920 = 2131952920;
    public static int string2131953004 = 2131953004;
    public static int string2131953117 = 2131953117;

    public static int string2131951917 = 2131951917;
    public static int string2131952024 = 2131952024;
    public static int string2131952122 = 2131952122;
    public static int string2131952634 = 2131952634;
    public static int string2131952729 = 2131952729;
    public static int string2131952824 = 2131952824;
    public static int string2131952921 = 2131952921;
    public static int string2131953005 = 2131953005;
    public static int string2131953118 = 2131953118;

    public static int string2131951919 = 2131951919;
    public static int string2131952033 = 2131952033;
    public static int string2131952124 = 2131952124;
    public static int string2131952641 = 2131952641;
    public static int string2131952730 = 2131952730;
    public static int string2131952825 = 2131952825;
    public static int string2131952922 = 2131952922;
    public static int string2131953008 = 2131953008;
    public static int string2131953119 = 2131953119;

    public static int string2131951923 = 2131951923;
    public static int string2131952034 = 2131952034;
    public static int string2131952125 = 2131952125;
    public static int string2131952642 = 2131952642;
    public static int string2131952731 = 2131952731;
    public static int string2131952826 = 2131952826;
    public static int string2131952923 = 2131952923;
    public static int string2131953009 = 2131953009;
    public static int string2131953120 = 2131953120;

    public static int string2131951929 = 2131951929;
    public static int string2131952035 = 2131952035;
    public static int string2131952127 = 2131952127;
    public static int string2131952643 = 2131952643;
    public static int string2131952732 = 2131952732;
    public static int string2131952827 = 2131952827;
    public static int string2131952924 = 2131952924;
    public static int string2131953010 = 2131953010;
    public static int string2131953122 = 2131953122;

    public static int string2131951930 = 2131951930;
    public static int string2131952036 = 2131952036;
    public static int string2131952129 = 2131952129;
    public static int string2131952644 = 2131952644;
    public static int string2131952733 = 2131952733;
    public static int string2131952828 = 2131952828;
    public static int string2131952928 = 2131952928;
    public static int string2131953011 = 2131953011;
    public static int string2131953124 = 2131953124;

    public static int string2131951933 = 2131951933;
    public static int string2131952037 = 2131952037;
    public static int string2131952135 = 2131952135;
    public static int string2131952645 = 2131952645;
    public static int string2131952734 = 2131952734;
    public static int string2131952829 = 2131952829;
    public static int string2131952929 = 2131952929;
    public static int string2131953013 = 2131953013;
    public static int string2131953125 = 2131953125;

    public static int string2131951941 = 2131951941;
    public static int string2131952038 = 2131952038;
    public static int string2131952136 = 2131952136;
    public static int string2131952650 = 2131952650;
    public static int string2131952736 = 2131952736;
    public static int string2131952830 = 2131952830;
    public static int string2131952933 = 2131952933;
    public static int string2131953014 = 2131953014;
    public static int string2131953126 = 2131953126;

    public static int string2131951942 = 2131951942;
    public static int string2131952042 = 2131952042;
    public static int string2131952137 = 2131952137;
    public static int string2131952651 = 2131952651;
    public static int string2131952748 = 2131952748;
    public static int string2131952831 = 2131952831;
    public static int string2131952935 = 2131952935;
    public static int string2131953018 = 2131953018;
    public static int string2131953127 = 2131953127;

    public static int string2131951945 = 2131951945;
    public static int string2131952045 = 2131952045;
    public static int string2131952138 = 2131952138;
    public static int string2131952652 = 2131952652;
    public static int string2131952749 = 2131952749;
    public static int string2131952832 = 2131952832;
    public static int string2131952936 = 2131952936;
    public static int string2131953020 = 2131953020;
    public static int string2131953129 = 2131953129;

    public static int string2131951947 = 2131951947;
    public static int string2131952046 = 2131952046;
    public static int string2131952139 = 2131952139;
    public static int string2131952653 = 2131952653;
    public static int string2131952750 = 2131952750;
    public static int string2131952833 = 2131952833;
    public static int string2131952937 = 2131952937;
    public static int string2131953021 = 2131953021;
    public static int string2131953131 = 2131953131;

    public static int string2131951949 = 2131951949;
    public static int string2131952053 = 2131952053;
    public static int string2131952140 = 2131952140;
    public static int string2131952654 = 2131952654;
    public static int string2131952751 = 2131952751;
    public static int string2131952834 = 2131952834;
    public static int string2131952938 = 2131952938;
    public static int string2131953024 = 2131953024;
    public static int string2131953134 = 2131953134;

    public static int string2131951951 = 2131951951;
    public static int string2131952056 = 2131952056;
    public static int string2131952141 = 2131952141;
    public static int string2131952655 = 2131952655;
    public static int string2131952752 = 2131952752;
    public static int string2131952835 = 2131952835;
    public static int string2131952939 = 2131952939;
    public static int string2131953025 = 2131953025;
    public static int string2131953135 = 2131953135;

    public static int string2131951953 = 2131951953;
    public static int string2131952057 = 2131952057;
    public static int string2131952216 = 2131952216;
    public static int string2131952656 = 2131952656;
    public static int string2131952753 = 2131952753;
    public static int string2131952836 = 2131952836;
    public static int string2131952940 = 2131952940;
    public static int string2131953026 = 2131953026;
    public static int string2131953136 = 2131953136;

    /**
     * These are eleven ascending values from 2131953240 to 2131953255, all above every value in
     * the block that follows.
     */
    public static int string2131953240 = 2131953240;
    public static int string2131953244 = 2131953244;
    public static int string2131953245 = 2131953245;
    public static int string2131953248 = 2131953248;
    public static int string2131953249 = 2131953249;
    public static int string2131953250 = 2131953250;
    public static int string2131953251 = 2131953251;
    public static int string2131953252 = 2131953252;
    public static int string2131953253 = 2131953253;
    public static int string2131953254 = 2131953254;
    public static int string2131953255 = 2131953255;

    /**
     * This block ascends from 2131953198 to 2131953238. It starts one above the last field of the
     * block at 482 (2131953197) and ends just below the 2131953240 that opens the block at 752.
     */
    public static int string2131953198 = 2131953198;
    public static int string2131953199 = 2131953199;
    public static int string2131953201 = 2131953201;
    public static int string2131953202 = 2131953202;
    public static int string2131953206 = 2131953206;
    public static int string2131953207 = 2131953207;
    public static int string2131953208 = 2131953208;
    public static int string2131953209 = 2131953209;
    public static int string2131953210 = 2131953210;
    public static int string2131953211 = 2131953211;
    public static int string2131953212 = 2131953212;
    public static int string2131953213 = 2131953213;
    public static int string2131953214 = 2131953214;
    public static int string2131953215 = 2131953215;
    public static int string2131953216 = 2131953216;
    public static int string2131953222 = 2131953222;
    public static int string2131953223 = 2131953223;
    public static int string2131953224 = 2131953224;
    public static int string2131953227 = 2131953227;
    public static int string2131953228 = 2131953228;
    public static int string2131953229 = 2131953229;
    public static int string2131953231 = 2131953231;
    public static int string2131953232 = 2131953232;
    public static int string2131953233 = 2131953233;
    public static int string2131953235 = 2131953235;
    public static int string2131953238 = 2131953238;

    // Account pages (login, register, reset password, profile)
    public static int REGISTER_TITLE = R.string.register_title;
    public static int WEBSITE_PRIVACY_POLICY = R.string.privacy_policy;
    public static int WEBSITE_USER_SERVICE = R.string.user_service;
    public static int SMS_PHONE_INVALID = R.string.sms_phone_invalid;
    public static int SEND_CODE = R.string.send_code;
    public static int REFRESH_TIME = R.string.refresh_time;
    public static int PHONE_FORMAT_ERROR = R.string.phone_format_error;
    public static int EMAIL_HINT = R.string.email_hint;
    public static int TIP_CODE_EMPTY = R.string.tip_code_empty;
    public static int TIP_CODE_ERROR = R.string.tip_code_error;
    public static int LOGIN_PRIVACY_TIP = R.string.login_privacy_tip;
    public static int PWD_RESET_SUCCESS = R.string.pwd_reset_success;
    public static int emailResetTitle = R.string.email_reset_title;
    public static int mobileResetTitle = R.string.mobile_reset_title;
    public static int nicknameTitle = R.string.nickname_title;
    public static int nicknameEmpty = R.string.nickname_empty;
    public static int cancel = R.string.cancel;
    public static int save = R.string.save;
    public static int permissionPositiveText = R.string.permission_positive;
    public static int permissionNegativeText = R.string.permission_negative;
    public static int cameraPermissionExplain = R.string.camera_permission_explain;
    public static int cameraPermissionName = R.string.camera_permission_name;
    public static int permissionForwardFormat = R.string.permission_forward_format;
    public static int permissionNameFormat = R.string.permission_name_format;
    public static int quickLoginUnavailable = R.string.quick_login_unavailable;
    // Named ids read by HomeActivity.
    public static int appName = R.string.app_name;
    public static int positiveLabel = R.string.positive_label;
    public static int negativeLabel = R.string.negative_label;
    public static int confirmLabel = R.string.confirm_label;
    public static int permissionHintFormat = R.string.permission_hint_format;
    public static int storageExplain = R.string.storage_explain;
    public static int storageForward = R.string.storage_forward;
    public static int scanExplainLegacy = R.string.scan_explain_legacy;
    public static int scanForwardLegacy = R.string.scan_forward_legacy;
    public static int scanExplain = R.string.scan_explain;
    public static int scanForward = R.string.scan_forward;
    public static int restoreSuccessText = R.string.restore_success_text;
    public static int restoreFailedFormat = R.string.restore_failed_format;
    public static int otaTitle = R.string.ota_title;
    public static int firmwareUpdateTip = R.string.firmware_update_tip;
    public static int networkUpdateTip = R.string.network_update_tip;
    public static int resourceUpdateTip = R.string.resource_update_tip;

    // Named ids read by StartSportFragment.
    public static int positiveButton = R.string.positive_label;
    public static int negativeButton = R.string.negative_label;
    public static int goToSettingsTip = R.string.go_to_settings_tip;
    public static int permissionLabelFormat = R.string.permission_label_format;
    public static int locationLabel = R.string.location_label;
    public static int locationReasonTip = R.string.location_reason_tip;
    public static int connectWatchFirst = R.string.connect_watch_first;
    public static int sportSuffix = R.string.sport_suffix;
    public static int distanceUnit = R.string.distance_unit_km;

    // Unit names (UnitNameResolver)
    public static int SI_UNIT_CENTIMETER = R.string.unit_centimeter;
    public static int IMPERIAL_UNIT_INCH = R.string.unit_inch;
    public static int SI_UNIT_METER = R.string.unit_meter;
    public static int IMPERIAL_UNIT_YARD = R.string.unit_yard;
    public static int SI_UNIT_KILOMETERS = R.string.unit_kilometers;
    public static int IMPERIAL_UNIT_MILES = R.string.unit_miles;
    public static int SI_UNIT_KILOGRAM = R.string.unit_kilogram;
    public static int IMPERIAL_UNIT_POUND = R.string.unit_pound;
    // Account pages (login, register, reset password, profile)

    // Named ids read by the device tab (DeviceBaseFragment).
    public static int unknown_error = R.string.unknown_error;
    public static int pending_operation = R.string.pending_operation;
    public static int operation_pending_format = R.string.operation_pending_format;
    public static int error_code_format = R.string.error_code_format;
    public static int connect_failed = R.string.connect_failed;
    public static int disconnectStatusMessage = R.string.disconnect_status_message;
    public static int disconnectDeviceMessage = R.string.disconnect_device_message;
    public static int disconnectDeviceStatusMessage = R.string.disconnect_device_status_message;
    public static int disconnectDefaultMessage = R.string.disconnect_default_message;
    // Health card selection
    public static int cardSelectTitle = R.string.card_select_title;
    public static int keepOneCardTip = R.string.keep_one_card_tip;

    // Sport pages (SportDialogs, SportRecordFragment)
    public static int dialogTitle = R.string.sport_dialog_title;
    public static int dialogConfirm = R.string.sport_dialog_confirm;
    public static int record = R.string.sport_record;
    public static int totalDistance = R.string.sport_total_distance;
    public static int longestDistance = R.string.sport_longest_distance;

    // Watch events (SdkEventImpl)
    public static int sync_start_tip = R.string.sync_start_tip;
    public static int alarm_notify_title = R.string.alarm_notify_title;
    public static int alarm_notify_content = R.string.alarm_notify_content;
    public static int alarm_notify_stop = R.string.alarm_notify_stop;
    public static int geo_fence_notify_title = R.string.geo_fence_notify_title;
    public static int geo_fence_notify_content = R.string.geo_fence_notify_content;
    public static int geo_fence_type_one = R.string.geo_fence_type_one;
    public static int geo_fence_type_two = R.string.geo_fence_type_two;
    public static int geo_fence_type_other = R.string.geo_fence_type_other;
    // Mine tab and medal detail page
    public static int defaultNickName = R.string.default_nickname;
    public static int medal_detail_title = R.string.medal_detail_title;
    public static int medal_fetched = R.string.medal_fetched;
    public static int medal_not_fetched = R.string.medal_not_fetched;

    // Geofence page (GeofenceSettingFragment)
    public static int notificationPermissionReason = R.string.notification_permission_reason;
    public static int notificationPermissionName = R.string.notification_permission_name;
    public static int forwardToSettingsMessage = R.string.permission_forward_format;
    public static int dialogPositive = R.string.permission_positive;
    public static int dialogNegative = R.string.permission_negative;
    // Language page (LanguageFragment)
    public static int languageTitle = R.string.language;
    public static int languageSetTip = R.string.language_set_tip;
    public static int confirmLanguageMessage = R.string.confirm_language_message;
    public static int setWatchLanguage = R.string.set_watch_language;
    public static int updateAppLanguageOnly = R.string.update_app_language_only;
    public static int setWatchLanguageFailed = R.string.set_watch_language_failed;
    public static int updateAppLanguage = R.string.update_app_language;
    // Reminders (ReminderListFragment, ReminderDetailFragment, ReminderSelectDialog)
    public static int device_not_connected = R.string.device_not_connected;
    public static int reminder_limit_reached = R.string.reminder_limit_reached;
    public static int reminder_list_title = R.string.reminder_list_title;
    public static int addReminder = R.string.addReminder;
    public static int editReminder = R.string.editReminder;
    public static int deleteDialogTitle = R.string.deleteDialogTitle;
    public static int confirm = R.string.confirm;
    public static int labelType = R.string.labelType;
    public static int labelRepeat = R.string.labelRepeat;
    public static int labelAdvance = R.string.labelAdvance;
    // Alarm bells (AlarmTabsFragment)
    public static int default_bells = R.string.default_bells;
    public static int device_storage = R.string.device_storage;
    public static int alarm_bell_title = R.string.alarm_bell_title;

    // OTA, feedback and usage guide pages
    public static int dialog_tips_title = R.string.dialog_tips_title;
    public static int ota_tips_firmware = R.string.ota_tips_firmware;
    public static int ota_tips_default = R.string.ota_tips_default;
    public static int ota_tips_exit = R.string.ota_tips_exit;
    public static int ota_tips_continue = R.string.ota_tips_continue;
    public static int low_battery_tips = R.string.low_battery_tips;
    public static int low_battery_exit = R.string.low_battery_exit;
    public static int ota_result_button = R.string.ota_result_button;
    public static int ota_result_failed = R.string.ota_result_failed;
    public static int ota_result_normal = R.string.ota_result_normal;
    public static int ota_result_disconnected = R.string.ota_result_disconnected;
    public static int upgrade_title_network = R.string.upgrade_title_network;
    public static int upgrade_title_default = R.string.upgrade_title_default;
    public static int upgrade_desc_cancel = R.string.upgrade_desc_cancel;
    public static int upgrade_desc_confirm = R.string.upgrade_desc_confirm;
    public static int feedbackTitle = R.string.feedback_title;
    public static int feedbackTypeTitle1 = R.string.feedback_type_title1;
    public static int feedbackTypeTitle2 = R.string.feedback_type_title2;
    public static int feedbackTypeTitle3 = R.string.feedback_type_title3;
    public static int feedbackTypeUnselected = R.string.feedback_type_unselected;
    public static int feedbackDescriptionEmpty = R.string.feedback_description_empty;
    public static int feedbackEmailEmpty = R.string.feedback_email_empty;
    public static int feedbackSubmitFailure = R.string.feedback_submit_failure;
    public static int feedbackSubmitSuccess = R.string.feedback_submit_success;
    public static int submit = R.string.submit;
    public static int usageGuidelineTitle = R.string.usage_guideline_title;
    // About page and app update (AboutFragment, AppUpdateViewModel)
    public static int aboutTitle = R.string.menu_about;
    public static int versionFormat = R.string.version_format;
    public static int topVisibleHint = R.string.about_upgrade_required;
    public static int backgroundVisibleHint = R.string.about_upgrade_optional;
    public static int newVersionAvailable = R.string.new_version_available;
    public static int upgradeSuccessTip = R.string.upgrade_success_tip;
    public static int upgradeTitleFormat = R.string.upgrade_title_format;
    public static int downloading = R.string.downloading;
    public static int nonMarketUpgradeContent = R.string.non_market_upgrade_content;
    public static int nonMarketInstallButton = R.string.non_market_install_button;
    public static int upgradeProgressTips = R.string.upgrade_progress_tips;
    public static int privacyPolicy = R.string.privacy_policy;
    public static int userAgreement = R.string.user_service;
    public static int upgrade_unavailable = R.string.upgrade_unavailable;

    // Step ranking page (UserRankFragment)
    public static int user_rank_title = R.string.user_rank_title;
    public static int rank_step_format = R.string.rank_step_format;
    public static int hourUnit = R.string.hour_unit;
    public static int minuteUnit = R.string.minute_unit;
    public static int sleepDurationRange = R.string.sleep_duration_range;
    public static int averageSleepDuration = R.string.average_sleep_duration;
    public static int sleepTimeTitle = R.string.sleep_time_title;
    public static int deepSleep = R.string.deep_sleep;
    public static int lightSleep = R.string.light_sleep;
    public static int chartSeriesName = R.string.chart_series_name;
    public static int chart_series_name = R.string.chart_series_name;
    public static int monday = R.string.monday;
    public static int tuesday = R.string.tuesday;
    public static int wednesday = R.string.wednesday;
    public static int thursday = R.string.thursday;
    public static int friday = R.string.friday;
    public static int saturday = R.string.saturday;
    public static int sunday = R.string.sunday;
    public static int january = R.string.january;
    public static int february = R.string.february;
    public static int march = R.string.march;
    public static int april = R.string.april;
    public static int may = R.string.may;
    public static int june = R.string.june;
    public static int july = R.string.july;
    public static int august = R.string.august;
    public static int september = R.string.september;
    public static int october = R.string.october;
    public static int november = R.string.november;
    public static int december = R.string.december;
    public static int januaryShort = R.string.januaryShort;
    public static int februaryShort = R.string.februaryShort;
    public static int marchShort = R.string.marchShort;
    public static int aprilShort = R.string.aprilShort;
    public static int mayShort = R.string.mayShort;
    public static int juneShort = R.string.juneShort;
    public static int julyShort = R.string.julyShort;
    public static int augustShort = R.string.augustShort;
    public static int septemberShort = R.string.septemberShort;
    public static int octoberShort = R.string.octoberShort;
    public static int novemberShort = R.string.novemberShort;
    public static int decemberShort = R.string.decemberShort;
    public static int heart_rate = R.string.heart_rate;
    public static int heart_rate_unit = R.string.heart_rate_unit;
    // Blood oxygen chart page (BloodOxygenDataFragment)
    public static int bloodOxygenRange = R.string.blood_oxygen_range;
    public static int bloodOxygenAverage = R.string.blood_oxygen_average;

    // Watch contacts (BaseContactFragment2)
    public static int contact_header_title = R.string.contact_header_title;
    public static int contact_max_size = R.string.contact_max_size;
    public static int contact_over_max_size = R.string.contact_over_max_size;
    public static int contact_sos_set = R.string.contact_sos_set;
    public static int tip_write_failed_bt_disconnect = R.string.tip_write_failed_bt_disconnect;
    public static int tip_bt_disconnect = R.string.tip_bt_disconnect;
    public static int tip_device_write_contact_failed = R.string.tip_device_write_contact_failed;
    public static int tip_device_busy = R.string.tip_device_busy;
    public static int function_is_unavailable_while_calling = R.string.function_is_unavailable_while_calling;

    // Watch storage browser (FileBrowserFragment)
    public static int fileBrowseTitle = R.string.fileBrowseTitle;
    public static int titleRightText = R.string.file_browse_storage;
    public static int emptyFileTip = R.string.file_browse_empty;
    public static int deleteTitle = R.string.file_delete_title;
    public static int deleteMessage = R.string.file_delete_message;

    // Apps whose notifications reach the watch (MessageSyncApp, MessagingApps)
    public static int sync_app_wechat = R.string.sync_app_wechat;
    public static int wechat = R.string.sync_app_wechat;
    public static int sync_app_qq = R.string.sync_app_qq;
    public static int qq = R.string.sync_app_qq;
    public static int sync_app_sms = R.string.sync_app_sms;
    public static int sms = R.string.sync_app_sms;
    public static int sync_app_whatsapp = R.string.sync_app_whatsapp;
    public static int whatsapp = R.string.sync_app_whatsapp;
    public static int sync_app_facebook = R.string.sync_app_facebook;
    public static int facebook = R.string.sync_app_facebook;
    public static int sync_app_twitter = R.string.sync_app_twitter;
    public static int twitter = R.string.sync_app_twitter;
    public static int sync_app_skype = R.string.sync_app_skype;
    public static int skype = R.string.sync_app_skype;
    public static int sync_app_viber = R.string.sync_app_viber;
    public static int viber = R.string.sync_app_viber;
    public static int sync_app_instagram = R.string.sync_app_instagram;
    public static int instagram = R.string.sync_app_instagram;
    public static int sync_app_linkedin = R.string.sync_app_linkedin;
    public static int linkedin = R.string.sync_app_linkedin;
    public static int sync_app_messenger = R.string.sync_app_messenger;
    public static int messenger = R.string.sync_app_messenger;
    public static int sync_app_snapchat = R.string.sync_app_snapchat;
    public static int snapchat = R.string.sync_app_snapchat;
    public static int sync_app_line = R.string.sync_app_line;
    public static int line = R.string.sync_app_line;
    public static int sync_app_kakao = R.string.sync_app_kakao;
    public static int sync_app_other = R.string.sync_app_other;
    public static int otherMessaging = R.string.sync_app_other;
    public static int unknownApp = R.string.sync_app_unknown;
    public static int notify_message_title = R.string.func_notify_message;
    // AI chat (ChatAiFragment) and its storage check (PermissionRequestFragment)
    public static int chat_ai_title = R.string.func_chat_ai;
    public static int voice_recording_hint = R.string.voice_recording_hint;
    public static int voice_idle_hint = R.string.voice_idle_hint;
    public static int permission_positive_text = R.string.permission_positive;
    public static int permission_negative_text = R.string.permission_negative;
    public static int record_permission_rationale = R.string.record_permission_rationale;
    public static int permission_forward_settings_format = R.string.permission_forward_format;
    public static int permission_item_format = R.string.permission_name_format;
    public static int record_audio_permission_name = R.string.record_audio_permission_name;
    public static int permissionPositive = R.string.permission_positive;
    public static int permissionNegative = R.string.permission_negative;
    public static int storagePermissionExplain = R.string.storage_explain;
    public static int storagePermissionName = R.string.storage_permission_name;
    // Stocks (StockInfoFragment)
    public static int stockLimitTip = R.string.stock_limit_tip;
    // Watch health settings (HealthDeviceFragment and its pages)
    public static int health_options = R.string.health_options;
    public static int lift_wrist_title = R.string.lift_wrist_title;
    public static int option_sedentary_reminder = R.string.option_sedentary_reminder;
    public static int option_drink_water = R.string.option_drink_water;
    public static int liftWristTitle = R.string.lift_wrist_title;
    public static int liftWristSummary = R.string.lift_wrist_summary;
    public static int sedentaryTitle = R.string.option_sedentary_reminder;
    public static int sedentarySummary = R.string.sedentary_summary;
    public static int drinkWaterTitle = R.string.option_drink_water;
    public static int drinkWaterSummary = R.string.drink_water_summary;
    public static int heartRateTitle = R.string.heart_rate_setting_title;
    public static int heartRateSummary = R.string.heart_rate_summary;
    public static int sleepDetectionTitle = R.string.sleep_monitor;
    public static int sleepDetectionSummary = R.string.sleep_detection_summary;
    public static int fallDetectionTitle = R.string.fall_detection;
    public static int fallDetectionSummary = R.string.fall_detection_summary;
    public static int start_time = R.string.start_time;
    public static int end_time = R.string.end_time;
    public static int next_day = R.string.next_day;
    public static int set_period = R.string.set_period;
    public static int period_unit = R.string.period_unit;
    public static int save_tip = R.string.save_tip;
    public static int hour_label = R.string.hour_label;
    public static int minute_label = R.string.minute_label;
    // Camera page, wallet and card holder
    public static int permissionTitle = R.string.permission_title;
    public static int cameraPermissionMessage = R.string.camera_permission_message;
    public static int explainMessage = R.string.explain_message;
    public static int capture_permission_tip = R.string.capture_permission_tip;
    public static int capture_permission_media_tip = R.string.capture_permission_media_tip;
    public static int menuFirstTitle = R.string.menu_first_title;
    public static int menuSecondTitle = R.string.menu_second_title;
    public static int menuThirdTitle = R.string.menu_third_title;
    public static int menuMessage = R.string.menu_message;
    public static int menuAlarm = R.string.menu_alarm;
    public static int menuQuickSettings = R.string.menu_quick_settings;
    public static int menuWatchFace = R.string.menu_watch_face;
    public static int menuCallAlbum = R.string.menu_call_album;
    // Watch-face repository page and its pages (AbstractWatchFaceListFragment, InstalledWatchFaceFragment, DeleteWatchFaceDialog)
    public static int topbarRightActive = R.string.watch_face_edit_done;
    public static int topbarRightNormal = R.string.watch_face_edit;
    public static int deviceNotConnected = R.string.not_is_connect;
    public static int lastFaceTip = R.string.watch_face_last_tip;
    public static int watchFaceRepository = R.string.watch_face_repository;
    public static int remainingSpace = R.string.watch_face_remaining_space;
    public static int tipTitle = R.string.tips_title;
    public static int faceCountOverLimit = R.string.watch_face_over_limit;
    public static int networkUnavailable = R.string.device_network_unavailable;
    public static int replaceFaceFailed = R.string.watch_face_replace_failed;
    public static int singleFaceTip = R.string.watch_face_single_tip;
    public static int btDisconnected = R.string.watch_face_bt_disconnected;
    public static int installFailedTitle = R.string.watch_face_install_failed_title;
    public static int installFailedContent = R.string.watch_face_install_failed_content;
    public static int titleInstalledFaces = R.string.watch_face_installed;
    public static int selectedCountFormat = R.string.watch_face_count_format;
    public static int deleteWatchFaceTitle = R.string.watch_face_delete_title;
    public static int deleteWatchFaceContent = R.string.watch_face_delete_content;
    // Blood sugar measured by hand (BloodSugarMeasureFragment, BloodSugarTimeMapper)
    public static int measureTitle = R.string.blood_sugar_name;
    public static int saveSuccess = R.string.save_success;
    public static int selectHourTitle = R.string.select_hour_title;
    public static int blood_sugar_ordinary = R.string.blood_sugar_ordinary;
    public static int blood_sugar_before_breakfast = R.string.blood_sugar_before_breakfast;
    public static int blood_sugar_after_breakfast = R.string.blood_sugar_after_breakfast;
    public static int blood_sugar_before_lunch = R.string.blood_sugar_before_lunch;
    public static int blood_sugar_after_lunch = R.string.blood_sugar_after_lunch;
    public static int blood_sugar_before_dinner = R.string.blood_sugar_before_dinner;
    public static int blood_sugar_after_dinner = R.string.blood_sugar_after_dinner;
    public static int blood_sugar_before_bedtime = R.string.blood_sugar_before_bedtime;
    public static int blood_sugar_after_bedtime = R.string.blood_sugar_after_bedtime;
    // Blood-pressure and blood-sugar charts, the reference-range guide (VersionGuideFragment)
    public static int titleBloodPressure = R.string.blood_pressure_name;
    public static int dateDefault = R.string.chart_no_value;
    public static int avgBloodPressureLabel = R.string.blood_pressure_average;
    public static int pageTitle = R.string.blood_sugar_reference_title;
    public static int measureUnit = R.string.blood_sugar_unit;
    public static int firstListItemOne = R.string.blood_sugar_before_breakfast;
    public static int firstListItemTwo = R.string.blood_sugar_before_lunch;
    public static int firstListItemThree = R.string.blood_sugar_before_dinner;
    public static int secondListItemOne = R.string.blood_sugar_after_breakfast;
    public static int secondListItemTwo = R.string.blood_sugar_after_lunch;
    public static int secondListItemThree = R.string.blood_sugar_after_dinner;
    public static int secondListItemFour = R.string.blood_sugar_before_bedtime;
    public static int secondListItemFive = R.string.blood_sugar_after_bedtime;
    public static int secondListItemSix = R.string.blood_sugar_ordinary;
    public static int stateLow = R.string.blood_sugar_state_low;
    public static int stateNormal = R.string.blood_sugar_state_normal;
    public static int stateHigh = R.string.blood_sugar_state_high;
}
