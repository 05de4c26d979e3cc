/*
 * Builds a fixed block of 1129 bytes at run time by choosing each byte through hash checks,
 * instead of holding the bytes as a literal. A() owns the work. It fills a zeroed buffer in index
 * order. For each index it writes candidate values one at a time, hashes the whole buffer through
 * sha1_32 after each write, and keeps the first value whose 32-bit hash prefix equals that index's
 * expected constant. Because every check hashes all 1129 bytes, each expected constant depends on
 * the bytes already chosen, so the steps only work in the order written. No state is shared
 * between calls, and each call to A() builds and returns a new array.
 */
package com.zego.videofilter.faceunity;

import java.security.MessageDigest;

/**
 * Has no fields and both methods are static, so callers use authpack.sha1_32 and authpack.A
 * without making an instance; nothing carries over from one call to the next.
 */
public class authpack {
	// First four bytes of the SHA-1 digest as a big-endian int, or 0 if hashing fails.
	public static int sha1_32(byte[] sign) {
		try{
			// The algorithm is looked up by the name "SHA1" on every call. If the running provider
			// has no such algorithm, getInstance throws NoSuchAlgorithmException, which the catch
			// below turns into 0. A fresh MessageDigest per call means no partial digest state can
			// leak between calls.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			// digest(byte[]) hashes the whole array in one step and returns the 20-byte SHA-1
			// result, so reading indexes 0 through 3 on the next line is always in range.
			byte[] bytes = md.digest(sign);
			// Each byte is masked with 0xFF first, because Java bytes are signed and would
			// otherwise sign-extend into the upper bits. The four shifted parts occupy separate
			// bit ranges, so + gives the same result as |. Example: digest bytes 0x12, 0x34, 0x56,
			// 0x78 give 0x12345678, which is 305419896. A first byte of 0x80 or more lands in bit
			// 31 and makes the int negative; for example 0x80, 0, 0, 0 gives -2147483648. This is
			// why many expected constants in A() are negative.
			return ((bytes[0] & 0xFF) << 24) + ((bytes[1] & 0xFF)<<16)+((bytes[2] &0xFF)<<8) + ((bytes[3] & 0xFF) << 0);
		}catch(Exception e)
		{
			// Any exception maps to 0, so a caller cannot tell a failed hash from a digest whose
			// first four bytes are all zero. In A() a failing hash makes every comparison against
			// a non-zero constant fail, and such a loop ends on its last candidate.
			return 0;
		}
	}
	
