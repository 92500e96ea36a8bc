package cn.com.quabedex.token;

import cn.com.brisarex.Log;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.auth0.jwt.interfaces.Claim;

/**
 * 令牌工具类(JWT, HMAC256), token work is done by com.auth0 java-jwt.
 * The signing secret is drawn at random when the class loads: tokens stay valid
 * while this server runs (DataServlet limits them to the day of issue through
 * the "start" claim) and are refused after a restart.
 */
public class JwtUtil {

	private static final Algorithm ALGORITHM = Algorithm.HMAC256(newSecret());

	private static byte[] newSecret() {
		byte[] secret = new byte[32];
		new SecureRandom().nextBytes(secret);
		return secret;
	}

	/**
	 * 生成令牌
	 * @param claims the token's payload (String values; null allowed)
	 * @return signed token
	 */
	public static String createToken(Map<String, Object> claims) {
		return JWT.create().withPayload(claims).withIssuedAt(new Date()).sign(ALGORITHM);
	}

	/**
	 * 校验令牌
	 * @param token
	 * @return the token's claims as strings, or an empty map when the token is not valid
	 */
	public static Map<String, String> validToken(String token) {
		Map<String, String> claims = new HashMap<String, String>();
		try {
			Map<String, Claim> cmap = JWT.require(ALGORITHM).build().verify(token).getClaims();
			for (Map.Entry<String, Claim> en : cmap.entrySet()) {
				Claim c = en.getValue();
				String val = c.asString();
				if (val == null && !c.isNull()) {
					val = c.toString();
				}
				claims.put(en.getKey(), val);
			}
		} catch (JWTVerificationException e) {
			Log.info("JwtUtil validToken: " + e.getMessage());
		}
		return claims;
	}
}
