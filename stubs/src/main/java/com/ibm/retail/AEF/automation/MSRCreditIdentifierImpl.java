/*
 * Stand-in (session server, outside code): a credit tender read from a card's magnetic stripe;
 * the account is the track 2 digits before the field separator (0x0d).
 */
package com.ibm.retail.AEF.automation;

public class MSRCreditIdentifierImpl extends CreditIdentifierImpl {

    public MSRCreditIdentifierImpl(String amount, String type, byte[] track1, byte[] track2, byte[] track3) {
        super(amount, type, account(track2), null);
    }

    private static String account(byte[] track) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; track != null && i < track.length && track[i] != 0x0d; i++) {
            digits.append((char) ('0' + track[i]));
        }
        return digits.toString();
    }
}
