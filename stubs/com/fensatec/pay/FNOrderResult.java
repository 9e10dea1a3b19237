// Stand-in for the SDK core (not this module's code): an order, which PrivacyProvider only logs.
package com.fensatec.pay;

public class FNOrderResult {
}
