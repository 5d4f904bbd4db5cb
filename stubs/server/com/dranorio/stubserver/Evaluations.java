package com.dranorio.stubserver;

/** Evaluations: the evaluation centre, reports, character and ability tests, online exam (jobs F12-F21); data under "evaluations" in seed.json. */
final class Evaluations {
    private Evaluations() {
    }

    static void routes(StubServer srv, final State s) {
    }
}
