/*
 * Sends a phone number to the account server under service 6 and reports an Integer pay-type code
 * through the callback. execute stores the number, context and callback, wires a new
 * MessageHandler and posts a packet built from the number. When the matching transfer completes,
 * handleResponse reads the buffer kept in pendingData, cancels the transfer and checks the reply;
 * on status 0 it sets GlobalState.pageSize to 1 and passes CanPayType as an Integer. Other
 * statuses, empty or unverified payloads (-3), connect failures (-2) and transport errors (-1)
 * give no data.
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

public class SetPhoneNumRequest extends BaseAct
{
  private final String tag = "SetPhoneNumAct";
  private String phoneNum;
  private MessageHandler messageHandler;
  private HashMap<Integer, BufferData> pendingData;
  /**
   * Receives the parsed CanPayType on success and null on every other path.
   */
  private CallbackListener<Integer> callback;
  private int requestId;
  private ResponseData parser;

  public SetPhoneNumRequest()
  {
    this.pendingData = new HashMap();
  }

  /**
   * The buffer is read before cancelRequest drops its entry, since get after remove would return
   * null.
   */
  private void handleResponse(int handle) {
    BufferData bufferData = this.pendingData.get(Integer.valueOf(handle));
    cancelRequest();
    if ((bufferData.getByteBuffer() == null) || (bufferData.getByteBuffer().length == 0)) {
      this.callback.callback(6, -3, null);
      return;
    }

    this.parser = new ResponseData(bufferData.getByteBuffer());
    if (!this.parser.isVerified()) {
      Logger.error("SetPhoneNumAct", "Invalid data!", this.context);
      this.callback.callback(6, -3, null);
      return;
    }
    int sequence = this.parser.getSequence();
    switch (sequence) {
    case 0:
      // GlobalState.pageSize is the same global that ReadyRegistAccountRequest fills from
      // HasPhoneNum.
      GlobalState.pageSize = 1;

      Logger.debug("SetPhoneNumAct", "success request data!", this.context);

      String canPayType = this.parser.getStringField("CanPayType");

      // Integer.valueOf turns "3" into 3; a null or non-numeric CanPayType throws
      // NumberFormatException, so the callback is not reached.
      this.callback.callback(6, 0, Integer.valueOf(canPayType));
      break;
    case 2:
      Logger.error("SetPhoneNumAct", "this error code is " + sequence, this.context);

      GlobalState.isLoggedIn = false;

      this.callback.callback(6, sequence, null);
      break;
    default:
      Logger.error("SetPhoneNumAct", "this error code is " + sequence, this.context);

      this.callback.callback(6, sequence, null);
    }
  }

  /**
   * The only parameter is PhoneNum, read from the field set in execute.
   */
  private HashMap<String, String> buildParams() {
    Logger.debug("TAG", "Set request parameters!", this.context);
    EmptyValueMap params = new EmptyValueMap();

    params.putNullAsEmpty("PhoneNum", this.phoneNum);

    return params;
  }

  /**
   * Every listener first compares the event id with requestId; connect and error events report
   * without calling cancelRequest.
   */
  private void setListeners() {
    this.messageHandler = new MessageHandler();
    this.messageHandler
      .setOnProcessCompleteListener(new MessageHandler.OnProcessCompleteListener() { @Override
        public void onProcessComplete(int uriID, int lenLoad) {
          if (uriID == requestId)
            handleResponse(uriID);
        }
      });
    this.messageHandler.setOnBuildConnectListener(new MessageHandler.OnBuildConnectListener()
    {
      public void onBuildConnect(int uriId, int statusCode)
      {
        if (statusCode != 0)
          if (uriId == requestId)
            callback.callback(6, -2, null);
      }
    });
    this.messageHandler
      .setOnProcessErrorListener(new MessageHandler.OnProcessErrorListener()
    {

      public void onProcessError(int uriId, int errCode, Exception e) {
        if (uriId == requestId)
          if (errCode != 0)
            callback.callback(6, -1, null);
      }
    });
  }

  private byte[] buildRequest()
  {
    // Service code 6 here matches the code in each callback of this class.
    RequestBuilder builder = new RequestBuilder((byte)0, (short)6, this.context);
    return builder.buildWithParams(buildParams());
  }

  private int sendRequest()
  {
    BufferData bufferData = new BufferData();
    // Posts to the account server; the returned id keys the buffer in pendingData.
    this.requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.accountUrl, buildRequest(), bufferData, null, this.messageHandler, this.context);

    this.pendingData.put(Integer.valueOf(this.requestId), bufferData);
    return this.requestId;
  }

  private void cancelRequest() {
    try {
      CNetHttpTransfer.getInstance().netCancelTransfer(this.requestId, this.messageHandler);
      this.pendingData.remove(Integer.valueOf(this.requestId));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The number, context and callback are stored before setListeners and sendRequest read them.
   * Returns the transfer id.
   */
  public int execute(String phoneNum, Context context, CallbackListener<Integer> callback)
  {
    this.phoneNum = phoneNum;
    this.context = context;
    this.callback = callback;
    setListeners();

    Logger.debug("SetPhoneNumAct", "begin request data!", this.context);
    return sendRequest();
  }
}
