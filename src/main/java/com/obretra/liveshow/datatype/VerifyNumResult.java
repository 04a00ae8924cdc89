package com.obretra.liveshow.datatype;

/**
 * 验证码返回值: the code request answers with info.seq, the code check with info.req.
 */
public class VerifyNumResult extends BaseResult {

	private VerifyInfo info;

	public VerifyInfo getInfo() {
		return info;
	}

	public class VerifyInfo {
		private String seq;
		private String req;

		public String getSeq() {
			return seq;
		}

		public String getReq() {
			return req;
		}
	}
}
