/*
 * Writes the body of the ORDER_INFO chunk in one fixed field order: time in milliseconds, product
 * name, total fee, user id, user extend data, order id, callback URL, order type, callback info,
 * game id, product id and currency type. The body is written in the constructor. Order fields come
 * from NomOrderInfo, from an order saved in GoogleConfigs, or from a default OrderInfo when no
 * matching saved order exists; user fields always come from UserInfo.
 */
package com.netease.npsdk.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;

public class OrderInfoChunkBuilder extends PacketWriterChunkBuilder {
    private static final int TAG = NPSdkProtocol.ORDER_INFO;

    /**
     * Reads every order field from NomOrderInfo's static getters, so the chunk reflects whatever
     * NomOrderInfo holds when the builder is created.
     */
    public OrderInfoChunkBuilder(Context context) {
        super(TAG);
    LogHelper.log("OrderInfo+++3++++++"+ NomOrderInfo.getOrderId());
    PacketWriter w = getPacketWriter();
    // The timestamp is taken when the builder is created.
    w.writeU64(System.currentTimeMillis());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
    // The fee is narrowed by the (int) cast and written as four bytes.
    w.writeU32((int)NomOrderInfo.getTotalFee());
    w.writeU64(UserInfo.getUserId());
    w.writeUTF8WithULEB128Length(UserInfo.getExtend());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
    // The order type takes one byte, unlike the U64 ids around it.
    w.writeU8(NomOrderInfo.getOrderType());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
    w.writeU64(NomOrderInfo.getGameId());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
    w.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }

    /**
     * Uses the saved order only when it exists, has a non-empty order id and its product id equals
     * productId; e.g. a saved order for product A built with productId B falls back to
     * setEmptyOrder. productId must be non-null because equals is called on it.
     */
    public OrderInfoChunkBuilder(Context context, String productId) {
        super(TAG);
        OrderInfo or = GoogleConfigs.getInstance(context).getOrderInfo();
        // The null test comes first, so getOrderId is never called on a missing order.
        if (or == null || TextUtils.isEmpty(or.getOrderId())) {
            setEmptyOrder();
        } else if(!productId.equals(or.getProductId())) {
            setEmptyOrder();
        } else {
            LogHelper.log("OrderInfo+++4++++++" + or.getOrderId());
            PacketWriter w = getPacketWriter();
            w.writeU64(System.currentTimeMillis());
            w.writeUTF8WithULEB128Length(or.getProductName());
            w.writeU32((int) or.getTotalFee());
            w.writeU64(UserInfo.getUserId());
            w.writeUTF8WithULEB128Length(UserInfo.getExtend());
            w.writeUTF8WithULEB128Length(or.getOrderId());
            w.writeUTF8WithULEB128Length(or.getCallbackUrl());
            w.writeU8(or.getOrderType());
            w.writeUTF8WithULEB128Length(or.getCallbackInfo());
            w.writeU64(or.getGameId());
            w.writeUTF8WithULEB128Length(or.getProductId());
            w.writeUTF8WithULEB128Length(or.getCurrentcyType());
        }
    }

    /**
     * Both constructors already write the whole body, so this override adds nothing.
     */
    @Override
    public void buildContent() {
    }


    private void emptyOrderChunkTest(){
        OrderInfo emptyInfo = new OrderInfo();
        System.out.println("test start");
        System.out.println("currentTimeMillis  "+ System.currentTimeMillis());
        System.out.println("getProductName "+ emptyInfo.getProductName());
        System.out.println("getTotalFee "+ (int)emptyInfo.getTotalFee());
        System.out.println("getUserId "+  UserInfo.getUserId());
        System.out.println("getExtend "+ UserInfo.getExtend()) ;
        System.out.println("getOrderId "+ emptyInfo.getOrderId());
        System.out.println("getCallbackUrl "+ emptyInfo.getCallbackUrl());
        System.out.println("getOrderType "+ emptyInfo.getOrderType());
        System.out.println("getCallbackInfo "+ emptyInfo.getCallbackInfo());
        System.out.println("getGameId "+  emptyInfo.getGameId());
        System.out.println("getProductId "+ emptyInfo.getProductId());
        System.out.println("getCurrentcyType "+ emptyInfo.getCurrentcyType());

    }

    /**
     * Writes the same field layout with the values of a freshly constructed OrderInfo, so the
     * chunk keeps the shape of a real order; only the timestamp, user id and extend data come from
     * live state.
     */
    private void setEmptyOrder(){
        OrderInfo emptyInfo = new OrderInfo();
        PacketWriter w = getPacketWriter();
        w.writeU64(System.currentTimeMillis());
        w.writeUTF8WithULEB128Length(emptyInfo.getProductName());
        w.writeU32((int)emptyInfo.getTotalFee());
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getExtend());

        w.writeUTF8WithULEB128Length(emptyInfo.getOrderId());
        w.writeUTF8WithULEB128Length(emptyInfo.getCallbackUrl());
        w.writeU8(emptyInfo.getOrderType());
        w.writeUTF8WithULEB128Length(emptyInfo.getCallbackInfo());
        w.writeU64(emptyInfo.getGameId());
        w.writeUTF8WithULEB128Length(emptyInfo.getProductId());
        w.writeUTF8WithULEB128Length(emptyInfo.getCurrentcyType());

    }

    private void setOrderFromMemory(){
        PacketWriter w = getPacketWriter();
        w.writeU64(System.currentTimeMillis());
        w.writeUTF8WithULEB128Length(NomOrderInfo.getProductName());
        w.writeU32((int)NomOrderInfo.getTotalFee());
        w.writeU64(UserInfo.getUserId());
        w.writeUTF8WithULEB128Length(UserInfo.getExtend());

        w.writeUTF8WithULEB128Length(NomOrderInfo.getOrderId());
        w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackUrl());
        w.writeU8(NomOrderInfo.getOrderType());
        w.writeUTF8WithULEB128Length(NomOrderInfo.getCallbackInfo());
        w.writeU64(NomOrderInfo.getGameId());
        w.writeUTF8WithULEB128Length(NomOrderInfo.getProductId());
        w.writeUTF8WithULEB128Length(NomOrderInfo.getCurrentcyType());
    }



}
