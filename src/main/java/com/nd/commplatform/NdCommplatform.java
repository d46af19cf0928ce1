/*
 * Exposes the platform's entry points for setup, login, logout, payment, recharge and the personal
 * center, working through static fields in GlobalState, UserPrefs and ServerUrls rather than
 * instance state. getInstance creates the single instance on first use and applies debug server
 * URLs from external storage. initial stores the app id and key in GlobalState and returns -1 when
 * they are missing. The login and pay flows share one pattern: show a ProgressHelper dialog held
 * in the shared sProgressDialog field and start a request. The request's callback then dismisses
 * the dialog and either reports the mapped result to NdMiscCallbackListener or opens the control
 * center.
 */
package com.nd.commplatform;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.nd.channel.ChannelRegistrar;
import com.nd.commplatform.action.AccountListRequest;
import com.nd.commplatform.action.BalanceSearchAct;
import com.nd.commplatform.action.LogoutRequest;
import com.nd.commplatform.action.LoginRequest;
import com.nd.commplatform.activity.SNSControlCenterActivity;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.BuyInfoBundle;
import com.nd.commplatform.icon.ControlCenterHelper;
import com.nd.commplatform.icon.GuidManager;
import com.nd.commplatform.icon.UserPrefs;
import com.nd.commplatform.storage.util.AppConstants;
import com.nd.commplatform.storage.util.ToastHelper;
import com.nd.commplatform.login.LoginManager;
import com.nd.commplatform.resources.ResourceIds;
import com.nd.commplatform.dialog.ProgressHelper;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NdCommplatform
{

    /**
     * Upper bound on count times unit price for one purchase; ndPay rejects orders above it with
     * -5.
     */
    public static final int MAX_PRICE = 1000000;
    /**
     * Largest item count ndPay accepts for one purchase.
     */
    public static final int MAX_COUNT = 10000;

    /**
     * Single instance, created lazily by getInstance.
     */
    private static NdCommplatform commplatform = null;

    /**
     * Progress dialog shared by the login and pay flows; each new flow dismisses any dialog still
     * showing before replacing it, and the request callbacks dismiss and clear it.
     */
    private static ProgressHelper sProgressDialog = null;
    private static DecimalFormat df = new DecimalFormat("0.00");

    /**
     * Creation and initialize run together on the first call only, so the debug URL file is read
     * once per process; later calls return the same object.
     */
    public static NdCommplatform getInstance()
    {
        if (null == commplatform)
        {
            commplatform = new NdCommplatform();
            commplatform.initialize();
        }

        return commplatform;
    }

    /**
     * 平台初始化
     * @param appInfo 平台初始化参数
     * @return 成功返回0， 否则返回负数
     */
    public int initial(NdAppInfo appInfo)
    {
        // Resource ids are loaded whenever a context is present, even if the checks below then
        // reject the call.
        if (null != appInfo && null != appInfo.ctx)
        {
            ResourceIds.loadResourceIds(appInfo.ctx);
        }
        // Any missing field fails: a null info or context, an appId of 0 or a null key returns -1,
        // with no state changed apart from the resource ids.
        if (null == appInfo || null == appInfo.ctx || 0 == appInfo.appId || null == appInfo.appKey)
        {
            return -1;
        }

        GuidManager.ensureGuid(appInfo.ctx);
        setChannelId(appInfo.ctx, appInfo.getAppId());
        this.setAppId(appInfo.appId);
        this.setAppKey(appInfo.appKey);
        // Clearing UserPrefs.session drops any session left over from an earlier setup; it runs
        // only after validation has passed.
        UserPrefs.session = null;

        return 0;
    }

    /**
     * 设置平台AppId
     * @param infoId 平台AppId
     */
    public void setAppId(int infoId)
    {
        // The id is kept in GlobalState.versionCode, and getAppId reads the same field back.
        GlobalState.versionCode = infoId;
    }

    /**
     * 获取平台InfoId
     * @return 平台infoid
     */
    public int getAppId()
    {
        return GlobalState.versionCode;
    }

    /**
     * 设置平台key
     * @param key 平台key
     */
    public void setAppKey(String key)
    {
        GlobalState.sessionKey = key;
    }

    // 不开放，内部使用
    private short getVerson()
    {
        return 1;
    }

    public String getAppName()
    {
        return GlobalState.deviceName;
    }

    /**
     * 获取当前登录用户的昵称
     * @return 用户昵称
     */
    public String getLoginNickName()
    {
        return GlobalState.userAccount;
    }

    /**
     * 获取当前登录用户的账号
     * @return 用户账号
     */
    public String getLoginUin()
    {
        return GlobalState.accountName;
    }

    /**
     * 获取当前登录用户的session id
     * @return session id或空（未登录）
     */
    public String getSessionId()
    {
        // Reads GlobalState.avatarUrl, the same field ndLogout sets to null when the user was
        // logged in.
        return GlobalState.avatarUrl;
    }

    /**
     * Delegates to ndUniPay and drops its status code.
     */
    private void pay(final NdBuyInfo buyInfo, final Context ctx, NdMiscCallbackListener.OnPayProcessListener listener)
    {
        ndUniPay(buyInfo, ctx, listener);
    }

    /**
     * 用于渠道ID注册
     * @param context 上下文
     * @param appId 平台AppId
     */
    private void setChannelId(Context context, int appId)
    {
        // Registration runs with a callback that does nothing, so its outcome never reaches the
        // caller of initial.
        ChannelRegistrar.register(appId, context,
                                  new ChannelRegistrar.ChannelRegisterCallback()
                                  {
                                      @Override
                                      public void callback(int responseCode)
                                      {
                                      }
                                  });
    }

    /**
     * 支付
     * @param buyInfo 支付参数（计费点道具信息）
     * @param ctx Activity上下文
     * @param listener
     * @return 0，支付界面成功启动；其他，启动失败，或参数有缺失.
     */
    public int ndUniPay(final NdBuyInfo buyInfo, final Context ctx, NdMiscCallbackListener.OnPayProcessListener listener)
    {
        // Synchronous variant: the given listener is installed for the pay result, and no
        // pay-after-recharge flag is set.
        return this.ndPay(buyInfo, ctx, listener, false);
    }

    /**
     * 支付
     * @param buyInfo 支付参数（计费点道具信息）
     * @param ctx Activity上下文
     * @return 0，支付界面成功启动；其他，启动失败，或参数有缺失.
     */
    public int ndUniPayAsyn(final NdBuyInfo buyInfo, final Context ctx)
    {
        // Passes a null listener, which ndPay installs in NdMiscCallbackListener once the balance
        // query succeeds, replacing any listener set by an earlier ndUniPay; when the balance is
        // short it also asks the recharge view to continue with payment.
        return this.ndPay(buyInfo, ctx, null, true);
    }

    private int ndPay(final NdBuyInfo buyInfo, final Context ctx, NdMiscCallbackListener.OnPayProcessListener listener,
                      final boolean isAsyn)
    {
        // A null buyInfo and any out-of-range field both give -5; 0 only means the balance query
        // started, and the outcome arrives later through the callback.
        if (null == buyInfo)
        {
            return -5;
        }
        final NdBuyInfo productInfo = buyInfo;

        final String serial = buyInfo.getSerial();

        final String productId = buyInfo.getProductId();
        final String productName = buyInfo.getProductName();
        final float productPrice = buyInfo.getProductPrice();
        final float productOriginalPrice = buyInfo.getProductOrginalPrice();
        final int count = buyInfo.getCount();
        final String desc = buyInfo.getDesription();

        // Both prices must be at least 0.01, count must lie in 1..10000 and the total must be at
        // most 1000000; for example price 200 and count 6000 give 1200000 and are rejected, while
        // price 0.5 and count 3 pass. productOriginalPrice is only checked here.
        if (productPrice < 0.01F || productOriginalPrice < 0.01F || count < 1 || count > MAX_COUNT
                || (count * productPrice) > MAX_PRICE)
        {
            return -5;
        }

        // Copied into a final local so the anonymous callback below can capture it.
        final NdMiscCallbackListener.OnPayProcessListener cmListener = listener;

        // 获取资费点调用检查虚拟币接口
        CallbackListener<Float> getVcountCallbackListener =
                new CallbackListener<Float>();

        // Runs when BalanceSearchAct reports back: on code 0 it opens the pay or recharge screen,
        // otherwise it shows the error as a toast. The choice of screen uses
        // GlobalState.balanceText rather than the balance argument.
        getVcountCallbackListener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Float>()
                                                       {
                                                           @Override
                                                           public void callback(int merrorCode, Float balance)
                                                           {

                                                               // Dismissing first means the dialog closes whatever
                                                               // the result.
                                                               if (null != sProgressDialog)
                                                               {
                                                                   sProgressDialog.dismiss();
                                                                   sProgressDialog = null;
                                                               }

                                                               switch (merrorCode)
                                                               {
                                                                   case 0:

                                                                       // 设置支付回调监听器。
                                                                       NdMiscCallbackListener.setOnPayProcessListener(cmListener);

                                                                       ArrayList<NdBuyInfo> buyInfos =
                                                                               new ArrayList<NdBuyInfo>();
                                                                       buyInfos.add(productInfo);
                                                                       BuyInfoBundle infoBundle = new BuyInfoBundle();
                                                                       infoBundle.setBuyInfoList(buyInfos);

                                                                       Intent intent =
                                                                               new Intent(ctx.getApplicationContext(),
                                                                                          SNSControlCenterActivity.class);
                                                                       // NEW_TASK lets the intent be started from a
                                                                       // non-Activity context such as the application
                                                                       // context used to build it.
                                                                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                       intent.putExtra("productInfo",
                                                                                       productInfo);
                                                                       // The order serial travels both inside productInfo
                                                                       // and as its own extra, and any value LoginManager
                                                                       // cached under that serial is dropped before a
                                                                       // screen opens.
                                                                       intent.putExtra("nd_cooOrderSerial", productInfo.getSerial());
                                                                       LoginManager.getInstance().removeCachedValue(productInfo.getSerial());

                                                                       // 判断余额时余额字符串有可能是空
                                                                       if ((GlobalState.balanceText != null)
                                                                               && (productInfo != null)
                                                                               && (Double.parseDouble(GlobalState.balanceText) < (productInfo.getProductPrice() * productInfo.getCount())))
                                                                       {
                                                                           // Only the asynchronous call asks the recharge
                                                                           // screen to pay after recharging; the synchronous
                                                                           // call leaves that extra out.
                                                                           if (isAsyn)
                                                                           {
                                                                               // 余额不足时，向充值界面发送次信息
                                                                               intent.putExtra("SNSBalanceNoEnoughView_payAfterRecharge", true);
                                                                           }
                                                                           else
                                                                           {
                                                                               intent.removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
                                                                           }
                                                                           // 跳转至充值界面。
                                                                           ControlCenterHelper.openControlCenter(8,
                                                                                                                 ctx,
                                                                                                                 intent);
                                                                           // Both branches set isDebug and a branch-specific
                                                                           // errorCode after opening the screen: -4002 for the
                                                                           // recharge path, -12 for direct payment.
                                                                           GlobalState.isDebug = true;
                                                                           GlobalState.errorCode = -4002;
                                                                       }
                                                                       else
                                                                       {
                                                                           intent.removeExtra("SNSBalanceNoEnoughView_payAfterRecharge");
                                                                           ControlCenterHelper.openControlCenter(1,
                                                                                                                 ctx,
                                                                                                                 intent);

                                                                           GlobalState.isDebug = true;
                                                                           GlobalState.errorCode = -12;

                                                                       }

                                                                       break;

                                                                   default:
                                                                       // A nonzero mapped code is shown as a toast and no
                                                                       // screen opens; the pay listener is not installed in
                                                                       // that case.
                                                                       ToastHelper.showErrorCode(ctx, merrorCode);
                                                                       break;
                                                               }
                                                           }
                                                       });

        // Any dialog left from an earlier flow is closed before the new one takes the shared
        // field.
        if (null != sProgressDialog)
        {
            sProgressDialog.dismiss();
        }
        // The dialog is given the same listener as the balance request.
        sProgressDialog = new ProgressHelper(getVcountCallbackListener);
        sProgressDialog.show(ctx, ctx.getString(ResourceIds.StringIds.dataing),
                             true);

        // The request starts after the dialog is shown, and this method returns 0 at once without
        // waiting for the balance.
        BalanceSearchAct balanceSearchAct = new BalanceSearchAct();
        balanceSearchAct.start(ctx, getVcountCallbackListener);
        return 0;
    }

    /**
     * 进入充值
     * @param ctx Activity上下文
     * @param nFlag 分渠道代码，不需要可忽略
     * @param strContent 分渠道代码，不需要可忽略
     * @return 0，成功进入充值界面。 未登录返回-11
     */
    public int ndEnterRecharge(Context ctx, int nFlag, String strContent)
    {
        // Login state comes from GlobalState.isLoggedIn; nFlag and strContent are not read.
        if (!isLogined())
        {
            return -11;
        }

        // Opens the control center with code 44 and no intent.
        ControlCenterHelper.openControlCenter(44,
                                              ctx,
                                              null);

        return 0;
    }

    /**
     * 进入网络大厅
     * @param ctx Activity上下文
     * @return 0
     */
    public int ndEnterPlatform(Context ctx)
    {
        // Defaults to EFlagAll and no extra items.
        return this.ndEnterPlatform(ctx, RechargeConsumeFlag.EFlagAll, null);
    }

    public int ndEnterPlatform(Context ctx, int aRechargeConsumeFlag, List<PersonalCenterItem> aItemList)
    {
        // The flag and a copy of the item list go into GlobalState before the control center
        // opens, so later changes to the caller's list do not reach it; a null list clears any
        // items from an earlier call.
        GlobalState.sendCount = aRechargeConsumeFlag;
        if (aItemList == null)
        {
            GlobalState.personalCenterItems = null;
        }
        else
        {
            GlobalState.personalCenterItems = new Vector<PersonalCenterItem>(aItemList);
        }
        // Unlike ndEnterRecharge, this method makes no login check.
        ControlCenterHelper.openControlCenter(32,
                                              ctx,
                                              null);

        GlobalState.isDebug = false;
        return 0;
    }

    /**
     * 登录
     * @param nFlag 分渠道代码，不需要可忽略
     * @param ctx Activity上下文
     * @param listener 监听登录操作
     * @return 0
     */
    public int ndLogin(int nFlag, final Context ctx, NdMiscCallbackListener.OnLoginProcessListener listener)
    {
        // Login state is cleared up front, whatever the result of the request turns out to be.
        GlobalState.isLoggedIn = false;

        // A null listener keeps whichever login listener was set before, so results still reach
        // it.
        if (null != listener)
        {
            NdMiscCallbackListener.setOnLoginProcessListener(listener);
        }

        CallbackListener<ArrayList<String>> listCallback = new CallbackListener<ArrayList<String>>();
        // Whatever the result code, the dialog is closed and the code goes to
        // NdMiscCallbackListener, which maps it before calling the login listener; the account
        // list itself is not read.
        listCallback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<ArrayList<String>>()
                                              {

                                                  @Override
                                                  public void callback(int merrorCode, ArrayList<String> result)
                                                  {
                                                      if (null != sProgressDialog)
                                                      {
                                                          sProgressDialog.dismiss();
                                                          sProgressDialog = null;
                                                      }
                                                      NdMiscCallbackListener.finishLoginProcess(merrorCode);

                                                  }

                                              });
        if (null != sProgressDialog)
        {
            sProgressDialog.dismiss();
        }
        sProgressDialog = new ProgressHelper(listCallback);
        sProgressDialog.show(ctx, ctx.getString(ResourceIds.StringIds.loggingIn), true);

        AccountListRequest alr = new AccountListRequest();
        // The dialog is handed to the request here, unlike ndLoginBySessionId, which passes null
        // and false.
        alr.requestAccountList(ctx, listCallback, true,
                               sProgressDialog.getDialog(), true);
        // isDebug is reset after the request starts; the pay flow sets it to true when it opens a
        // screen.
        GlobalState.isDebug = false;

        return 0;
    }

    /**
     * 登录[第三方]
     * @param strSessionId 第三方sessionid
     * @param ctx Activity上下文
     * @param loginListener 监听登录操作
     * @return 0，成功进入登录界面。 sessionid为空返回-5
     */
    public int ndLoginBySessionId(final String strSessionId, final Context ctx, NdMiscCallbackListener.OnLoginProcessListener loginListener)
    {
        // A null or empty session id returns -5 before any state changes.
        if (strSessionId == null || strSessionId.length() == 0)
        {
            return -5;
        }
        GlobalState.isLoggedIn = false;

        if (null != loginListener)
        {
            NdMiscCallbackListener.setOnLoginProcessListener(loginListener);
        }

        // 登录回调方法
        final CallbackListener listener =
                new CallbackListener();
        listener.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Object>()
                                          {

                                              @Override
                                              public void callback(int merrorCode, Object content)
                                              {
                                                  if (null != sProgressDialog)
                                                  {
                                                      sProgressDialog.dismiss();
                                                      sProgressDialog = null;
                                                  }

                                                  NdMiscCallbackListener.finishLoginProcess(merrorCode);

                                              }

                                          });

        CallbackListener<ArrayList<String>> listCallback =
                new CallbackListener<ArrayList<String>>();
        // First stage: fetching the account list must succeed (code 0) before the third-party
        // session id is sent; any other code ends the flow at once with that code.
        listCallback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<ArrayList<String>>()
        {

            @Override
            public void callback(int merrorCode, ArrayList<String> result)
            {

                switch (merrorCode)
                {
                    case 0:
                        LoginRequest lr = new LoginRequest();
                        // The dialog stays open across both stages and is closed only by the
                        // second-stage listener or by the failure branch below.
                        lr.login(strSessionId, null, ctx, listener);

                        break;

                    default:
                        if (null != sProgressDialog)
                        {
                            sProgressDialog.dismiss();
                            sProgressDialog = null;
                        }
                        NdMiscCallbackListener.finishLoginProcess(merrorCode);
                        break;
                }
            }

        });
        if (null != sProgressDialog)
        {
            sProgressDialog.dismiss();
        }
        sProgressDialog = new ProgressHelper(listCallback);
        sProgressDialog.show(ctx, ctx.getString(ResourceIds.StringIds.loggingIn), true);

        AccountListRequest alr = new AccountListRequest();
        // The account list is requested without the dialog, unlike ndLogin.
        alr.requestAccountList(ctx, listCallback, false, null, false);
        GlobalState.isDebug = false;

        return 0;
    }

    /**
     * 注销登录（退出登录状态，切换登录帐号？）
     * @param nFlag 为1时同时取消自动登录
     * @param ctx Activity上下文
     * @param listener 注销结果通知（可能有，可能没有）
     * @return 0
     */
    public int ndLogout(int nFlag, Context ctx, CallbackListener listener)
    {
        // isDebug is reset even when nobody is logged in.
        GlobalState.isDebug = false;

        // A logout request is sent only while logged in; its result goes straight to the caller's
        // listener, and this method does not wait for it.
        if (isLogined())
        {
            LogoutRequest ur = new LogoutRequest();
            ur.logout(ctx, listener);
            // Clearing this field makes getSessionId return null right away, before the request
            // finishes.
            GlobalState.avatarUrl = null;
        }

        // An nFlag of 1 also turns off auto login; any other value keeps it.
        if (1 == nFlag)
        {
            this.cancelAutoLogin(ctx);
        }
        // The session is reset in every case, and the return value is always 0 whether or not a
        // request was sent.
        GlobalState.resetSession();
        return 0;
    }

    public boolean isLogined()
    {
        // Reads the flag that ndLogin and ndLoginBySessionId set to false when they start.
        return GlobalState.isLoggedIn;
    }

    /**
     * 设置登录、缴费等显示隐藏
     * @param flag 动态效果隐藏显示开关，隐藏：false. 显示: true
     */
    public void setShowLoading(boolean flag)
    {
        // The loading switch is kept in GlobalState.enableLog.
        GlobalState.enableLog = flag;
    }

    /**
     * 设置平台透明点击监听
     * @param backgroundClickListener 点击监听
     */
    public void setOnPlatformBackground(NdMiscCallbackListener.OnPlatformBackground backgroundClickListener)
    {
        // Stored in AppConstants for the platform screens; nothing in this class calls it.
        AppConstants.platformBackground = backgroundClickListener;
    }

    /**
     * 判断是否自动登录
     * @param ctx Activity上下文
     * @return 是自动登录：true.否：false
     */
    public boolean isAutoLogin(Context ctx)
    {

        // Auto-login state is read from UserPrefs for the given context.
        return UserPrefs.isAutoLogin(ctx);
    }

    /**
     * 取消自动登录
     * @param ctx Activity上下文
     */
    private void cancelAutoLogin(Context ctx)
    {
        // Auto login is switched off first, and the session is then restored through UserPrefs.
        UserPrefs.setAutoLogin(ctx, false);
        UserPrefs.restoreSession(ctx);
    }

    /**
     * Only the synchronous case is looked up: the code stored in GlobalState.paramsMap under the
     * order serial must trim to "0". For example " 0 " gives 0, while a missing map, a missing
     * entry, any other code or isAsyn true gives -1.
     */
    private int getUniPayResult(final String cooOrderSerial, final boolean isAsyn)
    {
        if (!isAsyn)
        {
            if (null == GlobalState.paramsMap)
            {
                return -1;
            }

            String respCode = GlobalState.paramsMap.get(cooOrderSerial);
            if (null != respCode)
            {
                respCode = respCode.trim();
            }

            if (respCode != null && respCode.equalsIgnoreCase("0"))
            {
                return 0;
            }

        }

        return -1;
    }

    /**
     * Asks LoginManager.sendSmsCode about the order and turns the reply into a Boolean: order
     * status 3, 11 or 21 counts as paid, and any other status or a nonzero error code gives false.
     * The caller's listener receives act 0 and the error code, and maps that code through
     * ErrorCodeMapper before its own handler sees it.
     */
    public void ndCheckPaySuccess(String orderSerial, final Context ctx, final CallbackListener<Boolean> callback)
    {
        CallbackListener<Integer> checkCallback = new CallbackListener<Integer>();
        checkCallback.setErrorCallbackListener(new CallbackListener.ErrorCallbackListener<Integer>()
                                               {

                                                   @Override
                                                   public void callback(int merrorCode, Integer result)
                                                   {

                                                       if (0 == merrorCode)
                                                       {
                                                           // Unboxing requires the reply to carry a status
                                                           // whenever the code is 0.
                                                           int orderStatus = result;
                                                           switch (orderStatus)
                                                           {
                                                               case 3:
                                                                   callback.callback(0, merrorCode, true);
                                                                   break;
                                                               case 11:
                                                                   callback.callback(0, merrorCode, true);
                                                                   break;
                                                               case 21:
                                                                   callback.callback(0, merrorCode, true);
                                                                   break;
                                                               default:
                                                                   // 其他情况均认为是失败
                                                                   callback.callback(0, merrorCode, false);
                                                                   break;
                                                           }
                                                       }
                                                       else
                                                       {
                                                           // 其他情况均认为是失败
                                                           callback.callback(0, merrorCode, false);
                                                       }

                                                   }

                                               });

        LoginManager.getInstance().sendSmsCode(orderSerial, ctx, checkCallback);

    }

    /**
     * 读取外部存储中的调试用服务器地址配置
     */
    private void initialize()
    {
        // Debug URLs are read only when external storage is mounted and debugUrl.xml exists at its
        // root; otherwise the server URLs keep their current values.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            File file = new File(Environment.getExternalStorageDirectory(), "debugUrl.xml");
            if (file.exists())
            {
                try
                {
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    // 配置文件不需要DTD，禁止外部实体
                    try
                    {
                        // Not every parser supports this feature, so a
                        // ParserConfigurationException here is ignored, and only the
                        // entity-expansion setting below then applies.
                        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                    }
                    catch (ParserConfigurationException ignored)
                    {
                    }
                    dbf.setExpandEntityReferences(false);
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    // Parsing completes before any assignment, so a malformed or unreadable file
                    // throws before any URL changes and the exception is only logged.
                    Document doc = db.parse(file);
                    Element root = doc.getDocumentElement();
                    NodeList nodeList = root.getChildNodes();
                    int size = nodeList.getLength();
                    // Only direct children of the root element are read; non-element nodes are
                    // skipped.
                    for (int i = 0; i < size; i++)
                    {
                        Node aNode = nodeList.item(i);
                        if (aNode.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element element = (Element) aNode;
                            String name = element.getNodeName();
                            // An element with no child is skipped, leaving that URL unchanged.
                            if (null == element.getFirstChild())
                            {
                                continue;
                            }
                            // The first child's node value becomes the URL, which is the element's
                            // text when it holds plain text; if the first child is itself an
                            // element, its DOM node value is null and null is stored.
                            String value = element.getFirstChild().getNodeValue();
                            // Tag names match case-insensitively, and a name that appears twice
                            // keeps its last value.
                            if (name.equalsIgnoreCase("ActUserCenterUrl"))
                            {
                                ServerUrls.userCenterUrl = value;
                            }
                            else if (name.equalsIgnoreCase("ActPayUrl"))
                            {
                                ServerUrls.payUrl = value;
                            }
                            else if (name.equalsIgnoreCase("ActRechargeUrl"))
                            {
                                ServerUrls.rechargeUrl = value;
                            }
                            else if (name.equalsIgnoreCase("ActFPUrl") || name.equalsIgnoreCase("ActMessageUrl"))
                            {
                                // 不使用
                            }
                            else if (name.equalsIgnoreCase("ActWebRechargeUrl"))
                            {
                                ServerUrls.webRechargeUrl = value;
                            }
                            else
                            {
                                name.equalsIgnoreCase("ActAppCenterUrl");
                            }
                        }
                    }
                }
                catch (ParserConfigurationException e)
                {
                    e.printStackTrace();
                }
                catch (SAXException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /*********************************************************************************************
     ***************************************** classes *******************************************
     *********************************************************************************************/
    public static class PersonalCenterItem
    {
        public int mId;
        public Drawable mIcon;
        public CharSequence mTitle;
        public CharSequence mTitleHint;
        public Intent mIntent;
        public OnPersonalCenterItemListener mListener;

        /**
         * Stores every argument as given, without checks, so any of them may be null.
         */
        public PersonalCenterItem(int aId, Drawable aIcon, CharSequence aTitle, CharSequence aTitleHint,
                                  Intent aIntent, OnPersonalCenterItemListener aListener)
        {
            this.mId = aId;
            this.mIcon = aIcon;
            this.mTitle = aTitle;
            this.mTitleHint = aTitleHint;
            this.mIntent = aIntent;
            this.mListener = aListener;
        }

        /**
         * Receives the tapped item, whose mId tells entries apart.
         */
        public interface OnPersonalCenterItemListener
        {
            void onClick(PersonalCenterItem aItem);
        }
    }

    /**
     * Values for the flag that ndEnterPlatform stores in GlobalState.sendCount; numerically
     * EFlagAll (3) equals EFlagRecharge | EFlagConsume (1 | 2), and EFlagNone is 0.
     */
    public static class RechargeConsumeFlag
    {
        public static final int EFlagNone = 0;
        public static final int EFlagRecharge = 1;
        public static final int EFlagConsume = 2;
        public static final int EFlagAll = 3;
    }
}
