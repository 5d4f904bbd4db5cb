package com.dranorio.stubserver;

/** Organizations: showcase, search and join, create, my organization, challenge exam (jobs H1-H6); data under "organizations" in seed.json. */
final class Organizations {
    private Organizations() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
