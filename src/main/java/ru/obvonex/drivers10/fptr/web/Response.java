package ru.obvonex.drivers10.fptr.web;

/**
 * HTTP status and body of the answer to a WebClient post.
 */
public class Response {
    public final int code;
    public final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
