/*
 * Loads push settings from the bundled res/Manifest.xml asset into one static PushConfigInfo, then
 * turns each public request into a broadcast Intent. Requests include service and user
 * registration, unregistration, sends, confirmations, groups, badges and app-alive checks. Each
 * Intent's action is the app or agent package name plus .ACTION_UPNS, .ACTION_GCM or
 * .ACTION_COMPLETED, and its BUNDLE extra names the operation. The active push type (UPNS, GCM or
 * UPNC) and the property type (which can be ALL) decide which transport or transports a request
 * uses. User identity and tokens are kept in PushUtils storage under keys such as CUID, CNAME,
 * GCM_PSID and UPNS_PSID. Firebase token work runs on AsyncTask.THREAD_POOL_EXECUTOR, and
 * sendPushMessage and getPushPsid read the config without initialising it first.
 */
package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import m.client.push.library.common.Logger;
import m.client.push.library.common.PushConfigInfo;
import m.client.push.library.common.PushConstants;
import m.client.push.library.common.PushLog;
import m.client.push.library.common.PushServiceInfo;
import m.client.push.library.common.ReadMessageInfo;
import m.client.push.library.common.SendMessageInfo;
import m.client.push.library.service.GCMReceiverService;
import m.client.push.library.service.LogNetworkManager;
import m.client.push.library.utils.FileUtils;
import m.client.push.library.utils.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * PushHandler(푸시서비스 핸들러 클래스)
 * <p>
 * <li>GCM,UPNS 및 UPNC 모듈에 대하여 푸시 서비스를 제어하거나 푸시 서비스를 사용하는데 필요한 정보들을 관리 . 제공. 해당 클래스의 메소드를 사용하여 푸시 기능들 중에
 * 하나인 'UPNS'또는 'GCM' 또는 'UPNS,GCM'을 구성할 수 있다. 함수 호출은 PushHandler를 호출하려는 시점에 PushHandler.getInstance()와 같은
 * 방식으로 접근하여 메소드 호출 가능</li>
 * <li>메소드 사용 예시 : PushHandler.getInstance() . 함수명 ()</li>
 *
 */
public class PushHandler {

    /**
     * Values for sGcmRegType: registerPushService sets REG_SERVICE_ONLY before a GCM-only
     * registration, and registerServiceAndUser and registerServiceAndUserForChange set
     * REG_SERVICE_AND_USER, so the field records which kind of GCM-only request ran last.
     */
    public static int REG_SERVICE_ONLY = 1;
    public static int REG_SERVICE_AND_USER = 2;
    public static int sGcmRegType = REG_SERVICE_ONLY;

    /**
     * Process-wide flags: isPrintLog limits the library banner to one print, and isPushInit makes
     * initPushConfigInfo skip manifest parsing after its first run until changePushService sets it
     * back to false.
     */
    static boolean isPrintLog = false;
    static boolean isPushInit = false;

    /**
     * Config shared by every instance method. initPushConfigInfo replaces it on each full parse
     * and removePushConfigInfo sets it to null; initPushConfigInfo rebuilds it only while
     * isPushInit is false.
     */
    private static PushConfigInfo mPushConfigInfo = null;

    /**
     * Single instance, created lazily by getInstance; the constructor is private, so this is the
     * only way to obtain one.
     */
    private static PushHandler pushHandlerInstance = null;

    /**
     * Log tag used by the release banner in initPushConfigInfo.
     */
    String TAG = "UPNS";

    /**
     * Private so that callers go through getInstance and share one handler.
     */
    private PushHandler() {

    }

    /**
     * PushHandler 클래스 생성
     * PushService에 대하여 사용 및 초기화
     * @return PushHandler 클래스의 객체
     */
    public static PushHandler getInstance() {
        // Creates the instance on the first call; every later call returns that same object.
        if (pushHandlerInstance == null) {
            pushHandlerInstance = new PushHandler();
        }
        return pushHandlerInstance;
    }

    /**
     * PushConfigInfo 초기화
     * PushService에 대하여 사용 및 설정
     * @param context
     */
    public PushConfigInfo getPushConfigInfo(Context context) {
        // Parses the config only when none exists. An existing config is returned as is, even if
        // storage values such as EDIT_PUSH_TYPE have changed since it was built.
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        return mPushConfigInfo;
    }

    /**
     * Push Config Info 초기화(생성)
     */
    public void initPushConfigInfo(Context context) {
        // Passes no JSON overrides, so the custom URL block is skipped. A
        // CUSTOM_RECEIVER_SERVER_URL saved by an earlier call still wins over the server tag
        // during parsing.
        initPushConfigInfo(context, null);
    }

