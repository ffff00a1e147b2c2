package com.dralania.mokeng.app.event

/** Posted on the event bus when the address list changed; carries nothing. */
class AddressEvent
