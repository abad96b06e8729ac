// Stand-in for Symbol of the Sunmi scan SDK (not on Maven Central): one code found in an image.
package com.sunmi.scan;

public class Symbol {
    private final String symbolName;
    private final String result;

    Symbol(String symbolName, String result) {
        this.symbolName = symbolName;
        this.result = result;
    }

    public String getSymbolName() {
        return symbolName;
    }

    public int getDataLength() {
        return result.length();
    }

    public String getResult() {
        return result;
    }
}