    /**
     * Builds mPushConfigInfo from the res/Manifest.xml asset after storing optional custom
     * receiver and UPNS URLs from config. The config block runs on every call, but the XML parsing
     * below runs only while isPushInit is false.
     */
    public void initPushConfigInfo(final Context context, JSONObject config) {
        // The banner is printed once per process, because this class never sets isPrintLog back to
        // false.
        if (isPrintLog == false) {
            Log.i(TAG, "============================ Push Library Info ============================");
            Log.i(TAG, "Push Library Release Version : 5.1.1.31");
            Log.i(TAG, "Push Library Release Date : 2019.10.17");
            Log.i(TAG, "Push Library Release TYPE : FCM");
            Log.i(TAG, "===========================================================================");
            isPrintLog = true;
        }

        // Both custom URLs are written to storage even when empty, so a config without a key
        // clears any override saved earlier.
        if(config != null){
            try {
                String receiverPrefUrl = (config.has("CUSTOM_RECEIVER_SERVER_URL") ? config.getString("CUSTOM_RECEIVER_SERVER_URL") : "");
                String upnsServerPrefUrl = (config.has("CUSTOM_UPNS_SERVER_URL") ? config.getString("CUSTOM_UPNS_SERVER_URL") : "");
                PushUtils.setStringToStorage("CUSTOM_RECEIVER_SERVER_URL",receiverPrefUrl,context);
                PushUtils.setStringToStorage("CUSTOM_UPNS_SERVER_URL",upnsServerPrefUrl,context);
                // When a config already exists, a non-empty custom receiver URL takes effect at
                // once and is given a trailing slash, e.g. "host/rcv" becomes "host/rcv/", which
                // is also stored as RECEIVER_SERVER_URL.
                if(mPushConfigInfo != null && !TextUtils.isEmpty(receiverPrefUrl)){
                    if(!receiverPrefUrl.endsWith("/")) receiverPrefUrl += "/";
                    mPushConfigInfo.setReceiverServerUrl(receiverPrefUrl);
                    PushUtils.setStringToStorage("RECEIVER_SERVER_URL",receiverPrefUrl,context);
                }
                Log.i("Push","CUSTOM URL SETTIING[" + receiverPrefUrl + "]");
            } catch (JSONException e) {
                PushLog.e("PushHandler", "[initPushConfigInfo] Check user settings.");
            }
        }

        // 중복호출 방지
        if(isPushInit) return;
        // Manifest 캐싱
        String[] rcvName = {
                ".UPNS_MESSAGE_ARRIVED",
                ".GCM_MESSAGE_ARRIVED",
                ".ACTION_COMPLETED",
                ".ACTION_GCM",
                ".ACTION_UPNS"
        };
        // For each receiver action suffix not yet cached in PushUtils, stores the list that
        // getReceivers returns for that suffix. Suffixes that already have a cached value are
        // skipped on later calls.
        final AndroidXMLDecompress appManifestXML = new AndroidXMLDecompress(context);
        for (int i = 0; i < rcvName.length; i++) {
            if (PushUtils.getPathAndroidManifestReceiver(rcvName[i]) == null) {
                String rcvClassName = rcvName[i];
                PushUtils.putPathAndroidManifestReceiver(rcvName[i],
                        (ArrayList) appManifestXML.getReceivers(new String[] {rcvClassName}));
            }
        }

        // This try covers all parsing. Any exception that no inner try catches ends the parsing
        // early, prints the trace and still marks init as done, for example a missing
        // android-push-type or agent-service-type tag, or a non-numeric timeout.
        try {
            // If the asset cannot be opened, mPushConfigInfo keeps its previous value, which is
            // null on a first run, and isPushInit is still set at the end.
            InputStream manifest = context.getAssets().open("res/Manifest.xml");
            // The app id from the license is read before parsing and stored under PACKAGE_NAME
            // once every receiver element has been read.
            String packageName = FileUtils.getAppIdFromLicense(context);

            // A fresh config replaces any earlier one. Both the active and the property push type
            // default to UPNS until a receiver element sets them.
            mPushConfigInfo = new PushConfigInfo();
            mPushConfigInfo.setPushType("UPNS");
            mPushConfigInfo.setPropertyPushType("UPNS");

            // normalize() merges adjacent text nodes, so each getChildNodes().item(0) read below
            // returns a tag's whole text rather than a fragment.
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = db.parse(new InputSource(manifest));
            doc.getDocumentElement().normalize();

            // The first log element in document order sets logging here. A log element inside
            // receiver is read again in the loop below, and because that runs later its value
            // wins.
            NodeList logNodeItems = doc.getElementsByTagName("log");
            if (logNodeItems != null && logNodeItems.item(0) != null) {
                // Y in any case turns on PushLog debug output, stores Y through setUseLogging and
                // raises Logger.setLevel to PushLog.ALL; any other value stores N. A log tag with
                // no text throws into the outer catch.
                String logOn = logNodeItems.item(0).getChildNodes().item(0).getNodeValue();
                final boolean isLoggable = logOn.equalsIgnoreCase("Y") ? true : false;
                PushLog.setDebugOn(isLoggable);
                if (isLoggable) {
                    PushLog.setUseLogging("Y",context);
                    Logger.setLevel = PushLog.ALL; // Change log levels.
                } else {
                    PushLog.setUseLogging("N",context);
                }
            }

            // Every receiver element writes into the same config, so if there are several, the
            // values from the last one win.
            NodeList receiverConfigList = doc.getElementsByTagName("receiver");

            for (int i = 0; i < receiverConfigList.getLength(); i++) {
                Element element = (Element) receiverConfigList.item(i);
                try {
                    // Only y in any case turns on binary file logging through PushLog. Any other
                    // value disables file logging, and a missing tag falls into the catch, which
                    // sets the flag to false.
                    NodeList allowGuest = element.getElementsByTagName("file-log");
                    String fileLog=allowGuest.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setFileLog(fileLog.toLowerCase().equals("y")?true:false);
                    PushLog.d("init", "file log :"+ mPushConfigInfo.getIsFileLog());
                    if (mPushConfigInfo.getIsFileLog()){
                        boolean isBinary = true;
                        PushLog.setUseFileLogging(context,"Y",isBinary);
                    } else{
                        PushLog.setUseFileLogDisable();
                    }

                } catch (Exception e) {
                    PushLog.d("init", "allow-guest defalut setting : true");
                    mPushConfigInfo.setFileLog(false);
                }


                // Only y in any case allows guests. Any other value denies them, while a missing
                // tag defaults to true, which lets checkAllowCuid accept empty or GUEST ids.
                try {
                    NodeList allowGuest = element.getElementsByTagName("allow-guest");
                    String isAllowGuest = allowGuest.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setAllowGuest(isAllowGuest.toLowerCase().equals("y") ? true : false);
                    PushLog.d("init", "allow-guest :" + mPushConfigInfo.getAllowGuest());
                } catch (Exception e) {
                    PushLog.d("init", "allow-guest defalut setting : true");
                    mPushConfigInfo.setAllowGuest(true);
                }
                // A present security-indexes value is stored and flagged as custom. Otherwise a
                // built-in default list is stored with the flag false, so readers can tell the two
                // cases apart.
                try {
                    NodeList indexes = element.getElementsByTagName("security-indexes");
                    String securityIndexes = indexes.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setSecurityIndexes(securityIndexes);
                    mPushConfigInfo.setIsSecurityIndexes(true);
                } catch (Exception e) {
                    PushLog.d("init", "security-indexes defalut setting.");
                    mPushConfigInfo.setSecurityIndexes("0x4ba 0x36e 0x72f 0x7ab 0x243 0x276 0x4fa 0x77d 0x598 0x72e 0x21b 0x5de 0x267 0x296 0x5f2 0x694");
                    mPushConfigInfo.setIsSecurityIndexes(false);
                }

                // A push type saved under EDIT_PUSH_TYPE by changePushService overrides the
                // android-push-type tag. The tag is required when nothing is saved, because a
                // missing tag throws into the outer catch.
                String pushType =  PushUtils.getStringFromStorage("EDIT_PUSH_TYPE",context);
                if(TextUtils.isEmpty(pushType)){
                    NodeList pushTypeNode = element.getElementsByTagName("android-push-type");
                    pushType = pushTypeNode.item(0).getChildNodes().item(0).getNodeValue();
                    PushLog.d("android - push - type ", "pushtype ["+pushType+"]");
                }else{
                    PushLog.d("android - push - type  EDIT_PUSH_TYPE", "pushtype ["+pushType+"]");
                }

                // FCM is renamed GCM. ALL makes the active type UPNS while the property type keeps
                // ALL, which is how the register, query, badge and app-alive methods detect dual
                // mode. Example: FCM gives active GCM and property GCM; ALL gives active UPNS and
                // property ALL.
                if (pushType.equals("FCM")) pushType = "GCM";
                if(pushType.equals("ALL")) {
                    mPushConfigInfo.setPushType("UPNS");
                }else {
                    mPushConfigInfo.setPushType(pushType);
                }
                mPushConfigInfo.setPropertyPushType(pushType);
                PushLog.d("android - push - type  ", "setpushtype ["+mPushConfigInfo.getPushType()+"]");
                PushLog.d("android - push - type  ", "propertyPushType ["+mPushConfigInfo.getPropertyPushType()+"]");

                // data-encryption defaults to n. A value of y (trimmed, any case) makes the active
                // type UPNC and sets dataEnc, even over GCM, while the property type keeps its
                // earlier value.
                String dataEnc = "n";
                try {
                    NodeList dataEncryption = element.getElementsByTagName("data-encryption");
                    dataEnc = dataEncryption.item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(dataEnc) && dataEnc.toLowerCase().trim().equals("y")) {
                    mPushConfigInfo.setPushType("UPNC");
                    mPushConfigInfo.setDataEnc(true);
                }
                // The final active type is stored as API_TYPE after any UPNC switch, so storage
                // matches the config.
                PushUtils.setStringToStorage("API_TYPE", mPushConfigInfo.getPushType(),context);
                PushLog.d("init", "data-encryption : " + dataEnc);

                // A missing page tag gives an empty page.
                try {
                    NodeList serviceDomainPage = element.getElementsByTagName("page");
                    String domainPage = serviceDomainPage.item(0).getChildNodes().item(0).getNodeValue();
                    // Removes only one leading slash, e.g. "/push/main.html" becomes
                    // "push/main.html".
                    if (domainPage.startsWith("/")) { // remove '/'
                        domainPage = domainPage.substring(1, domainPage.length());
                    }
                    mPushConfigInfo.setPushPage(domainPage);
                } catch (Exception e) {
                    PushLog.v("PushHandler", "page tag default setting.");
                    mPushConfigInfo.setPushPage("");
                }

                // A missing server tag gives an empty domain, which still becomes "/" after the
                // trailing-slash step below unless a custom URL is stored.
                String domain;
                try {
                    NodeList serviceDomain = element.getElementsByTagName("server");
                    domain = serviceDomain.item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception e) {
                    PushLog.e("PushHandler", "Not exist upmc server tag.");
                    domain = "";
                }
                // A non-empty CUSTOM_RECEIVER_SERVER_URL from storage always replaces the XML
                // server value.
                if (!PushUtils.getStringFromStorage("CUSTOM_RECEIVER_SERVER_URL",context,"").equals("")) domain = PushUtils.getStringFromStorage("CUSTOM_RECEIVER_SERVER_URL", context);
                // Ensures a trailing slash, so paths can be appended directly, e.g. "host/rcv"
                // becomes "host/rcv/".
                if(!domain.endsWith("/")) domain += "/";
                mPushConfigInfo.setReceiverServerUrl(domain);
                PushUtils.setStringToStorage("RECEIVER_SERVER_URL", domain,context);

                // Log server URL: the log-server tag first, then a stored CUSTOM_LOG_SERVER_URL if
                // one is saved.
                String logDomain;
                try {
                    NodeList logServerDomain = element.getElementsByTagName("log-server");
                    logDomain = logServerDomain.item(0).getChildNodes().item(0).getNodeValue();
                } catch (Exception ex) {
                    PushLog.i("PushHandler", "Not exist log server tag.");
                    logDomain = "";
                }

                if (!PushUtils.getStringFromStorage("CUSTOM_LOG_SERVER_URL",context,"").equals("")) logDomain = PushUtils.getStringFromStorage("CUSTOM_LOG_SERVER_URL", context);

                // Only a non-empty log server URL gets a trailing slash and is set on the config
                // and stored as LOG_SERVER_URL.
                if (!TextUtils.isEmpty(logDomain)) {
                    if(!logDomain.endsWith("/")){
                        logDomain += "/";
                    }
                    mPushConfigInfo.setLogServerUrl(logDomain);
                    PushUtils.setStringToStorage("LOG_SERVER_URL", logDomain,context);
                }else{
                    PushUtils.setStringToStorage("",logDomain,context);
                }

                // timeout is optional. When present, it is kept as text on the config and parsed
                // to an int for KEY_RECEIVER_SERVER_TIMEOUT.
                NodeList timeOutList = element.getElementsByTagName("timeout");
                if (timeOutList != null && timeOutList.item(0) != null) {
                    String timeout = timeOutList.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setTimeout(timeout);
                    // A non-numeric timeout makes parseInt throw into the outer catch, which stops
                    // reading the rest of this element and later ones.
                    PushUtils.setIntToStorage("KEY_RECEIVER_SERVER_TIMEOUT", Integer.parseInt(timeout),context);
                }

                // A log tag inside receiver overrides the document-level log setting read earlier,
                // using the same Y rule.
                NodeList logNodeList = element.getElementsByTagName("log");
                if (logNodeList.item(0) != null) {
                    String loggable = logNodeList.item(0).getChildNodes().item(0).getNodeValue();
                    final boolean isLoggable = loggable.equalsIgnoreCase("Y") ? true : false;
                    PushLog.setDebugOn(isLoggable);
                    if (isLoggable) {
                        PushLog.setUseLogging("Y",context);
                        Logger.setLevel = PushLog.ALL; // Change log levels.
                    } else {
                        PushLog.setUseLogging("N",context);
                    }
                }

                // Defaults to mobile. A value of stb makes registerUpnsService send an STB id in
                // place of the stored CNAME.
                try {
                    NodeList deviceTypeList = element.getElementsByTagName("device-type");
                    String deviceType = deviceTypeList.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setDeviceType(deviceType);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "device-type tag default setting.");
                    mPushConfigInfo.setDeviceType("mobile");
                }

                // Defaults to "4.0". The version is copied into the PushServiceInfo sent by the
                // register-service-and-user paths.
                try {
                    NodeList versionNodeList = element.getElementsByTagName("version");
                    String version = versionNodeList.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setVersion(version);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "version tag default setting.");
                    mPushConfigInfo.setVersion("4.0");
                }

                // A missing customer-code gives an empty string.
                try {
                    NodeList customerCodeNodeList = element.getElementsByTagName("customer-code");
                    String customerCode = customerCodeNodeList.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setCustomerCode(customerCode);
                } catch (Exception e) {
                    PushLog.i("PushHandler", "customer-code tag default setting.");
                    mPushConfigInfo.setCustomerCode("");
                }

                // Defaults to user. Under user, ALL-mode GCM registration and GCM unregistration
                // carry the real CUID; any other policy sends GUEST.
                try {
                    NodeList serverPolicyNodeList = element.getElementsByTagName("policy");
                    String customerCode = serverPolicyNodeList.item(0).getChildNodes().item(0).getNodeValue();
                    mPushConfigInfo.setServerPolicy(customerCode);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "policy tag default setting.");
                    mPushConfigInfo.setServerPolicy("user");
                }

                // Only y in any case stores true under KEY_IS_TOKEN_ACQUIRE_INFO; any other value
                // stores false, and so does a missing tag.
                try {
                    NodeList showTokenNodeList = element.getElementsByTagName("show-fail-acquire-token");
                    String stringShowToken = showTokenNodeList.item(0).getChildNodes().item(0).getNodeValue();
                    boolean showToken = stringShowToken.toLowerCase().equals("y") ? true : false;
                    PushUtils.setBoolToStorage("KEY_IS_TOKEN_ACQUIRE_INFO", showToken,context);
                    PushLog.i("PushHandler", "show token info : " + showToken);
                } catch (Exception e) {
                    PushUtils.setBoolToStorage("KEY_IS_TOKEN_ACQUIRE_INFO", false,context);
                }

