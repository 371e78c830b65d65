package com.melrolor.upward.beans;

/**
 * A failed request, handed to a screen's noNetwork.
 */
public class RequestErrorBean {
}
