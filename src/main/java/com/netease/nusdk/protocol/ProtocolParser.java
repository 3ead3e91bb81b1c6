/*
 * Decodes a response message. After a fixed leading int it reads an item count, then for each item
 * a short id, an int size and the payload. Payloads whose id has a registered ResponseParser go to
 * that parser; the rest are skipped. Results land in a ProtocolMessage, in a list in arrival order
 * and in an index by response id.
 */
package com.netease.nusdk.protocol;

import android.util.SparseArray;

import com.netease.nusdk.utils.ByteReader;

public final class ProtocolParser {
    private SparseArray<ResponseParser> parsers = new SparseArray<>();

    public ProtocolParser() {}

    public final void registerParser(int id, ResponseParser parser) {
        // Registering an id again replaces the earlier parser.
        this.parsers.put(id, parser);
    }

    public final ProtocolMessage parse(byte[] data) {
        return this.parseRange(data, 0, data.length);
    }

    private ProtocolMessage parseRange(byte[] data, int offset, int length) {
        try {
            ProtocolMessage msg = new ProtocolMessage();
            ByteReader is = new ByteReader(data, offset, length);

            // Any other leading value is rejected with code BM before anything else is read.
            if (is.readInt() != -1610708706) {
                throw new ProtocolParseException("BM");
            }

            final int itemCount = is.readShort();
            // Checking the count against the remaining bytes makes a corrupt count fail early with
            // BP.
            if (is.error || itemCount > is.remaining()) {
                throw new ProtocolParseException("BP");
            }

            for (int i = 0; i < itemCount; i ++) {
                final int itemId = is.readShort();
                final int itemSize = is.readInt();
                // A size beyond the bytes left means a truncated item and also fails with BP.
                if (is.error || itemSize > is.remaining()) {
                    throw new ProtocolParseException("BP");
                }
                ResponseParser parser = this.parsers.get(itemId);
                if (parser != null) {
                    try {
                        // parse() does not declare ProtocolException; this keeps the catch clause legal
                        if (false) {
                            throw (ProtocolException) null;
                        }
                        // The parser gets the whole array plus the reader's position and must read
                        // only itemSize bytes from there.
                        ProtocolResponse resp = parser.parse(data, is.position, itemSize);
                        msg.responses.add(resp);
                        // Indexed by the id the response reports, not the item id; a later
                        // response with the same id replaces the earlier one in the index while
                        // both stay in the list.
                        msg.responsesById.put(resp.id, resp);
                    } catch (ProtocolException e) {
                        throw new ProtocolParseException("BC", e);
                    }
                }
                // Skipping itemSize moves to the next item whether or not a parser read the
                // payload.
                is.skip(itemSize);
            }

            return msg;
        } catch (Throwable thrown) {
            // Checked parse errors escape unchanged, so callers can receive ProtocolParseException
            // even though parse declares no throws.
            throw rethrowUnchecked(thrown);
        }
    }

    /** Rethrows any throwable, checked ones included, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as is; the
        // throw at the call site only satisfies flow analysis.
        throw (T) thrown;
    }

}
