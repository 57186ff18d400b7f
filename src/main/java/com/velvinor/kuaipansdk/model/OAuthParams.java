/*
 * A plain holder for the consumer and token credentials, the verifier and the callback URL used in
 * OAuth checks, with every field starting as null.
 */
package com.velvinor.kuaipansdk.model;

/*
 /= Desc:  Oauth授权参数model, 用于OAuth校验
 */
public class OAuthParams {
    public String consumerKey = null;
    public String consumerSecret = null;
    public String token = null;
    public String tokenSecret = null;
    public String verifier = null;
    public String callbackUrl = null;
}