                // A sender id is read only when the active type is GCM or FCM or the property type
                // is ALL. A GCM config switched to UPNC by data-encryption does not match, so no
                // sender id is read for it.
                try {
                    if ((mPushConfigInfo.getPushType().equals("GCM") ||  mPushConfigInfo.getPushType().equals("FCM")) ||
                            (mPushConfigInfo.getPropertyPushType().equals("ALL"))) {

                        // Prefers gcm-sender-id and falls back to fcm-sender-id when the gcm list
                        // is empty. The chosen id goes both to the config and to
                        // PushConstants.GCM_SENDER_ID, which the Firebase token calls below read
                        // through getGcmSenderId.
                        NodeList senderNodeIds = element.getElementsByTagName("gcm-sender-id");
                        if (senderNodeIds != null && senderNodeIds.getLength() > 0) {

                        } else {
                            senderNodeIds = element.getElementsByTagName("fcm-sender-id");
                        }

                        try{
                            Node senderNode = senderNodeIds.item(0);
                            String senderId =senderNode.getChildNodes().item(0).getNodeValue();
                         // An empty gcm-sender-id value also switches the lookup to fcm-sender-id
                         // before the id is read again.
                         if(TextUtils.isEmpty(senderId)){
                             senderNodeIds = element.getElementsByTagName("fcm-sender-id");
                         }

                            String gcmSenderId = senderNodeIds.item(0).getChildNodes().item(0).getNodeValue();

                            mPushConfigInfo.setGcmSenderId(gcmSenderId);
                            PushConstants.GCM_SENDER_ID = gcmSenderId;
                        }catch (Exception ex){
                            // Runs when reading gcm-sender-id throws, for example when the tag has
                            // no text. If fcm-sender-id is missing as well, the exception reaches
                            // the catch below, which only logs.
                            senderNodeIds = element.getElementsByTagName("fcm-sender-id");
                            String gcmSenderId = senderNodeIds.item(0).getChildNodes().item(0).getNodeValue();
                            mPushConfigInfo.setGcmSenderId(gcmSenderId);
                            PushConstants.GCM_SENDER_ID = gcmSenderId;
                        }
                    }
                } catch (Exception e) {
                    Logger.e("Not declared SENDER ID");
                }

                // Only y in any case enables the phone number; a missing tag disables it. The flag
                // is passed to PushUtils.setUsePhoneNumber, which getPhoneNumber-based fields may
                // rely on.
                try {
                    NodeList phoneNumberNodeId = element.getElementsByTagName("use-phone_number");
                    String phoneFootString = phoneNumberNodeId.item(0).getChildNodes().item(0).getNodeValue();
                    boolean usePhoneNumber = phoneFootString.toLowerCase().equals("y") ? true : false;
                    PushUtils.setUsePhoneNumber(context, usePhoneNumber);
                } catch (Exception e) {
                    PushLog.e("PushHandler", "use-phone_number tag default setting. = false");
                    PushUtils.setUsePhoneNumber(context, false);
                }

