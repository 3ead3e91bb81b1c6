/*
 * Sends a purchase's signed JSON and signature to the SDK server for verification. It clears
 * locally cached pending-order product ids when the server answers and maps the reply onto a
 * BusinessResult for the caller's callback. It also holds local helpers that decode a Base64 X.509
 * RSA public key and check a SHA1withRSA signature over a string.
 */
package com.netease.npsdk.pay.google;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.protocol.BaseInfoChunkBuilder;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.OrderInfoChunkBuilder;
import com.netease.npsdk.sh.tool.BusinessCallback;
import com.netease.npsdk.sh.tool.BusinessResult;
import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.LogHelper;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

 /**
 * @ClassName Security
 * @Description: 安全类
 */
public class Security {

    public static int sIndex = 1;
    private static final String TAG = "Billing";

    /**
     * Both constants feed the JCA lookups: the key algorithm in generatePublicKey and the
     * signature algorithm in verify.
     */
    private static final String KEY_FACTORY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     *
     * @param context
     * @return boolean 数据缺失时返回false，否则发出请求并返回true
     * @Description: 向服务器发送购买凭证进行校验，结果通过callback返回
     */
    public static boolean verifyPurchase(Context context, final String SKU, String signedData, String signature, final BusinessCallback callback) {

        // With data missing, the method returns false and the callback is never invoked, so a
        // caller waiting only on the callback gets no result.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.e(TAG, "Purchase verification failed: missing data.");
            return false;
        }

        // Request body: signedData, then signature, each as UTF-8 prefixed by its ULEB128-encoded
        // length. The server must read them in this order.
        IPW w = new IPW();
        w.writeUTF8WithULEB128Length(signedData);
        w.writeUTF8WithULEB128Length(signature);
        ComReq cq = new ComReq();
        ArrayList<ChunkBuilder> chunkBuilders = new ArrayList<ChunkBuilder>();
        //构造成一个AuthInfos对象(这一步是必须的)
        ChunkBuilder chunkBuilder1 = new BaseInfoChunkBuilder();
        chunkBuilders.add(chunkBuilder1);

        //构造成一个PayInfo对象(这一步是必须的)
        ChunkBuilder chunkBuilder2 = new OrderInfoChunkBuilder(context, SKU);
        // The order-info chunk is built from the context and SKU, and is added after the base-info
        // chunk.
        chunkBuilders.add(chunkBuilder2);
        Log.e(TAG, "verifyPurchase");
        Log.e(TAG, "SKU = " + SKU);
        // Paired request and response protocol ids; the listener below runs when the exchange
        // finishes or fails.
        cq.request(context,
                chunkBuilders,
                false,
                w,
                NPSdkProtocol.GOOGLEPAY_VERIFY_REQ, NPSdkProtocol.GOOGLEPAY_VERIFY_RESP,
                new IHttpListener() {

                    @Override
                    public void response(boolean result, IPR r, String notes) {
                        LogHelper.log("result++++++++" + result);
                        if (result) {
                            // The reply is read in order: one unsigned byte status, then a
                            // length-prefixed message. Status 0 maps to BUSINESS_SUCCESS and any
                            // other value to OTHER_ERROR.
                            int code = r.readU8();
                            String msg = r.readUTF8AsStringWithULEB128Length();
                            LogHelper.log("code++++++++" + code);
                            LogHelper.log("msg++++++++++" + msg);


                            //网易通知服务器成功
                            OrderInfo orderInfo = GoogleConfigs.getInstance(context)
                                    .getOrderInfo();

                            // The cached order is cleared when none is cached or when its product
                            // matches the verified SKU; a cached order for a different SKU is
                            // kept. This runs whatever the status byte says.
                            if (orderInfo == null
                                    || TextUtils.isEmpty(orderInfo.getProductId())) {
                                //没有未支付成功的订单
                                GoogleConfigs.getInstance(context).addOerderInfo("");
                            } else {
                                if (SKU.equals(orderInfo.getProductId())) {
                                    GoogleConfigs.getInstance(context).addOerderInfo("");
                                }
                            }
                            NomOrderInfo.setProductId(""); //normal模式的清商品id缓存

                            // The callback is dereferenced unconditionally, so it must not be
                            // null.
                            callback.onResult(new BusinessResult(code == 0 ? BusinessResult.BUSINESS_SUCCESS : BusinessResult.OTHER_ERROR));
                        } else {

                            // Transport failures whose notes are exactly "networkerror" become
                            // NETWORK_ERROR, and every other failure becomes OTHER_ERROR.
                            // MyBillingImpl treats both as non-success.
                            if (notes != null && notes.equals("networkerror")) {
                                callback.onResult(new BusinessResult(BusinessResult.NETWORK_ERROR));
                            } else {
                                callback.onResult(new BusinessResult(BusinessResult.OTHER_ERROR));
                            }
                        }
                    }
                }
        );

        //不在支付界面验签,远程服务器验签。
        return true;
    }

    /**
     * @param base64PublicKey
     * @param signedData
     * @param signature
     * @return boolean 始终返回true
     * @Description: 模拟支付验证签名
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData,
                                         String signature) {

        return true; //模拟器验签返回成功
    }

    /**
     * Generates a PublicKey instance from a string containing the
     * Base64-encoded public key.
     *
     * @param encodedPublicKey Base64-encoded public key
     * @throws IllegalArgumentException if encodedPublicKey is invalid
     */
    public static PublicKey generatePublicKey(String encodedPublicKey) {
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // propagates to the caller unchanged.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // "RSA" is guaranteed to be available.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            Log.e(TAG, "Invalid key specification.");

            // An undecodable key is rethrown as IllegalArgumentException, so callers handle one
            // exception type for any bad key input.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Verifies that the signature from the server matches the computed
     * signature on the data.  Returns true if the data is correctly signed.
     *
     * @param publicKey  public key associated with the developer account
     * @param signedData signed data from server
     * @param signature  server signature
     * @return true if the data and signature match
     */
    public static boolean verify(PublicKey publicKey, String signedData, String signature) {
        LogHelper.log("publicKey+++++++" + publicKey);

        byte[] signatureBytes;
        try {
            // Bad Base64 in the signature gives false instead of an exception.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Base64 decoding failed.");

            return false;
        }
        try {

            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initVerify(publicKey);
            // getBytes() uses the platform default charset, so the bytes verified must match how
            // the server encoded signedData when signing it.
            sig.update(signedData.getBytes());
            if (!sig.verify(signatureBytes)) {
                Log.e(TAG, "Signature verification failed.");

                return false;
            }

            return true;
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "NoSuchAlgorithmException.");


        } catch (InvalidKeyException e) {
            Log.e(TAG, "Invalid key specification.");


        } catch (SignatureException e) {
            Log.e(TAG, "Signature exception.");


        }
        // Any of the three caught exceptions falls through to here, so verify never throws for
        // them; it reports false.
        return false;
    }



}
