// Stand-in for the Hyphenate IM SDK (not served): a location message's content.
package com.hyphenate.chat;

public class EMLocationMessageBody extends EMMessageBody {
    private final String address;

    public EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
