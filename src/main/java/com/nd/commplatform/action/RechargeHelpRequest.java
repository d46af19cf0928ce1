/*
 * Fetches a help text from the recharge server with a header-only request for service 202 and
 * passes it to a String callback. execute stores context and callback, wires a fresh
 * MessageHandler and posts; the transfer id and reply buffer stay in requestId and pendingData
 * until the completion listener calls handleResponse. A verified reply with status 0 yields the
 * HelpText field; other statuses, empty or unverified payloads (-3), connect failures (-2) and
 * transport errors (-1) are reported with no text.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.HashMap;

public class RechargeHelpRequest extends BaseAct {
    private final String tag = "RechargeHelpAct";
    private MessageHandler messageHandler;
    private HashMap<Integer, BufferData> pendingData;
    private CallbackListener<String> callback;
    private int requestId;
    private ResponseData parser;

    public RechargeHelpRequest() {
        pendingData = new HashMap<Integer, BufferData>();
    }

    /**
     * The buffer is read before cancelRequest removes its entry. Status 0 parses the text, status
     * 2 also clears GlobalState.isLoggedIn, and any other status is passed on as the result code.
     */
    private void handleResponse(int handle) {
        BufferData bufferData = pendingData.get(Integer.valueOf(handle));
        cancelRequest();
        if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
            callback.callback(202, -3, null);
            return;
        }

        parser = new ResponseData(bufferData.getByteBuffer());
        if (!parser.isVerified()) {
            Logger.error(tag, "Invalid data!", context);
            callback.callback(202, -3, null);
            return;
        }
        int sequence = parser.getSequence();
        switch (sequence) {
            case 0:
                Logger.debug(tag, "success request data!", context);
                parseHelpText();
                break;
            case 2:
                Logger.error(tag, "this error code is " + sequence, context);
                GlobalState.isLoggedIn = false;
                callback.callback(202, sequence, null);
                break;
            default:
                Logger.error(tag, "this error code is " + sequence, context);
                callback.callback(202, sequence, null);
        }
    }

    /**
     * Listeners act only on the current requestId; the connect and error paths report without
     * calling cancelRequest.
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
                if(statusCode != 0){
                    if (uriId == requestId){
                        callback.callback(202, -2, null);
                    }
                }
            }
        });
        messageHandler
                .setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener() {
                    @Override
                    public void onProcessError(int uriId, int errCode,
                                               Exception e) {

                        if (uriId == requestId){
                            if(errCode != 0){
                                callback.callback(202, -1, null);

                            }
                        }
                    }
                });
    }

    /**
     * The HelpText field goes to the caller unchanged with status 0.
     */
    private void parseHelpText() {
        String helpText = parser.getStringField("HelpText");
        callback.callback(202, 0, helpText);
    }

    private byte[] buildRequest() {
        // Header-only packet with service code 202, the same code used in every callback of this
        // class.
        RequestBuilder builder = new RequestBuilder((byte) 0, (short) 202, context);
        return builder.buildDefaultHeader();
    }

    private int sendRequest() {
        BufferData bufferData = new BufferData();
        // The returned id becomes requestId and keys the buffer the reply lands in.
        requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.rechargeUrl, buildRequest(), bufferData,
                null, messageHandler, context);
        pendingData.put(requestId, bufferData);
        return requestId;
    }

    /**
     * Cancels the current transfer and removes its buffer; exceptions are printed and swallowed.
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
     * Context and callback must be set before the listeners and send, which use them. Returns the
     * transfer id.
     */
    public int execute(Context context, CallbackListener<String> callback) {
        this.context = context;
        this.callback = callback;
        setListeners();

        Logger.debug(tag, "begin request data!", context);
        return sendRequest();
    }
}
