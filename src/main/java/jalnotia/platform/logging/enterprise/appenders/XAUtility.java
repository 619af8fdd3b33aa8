/*
 * Maps a single XAResource flag or return code to a readable label for logging. It compares the
 * whole int for equality, so a combined bitmask matches no branch and yields an empty string.
 */
package jalnotia.platform.logging.enterprise.appenders;

import javax.transaction.xa.XAResource;

public class XAUtility {
	public static String tmFlagString(int tmFlags) {
		StringBuffer strBuf = new StringBuffer();
		if(XAResource.TMENDRSCAN == tmFlags) {
			strBuf.append("TMENDRSCAN ");
		}
		else if(XAResource.TMFAIL == tmFlags) {
			strBuf.append("TMFAIL ");
		}
		else if(XAResource.TMJOIN== tmFlags) {
			strBuf.append("TMJOIN ");
		}
		else if(XAResource.TMNOFLAGS== tmFlags) {
			// Zero is both TMNOFLAGS and XA_OK in the XA interface, so one label covers both;
			// unlike the other labels it has no trailing space.
			strBuf.append("TMNOFLAGS|XA_OK");
		}
		else if(XAResource.TMONEPHASE== tmFlags) {
			strBuf.append("TMONEPHASE ");
		}
		else if(XAResource.TMRESUME== tmFlags) {
			strBuf.append("TMRESUME ");
		}
		else if(XAResource.TMSTARTRSCAN== tmFlags) {
			strBuf.append("TMSTARTRSCAN ");
		}
		else if(XAResource.TMSUCCESS== tmFlags) {
			strBuf.append("TMSUCCESS ");
		}
		else if(XAResource.TMSUSPEND== tmFlags) {
			strBuf.append("TMSUSPEND ");
		}
		else if(XAResource.XA_RDONLY== tmFlags) {
			strBuf.append("XA_RDONLY ");
		}
		return strBuf.toString();
	}
}
