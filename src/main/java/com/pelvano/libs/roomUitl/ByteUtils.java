/*
 * Converts between integers and fixed-size byte arrays in big-endian (high byte first) and
 * little-endian (low byte first) order. It also reads a zero-terminated GBK string from a byte
 * buffer.
 */
package com.pelvano.libs.roomUitl;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 字节转换工具类
 * 1.长整型转6个Byte；
 * 2.整形4个Byte
 * 3.GBK字节转字符串
 */
public class ByteUtils
{

	/**
	 * Only the low 48 bits are kept; for example, 0x0102030405060708 gives 03 04 05 06 07 08.
	 */
	public static byte[] longToSixBytesBe(long l)
	{
		byte[] result = new byte[6];
		result[0] = (byte) ((l >> 40) & 0xFF);
		result[1] = (byte) ((l >> 32) & 0xFF);
		result[2] = (byte) ((l >> 24) & 0xFF);
		result[3] = (byte) ((l >> 16) & 0xFF);
		result[4] = (byte) ((l >> 8) & 0xFF);
		result[5] = (byte) ((l >> 0) & 0xFF);
		return result;
	}

	/**
	 * Produces the same six bytes as longToSixBytesBe, in reverse order.
	 */
	public static byte[] longToSixBytesLe(long l)
	{
		byte[] result = new byte[6];
		result[5] = (byte) ((l >> 40) & 0xFF);
		result[4] = (byte) ((l >> 32) & 0xFF);
		result[3] = (byte) ((l >> 24) & 0xFF);
		result[2] = (byte) ((l >> 16) & 0xFF);
		result[1] = (byte) ((l >> 8) & 0xFF);
		result[0] = (byte) ((l >> 0) & 0xFF);
		return result;
	}

	/**
	 * 将int的低两个字节转为低字节在前的byte数组(UDP包长度)
	 */
	public static byte[] toTwoBytes(int n)
	{
		// Bits above 16 are dropped; for example, 0x12345 gives 45 23.
		byte[] b = new byte[2];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		return b;
	}

	/**
	 * 将int转为低字节在前，高字节在后的byte数组
	 */
	public static byte[] intToBytesLe(int n)
	{
		byte[] b = new byte[4];
		b[0] = (byte) (n & 0xff);
		b[1] = (byte) (n >> 8 & 0xff);
		b[2] = (byte) (n >> 16 & 0xff);
		b[3] = (byte) (n >> 24 & 0xff);
		return b;
	}

	/**
	 * 将低字节在前转为int，高字节在后的byte数组
	 */
	public static int bytesToIntLe(byte[] b)
	{
		// Any length other than 4 returns -1, which is also what the bytes ff ff ff ff decode to.
		if (b.length != 4)
			return -1;
		// Each byte is masked after the shift because Java sign-extends negative bytes; without
		// the mask, a byte such as 0x80 would fill the upper bits with ones.
		return (b[3] << 24) & 0xff000000 | (b[2] << 16) & 0x00ff0000 | (b[1] << 8) & 0x0000ff00 | (b[0] << 0) & 0x000000ff;

	}

	/**
	 * 将int转为高字节在前，低字节在后的byte数组
	 */
	public static byte[] intToBytesBe(int n)
	{
		byte[] b = new byte[4];
		b[0] = (byte) (n >> 24 & 0xff);
		b[1] = (byte) (n >> 16 & 0xff);
		b[2] = (byte) (n >> 8 & 0xff);
		b[3] = (byte) (n & 0xff);
		return b;
	}

	/**
	 * 将高字节在前转为int，低字节在后的byte数组
	 */
	public static int bytesToIntBe(byte[] b)
	{
		if (b.length != 4)
			return -1;
		return (b[0] << 24) & 0xff000000 | (b[1] << 16) & 0x00ff0000 | (b[2] << 8) & 0x0000ff00 | (b[3] << 0) & 0x000000ff;
	}

	public static String bytesToGbkString(byte[] nameBytes, int length)
	{
		int offset = 0;
		// Stops at the first zero byte, at length, or at the end of the array, whichever comes
		// first; for example, 41 42 00 43 with length 4 gives "AB".
		while (offset < nameBytes.length && offset < length && nameBytes[offset] != 0)
		{
			offset++;
		}

		byte[] nicknameRealBytes = new byte[offset];
		System.arraycopy(nameBytes, 0, nicknameRealBytes, 0, offset);

		String gbkString = null;
		try
		{
			gbkString = new String(nicknameRealBytes, "GBK");
		}
		catch (UnsupportedEncodingException e)
		{
			// If the decoding fails, null is returned.
			e.printStackTrace();
		}
		
		return gbkString;
	}
}
