package com.dranorio.stubserver;

/** Video courses and live broadcast (jobs I1-I19); data under "courses" in seed.json. */
final class Courses {
    private Courses() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
