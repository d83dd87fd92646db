/*
 * Builds binary request frames for the server and reads its replies. Each builder wraps the
 * payload in a block made of one encoding byte, a 4-byte little-endian length and the data. It
 * hashes that block with MD5 and prefixes a 64-byte header holding the session id from
 * setsSessionId, the caller's flag and four hash characters. decodeStr reads replies in a separate
 * fixed layout, and all integer helpers are little-endian.
 */
package com.vellano.tao.net;

import com.vellano.tao.util.DES3Utils;
import com.vellano.tao.util.MD5;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class ServiceUtils {
	
	public static void updateSessionIdTime(long time){
		lastSessionIdUpdateTime = time;
	}
	
	public static long getUpdateSessionIdTime(){
		return lastSessionIdUpdateTime;
	}
	
	private static long lastSessionIdUpdateTime = 0;
	
	public static String getsSessionId() {
		return sSessionId;
	}

	public static void setsSessionId(String sSessionId) {
		ServiceUtils.sSessionId = sSessionId;
	}

	/**
	 * Empty by default, which leaves the first 31 header bytes zero in every frame.
	 */
	private static String sSessionId = "";
	
	private static final byte ENCODE_ORIGINAL=0;
	private static final byte ENCODE_GZIP=1;
	private static final byte ENCODE_3DES=2;
	private static final byte ENCODE_GZIP_3DES=3;
	
	/**
	 * Encrypts str with DES3Utils.encodeToByte and frames the result under the 3DES code.
	 */
	public static byte[] getbytes(String str, int flag) throws Exception{
		byte[] by = DES3Utils.encodeToByte(str);
		return getbytes(by, flag);
	}
	/**
	 * Header bytes 0-30 hold the session id, 32-33 the flag, 34 is 1, 35 is 0, 36-39 the first
	 * four characters of the block's MD5 string, and the block starts at offset 64; a 10-byte
	 * payload gives 64 + 5 + 10 = 79 bytes.
	 */
	private static byte[] getbytes(byte[] strbyte, int flag){
		byte[] a=new byte[5+strbyte.length];
		a[0]= ENCODE_3DES;
		a=intToByte(a,1,5,strbyte.length);
		System.arraycopy(strbyte, 0, a, 5, (strbyte.length));
		String md5Str=MD5.getMD5(a);
		byte[] bt=new byte[64];
		if(!sSessionId.equals(""))
			System.arraycopy(sSessionId.getBytes(), 0, bt, 0, 31);
		// Width 2 stores flag as two little-endian bytes, so 300 becomes 0x2C, 0x01 and higher
		// bits are dropped.
		bt=intToByte(bt, 32, 34, flag);

		bt[34]=1;
		bt[35]=0x00;
		System.arraycopy(md5Str.substring(0, 4).getBytes(), 0, bt, 36, 4);
		
		return byteMerger(bt,a);
	}
	
	/**
	 * Frames two blocks back to back: str encrypted under the 3DES code, then strbyte gzipped
	 * under the GZIP code, with the MD5 prefix covering both blocks together.
	 */
	public static byte[] getDataBytes(String str, byte[] strbyte, int flag) throws Exception{
		byte[] by = DES3Utils.encodeToByte(str);
		byte[] a=new byte[5+by.length];
		a[0]= ENCODE_3DES;
		a=intToByte(a,1,5,by.length);
		System.arraycopy(by, 0, a, 5, by.length);

		byte[] buff = new byte[5];
		buff[0] = ENCODE_GZIP;
		by = gZip(strbyte);
		buff = intToByte(buff,1,5,by.length);
		
		byte[] b =  concat(a, buff, by);
		
		String md5Str=MD5.getMD5(b);
		byte[] bt=new byte[64];
		if(!sSessionId.equals(""))
			System.arraycopy(sSessionId.getBytes(), 0, bt, 0, 31);
		bt=intToByte(bt, 32, 34, flag);

		bt[34]=1;
		bt[35]=0x00;
		System.arraycopy(md5Str.substring(0, 4).getBytes(), 0, bt, 36, 4);
		
		return byteMerger(bt,b);
	}
	
	/**
	 * Same frame as getbytes, but the payload is str's bytes in the platform default charset,
	 * unencrypted, under the original code.
	 */
	public static byte[] getBytesOriginal(String str, int flag) throws Exception{
		byte[] strbyte = str.getBytes();
		byte[] a=new byte[5+strbyte.length];
		a[0]= ENCODE_ORIGINAL;
		a=intToByte(a,1,5,strbyte.length);
		System.arraycopy(strbyte, 0, a, 5, (strbyte.length));
		String md5Str=MD5.getMD5(a);
		byte[] bt=new byte[64];
		if(!sSessionId.equals(""))
			System.arraycopy(sSessionId.getBytes(), 0, bt, 0, 31);
		bt=intToByte(bt, 32, 34, flag);

		bt[34]=1;
		bt[35]=0x00;
		System.arraycopy(md5Str.substring(0, 4).getBytes(), 0, bt, 36, 4);
		
		return byteMerger(bt,a);
	}
	
	static byte[] concat(byte[] first, byte[] second, byte[] third){
		byte[] ret = new byte[first.length + second.length + third.length];
		System.arraycopy(first, 0, ret, 0, first.length);
		System.arraycopy(second, 0, ret, first.length, second.length);
		System.arraycopy(third, 0, ret, first.length + second.length, third.length);
		return ret;
	}
	
	/**
	 * A reply carries the encoding code at byte 32, a little-endian length at 33-36 and the body
	 * from 37, so a 47-byte reply accepts lengths 0 to 10. The body is returned as text unless the
	 * code is 3DES, in which case it is decrypted.
	 */
	public static String decodeStr(byte[] returnContent) throws Exception{
		if(returnContent == null || returnContent.length < 37)
			throw new Exception("invalid response header");
		byte2int(getSubArray(returnContent, 0, 1));
		int encode = byte2int(getSubArray(returnContent, 32, 32));//加密
		int i = byte2int(getSubArray(returnContent, 33, 36));//长度
		if(i < 0 || i > returnContent.length - 37)
			throw new Exception("invalid response length: " + i);
		String returnStr = new String(getSubArray(returnContent, 37, 37+i-1));
		if(encode == ENCODE_3DES)
			returnStr = DES3Utils.decodeByByte(getSubArray(returnContent, 37, 37+i-1));
		return returnStr;
	}
	
	public static byte[] byteMerger(byte[] bt1, byte[] bt2){
		byte[] bt3 = new byte[bt1.length+bt2.length];
		System.arraycopy(bt1, 0, bt3, 0, bt1.length);
		System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
		return bt3;
	}
	
	/**
	 * length acts as the inclusive end index, so (b, 32, 32) returns one byte and (b, 33, 36)
	 * returns four.
	 */
	public static byte[] getSubArray(byte[] bSource, int offset, int length)
	{
		byte[] bRet = new byte[length - offset+1];
		for(int i= 0; i < bRet.length; i++)
		{
			bRet[i] = bSource[i + offset];
		}
		return bRet;
	}
	
	/**
	 * Copies str's bytes from start and stops before end; longer strings are cut off and the rest
	 * of the range keeps its old contents.
	 */
	public static byte[] strToByte(byte[] arry, int start, int end, String str){
		byte[] b = str.getBytes();
		for(byte bb : b){
			arry[start] = bb;
			start++;
			if(start>=end)
				break;
		}
		return arry;
	}
	
	/**
	 * Chooses the encoder by the width end-start (4 int, 2 unsigned short, 8 long) and copies it
	 * into arry from start up to end; the width must be one of these three.
	 */
	public static byte[] intToByte(byte[] arry, int start, int end, Integer i){
		byte[] bb = null;
		if(end-start==4)
			bb = intToByte4(i);
		else if(end-start==2)
			bb = unsignedShortToByte2(i);
		else if(end-start==8)
			bb = longToByte8(i);
		for(int ii=start; ii<end;ii++){
			arry[ii] = bb[ii-start];
		}
		return arry;
	}
	
	public static byte[] addByte(byte[] bs,int index, byte b){
		bs[index] = b;
		return bs;
	}
	
	/**
	 * Lowest byte first: 0x12345678 gives 0x78, 0x56, 0x34, 0x12.
	 */
	public static byte[] intToByte4(int res) {
		byte[] targets = new byte[4];
		targets[0] = (byte) (res & 0xff);// 最低位
		targets[1] = (byte) ((res >> 8) & 0xff);// 次低位
		targets[2] = (byte) ((res >> 16) & 0xff);// 次高位
		targets[3] = (byte) ((res >> 24) & 0xff);// 最高位
		return targets;
	}
	
	public static byte[] longToByte8(long res) {
	    byte[] buffer = new byte[8];

	    for (int i = 0; i < 8; i++) {
	        int offset = i * 8;
	        buffer[i] = (byte) ((res >>> offset) & 0xff);
	    }
	    return buffer;
	}
	
	/**
	 * Keeps only the low 16 bits, low byte first.
	 */
	public static byte[] unsignedShortToByte2(int s) {
	    byte[] targets = new byte[2];
	    targets[1] = (byte) (s >> 8 & 0xFF);
	    targets[0] = (byte) (s & 0xFF);
	    return targets;
	}
	
	/**
     * byteArray转int(低位在前)
     */
    public static int byte2int(byte[] res) {
        int targets = 0;
        int index = res.length;
        // Arrays of any other length yield 0. {0x01,0x02,0x03,0x04} gives 0x04030201, and the
        // shift by 24 then >>> 8 puts the third byte at bits 16-23 without sign extension.
        switch (index) {
        case 1:
            targets = (res[0] & 0xff);// 最低位
            break;
        case 2:
            targets = (res[0] & 0xff) // 最低位
                    | ((res[1] << 8) & 0xff00); // 次低位
            break;
        case 3:
            targets = (res[0] & 0xff) // 最低位
                    | ((res[1] << 8) & 0xff00) // 次低位
                    | ((res[2] << 24) >>> 8);// 次高位
            break;
        case 4:
            targets = (res[0] & 0xff) // 最低位
                    | ((res[1] << 8) & 0xff00) // 次低位
                    | ((res[2] << 24) >>> 8)// 次高位
                    | (res[3] << 24);// 最高位
            break;
        }
        return targets;
    }
    
    /**
     * Reads the file at path image through a 1 KB buffer and gzips it; any exception is printed
     * and null is returned.
     */
    public static byte[] gzipCompress(String image){
    	byte[] b = null;
		try{
			FileInputStream in = new FileInputStream(image);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gop = new GZIPOutputStream(baos);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf,0, buf.length)) != -1){
				gop.write(buf, 0, len);
			}
			in.close();
			gop.close();
			b=baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
    }
    
    public static byte[] gZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
			b = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}
    
    /**
     * Inflates until the stream ends; malformed input is printed and yields null.
     */
    public static byte[] unGZip(byte[] data) {
		byte[] b = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				baos.write(buf, 0, num);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gzip.close();
			bis.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return b;
	}
}
