package com.didi.freight.feedback;

import org.jetbrains.annotations.Nullable;

public interface TicketProvider {

    /**
     * May return null, so callers must handle a missing ticket.
     */
    @Nullable
    String getTicket();
}
