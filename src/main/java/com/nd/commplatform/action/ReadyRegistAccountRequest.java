/*
 * Asks the account server, with a header-only packet for service 7, for account details, stores
 * some of them in GlobalState and hands the user name to the callback. execute stores context and
 * callback, wires a new MessageHandler and posts the packet. The transfer id and its reply buffer
 * stay in requestId and pendingData until handleResponse reads them and cancels the transfer. A
 * verified reply with status 0 goes to applyAccountInfo; status 2 also clears
 * GlobalState.isLoggedIn; other statuses, connect failures (-2) and transport errors (-1) are
 * reported with no data.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.ErrorCodeMapper;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.icon.ServiceCodeMapper;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class ReadyRegistAccountRequest extends BaseAct {
    private final String tag = "ReadyRegistAccountAct";
    private MessageHandler messageHandler;
    private HashMap<Integer, BufferData> pendingData;
    private CallbackListener<String> callback;
    private int requestId;
    private ResponseData response;

    /**
     * Service id written into the request header and used as the code of most callbacks here.
     */
    private final short serviceId = 7;

    public ReadyRegistAccountRequest() {
        pendingData = new HashMap<Integer, BufferData>();
    }

    /**
     * The buffer is fetched before cancelRequest removes its entry. An empty payload is reported
     * through ServiceCodeMapper.map and ErrorCodeMapper.mapErrorCode applied to serviceId and -3,
     * while an unverified payload reports serviceId and -3 as they stand.
     */
    private void handleResponse(int handle) {
        BufferData bufferData = pendingData.get(handle);
        cancelRequest();
        if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
            callback.callback(ServiceCodeMapper.map(serviceId), ErrorCodeMapper.mapErrorCode(-3), null);
            return;
        }

        response = new ResponseData(bufferData.getByteBuffer());
        if (!response.isVerified()) {
            Logger.error(tag, "Invalid data!", context);
            callback.callback(serviceId, -3, null);
            return;
        }
        int errorCode = response.getSequence();
        switch (errorCode) {
            case 0:
                Logger.debug(tag, "success request data!", context);
                applyAccountInfo();
                break;
            case 2:
                Logger.error(tag, "this error code is " + errorCode, context);
                GlobalState.isLoggedIn = false;
                callback.callback(serviceId, errorCode, null);
                break;
            default:
                Logger.error(tag, "this error code is " + errorCode, context);
                callback.callback(serviceId, errorCode, null);
                break;
        }
    }

    /**
     * Each listener acts only on events whose id equals requestId; the connect and error listeners
     * only report, and only the completion path calls cancelRequest.
     */
    private void setListeners() {
        messageHandler = new MessageHandler();
        messageHandler
                .setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
                    @Override
                    public void onProcessComplete(int uriID, int lenLoad) {
                        if (uriID == requestId){
                            handleResponse(uriID);
                        }
                    }
                });
        messageHandler
                .setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
                    @Override
                    public void onBuildConnect(int uriId, int statusCode) {
                        if(statusCode != 0){
                            if (uriId == requestId){
                                callback.callback(serviceId, -2, null);
                            }
                        }
                    }
                });
        messageHandler
                .setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
                    @Override
                    public void onProcessError(int uriId, int errCode,
                                               Exception e ) {

                        if (uriId == requestId){
                            if(errCode != 0){
                                callback.callback(serviceId, -1, null);
                            }
                        }
                    }
                });
    }

    /**
     * HasPhoneNum is stored in GlobalState.pageSize: null or blank gives 0, otherwise
     * Integer.valueOf parses it, so "1" gives 1; a non-numeric value throws NumberFormatException
     * before the callback runs.
     */
    private void applyAccountInfo() {
        String isRegisted = "";

        isRegisted = response.getStringField("HasPhoneNum");
        // Comparing the trimmed value with an empty string means a value of only spaces counts as
        // blank.
        if ((isRegisted == null) || (isRegisted.trim().equals("".trim())))
            GlobalState.pageSize = 0;
        else {
            GlobalState.pageSize = Integer.valueOf(isRegisted);
        }

        String userID = response.getStringField("Uin");

        String userName = response.getStringField("UserName");

        String accountPhoneNum = response.getStringField("SmsServerPhoneNum");

        // GlobalState.nickName is overwritten only when SmsServerPhoneNum is non-blank; a missing
        // or blank value leaves the earlier nickName in place.
        if (!((accountPhoneNum == null) || (accountPhoneNum.trim().equals(
                "".trim())))){
            GlobalState.nickName = accountPhoneNum;
        }

        // Only the user name reaches the caller; the other reply values travel through
        // GlobalState.
        callback.callback(serviceId, 0, userName);
    }

    private byte[] buildRequest() {
        // buildDefaultHeader sends no parameter map, unlike the requests that use buildWithParams.
        RequestBuilder builder = new RequestBuilder((byte) 0, serviceId, context);
        return builder.buildDefaultHeader();
    }

    private int sendRequest() {
        BufferData bufferData = new BufferData();
        // Posts to the account server and records the transfer id so the listeners can match it.
        requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.accountUrl, buildRequest(), bufferData,
                null, messageHandler, context);
        pendingData.put(requestId, bufferData);
        return requestId;
    }

    /**
     * Cancels the current transfer and drops its buffer; exceptions are printed and swallowed.
     */
    private void cancelRequest() {
        try {
            CNetHttpTransfer.getInstance().netCancelTransfer(requestId, messageHandler);
            pendingData.remove(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Context and callback are stored before setListeners and sendRequest, which read them.
     * Returns the transfer id.
     */
    public int execute(Context context, CallbackListener<String> callback) {
        this.context = context;
        this.callback = callback;
        setListeners();

        Logger.debug(tag, "begin request data!", context);
        return sendRequest();
    }
}
