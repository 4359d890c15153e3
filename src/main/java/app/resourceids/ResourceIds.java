/*
 * Collects integer resource ids in one class: a block of literal values and a block of named
 * fields taken from R.id. The decimal value of each literal field equals the hexadecimal digits in
 * its name, so resourceId7f0900e0 holds 0x7F0900E0, which is 2131296480. The named fields read
 * their values from the generated R class at compile time instead of hard-coding them. Callers
 * read the fields by name; the class has no methods or instance state.
 */
package app.resourceids;

import com.neda.buseta.R;

public final class ResourceIds {

    /**
     * The literals are compile-time constants, so javac copies their values into every class that
     * reads them; after one is changed, code that uses it must be recompiled to see the new value.
     */
    public static final int resourceId7f0900e0 = 2131296480;
    /**
     * Declaration order is not sorted: runs such as 0x7F0900E0, 0x7F0901E4, 0x7F0900E3 interleave,
     * and the order has no effect because each field is read by name.
     */
    public static final int resourceId7f0901e4 = 2131296740;
    public static final int resourceId7f0900e3 = 2131296483;
    public static final int resourceId7f0901e5 = 2131296741;
    public static final int resourceId7f0900e4 = 2131296484;
    public static final int resourceId7f0901e7 = 2131296743;
    public static final int resourceId7f0900e5 = 2131296485;
    public static final int resourceId7f0901f5 = 2131296757;
    public static final int resourceId7f0900e6 = 2131296486;
    public static final int resourceId7f0901f6 = 2131296758;
    public static final int resourceId7f0900e7 = 2131296487;
    public static final int resourceId7f0901f7 = 2131296759;
    public static final int resourceId7f0900e8 = 2131296488;
    public static final int resourceId7f090207 = 2131296775;
    public static final int resourceId7f0900e9 = 2131296489;
    public static final int resourceId7f090208 = 2131296776;
    public static final int resourceId7f0900ea = 2131296490;
    public static final int resourceId7f090209 = 2131296777;
    public static final int resourceId7f0900ec = 2131296492;
    public static final int resourceId7f09020a = 2131296778;
    public static final int resourceId7f0900f1 = 2131296497;
    public static final int resourceId7f090216 = 2131296790;
    public static final int resourceId7f0900f2 = 2131296498;
    public static final int resourceId7f090230 = 2131296816;
    public static final int resourceId7f0900f3 = 2131296499;
    public static final int resourceId7f090233 = 2131296819;
    public static final int resourceId7f0900f4 = 2131296500;
    public static final int resourceId7f090234 = 2131296820;
    public static final int resourceId7f0900f9 = 2131296505;
    public static final int resourceId7f090235 = 2131296821;
    public static final int resourceId7f0900fa = 2131296506;
    public static final int resourceId7f090236 = 2131296822;
    public static final int resourceId7f09010d = 2131296525;
    public static final int resourceId7f090237 = 2131296823;
    public static final int resourceId7f09010f = 2131296527;
    public static final int resourceId7f090239 = 2131296825;
    public static final int resourceId7f090111 = 2131296529;
    public static final int resourceId7f09023a = 2131296826;
    public static final int resourceId7f090114 = 2131296532;
    public static final int resourceId7f09023b = 2131296827;
    public static final int resourceId7f090122 = 2131296546;
    public static final int resourceId7f09023c = 2131296828;
    public static final int resourceId7f090126 = 2131296550;
    public static final int resourceId7f09023d = 2131296829;
    public static final int resourceId7f09012a = 2131296554;
    public static final int resourceId7f09023f = 2131296831;
    public static final int resourceId7f090134 = 2131296564;
    public static final int resourceId7f090243 = 2131296835;
    public static final int resourceId7f09014d = 2131296589;
    public static final int resourceId7f090244 = 2131296836;
    public static final int resourceId7f09016a = 2131296618;
    public static final int resourceId7f090245 = 2131296837;
    /**
     * A check for a low id: 0x7F09000E is 2130706432 + 589824 + 14 = 2131296270, which matches the
     * literal.
     */
    public static final int resourceId7f09000e = 2131296270;
    public static final int resourceId7f09016c = 2131296620;
    public static final int resourceId7f090246 = 2131296838;
    public static final int resourceId7f090010 = 2131296272;
    public static final int resourceId7f09016d = 2131296621;
    public static final int resourceId7f090248 = 2131296840;
    public static final int resourceId7f090049 = 2131296329;
    public static final int resourceId7f09016e = 2131296622;
    public static final int resourceId7f090249 = 2131296841;
    public static final int resourceId7f09004c = 2131296332;
    public static final int resourceId7f09016f = 2131296623;
    public static final int resourceId7f09024a = 2131296842;
    public static final int resourceId7f090057 = 2131296343;
    public static final int resourceId7f090170 = 2131296624;
    public static final int resourceId7f09024b = 2131296843;
    public static final int resourceId7f090060 = 2131296352;
    public static final int resourceId7f090174 = 2131296628;
    public static final int resourceId7f09024c = 2131296844;
    public static final int resourceId7f090061 = 2131296353;
    public static final int resourceId7f090175 = 2131296629;
    public static final int resourceId7f09024d = 2131296845;
    public static final int resourceId7f090079 = 2131296377;
    public static final int resourceId7f090177 = 2131296631;
    public static final int resourceId7f090254 = 2131296852;
    public static final int resourceId7f090084 = 2131296388;
    public static final int resourceId7f090197 = 2131296663;
    public static final int resourceId7f090255 = 2131296853;
    public static final int resourceId7f09008e = 2131296398;
    public static final int resourceId7f0901a1 = 2131296673;
    public static final int resourceId7f09026b = 2131296875;
    public static final int resourceId7f090093 = 2131296403;
    public static final int resourceId7f0901a6 = 2131296678;
    public static final int resourceId7f09027d = 2131296893;
    public static final int resourceId7f090094 = 2131296404;
    public static final int resourceId7f0901a7 = 2131296679;
    public static final int resourceId7f09027f = 2131296895;
    public static final int resourceId7f09009b = 2131296411;
    public static final int resourceId7f0901a8 = 2131296680;
    public static final int resourceId7f090280 = 2131296896;
    public static final int resourceId7f0900a8 = 2131296424;
    public static final int resourceId7f0901ae = 2131296686;
    public static final int resourceId7f090281 = 2131296897;
    public static final int resourceId7f0900b6 = 2131296438;
    public static final int resourceId7f0901b6 = 2131296694;
    public static final int resourceId7f090282 = 2131296898;
    public static final int resourceId7f0900b7 = 2131296439;
    public static final int resourceId7f0901be = 2131296702;
    public static final int resourceId7f090284 = 2131296900;
    public static final int resourceId7f0900b8 = 2131296440;
    public static final int resourceId7f0901c8 = 2131296712;
    /**
     * The highest literal here is 0x7F0902A1 = 2131296929; every literal shares the 0x7F09 prefix,
     * so they differ only in the low 16 bits.
     */
    public static final int resourceId7f0902a1 = 2131296929;
    public static final int resourceId7f0900c2 = 2131296450;
    public static final int resourceId7f0901ca = 2131296714;
    public static final int resourceId7f0900c4 = 2131296452;
    public static final int resourceId7f0901cc = 2131296716;
    public static final int resourceId7f0900cd = 2131296461;
    public static final int resourceId7f0901cd = 2131296717;
    public static final int resourceId7f0900ce = 2131296462;
    public static final int resourceId7f0901ce = 2131296718;
    public static final int resourceId7f0900db = 2131296475;
    public static final int resourceId7f0901cf = 2131296719;
    public static final int resourceId7f0900dc = 2131296476;
    public static final int resourceId7f0901d0 = 2131296720;
    public static final int resourceId7f0900dd = 2131296477;
    public static final int resourceId7f0901d7 = 2131296727;
    public static final int resourceId7f0900de = 2131296478;
    public static final int resourceId7f0901e2 = 2131296738;
    public static final int resourceId7f0900df = 2131296479;
    /**
     * These literals keep their values when the R class is regenerated, so each one matches a
     * resource only while the resource table still assigns that number.
     */
    public static final int resourceId7f0901e3 = 2131296739;

