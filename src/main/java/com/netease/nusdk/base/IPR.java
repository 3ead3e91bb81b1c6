/*
 * Decodes protocol payloads through a ByteReader: fixed-width integers in both byte orders,
 * length-prefixed UTF-8 and UTF-16 strings, and variable-length integers. The methods shown here
 * never throw on bad input; running past the limit or passing an unknown size code sets the
 * reader's bad flag, so callers check isBad after a run of reads. Positions are indexes into the
 * backing array, bounded by the reader's start and limit.
 */
package com.netease.nusdk.base;

import com.netease.nusdk.utils.ByteReader;

public class IPR {
  public ByteReader reader;
  public IPR(IPR ipr, int size) {
    reader = new ByteReader(ipr.reader, size);
  }
  public IPR(byte[] data, int pos, int size) {
    reader = new ByteReader(data, pos, size);
  }
  public IPR(byte[] data, int size) {
    reader = new ByteReader(data, 0, size);
  }
  public IPR(byte[] data) {
    reader = new ByteReader(data, 0, data.length);
  }
  public int getPos() { return reader.getPos(); }
  public byte[] byteArray() { return reader.byteArray(); }
  public int remain() { return reader.remain(); }
  public void setBad(boolean bad) { reader.setBad(bad); }
  public boolean isBad() { return reader.isBad(); }
  // 基本字段读取
  public void read(byte[] bytes, int size) { reader.readBytes(bytes, 0, size); }
  public void read(byte[] bytes, int pos, int size) { reader.readBytes(bytes, pos, size); }
  public long readU64() { return reader.readU64(); }
  public long readU32() { return reader.readU32(); }
  public int readU16() { return reader.readU16(); }
  public int readU8() { return reader.readU8(); }
  public void skip(int size) { reader.skip(size); }
  public int readI8() { return reader.readI8(); }
  public long readI64() { return reader.readI64(); }
  public int readI32() { return reader.readI32(); }
  /**
   * Any nonzero byte reads as true.
   */
  public boolean readBoolean() { return reader.readI8() == 0 ? false : true; }
  public int readI16() { return reader.readI16(); }
  public long readU64LE() { return reader.readU64LE(); }
  public long readU32LE() { return reader.readU32LE(); }
  public int readU16LE() { return reader.readU16LE(); }
  public long readI64LE() { return reader.readU64LE(); }
  public int readI32LE() { return reader.readI32LE(); }
  public int readI16LE() { return reader.readI16LE(); }
  // UTF8字段读取
  public String readUTF8AsString(int delta, int size) { return reader.readUTF8(delta, size); }
  public String readUTF16AsString(int delta, int size) { return reader.readUTF16(delta, size); }
  /**
   * The length is unsigned LEB128, low 7-bit group first, with the high bit marking that more
   * bytes follow; e.g. 0x96 0x01 gives 0x16 | (1 << 7) = 150. Running out of input sets bad and
   * reads with length 0. Unlike readVU64 there is no cap on the number of groups.
   */
  public String readUTF8AsStringWithULEB128Length() {
    long length = 0; int i = 0;
    while (true) {
      // 安全检查
      if (reader.getPos() >= reader.getLimit()) {
        setBad(true);
        length = 0;
        break;
      }
      // 字节读取
      byte b = reader.byteArray()[reader.getPos()]; reader.setPos(reader.getPos() + 1);
      // 结果合并
      length |= (long)(b & 0x7F) << i;
      // 跳出判断
      if ((b & 0x80) == 0) break;
      // 移位
      i += 7;
    }
    // A delta of -1 is passed on to readUTF8, the same value the other position-less overloads
    // use.
    return reader.readUTF8(-1, (int) length);
  }
  /**
   * size is the width of the byte-count prefix (1, 2 or 4); the prefix is consumed, then that many
   * bytes are skipped. Any other width sets bad without reading.
   */
  public void skipWithByteLength(int size) {
    switch (size) {
      case 1: reader.skip(reader.readU8()); break;
      case 2: reader.skip(reader.readU16()); break;
      case 4: reader.skip(reader.readI32()); break;
      default: setBad(true); break;
    }
  }
  /**
   * Same prefix widths, but the prefix counts UTF-16 units, so twice that many bytes are skipped;
   * e.g. a prefix of 3 skips 6 bytes.
   */
  public void skipWithUTF16Length(int size) {
    switch (size) {
      case 1: reader.skip(reader.readU8() * 2); break;
      case 2: reader.skip(reader.readU16() * 2); break;
      case 4: reader.skip(reader.readI32() * 2); break;
      default: setBad(true);  break;
    }
  }
  public String readUTF16AsStringWithByteLength(int delta, int size) {
    int length = 0;
    switch (size) {
      case 1: length = reader.readU8(); break;
      case 2: length = reader.readU16(); break;
      case 4: length = reader.readI32(); break;
      default: setBad(true); return "";
    }
    // The prefix is a byte count, halved to get characters; e.g. a prefix of 10 reads 5
    // characters.
    return reader.readUTF16(delta, length >> 1);
  }
  public String readUTF16AsStringWithLength(int pos, int length) { return reader.readUTF16WithLength(pos, length); }
  public String readUTF16AsStringWithLength(int length) { return reader.readUTF16WithLength(-1, length); }
  public String readUTF8AsStringWithLength(int pos, int length) { return reader.readUTF8WithLength(pos, length); }
  public String readUTF8AsStringWithLength(int length) { return reader.readUTF8WithLength(-1, length); }
  // 文件指针
  public void seek(int pos, int seekType) {
    switch (seekType) {
      case 0:
        reader.setPos(reader.getStart() + pos);
        if (reader.getPos() > reader.getLimit()) setBad(true);;
        break;
      case 1:
        reader.setPos(reader.getPos() + pos);
        if (reader.getPos() > reader.getLimit()) setBad(true);;
        break;
      case 2:
        reader.setPos(reader.getLimit() - pos);
        if (reader.getPos() < reader.getStart()) setBad(true);;
        break;
      default:
        setBad(true);
    }
  }
  /**
   * Same LEB128 layout, capped at 10 groups so the 70 bits cover a 64-bit value; e.g. 0xAC 0x02
   * gives 0x2C | (2 << 7) = 300. On too many groups or end of input it sets bad and returns 0, so
   * a 0 result only means an error if isBad is true.
   */
  public long readVU64() {
    long number = 0;	//0表读取异常, 返回0作为错误号
    boolean error = false;
    int j = 0;
    while (true) {
      if (j >= 10 || reader.getPos() >= reader.getLimit()) {	// 10表示最多10组数字
        error = true;
        break;
      }
      byte b = reader.byteArray()[reader.getPos()];
      reader.setPos(reader.getPos() + 1);
      if ((b & 0x80) == 0) {
        number |= ((long)b & 0x7f) << (j * 7);
        break;
      } else {
        number |= ((long)b & 0x7f) << (j * 7);
      }
      j++;
    }
    if(error) {
      setBad(true);
    } else {
      return number;
    }
    return 0;
  }
}
