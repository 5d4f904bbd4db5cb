package com.dranorio.stubserver;

/** Home feed, articles, notices, collections, hybrid web pages and push messages (jobs B1-B11, J1-J3, K1-K2); data under "home" in seed.json. */
final class Home {
    private Home() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
