/*
 * Converts a byte string into a phonetic code string using the engine's getTone. The input is
 * copied into a 256-byte buffer with each '?' expanded to two bytes, and getTone fills a tone
 * array. The codes up to and including the first ',' are then translated through codeMap and
 * placed after a four-byte prefix chosen by flag. codeMap is a static table built by the first
 * call that reaches it and reused afterwards.
 */
package com.evmelin.dreye;

import java.util.HashMap;

final class PhoneticCoder {
	/**
	 * Raw HashMap, so each value is cast back to Integer when read.
	 */
	private static HashMap codeMap;
	
	public static String toPhoneticCode(DreEngine engine, byte[] input, int flag)
	{
		// Empty input, or input longer than 256 bytes, returns an empty string.
		if (input.length > 0 && input.length <= 256)
		{
			int i, len, emptyTail = 0, outLen, tone[] = new int[256];
			byte[] tmp = new byte[256];
			
			for (i = len = 0; i < input.length; i++, len++)
			{
				if (input[i] == '?')
				{
					tmp[len++] = (byte) 0xFA;
					tmp[len] = ' ';
				}
				else
					tmp[len] = input[i];
			}
			
			// A converted length of exactly two, such as a lone '?' produces, returns an empty
			// string before the engine is called.
			if (len == 2)return "";
			
			engine.getTone(tmp, len, tone);
			
			// outLen ends as the index of the first ',' plus two: a comma at index 1 gives 3, and
			// no ',' at all gives 257.
			for (i = 0, outLen = i+1; i < tone.length; i++, outLen++)
				if (tone[i] == ',')
				{
					outLen++;
					break;
				}
			
			if (codeMap == null)
			{
				codeMap = new HashMap();
				
				codeMap.put(0	, 	100);
				codeMap.put(1	, 	101);
				codeMap.put(2	, 	102);
				codeMap.put(3	, 	103);
				codeMap.put(4	, 	104);
				codeMap.put(5	, 	118);
				codeMap.put(6	, 	88);
				codeMap.put(7	, 	89);
				codeMap.put(8	, 	105);
				codeMap.put(9	, 	106);
				codeMap.put(10	, 	90);
				codeMap.put(11	, 	92);
				codeMap.put(12	, 	107);
				codeMap.put(13	, 	108);
				codeMap.put(14	, 	111);
				codeMap.put(15	, 	109);
				codeMap.put(16	, 	110);
				codeMap.put(17	, 	112);
				codeMap.put(18	, 	86);
				codeMap.put(19	, 	113);
				codeMap.put(20	, 	115);
				codeMap.put(21	, 	114);
				codeMap.put(22	, 	120);
				codeMap.put(23	, 	121);
				codeMap.put(24	, 	122);
				codeMap.put(25	, 	116);
				codeMap.put(26	, 	117);
				codeMap.put(27	, 	66);
				codeMap.put(28	, 	97);
				codeMap.put(29	, 	96);
				codeMap.put(30	, 	85);
				codeMap.put(31	, 	84);
				
				codeMap.put(32	, 	64);
				codeMap.put(33	, 	65);
				codeMap.put(34	, 	79);
				codeMap.put(35	, 	98);
				codeMap.put(36	, 	83);
				codeMap.put(37	, 	82);
				codeMap.put(38	, 	81);
				codeMap.put(39	, 	99);
				codeMap.put(40	, 	70);
				codeMap.put(41	, 	80);
				codeMap.put(42	, 	78);
				
				codeMap.put(43	, 	91);
				codeMap.put(44	, 	93);
				codeMap.put(45	, 	47);
				codeMap.put(46	, 	32);
				codeMap.put(47	, 	40);
				codeMap.put(48	, 	41);
				
				codeMap.put(49	, 	75);
				codeMap.put(50	, 	68);
				codeMap.put(51	, 	58);
				codeMap.put(52	, 	74);
			}
			
			// Sized for the four prefix bytes plus outLen-1 codes; a comma at index 1 gives 6
			// bytes, with codes at indexes 4 and 5. A flag other than 0 or 1 leaves the prefix
			// bytes zero.
			byte[] phonetic = new byte[outLen + 3];
			
			if (flag == 0)
			{
				phonetic[0] = (byte) ((Integer) codeMap.get(49)).intValue();
				phonetic[1] = (byte) ((Integer) codeMap.get(49)).intValue();
				phonetic[2] = (byte) ((Integer) codeMap.get(51)).intValue();
				phonetic[3] = (byte) ((Integer) codeMap.get(46)).intValue();
			}
			else if (flag == 1)
			{
				phonetic[0] = (byte) ((Integer) codeMap.get(50)).intValue();
				phonetic[1] = (byte) ((Integer) codeMap.get(52)).intValue();
				phonetic[2] = (byte) ((Integer) codeMap.get(51)).intValue();
				phonetic[3] = (byte) ((Integer) codeMap.get(46)).intValue();
			}
			
			// tones follow the 4-byte prefix, up to and including the first ','
			for (i = 4; emptyTail < outLen - 1; emptyTail++, i++)
				phonetic[i] = (byte) ((Integer) codeMap.get(tone[emptyTail])).intValue();
			
			// Bytes are decoded with the platform default charset.
			return (new String(phonetic)).toString();
		}
		
		return "";
	}
}
