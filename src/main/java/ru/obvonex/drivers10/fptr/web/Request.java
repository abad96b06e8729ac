package ru.obvonex.drivers10.fptr.web;

/**
 * Body of a request that WebClient posts as JSON.
 */
public class Request {
    public String body;
}