    // Named view ids of the main screen and its search results.
    public static final int drawerLayout = R.id.drawerLayout;
    /**
     * Unlike the literals above, these equal whatever R.id holds when this class is compiled, so
     * they follow renumbering whenever the R class is regenerated.
     */
    public static final int myLocationButton = R.id.myLocationButton;
    public static final int newMessageBackground = R.id.newMessageBackground;
    public static final int newMessageCount = R.id.newMessageCount;
    public static final int drawerMenuButton = R.id.drawerMenuButton;
    public static final int closeDrawerButton = R.id.closeDrawerButton;
    public static final int profileButton = R.id.profileButton;
    public static final int helpButton = R.id.helpButton;
    public static final int switchModeButton = R.id.switchModeButton;
    public static final int aboutButton = R.id.aboutButton;
    public static final int messagesButton = R.id.messagesButton;
    public static final int exitProfileButton = R.id.exitProfileButton;
    public static final int appVersionInfo = R.id.appVersionInfo;
    public static final int stationName = R.id.stationName;
    public static final int stationTitle = R.id.stationTitle;
    public static final int stationCode = R.id.stationCode;
    public static final int stationBottomLine = R.id.stationBottomLine;
    public static final int routeCode = R.id.routeCode;
    public static final int routeOrigination = R.id.routeOrigination;
    public static final int routeDestination = R.id.routeDestination;
    public static final int routeContainer = R.id.routeContainer;
    public static final int routeBottomLine = R.id.routeBottomLine;
    public static final int predictionTitle = R.id.predictionTitle;
    public static final int predictionSubtitle = R.id.predictionSubtitle;
    public static final int predictionBottomLine = R.id.predictionBottomLine;
    public static final int headerImage = R.id.headerImage;
    public static final int headerTitle = R.id.headerTitle;
}
