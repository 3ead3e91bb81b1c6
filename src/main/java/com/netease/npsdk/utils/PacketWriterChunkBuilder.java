package com.netease.npsdk.utils;

/**
 * A chunk whose payload is written into its own PacketWriter, which starts empty at offset 0;
 * buildContent is the hook that runs just before the payload is taken.
 */
public class PacketWriterChunkBuilder implements ChunkBuilder {
    private final int tag;
    /**
     * One writer per chunk whose bytes accumulate; toByteArray returns everything written so far,
     * including what the constructor wrote.
     */
    private final PacketWriter packetWriter = new PacketWriter();

    public PacketWriterChunkBuilder(int tag) {
        this.tag = tag;
    }

    protected PacketWriter getPacketWriter() {
        return packetWriter;
    }

    @Override
    public int getTag() {
        return tag;
    }

    @Override
    public void buildContent() {
    }

    @Override
    public byte[] toByteArray() {
        return packetWriter.toByteArray();
    }
}