                try {
                    // use permission
                    NodeList useRreceivePermission = element.getElementsByTagName("use-permission");
                    String stringUseReceivePermission = useRreceivePermission.item(0).getChildNodes().item(0).getNodeValue();
                    // The flag is true only when the tag reads Y in any case; any other text and a
                    // missing tag both give false.
                    mPushConfigInfo.setUsePermission(true ? "Y".equalsIgnoreCase(stringUseReceivePermission) : false);
                    PushLog.d("PushHandler", "useReceivePermission: " + stringUseReceivePermission);
                } catch (Exception e) {
                    PushLog.d("PushHandler", "use-permission tag default setting. useReceivePermission: N");
                    mPushConfigInfo.setUsePermission(false);
                }

            }

            // Reached only if the receiver loop did not throw. GCM-only configs stop here and skip
            // the upns section, so the UPNS service type, agent and interval settings stay unset
            // for them.
            PushUtils.setStringToStorage("PACKAGE_NAME", packageName,context);
            if (mPushConfigInfo.getPushType().equals("GCM")) {
                isPushInit = true;
                return;
            }

            // The upns section applies to UPNS, UPNC and ALL configs. As with receiver, several
            // upns elements overwrite each other in document order.
            NodeList upnsConfigList = doc.getElementsByTagName("upns");

            for (int i = 0; i < upnsConfigList.getLength(); i++) {
                Element element = (Element) upnsConfigList.item(i);
                if (element != null) {

                    // A missing agent-service-type tag yields an empty list, so item(0) is null
                    // and the read throws into the outer catch. That leaves getUpnsServiceType
                    // unset, and the UPNS register methods depend on it.
                    NodeList upnsServiceTypeNodeList = element.getElementsByTagName("agent-service-type");
                    if (upnsServiceTypeNodeList != null) {
                        String upnsServiceType = upnsServiceTypeNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        mPushConfigInfo.setUpnsServiceType(upnsServiceType);
                    }

                    // Agent mode reads the agent apk name, package and classpath. The package name
                    // later redirects UPNS broadcasts in getReceivedPackageName and the start and
                    // stop intents in runPushAgent and stopPushAgent.
                    if ("agent".equals(mPushConfigInfo.getUpnsServiceType())) {
                        NodeList agentApkNameNodeList = element.getElementsByTagName("agent-apk-name");
                        if (agentApkNameNodeList != null) {
                            String agentApkName = agentApkNameNodeList.item(0).getChildNodes().item(0).getNodeValue();
                            mPushConfigInfo.setAgentApkName(agentApkName);
                        }

                        NodeList agentPackageNameNodeList = element.getElementsByTagName("agent-package-name");
                        if (agentPackageNameNodeList != null) {
                            String agentPackageName = agentPackageNameNodeList.item(0).getChildNodes().item(0).getNodeValue();
                            mPushConfigInfo.setAgentPackageName(agentPackageName);
                        }

                        NodeList upnsClassPathNodeList = element.getElementsByTagName("agent-classpath");
                        if (upnsClassPathNodeList != null) {
                            String upnsClasspath = upnsClassPathNodeList.item(0).getChildNodes().item(0).getNodeValue();
                            mPushConfigInfo.setUpnsClassPath(upnsClasspath);
                        }
                    }

                    if (mPushConfigInfo.getPushType().equals("GCM")) continue;
                    try{
                        String agentServerUrl = element.getElementsByTagName("agent-server-url").item(0).getChildNodes().item(0).getNodeValue();
                    } catch (Exception e) {
                        PushLog.d("PushHandler", "Not exist agent-server-url tag.");
                    }

                    if (!PushUtils.getStringFromStorage("CUSTOM_UPNS_SERVER_URL",context,"").equals("")){
                        PushUtils.getStringFromStorage("CUSTOM_UPNS_SERVER_URL", context);
                    }
                    // Restart interval is given in seconds.
                    NodeList upnsRestartIntervalNodeList = element.getElementsByTagName("agent-restart-interval");
                    long restartInterval = 60;
                    // Without the tag, it defaults to 60 s: "60" is stored as RESTART_INTERVAL,
                    // the keep-alive is set to 60 * 1000 = 60000 ms and the MQTT wait to 10 s.
                    if (upnsRestartIntervalNodeList == null || upnsRestartIntervalNodeList.item(0) == null) {
                        PushUtils.setStringToStorage("RESTART_INTERVAL", String.valueOf(restartInterval),context);
                        Logger.i("restart interval (default setting) :" + String.valueOf(restartInterval));
                        PushUtils.setKeepAliveTime(restartInterval * 1000, context);
                        PushUtils.setMqttKeepAliveWaitSecs(10,context);
                    } else {
                        String upnsRestartInterval = upnsRestartIntervalNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        mPushConfigInfo.setUpnsRestartInterval(upnsRestartInterval);
                        try { // 서버로 부터 받은 설정된 값으로 넣어준다.
                            restartInterval = Long.parseLong(upnsRestartInterval);
                            Logger.e("restart interval : " + restartInterval);
                            PushUtils.setKeepAliveTime(restartInterval * 1000, context); // s -> ms
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        PushUtils.setStringToStorage("RESTART_INTERVAL", upnsRestartInterval,context);
                        PushUtils.setMqttKeepAliveWaitSecs(10,context);
                    }

                    // agent-receive-confirm is optional; when present, it is stored both on the
                    // config and under KEY_RECEIVE_CONFIRM_TYPE.
                    NodeList confirmNodeList = element.getElementsByTagName("agent-receive-confirm");
                    if (confirmNodeList != null && confirmNodeList.item(0) != null) {
                        String receiveConfirm = confirmNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        mPushConfigInfo.setReceiveConfirmType(receiveConfirm);
                        PushUtils.setStringToStorage("KEY_RECEIVE_CONFIRM_TYPE", receiveConfirm,context);
                    }

                    // Local scratch values only; the results live in the static PushConstants
                    // fields.
                    int reconnI,reallocI;
                    try {
                        // 재접속에 대한 변수 설정 (초 단위 -> ms)
                        NodeList reconnectIntervalNodeList = element.getElementsByTagName("reconnect-interval");
                        String reconnInterval = reconnectIntervalNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        // Comma-separated seconds. One value applies to all three retry steps,
                        // e.g. "5" gives 5000, 5000 and 5000 ms. Three or more values set the
                        // steps in order, e.g. "3,5,10" gives 3000, 5000 and 10000 ms, and any
                        // extra values are ignored. Exactly two values leave the constants
                        // unchanged.
                        String[] split = reconnInterval.split(",");
                        if(split != null && split.length == 1) {
                            reconnI = Integer.parseInt(split[0].trim()) * 1000;
                            PushConstants.RETRY_INTERVAL_CNT1 = reconnI;
                            PushConstants.RETRY_INTERVAL_CNT2 = reconnI;
                            PushConstants.RETRY_INTERVAL_CNT3 = reconnI;
                        } else if (split != null && split.length > 2) {
                            reconnI = Integer.parseInt(split[0].trim());
                            int reconnI2 = Integer.parseInt(split[1].trim());
                            int reconnI3= Integer.parseInt(split[2].trim());
                            PushConstants.RETRY_INTERVAL_CNT1 = reconnI * 1000;
                            PushConstants.RETRY_INTERVAL_CNT2 = reconnI2 * 1000;
                            PushConstants.RETRY_INTERVAL_CNT3 = reconnI3 * 1000;
                        }

                        PushLog.d("PushHandler", "reconnect-interval: "  + " reconnect-interval1: " + PushConstants.RETRY_INTERVAL_CNT1
                                + " reconnect-interval2: " + PushConstants.RETRY_INTERVAL_CNT2
                                + " reconnect-interval3: " + PushConstants.RETRY_INTERVAL_CNT3);

                    } catch (Exception e) {
                        // A missing tag or a non-numeric value lands here and keeps the current
                        // PushConstants values, which are logged as defaults.
                        PushLog.d("PushHandler", "reconnect-interval tag default setting: "  + " reconnect-interval1: " + PushConstants.RETRY_INTERVAL_CNT1
                                + " reconnect-interval2: " + PushConstants.RETRY_INTERVAL_CNT2
                                + " reconnect-interval3: " + PushConstants.RETRY_INTERVAL_CNT3);
                    }

                    try {
                        // Same rule as reconnect-interval: one value applies to all three steps,
                        // and three or more set them in order, e.g. "10,20,30" gives 10000, 20000
                        // and 30000 ms. Two values or a parse error leave the constants unchanged.
                        NodeList reallocIntervalNodeList = element.getElementsByTagName("reallocate-interval");
                        String reallocInterval = reallocIntervalNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        String[] split = reallocInterval.split(",");

                        if(split != null && split.length == 1) {
                            reallocI = Integer.parseInt(split[0].trim()) * 1000;
                            PushConstants.REALLOCATE_INTERVAL_CNT1 = reallocI;
                            PushConstants.REALLOCATE_INTERVAL_CNT2 = reallocI;
                            PushConstants.REALLOCATE_INTERVAL_CNT3 = reallocI;
                        } else if(split != null && split.length > 2) {
                            reallocI = Integer.parseInt(split[0].trim());
                            int reallocI2 = Integer.parseInt(split[1].trim());
                            int reallocI3 = Integer.parseInt(split[2].trim());
                            PushConstants.REALLOCATE_INTERVAL_CNT1 = reallocI * 1000;
                            PushConstants.REALLOCATE_INTERVAL_CNT2 = reallocI2 * 1000;
                            PushConstants.REALLOCATE_INTERVAL_CNT3 = reallocI3 * 1000;
                        }
                        PushLog.d("PushHandler", "reallocate-interval: "  + " reallocate-interval1: " + PushConstants.REALLOCATE_INTERVAL_CNT1
                                + " reallocate-interval2: " + PushConstants.REALLOCATE_INTERVAL_CNT2
                                + " reallocate-interval3: " + PushConstants.REALLOCATE_INTERVAL_CNT3);
                    } catch (Exception e) {
                        PushLog.d("PushHandler", "reallocate-interval tag default setting: "  + " reallocate-interval1: " + PushConstants.REALLOCATE_INTERVAL_CNT1
                                + " reallocate-interval2: " + PushConstants.REALLOCATE_INTERVAL_CNT2
                                + " reallocate-interval3: " + PushConstants.REALLOCATE_INTERVAL_CNT3);
                    }

                    try {
                        // Kept as text in PushConstants.MAX_ATTEMPTS without parsing; a missing
                        // tag keeps the current value.
                        NodeList retryCountNodeList = element.getElementsByTagName("retry-regist-count");
                        String retryCount = retryCountNodeList.item(0).getChildNodes().item(0).getNodeValue();
                        PushConstants.MAX_ATTEMPTS = retryCount;
                    } catch (Exception e) {
                        PushLog.d("PushHandler", "retry-regist-count tag default setting. retry-regist-count: " + PushConstants.MAX_ATTEMPTS);
                    }
                }
            }
        } catch (Exception e) {
            // Parse failures are only printed; whatever was set on mPushConfigInfo before the
            // failure stays in effect.
            e.printStackTrace();
        }

        // Set even after a failed parse, so later calls do not retry until changePushService
        // clears the flag.
        isPushInit = true;
    }

    /**
     * Push Service 변경 API
     *
     * @param context
     * @param config
     */

    public void changePushService(Context context, JSONObject config){
        // Ensures a config exists so the current active type can be compared with the requested
        // one.
        if(mPushConfigInfo == null) initPushConfigInfo(context);
        String currentPushType =  "";
        String cuid, cname;
        try {
            currentPushType = mPushConfigInfo.getPushType();
            // EDIT_PUSH_TYPE must be present (getString throws into the catch otherwise). An empty
            // value, or one equal to the active type, returns without change. Because the active
            // type in ALL mode is UPNS, asking for ALL from a plain UPNS config still counts as a
            // change.
            String editPushType = config.getString("EDIT_PUSH_TYPE");

            if(TextUtils.isEmpty(editPushType) || editPushType.equals(currentPushType)){
                PushLog.e("PushHandler","changePushService editPushType: " + editPushType);
                PushLog.e("PushHandler","changePushService savedPushType: " + currentPushType);
                return;
            }
            // Saved before the re-parse so that initPushConfigInfo reads it in place of
            // android-push-type.
            PushUtils.setStringToStorage("EDIT_PUSH_TYPE",editPushType,context);

            // Tears down the current transport first: GCM and UPNS each unregister their own, and
            // any other active type, such as UPNC, unregisters both. In ALL mode the active type
            // is UPNS, so only UPNS is unregistered here.
            if("GCM".equals(currentPushType))
                unregisterGcmServiceForChange(context);
            else if("UPNS".equals(currentPushType))
                unregisterUpnsServiceForChange(context);
            else{
                unregisterGcmServiceForChange(context);
                unregisterUpnsServiceForChange(context);
            }

            // Clearing isPushInit forces a full re-parse, which builds a new config with the saved
            // push type.
            isPushInit = false;
            initPushConfigInfo(context);


            // The user id and name come from config when given, otherwise from storage, and
            // default to GUEST.
            if(config.has("CUID")) cuid = config.getString("CUID");
            else cuid =  PushUtils.getStringFromStorage("CUID",context,"GUEST");

            if(config.has("CNAME")) cname = config.getString("CNAME");
            else cname = PushUtils.getStringFromStorage("CNAME",context,"GUEST");

            // The guest check uses the new config, so a switch to a config that denies guests
            // registers nothing for an empty or GUEST id.
            if(!checkAllowCuid(context,cuid)) return;

            // Registration runs 500 ms later on the calling thread's Looper, after the unregister
            // requests above were sent. new Handler() needs a Looper on the calling thread, and
            // without one it throws into the catch below.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerServiceAndUserForChange(context,cuid,cname);
                }
            },500);

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Push Service 시작(시작 및 START_STICKY)
     *
     * @param context
     */
    public void startPushService(Context context) {
        // Builds the config first if needed, since the push type and intent extra come from it.
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // Nothing to start for GCM.
        if (mPushConfigInfo.getPushType().equals("GCM")) return;
        // Also needs a stored UPNS_SERVER_URL; with none saved, no start broadcast is sent.
        if(PushUtils.getStringFromStorage("UPNS_SERVER_URL",context,null) == null) return;
        String pkgName = context.getPackageName();
        // The whole config travels as the push_config_info extra with the START_PUSHSERVICE
        // broadcast.
        Intent intent = new Intent(pkgName + ".START_PUSHSERVICE");
        intent.putExtra("push_config_info", mPushConfigInfo);
        PushUtils.sendBroadcast(context, intent);
    }


    /**
     * Push Service 중지(중지 및 STOP_STICKY)
     *
     * @param context
     */
    public void stopPushService(Context context) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // GCM and FCM have no push service to stop; every other active type, such as UPNS or UPNC,
        // sends STOP_PUSHSERVICE.
        if (mPushConfigInfo.getPushType().equals("GCM") || mPushConfigInfo.getPushType().equals("FCM")) return;
        String pkgName = context.getPackageName();
        PushUtils.sendBroadcast(context, new Intent(pkgName + ".STOP_PUSHSERVICE"));
    }

    //PUSH SERVICE 강제 종료 함수.
    public void stopUPNSService(Context context) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        try {
            // Opposite condition to stopPushService: STOP_PUSHSERVICE is sent only when the active
            // type is GCM or FCM.
            if (mPushConfigInfo.getPushType().equals("GCM") || mPushConfigInfo.getPushType().equals("FCM")){
                String pkgName = context.getPackageName();
                PushUtils.sendBroadcast(context, new Intent(pkgName + ".STOP_PUSHSERVICE"));
            }
        }catch(Exception e){
            // Any exception, including a null config, just ends the call.
            return;
        }
    }

    /**
     * Push Service 사용자 등록 메소드(내용 확인의 필요성)
     *
     * @param context
     */
    public void registPushUser(Context context) {
        // Uses the stored user id and name, each defaulting to GUEST.
        registPushUser(context, PushUtils.getStringFromStorage("CUID", context, "GUEST"), PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
    }

    /**
     * Push Service 사용자 등록 메소드(파라미터가 있는 메소드)
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void registPushUser(final Context context, final String cuid, final String cname) {
        // checkAllowCuid also builds the config when it is null, so the type checks below have one
        // to read.
        if(!checkAllowCuid(context,cuid)) return;
        // ALL always registers the UPNS user and registers the GCM user only under the user
        // policy. UPNS registers only UPNS. Every other active type, including UPNC outside ALL
        // mode, takes the GCM path.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            if (mPushConfigInfo.getServerPolicy().equals("user"))
                registGcmPushUser(context, cuid, cname);
            registUpnsPushUser(context, cuid, cname);
        } else if (mPushConfigInfo.getPushType().equals("UPNS"))
            registUpnsPushUser(context, cuid, cname);
        else
            registGcmPushUser(context, cuid, cname);
    }

    /**
     * Sends .UPNS_REG_USER to the UPNS receiver with the stored UPNS_PSID. The two branches differ
     * only in pnsid: UPNS for an active UPNS type, and UPNC for anything else, which in practice
     * is an encrypted config.
     */
    private void registUpnsPushUser(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setCuid(cuid);
        serviceInfo.setCname(cname);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());

        Intent intent = null;
        if (mPushConfigInfo.getPushType().equals("UPNS")) {
            serviceInfo.setPnsid("UPNS");
            serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_REG_USER");
        } else {
            serviceInfo.setPnsid("UPNC");
            serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_REG_USER");
        }
        intent.putExtra("regist_push_info", serviceInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Sends .GCM_REG_USER using the GCM_PSID stored by an earlier token fetch; no token is
     * requested here.
     */
    private void registGcmPushUser(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setCuid(cuid);
        serviceInfo.setCname(cname);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());

        serviceInfo.setPnsid("GCM");
        serviceInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));

        Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
        intent.putExtra("BUNDLE", ".GCM_REG_USER");
        intent.putExtra("regist_push_info", serviceInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Push Service 사용자 해제 메소드
     *
     * @param context
     */
    public void unregistPushUser(Context context) {
        // Uses the stored user id and name, each defaulting to GUEST.
        unregistPushUser(context, PushUtils.getStringFromStorage("CUID", context, "GUEST"), PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
    }

    /**
     * Push Service 사용자 해제 메소드 (파라미터가 있는 메소드)
     *
     * @param context
     * @param cuid
     * @param cname
     */
    public void unregistPushUser(final Context context, final String cuid, final String cname) {
        // Same routing as registPushUser: in ALL mode UPNS always and GCM only under the user
        // policy, UPNS alone for UPNS, and GCM for every other active type.
        if(!checkAllowCuid(context,cuid)) return;
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            if (mPushConfigInfo.getServerPolicy().equals("user"))
                unregistGcmPushUser(context, cuid, cname);
            unregistUpnsPushUser(context, cuid, cname);
        } else if (mPushConfigInfo.getPushType().equals("UPNS"))
            unregistUpnsPushUser(context, cuid, cname);
        else
            unregistGcmPushUser(context, cuid, cname);
    }

    /**
     * Mirror of registUpnsPushUser: sends .UPNS_UNREG_USER with the stored UPNS_PSID and pnsid
     * UPNS or UPNC.
     */
    private void unregistUpnsPushUser(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setCuid(cuid);
        serviceInfo.setCname(cname);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());

        Intent intent = null;
        if (mPushConfigInfo.getPushType().equals("UPNS")) {
            serviceInfo.setPnsid("UPNS");
            serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_UNREG_USER");
        } else {
            serviceInfo.setPnsid("UPNC");
            serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));

            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_UNREG_USER");
        }
        intent.putExtra("regist_push_info", serviceInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Sends .GCM_UNREG_USER with the stored GCM_PSID and the current URLs.
     */
    private void unregistGcmPushUser(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        if (mPushConfigInfo.getServerPolicy().equals("user")){
            serviceInfo.setCuid(cuid);
        } else {
            serviceInfo.setCuid("GUEST");
            Logger.w("UnRegister GCM [ GUEST ]");
        }
        serviceInfo.setCuid(cuid);
        serviceInfo.setCname(cname);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());

        serviceInfo.setPnsid("GCM");
        serviceInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));

        Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
        intent.putExtra("BUNDLE", ".GCM_UNREG_USER");
        intent.putExtra("regist_push_info", serviceInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Push Service 서비스 등록 메소드
     *
     * @param context
     */
    public void registerPushService(Context context) {
        // Builds the config first if needed.
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // ALL fetches a GCM token and registers UPNS; types that PushUtils.isUpns accepts register
        // UPNS only; anything else is treated as GCM.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            registerGcmService(context);
            registerUpnsService(context);
        } else if (PushUtils.isUpns(mPushConfigInfo.getPushType()))
            registerUpnsService(context);
        else {
            // Marks this GCM-only run as a service-only registration before the background token
            // fetch starts.
            sGcmRegType = REG_SERVICE_ONLY;
            registerGcmService(context);
        }
    }

    /**
     * Push Service 서비스 해제 메소드
     *
     * @param context
     */
    public void unregisterPushService(Context context) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // Same routing as registerPushService: both in ALL mode, UPNS for types PushUtils.isUpns
        // accepts, and GCM otherwise.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            unregisterGcmService(context);
            unregisterUpnsService(context);
        } else if (PushUtils.isUpns(mPushConfigInfo.getPushType()))
            unregisterUpnsService(context);
        else{
            unregisterGcmService(context);
        }
    }

    /**
     * Starts the in-app push service when it is not running and a UPNS_SERVER_URL is stored, then
     * broadcasts .UPNS_REG_PUSHSERVICE with identity taken from storage.
     */
    private void registerUpnsService(Context context) {
        // Needs the upns section to have set a service type; calling this on a config parsed
        // without one throws on the equals call.
        if (getPushConfigInfo(context).getUpnsServiceType().equals("inapp")) {
            if (!PushUtils.isServiceRunning(context)) {
                //URL이 셋팅안되었으면 startPushService하지 않는다.
                if(PushUtils.getStringFromStorage("UPNS_SERVER_URL",context,null) != null)
                    startPushService(context);
                PushLog.d("PushHandler", "registerUpnsService start pushservice!!");
            }
        }

        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
        serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        // pnsid is UPNS in ALL mode and the active type otherwise, then becomes UPNC when data
        // encryption is on and the type is not GCM. Examples: ALL without encryption gives UPNS,
        // ALL with encryption gives UPNC, and plain UPNS gives UPNS.
        String pnsid = "ALL".equals(mPushConfigInfo.getPropertyPushType()) ? "UPNS" : mPushConfigInfo.getPushType();
        pnsid = mPushConfigInfo.getPushType().equals("GCM") ? pnsid : ((mPushConfigInfo.getIsDataEnc() == true) ? "UPNC" : pnsid);
        serviceInfo.setPnsid(pnsid);
        serviceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
        serviceInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
        serviceInfo.setServerPolicy(mPushConfigInfo.getServerPolicy());
        // Checked only after the start request above, so with guests denied and no stored CUID,
        // the service may already be starting although no registration is sent.
        if(!checkAllowCuid(context,serviceInfo.getCuid())) return;
        serviceInfo.setVersion(mPushConfigInfo.getVersion());

        // For stb devices the name sent is PushUtils.getStbId(), or the stored STB_ID when that is
        // empty; if both are empty, the stored CNAME is kept.
        if (mPushConfigInfo.getDeviceType().equals("stb")) {
            String stbId = PushUtils.getStbId();
            if(TextUtils.isEmpty(stbId))
                stbId = PushUtils.getStringFromStorage("STB_ID", context);
            if (!TextUtils.isEmpty(stbId))
                serviceInfo.setCname(stbId);
        }
        // In agent mode the broadcast goes to the agent package's action instead of this app's.
        String pkgName = getReceivedPackageName(context);
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_REG_PUSHSERVICE");
        intent.putExtra("regist_push_info", serviceInfo);
        PushLog.d("PushHandler", "registerUpnsService sendBroadcast!!");
        PushUtils.sendBroadcast(context, intent);

    }

    /**
     * Sends only the request name; the receiver gets no PushServiceInfo.
     */
    private void unregisterUpnsService(Context context) {
        String pkgName = context.getPackageName();
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Uses a separate request name so the receiver can tell an unregister for a type switch from a
     * normal one.
     */
    private void unregisterUpnsServiceForChange(Context context) {
        String pkgName = context.getPackageName();
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_UNREG_PUSHSERVICE_FOR_CHANGE");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Push Service 등록된 서비스 받아오는 함수
     * @param context
     */
    public void getResigterService(Context context) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // ALL queries both transports. Otherwise GCM queries GCM, and every other active type,
        // including UPNC, queries UPNS.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            getUpnsRegisterService(context);
            getGCMRegisterService(context);
        } else {
            if (mPushConfigInfo.getPushType().equals("GCM"))
                getGCMRegisterService(context);
            else
                getUpnsRegisterService(context);
        }

    }


    /**
     * Builds a query from stored values, with pnsid chosen by the same UPNS/UPNC rule as
     * registerUpnsService, and sends .UPNS_IS_REGISTERED_SERVICE.
     */
    private void getUpnsRegisterService(Context context) {
        PushServiceInfo serviceInfo = new PushServiceInfo();

        serviceInfo.setAppId(PushUtils.getAppId(context));
        String pnsid = "ALL".equals(mPushConfigInfo.getPropertyPushType()) ? "UPNS" : mPushConfigInfo.getPushType();
        pnsid = mPushConfigInfo.getPushType().equals("GCM") ? pnsid : ((mPushConfigInfo.getIsDataEnc() == true) ? "UPNC" : pnsid);
        serviceInfo.setPnsid(pnsid);
        serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        // CUID is read without a default, so the guest check below sees the raw stored value; an
        // empty one is rejected when guests are denied.
        serviceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
        serviceInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        if(!checkAllowCuid(context,serviceInfo.getCuid())) return;
        String pkgName = getReceivedPackageName(context);
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_IS_REGISTERED_SERVICE");
        intent.putExtra("upns_checkon_info", serviceInfo);
        PushLog.d("PushHandler", "[getUpnsRegisterService] getRegister upns service sendBroadcast!!");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * GCM counterpart: the query carries the stored GCM_PSID and goes to the agent or app package
     * as getReceivedPackageName decides.
     */
    private void getGCMRegisterService(Context context) {
        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setPnsid("GCM");
        serviceInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));
        serviceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context));
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
        serviceInfo.setCname(PushUtils.getStringFromStorage("CNAME", context));
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        if(!checkAllowCuid(context,serviceInfo.getCuid())) return;

        String pkgName = getReceivedPackageName(context);
        Intent intent = new Intent(pkgName + ".ACTION_GCM");
        intent.putExtra("BUNDLE", ".GCM_IS_REGISTERED_SERVICE");
        intent.putExtra("upns_checkon_info", serviceInfo);
        PushLog.d("PushHandler", "[getGCMRegisterService] getRegister gcm service sendBroadcast!!");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Push Service 서비스 등록하는 함수
     *
     * @param context
     */
    public void registerServiceAndUser(Context context, String cuid, String cname) {
        // checkAllowCuid also builds the config when it is null.
        if(!checkAllowCuid(context,cuid)) return;
        // In ALL mode, GCM is registered with the real user only under the user policy and as
        // GUEST/GUEST otherwise; UPNS always gets the real user.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            if (mPushConfigInfo.getServerPolicy().equals("user")) {
                registerGcmServiceAndUser(context, cuid, cname);
            } else {
                registerGcmServiceAndUser(context, "GUEST", "GUEST");

            }
            registerUpnsServiceAndUser(context, cuid, cname);
        } else if (PushUtils.isUpns(mPushConfigInfo.getPushType())) {
            registerUpnsServiceAndUser(context, cuid, cname);
        } else {
            // Marks this GCM-only run as a service-and-user registration before the background
            // token fetch.
            sGcmRegType = REG_SERVICE_AND_USER;
            registerGcmServiceAndUser(context, cuid, cname);
        }
    }

    /**
     * Used by changePushService after its delay; uses the FOR_CHANGE request names so the
     * receivers can tell a switch from a first registration.
     */
    public void registerServiceAndUserForChange(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        // Passes the real user to GCM in ALL mode; registerGcmServiceAndUserForChange applies the
        // policy itself and sends GUEST for non-user policies.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            registerGcmServiceAndUserForChange(context, cuid, cname);
            registerUpnsServiceAndUserForChange(context, cuid, cname);
        } else if (PushUtils.isUpns(mPushConfigInfo.getPushType())) {
            registerUpnsServiceAndUserForChange(context, cuid, cname);
        } else {
            sGcmRegType = REG_SERVICE_AND_USER;
            registerGcmServiceAndUserForChange(context, cuid, cname);
        }
    }

    /**
     * Unlike registerUpnsService, uses the given user id and name, neither stores nor replaces
     * them, and sends no server policy.
     */
    private void registerUpnsServiceAndUser(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        if (getPushConfigInfo(context).getUpnsServiceType().equals("inapp")) {
            if (!PushUtils.isServiceRunning(context)) {
                //URL이 셋팅안되었으면 startPushService하지 않는다.
                if(PushUtils.getStringFromStorage("UPNS_SERVER_URL",context,null) != null)
                    startPushService(context);
                PushLog.d("PushHandler", "[registerUpnsServiceAndUser] start pushservice!!");
            }
        }

        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setCuid(cuid);
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
        serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        String pnsid = "ALL".equals(mPushConfigInfo.getPropertyPushType()) ? "UPNS" : mPushConfigInfo.getPushType();
        pnsid = mPushConfigInfo.getPushType().equals("GCM") ? pnsid : ((mPushConfigInfo.getIsDataEnc() == true) ? "UPNC" : pnsid);
        serviceInfo.setPnsid(pnsid);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
        serviceInfo.setVersion(mPushConfigInfo.getVersion());
        serviceInfo.setCname(cname);

        // Agent mode redirects the broadcast to the agent package.
        String pkgName = getReceivedPackageName(context);
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER");
        intent.putExtra("regist_push_info", serviceInfo);
        PushLog.d("PushHandler", "[registerUpnsServiceAndUser] sendBroadcast!!");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Same as registerUpnsServiceAndUser but with the .UPNS_REG_SERVICE_AND_USER_FOR_CHANGE
     * request name.
     */
    private  void registerUpnsServiceAndUserForChange(Context context, String cuid, String cname) {
        if(!checkAllowCuid(context,cuid)) return;
        if (getPushConfigInfo(context).getUpnsServiceType().equals("inapp")) {
            if (!PushUtils.isServiceRunning(context)) {
                //URL이 셋팅안되었으면 startPushService하지 않는다.
                if(PushUtils.getStringFromStorage("UPNS_SERVER_URL",context,null) != null)
                    startPushService(context);
                PushLog.d("PushHandler", "[registerUpnsServiceAndUserForChange] start pushservice!!");
            }
        }

        PushServiceInfo serviceInfo = new PushServiceInfo();
        serviceInfo.setAppId(PushUtils.getAppId(context));
        serviceInfo.setCuid(cuid);
        serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
        serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
        serviceInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
        String pnsid = "ALL".equals(mPushConfigInfo.getPropertyPushType()) ? "UPNS" : mPushConfigInfo.getPushType();
        pnsid = mPushConfigInfo.getPushType().equals("GCM") ? pnsid : ((mPushConfigInfo.getIsDataEnc() == true) ? "UPNC" : pnsid);
        serviceInfo.setPnsid(pnsid);
        serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
        serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
        serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
        serviceInfo.setVersion(mPushConfigInfo.getVersion());
        serviceInfo.setCname(cname);

        String pkgName = getReceivedPackageName(context);
        Intent intent = new Intent(pkgName + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_REG_SERVICE_AND_USER_FOR_CHANGE");
        intent.putExtra("regist_push_info", serviceInfo);
        PushLog.d("PushHandler", "[registerUpnsServiceAndUserForChange] sendBroadcast!!");
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Returns the agent package name in agent mode and this app's package otherwise;
     * getPushConfigInfo may build the config first.
     */
    private String getReceivedPackageName(Context context) {
        String pkgName = context.getPackageName();
        if (getPushConfigInfo(context).getUpnsServiceType().equals("agent"))
            pkgName = getPushConfigInfo(context).getAgentPackageName();
        return pkgName;
    }

    /**
     * Fetches a Firebase token off the main thread and broadcasts .GCM_REG_PUSHSERVICE with it.
     * The token is sent but not stored here, unlike in the service-and-user paths.
     */
    private void registerGcmService(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Without network, nothing is fetched or sent and nothing is retried.
                    if(!PushUtils.checkNetwork(context)){
                        Logger.e("Network is Not Support");
                        return null;
                    }
                    // getToken with a sender id blocks on network I/O, which is why this runs
                    // inside the AsyncTask.
                    String regId = FirebaseInstanceId.getInstance().getToken(mPushConfigInfo.getGcmSenderId(), "FCM");
                    // An empty token is logged remotely when mIsSendLog is set but is still
                    // broadcast as the psid.
                    if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));
                    PushLog.d("PushHandler", "registerGcmService regId:: " + String.valueOf(regId));
                    PushServiceInfo serviceInfo = new PushServiceInfo();
                    serviceInfo.setAppId(PushUtils.getAppId(context));
                    serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
                    serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
                    // Any exception in the fetch or send goes to the catch, which logs it and
                    // calls PushUtils.showFailAcquireToken.
                    serviceInfo.setPsid(regId);
                    serviceInfo.setPnsid("GCM");
                    serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
                    serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
                    serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
                    serviceInfo.setServerPolicy(mPushConfigInfo.getServerPolicy());

                    String pkgName = context.getPackageName();
                    Intent intent = new Intent(pkgName + ".ACTION_GCM");
                    intent.putExtra("BUNDLE", ".GCM_REG_PUSHSERVICE");
                    intent.putExtra("regist_push_info", serviceInfo);
                    PushUtils.sendBroadcast(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(PushUtils.mIsSendLog)LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
                    PushUtils.showFailAcquireToken(context);
                }

                return null;

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Initialises FirebaseApp, fetches a token, stores identity and token, then broadcasts
     * .GCM_REG_SERVICE_AND_USER.
     */
    private void registerGcmServiceAndUser(final Context context, final String cuid, final String cname) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    if(!PushUtils.checkNetwork(context)){
                        Logger.e("Network is Not Support");
                        return null;
                    }
                    PushLog.d("PushHandler", "Firebase App Init");
                    // Done before getToken so a default Firebase app exists for
                    // FirebaseInstanceId.
                    FirebaseApp.initializeApp(context);

                    PushLog.d("PushHandler", "Firebase App Init end ");

                    String regId = FirebaseInstanceId.getInstance().getToken(mPushConfigInfo.getGcmSenderId(), "FCM");
                    PushLog.d("PushHandler", "[registerGcmServiceAndUser] regId: " + String.valueOf(regId));

                    if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));

                    // CUID is stored only when the active type is GCM, while CNAME and GCM_PSID
                    // are always stored. In ALL mode under a non-user policy the caller passes
                    // GUEST, so CNAME is saved as GUEST.
                    if (mPushConfigInfo.getPushType().equals("GCM")) PushUtils.setStringToStorage("CUID", cuid, context);
                    PushUtils.setStringToStorage("CNAME", cname, context);
                    PushUtils.setStringToStorage("GCM_PSID", regId, context);
                    PushServiceInfo serviceInfo = new PushServiceInfo();
                    serviceInfo.setAppId(PushUtils.getAppId(context));
                    serviceInfo.setCuid(cuid);
                    serviceInfo.setCname(cname);
                    serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
                    serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
                    serviceInfo.setPsid(regId);
                    serviceInfo.setPnsid("GCM");
                    serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
                    serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
                    serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
                    serviceInfo.setVersion(mPushConfigInfo.getVersion());

                    String pkgName = context.getPackageName();
                    Intent intent = new Intent(pkgName + ".ACTION_GCM");
                    intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER");
                    intent.putExtra("regist_push_info", serviceInfo);
                    PushUtils.sendBroadcast(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(PushUtils.mIsSendLog)LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
                    PushUtils.showFailAcquireToken(context);
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same as registerGcmServiceAndUser but with the FOR_CHANGE request name, and it skips
     * FirebaseApp initialisation.
     */
    private void registerGcmServiceAndUserForChange(final Context context, final String cuid, final String cname) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Builds the config on this background thread if it is still null.
                    if(mPushConfigInfo == null) initPushConfigInfo(context);
                    if(!PushUtils.checkNetwork(context)){
                        Logger.e("Network is Not Support");
                        return null;
                    }
                    String regId = FirebaseInstanceId.getInstance().getToken(mPushConfigInfo.getGcmSenderId(), "FCM");
                    PushLog.d("PushHandler", "[registerGcmServiceAndUserForChange] regId: " + String.valueOf(regId));
                    if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));

                    if (mPushConfigInfo.getPushType().equals("GCM")) PushUtils.setStringToStorage("CUID", cuid, context);
                    PushUtils.setStringToStorage("CNAME", cname, context);
                    PushUtils.setStringToStorage("GCM_PSID", regId, context);

                    PushServiceInfo serviceInfo = new PushServiceInfo();
                    serviceInfo.setAppId(PushUtils.getAppId(context));
                    // Storage keeps the given user id, but the broadcast carries it only under the
                    // user policy and sends GUEST otherwise.
                    if (mPushConfigInfo.getServerPolicy().equals("user")) {
                        serviceInfo.setCuid(cuid);
                    } else {
                        serviceInfo.setCuid("GUEST");
                        Logger.w("UnRegister GCM [ GUEST ]");
                    }
                    serviceInfo.setCname(cname);
                    serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
                    serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
                    serviceInfo.setPsid(regId);
                    serviceInfo.setPnsid("GCM");
                    serviceInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
                    serviceInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
                    serviceInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
                    serviceInfo.setVersion(mPushConfigInfo.getVersion());

                    String pkgName = context.getPackageName();
                    Intent intent = new Intent(pkgName + ".ACTION_GCM");
                    intent.putExtra("BUNDLE", ".GCM_REG_SERVICE_AND_USER_FOR_CHANGE");
                    intent.putExtra("regist_push_info", serviceInfo);
                    PushUtils.sendBroadcast(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if(PushUtils.mIsSendLog)LogNetworkManager.getInstance(context).sendErrorLog(Logger.getTraceLog(e));
                    PushUtils.showFailAcquireToken(context);
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Deletes the Firebase instance id, then asks GCMReceiverService to unregister from the
     * server, and reports the result with an .ACTION_COMPLETED broadcast.
     */
    private void unregisterGcmService(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                try {
                    if(mPushConfigInfo == null) initPushConfigInfo(context);
                    // Makes sure a default Firebase app exists before FirebaseInstanceId is used.
                    FirebaseApp.initializeApp(context);
                    // Blocking call that revokes the current token. An IOException here skips the
                    // server unregister and the completion broadcast.
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    String psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                    PushServiceInfo serviceInfo = new PushServiceInfo();
                    if (mPushConfigInfo.getServerPolicy().equals("user")) {
                        serviceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
                    } else {
                        serviceInfo.setCuid("GUEST");
                        Logger.w("UnRegister GCM [ GUEST ]");
                    }
                    serviceInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                    serviceInfo.setAppId(PushUtils.getAppId(context));
                    serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
                    serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
                    serviceInfo.setPnsid("GCM");
                    serviceInfo.setPsid(psid);

                    // The callback sends API_TYPE GCM, request .UNREG_PUSHSERVICE and the result
                    // map's toString() as RESULT.
                    new GCMReceiverService() {
                        @Override
                        public void taskCompleted(Map<String, String> resultCode) {
                            PushLog.d("unregisterGcmService", "[unregisterGcmService] task Completed! resultCode : " + resultCode.toString());
                            String pkgName = context.getPackageName();
                            Intent intent = new Intent(pkgName + ".ACTION_COMPLETED");
                            intent.putExtra("API_TYPE", "GCM");
                            intent.putExtra("BUNDLE", ".UNREG_PUSHSERVICE");
                            intent.putExtra("RESULT", resultCode.toString());
                            PushUtils.sendBroadcast(context, intent);
                        }
                    }.unRegistService(context);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Same teardown as unregisterGcmService, except that its callback only logs, so no
     * ACTION_COMPLETED broadcast is sent during a type switch.
     */
    private void unregisterGcmServiceForChange(final Context context) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {

                    if(mPushConfigInfo == null) initPushConfigInfo(context);
                    FirebaseApp.initializeApp(context);

                    FirebaseInstanceId.getInstance().deleteInstanceId();
                    String psid = PushUtils.getStringFromStorage("GCM_PSID", context);
                    PushServiceInfo serviceInfo = new PushServiceInfo();

                    if (mPushConfigInfo.getServerPolicy().equals("user")) {
                        serviceInfo.setCuid(PushUtils.getStringFromStorage("CUID", context, "GUEST"));
                    } else {
                        serviceInfo.setCuid("GUEST");
                        Logger.w("UnRegister GCM [ GUEST ]");
                    }
                    serviceInfo.setCname(PushUtils.getStringFromStorage("CNAME", context, "GUEST"));
                    serviceInfo.setAppId(PushUtils.getAppId(context));
                    serviceInfo.setDeviceId(PushUtils.getDeviceId(context));
                    serviceInfo.setPhoneNum(PushUtils.getPhoneNumber(context));
                    serviceInfo.setPnsid("GCM");
                    serviceInfo.setPsid(psid);

                    new GCMReceiverService() {
                        @Override
                        public void taskCompleted(Map<String, String> resultCode) {
                            PushLog.d("unregisterGcmServiceForChange", "[unregisterGcmServiceForChange] task Completed! resultCode : " + resultCode.toString());
                        }
                    }.unRegistService(context);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 푸시 메시지 전송 (배지 사용 기본값 "1")
     */
    public void sendPushMessage(Context context, String regId, String regName, String message, String sound, String sendTerm, String type, String sender, String ext, String priority, String isPublic, String serviceCode) {
        // Badge flag defaults to "1"; the call goes through getInstance(), which returns this same
        // singleton.
        getInstance().sendPushMessage(context, regId, regName, message, sound, sendTerm, type, sender, ext, priority, isPublic, serviceCode, "1");
    }

    /**
     * 푸시 메시지 전송
     */
    public void sendPushMessage(Context context, String regId, String regName, String message, String sound, String sendTerm, String type, String sender, String ext, String priority, String isPublic, String serviceCode, String badgeno) {

        // No lazy init here, so the config must exist. Every type except GCM (UPNS and UPNC) sends
        // through the UPNS receiver with UPNS_PSID; regId becomes the target cuid and sendTerm the
        // send date.
        if (!mPushConfigInfo.getPushType().equals("GCM")) {
            SendMessageInfo messageInfo = new SendMessageInfo();
            messageInfo.setCuid(regId);
            messageInfo.setAppId(PushUtils.getAppId(context));
            messageInfo.setMessage(message);
            messageInfo.setSound(sound);
            messageInfo.setSendDate(sendTerm);
            messageInfo.setType(type);
            messageInfo.setSender(sender);
            messageInfo.setExt(ext);
            messageInfo.setPriority(priority);
            messageInfo.setIsPublicPush(isPublic);
            messageInfo.setServiceCode(serviceCode);
            messageInfo.setUseBadgeNo(badgeno);
            messageInfo.setPsid(PushUtils.getStringFromStorage("UPNS_PSID", context));
            messageInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
            messageInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
            messageInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());
            Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_SEND_MESSAGE");
            intent.putExtra("send_msg_info", messageInfo);
            PushUtils.sendBroadcast(context, intent);
        } else {
            SendMessageInfo messageInfo = new SendMessageInfo();
            messageInfo.setCuid(regId);
            messageInfo.setAppId(PushUtils.getAppId(context));
            messageInfo.setMessage(message);
            messageInfo.setSound(sound);
            messageInfo.setSendDate(sendTerm);
            messageInfo.setType(type);
            messageInfo.setSender(sender);
            messageInfo.setExt(ext);
            messageInfo.setPriority(priority);
            messageInfo.setIsPublicPush(isPublic);
            messageInfo.setServiceCode(serviceCode);
            messageInfo.setUseBadgeNo(badgeno);
            // The GCM branch sends the same fields, using the stored GCM_PSID and the
            // .GCM_SEND_MESSAGE request.
            messageInfo.setPsid(PushUtils.getStringFromStorage("GCM_PSID", context));
            messageInfo.setReceivertServerUrl(mPushConfigInfo.getReceiverServerUrl());
            messageInfo.setUpnsServerUrl(mPushConfigInfo.getUpnsServerUrl());
            messageInfo.setUpnsRestartInterval(mPushConfigInfo.getUpnsRestartInterval());

            Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
            intent.putExtra("BUNDLE", ".GCM_SEND_MESSAGE");
            intent.putExtra("send_msg_info", messageInfo);
            PushUtils.sendBroadcast(context, intent);
        }
    }

    /**
     * Push Service 메시지 수신 확인 메소드
     *
     * @param context
     * @param readMsgInfo
     */
    public void pushMessageReceiveConfirm(Context context, ReadMessageInfo readMsgInfo) {
        Intent intent = null;
        // Routes by the message's own pnsid rather than the config: GCM uses the GCM receiver, and
        // anything else, including UPNC, uses UPNS.
        if (readMsgInfo.getPnsid().equals("GCM")) {
            intent = new Intent(context.getPackageName() + ".ACTION_GCM");
            intent.putExtra("BUNDLE", ".GCM_RECEIVE_CONFIRM");
        } else {
            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_RECEIVE_CONFIRM");
        }
        intent.putExtra("receive_msg_info", readMsgInfo);
        PushUtils.sendBroadcast(context, intent);
    }


    /**
     * Push Service. 메시지 읽음 확인 메소드
     *
     * @param context
     * @param readMsgInfo
     */
    public void pushMessageReadConfirm(Context context, ReadMessageInfo readMsgInfo) {
        Intent intent = null;
        // Same routing rule as pushMessageReceiveConfirm, with the READ_CONFIRM requests and the
        // read_msg_info extra.
        if (readMsgInfo.getPnsid().equals("GCM")) {
            intent = new Intent(context.getPackageName() + ".ACTION_GCM");
            intent.putExtra("BUNDLE", ".GCM_READ_CONFIRM");
        } else {
            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_READ_CONFIRM");
        }
        intent.putExtra("read_msg_info", readMsgInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     *  UPNS KEEPALIVE TIME 설정 함수
     * @param context
     * @param time KEEPALIVE TIME(ms)
     */
    public void setKeepAliveInterval(Context context,long time) {
        // Takes milliseconds, which is the same setter initPushConfigInfo feeds with
        // agent-restart-interval seconds * 1000.
        PushUtils.setKeepAliveTime(time, context);
    }

    /**
     * UPNS MQTT 설정 함수
     *
     * @param context
     * @param waitSecond (second step)
     */
    public void setMqttKeepAliveInterval(Context context, long waitSecond) {
        // Takes seconds and goes to setMqttKeepAliveTime, not the setMqttKeepAliveWaitSecs setter
        // that init uses.
        PushUtils.setMqttKeepAliveTime(waitSecond, context);
    }

    /**
     * Does nothing when PushUtils reports the service as running.
     */
    public void runPushAgent(Context context) {
        if (PushUtils.isServiceRunning(context)) return;
        if (getPushConfigInfo(context).getUpnsServiceType().equals("agent")) {
            String pkgName = getPushConfigInfo(context).getAgentPackageName();
            Intent agentIntent = new Intent(pkgName + ".START_PUSHSERVICE");
            // Agent mode starts the agent's service by its START_PUSHSERVICE action; in-app mode
            // uses startPushService only when a UPNS_SERVER_URL is stored.
            context.startService(agentIntent);
        } else {
            if(PushUtils.getStringFromStorage("UPNS_SERVER_URL",context,null) != null)
                startPushService(context);
        }
    }

    /**
     * Does nothing when PushUtils reports the service as not running.
     */
    public void stopPushAgent(Context context) {
        if (!PushUtils.isServiceRunning(context)) return;
        if (getPushConfigInfo(context).getUpnsServiceType().equals("agent")) {
            String pkgName = getPushConfigInfo(context).getAgentPackageName();
            // Uses the same START_PUSHSERVICE action as runPushAgent so stopService targets the
            // service that was started.
            Intent agentIntent = new Intent(pkgName + ".START_PUSHSERVICE");
            context.stopService(agentIntent);
        } else {
            stopPushService(context);
        }
    }

    /**
     * psid : push service id 단말 푸시 ID(GCM에서 발급받은 영숫자 코드)
     * 단말의 PUSH SERVICE ID
     * @param context
     * @return PushService Code 반환
     */
    public String getPushPsid(Context context) {
        // No lazy init. GCM returns GCM_PSID and every other active type returns UPNS_PSID, which
        // includes ALL mode, whose active type is UPNS.
        String psid;
        if (mPushConfigInfo.getPushType().equals("GCM"))
            psid = PushUtils.getStringFromStorage("GCM_PSID", context);
        else
            psid = PushUtils.getStringFromStorage("UPNS_PSID", context);

        return psid;
    }

    /**
     * Raw stored CUID with no default.
     */
    public String getPushCuid(Context context) {
        String cuid = PushUtils.getStringFromStorage("CUID", context);

        return cuid;
    }

    /**
     * Stores a caller-supplied callback name under CALLBACK; getCurrentCallback returns the same
     * value.
     */
    public void setCurrentCallback(Context context, String callback) {
        PushUtils.setStringToStorage("CALLBACK", callback,context);
    }

    public String getCurrentCallback(Context context) {
        return PushUtils.getStringFromStorage("CALLBACK", context);
    }

    /**
     * Only writes storage and registers nothing. The registration paths that take no arguments
     * read CUID and CNAME from these keys.
     */
    public void setUserInfo(Context context, String uid, String name, String phoneNumber) {
        PushUtils.setStringToStorage("CUID", uid,context);
        PushUtils.setStringToStorage("CNAME", name,context);
        PushUtils.setStringToStorage("PHONENUM", phoneNumber,context);
    }

    /**
     * Clears the identity with empty strings; when guests are denied, checkAllowCuid then rejects
     * both the empty id and the GUEST default.
     */
    public void removeUserInfo(Context context) {
        PushUtils.setStringToStorage("CUID", "", context);
        PushUtils.setStringToStorage("CNAME", "", context);
        PushUtils.setStringToStorage("PHONENUM", "", context);
    }

    /**
     * Maps storage keys to CLIENT_* names. CLIENT_PSID comes from getPushPsid, which needs an
     * existing config.
     */
    public JSONObject getUserInfo(Context context) {
        JSONObject userInfo = new JSONObject();
        try {
            // A null stored value leaves that key out, because JSONObject.put with a null value
            // removes the mapping.
            userInfo.put("CLIENT_UID", PushUtils.getStringFromStorage("CUID", context));
            userInfo.put("CLIENT_NAME", PushUtils.getStringFromStorage("CNAME", context));
            userInfo.put("CLIENT_PHONENUMBER", PushUtils.getStringFromStorage("PHONENUM", context));
            userInfo.put("CLIENT_PSID", getPushPsid(context));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    public String getPushJsonData(Context context) {
        return PushUtils.getStringFromStorage("JSON_DATA", context);
    }

    public void setPushJsonData(Context context, String jsonData) {
        PushUtils.setStringToStorage("JSON_DATA", jsonData,context);
    }

    /**
     * Returns the strings "SUCCESS" or "FAIL" rather than a boolean; a null or empty JSON_DATA
     * gives "FAIL", as does one cleared by removePushJsonData.
     */
    public String hasPushJsonData(Context context) {
        String jsonData = PushUtils.getStringFromStorage("JSON_DATA", context);
        if (TextUtils.isEmpty(jsonData)) return "FAIL";
        return "SUCCESS";
    }

    /**
     * Clears by storing an empty string, which hasPushJsonData then reports as "FAIL".
     */
    public void removePushJsonData(Context context) {
        PushUtils.setStringToStorage("JSON_DATA", "",context);
    }

    /**
     * 사용자 그룹 등록
     * @param context
     * @param groupInfo 그룹명 넣어줌
     */

    public void registerUserGroup(Context context, String groupInfo) {
        // Builds the config first if needed.
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        Intent intent;
        // ALL or UPNS sends the group to UPNS. Every other case, including UPNC outside ALL mode,
        // goes to the GCM receiver.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")
                || mPushConfigInfo.getPushType().equals("UPNS")) {
            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_REG_GROUP");
        } else {
            intent = new Intent(context.getPackageName() + ".ACTION_GCM");
            intent.putExtra("BUNDLE", ".GCM_REG_GROUP");
        }
        intent.putExtra("group_info", groupInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Same routing as registerUserGroup, with the UNREG_GROUP requests.
     */
    public void unregisterUserGroup(Context context, String groupInfo) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        Intent intent;
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")
                || mPushConfigInfo.getPushType().equals("UPNS")) {
            intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
            intent.putExtra("BUNDLE", ".UPNS_UNREG_GROUP");
        } else {
            intent = new Intent(context.getPackageName() + ".ACTION_GCM");
            intent.putExtra("BUNDLE", ".GCM_UNREG_GROUP");
        }
        intent.putExtra("group_info", groupInfo);
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Google Cloud Messanger Token 변경여부 확인 함수
     *
     * @param context
     */
    public void isGCMTokenChanged(final Context context, final Handler handle) {
        // Fetches the current token in the background and compares it with the stored GCM_PSID. It
        // then sends message what 1 (changed) or 2 (unchanged) to handle from onPostExecute,
        // without storing the new token.
        new AsyncTask<Void, Void, String>() {
            // Written only on the worker thread and read in onPostExecute, which AsyncTask runs
            // after doInBackground returns.
            boolean isChanged = false;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    if(!PushUtils.checkNetwork(context)){
                        Logger.e("Network is Not Support");
                        return null;
                    }
                    String regId = FirebaseInstanceId.getInstance().getToken(mPushConfigInfo.getGcmSenderId(), "FCM");
                    if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("gcm token is null"));
                    String storedRegId = PushUtils.getStringFromStorage("GCM_PSID", context);

                    PushLog.d("PushHandler", "[isGCMTokenChanged] regId: " + String.valueOf(regId));
                    PushLog.d("PushHandler", "[isGCMTokenChanged] oldRegId: " + String.valueOf(storedRegId));

                    // Example: stored "A" and fetched "B" gives 1. A null token makes this call
                    // throw, so the catch runs, isChanged stays false and the handler receives 2;
                    // no network also gives 2.
                    if (!regId.equals(storedRegId)) { // Changed
                        isChanged = true;
                        if (TextUtils.isEmpty(regId) && PushUtils.mIsSendLog) LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog("getToken : null"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(PushUtils.mIsSendLog)LogNetworkManager.getInstance(context).sendErrorLog(Logger.getLog(e.getStackTrace().toString()));
                    PushUtils.showFailAcquireToken(context);

                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                // The Message obj is the boxed Integer 0; receivers should read only what.
                if (isChanged) {
                    Message message = handle.obtainMessage(1, 0);
                    handle.sendMessage(message);
                } else {
                    Message message = handle.obtainMessage(2, 0);
                    handle.sendMessage(message);
                }
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 배지 초기화 함수
     *
     * @param context
     */
    public void initBadgeNo(final Context context, final String badge) {
        // Builds the config first if needed.
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            initBadgeNoUPNS(context, badge);
            // In ALL mode the GCM reset runs 50 ms after the UPNS one on the calling thread's
            // Looper, so this must be called from a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBadgeNoGCM(context, badge);
                }
            }, 50);
        } else {
            if (mPushConfigInfo.getPushType().equals("UPNS"))
                initBadgeNoUPNS(context, badge);
            else
                initBadgeNoGCM(context, badge);
        }

    }

    private void initBadgeNoGCM(Context context, String badge) {
        // Skipped unless PushUtils reports the GCM service registration as done.
        if(!PushUtils.isDoneRegisterService(context,"GCM")){
            Logger.e("[initBadgeNoUPNS] unregister service");
            return;
        }
        Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
        intent.putExtra("BUNDLE", ".GCM_INITBADGENO");
        // The payload is {"PNSID":"GCM","BADGENO":badge}, sent as a string extra.
        JSONObject jo = new JSONObject();
        try {
            jo.put("PNSID", "GCM");
            jo.put("BADGENO", badge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("badge_info", jo.toString());
        PushUtils.sendBroadcast(context, intent);
    }

    private void initBadgeNoUPNS(Context context, String badge) {
        // Skipped unless PushUtils reports the UPNS service registration as done; the payload
        // names UPNS.
        if(!PushUtils.isDoneRegisterService(context,"UPNS")){
            Logger.e("[initBadgeNoUPNS] unregister service");
            return;
        }
        Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_INITBADGENO");
        JSONObject jo = new JSONObject();
        try {
            jo.put("PNSID", "UPNS");
            jo.put("BADGENO", badge);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("badge_info", jo.toString());
        PushUtils.sendBroadcast(context, intent);
    }

    public void reqAppAlive(final Context context) {
        if (mPushConfigInfo == null)
            initPushConfigInfo(context);
        // ALL pings both transports. Otherwise UPNS pings UPNS and every other active type,
        // including UPNC, pings GCM.
        if (mPushConfigInfo.getPropertyPushType().equals("ALL")) {
            reqAppAliveGCM(context);
            reqAppAliveUPNS(context);
        } else {
            if (mPushConfigInfo.getPushType().equals("UPNS"))
                reqAppAliveUPNS(context);
            else
                reqAppAliveGCM(context);
        }

    }

    private void reqAppAliveUPNS(Context context) {
        // First gate: the UPNS service must be registered.
        if(!PushUtils.isDoneRegisterService(context,"UPNS")){
            Logger.e("[reqAppAliveUPNS]unregister service");
            return;
        }
        // Second gate: PushUtils.getIsAppAliveUpdateTime must allow an update for the
        // UPNS_APPALIVE_UPDATE key; only when both gates pass is .UPNS_APPALIVE sent.
        if (!PushUtils.getIsAppAliveUpdateTime(context,"UPNS_APPALIVE_UPDATE")) {
            Logger.e("[reqAppAliveUPNS] not yet app alive update");
            return;
        }

        Intent intent = new Intent(context.getPackageName() + ".ACTION_UPNS");
        intent.putExtra("BUNDLE", ".UPNS_APPALIVE");
        JSONObject jo = new JSONObject();
        try {
            jo.put("PNSID", "UPNS");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("app_alive_info", jo.toString());
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * GCM counterpart, with the same two gates using GCM and GCM_APPALIVE_UPDATE.
     */
    private void reqAppAliveGCM(Context context) {
        if(!PushUtils.isDoneRegisterService(context,"GCM")){
            Logger.e("[reqAppAliveGCM] unregister service");
            return;
        }
        if(!PushUtils.getIsAppAliveUpdateTime(context,"GCM_APPALIVE_UPDATE")){
            Logger.e("[reqAppAliveGCM] not yet app alive update");
            return;
        }

        Intent intent = new Intent(context.getPackageName() + ".ACTION_GCM");
        intent.putExtra("BUNDLE", ".GCM_APPALIVE");
        JSONObject jo = new JSONObject();
        try {
            jo.put("PNSID", "GCM");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("app_alive_info", jo.toString());
        PushUtils.sendBroadcast(context, intent);
    }

    /**
     * Builds the config when null, so callers can use it as their first step.
     */
    private boolean checkAllowCuid(Context context, String cuid){
        if(mPushConfigInfo == null) initPushConfigInfo(context);

        // Rejects only when guests are denied and the id is null, empty or guest in any case.
        // Examples: allow-guest n with "Guest" gives false and with "u1" gives true; a missing
        // allow-guest tag accepts every id.
        if(!mPushConfigInfo.getAllowGuest()
                && (TextUtils.isEmpty(cuid) || cuid.toLowerCase().equals("guest"))){
            Logger.i("CUID IS Empty : " + cuid);
            return  false;
        }
        return true;
    }

    /**
     * Drops the config but leaves isPushInit unchanged, and initPushConfigInfo rebuilds the config
     * only while that flag is false, as after changePushService.
     */
    public void removePushConfigInfo(){
        if(mPushConfigInfo != null){
            mPushConfigInfo = null;
        }
    }
}
