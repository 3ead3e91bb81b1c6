/*
 * Builds npsdk protocol packets in memory and checks how the parser reads them back. The packet
 * helper assembles chunks into a head and a content part. The chunk helper makes chunks that each
 * carry a byte result and a text. The tests then check three things: an unregistered chunk tag is
 * skipped while a registered one after it is still parsed, the signed and unsigned LEB128 writers
 * produce the expected bytes, and damaged packets make the parser throw.
 */
package com.netease.npsdk.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.netease.npsdk.statistics.StatisticCallbackChunkParser;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.PacketWriterChunkBuilder;
import com.netease.nusdk.base.IPR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ProtocolException;
import java.util.Arrays;

/** npsdk's chunk replies: a round trip through the packet builder and the parser, and refusals. */
@RunWith(RobolectricTestRunner.class)
public class ChunkProtocolTest {
    private static byte[] packet(PacketWriterChunkBuilder... chunks) {
        // A fixed timestamp keeps every built packet byte-for-byte the same from run to run.
        ProtocolRequestBuilder builder = new ProtocolRequestBuilder();
        builder.setTimestamp(1700000000000L);
        for (PacketWriterChunkBuilder chunk : chunks) {
            builder.addChunk(chunk);
        }
        // The content must be serialized first, because the head is built from its length and
        // written in front of it.
        byte[] content = builder.toContentByteArray();
        PacketWriter out = new PacketWriter();
        out.write(builder.toHeadByteArray(content.length));
        out.write(content);
        return out.toByteArray();
    }

    private static PacketWriterChunkBuilder chunk(int tag, int result, String msg) {
        return new PacketWriterChunkBuilder(tag) {
            @Override
            public void buildContent() {
                // The chunk body is one unsigned byte for the result followed by a UTF-8 text
                // prefixed by its ULEB128 length.
                getPacketWriter().writeU8(result);
                getPacketWriter().writeUTF8WithULEB128Length(msg);
            }
        };
    }

    @Test
    public void chunksRoundTripAndUnknownOnesAreSkipped() throws Exception {
        ProtocolParser parser = new ProtocolParser();
        parser.addChunkParser(NPSdkProtocol.EVENT_RESP, new StatisticCallbackChunkParser());
        // Tag 999 has no registered parser and comes first, so a correct result for EVENT_RESP
        // shows the parser stepped over the unknown chunk instead of stopping.
        ProtocolData data = parser.parse(packet(chunk(999, 5, "unknown"), chunk(NPSdkProtocol.EVENT_RESP, 0, "ok")));
        assertEquals(0, ((com.netease.npsdk.statistics.StatisticCallbackChunk) data.get(NPSdkProtocol.EVENT_RESP)).getResult());
        assertNull(data.get(999));
    }

    @Test
    public void leb128NumbersReadBack() {
        PacketWriter w = new PacketWriter();
        w.writeSLEB128(0x100D);
        w.writeSLEB128(-3);
        w.writeULEB128(300);
        byte[] bytes = w.toByteArray();
        // Traced: 0x100D is 4109, whose low seven bits are 13, giving 0x8D (-115) with the
        // continuation bit. The remaining 32 has its sign bit clear, so it ends as one byte. The
        // value -3 fits in one byte, 0x7D (125). The unsigned 300 gives 44|0x80 (-84) and then 2.
        assertEquals("[-115, 32, 125, -84, 2]", Arrays.toString(bytes));
        // The last two bytes, starting at index 3, are the ULEB128 encoding of 300, so reading
        // them alone must give 300.
        assertEquals(300, new IPR(bytes, 3, 2).readVU64());
    }

    @Test
    public void shortPacketsWrongLengthsAndBadMagicAreRefused() {
        byte[] good = packet(chunk(NPSdkProtocol.EVENT_RESP, 0, "ok"));
        byte[] wrongLength = good.clone();
        wrongLength[7]++;
        byte[] badMagic = good.clone();
        badMagic[0] = 0;
        // The four mangled copies are: cut to 15 bytes, one header byte incremented, first byte
        // zeroed, and one byte short of the full packet.
        byte[][] bad = {Arrays.copyOf(good, 15), wrongLength, badMagic, Arrays.copyOf(good, good.length - 1)};
        for (byte[] packet : bad) {
            try {
                new ProtocolParser().parse(packet);
                // fail throws an AssertionError, which the ProtocolException catch does not
                // swallow, so a packet that parses makes the test fail.
                fail("refused: " + Arrays.toString(packet));
            } catch (ProtocolException expected) {
            }
        }
    }
}
