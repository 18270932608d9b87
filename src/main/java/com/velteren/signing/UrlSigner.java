/*
 * Signs query strings with HMAC-SHA1 and ByteEncoder. signUrl reparses a URL's parameters,
 * reorders them through QueryBuilder, and signs the result with the secret key.
 */
package com.velteren.signing;

import java.util.HashMap;

/**
 * URL签名类
 * 
 */
public final class UrlSigner implements Signer {
   
    @Override
    public String sign(String message, String secret) throws Exception {
        byte[] finalHash = HmacUtil.hmac(message, secret);
        // The 20-byte HMAC is turned into text by ByteEncoder.encode and read back as UTF-8.
        byte[] encodedBytesFinal = ByteEncoder.encode(finalHash);
        return new String(encodedBytesFinal, "UTF-8");

    }

    public static String signUrl(String s, String secretKey)
    {
        // Without a '?', indexOf gives -1, so the whole string is taken as the parameter list.
        String parameters = s.substring(s.indexOf("?") + 1);
        HashMap<String, String> parametersMap = new HashMap<String, String>();
        for (String param : parameters.split("&"))
        {
            // Each pair must contain '='. Otherwise substring throws here, outside the try. A
            // repeated key keeps its last value.
            parametersMap.put(param.substring(0, param.indexOf("=")), param.substring(param.indexOf("=") + 1));
        }

        parameters = QueryBuilder.buildQueryString(parametersMap);

        String answer = null;
        try
        {
            UrlSigner urlSigner = new UrlSigner();
            answer = urlSigner.sign(parameters, secretKey);
        }
        catch (Exception e)
        {
            // If signing throws, the trace is printed and the method returns null.
            e.printStackTrace();
        }
        return answer;
    }
}