	// Rebuilds the data byte by byte: each byte takes the first value in its range for which
	// the hash of the whole buffer matches the expected value (or the last value tried).
	public static byte[] A()
	{
		// All 1129 entries start at zero. While the early indexes are being chosen, every later
		// index is still zero and is part of each hash, and each expected constant is compared
		// against exactly that layout. The length matches the final index, 1128, written by the
		// last loop.
		byte[] sign=new byte[1129];
		// First step: tries -64 up to -42, which is 23 candidates. At this point the hashed buffer
		// is the candidate followed by 1128 zeros. If none matches, index 0 keeps -42, the last
		// value written. Every loop bound in this method stays inside -128..127, so the (byte)
		// cast never wraps a candidate.
		for(int d1=-64;d1<-41;d1++){
			sign[0]=(byte)d1;
			// break stops at the first match and leaves sign[0] holding it. Without the break the
			// loop would go on overwriting the entry and always end on -42. The same holds for
			// every later loop.
			if(sha1_32(sign) == -1307428131){
				break;
			}
		}
		// Index 1 is chosen with index 0 already fixed, so whether a candidate matches -1674569665
		// depends on the value kept above. The range is 29..41, which is 13 candidates; if none
		// matches, the entry stays at 41.
		for(int d1=29;d1<42;d1++){
			sign[1]=(byte)d1;
			if(sha1_32(sign) == -1674569665){
				break;
			}
		}
		// Tries 90 through 100, which is 11 candidates. Every later loop follows the same steps:
		// write one candidate into the buffer, hash all 1129 bytes, and stop on a match.
		for(int d1=90;d1<101;d1++){
			sign[2]=(byte)d1;
			if(sha1_32(sign) == 928019766){
				break;
			}
		}
		// Tries 87..100, 14 candidates. Each try costs one full SHA-1 over 1129 bytes plus a new
		// MessageDigest lookup, so the total work of A() is the sum, over all indexes, of the
		// candidates tried before each match.
		for(int d1=87;d1<101;d1++){
			sign[3]=(byte)d1;
			if(sha1_32(sign) == -1397533352){
				break;
			}
		}
		// Tries 102..109, 8 candidates, with indexes 0 to 3 already settled and 5 onward still
		// zero.
		for(int d1=102;d1<110;d1++){
			sign[4]=(byte)d1;
			if(sha1_32(sign) == -1784971548){
				break;
			}
		}
		// Tries 71..86, 16 candidates; if none matches, index 5 is left at 86.
		for(int d1=71;d1<87;d1++){
			sign[5]=(byte)d1;
			if(sha1_32(sign) == -2106084037){
				break;
			}
		}
		// Tries 43..62, 20 candidates. Changing the value chosen here would change the hash input
		// for every later step, because each later check also covers index 6.
		for(int d1=43;d1<63;d1++){
			sign[6]=(byte)d1;
			if(sha1_32(sign) == 1697751134){
				break;
			}
		}
		for(int d1=50;d1<60;d1++){
			sign[7]=(byte)d1;
			if(sha1_32(sign) == 26704827){
				break;
			}
		}
		// Tries -20..2, 23 candidates, a range that crosses zero. Writing 0 leaves the buffer
		// exactly as the index-7 step left it, so the hash for that candidate is the same one the
		// previous step already checked.
		for(int d1=-20;d1<3;d1++){
			sign[8]=(byte)d1;
			if(sha1_32(sign) == -108781542){
				break;
			}
		}
		// Tries -24..-9, 16 candidates, all negative. Stored as bytes, these are 232..247 when
		// read unsigned.
		for(int d1=-24;d1<-8;d1++){
			sign[9]=(byte)d1;
			if(sha1_32(sign) == 483056208){
				break;
			}
		}
		for(int d1=99;d1<116;d1++){
			sign[10]=(byte)d1;
			if(sha1_32(sign) == 1433214728){
				break;
			}
		}
		// Only six candidates, -72..-67. If none matches, index 11 ends at -67.
		for(int d1=-72;d1<-66;d1++){
			sign[11]=(byte)d1;
			if(sha1_32(sign) == 531957585){
				break;
			}
		}
		// Tries -86..-63, 24 candidates; one of the wider ranges in the early part of the buffer.
		for(int d1=-86;d1<-62;d1++){
			sign[12]=(byte)d1;
			if(sha1_32(sign) == -1449470714){
				break;
			}
		}
		for(int d1=-90;d1<-83;d1++){
			sign[13]=(byte)d1;
			if(sha1_32(sign) == -1310781768){
				break;
			}
		}
		for(int d1=45;d1<63;d1++){
			sign[14]=(byte)d1;
			if(sha1_32(sign) == -558628501){
				break;
			}
		}
		// Tries -82..-66, 17 candidates; if none matches, index 15 is left at -66.
		for(int d1=-82;d1<-65;d1++){
			sign[15]=(byte)d1;
			if(sha1_32(sign) == 819917114){
				break;
			}
		}
		for(int d1=-26;d1<-17;d1++){
			sign[16]=(byte)d1;
			if(sha1_32(sign) == -1666158987){
				break;
			}
		}
		for(int d1=-63;d1<-39;d1++){
			sign[17]=(byte)d1;
			if(sha1_32(sign) == 1578207825){
				break;
			}
		}
		for(int d1=-36;d1<-27;d1++){
			sign[18]=(byte)d1;
			if(sha1_32(sign) == 53836893){
				break;
			}
		}
		// Tries 93..114, 22 candidates. Index 19 is hashed together with the 19 bytes before it
		// and 1109 zeros after it.
		for(int d1=93;d1<115;d1++){
			sign[19]=(byte)d1;
			if(sha1_32(sign) == 2010196288){
				break;
			}
		}
		for(int d1=-44;d1<-17;d1++){
			sign[20]=(byte)d1;
			if(sha1_32(sign) == 1196765430){
				break;
			}
		}
		// Tries -115..-104, 12 candidates; if none matches, index 21 stays at -104.
		for(int d1=-115;d1<-103;d1++){
			sign[21]=(byte)d1;
			if(sha1_32(sign) == -538143218){
				break;
			}
		}
		// Starts at -128, the lowest byte value, and runs to -111, which is 18 candidates. The
		// cast keeps -128 as is.
		for(int d1=-128;d1<-110;d1++){
			sign[22]=(byte)d1;
			if(sha1_32(sign) == 233990076){
				break;
			}
		}
		for(int d1=30;d1<40;d1++){
			sign[23]=(byte)d1;
			if(sha1_32(sign) == 47724742){
				break;
			}
		}
		// Tries 15..30, 16 candidates; the fallback if nothing matches is 30.
		for(int d1=15;d1<31;d1++){
			sign[24]=(byte)d1;
			if(sha1_32(sign) == -502872707){
				break;
			}
		}
		// Tries -24..2, 27 candidates. 0 is among them, and trying 0 leaves the buffer as it was
		// before this loop began.
		for(int d1=-24;d1<3;d1++){
			sign[25]=(byte)d1;
			if(sha1_32(sign) == -1670707923){
				break;
			}
		}
		for(int d1=40;d1<64;d1++){
			sign[26]=(byte)d1;
			if(sha1_32(sign) == -198391750){
				break;
			}
		}
		for(int d1=-81;d1<-59;d1++){
			sign[27]=(byte)d1;
			if(sha1_32(sign) == -1324671662){
				break;
			}
		}
		// Only two candidates, 106 and 107. If 106 fails the check, the loop ends with 107 in
		// place whether or not 107 matches.
		for(int d1=106;d1<108;d1++){
			sign[28]=(byte)d1;
			if(sha1_32(sign) == -25642661){
				break;
			}
		}
		for(int d1=-86;d1<-70;d1++){
			sign[29]=(byte)d1;
			if(sha1_32(sign) == 738158355){
				break;
			}
		}
		for(int d1=-79;d1<-61;d1++){
			sign[30]=(byte)d1;
			if(sha1_32(sign) == 864988575){
				break;
			}
		}
		// Tries 104..110, 7 candidates; if none matches, index 31 ends at 110.
		for(int d1=104;d1<111;d1++){
			sign[31]=(byte)d1;
			if(sha1_32(sign) == 765441496){
				break;
			}
		}
		for(int d1=-56;d1<-32;d1++){
			sign[32]=(byte)d1;
			if(sha1_32(sign) == -1448809773){
				break;
			}
		}
		// Tries -15..6, 22 candidates. As everywhere else, it compares against its own constant
		// after each write to index 33.
		for(int d1=-15;d1<7;d1++){
			sign[33]=(byte)d1;
			if(sha1_32(sign) == -1448809773){
				break;
			}
		}
		// Tries -10..14, 25 candidates, including 0. If nothing matches, index 34 ends at 14.
		for(int d1=-10;d1<15;d1++){
			sign[34]=(byte)d1;
			if(sha1_32(sign) == -869065271){
				break;
			}
		}
		for(int d1=-80;d1<-66;d1++){
			sign[35]=(byte)d1;
			if(sha1_32(sign) == 1443698758){
				break;
			}
		}
		for(int d1=91;d1<106;d1++){
			sign[36]=(byte)d1;
			if(sha1_32(sign) == -781412794){
				break;
			}
		}
		for(int d1=-68;d1<-51;d1++){
			sign[37]=(byte)d1;
			if(sha1_32(sign) == -1699056588){
				break;
			}
		}
		for(int d1=46;d1<66;d1++){
			sign[38]=(byte)d1;
			if(sha1_32(sign) == 510734275){
				break;
			}
		}
		for(int d1=-56;d1<-40;d1++){
			sign[39]=(byte)d1;
			if(sha1_32(sign) == -1482928916){
				break;
			}
		}
		// Tries -73..-50, 24 candidates. A step that falls back to its last value still feeds that
		// value into every later hash.
		for(int d1=-73;d1<-49;d1++){
			sign[40]=(byte)d1;
			if(sha1_32(sign) == 1946175733){
				break;
			}
		}
		for(int d1=-59;d1<-36;d1++){
			sign[41]=(byte)d1;
			if(sha1_32(sign) == -844000924){
				break;
			}
		}
		for(int d1=65;d1<82;d1++){
			sign[42]=(byte)d1;
			if(sha1_32(sign) == 1191921522){
				break;
			}
		}
		for(int d1=-128;d1<-109;d1++){
			sign[43]=(byte)d1;
			if(sha1_32(sign) == -457115987){
				break;
			}
		}
		// Tries 96..121, 26 candidates; if none matches, index 44 is left at 121.
		for(int d1=96;d1<122;d1++){
			sign[44]=(byte)d1;
			if(sha1_32(sign) == -980633807){
				break;
			}
		}
		for(int d1=23;d1<45;d1++){
			sign[45]=(byte)d1;
			if(sha1_32(sign) == 1238536201){
				break;
			}
		}
		for(int d1=90;d1<103;d1++){
			sign[46]=(byte)d1;
			if(sha1_32(sign) == -835694839){
				break;
			}
		}
		for(int d1=-58;d1<-50;d1++){
			sign[47]=(byte)d1;
			if(sha1_32(sign) == 1993713499){
				break;
			}
		}
		for(int d1=-83;d1<-67;d1++){
			sign[48]=(byte)d1;
			if(sha1_32(sign) == -2068927262){
				break;
			}
		}
		for(int d1=31;d1<48;d1++){
			sign[49]=(byte)d1;
			if(sha1_32(sign) == 188529828){
				break;
			}
		}
		// Only three candidates, -127..-125. The range starts one above the byte minimum.
		for(int d1=-127;d1<-124;d1++){
			sign[50]=(byte)d1;
			if(sha1_32(sign) == -2000008911){
				break;
			}
		}
		for(int d1=22;d1<39;d1++){
			sign[51]=(byte)d1;
			if(sha1_32(sign) == -1044125767){
				break;
			}
		}
		// Tries -18..0, 19 candidates, with 0 as the last one. If nothing matches, index 52 ends
		// at 0, which looks the same as an entry that was never written.
		for(int d1=-18;d1<1;d1++){
			sign[52]=(byte)d1;
			if(sha1_32(sign) == -1061071001){
				break;
			}
		}
		for(int d1=87;d1<99;d1++){
			sign[53]=(byte)d1;
			if(sha1_32(sign) == -9499626){
				break;
			}
		}
		for(int d1=-102;d1<-91;d1++){
			sign[54]=(byte)d1;
			if(sha1_32(sign) == -2093684644){
				break;
			}
		}
		// Four candidates, 3..6; the fallback is 6.
		for(int d1=3;d1<7;d1++){
			sign[55]=(byte)d1;
			if(sha1_32(sign) == 1788607466){
				break;
			}
		}
		for(int d1=-104;d1<-87;d1++){
			sign[56]=(byte)d1;
			if(sha1_32(sign) == 1968167912){
				break;
			}
		}
		for(int d1=-71;d1<-57;d1++){
			sign[57]=(byte)d1;
			if(sha1_32(sign) == 780556331){
				break;
			}
		}
		for(int d1=49;d1<72;d1++){
			sign[58]=(byte)d1;
			if(sha1_32(sign) == 1446259625){
				break;
			}
		}
		for(int d1=-104;d1<-89;d1++){
			sign[59]=(byte)d1;
			if(sha1_32(sign) == -1178924364){
				break;
			}
		}
		for(int d1=52;d1<76;d1++){
			sign[60]=(byte)d1;
			if(sha1_32(sign) == -1030655520){
				break;
			}
		}
		// Four candidates, 8..11. Narrow ranges like this one keep the number of SHA-1 runs small
		// for their index.
		for(int d1=8;d1<12;d1++){
			sign[61]=(byte)d1;
			if(sha1_32(sign) == 1415863715){
				break;
			}
		}
		for(int d1=64;d1<77;d1++){
			sign[62]=(byte)d1;
			if(sha1_32(sign) == -1817183157){
				break;
			}
		}
		for(int d1=30;d1<42;d1++){
			sign[63]=(byte)d1;
			if(sha1_32(sign) == -982103758){
				break;
			}
		}
		for(int d1=-83;d1<-68;d1++){
			sign[64]=(byte)d1;
			if(sha1_32(sign) == -1062481811){
				break;
			}
		}
		for(int d1=-94;d1<-82;d1++){
			sign[65]=(byte)d1;
			if(sha1_32(sign) == 2096533744){
				break;
			}
		}
		// Tries 113..126, 14 candidates. 127 is not tried because the bound 127 is exclusive.
		for(int d1=113;d1<127;d1++){
			sign[66]=(byte)d1;
			if(sha1_32(sign) == 642569339){
				break;
			}
		}
		for(int d1=4;d1<17;d1++){
			sign[67]=(byte)d1;
			if(sha1_32(sign) == 1852863736){
				break;
			}
		}
		// Tries -128..-102, 27 candidates, from the byte minimum upward.
		for(int d1=-128;d1<-101;d1++){
			sign[68]=(byte)d1;
			if(sha1_32(sign) == -153299569){
				break;
			}
		}
		for(int d1=91;d1<108;d1++){
			sign[69]=(byte)d1;
			if(sha1_32(sign) == -1413870417){
				break;
			}
		}
		// Tries 1..7, 7 candidates. 0 is excluded, so index 70 is never left at zero by this loop.
		for(int d1=1;d1<8;d1++){
			sign[70]=(byte)d1;
			if(sha1_32(sign) == -958579986){
				break;
			}
		}
		for(int d1=-54;d1<-42;d1++){
			sign[71]=(byte)d1;
			if(sha1_32(sign) == 796360031){
				break;
			}
		}
		for(int d1=-113;d1<-108;d1++){
			sign[72]=(byte)d1;
			if(sha1_32(sign) == 2127503195){
				break;
			}
		}
		for(int d1=-35;d1<-28;d1++){
			sign[73]=(byte)d1;
			if(sha1_32(sign) == 1204701872){
				break;
			}
		}
		for(int d1=41;d1<61;d1++){
			sign[74]=(byte)d1;
			if(sha1_32(sign) == 498059810){
				break;
			}
		}
		for(int d1=86;d1<93;d1++){
			sign[75]=(byte)d1;
			if(sha1_32(sign) == 963390846){
				break;
			}
		}
		// Two candidates, -74 and -73; if -74 fails, index 76 ends at -73.
		for(int d1=-74;d1<-72;d1++){
			sign[76]=(byte)d1;
			if(sha1_32(sign) == 1091846964){
				break;
			}
		}
		// Tries 64..90, 27 candidates; if none matches, index 77 stays at 90.
		for(int d1=64;d1<91;d1++){
			sign[77]=(byte)d1;
			if(sha1_32(sign) == 1932999011){
				break;
			}
		}
		for(int d1=77;d1<87;d1++){
			sign[78]=(byte)d1;
			if(sha1_32(sign) == 718925543){
				break;
			}
		}
		for(int d1=15;d1<22;d1++){
			sign[79]=(byte)d1;
			if(sha1_32(sign) == -240647894){
				break;
			}
		}
		for(int d1=8;d1<27;d1++){
			sign[80]=(byte)d1;
			if(sha1_32(sign) == -948090932){
				break;
			}
		}
		for(int d1=-118;d1<-96;d1++){
			sign[81]=(byte)d1;
			if(sha1_32(sign) == 591270455){
				break;
			}
		}
		for(int d1=-60;d1<-43;d1++){
			sign[82]=(byte)d1;
			if(sha1_32(sign) == -1681828291){
				break;
			}
		}
		for(int d1=-47;d1<-29;d1++){
			sign[83]=(byte)d1;
			if(sha1_32(sign) == -720279365){
				break;
			}
		}
		for(int d1=-97;d1<-78;d1++){
			sign[84]=(byte)d1;
			if(sha1_32(sign) == 565015859){
				break;
			}
		}
		for(int d1=12;d1<28;d1++){
			sign[85]=(byte)d1;
			if(sha1_32(sign) == 540223702){
				break;
			}
		}
		for(int d1=42;d1<58;d1++){
			sign[86]=(byte)d1;
			if(sha1_32(sign) == -2003497708){
				break;
			}
		}
		for(int d1=79;d1<89;d1++){
			sign[87]=(byte)d1;
			if(sha1_32(sign) == -556922807){
				break;
			}
		}
		for(int d1=-35;d1<-15;d1++){
			sign[88]=(byte)d1;
			if(sha1_32(sign) == -768300426){
				break;
			}
		}
		for(int d1=38;d1<65;d1++){
			sign[89]=(byte)d1;
			if(sha1_32(sign) == 237899975){
				break;
			}
		}
		for(int d1=-128;d1<-113;d1++){
			sign[90]=(byte)d1;
			if(sha1_32(sign) == 1474266532){
				break;
			}
		}
		for(int d1=-65;d1<-52;d1++){
			sign[91]=(byte)d1;
			if(sha1_32(sign) == 2027851092){
				break;
			}
		}
		// Tries -31..-3, 29 candidates, among the widest ranges in the method.
		for(int d1=-31;d1<-2;d1++){
			sign[92]=(byte)d1;
			if(sha1_32(sign) == 359598676){
				break;
			}
		}
		for(int d1=91;d1<106;d1++){
			sign[93]=(byte)d1;
			if(sha1_32(sign) == 1616133621){
				break;
			}
		}
		for(int d1=-42;d1<-23;d1++){
			sign[94]=(byte)d1;
			if(sha1_32(sign) == 1882452464){
				break;
			}
		}
		for(int d1=-102;d1<-77;d1++){
			sign[95]=(byte)d1;
			if(sha1_32(sign) == 537401872){
				break;
			}
		}
		for(int d1=17;d1<36;d1++){
			sign[96]=(byte)d1;
			if(sha1_32(sign) == -1429944314){
				break;
			}
		}
		for(int d1=-74;d1<-56;d1++){
			sign[97]=(byte)d1;
			if(sha1_32(sign) == 1712674655){
				break;
			}
		}
		for(int d1=-68;d1<-49;d1++){
			sign[98]=(byte)d1;
			if(sha1_32(sign) == 490331467){
				break;
			}
		}
		// Tries -9..2, 12 candidates, including 0; the fallback is 2.
		for(int d1=-9;d1<3;d1++){
			sign[99]=(byte)d1;
			if(sha1_32(sign) == 381709431){
				break;
			}
		}
		for(int d1=-75;d1<-53;d1++){
			sign[100]=(byte)d1;
			if(sha1_32(sign) == 1152884374){
				break;
			}
		}
		for(int d1=-128;d1<-113;d1++){
			sign[101]=(byte)d1;
			if(sha1_32(sign) == 1915731923){
				break;
			}
		}
		for(int d1=-94;d1<-72;d1++){
			sign[102]=(byte)d1;
			if(sha1_32(sign) == -1993492148){
				break;
			}
		}
		for(int d1=2;d1<8;d1++){
			sign[103]=(byte)d1;
			if(sha1_32(sign) == 439267885){
				break;
			}
		}
		// Two candidates, 108 and 109, for index 104.
		for(int d1=108;d1<110;d1++){
			sign[104]=(byte)d1;
			if(sha1_32(sign) == -1053288416){
				break;
			}
		}
		for(int d1=58;d1<80;d1++){
			sign[105]=(byte)d1;
			if(sha1_32(sign) == -1573552372){
				break;
			}
		}
		// Two candidates, -58 and -57, for index 106.
		for(int d1=-58;d1<-56;d1++){
			sign[106]=(byte)d1;
			if(sha1_32(sign) == -329666565){
				break;
			}
		}
		// Two candidates, -128 and -127, the two lowest byte values.
		for(int d1=-128;d1<-126;d1++){
			sign[107]=(byte)d1;
			if(sha1_32(sign) == -2108224140){
				break;
			}
		}
		for(int d1=-43;d1<-27;d1++){
			sign[108]=(byte)d1;
			if(sha1_32(sign) == -212964117){
				break;
			}
		}
		for(int d1=-118;d1<-94;d1++){
			sign[109]=(byte)d1;
			if(sha1_32(sign) == -1714885247){
				break;
			}
		}
		for(int d1=75;d1<92;d1++){
			sign[110]=(byte)d1;
			if(sha1_32(sign) == 573698354){
				break;
			}
		}
		// Tries 11..39, 29 candidates; if none matches, index 111 ends at 39.
		for(int d1=11;d1<40;d1++){
			sign[111]=(byte)d1;
			if(sha1_32(sign) == -1628024660){
				break;
			}
		}
		for(int d1=-102;d1<-94;d1++){
			sign[112]=(byte)d1;
			if(sha1_32(sign) == -1795686485){
				break;
			}
		}
		for(int d1=51;d1<77;d1++){
			sign[113]=(byte)d1;
			if(sha1_32(sign) == 1541313598){
				break;
			}
		}
		for(int d1=104;d1<117;d1++){
			sign[114]=(byte)d1;
			if(sha1_32(sign) == 1555940033){
				break;
			}
		}
		for(int d1=56;d1<80;d1++){
			sign[115]=(byte)d1;
			if(sha1_32(sign) == 627524442){
				break;
			}
		}
		for(int d1=-84;d1<-64;d1++){
			sign[116]=(byte)d1;
			if(sha1_32(sign) == 1251827142){
				break;
			}
		}
		for(int d1=-102;d1<-81;d1++){
			sign[117]=(byte)d1;
			if(sha1_32(sign) == -2130770118){
				break;
			}
		}
		for(int d1=-10;d1<8;d1++){
			sign[118]=(byte)d1;
			if(sha1_32(sign) == -256710390){
				break;
			}
		}
		// Tries -128..-104, 25 candidates, starting from the byte minimum.
		for(int d1=-128;d1<-103;d1++){
			sign[119]=(byte)d1;
			if(sha1_32(sign) == 1979206365){
				break;
			}
		}
		for(int d1=50;d1<67;d1++){
			sign[120]=(byte)d1;
			if(sha1_32(sign) == -10478201){
				break;
			}
		}
		for(int d1=82;d1<99;d1++){
			sign[121]=(byte)d1;
			if(sha1_32(sign) == -504897850){
				break;
			}
		}
		for(int d1=3;d1<17;d1++){
			sign[122]=(byte)d1;
			if(sha1_32(sign) == 1446159560){
				break;
			}
		}
		for(int d1=-12;d1<4;d1++){
			sign[123]=(byte)d1;
			if(sha1_32(sign) == -2000303296){
				break;
			}
		}
		for(int d1=-53;d1<-32;d1++){
			sign[124]=(byte)d1;
			if(sha1_32(sign) == 645867844){
				break;
			}
		}
		// Tries 121..127, 7 candidates. Because the bound 128 is exclusive, 127 (the byte maximum)
		// is the highest value tried, and the int-to-byte cast does not wrap.
		for(int d1=121;d1<128;d1++){
			sign[125]=(byte)d1;
			if(sha1_32(sign) == -1104077619){
				break;
			}
		}
		for(int d1=40;d1<57;d1++){
			sign[126]=(byte)d1;
			if(sha1_32(sign) == -1310039906){
				break;
			}
		}
		for(int d1=-51;d1<-40;d1++){
			sign[127]=(byte)d1;
			if(sha1_32(sign) == 956788954){
				break;
			}
		}
		for(int d1=-77;d1<-69;d1++){
			sign[128]=(byte)d1;
			if(sha1_32(sign) == -207706483){
				break;
			}
		}
		// Tries 109..127, 19 candidates, ending at the byte maximum.
		for(int d1=109;d1<128;d1++){
			sign[129]=(byte)d1;
			if(sha1_32(sign) == -374898947){
				break;
			}
		}
		for(int d1=94;d1<98;d1++){
			sign[130]=(byte)d1;
			if(sha1_32(sign) == 139254085){
				break;
			}
		}
		for(int d1=-58;d1<-43;d1++){
			sign[131]=(byte)d1;
			if(sha1_32(sign) == 2075773917){
				break;
			}
		}
		for(int d1=-116;d1<-94;d1++){
			sign[132]=(byte)d1;
			if(sha1_32(sign) == -1591014243){
				break;
			}
		}
		for(int d1=-63;d1<-45;d1++){
			sign[133]=(byte)d1;
			if(sha1_32(sign) == -592821299){
				break;
			}
		}
		for(int d1=-126;d1<-109;d1++){
			sign[134]=(byte)d1;
			if(sha1_32(sign) == 318739332){
				break;
			}
		}
		for(int d1=-54;d1<-29;d1++){
			sign[135]=(byte)d1;
			if(sha1_32(sign) == 177087280){
				break;
			}
		}
		for(int d1=-118;d1<-102;d1++){
			sign[136]=(byte)d1;
			if(sha1_32(sign) == -782855417){
				break;
			}
		}
		for(int d1=-90;d1<-85;d1++){
			sign[137]=(byte)d1;
			if(sha1_32(sign) == 878936376){
				break;
			}
		}
		for(int d1=-53;d1<-34;d1++){
			sign[138]=(byte)d1;
			if(sha1_32(sign) == 401571336){
				break;
			}
		}
		for(int d1=-109;d1<-88;d1++){
			sign[139]=(byte)d1;
			if(sha1_32(sign) == 1024389551){
				break;
			}
		}
		for(int d1=-89;d1<-74;d1++){
			sign[140]=(byte)d1;
			if(sha1_32(sign) == 2146036301){
				break;
			}
		}
		for(int d1=-78;d1<-64;d1++){
			sign[141]=(byte)d1;
			if(sha1_32(sign) == -568876717){
				break;
			}
		}
		// Tries 119..127, 9 candidates; the fallback is 127.
		for(int d1=119;d1<128;d1++){
			sign[142]=(byte)d1;
			if(sha1_32(sign) == -1012971791){
				break;
			}
		}
		for(int d1=54;d1<64;d1++){
			sign[143]=(byte)d1;
			if(sha1_32(sign) == 174993951){
				break;
			}
		}
		for(int d1=109;d1<118;d1++){
			sign[144]=(byte)d1;
			if(sha1_32(sign) == 1127944626){
				break;
			}
		}
		for(int d1=65;d1<79;d1++){
			sign[145]=(byte)d1;
			if(sha1_32(sign) == 236728430){
				break;
			}
		}
		for(int d1=-88;d1<-72;d1++){
			sign[146]=(byte)d1;
			if(sha1_32(sign) == 1765592908){
				break;
			}
		}
		for(int d1=83;d1<104;d1++){
			sign[147]=(byte)d1;
			if(sha1_32(sign) == -1428688293){
				break;
			}
		}
		for(int d1=107;d1<125;d1++){
			sign[148]=(byte)d1;
			if(sha1_32(sign) == -368061346){
				break;
			}
		}
		for(int d1=83;d1<92;d1++){
			sign[149]=(byte)d1;
			if(sha1_32(sign) == 1209493984){
				break;
			}
		}
		for(int d1=59;d1<73;d1++){
			sign[150]=(byte)d1;
			if(sha1_32(sign) == -2107162174){
				break;
			}
		}
		for(int d1=-83;d1<-74;d1++){
			sign[151]=(byte)d1;
			if(sha1_32(sign) == -2039585413){
				break;
			}
		}
		for(int d1=118;d1<128;d1++){
			sign[152]=(byte)d1;
			if(sha1_32(sign) == -1341190878){
				break;
			}
		}
		for(int d1=-51;d1<-33;d1++){
			sign[153]=(byte)d1;
			if(sha1_32(sign) == 1902497847){
				break;
			}
		}
		for(int d1=106;d1<111;d1++){
			sign[154]=(byte)d1;
			if(sha1_32(sign) == -985285472){
				break;
			}
		}
		for(int d1=34;d1<59;d1++){
			sign[155]=(byte)d1;
			if(sha1_32(sign) == 1403603095){
				break;
			}
		}
		// Tries 15..43, 29 candidates. The hash now covers 156 settled bytes and 973 zeros.
		for(int d1=15;d1<44;d1++){
			sign[156]=(byte)d1;
			if(sha1_32(sign) == 2056960974){
				break;
			}
		}
		for(int d1=26;d1<35;d1++){
			sign[157]=(byte)d1;
			if(sha1_32(sign) == 1248176070){
				break;
			}
		}
		for(int d1=-67;d1<-55;d1++){
			sign[158]=(byte)d1;
			if(sha1_32(sign) == -1654241631){
				break;
			}
		}
		for(int d1=22;d1<37;d1++){
			sign[159]=(byte)d1;
			if(sha1_32(sign) == 921886126){
				break;
			}
		}
		for(int d1=-79;d1<-73;d1++){
			sign[160]=(byte)d1;
			if(sha1_32(sign) == 1630059770){
				break;
			}
		}
		// Tries -5..22, 28 candidates, including 0; if nothing matches, index 161 is left at 22.
		for(int d1=-5;d1<23;d1++){
			sign[161]=(byte)d1;
			if(sha1_32(sign) == -1354209230){
				break;
			}
		}
		for(int d1=-63;d1<-52;d1++){
			sign[162]=(byte)d1;
			if(sha1_32(sign) == 718201078){
				break;
			}
		}
		for(int d1=116;d1<123;d1++){
			sign[163]=(byte)d1;
			if(sha1_32(sign) == -1470482539){
				break;
			}
		}
		for(int d1=-42;d1<-35;d1++){
			sign[164]=(byte)d1;
			if(sha1_32(sign) == -1325103214){
				break;
			}
		}
		for(int d1=-68;d1<-53;d1++){
			sign[165]=(byte)d1;
			if(sha1_32(sign) == -1686410827){
				break;
			}
		}
		for(int d1=45;d1<69;d1++){
			sign[166]=(byte)d1;
			if(sha1_32(sign) == 1827270350){
				break;
			}
		}
		for(int d1=-36;d1<-20;d1++){
			sign[167]=(byte)d1;
			if(sha1_32(sign) == 1691512604){
				break;
			}
		}
		// Three candidates, 125..127, at the very top of the byte range.
		for(int d1=125;d1<128;d1++){
			sign[168]=(byte)d1;
			if(sha1_32(sign) == 1023300903){
				break;
			}
		}
		for(int d1=76;d1<95;d1++){
			sign[169]=(byte)d1;
			if(sha1_32(sign) == -350327024){
				break;
			}
		}
		for(int d1=-38;d1<-23;d1++){
			sign[170]=(byte)d1;
			if(sha1_32(sign) == -135388904){
				break;
			}
		}
		for(int d1=-112;d1<-93;d1++){
			sign[171]=(byte)d1;
			if(sha1_32(sign) == 252705394){
				break;
			}
		}
		for(int d1=4;d1<10;d1++){
			sign[172]=(byte)d1;
			if(sha1_32(sign) == 1900353161){
				break;
			}
		}
		for(int d1=26;d1<49;d1++){
			sign[173]=(byte)d1;
			if(sha1_32(sign) == 1227857264){
				break;
			}
		}
		// Tries -2..22, 25 candidates, including 0; the fallback is 22.
		for(int d1=-2;d1<23;d1++){
			sign[174]=(byte)d1;
			if(sha1_32(sign) == 34155355){
				break;
			}
		}
		for(int d1=60;d1<70;d1++){
			sign[175]=(byte)d1;
			if(sha1_32(sign) == -1556537769){
				break;
			}
		}
		for(int d1=-110;d1<-97;d1++){
			sign[176]=(byte)d1;
			if(sha1_32(sign) == -1339427234){
				break;
			}
		}
		for(int d1=18;d1<40;d1++){
			sign[177]=(byte)d1;
			if(sha1_32(sign) == -1932905326){
				break;
			}
		}
		for(int d1=90;d1<103;d1++){
			sign[178]=(byte)d1;
			if(sha1_32(sign) == 523778775){
				break;
			}
		}
		// Tries 1..31, 31 candidates, one of the widest ranges here. Each failed candidate costs a
		// full 1129-byte hash.
		for(int d1=1;d1<32;d1++){
			sign[179]=(byte)d1;
			if(sha1_32(sign) == 1680208749){
				break;
			}
		}
		for(int d1=64;d1<81;d1++){
			sign[180]=(byte)d1;
			if(sha1_32(sign) == -870983892){
				break;
			}
		}
		// Tries -85..-58, 28 candidates; if none matches, index 181 ends at -58.
		for(int d1=-85;d1<-57;d1++){
			sign[181]=(byte)d1;
			if(sha1_32(sign) == 1688826493){
				break;
			}
		}
		for(int d1=105;d1<115;d1++){
			sign[182]=(byte)d1;
			if(sha1_32(sign) == 131895468){
				break;
			}
		}
		for(int d1=30;d1<49;d1++){
			sign[183]=(byte)d1;
			if(sha1_32(sign) == 822451276){
				break;
			}
		}
		for(int d1=29;d1<44;d1++){
			sign[184]=(byte)d1;
			if(sha1_32(sign) == -1846712823){
				break;
			}
		}
		for(int d1=118;d1<128;d1++){
			sign[185]=(byte)d1;
			if(sha1_32(sign) == 231014842){
				break;
			}
		}
		for(int d1=-56;d1<-42;d1++){
			sign[186]=(byte)d1;
			if(sha1_32(sign) == 18255540){
				break;
			}
		}
		for(int d1=-124;d1<-107;d1++){
			sign[187]=(byte)d1;
			if(sha1_32(sign) == 1886070859){
				break;
			}
		}
		for(int d1=-96;d1<-79;d1++){
			sign[188]=(byte)d1;
			if(sha1_32(sign) == 489984910){
				break;
			}
		}
		for(int d1=-100;d1<-82;d1++){
			sign[189]=(byte)d1;
			if(sha1_32(sign) == -259520931){
				break;
			}
		}
		for(int d1=79;d1<85;d1++){
			sign[190]=(byte)d1;
			if(sha1_32(sign) == -1707621670){
				break;
			}
		}
		for(int d1=58;d1<84;d1++){
			sign[191]=(byte)d1;
			if(sha1_32(sign) == 1389203969){
				break;
			}
		}
		for(int d1=-25;d1<-18;d1++){
			sign[192]=(byte)d1;
			if(sha1_32(sign) == -89289480){
				break;
			}
		}
		// Tries 41..71, 31 candidates. When the match comes late in the range, nearly all of these
		// hashes are run.
		for(int d1=41;d1<72;d1++){
			sign[193]=(byte)d1;
			if(sha1_32(sign) == -1793741024){
				break;
			}
		}
		for(int d1=-82;d1<-59;d1++){
			sign[194]=(byte)d1;
			if(sha1_32(sign) == 1511209273){
				break;
			}
		}
		for(int d1=14;d1<27;d1++){
			sign[195]=(byte)d1;
			if(sha1_32(sign) == -1238049777){
				break;
			}
		}
		for(int d1=64;d1<74;d1++){
			sign[196]=(byte)d1;
			if(sha1_32(sign) == -1172471953){
				break;
			}
		}
		for(int d1=57;d1<63;d1++){
			sign[197]=(byte)d1;
			if(sha1_32(sign) == 202569056){
				break;
			}
		}
		for(int d1=-67;d1<-39;d1++){
			sign[198]=(byte)d1;
			if(sha1_32(sign) == 796952014){
				break;
			}
		}
		for(int d1=-101;d1<-88;d1++){
			sign[199]=(byte)d1;
			if(sha1_32(sign) == -876462156){
				break;
			}
		}
		for(int d1=8;d1<16;d1++){
			sign[200]=(byte)d1;
			if(sha1_32(sign) == 2029438328){
				break;
			}
		}
		// Tries -128..-116, 13 candidates, from the byte minimum.
		for(int d1=-128;d1<-115;d1++){
			sign[201]=(byte)d1;
			if(sha1_32(sign) == -1661052658){
				break;
			}
		}
		for(int d1=54;d1<82;d1++){
			sign[202]=(byte)d1;
			if(sha1_32(sign) == 429593628){
				break;
			}
		}
		for(int d1=-101;d1<-80;d1++){
			sign[203]=(byte)d1;
			if(sha1_32(sign) == 1480784924){
				break;
			}
		}
		for(int d1=-29;d1<-3;d1++){
			sign[204]=(byte)d1;
			if(sha1_32(sign) == -1553775744){
				break;
			}
		}
		for(int d1=-82;d1<-64;d1++){
			sign[205]=(byte)d1;
			if(sha1_32(sign) == -484833106){
				break;
			}
		}
		// Tries 115..127, 13 candidates, reaching the byte maximum.
		for(int d1=115;d1<128;d1++){
			sign[206]=(byte)d1;
			if(sha1_32(sign) == -387326257){
				break;
			}
		}
		for(int d1=-73;d1<-65;d1++){
			sign[207]=(byte)d1;
			if(sha1_32(sign) == 171055165){
				break;
			}
		}
		for(int d1=78;d1<96;d1++){
			sign[208]=(byte)d1;
			if(sha1_32(sign) == -1520495763){
				break;
			}
		}
		// Tries -1..11, 13 candidates. The second try is 0, which reproduces the buffer as it
		// stood after index 208.
		for(int d1=-1;d1<12;d1++){
			sign[209]=(byte)d1;
			if(sha1_32(sign) == 3401070){
				break;
			}
		}
		for(int d1=119;d1<128;d1++){
			sign[210]=(byte)d1;
			if(sha1_32(sign) == -1457396998){
				break;
			}
		}
		for(int d1=-124;d1<-107;d1++){
			sign[211]=(byte)d1;
			if(sha1_32(sign) == 363857290){
				break;
			}
		}
		for(int d1=-68;d1<-47;d1++){
			sign[212]=(byte)d1;
			if(sha1_32(sign) == -2147195721){
				break;
			}
		}
		for(int d1=72;d1<78;d1++){
			sign[213]=(byte)d1;
			if(sha1_32(sign) == 1477338402){
				break;
			}
		}
		for(int d1=51;d1<75;d1++){
			sign[214]=(byte)d1;
			if(sha1_32(sign) == 1500477202){
				break;
			}
		}
		for(int d1=34;d1<53;d1++){
			sign[215]=(byte)d1;
			if(sha1_32(sign) == -604660553){
				break;
			}
		}
		for(int d1=-119;d1<-94;d1++){
			sign[216]=(byte)d1;
			if(sha1_32(sign) == 1336910598){
				break;
			}
		}
		for(int d1=-89;d1<-85;d1++){
			sign[217]=(byte)d1;
			if(sha1_32(sign) == 1133300494){
				break;
			}
		}
		for(int d1=105;d1<117;d1++){
			sign[218]=(byte)d1;
			if(sha1_32(sign) == -94916948){
				break;
			}
		}
		for(int d1=-27;d1<-8;d1++){
			sign[219]=(byte)d1;
			if(sha1_32(sign) == -1578343641){
				break;
			}
		}
		for(int d1=59;d1<82;d1++){
			sign[220]=(byte)d1;
			if(sha1_32(sign) == -2046952017){
				break;
			}
		}
		// Tries 0..17, 18 candidates. The first try writes 0, so its hash is the hash of the
		// buffer left by the index-220 step.
		for(int d1=0;d1<18;d1++){
			sign[221]=(byte)d1;
			if(sha1_32(sign) == 916649153){
				break;
			}
		}
		for(int d1=-119;d1<-109;d1++){
			sign[222]=(byte)d1;
			if(sha1_32(sign) == -1865654574){
				break;
			}
		}
		for(int d1=74;d1<79;d1++){
			sign[223]=(byte)d1;
			if(sha1_32(sign) == 91328008){
				break;
			}
		}
		for(int d1=-103;d1<-86;d1++){
			sign[224]=(byte)d1;
			if(sha1_32(sign) == 1282020405){
				break;
			}
		}
		for(int d1=-66;d1<-50;d1++){
			sign[225]=(byte)d1;
			if(sha1_32(sign) == -1004616903){
				break;
			}
		}
		for(int d1=-87;d1<-78;d1++){
			sign[226]=(byte)d1;
			if(sha1_32(sign) == -1429272475){
				break;
			}
		}
		for(int d1=118;d1<126;d1++){
			sign[227]=(byte)d1;
			if(sha1_32(sign) == 1754354712){
				break;
			}
		}
		for(int d1=-7;d1<5;d1++){
			sign[228]=(byte)d1;
			if(sha1_32(sign) == 579414699){
				break;
			}
		}
		for(int d1=-102;d1<-90;d1++){
			sign[229]=(byte)d1;
			if(sha1_32(sign) == -656374191){
				break;
			}
		}
		// Tries -123..-103, 21 candidates; the fallback is -103.
		for(int d1=-123;d1<-102;d1++){
			sign[230]=(byte)d1;
			if(sha1_32(sign) == -504206061){
				break;
			}
		}
		for(int d1=-128;d1<-117;d1++){
			sign[231]=(byte)d1;
			if(sha1_32(sign) == -1335359546){
				break;
			}
		}
		for(int d1=80;d1<95;d1++){
			sign[232]=(byte)d1;
			if(sha1_32(sign) == 822717329){
				break;
			}
		}
		for(int d1=-107;d1<-86;d1++){
			sign[233]=(byte)d1;
			if(sha1_32(sign) == 2134791186){
				break;
			}
		}
		for(int d1=23;d1<43;d1++){
			sign[234]=(byte)d1;
			if(sha1_32(sign) == -4097297){
				break;
			}
		}
		for(int d1=-36;d1<-24;d1++){
			sign[235]=(byte)d1;
			if(sha1_32(sign) == 2089238621){
				break;
			}
		}
		for(int d1=-39;d1<-24;d1++){
			sign[236]=(byte)d1;
			if(sha1_32(sign) == 2119901375){
				break;
			}
		}
		for(int d1=12;d1<32;d1++){
			sign[237]=(byte)d1;
			if(sha1_32(sign) == -111018055){
				break;
			}
		}
		for(int d1=22;d1<50;d1++){
			sign[238]=(byte)d1;
			if(sha1_32(sign) == -556303388){
				break;
			}
		}
		for(int d1=-42;d1<-20;d1++){
			sign[239]=(byte)d1;
			if(sha1_32(sign) == 125568934){
				break;
			}
		}
		for(int d1=96;d1<104;d1++){
			sign[240]=(byte)d1;
			if(sha1_32(sign) == -1560176243){
				break;
			}
		}
		for(int d1=-37;d1<-25;d1++){
			sign[241]=(byte)d1;
			if(sha1_32(sign) == 1757757877){
				break;
			}
		}
		for(int d1=117;d1<122;d1++){
			sign[242]=(byte)d1;
			if(sha1_32(sign) == 989284151){
				break;
			}
		}
		for(int d1=-39;d1<-17;d1++){
			sign[243]=(byte)d1;
			if(sha1_32(sign) == -410821512){
				break;
			}
		}
		for(int d1=-2;d1<4;d1++){
			sign[244]=(byte)d1;
			if(sha1_32(sign) == -1051132559){
				break;
			}
		}
		for(int d1=-98;d1<-89;d1++){
			sign[245]=(byte)d1;
			if(sha1_32(sign) == 1254005485){
				break;
			}
		}
		for(int d1=-126;d1<-107;d1++){
			sign[246]=(byte)d1;
			if(sha1_32(sign) == 1165373980){
				break;
			}
		}
		for(int d1=-9;d1<17;d1++){
			sign[247]=(byte)d1;
			if(sha1_32(sign) == 732862504){
				break;
			}
		}
		for(int d1=92;d1<113;d1++){
			sign[248]=(byte)d1;
			if(sha1_32(sign) == -759788941){
				break;
			}
		}
		for(int d1=1;d1<14;d1++){
			sign[249]=(byte)d1;
			if(sha1_32(sign) == 1220395342){
				break;
			}
		}
		for(int d1=115;d1<124;d1++){
			sign[250]=(byte)d1;
			if(sha1_32(sign) == -1269005132){
				break;
			}
		}
		for(int d1=112;d1<128;d1++){
			sign[251]=(byte)d1;
			if(sha1_32(sign) == 861971033){
				break;
			}
		}
		// Three candidates, 26..28, for index 252.
		for(int d1=26;d1<29;d1++){
			sign[252]=(byte)d1;
			if(sha1_32(sign) == -1035262213){
				break;
			}
		}
		for(int d1=-24;d1<-5;d1++){
			sign[253]=(byte)d1;
			if(sha1_32(sign) == -1670389932){
				break;
			}
		}
		for(int d1=-85;d1<-72;d1++){
			sign[254]=(byte)d1;
			if(sha1_32(sign) == -150941679){
				break;
			}
		}
		// Three candidates, -58..-56, for index 255.
		for(int d1=-58;d1<-55;d1++){
			sign[255]=(byte)d1;
			if(sha1_32(sign) == -796711604){
				break;
			}
		}
		for(int d1=60;d1<86;d1++){
			sign[256]=(byte)d1;
			if(sha1_32(sign) == -1148109466){
				break;
			}
		}
		for(int d1=-102;d1<-79;d1++){
			sign[257]=(byte)d1;
			if(sha1_32(sign) == 685290850){
				break;
			}
		}
		for(int d1=-27;d1<-4;d1++){
			sign[258]=(byte)d1;
			if(sha1_32(sign) == -1485837202){
				break;
			}
		}
		for(int d1=-40;d1<-27;d1++){
			sign[259]=(byte)d1;
			if(sha1_32(sign) == 59441436){
				break;
			}
		}
		for(int d1=-50;d1<-39;d1++){
			sign[260]=(byte)d1;
			if(sha1_32(sign) == -246498435){
				break;
			}
		}
		// Six candidates, -128..-123, starting at the byte minimum.
		for(int d1=-128;d1<-122;d1++){
			sign[261]=(byte)d1;
			if(sha1_32(sign) == -584137527){
				break;
			}
		}
		for(int d1=-127;d1<-106;d1++){
			sign[262]=(byte)d1;
			if(sha1_32(sign) == 1350645081){
				break;
			}
		}
		for(int d1=5;d1<31;d1++){
			sign[263]=(byte)d1;
			if(sha1_32(sign) == 888023565){
				break;
			}
		}
		for(int d1=-33;d1<-23;d1++){
			sign[264]=(byte)d1;
			if(sha1_32(sign) == -1458385084){
				break;
			}
		}
		for(int d1=43;d1<64;d1++){
			sign[265]=(byte)d1;
			if(sha1_32(sign) == 1363429215){
				break;
			}
		}
		for(int d1=7;d1<22;d1++){
			sign[266]=(byte)d1;
			if(sha1_32(sign) == 968430598){
				break;
			}
		}
		for(int d1=22;d1<38;d1++){
			sign[267]=(byte)d1;
			if(sha1_32(sign) == -406632034){
				break;
			}
		}
		for(int d1=-114;d1<-97;d1++){
			sign[268]=(byte)d1;
			if(sha1_32(sign) == -688524741){
				break;
			}
		}
		for(int d1=-44;d1<-32;d1++){
			sign[269]=(byte)d1;
			if(sha1_32(sign) == -616674295){
				break;
			}
		}
		for(int d1=-125;d1<-108;d1++){
			sign[270]=(byte)d1;
			if(sha1_32(sign) == 1253192498){
				break;
			}
		}
		// Tries 28..57, 30 candidates; if none matches, index 271 ends at 57.
		for(int d1=28;d1<58;d1++){
			sign[271]=(byte)d1;
			if(sha1_32(sign) == 589312052){
				break;
			}
		}
		for(int d1=106;d1<128;d1++){
			sign[272]=(byte)d1;
			if(sha1_32(sign) == 1066355652){
				break;
			}
		}
		for(int d1=-11;d1<13;d1++){
			sign[273]=(byte)d1;
			if(sha1_32(sign) == 1163849028){
				break;
			}
		}
		for(int d1=-14;d1<6;d1++){
			sign[274]=(byte)d1;
			if(sha1_32(sign) == 975905542){
				break;
			}
		}
		for(int d1=51;d1<72;d1++){
			sign[275]=(byte)d1;
			if(sha1_32(sign) == 58802512){
				break;
			}
		}
		// Three candidates, -36..-34; the fallback is -34.
		for(int d1=-36;d1<-33;d1++){
			sign[276]=(byte)d1;
			if(sha1_32(sign) == -246976110){
				break;
			}
		}
		for(int d1=-122;d1<-113;d1++){
			sign[277]=(byte)d1;
			if(sha1_32(sign) == 759042019){
				break;
			}
		}
		for(int d1=-46;d1<-29;d1++){
			sign[278]=(byte)d1;
			if(sha1_32(sign) == -1665746198){
				break;
			}
		}
		// Tries 65..93, 29 candidates. By this step, 279 bytes are settled and 850 are still zero.
		for(int d1=65;d1<94;d1++){
			sign[279]=(byte)d1;
			if(sha1_32(sign) == -1922675440){
				break;
			}
		}
		for(int d1=103;d1<128;d1++){
			sign[280]=(byte)d1;
			if(sha1_32(sign) == -605240259){
				break;
			}
		}
		for(int d1=-74;d1<-67;d1++){
			sign[281]=(byte)d1;
			if(sha1_32(sign) == 2132061874){
				break;
			}
		}
		for(int d1=113;d1<128;d1++){
			sign[282]=(byte)d1;
			if(sha1_32(sign) == 2074047417){
				break;
			}
		}
		// Three candidates, 71..73, for index 283.
		for(int d1=71;d1<74;d1++){
			sign[283]=(byte)d1;
			if(sha1_32(sign) == 110121205){
				break;
			}
		}
		for(int d1=-104;d1<-93;d1++){
			sign[284]=(byte)d1;
			if(sha1_32(sign) == -1915610671){
				break;
			}
		}
		for(int d1=30;d1<44;d1++){
			sign[285]=(byte)d1;
			if(sha1_32(sign) == -224492484){
				break;
			}
		}
		for(int d1=23;d1<27;d1++){
			sign[286]=(byte)d1;
			if(sha1_32(sign) == 490190470){
				break;
			}
		}
		for(int d1=38;d1<60;d1++){
			sign[287]=(byte)d1;
			if(sha1_32(sign) == -758642250){
				break;
			}
		}
		// Tries 80..92, 13 candidates; the fallback is 92.
		for(int d1=80;d1<93;d1++){
			sign[288]=(byte)d1;
			if(sha1_32(sign) == -2062782293){
				break;
			}
		}
		// The range is -118 up to but not including -117, so exactly one candidate: index 289 is
		// always -118. The hash check only decides whether to break, and a break or a normal exit
		// here leaves the same value.
		for(int d1=-118;d1<-117;d1++){
			sign[289]=(byte)d1;
			if(sha1_32(sign) == -503514457){
				break;
			}
		}
		// Seven candidates, -104..-98; if none matches, index 290 is left at -98.
		for(int d1=-104;d1<-97;d1++){
			sign[290]=(byte)d1;
			if(sha1_32(sign) == -1175894494){
				break;
			}
		}
		for(int d1=96;d1<112;d1++){
			sign[291]=(byte)d1;
			if(sha1_32(sign) == 1273798564){
				break;
			}
		}
		for(int d1=-5;d1<23;d1++){
			sign[292]=(byte)d1;
			if(sha1_32(sign) == 931092937){
				break;
			}
		}
		for(int d1=59;d1<80;d1++){
			sign[293]=(byte)d1;
			if(sha1_32(sign) == -433819010){
				break;
			}
		}
		for(int d1=-44;d1<-34;d1++){
			sign[294]=(byte)d1;
			if(sha1_32(sign) == -1685471949){
				break;
			}
		}
		for(int d1=-12;d1<10;d1++){
			sign[295]=(byte)d1;
			if(sha1_32(sign) == 1936532045){
				break;
			}
		}
		for(int d1=46;d1<69;d1++){
			sign[296]=(byte)d1;
			if(sha1_32(sign) == 1898784645){
				break;
			}
		}
		for(int d1=43;d1<52;d1++){
			sign[297]=(byte)d1;
			if(sha1_32(sign) == -686001106){
				break;
			}
		}
		for(int d1=108;d1<119;d1++){
			sign[298]=(byte)d1;
			if(sha1_32(sign) == -1935526751){
				break;
			}
		}
		for(int d1=-102;d1<-85;d1++){
			sign[299]=(byte)d1;
			if(sha1_32(sign) == -1003297761){
				break;
			}
		}
		for(int d1=-42;d1<-29;d1++){
			sign[300]=(byte)d1;
			if(sha1_32(sign) == 1077682544){
				break;
			}
		}
		for(int d1=-116;d1<-100;d1++){
			sign[301]=(byte)d1;
			if(sha1_32(sign) == -1802308443){
				break;
			}
		}
		for(int d1=-124;d1<-104;d1++){
			sign[302]=(byte)d1;
			if(sha1_32(sign) == -742814455){
				break;
			}
		}
		for(int d1=-70;d1<-50;d1++){
			sign[303]=(byte)d1;
			if(sha1_32(sign) == -780751110){
				break;
			}
		}
		for(int d1=27;d1<32;d1++){
			sign[304]=(byte)d1;
			if(sha1_32(sign) == 350345531){
				break;
			}
		}
		// Tries 0..12, 13 candidates. Trying 0 first repeats the hash of the buffer left by the
		// previous step.
		for(int d1=0;d1<13;d1++){
			sign[305]=(byte)d1;
			if(sha1_32(sign) == -454937969){
				break;
			}
		}
		for(int d1=-72;d1<-49;d1++){
			sign[306]=(byte)d1;
			if(sha1_32(sign) == 570180406){
				break;
			}
		}
		// Tries 63..91, 29 candidates; the fallback is 91.
		for(int d1=63;d1<92;d1++){
			sign[307]=(byte)d1;
			if(sha1_32(sign) == -404800692){
				break;
			}
		}
		for(int d1=-67;d1<-52;d1++){
			sign[308]=(byte)d1;
			if(sha1_32(sign) == 443503617){
				break;
			}
		}
		for(int d1=-59;d1<-40;d1++){
			sign[309]=(byte)d1;
			if(sha1_32(sign) == -888956744){
				break;
			}
		}
		for(int d1=121;d1<128;d1++){
			sign[310]=(byte)d1;
			if(sha1_32(sign) == -1354154784){
				break;
			}
		}
		for(int d1=-128;d1<-113;d1++){
			sign[311]=(byte)d1;
			if(sha1_32(sign) == 1669182726){
				break;
			}
		}
		for(int d1=-73;d1<-58;d1++){
			sign[312]=(byte)d1;
			if(sha1_32(sign) == -1516479153){
				break;
			}
		}
		for(int d1=-42;d1<-35;d1++){
			sign[313]=(byte)d1;
			if(sha1_32(sign) == 1782878869){
				break;
			}
		}
		for(int d1=-53;d1<-39;d1++){
			sign[314]=(byte)d1;
			if(sha1_32(sign) == -2005485648){
				break;
			}
		}
		for(int d1=-85;d1<-64;d1++){
			sign[315]=(byte)d1;
			if(sha1_32(sign) == 1878535950){
				break;
			}
		}
		for(int d1=-53;d1<-31;d1++){
			sign[316]=(byte)d1;
			if(sha1_32(sign) == 1989904081){
				break;
			}
		}
		for(int d1=53;d1<64;d1++){
			sign[317]=(byte)d1;
			if(sha1_32(sign) == -1715299389){
				break;
			}
		}
		for(int d1=87;d1<109;d1++){
			sign[318]=(byte)d1;
			if(sha1_32(sign) == -1660727785){
				break;
			}
		}
		for(int d1=59;d1<74;d1++){
			sign[319]=(byte)d1;
			if(sha1_32(sign) == 1750425131){
				break;
			}
		}
		for(int d1=106;d1<113;d1++){
			sign[320]=(byte)d1;
			if(sha1_32(sign) == -1470550374){
				break;
			}
		}
		for(int d1=106;d1<120;d1++){
			sign[321]=(byte)d1;
			if(sha1_32(sign) == 1430224775){
				break;
			}
		}
		for(int d1=-118;d1<-101;d1++){
			sign[322]=(byte)d1;
			if(sha1_32(sign) == -719497298){
				break;
			}
		}
		for(int d1=-103;d1<-94;d1++){
			sign[323]=(byte)d1;
			if(sha1_32(sign) == -592271164){
				break;
			}
		}
		for(int d1=-17;d1<-10;d1++){
			sign[324]=(byte)d1;
			if(sha1_32(sign) == -117244310){
				break;
			}
		}
		for(int d1=-43;d1<-27;d1++){
			sign[325]=(byte)d1;
			if(sha1_32(sign) == 1667724938){
				break;
			}
		}
		for(int d1=-40;d1<-21;d1++){
			sign[326]=(byte)d1;
			if(sha1_32(sign) == 745015898){
				break;
			}
		}
		for(int d1=113;d1<128;d1++){
			sign[327]=(byte)d1;
			if(sha1_32(sign) == 1612829376){
				break;
			}
		}
		for(int d1=27;d1<48;d1++){
			sign[328]=(byte)d1;
			if(sha1_32(sign) == 324265655){
				break;
			}
		}
		for(int d1=-110;d1<-89;d1++){
			sign[329]=(byte)d1;
			if(sha1_32(sign) == -1479658532){
				break;
			}
		}
		for(int d1=37;d1<52;d1++){
			sign[330]=(byte)d1;
			if(sha1_32(sign) == 327485163){
				break;
			}
		}
		for(int d1=-101;d1<-90;d1++){
			sign[331]=(byte)d1;
			if(sha1_32(sign) == -605079964){
				break;
			}
		}
		for(int d1=-33;d1<-7;d1++){
			sign[332]=(byte)d1;
			if(sha1_32(sign) == 1851531046){
				break;
			}
		}
		for(int d1=47;d1<74;d1++){
			sign[333]=(byte)d1;
			if(sha1_32(sign) == -1535771906){
				break;
			}
		}
		for(int d1=-62;d1<-42;d1++){
			sign[334]=(byte)d1;
			if(sha1_32(sign) == 732339404){
				break;
			}
		}
		for(int d1=-75;d1<-62;d1++){
			sign[335]=(byte)d1;
			if(sha1_32(sign) == -217624142){
				break;
			}
		}
		for(int d1=1;d1<24;d1++){
			sign[336]=(byte)d1;
			if(sha1_32(sign) == 512545809){
				break;
			}
		}
		for(int d1=109;d1<124;d1++){
			sign[337]=(byte)d1;
			if(sha1_32(sign) == -53636365){
				break;
			}
		}
		for(int d1=-95;d1<-77;d1++){
			sign[338]=(byte)d1;
			if(sha1_32(sign) == -342983357){
				break;
			}
		}
		for(int d1=116;d1<128;d1++){
			sign[339]=(byte)d1;
			if(sha1_32(sign) == 258253805){
				break;
			}
		}
		for(int d1=-124;d1<-106;d1++){
			sign[340]=(byte)d1;
			if(sha1_32(sign) == -2127479869){
				break;
			}
		}
		for(int d1=-96;d1<-87;d1++){
			sign[341]=(byte)d1;
			if(sha1_32(sign) == 1001262589){
				break;
			}
		}
		for(int d1=-60;d1<-33;d1++){
			sign[342]=(byte)d1;
			if(sha1_32(sign) == -951955683){
				break;
			}
		}
		for(int d1=-58;d1<-36;d1++){
			sign[343]=(byte)d1;
			if(sha1_32(sign) == -836596367){
				break;
			}
		}
		for(int d1=-2;d1<11;d1++){
			sign[344]=(byte)d1;
			if(sha1_32(sign) == -593978629){
				break;
			}
		}
		for(int d1=77;d1<92;d1++){
			sign[345]=(byte)d1;
			if(sha1_32(sign) == -946004295){
				break;
			}
		}
		// Tries -103..-76, 28 candidates; if none matches, index 346 ends at -76.
		for(int d1=-103;d1<-75;d1++){
			sign[346]=(byte)d1;
			if(sha1_32(sign) == 766966530){
				break;
			}
		}
		for(int d1=33;d1<57;d1++){
			sign[347]=(byte)d1;
			if(sha1_32(sign) == -287203302){
				break;
			}
		}
		for(int d1=-1;d1<14;d1++){
			sign[348]=(byte)d1;
			if(sha1_32(sign) == -774106103){
				break;
			}
		}
		for(int d1=4;d1<9;d1++){
			sign[349]=(byte)d1;
			if(sha1_32(sign) == 1110063542){
				break;
			}
		}
		for(int d1=115;d1<128;d1++){
			sign[350]=(byte)d1;
			if(sha1_32(sign) == 227724843){
				break;
			}
		}
		for(int d1=48;d1<64;d1++){
			sign[351]=(byte)d1;
			if(sha1_32(sign) == 599938977){
				break;
			}
		}
		for(int d1=83;d1<92;d1++){
			sign[352]=(byte)d1;
			if(sha1_32(sign) == 1216493237){
				break;
			}
		}
		// Tries -30..-3, 28 candidates; the range stops short of 0.
		for(int d1=-30;d1<-2;d1++){
			sign[353]=(byte)d1;
			if(sha1_32(sign) == 842828830){
				break;
			}
		}
		for(int d1=89;d1<103;d1++){
			sign[354]=(byte)d1;
			if(sha1_32(sign) == 1423903925){
				break;
			}
		}
		for(int d1=-25;d1<-17;d1++){
			sign[355]=(byte)d1;
			if(sha1_32(sign) == -54749239){
				break;
			}
		}
		for(int d1=-92;d1<-80;d1++){
			sign[356]=(byte)d1;
			if(sha1_32(sign) == -2097957110){
				break;
			}
		}
		// Tries -15..7, 23 candidates, including 0, with its own constant checked after each write
		// to index 357.
		for(int d1=-15;d1<8;d1++){
			sign[357]=(byte)d1;
			if(sha1_32(sign) == -2097957110){
				break;
			}
		}
		for(int d1=-86;d1<-62;d1++){
			sign[358]=(byte)d1;
			if(sha1_32(sign) == 1527339632){
				break;
			}
		}
		for(int d1=-76;d1<-72;d1++){
			sign[359]=(byte)d1;
			if(sha1_32(sign) == -771980966){
				break;
			}
		}
		for(int d1=66;d1<85;d1++){
			sign[360]=(byte)d1;
			if(sha1_32(sign) == -889041251){
				break;
			}
		}
		for(int d1=105;d1<114;d1++){
			sign[361]=(byte)d1;
			if(sha1_32(sign) == 991508909){
				break;
			}
		}
		// Eight candidates, 120..127, ending at the byte maximum.
		for(int d1=120;d1<128;d1++){
			sign[362]=(byte)d1;
			if(sha1_32(sign) == -826340837){
				break;
			}
		}
		for(int d1=108;d1<126;d1++){
			sign[363]=(byte)d1;
			if(sha1_32(sign) == 948191393){
				break;
			}
		}
		for(int d1=-51;d1<-31;d1++){
			sign[364]=(byte)d1;
			if(sha1_32(sign) == -1405728401){
				break;
			}
		}
		for(int d1=80;d1<101;d1++){
			sign[365]=(byte)d1;
			if(sha1_32(sign) == -1235799051){
				break;
			}
		}
		for(int d1=-30;d1<-26;d1++){
			sign[366]=(byte)d1;
			if(sha1_32(sign) == 2061641613){
				break;
			}
		}
		for(int d1=-31;d1<-11;d1++){
			sign[367]=(byte)d1;
			if(sha1_32(sign) == 299525406){
				break;
			}
		}
		for(int d1=31;d1<37;d1++){
			sign[368]=(byte)d1;
			if(sha1_32(sign) == 645019320){
				break;
			}
		}
		for(int d1=-29;d1<-19;d1++){
			sign[369]=(byte)d1;
			if(sha1_32(sign) == -129381083){
				break;
			}
		}
		for(int d1=-15;d1<7;d1++){
			sign[370]=(byte)d1;
			if(sha1_32(sign) == -1114012660){
				break;
			}
		}
		for(int d1=103;d1<123;d1++){
			sign[371]=(byte)d1;
			if(sha1_32(sign) == -1719534101){
				break;
			}
		}
		for(int d1=-77;d1<-66;d1++){
			sign[372]=(byte)d1;
			if(sha1_32(sign) == -392483719){
				break;
			}
		}
		for(int d1=-7;d1<14;d1++){
			sign[373]=(byte)d1;
			if(sha1_32(sign) == -474804365){
				break;
			}
		}
		for(int d1=-55;d1<-39;d1++){
			sign[374]=(byte)d1;
			if(sha1_32(sign) == 367042438){
				break;
			}
		}
		for(int d1=31;d1<41;d1++){
			sign[375]=(byte)d1;
			if(sha1_32(sign) == -1560993905){
				break;
			}
		}
		// Tries -21..9, 31 candidates, crossing zero. It is one of the widest ranges in the
		// method.
		for(int d1=-21;d1<10;d1++){
			sign[376]=(byte)d1;
			if(sha1_32(sign) == -1453542803){
				break;
			}
		}
		for(int d1=-112;d1<-105;d1++){
			sign[377]=(byte)d1;
			if(sha1_32(sign) == -441675118){
				break;
			}
		}
		for(int d1=91;d1<106;d1++){
			sign[378]=(byte)d1;
			if(sha1_32(sign) == 647071960){
				break;
			}
		}
		for(int d1=-9;d1<7;d1++){
			sign[379]=(byte)d1;
			if(sha1_32(sign) == 819171742){
				break;
			}
		}
		for(int d1=103;d1<112;d1++){
			sign[380]=(byte)d1;
			if(sha1_32(sign) == -2128232253){
				break;
			}
		}
		for(int d1=94;d1<115;d1++){
			sign[381]=(byte)d1;
			if(sha1_32(sign) == 1923563054){
				break;
			}
		}
		for(int d1=103;d1<118;d1++){
			sign[382]=(byte)d1;
			if(sha1_32(sign) == -1445105581){
				break;
			}
		}
		for(int d1=-96;d1<-90;d1++){
			sign[383]=(byte)d1;
			if(sha1_32(sign) == -168196394){
				break;
			}
		}
		for(int d1=15;d1<38;d1++){
			sign[384]=(byte)d1;
			if(sha1_32(sign) == 1314664666){
				break;
			}
		}
		for(int d1=-128;d1<-111;d1++){
			sign[385]=(byte)d1;
			if(sha1_32(sign) == 1568047992){
				break;
			}
		}
		for(int d1=-86;d1<-68;d1++){
			sign[386]=(byte)d1;
			if(sha1_32(sign) == 425948453){
				break;
			}
		}
		for(int d1=-32;d1<-14;d1++){
			sign[387]=(byte)d1;
			if(sha1_32(sign) == -501729070){
				break;
			}
		}
		for(int d1=90;d1<101;d1++){
			sign[388]=(byte)d1;
			if(sha1_32(sign) == -832312611){
				break;
			}
		}
		// Three candidates, -22..-20, for index 389.
		for(int d1=-22;d1<-19;d1++){
			sign[389]=(byte)d1;
			if(sha1_32(sign) == 278341342){
				break;
			}
		}
		for(int d1=-123;d1<-105;d1++){
			sign[390]=(byte)d1;
			if(sha1_32(sign) == -1451330209){
				break;
			}
		}
		for(int d1=50;d1<74;d1++){
			sign[391]=(byte)d1;
			if(sha1_32(sign) == -1738053802){
				break;
			}
		}
		for(int d1=96;d1<107;d1++){
			sign[392]=(byte)d1;
			if(sha1_32(sign) == -1707463501){
				break;
			}
		}
		for(int d1=-2;d1<6;d1++){
			sign[393]=(byte)d1;
			if(sha1_32(sign) == 494765999){
				break;
			}
		}
		for(int d1=34;d1<61;d1++){
			sign[394]=(byte)d1;
			if(sha1_32(sign) == 598541163){
				break;
			}
		}
		for(int d1=29;d1<39;d1++){
			sign[395]=(byte)d1;
			if(sha1_32(sign) == -1338810617){
				break;
			}
		}
		for(int d1=37;d1<63;d1++){
			sign[396]=(byte)d1;
			if(sha1_32(sign) == -1470001140){
				break;
			}
		}
		for(int d1=53;d1<74;d1++){
			sign[397]=(byte)d1;
			if(sha1_32(sign) == 1237481178){
				break;
			}
		}
		// Tries 113..127, 15 candidates; the fallback is 127.
		for(int d1=113;d1<128;d1++){
			sign[398]=(byte)d1;
			if(sha1_32(sign) == 1692782110){
				break;
			}
		}
		for(int d1=-88;d1<-70;d1++){
			sign[399]=(byte)d1;
			if(sha1_32(sign) == 2020336701){
				break;
			}
		}
		for(int d1=-82;d1<-57;d1++){
			sign[400]=(byte)d1;
			if(sha1_32(sign) == -753827893){
				break;
			}
		}
		for(int d1=94;d1<105;d1++){
			sign[401]=(byte)d1;
			if(sha1_32(sign) == -1064985921){
				break;
			}
		}
		// Tries -117..-90, 28 candidates; if none matches, index 402 ends at -90.
		for(int d1=-117;d1<-89;d1++){
			sign[402]=(byte)d1;
			if(sha1_32(sign) == -2147301862){
				break;
			}
		}
		for(int d1=16;d1<40;d1++){
			sign[403]=(byte)d1;
			if(sha1_32(sign) == -1441123414){
				break;
			}
		}
		for(int d1=98;d1<121;d1++){
			sign[404]=(byte)d1;
			if(sha1_32(sign) == -1080306783){
				break;
			}
		}
		for(int d1=-83;d1<-60;d1++){
			sign[405]=(byte)d1;
			if(sha1_32(sign) == -1225268978){
				break;
			}
		}
		for(int d1=60;d1<87;d1++){
			sign[406]=(byte)d1;
			if(sha1_32(sign) == -436286737){
				break;
			}
		}
		for(int d1=-26;d1<-4;d1++){
			sign[407]=(byte)d1;
			if(sha1_32(sign) == 2023424503){
				break;
			}
		}
		for(int d1=60;d1<75;d1++){
			sign[408]=(byte)d1;
			if(sha1_32(sign) == 1200446753){
				break;
			}
		}
		for(int d1=-23;d1<-10;d1++){
			sign[409]=(byte)d1;
			if(sha1_32(sign) == 1445981571){
				break;
			}
		}
		for(int d1=-58;d1<-44;d1++){
			sign[410]=(byte)d1;
			if(sha1_32(sign) == -2145595287){
				break;
			}
		}
		for(int d1=13;d1<31;d1++){
			sign[411]=(byte)d1;
			if(sha1_32(sign) == 917190455){
				break;
			}
		}
		for(int d1=-126;d1<-104;d1++){
			sign[412]=(byte)d1;
			if(sha1_32(sign) == -1881389279){
				break;
			}
		}
		for(int d1=14;d1<24;d1++){
			sign[413]=(byte)d1;
			if(sha1_32(sign) == 478605812){
				break;
			}
		}
		for(int d1=1;d1<13;d1++){
			sign[414]=(byte)d1;
			if(sha1_32(sign) == -125715350){
				break;
			}
		}
		for(int d1=-117;d1<-91;d1++){
			sign[415]=(byte)d1;
			if(sha1_32(sign) == 445990451){
				break;
			}
		}
		for(int d1=81;d1<98;d1++){
			sign[416]=(byte)d1;
			if(sha1_32(sign) == 542787024){
				break;
			}
		}
		for(int d1=-37;d1<-32;d1++){
			sign[417]=(byte)d1;
			if(sha1_32(sign) == -1628239764){
				break;
			}
		}
		for(int d1=-70;d1<-46;d1++){
			sign[418]=(byte)d1;
			if(sha1_32(sign) == 1381719141){
				break;
			}
		}
		for(int d1=82;d1<97;d1++){
			sign[419]=(byte)d1;
			if(sha1_32(sign) == 1580009519){
				break;
			}
		}
		for(int d1=-14;d1<-1;d1++){
			sign[420]=(byte)d1;
			if(sha1_32(sign) == 39600175){
				break;
			}
		}
		for(int d1=-5;d1<10;d1++){
			sign[421]=(byte)d1;
			if(sha1_32(sign) == 1203413599){
				break;
			}
		}
		for(int d1=-125;d1<-102;d1++){
			sign[422]=(byte)d1;
			if(sha1_32(sign) == 2090490436){
				break;
			}
		}
		for(int d1=75;d1<88;d1++){
			sign[423]=(byte)d1;
			if(sha1_32(sign) == -1556226708){
				break;
			}
		}
		for(int d1=-21;d1<-3;d1++){
			sign[424]=(byte)d1;
			if(sha1_32(sign) == 1097180919){
				break;
			}
		}
		// Tries 110..127, 18 candidates, up to the byte maximum.
		for(int d1=110;d1<128;d1++){
			sign[425]=(byte)d1;
			if(sha1_32(sign) == 586068438){
				break;
			}
		}
		// Two candidates, 115 and 116; if 115 fails, index 426 is left at 116.
		for(int d1=115;d1<117;d1++){
			sign[426]=(byte)d1;
			if(sha1_32(sign) == 2088739728){
				break;
			}
		}
		// Tries 89..117, 29 candidates; the fallback is 117.
		for(int d1=89;d1<118;d1++){
			sign[427]=(byte)d1;
			if(sha1_32(sign) == 1475200708){
				break;
			}
		}
		for(int d1=58;d1<73;d1++){
			sign[428]=(byte)d1;
			if(sha1_32(sign) == 1309455864){
				break;
			}
		}
		for(int d1=-5;d1<7;d1++){
			sign[429]=(byte)d1;
			if(sha1_32(sign) == -1102390288){
				break;
			}
		}
		for(int d1=-103;d1<-98;d1++){
			sign[430]=(byte)d1;
			if(sha1_32(sign) == -1207955549){
				break;
			}
		}
		for(int d1=16;d1<26;d1++){
			sign[431]=(byte)d1;
			if(sha1_32(sign) == -2109603734){
				break;
			}
		}
		for(int d1=-7;d1<7;d1++){
			sign[432]=(byte)d1;
			if(sha1_32(sign) == -2100662119){
				break;
			}
		}
		for(int d1=105;d1<125;d1++){
			sign[433]=(byte)d1;
			if(sha1_32(sign) == -256383715){
				break;
			}
		}
		for(int d1=-38;d1<-21;d1++){
			sign[434]=(byte)d1;
			if(sha1_32(sign) == -578795963){
				break;
			}
		}
		for(int d1=56;d1<76;d1++){
			sign[435]=(byte)d1;
			if(sha1_32(sign) == -867920358){
				break;
			}
		}
		// Five candidates, 25..29, for index 436.
		for(int d1=25;d1<30;d1++){
			sign[436]=(byte)d1;
			if(sha1_32(sign) == 211620822){
				break;
			}
		}
		for(int d1=73;d1<93;d1++){
			sign[437]=(byte)d1;
			if(sha1_32(sign) == -1646520902){
				break;
			}
		}
		for(int d1=11;d1<32;d1++){
			sign[438]=(byte)d1;
			if(sha1_32(sign) == -847564887){
				break;
			}
		}
		for(int d1=-41;d1<-21;d1++){
			sign[439]=(byte)d1;
			if(sha1_32(sign) == 1683413051){
				break;
			}
		}
		for(int d1=-72;d1<-67;d1++){
			sign[440]=(byte)d1;
			if(sha1_32(sign) == -2061579730){
				break;
			}
		}
		for(int d1=-54;d1<-43;d1++){
			sign[441]=(byte)d1;
			if(sha1_32(sign) == -1134384666){
				break;
			}
		}
		for(int d1=54;d1<65;d1++){
			sign[442]=(byte)d1;
			if(sha1_32(sign) == -1200840712){
				break;
			}
		}
		for(int d1=32;d1<39;d1++){
			sign[443]=(byte)d1;
			if(sha1_32(sign) == 1748405108){
				break;
			}
		}
		for(int d1=-124;d1<-117;d1++){
			sign[444]=(byte)d1;
			if(sha1_32(sign) == 1870554310){
				break;
			}
		}
		for(int d1=104;d1<113;d1++){
			sign[445]=(byte)d1;
			if(sha1_32(sign) == 1163172579){
				break;
			}
		}
		for(int d1=-15;d1<-7;d1++){
			sign[446]=(byte)d1;
			if(sha1_32(sign) == 1612257276){
				break;
			}
		}
		for(int d1=43;d1<59;d1++){
			sign[447]=(byte)d1;
			if(sha1_32(sign) == 1180647371){
				break;
			}
		}
		for(int d1=-115;d1<-95;d1++){
			sign[448]=(byte)d1;
			if(sha1_32(sign) == -916366254){
				break;
			}
		}
		for(int d1=-107;d1<-96;d1++){
			sign[449]=(byte)d1;
			if(sha1_32(sign) == 1298987835){
				break;
			}
		}
		for(int d1=24;d1<42;d1++){
			sign[450]=(byte)d1;
			if(sha1_32(sign) == 1763595002){
				break;
			}
		}
		for(int d1=31;d1<47;d1++){
			sign[451]=(byte)d1;
			if(sha1_32(sign) == 1337377218){
				break;
			}
		}
		// Tries 103..127, 25 candidates. The buffer's second half is still all zero at this point
		// and is hashed with every try.
		for(int d1=103;d1<128;d1++){
			sign[452]=(byte)d1;
			if(sha1_32(sign) == 2100443941){
				break;
			}
		}
		for(int d1=83;d1<101;d1++){
			sign[453]=(byte)d1;
			if(sha1_32(sign) == 22241483){
				break;
			}
		}
		for(int d1=68;d1<89;d1++){
			sign[454]=(byte)d1;
			if(sha1_32(sign) == 1018286090){
				break;
			}
		}
		for(int d1=-107;d1<-78;d1++){
			sign[455]=(byte)d1;
			if(sha1_32(sign) == -2141950533){
				break;
			}
		}
		for(int d1=-120;d1<-105;d1++){
			sign[456]=(byte)d1;
			if(sha1_32(sign) == 162812389){
				break;
			}
		}
		for(int d1=-48;d1<-24;d1++){
			sign[457]=(byte)d1;
			if(sha1_32(sign) == -1364421780){
				break;
			}
		}
		for(int d1=-106;d1<-88;d1++){
			sign[458]=(byte)d1;
			if(sha1_32(sign) == -828267539){
				break;
			}
		}
		for(int d1=-83;d1<-70;d1++){
			sign[459]=(byte)d1;
			if(sha1_32(sign) == -1134211512){
				break;
			}
		}
		for(int d1=21;d1<33;d1++){
			sign[460]=(byte)d1;
			if(sha1_32(sign) == 1893162180){
				break;
			}
		}
		for(int d1=-32;d1<-18;d1++){
			sign[461]=(byte)d1;
			if(sha1_32(sign) == 1123239257){
				break;
			}
		}
		for(int d1=18;d1<37;d1++){
			sign[462]=(byte)d1;
			if(sha1_32(sign) == -349229768){
				break;
			}
		}
		for(int d1=-71;d1<-48;d1++){
			sign[463]=(byte)d1;
			if(sha1_32(sign) == 643520477){
				break;
			}
		}
		for(int d1=-8;d1<15;d1++){
			sign[464]=(byte)d1;
			if(sha1_32(sign) == 1824157764){
				break;
			}
		}
		for(int d1=109;d1<128;d1++){
			sign[465]=(byte)d1;
			if(sha1_32(sign) == 1077561894){
				break;
			}
		}
		for(int d1=-125;d1<-116;d1++){
			sign[466]=(byte)d1;
			if(sha1_32(sign) == -269075159){
				break;
			}
		}
		for(int d1=64;d1<85;d1++){
			sign[467]=(byte)d1;
			if(sha1_32(sign) == 101851433){
				break;
			}
		}
		for(int d1=69;d1<93;d1++){
			sign[468]=(byte)d1;
			if(sha1_32(sign) == 1614358773){
				break;
			}
		}
		for(int d1=3;d1<9;d1++){
			sign[469]=(byte)d1;
			if(sha1_32(sign) == 655903683){
				break;
			}
		}
		for(int d1=-71;d1<-59;d1++){
			sign[470]=(byte)d1;
			if(sha1_32(sign) == -596317075){
				break;
			}
		}
		// Tries -3..10, 14 candidates, including 0, checked against its own constant after each
		// write to index 471.
		for(int d1=-3;d1<11;d1++){
			sign[471]=(byte)d1;
			if(sha1_32(sign) == -596317075){
				break;
			}
		}
		for(int d1=-87;d1<-68;d1++){
			sign[472]=(byte)d1;
			if(sha1_32(sign) == -71603091){
				break;
			}
		}
		for(int d1=56;d1<76;d1++){
			sign[473]=(byte)d1;
			if(sha1_32(sign) == -1944350805){
				break;
			}
		}
		for(int d1=100;d1<117;d1++){
			sign[474]=(byte)d1;
			if(sha1_32(sign) == 101167824){
				break;
			}
		}
		for(int d1=3;d1<31;d1++){
			sign[475]=(byte)d1;
			if(sha1_32(sign) == 701712905){
				break;
			}
		}
		for(int d1=-50;d1<-30;d1++){
			sign[476]=(byte)d1;
			if(sha1_32(sign) == 88186136){
				break;
			}
		}
		for(int d1=8;d1<31;d1++){
			sign[477]=(byte)d1;
			if(sha1_32(sign) == 319047973){
				break;
			}
		}
		for(int d1=-56;d1<-45;d1++){
			sign[478]=(byte)d1;
			if(sha1_32(sign) == 330638272){
				break;
			}
		}
		for(int d1=-80;d1<-60;d1++){
			sign[479]=(byte)d1;
			if(sha1_32(sign) == -1780801277){
				break;
			}
		}
		for(int d1=10;d1<26;d1++){
			sign[480]=(byte)d1;
			if(sha1_32(sign) == -325626241){
				break;
			}
		}
		for(int d1=-113;d1<-97;d1++){
			sign[481]=(byte)d1;
			if(sha1_32(sign) == 1078137254){
				break;
			}
		}
		// Four candidates, -75..-72; the fallback is -72.
		for(int d1=-75;d1<-71;d1++){
			sign[482]=(byte)d1;
			if(sha1_32(sign) == 373405953){
				break;
			}
		}
		for(int d1=26;d1<45;d1++){
			sign[483]=(byte)d1;
			if(sha1_32(sign) == 554984054){
				break;
			}
		}
		for(int d1=-20;d1<-1;d1++){
			sign[484]=(byte)d1;
			if(sha1_32(sign) == 1154464541){
				break;
			}
		}
		for(int d1=-115;d1<-97;d1++){
			sign[485]=(byte)d1;
			if(sha1_32(sign) == -492609768){
				break;
			}
		}
		for(int d1=35;d1<42;d1++){
			sign[486]=(byte)d1;
			if(sha1_32(sign) == -446703781){
				break;
			}
		}
		for(int d1=-77;d1<-62;d1++){
			sign[487]=(byte)d1;
			if(sha1_32(sign) == -290269968){
				break;
			}
		}
		for(int d1=-85;d1<-61;d1++){
			sign[488]=(byte)d1;
			if(sha1_32(sign) == -398531107){
				break;
			}
		}
		for(int d1=-56;d1<-36;d1++){
			sign[489]=(byte)d1;
			if(sha1_32(sign) == 1411499910){
				break;
			}
		}
		for(int d1=79;d1<96;d1++){
			sign[490]=(byte)d1;
			if(sha1_32(sign) == -1544425134){
				break;
			}
		}
		for(int d1=80;d1<98;d1++){
			sign[491]=(byte)d1;
			if(sha1_32(sign) == -988219719){
				break;
			}
		}
		// Two candidates, -15 and -14, for index 492.
		for(int d1=-15;d1<-13;d1++){
			sign[492]=(byte)d1;
			if(sha1_32(sign) == -1739940255){
				break;
			}
		}
		for(int d1=20;d1<31;d1++){
			sign[493]=(byte)d1;
			if(sha1_32(sign) == -1009078822){
				break;
			}
		}
		// Tries 83..113, 31 candidates; if none matches, index 494 ends at 113.
		for(int d1=83;d1<114;d1++){
			sign[494]=(byte)d1;
			if(sha1_32(sign) == -659449275){
				break;
			}
		}
		// Three candidates, -32..-30, for index 495.
		for(int d1=-32;d1<-29;d1++){
			sign[495]=(byte)d1;
			if(sha1_32(sign) == -2100767321){
				break;
			}
		}
		for(int d1=51;d1<72;d1++){
			sign[496]=(byte)d1;
			if(sha1_32(sign) == -272360246){
				break;
			}
		}
		for(int d1=18;d1<25;d1++){
			sign[497]=(byte)d1;
			if(sha1_32(sign) == -199070314){
				break;
			}
		}
		for(int d1=67;d1<85;d1++){
			sign[498]=(byte)d1;
			if(sha1_32(sign) == -1269472536){
				break;
			}
		}
		for(int d1=-80;d1<-60;d1++){
			sign[499]=(byte)d1;
			if(sha1_32(sign) == 626881770){
				break;
			}
		}
		for(int d1=-32;d1<-21;d1++){
			sign[500]=(byte)d1;
			if(sha1_32(sign) == 292851410){
				break;
			}
		}
		for(int d1=-113;d1<-91;d1++){
			sign[501]=(byte)d1;
			if(sha1_32(sign) == 137192210){
				break;
			}
		}
		for(int d1=108;d1<118;d1++){
			sign[502]=(byte)d1;
			if(sha1_32(sign) == 1507657957){
				break;
			}
		}
		for(int d1=23;d1<45;d1++){
			sign[503]=(byte)d1;
			if(sha1_32(sign) == -1126303151){
				break;
			}
		}
		// Four candidates, 25..28, for index 504.
		for(int d1=25;d1<29;d1++){
			sign[504]=(byte)d1;
			if(sha1_32(sign) == 1358226788){
				break;
			}
		}
		for(int d1=63;d1<80;d1++){
			sign[505]=(byte)d1;
			if(sha1_32(sign) == 2010522207){
				break;
			}
		}
		for(int d1=-25;d1<-19;d1++){
			sign[506]=(byte)d1;
			if(sha1_32(sign) == 1547220701){
				break;
			}
		}
		for(int d1=-60;d1<-42;d1++){
			sign[507]=(byte)d1;
			if(sha1_32(sign) == -436321805){
				break;
			}
		}
		for(int d1=103;d1<118;d1++){
			sign[508]=(byte)d1;
			if(sha1_32(sign) == 1226941682){
				break;
			}
		}
		for(int d1=35;d1<44;d1++){
			sign[509]=(byte)d1;
			if(sha1_32(sign) == 1115740566){
				break;
			}
		}
		for(int d1=-128;d1<-115;d1++){
			sign[510]=(byte)d1;
			if(sha1_32(sign) == 1134318026){
				break;
			}
		}
		for(int d1=114;d1<128;d1++){
			sign[511]=(byte)d1;
			if(sha1_32(sign) == 1139290818){
				break;
			}
		}
		// Eight candidates, 118..125; 126 and 127 are not tried.
		for(int d1=118;d1<126;d1++){
			sign[512]=(byte)d1;
			if(sha1_32(sign) == 897612616){
				break;
			}
		}
		for(int d1=32;d1<51;d1++){
			sign[513]=(byte)d1;
			if(sha1_32(sign) == -1511852445){
				break;
			}
		}
		for(int d1=-78;d1<-70;d1++){
			sign[514]=(byte)d1;
			if(sha1_32(sign) == 1007548832){
				break;
			}
		}
		for(int d1=-18;d1<4;d1++){
			sign[515]=(byte)d1;
			if(sha1_32(sign) == 2100185322){
				break;
			}
		}
		for(int d1=-23;d1<-8;d1++){
			sign[516]=(byte)d1;
			if(sha1_32(sign) == -2069513322){
				break;
			}
		}
		for(int d1=78;d1<90;d1++){
			sign[517]=(byte)d1;
			if(sha1_32(sign) == -881467675){
				break;
			}
		}
		for(int d1=32;d1<43;d1++){
			sign[518]=(byte)d1;
			if(sha1_32(sign) == -2054805438){
				break;
			}
		}
		for(int d1=-49;d1<-28;d1++){
			sign[519]=(byte)d1;
			if(sha1_32(sign) == -268569342){
				break;
			}
		}
		for(int d1=55;d1<72;d1++){
			sign[520]=(byte)d1;
			if(sha1_32(sign) == -1838796355){
				break;
			}
		}
		for(int d1=-58;d1<-38;d1++){
			sign[521]=(byte)d1;
			if(sha1_32(sign) == -1750779857){
				break;
			}
		}
		// Four candidates, -123..-120; the fallback is -120.
		for(int d1=-123;d1<-119;d1++){
			sign[522]=(byte)d1;
			if(sha1_32(sign) == 1706910137){
				break;
			}
		}
		for(int d1=-60;d1<-55;d1++){
			sign[523]=(byte)d1;
			if(sha1_32(sign) == -1136298175){
				break;
			}
		}
		for(int d1=-73;d1<-59;d1++){
			sign[524]=(byte)d1;
			if(sha1_32(sign) == -1810245820){
				break;
			}
		}
		for(int d1=-69;d1<-56;d1++){
			sign[525]=(byte)d1;
			if(sha1_32(sign) == 234709505){
				break;
			}
		}
		for(int d1=107;d1<128;d1++){
			sign[526]=(byte)d1;
			if(sha1_32(sign) == 174543024){
				break;
			}
		}
		for(int d1=48;d1<57;d1++){
			sign[527]=(byte)d1;
			if(sha1_32(sign) == 1201025024){
				break;
			}
		}
		for(int d1=-25;d1<-6;d1++){
			sign[528]=(byte)d1;
			if(sha1_32(sign) == 285127067){
				break;
			}
		}
		for(int d1=-116;d1<-95;d1++){
			sign[529]=(byte)d1;
			if(sha1_32(sign) == -944489795){
				break;
			}
		}
		for(int d1=93;d1<108;d1++){
			sign[530]=(byte)d1;
			if(sha1_32(sign) == 1095602708){
				break;
			}
		}
		for(int d1=-110;d1<-99;d1++){
			sign[531]=(byte)d1;
			if(sha1_32(sign) == 1226207040){
				break;
			}
		}
		for(int d1=9;d1<16;d1++){
			sign[532]=(byte)d1;
			if(sha1_32(sign) == 1911937004){
				break;
			}
		}
		for(int d1=-116;d1<-93;d1++){
			sign[533]=(byte)d1;
			if(sha1_32(sign) == 1038298035){
				break;
			}
		}
		for(int d1=81;d1<93;d1++){
			sign[534]=(byte)d1;
			if(sha1_32(sign) == 1803044664){
				break;
			}
		}
		for(int d1=-29;d1<-12;d1++){
			sign[535]=(byte)d1;
			if(sha1_32(sign) == 2077747793){
				break;
			}
		}
		for(int d1=-83;d1<-70;d1++){
			sign[536]=(byte)d1;
			if(sha1_32(sign) == 1593021769){
				break;
			}
		}
		for(int d1=50;d1<75;d1++){
			sign[537]=(byte)d1;
			if(sha1_32(sign) == 1710169329){
				break;
			}
		}
		for(int d1=-59;d1<-51;d1++){
			sign[538]=(byte)d1;
			if(sha1_32(sign) == 1570361587){
				break;
			}
		}
		for(int d1=-47;d1<-25;d1++){
			sign[539]=(byte)d1;
			if(sha1_32(sign) == 704929889){
				break;
			}
		}
		// Three candidates, 100..102, for index 540.
		for(int d1=100;d1<103;d1++){
			sign[540]=(byte)d1;
			if(sha1_32(sign) == -1599509890){
				break;
			}
		}
		for(int d1=-78;d1<-60;d1++){
			sign[541]=(byte)d1;
			if(sha1_32(sign) == 121864387){
				break;
			}
		}
		for(int d1=58;d1<74;d1++){
			sign[542]=(byte)d1;
			if(sha1_32(sign) == -384944007){
				break;
			}
		}
		for(int d1=-51;d1<-37;d1++){
			sign[543]=(byte)d1;
			if(sha1_32(sign) == -1800826174){
				break;
			}
		}
		for(int d1=-32;d1<-8;d1++){
			sign[544]=(byte)d1;
			if(sha1_32(sign) == -1263858732){
				break;
			}
		}
		for(int d1=51;d1<61;d1++){
			sign[545]=(byte)d1;
			if(sha1_32(sign) == -2004484259){
				break;
			}
		}
		for(int d1=40;d1<62;d1++){
			sign[546]=(byte)d1;
			if(sha1_32(sign) == -1203607929){
				break;
			}
		}
		for(int d1=68;d1<84;d1++){
			sign[547]=(byte)d1;
			if(sha1_32(sign) == 768693116){
				break;
			}
		}
		for(int d1=71;d1<78;d1++){
			sign[548]=(byte)d1;
			if(sha1_32(sign) == 415578520){
				break;
			}
		}
		for(int d1=-21;d1<-15;d1++){
			sign[549]=(byte)d1;
			if(sha1_32(sign) == -1038165521){
				break;
			}
		}
		for(int d1=62;d1<71;d1++){
			sign[550]=(byte)d1;
			if(sha1_32(sign) == 174584531){
				break;
			}
		}
		// Three candidates, -43..-41, for index 551.
		for(int d1=-43;d1<-40;d1++){
			sign[551]=(byte)d1;
			if(sha1_32(sign) == 2019351839){
				break;
			}
		}
		for(int d1=98;d1<117;d1++){
			sign[552]=(byte)d1;
			if(sha1_32(sign) == 1562421870){
				break;
			}
		}
		for(int d1=103;d1<107;d1++){
			sign[553]=(byte)d1;
			if(sha1_32(sign) == 1712717060){
				break;
			}
		}
		for(int d1=74;d1<90;d1++){
			sign[554]=(byte)d1;
			if(sha1_32(sign) == -943181273){
				break;
			}
		}
		for(int d1=2;d1<27;d1++){
			sign[555]=(byte)d1;
			if(sha1_32(sign) == -722144800){
				break;
			}
		}
		for(int d1=57;d1<78;d1++){
			sign[556]=(byte)d1;
			if(sha1_32(sign) == -36461357){
				break;
			}
		}
		for(int d1=77;d1<87;d1++){
			sign[557]=(byte)d1;
			if(sha1_32(sign) == 39518268){
				break;
			}
		}
		for(int d1=-91;d1<-77;d1++){
			sign[558]=(byte)d1;
			if(sha1_32(sign) == -1699451539){
				break;
			}
		}
		// Two candidates, 4 and 5; if 4 fails, index 559 ends at 5.
		for(int d1=4;d1<6;d1++){
			sign[559]=(byte)d1;
			if(sha1_32(sign) == -1219858095){
				break;
			}
		}
		// Tries -128..-99, 30 candidates, from the byte minimum.
		for(int d1=-128;d1<-98;d1++){
			sign[560]=(byte)d1;
			if(sha1_32(sign) == 1976736943){
				break;
			}
		}
		for(int d1=27;d1<34;d1++){
			sign[561]=(byte)d1;
			if(sha1_32(sign) == 1337805529){
				break;
			}
		}
		for(int d1=18;d1<44;d1++){
			sign[562]=(byte)d1;
			if(sha1_32(sign) == 1115591858){
				break;
			}
		}
		for(int d1=-94;d1<-74;d1++){
			sign[563]=(byte)d1;
			if(sha1_32(sign) == 988953334){
				break;
			}
		}
		for(int d1=-21;d1<-11;d1++){
			sign[564]=(byte)d1;
			if(sha1_32(sign) == 1883503725){
				break;
			}
		}
		for(int d1=-80;d1<-70;d1++){
			sign[565]=(byte)d1;
			if(sha1_32(sign) == 1013702038){
				break;
			}
		}
		for(int d1=83;d1<105;d1++){
			sign[566]=(byte)d1;
			if(sha1_32(sign) == 1415255274){
				break;
			}
		}
		for(int d1=4;d1<27;d1++){
			sign[567]=(byte)d1;
			if(sha1_32(sign) == 1560763393){
				break;
			}
		}
		for(int d1=24;d1<39;d1++){
			sign[568]=(byte)d1;
			if(sha1_32(sign) == -633330263){
				break;
			}
		}
		for(int d1=-96;d1<-89;d1++){
			sign[569]=(byte)d1;
			if(sha1_32(sign) == 349214315){
				break;
			}
		}
		for(int d1=59;d1<71;d1++){
			sign[570]=(byte)d1;
			if(sha1_32(sign) == -2066292844){
				break;
			}
		}
		for(int d1=-34;d1<-5;d1++){
			sign[571]=(byte)d1;
			if(sha1_32(sign) == -1048328538){
				break;
			}
		}
		for(int d1=-118;d1<-100;d1++){
			sign[572]=(byte)d1;
			if(sha1_32(sign) == -1302518524){
				break;
			}
		}
		for(int d1=5;d1<11;d1++){
			sign[573]=(byte)d1;
			if(sha1_32(sign) == 1996610573){
				break;
			}
		}
		for(int d1=-4;d1<11;d1++){
			sign[574]=(byte)d1;
			if(sha1_32(sign) == 1083864383){
				break;
			}
		}
		// Three candidates, -49..-47, for index 575.
		for(int d1=-49;d1<-46;d1++){
			sign[575]=(byte)d1;
			if(sha1_32(sign) == -996619343){
				break;
			}
		}
		for(int d1=-25;d1<-10;d1++){
			sign[576]=(byte)d1;
			if(sha1_32(sign) == -1038074676){
				break;
			}
		}
		for(int d1=-102;d1<-89;d1++){
			sign[577]=(byte)d1;
			if(sha1_32(sign) == -627507457){
				break;
			}
		}
		for(int d1=-127;d1<-111;d1++){
			sign[578]=(byte)d1;
			if(sha1_32(sign) == 113795789){
				break;
			}
		}
		for(int d1=-64;d1<-47;d1++){
			sign[579]=(byte)d1;
			if(sha1_32(sign) == -605650880){
				break;
			}
		}
		for(int d1=18;d1<44;d1++){
			sign[580]=(byte)d1;
			if(sha1_32(sign) == -924104250){
				break;
			}
		}
		for(int d1=-63;d1<-42;d1++){
			sign[581]=(byte)d1;
			if(sha1_32(sign) == 479593385){
				break;
			}
		}
		for(int d1=-31;d1<-15;d1++){
			sign[582]=(byte)d1;
			if(sha1_32(sign) == -138177338){
				break;
			}
		}
		for(int d1=-62;d1<-45;d1++){
			sign[583]=(byte)d1;
			if(sha1_32(sign) == -2105899772){
				break;
			}
		}
		for(int d1=-19;d1<7;d1++){
			sign[584]=(byte)d1;
			if(sha1_32(sign) == 1858209099){
				break;
			}
		}
		for(int d1=-128;d1<-113;d1++){
			sign[585]=(byte)d1;
			if(sha1_32(sign) == -1405396614){
				break;
			}
		}
		for(int d1=-18;d1<7;d1++){
			sign[586]=(byte)d1;
			if(sha1_32(sign) == 1595283644){
				break;
			}
		}
		for(int d1=23;d1<39;d1++){
			sign[587]=(byte)d1;
			if(sha1_32(sign) == -516584617){
				break;
			}
		}
		for(int d1=88;d1<95;d1++){
			sign[588]=(byte)d1;
			if(sha1_32(sign) == 621873633){
				break;
			}
		}
		for(int d1=-45;d1<-35;d1++){
			sign[589]=(byte)d1;
			if(sha1_32(sign) == 817493871){
				break;
			}
		}
		for(int d1=-58;d1<-35;d1++){
			sign[590]=(byte)d1;
			if(sha1_32(sign) == 523422897){
				break;
			}
		}
		for(int d1=-52;d1<-45;d1++){
			sign[591]=(byte)d1;
			if(sha1_32(sign) == -1104331571){
				break;
			}
		}
		for(int d1=-109;d1<-97;d1++){
			sign[592]=(byte)d1;
			if(sha1_32(sign) == -1035152222){
				break;
			}
		}
		for(int d1=-71;d1<-61;d1++){
			sign[593]=(byte)d1;
			if(sha1_32(sign) == -1749054429){
				break;
			}
		}
		for(int d1=67;d1<80;d1++){
			sign[594]=(byte)d1;
			if(sha1_32(sign) == -441567939){
				break;
			}
		}
		for(int d1=98;d1<112;d1++){
			sign[595]=(byte)d1;
			if(sha1_32(sign) == -1094652822){
				break;
			}
		}
		// Six candidates, -128..-123, for index 596.
		for(int d1=-128;d1<-122;d1++){
			sign[596]=(byte)d1;
			if(sha1_32(sign) == 1577098234){
				break;
			}
		}
		for(int d1=-109;d1<-94;d1++){
			sign[597]=(byte)d1;
			if(sha1_32(sign) == 1631949198){
				break;
			}
		}
		for(int d1=-70;d1<-59;d1++){
			sign[598]=(byte)d1;
			if(sha1_32(sign) == 2008991252){
				break;
			}
		}
		for(int d1=-43;d1<-22;d1++){
			sign[599]=(byte)d1;
			if(sha1_32(sign) == 963071989){
				break;
			}
		}
		for(int d1=-54;d1<-38;d1++){
			sign[600]=(byte)d1;
			if(sha1_32(sign) == 172746705){
				break;
			}
		}
		for(int d1=59;d1<73;d1++){
			sign[601]=(byte)d1;
			if(sha1_32(sign) == -1058656686){
				break;
			}
		}
		for(int d1=-72;d1<-58;d1++){
			sign[602]=(byte)d1;
			if(sha1_32(sign) == -2066874292){
				break;
			}
		}
		for(int d1=-68;d1<-56;d1++){
			sign[603]=(byte)d1;
			if(sha1_32(sign) == -1355125897){
				break;
			}
		}
		for(int d1=4;d1<19;d1++){
			sign[604]=(byte)d1;
			if(sha1_32(sign) == -613393690){
				break;
			}
		}
		for(int d1=-71;d1<-66;d1++){
			sign[605]=(byte)d1;
			if(sha1_32(sign) == 965286772){
				break;
			}
		}
		// The range is 25 up to but not including 26, so index 606 is always 25. Whether or not
		// the hash matches, the loop leaves the same value.
		for(int d1=25;d1<26;d1++){
			sign[606]=(byte)d1;
			if(sha1_32(sign) == -1393498680){
				break;
			}
		}
		for(int d1=26;d1<43;d1++){
			sign[607]=(byte)d1;
			if(sha1_32(sign) == 1867231276){
				break;
			}
		}
		// Four candidates, 28..31, for index 608.
		for(int d1=28;d1<32;d1++){
			sign[608]=(byte)d1;
			if(sha1_32(sign) == -1374314288){
				break;
			}
		}
		// Five candidates, 4..8; the fallback is 8.
		for(int d1=4;d1<9;d1++){
			sign[609]=(byte)d1;
			if(sha1_32(sign) == 804571583){
				break;
			}
		}
		for(int d1=-3;d1<13;d1++){
			sign[610]=(byte)d1;
			if(sha1_32(sign) == -349982561){
				break;
			}
		}
		for(int d1=-9;d1<3;d1++){
			sign[611]=(byte)d1;
			if(sha1_32(sign) == -1288173457){
				break;
			}
		}
		for(int d1=44;d1<65;d1++){
			sign[612]=(byte)d1;
			if(sha1_32(sign) == 1647615803){
				break;
			}
		}
		for(int d1=87;d1<97;d1++){
			sign[613]=(byte)d1;
			if(sha1_32(sign) == -392093892){
				break;
			}
		}
		for(int d1=-11;d1<5;d1++){
			sign[614]=(byte)d1;
			if(sha1_32(sign) == 130923897){
				break;
			}
		}
		for(int d1=-61;d1<-42;d1++){
			sign[615]=(byte)d1;
			if(sha1_32(sign) == -1688362005){
				break;
			}
		}
		for(int d1=6;d1<22;d1++){
			sign[616]=(byte)d1;
			if(sha1_32(sign) == -1622475138){
				break;
			}
		}
		for(int d1=107;d1<113;d1++){
			sign[617]=(byte)d1;
			if(sha1_32(sign) == -2129239670){
				break;
			}
		}
		for(int d1=-42;d1<-29;d1++){
			sign[618]=(byte)d1;
			if(sha1_32(sign) == 411120325){
				break;
			}
		}
		// Three candidates, 125..127, ending at the byte maximum.
		for(int d1=125;d1<128;d1++){
			sign[619]=(byte)d1;
			if(sha1_32(sign) == 716895865){
				break;
			}
		}
		// Tries 0..14, 15 candidates, beginning with 0, which repeats the previous step's final
		// hash input.
		for(int d1=0;d1<15;d1++){
			sign[620]=(byte)d1;
			if(sha1_32(sign) == -1524435441){
				break;
			}
		}
		for(int d1=107;d1<115;d1++){
			sign[621]=(byte)d1;
			if(sha1_32(sign) == -2094587989){
				break;
			}
		}
		for(int d1=-38;d1<-33;d1++){
			sign[622]=(byte)d1;
			if(sha1_32(sign) == 1779938558){
				break;
			}
		}
		for(int d1=7;d1<36;d1++){
			sign[623]=(byte)d1;
			if(sha1_32(sign) == -1154672022){
				break;
			}
		}
		for(int d1=-61;d1<-52;d1++){
			sign[624]=(byte)d1;
			if(sha1_32(sign) == 675604591){
				break;
			}
		}
		for(int d1=-58;d1<-44;d1++){
			sign[625]=(byte)d1;
			if(sha1_32(sign) == -134249699){
				break;
			}
		}
		for(int d1=107;d1<128;d1++){
			sign[626]=(byte)d1;
			if(sha1_32(sign) == -1846847948){
				break;
			}
		}
		for(int d1=15;d1<25;d1++){
			sign[627]=(byte)d1;
			if(sha1_32(sign) == 105486288){
				break;
			}
		}
		for(int d1=42;d1<57;d1++){
			sign[628]=(byte)d1;
			if(sha1_32(sign) == -1354865336){
				break;
			}
		}
		for(int d1=70;d1<90;d1++){
			sign[629]=(byte)d1;
			if(sha1_32(sign) == 1230963067){
				break;
			}
		}
		for(int d1=98;d1<125;d1++){
			sign[630]=(byte)d1;
			if(sha1_32(sign) == 940236325){
				break;
			}
		}
		for(int d1=-128;d1<-105;d1++){
			sign[631]=(byte)d1;
			if(sha1_32(sign) == -1772034412){
				break;
			}
		}
		for(int d1=-43;d1<-38;d1++){
			sign[632]=(byte)d1;
			if(sha1_32(sign) == -1854861058){
				break;
			}
		}
		for(int d1=-103;d1<-87;d1++){
			sign[633]=(byte)d1;
			if(sha1_32(sign) == -1618445257){
				break;
			}
		}
		for(int d1=21;d1<50;d1++){
			sign[634]=(byte)d1;
			if(sha1_32(sign) == 1665315321){
				break;
			}
		}
		for(int d1=87;d1<108;d1++){
			sign[635]=(byte)d1;
			if(sha1_32(sign) == 258068578){
				break;
			}
		}
		for(int d1=-103;d1<-79;d1++){
			sign[636]=(byte)d1;
			if(sha1_32(sign) == -610065823){
				break;
			}
		}
		// Tries 5..34, 30 candidates; if none matches, index 637 ends at 34.
		for(int d1=5;d1<35;d1++){
			sign[637]=(byte)d1;
			if(sha1_32(sign) == 1001822048){
				break;
			}
		}
		for(int d1=-112;d1<-98;d1++){
			sign[638]=(byte)d1;
			if(sha1_32(sign) == -1274291661){
				break;
			}
		}
		for(int d1=-115;d1<-91;d1++){
			sign[639]=(byte)d1;
			if(sha1_32(sign) == -1737205838){
				break;
			}
		}
		for(int d1=-83;d1<-72;d1++){
			sign[640]=(byte)d1;
			if(sha1_32(sign) == -398131104){
				break;
			}
		}
		for(int d1=75;d1<93;d1++){
			sign[641]=(byte)d1;
			if(sha1_32(sign) == -488713753){
				break;
			}
		}
		for(int d1=-124;d1<-115;d1++){
			sign[642]=(byte)d1;
			if(sha1_32(sign) == -1688025224){
				break;
			}
		}
		for(int d1=-126;d1<-107;d1++){
			sign[643]=(byte)d1;
			if(sha1_32(sign) == -1583746958){
				break;
			}
		}
		for(int d1=13;d1<26;d1++){
			sign[644]=(byte)d1;
			if(sha1_32(sign) == -15977238){
				break;
			}
		}
		for(int d1=-48;d1<-32;d1++){
			sign[645]=(byte)d1;
			if(sha1_32(sign) == -2054262328){
				break;
			}
		}
		for(int d1=-53;d1<-33;d1++){
			sign[646]=(byte)d1;
			if(sha1_32(sign) == 241160822){
				break;
			}
		}
		for(int d1=-90;d1<-72;d1++){
			sign[647]=(byte)d1;
			if(sha1_32(sign) == -2044930624){
				break;
			}
		}
		for(int d1=-123;d1<-105;d1++){
			sign[648]=(byte)d1;
			if(sha1_32(sign) == -1504438998){
				break;
			}
		}
		for(int d1=-63;d1<-41;d1++){
			sign[649]=(byte)d1;
			if(sha1_32(sign) == 2070987879){
				break;
			}
		}
		for(int d1=-44;d1<-18;d1++){
			sign[650]=(byte)d1;
			if(sha1_32(sign) == 1406973190){
				break;
			}
		}
		for(int d1=20;d1<39;d1++){
			sign[651]=(byte)d1;
			if(sha1_32(sign) == 706490928){
				break;
			}
		}
		for(int d1=107;d1<120;d1++){
			sign[652]=(byte)d1;
			if(sha1_32(sign) == -1551761893){
				break;
			}
		}
		for(int d1=-31;d1<-25;d1++){
			sign[653]=(byte)d1;
			if(sha1_32(sign) == -838826151){
				break;
			}
		}
		for(int d1=114;d1<128;d1++){
			sign[654]=(byte)d1;
			if(sha1_32(sign) == -482879152){
				break;
			}
		}
		for(int d1=-97;d1<-71;d1++){
			sign[655]=(byte)d1;
			if(sha1_32(sign) == -82535225){
				break;
			}
		}
		for(int d1=-13;d1<10;d1++){
			sign[656]=(byte)d1;
			if(sha1_32(sign) == -1884664512){
				break;
			}
		}
		for(int d1=29;d1<50;d1++){
			sign[657]=(byte)d1;
			if(sha1_32(sign) == 901697150){
				break;
			}
		}
		for(int d1=107;d1<128;d1++){
			sign[658]=(byte)d1;
			if(sha1_32(sign) == 1897197803){
				break;
			}
		}
		for(int d1=-79;d1<-58;d1++){
			sign[659]=(byte)d1;
			if(sha1_32(sign) == 2129464291){
				break;
			}
		}
		for(int d1=-91;d1<-80;d1++){
			sign[660]=(byte)d1;
			if(sha1_32(sign) == 653533477){
				break;
			}
		}
		for(int d1=-124;d1<-109;d1++){
			sign[661]=(byte)d1;
			if(sha1_32(sign) == 749572417){
				break;
			}
		}
		for(int d1=-91;d1<-71;d1++){
			sign[662]=(byte)d1;
			if(sha1_32(sign) == 634234268){
				break;
			}
		}
		for(int d1=-93;d1<-82;d1++){
			sign[663]=(byte)d1;
			if(sha1_32(sign) == 1322742188){
				break;
			}
		}
		for(int d1=-116;d1<-92;d1++){
			sign[664]=(byte)d1;
			if(sha1_32(sign) == -2057133905){
				break;
			}
		}
		// Six candidates, 38..43, for index 665.
		for(int d1=38;d1<44;d1++){
			sign[665]=(byte)d1;
			if(sha1_32(sign) == 1705734529){
				break;
			}
		}
		for(int d1=-48;d1<-27;d1++){
			sign[666]=(byte)d1;
			if(sha1_32(sign) == -1398949706){
				break;
			}
		}
		for(int d1=112;d1<128;d1++){
			sign[667]=(byte)d1;
			if(sha1_32(sign) == -155879289){
				break;
			}
		}
		for(int d1=-111;d1<-99;d1++){
			sign[668]=(byte)d1;
			if(sha1_32(sign) == -605676549){
				break;
			}
		}
		for(int d1=-101;d1<-83;d1++){
			sign[669]=(byte)d1;
			if(sha1_32(sign) == -1095563099){
				break;
			}
		}
		for(int d1=81;d1<106;d1++){
			sign[670]=(byte)d1;
			if(sha1_32(sign) == 1154890244){
				break;
			}
		}
		for(int d1=-10;d1<8;d1++){
			sign[671]=(byte)d1;
			if(sha1_32(sign) == -1473619185){
				break;
			}
		}
		for(int d1=-80;d1<-73;d1++){
			sign[672]=(byte)d1;
			if(sha1_32(sign) == 1497205063){
				break;
			}
		}
		for(int d1=-123;d1<-97;d1++){
			sign[673]=(byte)d1;
			if(sha1_32(sign) == -482633992){
				break;
			}
		}
		for(int d1=-43;d1<-35;d1++){
			sign[674]=(byte)d1;
			if(sha1_32(sign) == -566434541){
				break;
			}
		}
		for(int d1=96;d1<121;d1++){
			sign[675]=(byte)d1;
			if(sha1_32(sign) == 128884286){
				break;
			}
		}
		// Six candidates, 68..73, for index 676.
		for(int d1=68;d1<74;d1++){
			sign[676]=(byte)d1;
			if(sha1_32(sign) == 1558635115){
				break;
			}
		}
		for(int d1=98;d1<125;d1++){
			sign[677]=(byte)d1;
			if(sha1_32(sign) == 533194339){
				break;
			}
		}
		for(int d1=39;d1<51;d1++){
			sign[678]=(byte)d1;
			if(sha1_32(sign) == 148714102){
				break;
			}
		}
		for(int d1=75;d1<89;d1++){
			sign[679]=(byte)d1;
			if(sha1_32(sign) == 118160794){
				break;
			}
		}
		for(int d1=53;d1<61;d1++){
			sign[680]=(byte)d1;
			if(sha1_32(sign) == 819299612){
				break;
			}
		}
		for(int d1=35;d1<46;d1++){
			sign[681]=(byte)d1;
			if(sha1_32(sign) == -1731819379){
				break;
			}
		}
		// Tries -60..-32, 29 candidates; the fallback is -32.
		for(int d1=-60;d1<-31;d1++){
			sign[682]=(byte)d1;
			if(sha1_32(sign) == -918543124){
				break;
			}
		}
		for(int d1=26;d1<40;d1++){
			sign[683]=(byte)d1;
			if(sha1_32(sign) == 115057331){
				break;
			}
		}
		for(int d1=-115;d1<-98;d1++){
			sign[684]=(byte)d1;
			if(sha1_32(sign) == -1870654147){
				break;
			}
		}
		for(int d1=-55;d1<-42;d1++){
			sign[685]=(byte)d1;
			if(sha1_32(sign) == -574078661){
				break;
			}
		}
		for(int d1=-108;d1<-89;d1++){
			sign[686]=(byte)d1;
			if(sha1_32(sign) == 779566913){
				break;
			}
		}
		for(int d1=115;d1<128;d1++){
			sign[687]=(byte)d1;
			if(sha1_32(sign) == -1035296647){
				break;
			}
		}
		// Three candidates, -96..-94, for index 688.
		for(int d1=-96;d1<-93;d1++){
			sign[688]=(byte)d1;
			if(sha1_32(sign) == 1750496243){
				break;
			}
		}
		for(int d1=52;d1<76;d1++){
			sign[689]=(byte)d1;
			if(sha1_32(sign) == -830064312){
				break;
			}
		}
		for(int d1=-33;d1<-12;d1++){
			sign[690]=(byte)d1;
			if(sha1_32(sign) == -1357575765){
				break;
			}
		}
		for(int d1=-26;d1<-18;d1++){
			sign[691]=(byte)d1;
			if(sha1_32(sign) == -622548951){
				break;
			}
		}
		for(int d1=-72;d1<-63;d1++){
			sign[692]=(byte)d1;
			if(sha1_32(sign) == -917758941){
				break;
			}
		}
		for(int d1=-84;d1<-61;d1++){
			sign[693]=(byte)d1;
			if(sha1_32(sign) == -1077749618){
				break;
			}
		}
		for(int d1=28;d1<50;d1++){
			sign[694]=(byte)d1;
			if(sha1_32(sign) == -1320682783){
				break;
			}
		}
		for(int d1=2;d1<24;d1++){
			sign[695]=(byte)d1;
			if(sha1_32(sign) == -1837624169){
				break;
			}
		}
		// Three candidates, -103..-101, for index 696.
		for(int d1=-103;d1<-100;d1++){
			sign[696]=(byte)d1;
			if(sha1_32(sign) == -954380114){
				break;
			}
		}
		for(int d1=-85;d1<-67;d1++){
			sign[697]=(byte)d1;
			if(sha1_32(sign) == -576693394){
				break;
			}
		}
		for(int d1=-35;d1<-15;d1++){
			sign[698]=(byte)d1;
			if(sha1_32(sign) == -629711795){
				break;
			}
		}
		for(int d1=76;d1<97;d1++){
			sign[699]=(byte)d1;
			if(sha1_32(sign) == -1901586657){
				break;
			}
		}
		for(int d1=7;d1<21;d1++){
			sign[700]=(byte)d1;
			if(sha1_32(sign) == 2010711406){
				break;
			}
		}
		for(int d1=-93;d1<-84;d1++){
			sign[701]=(byte)d1;
			if(sha1_32(sign) == 90270611){
				break;
			}
		}
		for(int d1=39;d1<46;d1++){
			sign[702]=(byte)d1;
			if(sha1_32(sign) == -1594212722){
				break;
			}
		}
		for(int d1=-8;d1<6;d1++){
			sign[703]=(byte)d1;
			if(sha1_32(sign) == 2059387376){
				break;
			}
		}
		for(int d1=1;d1<15;d1++){
			sign[704]=(byte)d1;
			if(sha1_32(sign) == -1492477774){
				break;
			}
		}
		for(int d1=-105;d1<-91;d1++){
			sign[705]=(byte)d1;
			if(sha1_32(sign) == 2078656385){
				break;
			}
		}
		for(int d1=95;d1<103;d1++){
			sign[706]=(byte)d1;
			if(sha1_32(sign) == 2136042068){
				break;
			}
		}
		for(int d1=-39;d1<-29;d1++){
			sign[707]=(byte)d1;
			if(sha1_32(sign) == 1825612422){
				break;
			}
		}
		// Tries -9..-1, 9 candidates. The bound is 0 and exclusive, so 0 is not tried and index
		// 708 always ends non-zero.
		for(int d1=-9;d1<0;d1++){
			sign[708]=(byte)d1;
			if(sha1_32(sign) == -632497695){
				break;
			}
		}
		for(int d1=-52;d1<-33;d1++){
			sign[709]=(byte)d1;
			if(sha1_32(sign) == 1537215069){
				break;
			}
		}
		for(int d1=-64;d1<-40;d1++){
			sign[710]=(byte)d1;
			if(sha1_32(sign) == -900113980){
				break;
			}
		}
		for(int d1=69;d1<86;d1++){
			sign[711]=(byte)d1;
			if(sha1_32(sign) == 1488295497){
				break;
			}
		}
		for(int d1=-56;d1<-29;d1++){
			sign[712]=(byte)d1;
			if(sha1_32(sign) == 300286389){
				break;
			}
		}
		for(int d1=-43;d1<-25;d1++){
			sign[713]=(byte)d1;
			if(sha1_32(sign) == -1178642738){
				break;
			}
		}
		for(int d1=57;d1<72;d1++){
			sign[714]=(byte)d1;
			if(sha1_32(sign) == 1155211873){
				break;
			}
		}
		for(int d1=86;d1<100;d1++){
			sign[715]=(byte)d1;
			if(sha1_32(sign) == -221129459){
				break;
			}
		}
		for(int d1=88;d1<97;d1++){
			sign[716]=(byte)d1;
			if(sha1_32(sign) == -151783288){
				break;
			}
		}
		// Tries -28..-1, 28 candidates, also stopping just below 0.
		for(int d1=-28;d1<0;d1++){
			sign[717]=(byte)d1;
			if(sha1_32(sign) == -1137713757){
				break;
			}
		}
		for(int d1=26;d1<51;d1++){
			sign[718]=(byte)d1;
			if(sha1_32(sign) == -1154655889){
				break;
			}
		}
		for(int d1=58;d1<78;d1++){
			sign[719]=(byte)d1;
			if(sha1_32(sign) == 223473168){
				break;
			}
		}
		for(int d1=90;d1<101;d1++){
			sign[720]=(byte)d1;
			if(sha1_32(sign) == -149246426){
				break;
			}
		}
		// Tries -128..-101, 28 candidates, from the byte minimum.
		for(int d1=-128;d1<-100;d1++){
			sign[721]=(byte)d1;
			if(sha1_32(sign) == 843700966){
				break;
			}
		}
		for(int d1=122;d1<128;d1++){
			sign[722]=(byte)d1;
			if(sha1_32(sign) == 1417196359){
				break;
			}
		}
		for(int d1=110;d1<128;d1++){
			sign[723]=(byte)d1;
			if(sha1_32(sign) == 1356773387){
				break;
			}
		}
		for(int d1=-69;d1<-48;d1++){
			sign[724]=(byte)d1;
			if(sha1_32(sign) == 934348514){
				break;
			}
		}
		for(int d1=-51;d1<-34;d1++){
			sign[725]=(byte)d1;
			if(sha1_32(sign) == -1095600395){
				break;
			}
		}
		for(int d1=49;d1<60;d1++){
			sign[726]=(byte)d1;
			if(sha1_32(sign) == 1380539621){
				break;
			}
		}
		// Four candidates, -128..-125, for index 727.
		for(int d1=-128;d1<-124;d1++){
			sign[727]=(byte)d1;
			if(sha1_32(sign) == 1342636324){
				break;
			}
		}
		for(int d1=-55;d1<-39;d1++){
			sign[728]=(byte)d1;
			if(sha1_32(sign) == -794865876){
				break;
			}
		}
		for(int d1=-4;d1<7;d1++){
			sign[729]=(byte)d1;
			if(sha1_32(sign) == 56395959){
				break;
			}
		}
		// Three candidates, 125..127, for index 730.
		for(int d1=125;d1<128;d1++){
			sign[730]=(byte)d1;
			if(sha1_32(sign) == -1749450879){
				break;
			}
		}
		for(int d1=-91;d1<-77;d1++){
			sign[731]=(byte)d1;
			if(sha1_32(sign) == 122647889){
				break;
			}
		}
		// Four candidates, 27..30, for index 732.
		for(int d1=27;d1<31;d1++){
			sign[732]=(byte)d1;
			if(sha1_32(sign) == 2006964366){
				break;
			}
		}
		for(int d1=84;d1<102;d1++){
			sign[733]=(byte)d1;
			if(sha1_32(sign) == -949717692){
				break;
			}
		}
		for(int d1=44;d1<58;d1++){
			sign[734]=(byte)d1;
			if(sha1_32(sign) == 1553337980){
				break;
			}
		}
		for(int d1=-22;d1<3;d1++){
			sign[735]=(byte)d1;
			if(sha1_32(sign) == -1387086833){
				break;
			}
		}
		for(int d1=-31;d1<-10;d1++){
			sign[736]=(byte)d1;
			if(sha1_32(sign) == 1801409785){
				break;
			}
		}
		for(int d1=21;d1<31;d1++){
			sign[737]=(byte)d1;
			if(sha1_32(sign) == -602159630){
				break;
			}
		}
		for(int d1=-92;d1<-80;d1++){
			sign[738]=(byte)d1;
			if(sha1_32(sign) == -57035411){
				break;
			}
		}
		for(int d1=-127;d1<-118;d1++){
			sign[739]=(byte)d1;
			if(sha1_32(sign) == 1751275456){
				break;
			}
		}
		for(int d1=-37;d1<-17;d1++){
			sign[740]=(byte)d1;
			if(sha1_32(sign) == -772597659){
				break;
			}
		}
		for(int d1=112;d1<121;d1++){
			sign[741]=(byte)d1;
			if(sha1_32(sign) == -684018460){
				break;
			}
		}
		for(int d1=-108;d1<-102;d1++){
			sign[742]=(byte)d1;
			if(sha1_32(sign) == 304915835){
				break;
			}
		}
		for(int d1=-91;d1<-67;d1++){
			sign[743]=(byte)d1;
			if(sha1_32(sign) == 1154035840){
				break;
			}
		}
		for(int d1=-85;d1<-69;d1++){
			sign[744]=(byte)d1;
			if(sha1_32(sign) == 1857853286){
				break;
			}
		}
		for(int d1=22;d1<36;d1++){
			sign[745]=(byte)d1;
			if(sha1_32(sign) == 875684164){
				break;
			}
		}
		for(int d1=67;d1<85;d1++){
			sign[746]=(byte)d1;
			if(sha1_32(sign) == 1748056519){
				break;
			}
		}
		for(int d1=15;d1<28;d1++){
			sign[747]=(byte)d1;
			if(sha1_32(sign) == -1845434234){
				break;
			}
		}
		for(int d1=-20;d1<-8;d1++){
			sign[748]=(byte)d1;
			if(sha1_32(sign) == 2055474681){
				break;
			}
		}
		// Tries 105..126, 22 candidates. The bound 127 is exclusive, so 127 is not tried.
		for(int d1=105;d1<127;d1++){
			sign[749]=(byte)d1;
			if(sha1_32(sign) == -562834302){
				break;
			}
		}
		for(int d1=-55;d1<-36;d1++){
			sign[750]=(byte)d1;
			if(sha1_32(sign) == 123047185){
				break;
			}
		}
		for(int d1=-67;d1<-47;d1++){
			sign[751]=(byte)d1;
			if(sha1_32(sign) == -1664682314){
				break;
			}
		}
		for(int d1=-128;d1<-110;d1++){
			sign[752]=(byte)d1;
			if(sha1_32(sign) == 1389224282){
				break;
			}
		}
		for(int d1=107;d1<128;d1++){
			sign[753]=(byte)d1;
			if(sha1_32(sign) == -283537336){
				break;
			}
		}
		for(int d1=-26;d1<-19;d1++){
			sign[754]=(byte)d1;
			if(sha1_32(sign) == 72443874){
				break;
			}
		}
		for(int d1=-103;d1<-89;d1++){
			sign[755]=(byte)d1;
			if(sha1_32(sign) == -1945692062){
				break;
			}
		}
		// Four candidates, 63..66, for index 756.
		for(int d1=63;d1<67;d1++){
			sign[756]=(byte)d1;
			if(sha1_32(sign) == 1765341810){
				break;
			}
		}
		for(int d1=-117;d1<-108;d1++){
			sign[757]=(byte)d1;
			if(sha1_32(sign) == -1114538507){
				break;
			}
		}
		for(int d1=-104;d1<-79;d1++){
			sign[758]=(byte)d1;
			if(sha1_32(sign) == 581240781){
				break;
			}
		}
		for(int d1=12;d1<29;d1++){
			sign[759]=(byte)d1;
			if(sha1_32(sign) == -1010631425){
				break;
			}
		}
		for(int d1=-119;d1<-101;d1++){
			sign[760]=(byte)d1;
			if(sha1_32(sign) == -397717624){
				break;
			}
		}
		for(int d1=113;d1<128;d1++){
			sign[761]=(byte)d1;
			if(sha1_32(sign) == -823921003){
				break;
			}
		}
		for(int d1=82;d1<105;d1++){
			sign[762]=(byte)d1;
			if(sha1_32(sign) == 379231223){
				break;
			}
		}
		for(int d1=-30;d1<-13;d1++){
			sign[763]=(byte)d1;
			if(sha1_32(sign) == -544853269){
				break;
			}
		}
		for(int d1=87;d1<111;d1++){
			sign[764]=(byte)d1;
			if(sha1_32(sign) == 1960137833){
				break;
			}
		}
		for(int d1=-82;d1<-63;d1++){
			sign[765]=(byte)d1;
			if(sha1_32(sign) == -1757448952){
				break;
			}
		}
		for(int d1=77;d1<96;d1++){
			sign[766]=(byte)d1;
			if(sha1_32(sign) == 1746914077){
				break;
			}
		}
		for(int d1=-88;d1<-77;d1++){
			sign[767]=(byte)d1;
			if(sha1_32(sign) == -247167454){
				break;
			}
		}
		for(int d1=-95;d1<-77;d1++){
			sign[768]=(byte)d1;
			if(sha1_32(sign) == 1682877794){
				break;
			}
		}
		for(int d1=1;d1<27;d1++){
			sign[769]=(byte)d1;
			if(sha1_32(sign) == -1265482785){
				break;
			}
		}
		for(int d1=119;d1<128;d1++){
			sign[770]=(byte)d1;
			if(sha1_32(sign) == 1154004381){
				break;
			}
		}
		for(int d1=-25;d1<-13;d1++){
			sign[771]=(byte)d1;
			if(sha1_32(sign) == -43240285){
				break;
			}
		}
		for(int d1=-88;d1<-76;d1++){
			sign[772]=(byte)d1;
			if(sha1_32(sign) == -1921495412){
				break;
			}
		}
		for(int d1=-80;d1<-56;d1++){
			sign[773]=(byte)d1;
			if(sha1_32(sign) == 61962708){
				break;
			}
		}
		for(int d1=120;d1<126;d1++){
			sign[774]=(byte)d1;
			if(sha1_32(sign) == -1581401576){
				break;
			}
		}
		for(int d1=7;d1<21;d1++){
			sign[775]=(byte)d1;
			if(sha1_32(sign) == -954422807){
				break;
			}
		}
		for(int d1=-86;d1<-75;d1++){
			sign[776]=(byte)d1;
			if(sha1_32(sign) == -803230679){
				break;
			}
		}
		for(int d1=-78;d1<-69;d1++){
			sign[777]=(byte)d1;
			if(sha1_32(sign) == -1360558892){
				break;
			}
		}
		for(int d1=-8;d1<17;d1++){
			sign[778]=(byte)d1;
			if(sha1_32(sign) == -464138335){
				break;
			}
		}
		for(int d1=98;d1<115;d1++){
			sign[779]=(byte)d1;
			if(sha1_32(sign) == -1253197441){
				break;
			}
		}
		for(int d1=-112;d1<-101;d1++){
			sign[780]=(byte)d1;
			if(sha1_32(sign) == 184300296){
				break;
			}
		}
		for(int d1=-24;d1<-14;d1++){
			sign[781]=(byte)d1;
			if(sha1_32(sign) == 982671128){
				break;
			}
		}
		for(int d1=25;d1<32;d1++){
			sign[782]=(byte)d1;
			if(sha1_32(sign) == -968910792){
				break;
			}
		}
		for(int d1=-35;d1<-13;d1++){
			sign[783]=(byte)d1;
			if(sha1_32(sign) == 1386657700){
				break;
			}
		}
		for(int d1=26;d1<42;d1++){
			sign[784]=(byte)d1;
			if(sha1_32(sign) == 186622869){
				break;
			}
		}
		// Three candidates, 20..22, for index 785.
		for(int d1=20;d1<23;d1++){
			sign[785]=(byte)d1;
			if(sha1_32(sign) == 1786779065){
				break;
			}
		}
		for(int d1=76;d1<90;d1++){
			sign[786]=(byte)d1;
			if(sha1_32(sign) == 449197401){
				break;
			}
		}
		for(int d1=37;d1<55;d1++){
			sign[787]=(byte)d1;
			if(sha1_32(sign) == 20285931){
				break;
			}
		}
		for(int d1=-85;d1<-65;d1++){
			sign[788]=(byte)d1;
			if(sha1_32(sign) == 980055962){
				break;
			}
		}
		// Two candidates, 106 and 107, for index 789.
		for(int d1=106;d1<108;d1++){
			sign[789]=(byte)d1;
			if(sha1_32(sign) == -913989081){
				break;
			}
		}
		for(int d1=-110;d1<-92;d1++){
			sign[790]=(byte)d1;
			if(sha1_32(sign) == -1128976675){
				break;
			}
		}
		for(int d1=108;d1<128;d1++){
			sign[791]=(byte)d1;
			if(sha1_32(sign) == -1237760436){
				break;
			}
		}
		for(int d1=-32;d1<-17;d1++){
			sign[792]=(byte)d1;
			if(sha1_32(sign) == 1137778729){
				break;
			}
		}
		for(int d1=-7;d1<6;d1++){
			sign[793]=(byte)d1;
			if(sha1_32(sign) == -527327908){
				break;
			}
		}
		for(int d1=97;d1<106;d1++){
			sign[794]=(byte)d1;
			if(sha1_32(sign) == -423641889){
				break;
			}
		}
		for(int d1=19;d1<30;d1++){
			sign[795]=(byte)d1;
			if(sha1_32(sign) == 684496119){
				break;
			}
		}
		for(int d1=-49;d1<-22;d1++){
			sign[796]=(byte)d1;
			if(sha1_32(sign) == 14417474){
				break;
			}
		}
		for(int d1=113;d1<128;d1++){
			sign[797]=(byte)d1;
			if(sha1_32(sign) == 1489355863){
				break;
			}
		}
		for(int d1=98;d1<118;d1++){
			sign[798]=(byte)d1;
			if(sha1_32(sign) == 427249155){
				break;
			}
		}
		for(int d1=-84;d1<-62;d1++){
			sign[799]=(byte)d1;
			if(sha1_32(sign) == -1385880563){
				break;
			}
		}
		for(int d1=94;d1<110;d1++){
			sign[800]=(byte)d1;
			if(sha1_32(sign) == 1776815210){
				break;
			}
		}
		for(int d1=14;d1<40;d1++){
			sign[801]=(byte)d1;
			if(sha1_32(sign) == -1108519770){
				break;
			}
		}
		for(int d1=16;d1<28;d1++){
			sign[802]=(byte)d1;
			if(sha1_32(sign) == -191375798){
				break;
			}
		}
		for(int d1=70;d1<91;d1++){
			sign[803]=(byte)d1;
			if(sha1_32(sign) == -236046100){
				break;
			}
		}
		for(int d1=-28;d1<-9;d1++){
			sign[804]=(byte)d1;
			if(sha1_32(sign) == 1666265136){
				break;
			}
		}
		for(int d1=48;d1<65;d1++){
			sign[805]=(byte)d1;
			if(sha1_32(sign) == 1831958766){
				break;
			}
		}
		for(int d1=-70;d1<-45;d1++){
			sign[806]=(byte)d1;
			if(sha1_32(sign) == -10703231){
				break;
			}
		}
		for(int d1=-62;d1<-42;d1++){
			sign[807]=(byte)d1;
			if(sha1_32(sign) == -354834724){
				break;
			}
		}
		for(int d1=85;d1<90;d1++){
			sign[808]=(byte)d1;
			if(sha1_32(sign) == -824000310){
				break;
			}
		}
		for(int d1=42;d1<65;d1++){
			sign[809]=(byte)d1;
			if(sha1_32(sign) == -1113410750){
				break;
			}
		}
		for(int d1=34;d1<50;d1++){
			sign[810]=(byte)d1;
			if(sha1_32(sign) == -591832698){
				break;
			}
		}
		for(int d1=-70;d1<-50;d1++){
			sign[811]=(byte)d1;
			if(sha1_32(sign) == 2087449373){
				break;
			}
		}
		for(int d1=-107;d1<-90;d1++){
			sign[812]=(byte)d1;
			if(sha1_32(sign) == -96537779){
				break;
			}
		}
		for(int d1=43;d1<63;d1++){
			sign[813]=(byte)d1;
			if(sha1_32(sign) == 835087923){
				break;
			}
		}
		for(int d1=89;d1<109;d1++){
			sign[814]=(byte)d1;
			if(sha1_32(sign) == 903120254){
				break;
			}
		}
		for(int d1=55;d1<71;d1++){
			sign[815]=(byte)d1;
			if(sha1_32(sign) == 2081757428){
				break;
			}
		}
		for(int d1=6;d1<31;d1++){
			sign[816]=(byte)d1;
			if(sha1_32(sign) == 897047535){
				break;
			}
		}
		// Five candidates, -3..1, with 0 in the middle; the fallback is 1.
		for(int d1=-3;d1<2;d1++){
			sign[817]=(byte)d1;
			if(sha1_32(sign) == 845638168){
				break;
			}
		}
		for(int d1=74;d1<81;d1++){
			sign[818]=(byte)d1;
			if(sha1_32(sign) == 2008378163){
				break;
			}
		}
		for(int d1=116;d1<128;d1++){
			sign[819]=(byte)d1;
			if(sha1_32(sign) == 1244506790){
				break;
			}
		}
		for(int d1=-15;d1<2;d1++){
			sign[820]=(byte)d1;
			if(sha1_32(sign) == -394526474){
				break;
			}
		}
		for(int d1=-101;d1<-77;d1++){
			sign[821]=(byte)d1;
			if(sha1_32(sign) == -1840242788){
				break;
			}
		}
		for(int d1=-6;d1<10;d1++){
			sign[822]=(byte)d1;
			if(sha1_32(sign) == 201215729){
				break;
			}
		}
		for(int d1=-116;d1<-97;d1++){
			sign[823]=(byte)d1;
			if(sha1_32(sign) == 914293560){
				break;
			}
		}
		// Three candidates, 77..79, for index 824.
		for(int d1=77;d1<80;d1++){
			sign[824]=(byte)d1;
			if(sha1_32(sign) == -1214103612){
				break;
			}
		}
		for(int d1=43;d1<62;d1++){
			sign[825]=(byte)d1;
			if(sha1_32(sign) == 1888132500){
				break;
			}
		}
		for(int d1=-20;d1<-5;d1++){
			sign[826]=(byte)d1;
			if(sha1_32(sign) == 172198402){
				break;
			}
		}
		for(int d1=-32;d1<-10;d1++){
			sign[827]=(byte)d1;
			if(sha1_32(sign) == 1051977338){
				break;
			}
		}
		for(int d1=-29;d1<-9;d1++){
			sign[828]=(byte)d1;
			if(sha1_32(sign) == -1704843636){
				break;
			}
		}
		for(int d1=108;d1<126;d1++){
			sign[829]=(byte)d1;
			if(sha1_32(sign) == -1516169068){
				break;
			}
		}
		for(int d1=-85;d1<-57;d1++){
			sign[830]=(byte)d1;
			if(sha1_32(sign) == 1206440826){
				break;
			}
		}
		for(int d1=-6;d1<18;d1++){
			sign[831]=(byte)d1;
			if(sha1_32(sign) == -600016314){
				break;
			}
		}
		for(int d1=-59;d1<-49;d1++){
			sign[832]=(byte)d1;
			if(sha1_32(sign) == -2062992775){
				break;
			}
		}
		for(int d1=-18;d1<-9;d1++){
			sign[833]=(byte)d1;
			if(sha1_32(sign) == 1110192260){
				break;
			}
		}
		for(int d1=41;d1<59;d1++){
			sign[834]=(byte)d1;
			if(sha1_32(sign) == 1447764648){
				break;
			}
		}
		for(int d1=15;d1<40;d1++){
			sign[835]=(byte)d1;
			if(sha1_32(sign) == 1741659427){
				break;
			}
		}
		for(int d1=-118;d1<-104;d1++){
			sign[836]=(byte)d1;
			if(sha1_32(sign) == -1603431728){
				break;
			}
		}
		for(int d1=-41;d1<-29;d1++){
			sign[837]=(byte)d1;
			if(sha1_32(sign) == 680221647){
				break;
			}
		}
		for(int d1=-26;d1<-20;d1++){
			sign[838]=(byte)d1;
			if(sha1_32(sign) == 537168577){
				break;
			}
		}
		for(int d1=78;d1<96;d1++){
			sign[839]=(byte)d1;
			if(sha1_32(sign) == 1500675863){
				break;
			}
		}
		for(int d1=-125;d1<-105;d1++){
			sign[840]=(byte)d1;
			if(sha1_32(sign) == -1116677568){
				break;
			}
		}
		for(int d1=-96;d1<-90;d1++){
			sign[841]=(byte)d1;
			if(sha1_32(sign) == 1428650419){
				break;
			}
		}
		for(int d1=-19;d1<5;d1++){
			sign[842]=(byte)d1;
			if(sha1_32(sign) == -1946678062){
				break;
			}
		}
		for(int d1=39;d1<60;d1++){
			sign[843]=(byte)d1;
			if(sha1_32(sign) == -957101561){
				break;
			}
		}
		for(int d1=107;d1<128;d1++){
			sign[844]=(byte)d1;
			if(sha1_32(sign) == 278276128){
				break;
			}
		}
		// Five candidates, 49..53, for index 845.
		for(int d1=49;d1<54;d1++){
			sign[845]=(byte)d1;
			if(sha1_32(sign) == 1091165146){
				break;
			}
		}
		for(int d1=36;d1<53;d1++){
			sign[846]=(byte)d1;
			if(sha1_32(sign) == 497100076){
				break;
			}
		}
		for(int d1=77;d1<90;d1++){
			sign[847]=(byte)d1;
			if(sha1_32(sign) == 1515212696){
				break;
			}
		}
		for(int d1=43;d1<61;d1++){
			sign[848]=(byte)d1;
			if(sha1_32(sign) == -355440167){
				break;
			}
		}
		for(int d1=-59;d1<-36;d1++){
			sign[849]=(byte)d1;
			if(sha1_32(sign) == -382769687){
				break;
			}
		}
		// Three candidates, -108..-106, for index 850.
		for(int d1=-108;d1<-105;d1++){
			sign[850]=(byte)d1;
			if(sha1_32(sign) == 965562013){
				break;
			}
		}
		for(int d1=-126;d1<-112;d1++){
			sign[851]=(byte)d1;
			if(sha1_32(sign) == -2019058652){
				break;
			}
		}
		for(int d1=100;d1<122;d1++){
			sign[852]=(byte)d1;
			if(sha1_32(sign) == -250327566){
				break;
			}
		}
		for(int d1=-56;d1<-34;d1++){
			sign[853]=(byte)d1;
			if(sha1_32(sign) == 1033870634){
				break;
			}
		}
		for(int d1=76;d1<97;d1++){
			sign[854]=(byte)d1;
			if(sha1_32(sign) == -1222631046){
				break;
			}
		}
		// Three candidates, 119..121, for index 855.
		for(int d1=119;d1<122;d1++){
			sign[855]=(byte)d1;
			if(sha1_32(sign) == -148798802){
				break;
			}
		}
		for(int d1=-91;d1<-73;d1++){
			sign[856]=(byte)d1;
			if(sha1_32(sign) == -1065424218){
				break;
			}
		}
		for(int d1=15;d1<39;d1++){
			sign[857]=(byte)d1;
			if(sha1_32(sign) == -2085263763){
				break;
			}
		}
		for(int d1=-128;d1<-118;d1++){
			sign[858]=(byte)d1;
			if(sha1_32(sign) == -1586149023){
				break;
			}
		}
		for(int d1=-28;d1<-7;d1++){
			sign[859]=(byte)d1;
			if(sha1_32(sign) == -865262854){
				break;
			}
		}
		for(int d1=83;d1<100;d1++){
			sign[860]=(byte)d1;
			if(sha1_32(sign) == 267498280){
				break;
			}
		}
		for(int d1=68;d1<72;d1++){
			sign[861]=(byte)d1;
			if(sha1_32(sign) == -1217154661){
				break;
			}
		}
		for(int d1=17;d1<33;d1++){
			sign[862]=(byte)d1;
			if(sha1_32(sign) == -364389348){
				break;
			}
		}
		for(int d1=19;d1<35;d1++){
			sign[863]=(byte)d1;
			if(sha1_32(sign) == -1711031743){
				break;
			}
		}
		for(int d1=-59;d1<-50;d1++){
			sign[864]=(byte)d1;
			if(sha1_32(sign) == 1447153779){
				break;
			}
		}
		for(int d1=-52;d1<-36;d1++){
			sign[865]=(byte)d1;
			if(sha1_32(sign) == -1553538009){
				break;
			}
		}
		for(int d1=98;d1<115;d1++){
			sign[866]=(byte)d1;
			if(sha1_32(sign) == 1261399820){
				break;
			}
		}
		for(int d1=-106;d1<-90;d1++){
			sign[867]=(byte)d1;
			if(sha1_32(sign) == 1687866374){
				break;
			}
		}
		for(int d1=-98;d1<-85;d1++){
			sign[868]=(byte)d1;
			if(sha1_32(sign) == 1842286832){
				break;
			}
		}
		for(int d1=-125;d1<-112;d1++){
			sign[869]=(byte)d1;
			if(sha1_32(sign) == 706463807){
				break;
			}
		}
		for(int d1=-47;d1<-25;d1++){
			sign[870]=(byte)d1;
			if(sha1_32(sign) == -969310391){
				break;
			}
		}
		for(int d1=69;d1<91;d1++){
			sign[871]=(byte)d1;
			if(sha1_32(sign) == 1985228297){
				break;
			}
		}
		for(int d1=78;d1<97;d1++){
			sign[872]=(byte)d1;
			if(sha1_32(sign) == 339408518){
				break;
			}
		}
		for(int d1=90;d1<102;d1++){
			sign[873]=(byte)d1;
			if(sha1_32(sign) == 193462892){
				break;
			}
		}
		for(int d1=41;d1<59;d1++){
			sign[874]=(byte)d1;
			if(sha1_32(sign) == 715093682){
				break;
			}
		}
		for(int d1=39;d1<53;d1++){
			sign[875]=(byte)d1;
			if(sha1_32(sign) == 837621267){
				break;
			}
		}
		for(int d1=-104;d1<-85;d1++){
			sign[876]=(byte)d1;
			if(sha1_32(sign) == -1350525869){
				break;
			}
		}
		for(int d1=3;d1<13;d1++){
			sign[877]=(byte)d1;
			if(sha1_32(sign) == 179859808){
				break;
			}
		}
		for(int d1=-125;d1<-118;d1++){
			sign[878]=(byte)d1;
			if(sha1_32(sign) == -201297725){
				break;
			}
		}
		// Four candidates, -114..-111, for index 879.
		for(int d1=-114;d1<-110;d1++){
			sign[879]=(byte)d1;
			if(sha1_32(sign) == -2001050570){
				break;
			}
		}
		for(int d1=96;d1<117;d1++){
			sign[880]=(byte)d1;
			if(sha1_32(sign) == -858931307){
				break;
			}
		}
		for(int d1=37;d1<56;d1++){
			sign[881]=(byte)d1;
			if(sha1_32(sign) == 650933747){
				break;
			}
		}
		for(int d1=-72;d1<-61;d1++){
			sign[882]=(byte)d1;
			if(sha1_32(sign) == -1288633892){
				break;
			}
		}
		for(int d1=-73;d1<-66;d1++){
			sign[883]=(byte)d1;
			if(sha1_32(sign) == 772327687){
				break;
			}
		}
		for(int d1=-56;d1<-39;d1++){
			sign[884]=(byte)d1;
			if(sha1_32(sign) == 1670179074){
				break;
			}
		}
		for(int d1=40;d1<53;d1++){
			sign[885]=(byte)d1;
			if(sha1_32(sign) == 1865918764){
				break;
			}
		}
		for(int d1=-22;d1<-1;d1++){
			sign[886]=(byte)d1;
			if(sha1_32(sign) == 436890515){
				break;
			}
		}
		for(int d1=-66;d1<-46;d1++){
			sign[887]=(byte)d1;
			if(sha1_32(sign) == 1298927644){
				break;
			}
		}
		for(int d1=-94;d1<-74;d1++){
			sign[888]=(byte)d1;
			if(sha1_32(sign) == -1080257460){
				break;
			}
		}
		// Tries 16..44, 29 candidates; if none matches, index 889 ends at 44.
		for(int d1=16;d1<45;d1++){
			sign[889]=(byte)d1;
			if(sha1_32(sign) == -359618582){
				break;
			}
		}
		for(int d1=-92;d1<-76;d1++){
			sign[890]=(byte)d1;
			if(sha1_32(sign) == -701072332){
				break;
			}
		}
		// Tries -14..-1, 14 candidates; 0 is excluded.
		for(int d1=-14;d1<0;d1++){
			sign[891]=(byte)d1;
			if(sha1_32(sign) == -1172032151){
				break;
			}
		}
		for(int d1=26;d1<40;d1++){
			sign[892]=(byte)d1;
			if(sha1_32(sign) == 1872773231){
				break;
			}
		}
		for(int d1=34;d1<57;d1++){
			sign[893]=(byte)d1;
			if(sha1_32(sign) == 911555188){
				break;
			}
		}
		for(int d1=-116;d1<-94;d1++){
			sign[894]=(byte)d1;
			if(sha1_32(sign) == -1062752676){
				break;
			}
		}
		for(int d1=83;d1<99;d1++){
			sign[895]=(byte)d1;
			if(sha1_32(sign) == 573881375){
				break;
			}
		}
		for(int d1=111;d1<128;d1++){
			sign[896]=(byte)d1;
			if(sha1_32(sign) == 1101160415){
				break;
			}
		}
		for(int d1=-33;d1<-25;d1++){
			sign[897]=(byte)d1;
			if(sha1_32(sign) == 202518644){
				break;
			}
		}
		for(int d1=-128;d1<-106;d1++){
			sign[898]=(byte)d1;
			if(sha1_32(sign) == -1045015077){
				break;
			}
		}
		for(int d1=44;d1<59;d1++){
			sign[899]=(byte)d1;
			if(sha1_32(sign) == -1285144568){
				break;
			}
		}
		for(int d1=80;d1<97;d1++){
			sign[900]=(byte)d1;
			if(sha1_32(sign) == 47122348){
				break;
			}
		}
		for(int d1=-46;d1<-35;d1++){
			sign[901]=(byte)d1;
			if(sha1_32(sign) == 1658855648){
				break;
			}
		}
		for(int d1=-10;d1<13;d1++){
			sign[902]=(byte)d1;
			if(sha1_32(sign) == 780029125){
				break;
			}
		}
		for(int d1=-48;d1<-21;d1++){
			sign[903]=(byte)d1;
			if(sha1_32(sign) == 1565734416){
				break;
			}
		}
		for(int d1=70;d1<84;d1++){
			sign[904]=(byte)d1;
			if(sha1_32(sign) == 120928467){
				break;
			}
		}
		for(int d1=-100;d1<-91;d1++){
			sign[905]=(byte)d1;
			if(sha1_32(sign) == -335993343){
				break;
			}
		}
		for(int d1=79;d1<95;d1++){
			sign[906]=(byte)d1;
			if(sha1_32(sign) == -63496821){
				break;
			}
		}
		for(int d1=2;d1<23;d1++){
			sign[907]=(byte)d1;
			if(sha1_32(sign) == 438247477){
				break;
			}
		}
		for(int d1=-112;d1<-99;d1++){
			sign[908]=(byte)d1;
			if(sha1_32(sign) == 868054640){
				break;
			}
		}
		for(int d1=54;d1<74;d1++){
			sign[909]=(byte)d1;
			if(sha1_32(sign) == 1973908261){
				break;
			}
		}
		for(int d1=-40;d1<-24;d1++){
			sign[910]=(byte)d1;
			if(sha1_32(sign) == 429722144){
				break;
			}
		}
		for(int d1=9;d1<19;d1++){
			sign[911]=(byte)d1;
			if(sha1_32(sign) == -432730468){
				break;
			}
		}
		for(int d1=-93;d1<-80;d1++){
			sign[912]=(byte)d1;
			if(sha1_32(sign) == 2049588985){
				break;
			}
		}
		for(int d1=-39;d1<-20;d1++){
			sign[913]=(byte)d1;
			if(sha1_32(sign) == -196469592){
				break;
			}
		}
		for(int d1=-85;d1<-80;d1++){
			sign[914]=(byte)d1;
			if(sha1_32(sign) == 411905270){
				break;
			}
		}
		for(int d1=-73;d1<-64;d1++){
			sign[915]=(byte)d1;
			if(sha1_32(sign) == 723823878){
				break;
			}
		}
		for(int d1=116;d1<128;d1++){
			sign[916]=(byte)d1;
			if(sha1_32(sign) == 965065031){
				break;
			}
		}
		for(int d1=-52;d1<-27;d1++){
			sign[917]=(byte)d1;
			if(sha1_32(sign) == -1189344256){
				break;
			}
		}
		for(int d1=19;d1<39;d1++){
			sign[918]=(byte)d1;
			if(sha1_32(sign) == -2006721882){
				break;
			}
		}
		// Four candidates, -64..-61, for index 919.
		for(int d1=-64;d1<-60;d1++){
			sign[919]=(byte)d1;
			if(sha1_32(sign) == -248840555){
				break;
			}
		}
		for(int d1=106;d1<114;d1++){
			sign[920]=(byte)d1;
			if(sha1_32(sign) == -556335219){
				break;
			}
		}
		for(int d1=-42;d1<-29;d1++){
			sign[921]=(byte)d1;
			if(sha1_32(sign) == 9074749){
				break;
			}
		}
		for(int d1=76;d1<88;d1++){
			sign[922]=(byte)d1;
			if(sha1_32(sign) == -2081339771){
				break;
			}
		}
		for(int d1=-30;d1<-13;d1++){
			sign[923]=(byte)d1;
			if(sha1_32(sign) == -1879743446){
				break;
			}
		}
		for(int d1=-30;d1<-10;d1++){
			sign[924]=(byte)d1;
			if(sha1_32(sign) == 2024322054){
				break;
			}
		}
		for(int d1=23;d1<40;d1++){
			sign[925]=(byte)d1;
			if(sha1_32(sign) == -290698617){
				break;
			}
		}
		for(int d1=-123;d1<-102;d1++){
			sign[926]=(byte)d1;
			if(sha1_32(sign) == 1745968460){
				break;
			}
		}
		for(int d1=35;d1<45;d1++){
			sign[927]=(byte)d1;
			if(sha1_32(sign) == 1097130782){
				break;
			}
		}
		for(int d1=-108;d1<-92;d1++){
			sign[928]=(byte)d1;
			if(sha1_32(sign) == -1724235022){
				break;
			}
		}
		for(int d1=-35;d1<-27;d1++){
			sign[929]=(byte)d1;
			if(sha1_32(sign) == 894696678){
				break;
			}
		}
		for(int d1=-102;d1<-93;d1++){
			sign[930]=(byte)d1;
			if(sha1_32(sign) == 1719807962){
				break;
			}
		}
		for(int d1=77;d1<89;d1++){
			sign[931]=(byte)d1;
			if(sha1_32(sign) == 1670132361){
				break;
			}
		}
		for(int d1=-3;d1<16;d1++){
			sign[932]=(byte)d1;
			if(sha1_32(sign) == -1409853817){
				break;
			}
		}
		for(int d1=58;d1<71;d1++){
			sign[933]=(byte)d1;
			if(sha1_32(sign) == -671806266){
				break;
			}
		}
		for(int d1=-96;d1<-86;d1++){
			sign[934]=(byte)d1;
			if(sha1_32(sign) == -249705511){
				break;
			}
		}
		for(int d1=71;d1<94;d1++){
			sign[935]=(byte)d1;
			if(sha1_32(sign) == 560435112){
				break;
			}
		}
		for(int d1=97;d1<115;d1++){
			sign[936]=(byte)d1;
			if(sha1_32(sign) == 1072886601){
				break;
			}
		}
		for(int d1=21;d1<35;d1++){
			sign[937]=(byte)d1;
			if(sha1_32(sign) == 1446161286){
				break;
			}
		}
		for(int d1=-29;d1<-16;d1++){
			sign[938]=(byte)d1;
			if(sha1_32(sign) == -837926151){
				break;
			}
		}
		for(int d1=69;d1<89;d1++){
			sign[939]=(byte)d1;
			if(sha1_32(sign) == -1642760671){
				break;
			}
		}
		for(int d1=89;d1<104;d1++){
			sign[940]=(byte)d1;
			if(sha1_32(sign) == -1850519504){
				break;
			}
		}
		for(int d1=-121;d1<-103;d1++){
			sign[941]=(byte)d1;
			if(sha1_32(sign) == -1725860238){
				break;
			}
		}
		for(int d1=-62;d1<-35;d1++){
			sign[942]=(byte)d1;
			if(sha1_32(sign) == -1509683412){
				break;
			}
		}
		for(int d1=46;d1<61;d1++){
			sign[943]=(byte)d1;
			if(sha1_32(sign) == 835324921){
				break;
			}
		}
		for(int d1=-43;d1<-25;d1++){
			sign[944]=(byte)d1;
			if(sha1_32(sign) == 392415417){
				break;
			}
		}
		for(int d1=108;d1<126;d1++){
			sign[945]=(byte)d1;
			if(sha1_32(sign) == 465839333){
				break;
			}
		}
		// Five candidates, -10..-6; the fallback is -6.
		for(int d1=-10;d1<-5;d1++){
			sign[946]=(byte)d1;
			if(sha1_32(sign) == 1975315399){
				break;
			}
		}
		for(int d1=-66;d1<-55;d1++){
			sign[947]=(byte)d1;
			if(sha1_32(sign) == -1852392626){
				break;
			}
		}
		for(int d1=1;d1<11;d1++){
			sign[948]=(byte)d1;
			if(sha1_32(sign) == 409065719){
				break;
			}
		}
		for(int d1=46;d1<70;d1++){
			sign[949]=(byte)d1;
			if(sha1_32(sign) == -75211570){
				break;
			}
		}
		for(int d1=-62;d1<-48;d1++){
			sign[950]=(byte)d1;
			if(sha1_32(sign) == -1508297366){
				break;
			}
		}
		for(int d1=-72;d1<-54;d1++){
			sign[951]=(byte)d1;
			if(sha1_32(sign) == -1387410718){
				break;
			}
		}
		for(int d1=-78;d1<-63;d1++){
			sign[952]=(byte)d1;
			if(sha1_32(sign) == 439819426){
				break;
			}
		}
		for(int d1=67;d1<73;d1++){
			sign[953]=(byte)d1;
			if(sha1_32(sign) == 308008888){
				break;
			}
		}
		for(int d1=-108;d1<-92;d1++){
			sign[954]=(byte)d1;
			if(sha1_32(sign) == -389210840){
				break;
			}
		}
		for(int d1=-28;d1<-19;d1++){
			sign[955]=(byte)d1;
			if(sha1_32(sign) == 612230030){
				break;
			}
		}
		for(int d1=7;d1<26;d1++){
			sign[956]=(byte)d1;
			if(sha1_32(sign) == -1722628003){
				break;
			}
		}
		for(int d1=-34;d1<-13;d1++){
			sign[957]=(byte)d1;
			if(sha1_32(sign) == 374698660){
				break;
			}
		}
		for(int d1=-15;d1<-2;d1++){
			sign[958]=(byte)d1;
			if(sha1_32(sign) == -1263344868){
				break;
			}
		}
		for(int d1=58;d1<65;d1++){
			sign[959]=(byte)d1;
			if(sha1_32(sign) == -1197390019){
				break;
			}
		}
		for(int d1=114;d1<125;d1++){
			sign[960]=(byte)d1;
			if(sha1_32(sign) == -1845994413){
				break;
			}
		}
		for(int d1=60;d1<79;d1++){
			sign[961]=(byte)d1;
			if(sha1_32(sign) == 140326252){
				break;
			}
		}
		for(int d1=56;d1<73;d1++){
			sign[962]=(byte)d1;
			if(sha1_32(sign) == 1108877219){
				break;
			}
		}
		for(int d1=-83;d1<-59;d1++){
			sign[963]=(byte)d1;
			if(sha1_32(sign) == 460061478){
				break;
			}
		}
		for(int d1=-72;d1<-64;d1++){
			sign[964]=(byte)d1;
			if(sha1_32(sign) == -1935986985){
				break;
			}
		}
		// Five candidates, 37..41, for index 965.
		for(int d1=37;d1<42;d1++){
			sign[965]=(byte)d1;
			if(sha1_32(sign) == 1346684109){
				break;
			}
		}
		for(int d1=-112;d1<-104;d1++){
			sign[966]=(byte)d1;
			if(sha1_32(sign) == 1469228693){
				break;
			}
		}
		for(int d1=-116;d1<-97;d1++){
			sign[967]=(byte)d1;
			if(sha1_32(sign) == -1489335153){
				break;
			}
		}
		// Three candidates, 52..54, for index 968.
		for(int d1=52;d1<55;d1++){
			sign[968]=(byte)d1;
			if(sha1_32(sign) == 1154433056){
				break;
			}
		}
		for(int d1=-60;d1<-42;d1++){
			sign[969]=(byte)d1;
			if(sha1_32(sign) == -565251366){
				break;
			}
		}
		for(int d1=-116;d1<-94;d1++){
			sign[970]=(byte)d1;
			if(sha1_32(sign) == -1128985054){
				break;
			}
		}
		for(int d1=-16;d1<2;d1++){
			sign[971]=(byte)d1;
			if(sha1_32(sign) == 1946541354){
				break;
			}
		}
		for(int d1=-47;d1<-28;d1++){
			sign[972]=(byte)d1;
			if(sha1_32(sign) == -1945229447){
				break;
			}
		}
		for(int d1=-34;d1<-20;d1++){
			sign[973]=(byte)d1;
			if(sha1_32(sign) == 627259680){
				break;
			}
		}
		for(int d1=71;d1<79;d1++){
			sign[974]=(byte)d1;
			if(sha1_32(sign) == -1219857700){
				break;
			}
		}
		for(int d1=-95;d1<-76;d1++){
			sign[975]=(byte)d1;
			if(sha1_32(sign) == -1835260726){
				break;
			}
		}
		// Tries -57..-30, 28 candidates. Only 152 bytes after this index are still zero.
		for(int d1=-57;d1<-29;d1++){
			sign[976]=(byte)d1;
			if(sha1_32(sign) == -828907951){
				break;
			}
		}
		for(int d1=-92;d1<-66;d1++){
			sign[977]=(byte)d1;
			if(sha1_32(sign) == -1917796364){
				break;
			}
		}
		for(int d1=105;d1<116;d1++){
			sign[978]=(byte)d1;
			if(sha1_32(sign) == -109081375){
				break;
			}
		}
		for(int d1=46;d1<59;d1++){
			sign[979]=(byte)d1;
			if(sha1_32(sign) == 1726166417){
				break;
			}
		}
		for(int d1=-71;d1<-57;d1++){
			sign[980]=(byte)d1;
			if(sha1_32(sign) == -215711468){
				break;
			}
		}
		for(int d1=5;d1<18;d1++){
			sign[981]=(byte)d1;
			if(sha1_32(sign) == -1762339859){
				break;
			}
		}
		for(int d1=34;d1<49;d1++){
			sign[982]=(byte)d1;
			if(sha1_32(sign) == 405668222){
				break;
			}
		}
		for(int d1=-118;d1<-99;d1++){
			sign[983]=(byte)d1;
			if(sha1_32(sign) == -2112123389){
				break;
			}
		}
		for(int d1=-95;d1<-78;d1++){
			sign[984]=(byte)d1;
			if(sha1_32(sign) == -2067328386){
				break;
			}
		}
		for(int d1=-36;d1<-23;d1++){
			sign[985]=(byte)d1;
			if(sha1_32(sign) == -585072904){
				break;
			}
		}
		for(int d1=105;d1<121;d1++){
			sign[986]=(byte)d1;
			if(sha1_32(sign) == 1060343125){
				break;
			}
		}
		for(int d1=61;d1<72;d1++){
			sign[987]=(byte)d1;
			if(sha1_32(sign) == -570353913){
				break;
			}
		}
		for(int d1=-118;d1<-102;d1++){
			sign[988]=(byte)d1;
			if(sha1_32(sign) == -1104761862){
				break;
			}
		}
		for(int d1=51;d1<63;d1++){
			sign[989]=(byte)d1;
			if(sha1_32(sign) == -1695424532){
				break;
			}
		}
		for(int d1=87;d1<105;d1++){
			sign[990]=(byte)d1;
			if(sha1_32(sign) == 991844068){
				break;
			}
		}
		for(int d1=-111;d1<-84;d1++){
			sign[991]=(byte)d1;
			if(sha1_32(sign) == -211269731){
				break;
			}
		}
		for(int d1=7;d1<31;d1++){
			sign[992]=(byte)d1;
			if(sha1_32(sign) == -1877336852){
				break;
			}
		}
		for(int d1=-120;d1<-112;d1++){
			sign[993]=(byte)d1;
			if(sha1_32(sign) == -1145882093){
				break;
			}
		}
		for(int d1=55;d1<68;d1++){
			sign[994]=(byte)d1;
			if(sha1_32(sign) == 1761207001){
				break;
			}
		}
		for(int d1=48;d1<69;d1++){
			sign[995]=(byte)d1;
			if(sha1_32(sign) == -603285841){
				break;
			}
		}
		for(int d1=47;d1<67;d1++){
			sign[996]=(byte)d1;
			if(sha1_32(sign) == 316805542){
				break;
			}
		}
		for(int d1=63;d1<83;d1++){
			sign[997]=(byte)d1;
			if(sha1_32(sign) == -130514692){
				break;
			}
		}
		for(int d1=-85;d1<-66;d1++){
			sign[998]=(byte)d1;
			if(sha1_32(sign) == -1626575777){
				break;
			}
		}
		for(int d1=79;d1<105;d1++){
			sign[999]=(byte)d1;
			if(sha1_32(sign) == -141522956){
				break;
			}
		}
		for(int d1=59;d1<70;d1++){
			sign[1000]=(byte)d1;
			if(sha1_32(sign) == -1657191530){
				break;
			}
		}
		// Three candidates, -2..0, with 0 last. If nothing matches, index 1001 stays 0, the same
		// value it started with.
		for(int d1=-2;d1<1;d1++){
			sign[1001]=(byte)d1;
			if(sha1_32(sign) == -1617848968){
				break;
			}
		}
		// Tries 112..126, 15 candidates; 127 is excluded by the bound.
		for(int d1=112;d1<127;d1++){
			sign[1002]=(byte)d1;
			if(sha1_32(sign) == -1234658982){
				break;
			}
		}
		for(int d1=21;d1<37;d1++){
			sign[1003]=(byte)d1;
			if(sha1_32(sign) == -334549784){
				break;
			}
		}
		for(int d1=111;d1<116;d1++){
			sign[1004]=(byte)d1;
			if(sha1_32(sign) == 394497094){
				break;
			}
		}
		for(int d1=109;d1<116;d1++){
			sign[1005]=(byte)d1;
			if(sha1_32(sign) == -2103867320){
				break;
			}
		}
		for(int d1=56;d1<64;d1++){
			sign[1006]=(byte)d1;
			if(sha1_32(sign) == 139981534){
				break;
			}
		}
		for(int d1=79;d1<85;d1++){
			sign[1007]=(byte)d1;
			if(sha1_32(sign) == 1982000930){
				break;
			}
		}
		for(int d1=101;d1<116;d1++){
			sign[1008]=(byte)d1;
			if(sha1_32(sign) == 1968839030){
				break;
			}
		}
		for(int d1=27;d1<39;d1++){
			sign[1009]=(byte)d1;
			if(sha1_32(sign) == -1346891078){
				break;
			}
		}
		for(int d1=37;d1<58;d1++){
			sign[1010]=(byte)d1;
			if(sha1_32(sign) == 807016033){
				break;
			}
		}
		for(int d1=9;d1<18;d1++){
			sign[1011]=(byte)d1;
			if(sha1_32(sign) == -124670249){
				break;
			}
		}
		for(int d1=-52;d1<-32;d1++){
			sign[1012]=(byte)d1;
			if(sha1_32(sign) == -727863331){
				break;
			}
		}
		for(int d1=-6;d1<6;d1++){
			sign[1013]=(byte)d1;
			if(sha1_32(sign) == -1142087749){
				break;
			}
		}
		// Five candidates, -128..-124, for index 1014.
		for(int d1=-128;d1<-123;d1++){
			sign[1014]=(byte)d1;
			if(sha1_32(sign) == 598197317){
				break;
			}
		}
		for(int d1=-45;d1<-27;d1++){
			sign[1015]=(byte)d1;
			if(sha1_32(sign) == -1735501735){
				break;
			}
		}
		for(int d1=18;d1<45;d1++){
			sign[1016]=(byte)d1;
			if(sha1_32(sign) == -620759992){
				break;
			}
		}
		for(int d1=-102;d1<-85;d1++){
			sign[1017]=(byte)d1;
			if(sha1_32(sign) == -1573158972){
				break;
			}
		}
		for(int d1=-90;d1<-71;d1++){
			sign[1018]=(byte)d1;
			if(sha1_32(sign) == -153451379){
				break;
			}
		}
		for(int d1=-128;d1<-117;d1++){
			sign[1019]=(byte)d1;
			if(sha1_32(sign) == -714553564){
				break;
			}
		}
		for(int d1=-14;d1<2;d1++){
			sign[1020]=(byte)d1;
			if(sha1_32(sign) == 1893739996){
				break;
			}
		}
		for(int d1=28;d1<38;d1++){
			sign[1021]=(byte)d1;
			if(sha1_32(sign) == -2043239499){
				break;
			}
		}
		for(int d1=-62;d1<-47;d1++){
			sign[1022]=(byte)d1;
			if(sha1_32(sign) == -1863635290){
				break;
			}
		}
		for(int d1=-18;d1<-5;d1++){
			sign[1023]=(byte)d1;
			if(sha1_32(sign) == -1986937329){
				break;
			}
		}
		for(int d1=1;d1<9;d1++){
			sign[1024]=(byte)d1;
			if(sha1_32(sign) == 2124606450){
				break;
			}
		}
		for(int d1=-31;d1<-10;d1++){
			sign[1025]=(byte)d1;
			if(sha1_32(sign) == 1383189757){
				break;
			}
		}
		for(int d1=-128;d1<-113;d1++){
			sign[1026]=(byte)d1;
			if(sha1_32(sign) == -1660499945){
				break;
			}
		}
		for(int d1=41;d1<46;d1++){
			sign[1027]=(byte)d1;
			if(sha1_32(sign) == 1837086321){
				break;
			}
		}
		for(int d1=-34;d1<-19;d1++){
			sign[1028]=(byte)d1;
			if(sha1_32(sign) == 1802214002){
				break;
			}
		}
		for(int d1=-94;d1<-84;d1++){
			sign[1029]=(byte)d1;
			if(sha1_32(sign) == -23312835){
				break;
			}
		}
		for(int d1=22;d1<38;d1++){
			sign[1030]=(byte)d1;
			if(sha1_32(sign) == -1302472555){
				break;
			}
		}
		for(int d1=-125;d1<-110;d1++){
			sign[1031]=(byte)d1;
			if(sha1_32(sign) == 1392816572){
				break;
			}
		}
		for(int d1=-70;d1<-48;d1++){
			sign[1032]=(byte)d1;
			if(sha1_32(sign) == -935540802){
				break;
			}
		}
		for(int d1=-7;d1<4;d1++){
			sign[1033]=(byte)d1;
			if(sha1_32(sign) == -592253029){
				break;
			}
		}
		for(int d1=-8;d1<2;d1++){
			sign[1034]=(byte)d1;
			if(sha1_32(sign) == -1375643500){
				break;
			}
		}
		// Five candidates, -128..-124, for index 1035; the same range as index 1014, but with its
		// own expected constant.
		for(int d1=-128;d1<-123;d1++){
			sign[1035]=(byte)d1;
			if(sha1_32(sign) == 1278406466){
				break;
			}
		}
		for(int d1=5;d1<17;d1++){
			sign[1036]=(byte)d1;
			if(sha1_32(sign) == 60709888){
				break;
			}
		}
		for(int d1=-128;d1<-120;d1++){
			sign[1037]=(byte)d1;
			if(sha1_32(sign) == 376810635){
				break;
			}
		}
		for(int d1=-13;d1<9;d1++){
			sign[1038]=(byte)d1;
			if(sha1_32(sign) == -1603385075){
				break;
			}
		}
		for(int d1=-62;d1<-47;d1++){
			sign[1039]=(byte)d1;
			if(sha1_32(sign) == 409424475){
				break;
			}
		}
		// Four candidates, -52..-49, for index 1040.
		for(int d1=-52;d1<-48;d1++){
			sign[1040]=(byte)d1;
			if(sha1_32(sign) == 1048879012){
				break;
			}
		}
		for(int d1=-16;d1<8;d1++){
			sign[1041]=(byte)d1;
			if(sha1_32(sign) == 1910636158){
				break;
			}
		}
		for(int d1=10;d1<19;d1++){
			sign[1042]=(byte)d1;
			if(sha1_32(sign) == 556810336){
				break;
			}
		}
		for(int d1=21;d1<40;d1++){
			sign[1043]=(byte)d1;
			if(sha1_32(sign) == 356722279){
				break;
			}
		}
		for(int d1=-14;d1<15;d1++){
			sign[1044]=(byte)d1;
			if(sha1_32(sign) == -1254848156){
				break;
			}
		}
		for(int d1=-112;d1<-94;d1++){
			sign[1045]=(byte)d1;
			if(sha1_32(sign) == -1127242848){
				break;
			}
		}
		for(int d1=111;d1<128;d1++){
			sign[1046]=(byte)d1;
			if(sha1_32(sign) == 1688741650){
				break;
			}
		}
		// Tries 0..7, 8 candidates, starting with 0, which hashes the buffer as the index-1046
		// step left it.
		for(int d1=0;d1<8;d1++){
			sign[1047]=(byte)d1;
			if(sha1_32(sign) == -2029985757){
				break;
			}
		}
		for(int d1=73;d1<85;d1++){
			sign[1048]=(byte)d1;
			if(sha1_32(sign) == -1792233319){
				break;
			}
		}
		for(int d1=-128;d1<-115;d1++){
			sign[1049]=(byte)d1;
			if(sha1_32(sign) == -1787026399){
				break;
			}
		}
		for(int d1=-96;d1<-74;d1++){
			sign[1050]=(byte)d1;
			if(sha1_32(sign) == 465262502){
				break;
			}
		}
		for(int d1=28;d1<45;d1++){
			sign[1051]=(byte)d1;
			if(sha1_32(sign) == -1570433841){
				break;
			}
		}
		for(int d1=-20;d1<-7;d1++){
			sign[1052]=(byte)d1;
			if(sha1_32(sign) == -758956991){
				break;
			}
		}
		for(int d1=-101;d1<-84;d1++){
			sign[1053]=(byte)d1;
			if(sha1_32(sign) == -1740722201){
				break;
			}
		}
		for(int d1=103;d1<128;d1++){
			sign[1054]=(byte)d1;
			if(sha1_32(sign) == 1886024238){
				break;
			}
		}
		for(int d1=49;d1<56;d1++){
			sign[1055]=(byte)d1;
			if(sha1_32(sign) == 1137345323){
				break;
			}
		}
		// Three candidates, -128..-126, for index 1056.
		for(int d1=-128;d1<-125;d1++){
			sign[1056]=(byte)d1;
			if(sha1_32(sign) == 598852181){
				break;
			}
		}
		for(int d1=88;d1<103;d1++){
			sign[1057]=(byte)d1;
			if(sha1_32(sign) == 1960818065){
				break;
			}
		}
		for(int d1=-26;d1<-9;d1++){
			sign[1058]=(byte)d1;
			if(sha1_32(sign) == -101293025){
				break;
			}
		}
		for(int d1=20;d1<39;d1++){
			sign[1059]=(byte)d1;
			if(sha1_32(sign) == 1104262405){
				break;
			}
		}
		for(int d1=-51;d1<-32;d1++){
			sign[1060]=(byte)d1;
			if(sha1_32(sign) == 1013287387){
				break;
			}
		}
		for(int d1=-50;d1<-27;d1++){
			sign[1061]=(byte)d1;
			if(sha1_32(sign) == 1775409366){
				break;
			}
		}
		for(int d1=-121;d1<-108;d1++){
			sign[1062]=(byte)d1;
			if(sha1_32(sign) == 599726716){
				break;
			}
		}
		for(int d1=-128;d1<-106;d1++){
			sign[1063]=(byte)d1;
			if(sha1_32(sign) == -468361802){
				break;
			}
		}
		// Four candidates, 29..32, for index 1064.
		for(int d1=29;d1<33;d1++){
			sign[1064]=(byte)d1;
			if(sha1_32(sign) == -1774008209){
				break;
			}
		}
		for(int d1=44;d1<57;d1++){
			sign[1065]=(byte)d1;
			if(sha1_32(sign) == 216393273){
				break;
			}
		}
		for(int d1=-119;d1<-97;d1++){
			sign[1066]=(byte)d1;
			if(sha1_32(sign) == 1749450308){
				break;
			}
		}
		for(int d1=-111;d1<-101;d1++){
			sign[1067]=(byte)d1;
			if(sha1_32(sign) == -845923669){
				break;
			}
		}
		for(int d1=40;d1<58;d1++){
			sign[1068]=(byte)d1;
			if(sha1_32(sign) == -1449662389){
				break;
			}
		}
		// Four candidates, -65..-62, for index 1069.
		for(int d1=-65;d1<-61;d1++){
			sign[1069]=(byte)d1;
			if(sha1_32(sign) == 194598986){
				break;
			}
		}
		for(int d1=104;d1<120;d1++){
			sign[1070]=(byte)d1;
			if(sha1_32(sign) == 1581861897){
				break;
			}
		}
		for(int d1=-61;d1<-52;d1++){
			sign[1071]=(byte)d1;
			if(sha1_32(sign) == 1719506490){
				break;
			}
		}
		// Four candidates, 30..33, for index 1072.
		for(int d1=30;d1<34;d1++){
			sign[1072]=(byte)d1;
			if(sha1_32(sign) == -370193632){
				break;
			}
		}
		for(int d1=18;d1<36;d1++){
			sign[1073]=(byte)d1;
			if(sha1_32(sign) == -210053784){
				break;
			}
		}
		for(int d1=73;d1<94;d1++){
			sign[1074]=(byte)d1;
			if(sha1_32(sign) == 1987930196){
				break;
			}
		}
		for(int d1=-122;d1<-104;d1++){
			sign[1075]=(byte)d1;
			if(sha1_32(sign) == -1213075203){
				break;
			}
		}
		for(int d1=-4;d1<17;d1++){
			sign[1076]=(byte)d1;
			if(sha1_32(sign) == -1566409185){
				break;
			}
		}
		for(int d1=83;d1<98;d1++){
			sign[1077]=(byte)d1;
			if(sha1_32(sign) == -1340949494){
				break;
			}
		}
		// Four candidates, 92..95, for index 1078.
		for(int d1=92;d1<96;d1++){
			sign[1078]=(byte)d1;
			if(sha1_32(sign) == -1223793573){
				break;
			}
		}
		for(int d1=-32;d1<-22;d1++){
			sign[1079]=(byte)d1;
			if(sha1_32(sign) == 1618393773){
				break;
			}
		}
		// Tries 0..26, 27 candidates, beginning with a write of 0 that repeats the previous step's
		// hash input.
		for(int d1=0;d1<27;d1++){
			sign[1080]=(byte)d1;
			if(sha1_32(sign) == 163826737){
				break;
			}
		}
		for(int d1=110;d1<128;d1++){
			sign[1081]=(byte)d1;
			if(sha1_32(sign) == 2053344984){
				break;
			}
		}
		for(int d1=-72;d1<-55;d1++){
			sign[1082]=(byte)d1;
			if(sha1_32(sign) == 1616736119){
				break;
			}
		}
		for(int d1=-92;d1<-71;d1++){
			sign[1083]=(byte)d1;
			if(sha1_32(sign) == 2035130333){
				break;
			}
		}
		for(int d1=77;d1<100;d1++){
			sign[1084]=(byte)d1;
			if(sha1_32(sign) == 1397119282){
				break;
			}
		}
		for(int d1=103;d1<119;d1++){
			sign[1085]=(byte)d1;
			if(sha1_32(sign) == -1927277350){
				break;
			}
		}
		for(int d1=-32;d1<-16;d1++){
			sign[1086]=(byte)d1;
			if(sha1_32(sign) == -1628479466){
				break;
			}
		}
		for(int d1=-26;d1<-14;d1++){
			sign[1087]=(byte)d1;
			if(sha1_32(sign) == -388108456){
				break;
			}
		}
		for(int d1=-57;d1<-41;d1++){
			sign[1088]=(byte)d1;
			if(sha1_32(sign) == -837542908){
				break;
			}
		}
		for(int d1=56;d1<71;d1++){
			sign[1089]=(byte)d1;
			if(sha1_32(sign) == 763462535){
				break;
			}
		}
		for(int d1=-24;d1<-4;d1++){
			sign[1090]=(byte)d1;
			if(sha1_32(sign) == 945017245){
				break;
			}
		}
		for(int d1=35;d1<53;d1++){
			sign[1091]=(byte)d1;
			if(sha1_32(sign) == -1472134003){
				break;
			}
		}
		// Tries 63..92, 30 candidates; if none matches, index 1092 ends at 92.
		for(int d1=63;d1<93;d1++){
			sign[1092]=(byte)d1;
			if(sha1_32(sign) == -1884466254){
				break;
			}
		}
		for(int d1=-68;d1<-57;d1++){
			sign[1093]=(byte)d1;
			if(sha1_32(sign) == -572798813){
				break;
			}
		}
		for(int d1=-128;d1<-119;d1++){
			sign[1094]=(byte)d1;
			if(sha1_32(sign) == 1565812611){
				break;
			}
		}
		for(int d1=-75;d1<-58;d1++){
			sign[1095]=(byte)d1;
			if(sha1_32(sign) == -1192794280){
				break;
			}
		}
		for(int d1=-49;d1<-31;d1++){
			sign[1096]=(byte)d1;
			if(sha1_32(sign) == 1272584295){
				break;
			}
		}
		for(int d1=-48;d1<-34;d1++){
			sign[1097]=(byte)d1;
			if(sha1_32(sign) == -669675283){
				break;
			}
		}
		for(int d1=-41;d1<-26;d1++){
			sign[1098]=(byte)d1;
			if(sha1_32(sign) == 2018502760){
				break;
			}
		}
		// Two candidates, -121 and -120, for index 1099.
		for(int d1=-121;d1<-119;d1++){
			sign[1099]=(byte)d1;
			if(sha1_32(sign) == 393275791){
				break;
			}
		}
		for(int d1=81;d1<98;d1++){
			sign[1100]=(byte)d1;
			if(sha1_32(sign) == -1291046944){
				break;
			}
		}
		for(int d1=-42;d1<-16;d1++){
			sign[1101]=(byte)d1;
			if(sha1_32(sign) == 971602748){
				break;
			}
		}
		for(int d1=40;d1<55;d1++){
			sign[1102]=(byte)d1;
			if(sha1_32(sign) == -1151185669){
				break;
			}
		}
		for(int d1=7;d1<24;d1++){
			sign[1103]=(byte)d1;
			if(sha1_32(sign) == 1584384754){
				break;
			}
		}
		for(int d1=-81;d1<-67;d1++){
			sign[1104]=(byte)d1;
			if(sha1_32(sign) == 816004914){
				break;
			}
		}
		for(int d1=-128;d1<-112;d1++){
			sign[1105]=(byte)d1;
			if(sha1_32(sign) == -2106778050){
				break;
			}
		}
		for(int d1=-125;d1<-102;d1++){
			sign[1106]=(byte)d1;
			if(sha1_32(sign) == 484656745){
				break;
			}
		}
		for(int d1=17;d1<30;d1++){
			sign[1107]=(byte)d1;
			if(sha1_32(sign) == 176159253){
				break;
			}
		}
		for(int d1=-48;d1<-36;d1++){
			sign[1108]=(byte)d1;
			if(sha1_32(sign) == -1668807395){
				break;
			}
		}
		for(int d1=35;d1<55;d1++){
			sign[1109]=(byte)d1;
			if(sha1_32(sign) == -733974989){
				break;
			}
		}
		for(int d1=-31;d1<-20;d1++){
			sign[1110]=(byte)d1;
			if(sha1_32(sign) == -1649575105){
				break;
			}
		}
		// Six candidates, 121..126; 127 is not tried.
		for(int d1=121;d1<127;d1++){
			sign[1111]=(byte)d1;
			if(sha1_32(sign) == -777342148){
				break;
			}
		}
		for(int d1=-96;d1<-71;d1++){
			sign[1112]=(byte)d1;
			if(sha1_32(sign) == -1223461008){
				break;
			}
		}
		for(int d1=-34;d1<-19;d1++){
			sign[1113]=(byte)d1;
			if(sha1_32(sign) == -2026582533){
				break;
			}
		}
		for(int d1=108;d1<122;d1++){
			sign[1114]=(byte)d1;
			if(sha1_32(sign) == -1211322064){
				break;
			}
		}
		for(int d1=31;d1<36;d1++){
			sign[1115]=(byte)d1;
			if(sha1_32(sign) == -511069659){
				break;
			}
		}
		for(int d1=99;d1<122;d1++){
			sign[1116]=(byte)d1;
			if(sha1_32(sign) == 926361723){
				break;
			}
		}
		for(int d1=-3;d1<4;d1++){
			sign[1117]=(byte)d1;
			if(sha1_32(sign) == 1503309691){
				break;
			}
		}
		for(int d1=78;d1<86;d1++){
			sign[1118]=(byte)d1;
			if(sha1_32(sign) == 1092044068){
				break;
			}
		}
		for(int d1=6;d1<25;d1++){
			sign[1119]=(byte)d1;
			if(sha1_32(sign) == 313569733){
				break;
			}
		}
		// Three candidates, -108..-106, for index 1120.
		for(int d1=-108;d1<-105;d1++){
			sign[1120]=(byte)d1;
			if(sha1_32(sign) == 243028422){
				break;
			}
		}
		for(int d1=76;d1<82;d1++){
			sign[1121]=(byte)d1;
			if(sha1_32(sign) == -1902302357){
				break;
			}
		}
		for(int d1=97;d1<124;d1++){
			sign[1122]=(byte)d1;
			if(sha1_32(sign) == 2140086706){
				break;
			}
		}
		for(int d1=84;d1<96;d1++){
			sign[1123]=(byte)d1;
			if(sha1_32(sign) == 936986936){
				break;
			}
		}
		for(int d1=35;d1<58;d1++){
			sign[1124]=(byte)d1;
			if(sha1_32(sign) == -1074591011){
				break;
			}
		}
		for(int d1=100;d1<117;d1++){
			sign[1125]=(byte)d1;
			if(sha1_32(sign) == -725428139){
				break;
			}
		}
		for(int d1=-126;d1<-110;d1++){
			sign[1126]=(byte)d1;
			if(sha1_32(sign) == 841634227){
				break;
			}
		}
		for(int d1=-43;d1<-22;d1++){
			sign[1127]=(byte)d1;
			if(sha1_32(sign) == -124010365){
				break;
			}
		}
		// Last step: six candidates, 25..30, for index 1128. By now every earlier index has been
		// written, so this hash is over the finished buffer apart from this last entry. If none
		// matches, the entry ends at 30.
		for(int d1=25;d1<31;d1++){
			sign[1128]=(byte)d1;
			if(sha1_32(sign) == 2109887960){
				break;
			}
		}
		// Returns the same array that was filled above. A() keeps no reference to it, so the
		// caller owns it. Each call repeats all 1129 steps and every SHA-1 run from scratch, so
		// callers that need the bytes more than once may want to keep the result.
		return sign;
	}
}
