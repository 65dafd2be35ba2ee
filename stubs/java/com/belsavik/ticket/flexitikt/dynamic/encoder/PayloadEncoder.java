// Stand-in for the maker's FlexiTicket library, present only so the SDK's ticket wiring compiles
// and runs; it holds no encoding logic.
package com.belsavik.ticket.flexitikt.dynamic.encoder;

public class PayloadEncoder {

    public static class Provider {

        public Provider() {
        }
    }
}
