/*
 * Encodes protocol payloads into a ByteWriter, mirroring IPR's layouts for integers,
 * length-prefixed strings and varints. The unsigned writers delegate to the signed ones of the
 * same width, since the stored bits are the same. ComReq takes the finished bytes through
 * toByteArray and wraps them in a request.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteWriter;
import com.netease.nusdk.utils.ConvertUtils;

import java.io.OutputStream;

public class IPW {
  public ByteWriter writer;
  public IPW(byte[] data, int pos, int length) {
    writer = new ByteWriter(data, pos, length);
  }
  public IPW(byte[] data, int size) {
    writer = new ByteWriter(data, 0, size);
  }
  public IPW(byte[] data) {
    writer = new ByteWriter(data, 0, data.length);
  }
  public IPW() {
    writer = new ByteWriter();
  }
  public byte[] byteArray() { return writer.byteArray(); }
  public void expand(int size) { writer.expand(size); }
  public void ensureSize(int size) { writer.ensureSize(size); }
  public void setBigEndian(boolean bigEndian) { writer.setBigEndian(bigEndian); }
  public void write(byte[] data, int offset, int len) {writer.write(data, offset, len);}
  public void write(byte[] data) { writer.write(data);}
  public void writeI32At(int i, int pos) { writer.writeI32At(i, pos); }
  public void writeI32(int i) { writer.writeI32(i); }
  public void writeI32LE(int i) { writer.writeI32LE(i); }
  public void writeU32(int i) { writer.writeI32(i); }
  public void writeBoolean(boolean i) { writer.writeI8(i ? 1 : 0); }
  public void writeU16(int i) { writer.writeI16(i); }
  public void writeI16At(int i, int pos) { writer.writeI16At(i, pos); }
  public void writeI16(int i) { writer.writeI16(i); }
  public void writeI8(int i) { writer.writeI8(i); }
  public void writeU8(int i) { writer.writeU8(i); }
  public void writeI64(long i) { writer.writeI64(i); }
  public void writeU64(long i) { writer.writeI64(i); }
  /**
   * A null string is written as empty with length 0. The prefix holds the character count, not
   * bytes. A size other than 1, 2 or 4 writes no prefix at all.
   */
  public void writeUTF16WithLength(String s, int size) {
    if (s != null) { }
    else { s = ""; }
    // 先写长度
    switch (size) {
      case 1:
        writer.writeU8(s.length());
        break;
      case 2:
        writer.writeI16(s.length());
        break;
      case 4:
        writer.writeI32(s.length());
        break;
    }
    // 后写字符串
    writer.writeUTF16(s, s.length());
  }
  public void writeFixedUTF16Array(String s, int size) { writer.writeUTF16(s, size); }
  public byte[] toByteArray() { return writer.toByteArray(); }
  public void writeUTF8WithLength(String s, int size) { writer.writeUTF8WithLength(s, size); }
  /**
   * The prefix is the UTF-8 byte count as unsigned LEB128; e.g. 300 bytes needs 2 groups, written
   * as 0xAC 0x02. If ConvertUtils throws, the bytes fall back to String.getBytes in the platform
   * charset.
   */
  public void writeUTF8WithULEB128Length(String s) {
    byte[] data;
    try {
      data = ConvertUtils.getBytes(s);
    } catch (Exception e) {
      data = s.getBytes();
    }
    // 查长度
    int length = data.length;
    int bits; int dx = length >>> 7;
    // Counts 7-bit groups, starting at one, so an empty string still writes a single 0 byte.
    for (bits = 1; dx != 0; dx >>>= 7) bits++;
    // 写长度
    ensureSize(bits);
    for (int i = 0; i < bits; i++) {
      writer.byteArray()[writer.getPos() + i] = (byte)(((i == bits - 1) ? 0 : 0x80) |
              (byte)(length & 0x7f));
      length >>>= 7;
    }
    writer.setPos(writer.getPos() + bits);
    // 写数据
    writer.write(data);
  }
  public int getLength() { return writer.getLength(); }
  public void write(IPW ipw) { writer.write(ipw.writer); }
  public void writeTo(OutputStream os) { writer.writeTo(os); }
  public void writeVU64(long number) { writer.writeVU64(number); }
}
