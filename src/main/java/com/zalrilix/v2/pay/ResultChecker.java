/*
 * Takes the result section of the payment reply text given at construction and verifies its
 * SHA1withRSA signature against PartnerConfig's public key. checkSign returns one of three codes,
 * and any parsing or crypto exception counts as invalid.
 */
package com.zalrilix.v2.pay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 验证支付宝客户端返回的结果：resultStatus={..};memo={..};result={partner=".."&..&sign_type="RSA"&sign=".."}，
 * result 中 sign_type 之前的内容用支付宝公钥（PartnerConfig.RSA_ALIPAY_PUBLIC）验签
 */
public class ResultChecker {

	/** 没有可验的签名（如取消支付时 result 为空） */
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		mContent = content;
	}

	public int checkSign() {
		try {
			// The +8 skips the 8 characters of "result={". For
			// result={a="1"&sign_type="RSA"&sign="x"}, this gives a="1"&sign_type="RSA"&sign="x".
			String result = mContent.substring(mContent.indexOf("result={") + 8, mContent.lastIndexOf("}"));
			int signContentEnd = result.indexOf("&sign_type=");
			if (signContentEnd < 0) {
				return RESULT_INVALID_PARAM;
			}
			// The signature is everything after "&sign=" with the quotes removed. Only the text
			// before "&sign_type=" is verified.
			String sign = result.substring(result.indexOf("&sign=") + 6).replace("\"", "");
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(PartnerConfig.RSA_ALIPAY_PUBLIC, Base64.DEFAULT))));
			verifier.update(result.substring(0, signContentEnd).getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT)) ? RESULT_CHECK_SIGN_SUCCEED : RESULT_CHECK_SIGN_FAILED;
		} catch (Exception e) {
			return RESULT_INVALID_PARAM;
		}
	}
}
