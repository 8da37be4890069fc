package com.didi.payment.creditcard.open.auth;

import java.io.Serializable;

/** A card authentication (3-D Secure) step: the bank's page as HTML, the link it returns to, and the authentication id. */
public class DDCreditCardAuthParam implements Serializable {
    public String redirectUrl;
    public String _3DsRedirectHtml;
    public String authenticationId;
}
