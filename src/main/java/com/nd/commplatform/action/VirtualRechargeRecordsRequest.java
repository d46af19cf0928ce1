/*
 * Requests one page of recharge records for service 209, optionally limited to one month, from the
 * recharge server and delivers them as an NdPageList. execute stores the paging values, month,
 * context and callback, wires a fresh MessageHandler and posts a packet built from them. When the
 * matching transfer completes, handleResponse reads the buffer from pendingData, cancels the
 * transfer and checks the reply; on status 0 parseRecords builds the page from TotalCount and the
 * Data string. Other statuses, empty or unverified payloads (-3) and connect or transport errors
 * (-2) are reported with no data.
 */
package com.nd.commplatform.action;

import android.content.Context;

import com.nd.commplatform.CallbackListener;
import com.nd.commplatform.common.GlobalState;
import com.nd.commplatform.common.ServerUrls;
import com.nd.commplatform.entry.NdPageList;
import com.nd.commplatform.entry.NdPagination;
import com.nd.commplatform.entry.NdReChargingRecord;
import com.nd.commplatform.icon.EmptyValueMap;
import com.nd.commplatform.icon.Logger;
import com.nd.commplatform.packet.RequestBuilder;
import com.nd.commplatform.packet.ResponseData;
import com.nd.net.netengine.BufferData;
import com.nd.net.netengine.CNetHttpTransfer;
import com.nd.net.netengine.MessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VirtualRechargeRecordsRequest extends BaseAct {
    private final String tag = "VirtualRechargeRecordsAct";
    private MessageHandler messageHandler;
    private HashMap<Integer, BufferData> pendingData;
    /**
     * Raw listener; on success it receives an NdPageList, otherwise null.
     */
    private CallbackListener callback;
    private int requestId;
    private ResponseData parser;

    /**
     * pageIndex and pageSize are both sent in the request and echoed into the pagination of the
     * result.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Optional month filter; null means no QueryMonth parameter is sent.
     */
    private String queryMonth;

    private final short serviceId = 209;

    public VirtualRechargeRecordsRequest() {
        pendingData = new HashMap<Integer, BufferData>();
    }

    /**
     * The buffer is fetched before cancelRequest removes it. Status 0 builds the page, status 2
     * also clears GlobalState.isLoggedIn, and any other status is passed on as the result code.
     */
    private void handleResponse(int handle) {
        BufferData bufferData = pendingData.get(Integer.valueOf(handle));
        cancelRequest();
        if (bufferData.getByteBuffer() == null || bufferData.getByteBuffer().length == 0) {
            callback.callback(serviceId, -3, null);
            return;
        }

        parser = new ResponseData(bufferData.getByteBuffer());
        if (!parser.isVerified()) {
            Logger.error(tag, "Invalid data!", context);
            callback.callback(serviceId, -3, null);
            return;
        }
        int sequence = parser.getSequence();
        switch (sequence) {
            case 0:
                Logger.debug(tag, "success request data!", context);
                parseRecords(sequence);
                break;
            case 2:
                Logger.error(tag, "this error code is " + sequence, context);
                GlobalState.isLoggedIn = false;
                callback.callback(serviceId, sequence, null);
                break;
            default:
                Logger.error(tag, "this error code is " + sequence, context);
                callback.callback(serviceId, sequence, null);
        }
    }

    /**
     * Pagination comes from the values sent in the request, not from the reply. TotalCount null
     * gives 0; otherwise Integer.parseInt is used, and a non-numeric value throws
     * NumberFormatException.
     */
    private void parseRecords(int sequence) {
        NdPageList pageList = new NdPageList();

        NdPagination pagination = new NdPagination();
        pagination.setPageIndex(pageIndex);
        pagination.setPageSize(pageSize);
        pageList.setPagination(pagination);

        String total = parser.getStringField("TotalCount");
        pageList.setTotalCount(total == null ? 0 : Integer.parseInt(total));

        List recordsList = null;
        String dataString = parser.getStringField("Data");
        // A null or blank Data string leaves the list null, so the caller gets a page whose list
        // is null rather than empty.
        if ((dataString != null) && (!dataString.trim().equals("".trim()))) {
            recordsList = new ArrayList();

            // Records are separated by ';' and fields by ','. For example
            // "t1,s1,c1,2.5;t2,s2,c2,10" gives two records with bean amounts 2.5 and 10.0. A
            // trailing ';' adds no record because split drops trailing empty strings, but a record
            // with fewer than four fields throws ArrayIndexOutOfBoundsException.
            String[] recordStrings = dataString.split(";");

            for (String recordString : recordStrings) {

                NdReChargingRecord rechargingRecord = new NdReChargingRecord();
                String[] detail = recordString.split(",");
                rechargingRecord.setTime(detail[0]);

                rechargingRecord.setSerial(detail[1]);

                rechargingRecord.setType(detail[2]);

                // The fourth field is parsed as a float, so "2.5" becomes 2.5f and non-numeric
                // text throws NumberFormatException.
                rechargingRecord.setBeanAmount(Float.parseFloat(detail[3]));

                recordsList.add(rechargingRecord);
            }
        }
        pageList.setList(recordsList);

        callback.callback(serviceId, 0, pageList);
    }

    /**
     * PageNo and PageSize are always sent as decimal strings, so 1 and 10 become "1" and "10";
     * QueryMonth is added only when it is non-null.
     */
    private HashMap<String, String> buildParams() {
        Logger.debug("TAG", "Set request parameters!", context);
        EmptyValueMap params = new EmptyValueMap();
        params.putNullAsEmpty("PageNo", String.valueOf(pageIndex));
        params.putNullAsEmpty("PageSize", String.valueOf(pageSize));
        if (queryMonth != null) {
            params.putNullAsEmpty("QueryMonth", queryMonth);
        }

        return params;
    }

    /**
     * Listeners act only on the current requestId; connect and error events both report -2 with
     * serviceId and do not call cancelRequest.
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
                        callback.callback(VirtualRechargeRecordsRequest.this.serviceId, -2, null);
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
                                callback.callback(VirtualRechargeRecordsRequest.this.serviceId, -2, null);

                            }
                        }
                    }
                });
    }


    private byte[] buildRequest() {
        // Service id 209 in this header is the same code used in each callback of this class.
        RequestBuilder builder = new RequestBuilder((byte) 0, serviceId, context);
        return builder.buildWithParams(buildParams());
    }

    private int sendRequest() {
        BufferData bufferData = new BufferData();
        // The returned id becomes requestId and keys the buffer that handleResponse later reads.
        requestId = CNetHttpTransfer.getInstance().netPostGetData(ServerUrls.rechargeUrl, buildRequest(), bufferData,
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
     * All inputs are stored before setListeners and sendRequest, because buildParams and
     * parseRecords read them later. Returns the transfer id.
     */
    public int execute(int pageIndex, int pageSize, String queryMonth, Context context, CallbackListener callback) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.queryMonth = queryMonth;
        this.context = context;
        this.callback = callback;
        setListeners();

        Logger.debug(tag, "begin request data!", context);
        return sendRequest();
    }
}
