/*
 * Holds server endpoint addresses as static strings, each built by appending an action name to one
 * of four base paths, plus two writable static settings. Each base must be declared above the URLs
 * that append to it, because Java rejects a simple-name forward reference in a static initialiser.
 */
package com.sytero.xsdcarmanage.h;

public class ApiUrls {

    public static boolean enabled = false;

    public static int payModel = 0;

    /**
     * The bases are not final, but the URLs below are computed once when the class loads.
     * Reassigning a base later affects only code that reads the base itself, not the derived URLs.
     */
    public static String parkingLotPayBase = "http://carpark-api.example/parkingServ/parkinglotmanage/parkingLotPay/";

    public static String servletBase= "http://carpark-api.example/parkingServ/servlet/";

    public static String highwayPayBase= "http://carpark-api.example/parkingServ/highwaymanage/highwayPay/";

    public static String carServBase = "http://carpark-api.example/parkingServ/carservmanage/carServ/";

    /**
     * regUrl and logoutUrl are non-final, so callers can replace them at runtime. Every URL
     * declared after them is a fixed constant.
     */
    public static String regUrl = servletBase+"RegAction ";
    public static String logoutUrl = servletBase+"UserLogoutAction";


    /**
     * Servlet endpoints: each is servletBase followed by the name of a server action.
     */
    public static final String loginUrl=servletBase+"UserLoginAction";
    public static final String sendSmsUrl=servletBase+"SendMassageAction";
    public static final String nearParkUrl=servletBase+"GetNearParkAction";
    public static final String payMoneyUrl=servletBase+"GetPayMoney";
    public static final String feedbackImageUrl=servletBase+"FeedbackImageAction";
    public static final String userImageUrl=servletBase+"UserImageAction";
    public static final String wechatPayUrl = servletBase+"WechatPayAction";
    public static final String parkInfoUrl = servletBase+"GetParkInfoAction";
    public static final String appointmentUrl = servletBase+"AppointmentParking";
    public static final String queryHisParkingUrl = servletBase+"QueryHisParkingAction";
    public static final String queryMoneyUrl = servletBase+"QueryMoneyAction";
    public static final String unboundCarUrl = servletBase+"UnboundCarAction";
    public static final String boundCarUrl = servletBase+"BoundCarAction";
    public static final String carNumbersUrl=servletBase+"GetCarNumbersAction";
    public static final String returnParkingUrl = servletBase+"ReturnParkingAction";
    public static final String appParkingPayUrl = servletBase+"AppParkingPayAction";
    public static final String payCostUrl = servletBase+"PayCostAction";
    public static final String useCarUrl = servletBase+"UseCarAction";
    public static final String forgetUrl = servletBase+"ForgetAction";
    public static final String aliPayUrl = servletBase+"AliPayAction";
    public static final String newsListUrl = servletBase+"NewsListAction";
    public static final String timeoutShowUrl = servletBase+"TimeoutShowAction";
    public static final String editUserUrl = servletBase+"EditUserAction";

    /**
     * Parking lot payment endpoints, all under parkingLotPayBase.
     */
    public static final String parkingShowPayInfoUrl = parkingLotPayBase +"showPayInfo";
    public static final String saveLeaveInfoUrl = parkingLotPayBase +"saveLeaveInfo";
    public static final String parkLotInfoUrl= parkingLotPayBase +"ParkLotInfo";

    /**
     * Highway payment endpoints under highwayPayBase; showPayInfo shares its action name with the
     * parking lot URL but has a different base.
     */
    public static final String highwayShowPayInfoUrl = highwayPayBase +"showPayInfo";
    public static final String highwayConfInfosUrl = highwayPayBase +"highwayConfInfos";
    public static final String highwayCostMoneyUrl = highwayPayBase +"costMoney";
    public static final String savePaymentInfoUrl = highwayPayBase +"savePaymentInfo";

    /**
     * Car service endpoints under carServBase, for warnings and records.
     */
    public static final String getWarningInfoUrl = carServBase +"getWarningInfo";
    public static final String carWarningUrl = carServBase +"carWarning";
    public static final String cancelCarWarningUrl = carServBase +"cancelCarWarning";

    public static final String  getRecordInfoUrl= carServBase +"getRecordInfo";

    /**
     * Order query and QR payment endpoints, again on servletBase.
     */
    public static final String  queryWechatOrderUrl= servletBase +"QueryWechatOrder";

    public static final String  queryAliPayOrderUrl= servletBase +"QueryAliPayOrder";

    public static final String aliQrPayUrl = servletBase+"AliQrPay";
}
