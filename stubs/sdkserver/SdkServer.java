/*
 * Stand-in for the SDK's servers (the order, account and online-time hosts), which can't be had
 * here. A small HTTP server on 127.0.0.1: it decodes each request frame with the project's own
 * classes, answers each command from what the request carries and what it keeps (orders, user
 * profiles, login notices, heartbeat ids), and serves the pages and avatar images its answers name.
 */
package sdkserver;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.protocol.ProtocolRequestBuilder;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.base.NEConst;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.ByteReader;
import com.netease.nusdk.utils.ByteWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SdkServer {
    private static final int REQUEST_MAGIC = 0x9FFE891D;
    private static final int RESPONSE_MAGIC = 0x9FFE891E;
    private static final String[] AVATARS = {"a.png", "b.png", "c.png"};

    private final HttpServer http;
    private final AtomicInteger orderCounter = new AtomicInteger();
    private final AtomicInteger heartbeatCounter = new AtomicInteger();
    /** Every command received, as "path:command", and every page or image fetched, as "GET path". */
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Login notices, as "appId/channelId/channelUserId". */
    public final List<String> loginNotices = Collections.synchronizedList(new ArrayList<String>());
    /** Orders created, by order id, as "productId/amount". */
    public final Map<String, String> orders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Nickname and avatar of each user that saved a profile, by channel user id. */
    public final Map<String, String[]> profiles = Collections.synchronizedMap(new HashMap<String, String[]>());
    /** When set, the store is closed and every order is refused with result 2. */
    public volatile boolean payClosed = false;
    /** Statistics events received, as their event types, in order. */
    public final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
    /** The user of each statistics event received, as "userid/roleId/level", in the same order. */
    public final List<String> eventUsers = Collections.synchronizedList(new ArrayList<String>());
    /** The result that an upload of statistics events gets (0: stored). */
    public volatile int eventResult = 0;
    /** How many of the next requests on /fs/service fail with HTTP 500. */
    public volatile int failNextServiceRequests = 0;
    /** npsdk's accounts, bindings and push tokens. */
    public final AccountService accountService = new AccountService();
    /** npsdk's payments. */
    public final PayService payService = new PayService(this);

    public SdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Points the SDK's URL settings at this server: nusdk's two, and each of npsdk's URLs that
     * NPConst.init() has set, on this host instead of the one it names.
     */
    public SdkServer install() {
        NEConst.ORDER_URL = baseUrl() + "/fs/order";
        NEConst.STATS_URL = baseUrl() + "/online/time/heartbeat";
        for (Field field : NPConst.class.getFields()) {
            try {
                Object url = field.get(null);
                if (field.getType() == String.class && url != null && ((String) url).matches("https?://.*")) {
                    field.set(null, ((String) url).replaceFirst("^https?://[^/]+", baseUrl()));
                }
            } catch (IllegalAccessException e) {
                // a final constant: not a URL setting
            }
        }
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] reply;
        String type = "application/octet-stream";
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                received.add("GET " + path);
                if (path.startsWith("/avatars/")) {
                    reply = Pictures.solidPng(path.hashCode());
                    type = "image/png";
                } else {
                    reply = ("<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html";
                }
            } else if (path.equals("/v1/card/authenticate")) {
                received.add(path);
                reply = payService.cardAuthentication(exchange.getRequestHeaders().getFirst("Authorization"),
                        new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.endsWith("/user/bindArchive")) {
                received.add(path);
                reply = accountService.bindArchive(exchange.getRequestHeaders().getFirst("X-Session-Id"),
                        new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (path.endsWith("/fs/service")) {
                received.add(path);
                if (failNextServiceRequests > 0) {
                    failNextServiceRequests--;
                    exchange.sendResponseHeaders(500, -1);
                    exchange.close();
                    return;
                }
                reply = service(readAll(exchange.getRequestBody()));
            } else {
                reply = ByteEncoder.encode(answer(path, ByteEncoder.decode(readAll(exchange.getRequestBody()))));
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    /** The items of a request frame, by type; a bad frame is refused. */
    private static Map<Integer, byte[]> items(byte[] frame) {
        ByteReader in = new ByteReader(frame, 0, frame.length);
        if (in.readInt() != REQUEST_MAGIC) {
            throw new IllegalArgumentException("bad magic");
        }
        in.readU8();
        in.readI64();
        int count = in.readU16();
        Map<Integer, byte[]> items = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int itemType = in.readU16();
            byte[] body = new byte[in.readInt()];
            in.readBytes(body, 0, body.length);
            items.put(itemType, body);
        }
        if (in.isBad()) {
            throw new IllegalArgumentException("truncated frame");
        }
        return items;
    }

    private static byte[] frame(int id, IPW body) {
        ByteWriter out = new ByteWriter();
        out.writeInt(RESPONSE_MAGIC);
        if (id < 0) {
            out.writeShort(0);
        } else {
            byte[] bytes = body.toByteArray();
            out.writeShort(1);
            out.writeShort(id);
            out.writeInt(bytes.length);
            out.write(bytes);
        }
        return out.toByteArray();
    }

    private byte[] answer(String path, byte[] frame) {
        Map<Integer, byte[]> items = items(frame);
        IPW out = new IPW();
        if (path.endsWith("/fs/order")) {
            if (items.containsKey(4)) {
                IPR login = new IPR(items.get(4));
                received.add(path + ":4");
                loginNotices.add(login.readUTF8AsStringWithLength(2) + "/" + login.readUTF8AsStringWithLength(2) + "/" + login.readUTF8AsStringWithLength(2));
                return frame(-1, out);
            }
            received.add(path + ":2");
            return frame(3, order(new IPR(items.get(2)), out));
        }
        for (Map.Entry<Integer, byte[]> item : items.entrySet()) {
            int cmd = item.getKey();
            if (cmd == 1 || cmd == 81 || cmd == 247) {
                continue;
            }
            received.add(path + ":" + Integer.toHexString(cmd));
            IPR in = new IPR(item.getValue());
            switch (cmd) {
                case 0x1CE: return frame(0x1CF, userInfo(in, out));
                case 0x1D4: return frame(0x1D5, friendAuth(in, out));
                case 0x1D6: return frame(0x1D7, nplAuth(in, out));
                case 0x204: return frame(0x205, appConfig(out));
                case 0x206: return frame(0x207, avatars(out));
                case 0x208: return frame(0x209, saveProfile(in, out));
                case 0x301: return frame(0x302, heartbeat(in, out));
                case 0x303: return frame(0x304, heartbeatConfig(out));
                default: throw new IllegalArgumentException("unknown command " + cmd);
            }
        }
        throw new IllegalArgumentException("no command");
    }

    private IPW order(IPR in, IPW out) {
        in.readUTF8AsStringWithLength(2);
        in.readUTF8AsStringWithLength(2);
        int amount = in.readI32();
        in.readUTF8AsStringWithLength(2);
        in.readUTF8AsStringWithLength(2);
        String productId = in.readUTF8AsStringWithLength(2);
        if (payClosed) {
            out.writeI8(2);
            out.writeUTF8WithLength("payment closed", 2);
        } else if (amount <= 0) {
            out.writeI8(1);
            out.writeUTF8WithLength("invalid amount", 2);
        } else {
            String orderId = "ORD" + orderCounter.incrementAndGet();
            orders.put(orderId, productId + "/" + amount);
            out.writeI8(0);
            out.writeUTF8WithLength(orderId, 2);
        }
        return out;
    }

    private String[] profile(String channelUserId) {
        String[] saved = profiles.get(channelUserId);
        return saved != null ? saved : new String[]{"player-" + channelUserId, baseUrl() + "/avatars/" + AVATARS[0]};
    }

    private IPW userInfo(IPR in, IPW out) {
        in.readUTF8AsStringWithLength(2);
        String channelUserId = in.readUTF8AsStringWithLength(2);
        String[] profile = profile(channelUserId);
        out.writeU8(0);
        out.writeUTF8WithLength("ok", 2);
        out.writeU64(channelUserId.hashCode() & 0xffffffffL);
        out.writeUTF8WithLength("ticket-" + channelUserId, 2);
        out.writeU16(1);
        out.writeU16(1);
        out.writeU16(1);
        out.writeUTF8WithLength(profile[0], 2);
        out.writeUTF8WithLength(profile[1], 2);
        return out;
    }

    private IPW friendAuth(IPR in, IPW out) {
        String channelUserId = in.readUTF8AsStringWithLength(2);
        out.writeU8(0);
        out.writeUTF8WithLength("ok", 2);
        out.writeI64(channelUserId.hashCode() & 0xffffffffL);
        out.writeUTF8WithLength("ticket-" + channelUserId, 2);
        out.writeI16(1);
        out.writeI16(1);
        out.writeI16(1);
        out.writeU64(channelUserId.hashCode() & 0xffffffffL);
        out.writeUTF8WithLength("access-" + channelUserId, 2);
        out.writeUTF8WithLength("player-ticket-" + channelUserId, 2);
        return out;
    }

    private IPW nplAuth(IPR in, IPW out) {
        String channelUserId = in.readUTF8AsStringWithULEB128Length();
        String[] profile = profile(channelUserId);
        String info = "{\"nickname\":\"" + profile[0] + "\",\"avatar\":\"" + profile[1] + "\"}";
        out.writeU8(0);
        out.writeUTF8WithULEB128Length("ok");
        out.writeI64(channelUserId.hashCode() & 0xffffffffL);
        out.writeI64(channelUserId.hashCode() & 0xffffffffL);
        out.writeI32(1);
        out.writeI32(1);
        out.writeUTF8WithULEB128Length(info);
        out.writeUTF8WithULEB128Length(info);
        return out;
    }

    private IPW appConfig(IPW out) {
        out.writeU8(0);
        out.writeUTF8WithLength("", 2);
        out.writeUTF8WithLength(baseUrl() + "/pages/privacy.html", 2);
        out.writeUTF8WithLength(baseUrl() + "/pages/agreement.html", 2);
        return out;
    }

    private IPW avatars(IPW out) {
        StringBuilder list = new StringBuilder("[");
        for (String name : AVATARS) {
            list.append(list.length() > 1 ? "," : "").append('"').append(name).append('"');
        }
        out.writeU8(0);
        out.writeUTF8WithLength("", 2);
        out.writeUTF8WithLength(baseUrl() + "/avatars/", 2);
        out.writeUTF8WithLength(list.append(']').toString(), 4);
        return out;
    }

    private IPW saveProfile(IPR in, IPW out) {
        in.readUTF8AsStringWithLength(2);
        in.readUTF8AsStringWithLength(2);
        String channelUserId = in.readUTF8AsStringWithLength(2);
        in.readUTF8AsStringWithLength(2);
        String nickname = in.readUTF8AsStringWithLength(2);
        String avatar = in.readUTF8AsStringWithLength(2);
        if (nickname.trim().isEmpty()) {
            out.writeU8(1);
            out.writeUTF8WithLength("nickname is empty", 2);
        } else {
            profiles.put(channelUserId, new String[]{nickname, avatar});
            out.writeU8(0);
            out.writeUTF8WithLength("", 2);
        }
        return out;
    }

    private IPW heartbeatConfig(IPW out) {
        out.writeU8(0);
        out.writeUTF8WithLength("", 2);
        out.writeU8(3);
        out.writeUTF8WithLength(String.valueOf(heartbeatCounter.get()), 2);
        return out;
    }

    private IPW heartbeat(IPR in, IPW out) {
        out.writeU8(0);
        out.writeUTF8WithLength("", 2);
        out.writeUTF8WithLength(String.valueOf(heartbeatCounter.incrementAndGet()), 2);
        return out;
    }

    /** A chunk of a reply packet, with its payload written by the caller. */
    private static final class ReplyChunk extends PacketWriterChunkBuilder {
        ReplyChunk(int tag) {
            super(tag);
        }

        PacketWriter out() {
            return getPacketWriter();
        }
    }

    /**
     * npsdk's chunk requests: the plain head, then the encoded chunks (tag, length, payload). The
     * reply is the head and its chunks, plain.
     */
    private byte[] service(byte[] packet) {
        ByteReader head = new ByteReader(packet, 0, ProtocolRequestBuilder.HEAD_LENGTH);
        if (packet.length < ProtocolRequestBuilder.HEAD_LENGTH || head.readI32() != ProtocolRequestBuilder.MAGIC) {
            throw new IllegalArgumentException("bad packet");
        }
        byte[] content = NPSDK.NPDecode(java.util.Arrays.copyOfRange(packet, ProtocolRequestBuilder.HEAD_LENGTH, packet.length));
        Map<Integer, byte[]> chunks = new LinkedHashMap<>();
        ByteReader in = new ByteReader(content, 0, content.length);
        while (in.remain() > 0) {
            int tag = in.readU16();
            byte[] payload = new byte[(int) in.readU32()];
            in.readBytes(payload, 0, payload.length);
            chunks.put(tag, payload);
        }
        ProtocolRequestBuilder reply = new ProtocolRequestBuilder();
        reply.setTimestamp(System.currentTimeMillis());
        if (chunks.containsKey(NPSdkProtocol.EVENT_REQ)) {
            IPR events = new IPR(chunks.get(NPSdkProtocol.EVENT_REQ));
            long count = events.readU32();
            for (int i = 0; i < count; i++) {
                int type = events.readU16();
                events.skip(8 + 8);
                events.readUTF8AsStringWithULEB128Length();
                events.skip(8);
                eventUsers.add(events.readU64() + "/" + events.readUTF8AsStringWithULEB128Length() + "/" + events.readUTF8AsStringWithULEB128Length());
                this.events.add(type);
                events.skip(2 + 8 + 8 + 8);
            }
            ReplyChunk answer = new ReplyChunk(NPSdkProtocol.EVENT_RESP);
            answer.out().writeU8(eventResult);
            answer.out().writeUTF8WithULEB128Length(eventResult == 0 ? "ok" : "not stored");
            reply.addChunk(answer);
        }
        for (Map.Entry<Integer, byte[]> chunk : chunks.entrySet()) {
            if (chunk.getKey() == NPSdkProtocol.BASE_INFO || chunk.getKey() == NPSdkProtocol.EVENT_REQ) {
                continue;
            }
            Map<Integer, PacketWriter> answers = accountService.answer(chunk.getKey(), new IPR(chunk.getValue()));
            if (answers.isEmpty()) {
                answers = payService.answer(chunk.getKey(), new IPR(chunk.getValue()));
            }
            if (!answers.isEmpty()) {
                received.add("/fs/service:" + Integer.toHexString(chunk.getKey()));
            }
            for (Map.Entry<Integer, PacketWriter> answer : answers.entrySet()) {
                ReplyChunk replyChunk = new ReplyChunk(answer.getKey());
                replyChunk.out().write(answer.getValue().toByteArray());
                reply.addChunk(replyChunk);
            }
        }
        byte[] replyContent = reply.toContentByteArray();
        PacketWriter out = new PacketWriter();
        out.write(reply.toHeadByteArray(replyContent.length));
        out.write(replyContent);
        return out.toByteArray();
    }
}
