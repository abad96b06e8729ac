package com.elnodex.smartskyposlib;

/**
 * States of the acquiring service, as reported by ISmartSkyPos.getState and StateCallback. Match
 * them by code: the code is what travels between the processes.
 */
public enum State {
    READY(0),
    CONNECTING(1),
    DATA_EXCHANGE(2),
    CARD_READING(3),
    USE_CHIP_READER(4),
    PRESENT_CARD_AGAIN(5),
    USE_OTHER_INTERFACE(6),
    PIN_CODE_ENTERING(7),
    STOPPED(8),
    ERROR(9);

    private final int code;

    State(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
