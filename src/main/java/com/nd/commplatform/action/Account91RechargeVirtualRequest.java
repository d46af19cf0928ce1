/*
 * Sends one recharge request carrying a credit fee and a pay password to the recharge server, and
 * reports the outcome through a callback tagged with service code 205. execute stores the inputs
 * and context, wires a fresh MessageHandler, then posts the packet. The transfer id it gets back
 * becomes requestId, and the buffer the network layer fills is kept in pendingData under that id.
 * When the transfer completes, handleResponse releases it, verifies and parses the reply, and on
 * status 0 hands the two balance strings to the callback; connection and transport failures cancel
 * the transfer and report -2 or -1.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class Account91RechargeVirtualRequest extends BaseAct {
    private final String tag = "Account91RechargeVirtualAct";
    private MessageHandler messageHandler;
    /**
     * Maps each transfer id to the buffer the network layer writes the reply into; sendRequest
     * adds the entry and cancelRequest removes it.
     */
    private HashMap<Integer, BufferData> pendingData;
    private CallbackListener<String[]> callback;
    /**
     * Id of the newest transfer; each listener ignores events carrying any other id, so this
     * object reacts only to the request it sent last.
     */
    private int requestId;
    private ResponseData parser;

    private String creditFee;
    private String payPassword;

    public Account91RechargeVirtualRequest() {
        pendingData = new HashMap<Integer, BufferData>();
    }

    /**
     * The buffer must be fetched before cancelRequest removes it from pendingData; in the other
     * order get would return null. Empty or unverified payloads give -3, status 0 delivers the
     * balances, status 2 also clears GlobalState.isLoggedIn, and any other status is passed on as
     * the result code with no data.
     */
    private void handleResponse(int handle) {
        BufferData bufferData = pendingData.get(handle);
        cancelRequest();
        if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
            callback.callback(205, -3, null);
            return;
        }

        parser = new ResponseData(bufferData.getByteBuffer());
        if (!parser.isVerified()) {
            Logger.error(tag, "Invalid data!", context);
            callback.callback(205, -3, null);
            return;
        }
        int sequence = parser.getSequence();
        switch (sequence) {
            case 0:
                Logger.debug(tag, "success request data!", context);
                applyBalance();
                break;
            case 2:
                Logger.error(tag, "this error code is " + sequence, context);
                GlobalState.isLoggedIn = false;
                callback.callback(205, sequence, null);
                break;
            default:
                Logger.error(tag, "this error code is " + sequence, context);
                callback.callback(205, sequence, null);
        }
    }

    /**
     * The map built here is the parameter set that buildRequest hands to
     * RequestBuilder.buildWithParams, so it is read after execute has stored both fields.
     */
    private HashMap<String, String> buildParams() {
        Logger.debug("TAG", "Set request parameters!", context);
        EmptyValueMap params = new EmptyValueMap();

        params.putNullAsEmpty("CreditFee", creditFee);
        params.putNullAsEmpty("Account91PayPassword", payPassword);

        return params;
    }
    /**
     * A new handler is made on every execute, so listeners from an earlier call are not reused.
     */
    private void setListeners() {
        messageHandler = new MessageHandler();
        messageHandler.setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() {
            @Override
            public void onProcessComplete(int uriID, int lenLoad) {
                if (uriID == requestId){
                    handleResponse(uriID);
                }
            }
        });
        messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener() {
            @Override
            public void onBuildConnect(int uriId, int statusCode) {
                // A non-zero connect status for the current id cancels the transfer and reports -2
                // with no data.
                if(statusCode != 0){
                    if (uriId == requestId){
                        cancelRequest();
                        callback.callback(205, -2, null);
                    }
                }
            }
        });
        messageHandler
                .setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
                    @Override
                    public void onProcessError(int uriId, int errCode,
                                               Exception e) {

                        // Only a non-zero error code for the current id counts; it cancels the
                        // transfer and reports -1.
                        if (uriId == requestId){
                            if(errCode != 0){
                                cancelRequest();
                                callback.callback(205, -1, null);

                            }
                        }
                    }
                });
    }

    /**
     * Both fields go to the caller as a two-element array, Balance first and Balance91 second,
     * with status 0.
     */
    private void applyBalance() {
        String balance = parser.getStringField("Balance");

        String account91Balance = parser.getStringField("Balance91");

        callback.callback(205, 0, new String[] { balance, account91Balance });
    }

    private byte[] buildRequest() {
        // Service code 205 in this header is the same code that tags every callback in this class.
        RequestBuilder builder = new RequestBuilder((byte) 2, (short) 205, context);
        return builder.buildWithParams(buildParams());
    }

    private int sendRequest() {
        BufferData bufferData = new BufferData();
        // requestId is overwritten on each send, so only the newest transfer matches in the
        // listeners.
        requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.rechargeUrl, buildRequest(), bufferData,
                null, messageHandler, context);
        pendingData.put(requestId, bufferData);
        return requestId;
    }

    /**
     * Cancels the current transfer and drops its buffer; any exception is printed and swallowed,
     * so the caller still goes on to its callback.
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
     * Inputs and context are stored before setListeners and sendRequest because buildParams and
     * buildRequest read them. Returns the transfer id.
     */
    public int execute(String creditFee, String payPassword, Context context, CallbackListener<String[]> callback) {
        this.creditFee = creditFee;
        this.payPassword = payPassword;
        this.context = context;
        this.callback = callback;
        setListeners();

        Logger.debug(tag, "begin request data!", context);
        return sendRequest();
    }
}
