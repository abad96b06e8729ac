/*
 * Stand-in for the vendor's pa.tools.ECodePage: the code page a device's text is sent in. None
 * sends plain ASCII.
 */
package pa.tools;

public enum ECodePage {
    None("US-ASCII"),
    Win1251("windows-1251");

    /** Java's name of the charset. */
    public final String charsetName;

    ECodePage(String charsetName) {
        this.charsetName = charsetName;
    }
}
