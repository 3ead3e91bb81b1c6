/*
 * Checks the binary frame format: IPW and IPR write and read values back, ByteEncoder encodes and
 * decodes frames, ProtocolParser refuses bad frames, and a RequestContext reports a failure when
 * the reply lacks the expected item. replyFrame builds frames with a fixed four-byte magic, a
 * short 1, the item id, the body length and the body.
 */
package com.netease.nusdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.download.DownloadTaskStatus;
import com.netease.nusdk.tasks.RequestContext;
import com.netease.nusdk.utils.ByteEncoder;
import com.netease.nusdk.utils.ByteWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The binary frames: reading and writing values, the transport encoding and the parser's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
    private static byte[] replyFrame(int id, byte[] body) {
        ByteWriter out = new ByteWriter();
        out.writeInt(0x9FFE891E);
        out.writeShort(1);
        out.writeShort(id);
        // The parser checks the body against this length, which the truncated frame below relies
        // on.
        out.writeInt(body.length);
        out.write(body);
        return out.toByteArray();
    }

    @Test
    public void valuesReadBackAsWrittenAndOverrunsMarkTheReaderBad() {
        IPW w = new IPW();
        w.writeU8(200);
        w.writeI16(-2);
        w.writeU32(0xFFFFFFFF);
        w.writeUTF8WithLength("名前", 2);
        // A 300-character string needs a two-byte ULEB128 length, since one byte holds values up
        // to 127.
        w.writeUTF8WithULEB128Length(new String(new char[300]).replace('\0', 'x'));
        w.writeVU64(1L << 40);
        IPR r = new IPR(w.toByteArray());
        assertEquals(200, r.readU8());
        assertEquals(-2, r.readI16());
        assertEquals(0xFFFFFFFFL, r.readU32());
        assertEquals("名前", r.readUTF8AsStringWithLength(2));
        assertEquals(300, r.readUTF8AsStringWithULEB128Length().length());
        assertEquals(1L << 40, r.readVU64());
        assertEquals(false, r.isBad());
        // Reading past the end returns 0 and marks the reader bad instead of throwing.
        assertEquals(0, r.readI32());
        assertEquals(true, r.isBad());
    }

    @Test
    public void encodingIsReversible() {
        byte[] frame = replyFrame(3, new byte[]{1, 2, 3});
        byte[] wire = ByteEncoder.encode(frame);
        // The encoded bytes after the first differ from the frame, yet decoding restores it
        // exactly.
        assertEquals(false, Arrays.equals(Arrays.copyOfRange(wire, 1, wire.length), frame));
        assertEquals(true, Arrays.equals(frame, ByteEncoder.decode(wire)));
    }

    @Test
    public void parserRefusesWrongMagicAndTruncatedFrames() {
        ProtocolParser parser = new ProtocolParser();
        parser.registerParser(3, new ResultResponseParser());
        byte[] good = replyFrame(3, new byte[]{0, 0, 2, 'o', 'k'});
        assertEquals("ok", ((ResultResponse) parser.parse(good).getResponse(3)).message);
        byte[] wrongMagic = good.clone();
        wrongMagic[0] = 0;
        // Dropping two bytes leaves three of the five body bytes the header declares.
        byte[] truncated = Arrays.copyOf(good, good.length - 2);
        for (byte[] bad : new byte[][]{wrongMagic, truncated}) {
            try {
                parser.parse(bad);
                fail("a bad frame is refused");
            } catch (Exception expected) {
                // The exact class is compared, so a subclass or another exception type fails.
                assertEquals(ProtocolParseException.class, expected.getClass());
            }
        }
    }

    @Test
    public void replyWithoutTheExpectedItemIsAFailure() {
        final Object[] answer = new Object[3];
        RequestContext request = new RequestContext();
        // The request expects item 0x205 but the reply carries 0x207, so a finished download still
        // answers false with no reader.
        request.type = 0x205;
        request.listener = (result, reader, msg) -> {
            answer[0] = result;
            answer[1] = reader;
        };
        request.config.write(ByteEncoder.encode(replyFrame(0x207, new byte[]{0})));
        request.onDownloadTaskStatusChanged(DownloadTaskStatus.Finished);
        assertEquals(false, answer[0]);
        assertNull(answer[1]);

        // A download error also reaches the listener as false.
        request.onDownloadTaskStatusChanged(DownloadTaskStatus.Error);
        assertEquals(false, answer[0]);
    }
}
