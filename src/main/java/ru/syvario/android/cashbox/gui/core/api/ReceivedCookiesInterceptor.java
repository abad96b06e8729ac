package ru.syvario.android.cashbox.gui.core.api;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * OkHttp interceptor: every call made through its client passes into intercept.
 * The cookies a response sets are stored as one "name=value; name2=value2" string, which the
 * client then sends back with every request.
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    private final AuthorizationHelper authorizationHelper;

    public ReceivedCookiesInterceptor(AuthorizationHelper authorizationHelper) {
        this.authorizationHelper = authorizationHelper;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> cookies = new ArrayList<>();
        // Only the name=value part is kept; attributes such as path and expiry are dropped.
        for (String header : response.headers("Set-Cookie")) {
            cookies.add(header.split(";", 2)[0].trim());
        }
        if (!cookies.isEmpty()) {
            authorizationHelper.saveCookie(String.join("; ", cookies));
        }
        return response;
    }

}
