/*
 * Part of the SDK server stand-in: npsdk's account commands. It keeps the accounts it made (a new
 * user id and session for a new account, the same ones for the same account; an email or phone
 * account takes the password of its first login, and needs both), what each account has bound
 * (keyed as its login keys it), and the push tokens it was sent; it answers the login and pay
 * types a client shows.
 */
package sdkserver;

import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.nusdk.base.IPR;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class AccountService {
    /** An account: its id, current session, password (for email and phone), and bound channels. */
    public static final class Account {
        public final long uid;
        public final String session;
        final String password;
        public final Set<Integer> bound = Collections.synchronizedSet(new LinkedHashSet<Integer>());

        Account(long uid, String password, int loginType) {
            this.uid = uid;
            this.session = "S" + uid + "-" + Long.toHexString(System.nanoTime());
            this.password = password;
            bound.add(loginType);
        }
    }

    private static final int[] LOGIN_TYPES = {8, 5, 3, 1, 7, 9};
    private static final String[] LOGIN_NAMES = {"Facebook", "Play as guest", "Email", "Phone", "WeChat", "Google"};
    private static final int[] PAY_TYPES = {12, 5, 2, 14, 1001, 1002, 1003};

    private final AtomicLong nextUid = new AtomicLong(100001);
    /** Accounts by what identifies them ("3:mail", "5:device", "8:token" ...). */
    public final Map<String, Account> accounts = Collections.synchronizedMap(new HashMap<String, Account>());
    /** Push tokens by user id. */
    public final Map<Long, String> pushTokens = Collections.synchronizedMap(new HashMap<Long, String>());

    private Account account(String key, String password, int loginType) {
        synchronized (accounts) {
            Account account = accounts.get(key);
            if (account == null) {
                account = new Account(nextUid.getAndIncrement(), password, loginType);
                accounts.put(key, account);
            }
            return account;
        }
    }

    private Account bySession(String session) {
        synchronized (accounts) {
            for (Account account : accounts.values()) {
                if (account.session.equals(session)) {
                    return account;
                }
            }
            return null;
        }
    }

    /** A login chunk: result, message, then on 0 the session and the user id. */
    private static void login(PacketWriter out, Account account, String refusal) {
        out.writeU8(account == null ? 1 : 0);
        out.writeUTF8WithULEB128Length(account == null ? refusal : "ok");
        if (account != null) {
            out.writeUTF8WithULEB128Length(account.session);
            out.writeU64(account.uid);
        }
    }

    /** An email or phone login: an empty account or password is refused, as is a wrong password. */
    private void passwordLogin(PacketWriter out, int type, IPR in) {
        String name = in.readUTF8AsStringWithULEB128Length();
        String password = in.readUTF8AsStringWithULEB128Length();
        if (name.isEmpty() || password.isEmpty()) {
            login(out, null, "account and password are required");
            return;
        }
        Account account = account(type + ":" + name, password, type);
        login(out, account.password.equals(password) ? account : null, "wrong password");
    }

    /** Answers one command; the reply chunks are written by tag into replies. */
    Map<Integer, PacketWriter> answer(int cmd, IPR in) {
        Map<Integer, PacketWriter> replies = new HashMap<>();
        PacketWriter out = new PacketWriter();
        if (cmd == NPSdkProtocol.GET_LOGIN_INFO_REQ) {
            out.writeU8(0);
            out.writeUTF8WithULEB128Length("");
            out.writeU8(1);
            out.writeU8(1);
            out.writeU8(0);
            out.writeU16(LOGIN_TYPES.length);
            for (int i = 0; i < LOGIN_TYPES.length; i++) {
                out.writeI32(LOGIN_TYPES[i]);
                out.writeUTF8WithULEB128Length(LOGIN_NAMES[i]);
            }
            out.writeU16(PAY_TYPES.length);
            for (int type : PAY_TYPES) {
                out.writeI32(type);
            }
            replies.put(NPSdkProtocol.GET_LOGIN_INFO_RESP, out);
        } else if (cmd == NPSdkProtocol.QUICK_REG_REQ) {
            login(out, account("5:" + in.readUTF8AsStringWithULEB128Length(), "", 5), "");
            replies.put(NPSdkProtocol.QUICK_REG_RESP, out);
        } else if (cmd == NPSdkProtocol.LOGIN_REQ) {
            passwordLogin(out, 3, in);
            replies.put(NPSdkProtocol.LOGIN_RESP, out);
        } else if (cmd == NPSdkProtocol.PHONE_LOGIN_REQ) {
            passwordLogin(out, 1, in);
            replies.put(NPSdkProtocol.PHONE_LOGIN_RESP, out);
        } else if (cmd == NPSdkProtocol.AUTO_LOGIN_REQ) {
            long uid = in.readU64();
            Account account = bySession(in.readUTF8AsStringWithULEB128Length());
            login(out, account != null && account.uid == uid ? account : null, "session expired");
            replies.put(NPSdkProtocol.LOGIN_RESP, out);
        } else if (cmd == NPSdkProtocol.THIRD_LOGIN_REQ) {
            int channel = in.readU8();
            login(out, account(channel + ":" + in.readUTF8AsStringWithULEB128Length(), "", channel), "");
            replies.put(NPSdkProtocol.THIRD_LOGIN_RESP, out);
        } else if (cmd == NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_REQ) {
            in.readUTF8AsStringWithULEB128Length();
            in.readUTF8AsStringWithULEB128Length();
            String code = in.readUTF8AsStringWithULEB128Length();
            out.writeU8(0);
            out.writeUTF8WithULEB128Length("ok");
            out.writeUTF8WithULEB128Length("wx-" + code);
            replies.put(NPSdkProtocol.WX_LOGIN_GET_ACCESS_TOKEN_RESP, out);
            PacketWriter login = new PacketWriter();
            login(login, account("7:" + code, "", 7), "");
            replies.put(NPSdkProtocol.THIRD_LOGIN_RESP, login);
        } else if (cmd == NPSdkProtocol.GET_BOUND_ACCOUNT_REQ) {
            Account account = bySession(in.readUTF8AsStringWithULEB128Length());
            out.writeU8(account == null ? 1 : 0);
            out.writeUTF8WithULEB128Length(account == null ? "not logged in" : "");
            if (account != null) {
                int[] listed = {3, 8, 9, 7};
                out.writeU16(listed.length);
                for (int type : listed) {
                    out.writeU32(type);
                    out.writeU32(account.bound.contains(type) ? 1 : 0);
                }
            }
            replies.put(NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, out);
        } else if (cmd == NPSdkProtocol.PUSH_TOKEN_REQ) {
            in.readUTF8AsStringWithLength(2);
            in.readUTF8AsStringWithLength(2);
            long uid = Long.parseLong(in.readUTF8AsStringWithLength(2));
            in.readU16();
            pushTokens.put(uid, in.readUTF8AsStringWithLength(2));
            out.writeU8(0);
            out.writeUTF8WithLength("ok", 2);
            replies.put(NPSdkProtocol.PUSH_TOKEN_RESP, out);
        }
        return replies;
    }

    /** The account agent's /user/bindArchive: binds the channel's credential to the session's user. */
    String bindArchive(String session, String json) throws Exception {
        Account account = bySession(session);
        JSONObject request = new JSONObject(json);
        int channel = request.getInt("channel");
        String credential = request.getString("dynamicAuthCode");
        if (channel == 8 || channel == 9) {
            // Facebook's and Google's proof comes as JSON; their logins send its token alone.
            credential = new JSONObject(credential).getString(channel == 8 ? "code" : "idToken");
        }
        if (account == null) {
            return "{\"status\":401,\"message\":\"not logged in\"}";
        }
        synchronized (accounts) {
            Account other = accounts.get(channel + ":" + credential);
            if (other != null && other != account) {
                return "{\"status\":409,\"message\":\"already bound to another account\"}";
            }
            accounts.put(channel + ":" + credential, account);
        }
        account.bound.add(channel);
        return "{\"status\":200,\"message\":\"ok\"}";
    }
}
