/*
 * Address part of the broadcaster registration request. It has the same fields as
 * DataLoginAddress, under its own type.
 */
package com.live.mepl.models.BroadcasterRegister;

import com.live.mepl.models.DataLoginAddress;

public class ParamAddrBroadRegi extends DataLoginAddress {
}
