/*
 * Part of the SDK server stand-in: npsdk's payment commands. Google purchases are verified
 * against the store's signature; WeChat Pay gets a prepay id (refused while payClosed); web pay
 * (Coda) gets a transaction; DrateNor gets each payment's instructions and its card API
 * (/v1/card/authenticate, the absolute path that the client posts to), whose token opens the
 * UnionPay page.
 */
package sdkserver;

import com.android.billingclient.api.BillingClient;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.base.IPR;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PayService {
    static final String CARD_API_TOKEN = "drate-nor-api-token";

    private final SdkServer server;
    private final AtomicInteger counter = new AtomicInteger();
    /** Purchase data the server verified, in order. */
    public final List<String> verifiedPurchases = Collections.synchronizedList(new ArrayList<String>());

    PayService(SdkServer server) {
        this.server = server;
    }

    Map<Integer, PacketWriter> answer(int cmd, IPR in) {
        Map<Integer, PacketWriter> replies = new HashMap<>();
        PacketWriter out = new PacketWriter();
        if (cmd == NPSdkProtocol.GOOGLEPAY_VERIFY_REQ) {
            String signedData = in.readUTF8AsStringWithULEB128Length();
            // Purchase data counts as valid only when this signature is the same text that
            // BillingClient.storeSignature gives for it; no public key is involved, whereas Google
            // Play's purchase signatures are RSA signatures checked against the app's key.
            boolean valid = BillingClient.storeSignature(signedData).equals(in.readUTF8AsStringWithULEB128Length());
            if (valid) {
                verifiedPurchases.add(signedData);
            }
            out.writeU8(valid ? 0 : 1);
            out.writeUTF8WithULEB128Length(valid ? "ok" : "invalid purchase");
            replies.put(NPSdkProtocol.GOOGLEPAY_VERIFY_RESP, out);
        } else if (cmd == NPSdkProtocol.WEIXIN_GET_PREPAYID_REQ) {
            out.writeU16(server.payClosed ? 1 : 0);
            out.writeUTF8WithULEB128Length(server.payClosed ? "payment closed" : "ok");
            if (!server.payClosed) {
                out.writeUTF8WithULEB128Length("wx-prepay-" + counter.incrementAndGet());
                out.writeUTF8WithULEB128Length(String.valueOf(System.currentTimeMillis() / 1000));
                // The prepay signature is a fixed string here, whereas WeChat Pay's app payment
                // carries a signature computed over the other prepay parameters.
                out.writeUTF8WithULEB128Length("prepay-signature");
                out.writeUTF8WithULEB128Length("nonce-" + counter.get());
            }
            replies.put(NPSdkProtocol.WEIXIN_GET_PREPAYID_RESP, out);
        } else if (cmd == NPSdkProtocol.CODA_PAY_REQ) {
            String payCode = in.readUTF8AsStringWithULEB128Length();
            boolean known = !payCode.isEmpty();
            out.writeU16(known ? 0 : 1);
            out.writeUTF8WithULEB128Length(known ? "ok" : "unknown pay code");
            if (known) {
                out.writeUTF8WithULEB128Length("txn-" + counter.incrementAndGet());
                out.writeUTF8WithULEB128Length("coda-" + counter.get());
            }
            replies.put(NPSdkProtocol.CODA_PAY_RESP, out);
        } else if (cmd == NPSdkProtocol.GET_PAY_INFO_REQ) {
            long method = in.readU32();
            String orderId = in.readUTF8AsStringWithULEB128Length();
            out.writeU8(0);
            out.writeUTF8WithULEB128Length("ok");
            if (method == 1066) {
                // The sign parameter is the fixed value s, whereas a WeChat Pay request is signed
                // over its parameters.
                out.writeUTF8WithULEB128Length("appid=wx-drate-nor&partnerid=dn&prepayid=dn-" + orderId
                        + "&package=Sign%3DWXPay&noncestr=n&timestamp=" + System.currentTimeMillis() / 1000 + "&sign=s");
            } else if (method == 24) {
                out.writeUTF8WithULEB128Length("out_trade_no=" + orderId);
            } else {
                out.writeUTF8WithULEB128Length(server.baseUrl() + "/drateNor/unionpay");
            }
            out.writeUTF8WithULEB128Length(CARD_API_TOKEN);
            out.writeUTF8WithULEB128Length(server.baseUrl() + "/");
            replies.put(NPSdkProtocol.GET_PAY_INFO_RESP, out);
        }
        return replies;
    }

    /** DrateNor's card API: a token for a card number, for the API's own token only. */
    String cardAuthentication(String authorization, String json) throws Exception {
        String card = new JSONObject(json).optString("CardNumber");
        if (!CARD_API_TOKEN.equals(authorization) || card.length() < 12) {
            return null;
        }
        return new JSONObject().put("CardAuthentication", new JSONObject().put("CreditCardToken",
                new JSONObject().put("Value", "card-" + card.substring(card.length() - 4)))).toString();
    }
}
