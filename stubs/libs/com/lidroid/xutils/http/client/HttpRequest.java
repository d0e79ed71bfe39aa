// Stand-in for xUtils' HttpRequest (no registry serves xUtils): holds only the method names the app sends.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
