package com.dranorio.stubserver;

/** The live PK match, friends, rankings and the training tab (jobs E9-E12, D1-D7); data under "social" in seed.json. */
final class Social {
    private Social() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
